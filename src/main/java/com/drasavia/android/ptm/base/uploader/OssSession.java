package com.drasavia.android.ptm.base.uploader;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.drasavia.android.ptm.base.service.ApiClient;
import com.drasavia.source.MediaException;
import com.drasavia.source.MediaLoader;
import com.drasavia.source.MediaSource;
import com.drasavia.source.UploadCallback;

import org.json.JSONObject;

import java.io.File;

/**
 * Uploads files to OSS for one identity key: the key names the storage the server hands out a
 * temporary token (jbw/oss/getUploadToken) and a configuration (jbw/oss/config) for. Both are
 * fetched again when the token is about to expire.
 */
public class OssSession implements MediaLoader {

    /**
     * A token with less time left than this is renewed before use.
     */
    private static final long TOKEN_MARGIN_MS = 60 * 1000;

    private final Context context;
    private final String identityKey;

    private OSSClient client;
    private long expiration;
    private String bucket;
    private String basePath = "";
    private String subPath = "";
    private String domain;

    public OssSession(Context context, String identityKey) {
        this.context = context.getApplicationContext();
        this.identityKey = identityKey;
    }

    /**
     * Fetches a new token and configuration unless the current token still holds.
     */
    public synchronized void refresh() throws ClientException {
        if (client != null && System.currentTimeMillis() < expiration - TOKEN_MARGIN_MS) {
            return;
        }
        try {
            ApiClient api = ApiClient.create(context);
            JSONObject token = api.getUploadToken(identityKey);
            JSONObject config = api.getOssConfig(identityKey);
            bucket = config.getString("bucket");
            basePath = config.optString("basePath");
            subPath = config.optString("subPath");
            domain = config.getString("domain");
            client = new OSSClient(context, config.getString("endpoint"), new OSSStsTokenCredentialProvider(
                    token.getString("accessKeyId"), token.getString("accessKeySecret"), token.getString("securityToken")),
                    new ClientConfiguration());
            expiration = token.getLong("expiration");
        } catch (Exception e) {
            throw new ClientException("Could not get the upload token", e);
        }
    }

    /**
     * Prefix of every object key.
     */
    public synchronized String getBasePath() {
        return basePath;
    }

    /**
     * Prefix that videos get before the base path.
     */
    public synchronized String getSubPath() {
        return subPath;
    }

    /**
     * Where video thumbnails are written before their upload.
     */
    public String getThumbnailPrefix() {
        return new File(context.getCacheDir(), "thumbnails").getPath() + File.separator;
    }

    @Override
    public MediaSource upload(final String path, String mimeType, final String objectKey, final UploadCallback callback)
            throws MediaException {
        OSSClient client;
        String bucket;
        String domain;
        try {
            refresh();
        } catch (ClientException e) {
            throw new MediaException(e);
        }
        synchronized (this) {
            client = this.client;
            bucket = this.bucket;
            domain = this.domain;
        }
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentType(mimeType);
        PutObjectRequest request = new PutObjectRequest(bucket, objectKey, path, metadata);
        if (callback != null) {
            request.setProgressCallback((req, current, total) ->
                    callback.onProgress(path, objectKey, total > 0 ? (double) current / total : 0));
        }
        try {
            client.putObject(request);
        } catch (ClientException | ServiceException e) {
            throw new MediaException(e);
        }
        return new MediaSource(domain + "/" + objectKey, objectKey);
    }
}
