/*
 * Uploads media to object storage through an OssSession delegate, and for MP4 videos first renders
 * a JPEG thumbnail and uploads it beside the video. upload refreshes the session, builds the final
 * object key from the session's paths, uploads the thumbnail, then hands the video to the
 * inherited upload. formatUrl builds keys through KeyBuilder without touching the session.
 */
package com.drasavia.android.ptm.base.uploader;

import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.drasavia.android.ptm.base.AppUtils;
import com.drasavia.source.DelegatingMediaFactory;
import com.drasavia.source.MediaException;
import com.drasavia.source.MediaLoader;
import com.drasavia.source.MediaSource;
import com.drasavia.source.UploadCallback;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ThumbnailUploader extends DelegatingMediaFactory {
   /**
    * Fixed prefix that every formatUrl call passes to KeyBuilder.
    */
   public final static String transcodePrefix = "v2jlboss".concat(".").concat("TRANSCODE-");

   public ThumbnailUploader(MediaLoader mediaLoader) {
      super(mediaLoader);
   }

   @Override public MediaSource upload(String path, String mimeType, String objectKey, UploadCallback callback) throws MediaException {
      // The delegate must be an OssSession; any other MediaLoader fails here with a
      // ClassCastException.
      OssSession ossSession = (OssSession) getDelegate();
      try {
         // The refresh runs before any session path is read. Its ClientException is wrapped as
         // MediaException, the only checked failure upload declares.
         ossSession.refresh();
      } catch(ClientException e) {
         throw new MediaException(e);
      }
      objectKey = ossSession.getBasePath() + objectKey;
      if (TextUtils.equals(mimeType,"video/mp4")) {
         // The sub path goes in front of the base path: base "a/", sub "s/" and key "v.mp4" give
         // "s/a/v.mp4". A null or empty sub path leaves the key alone, because TextUtils.isEmpty
         // is true for both.
         if (!TextUtils.isEmpty(ossSession.getSubPath()) && TextUtils.equals(mimeType, "video/mp4")) {
            objectKey = ossSession.getSubPath() + objectKey;
         }
         // The thumbnail is uploaded synchronously before the video, so if it throws, the video
         // upload never starts.
         uploadThumbnail(path, objectKey, ossSession);
      }
      // Non-MP4 types skip both the sub path and the thumbnail.
      return super.upload(path, mimeType, objectKey, callback);
   }

   @Override public String formatUrl(String path, String mimeType) {
      return new KeyBuilder(transcodePrefix, mimeType).build(path);
   }

   // Uploads a JPEG thumbnail of the video under the video's key plus ".jpeg"
   private void uploadThumbnail(String path, String objectKey, OssSession ossSession) throws  MediaException{
      AppUtils.ThumbnailWriter writer = new AppUtils.ThumbnailWriter();
      String thumbnailKey = thumbnailKey(objectKey, ossSession);
      File thumbnail;
      try {
         // The writer gets the hashed name from thumbnailKey, but the upload key is the video key
         // plus ".jpeg", for example "s/a/v.mp4.jpeg". The thumbnail goes up with no callback, and
         // its result is dropped.
         thumbnail = writer.writeThumbnail(path, thumbnailKey);
         super.upload(thumbnail.getPath(), "image/jpeg", objectKey.concat(".").concat("jpeg"), null);
      } catch(IOException e) {
         throw new MediaException(e);
      }
   }

   /**
    * The name is the session's thumbnail prefix, then 32 hex characters of MD5(objectKey), then
    * ".thumbnail". The same object key always yields the same name.
    */
   private String thumbnailKey(String objectKey, OssSession ossSession) {
      return new StringBuilder().append(ossSession.getThumbnailPrefix())
            .append(md5Hex(objectKey))
            .append(".thumbnail")
            .toString();
   }

   private static String md5Hex(String value) {
      try {
         MessageDigest md = MessageDigest.getInstance("MD5");
         return toHex(md.digest(value.getBytes()));
      } catch (NoSuchAlgorithmException e) {
         // Standard Java platforms must provide MD5, so this branch is not expected to run.
         throw new IllegalStateException(e);
      }
   }

   private static String toHex(byte[] bytes) {
      final StringBuilder sb = new StringBuilder();
      for(byte b : bytes) {
         // %02x prints a byte as its unsigned two-digit value, so 10 gives "0a" and -1 gives "ff".
         // The 16 digest bytes make 32 characters.
         sb.append(String.format("%02x", b));
      }
      return sb.toString();
   }
}
