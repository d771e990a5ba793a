/*
 * Static helpers for decoding and rotating bitmaps. decodeSampledBitmap reads the image bounds,
 * picks a power-of-two sample size with computeInSampleSize and decodes; rotateBitmapByExif then
 * reads the file's EXIF orientation and rotates through rotateBitmapAndRecycle when it is not 0.
 * getJpegOrientation gets the same rotation from JPEG bytes by walking the markers itself, and
 * normalizeRotation snaps values to 0, 90, 180 or 270.
 */
package com.drasavia.android.ptm.base.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

public class ImageUtils {

    private static final Uri externalImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    /**
     * Rotates about the origin; createBitmap shifts the result back into view, and the source
     * bitmap is not recycled.
     */
    public static Bitmap rotateBitmap(int orientation, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(orientation);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Returns the JPEG EXIF orientation from the given JPEGdata. jpegData - JPEG image data. */
    public static int getJpegOrientation(byte jpegData[]) {
        if (jpegData == null) {
            return 0;
        }

        int offset = 0;
        int length = 0;

        // The condition both bounds the read and consumes the 0xFF prefix, so a non-marker byte
        // ends the walk; offset then points at the marker code.
        while (offset + 3 < jpegData.length && (jpegData[offset++] & 0xFF) == 0xFF) {
            int marker = jpegData[offset] & 0xFF;

            // Check if the marker is a padding.
            if (marker == 0xFF) {
                continue;
            }

            offset++;

            // Check if the marker is SOI or TEM.
            if (marker == 0xD8 || marker == 0x01) {
                continue;
            }
            // Check if the marker is EOI or SOS.
            if (marker == 0xD9 || marker == 0xDA) {
                break;
            }

            // Get the length and check if it is reasonable.
            length = readBytesAsInt(jpegData, offset, 2, false);
            if (length < 2 || offset + length > jpegData.length) {
                Log.e("ImageUtils","Invalid length");
                return 0;
            }

            // Break if the marker is EXIF in APP1.
            if (marker == 0xE1 && length >= 8
                    && readBytesAsInt(jpegData, offset + 2, 4, false) == 0x45786966
                    && readBytesAsInt(jpegData, offset + 6, 2, false) == 0) {
                // Skips the length field and the six-byte header so offset sits on the TIFF header
                // and length counts what remains of the segment.
                offset += 8;
                length -= 8;
                break;
            }

            // Skip other markers.
            offset += length;
            length = 0;
        }

        // Only the APP1 break leaves length above 8; every other path ends with length 0.
        if (length > 8) {
            // Identify the byte order.
            int tag = readBytesAsInt(jpegData, offset, 4, false);
            int idx = offset + 4;
            if (tag != 0x49492A00 && tag != 0x4D4D002A) {
                Log.e("ImageUtils","Invalid byte order");
                return 0;
            }

            boolean littleEndian = (tag == 0x49492A00);

            // Get the offset and check if it is reasonable.
            int count = readBytesAsInt(jpegData, idx, 4, littleEndian) + 2;
            if (count < 10 || count > length) {
                Log.e("ImageUtils","Invalid offset");
                return 0;
            }
            idx = offset + count;
            length -= count;

            // Get the count and go through all the elements.
            count = readBytesAsInt(jpegData, idx - 2, 2, littleEndian);

            // Each entry is 12 bytes (tag, type, value count, value), so a short orientation value
            // sits at idx + 8.
            while (count-- > 0 && length >= 12) {
                // Get the tag and check if it is orientation.
                tag = readBytesAsInt(jpegData, idx, 2, littleEndian);
                if (tag == 0x0112) {
                    int orientation = readBytesAsInt(jpegData, idx + 8, 2, littleEndian);
                    // EXIF codes map to degrees; mirrored or unknown codes log and give 0.
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_NORMAL:
                            return 0;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            return 180;
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            return 90;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            return 270;
                    }
                    Log.i("ImageUtils","Unsupported orientation");
                    return 0;
                }
                idx += 12;
                length -= 12;
            }
        }

        return 0;
    }


    // Reads length bytes as an unsigned big- or little-endian integer.
    private static int readBytesAsInt(byte[] inputBuffer, int startingPosition, int length, boolean littleEndian) {
        int value = 0;
        for (int i = 0; i < length; i++) {
            value <<= 8;
            int temp = 0;
            if (!littleEndian) {
                temp = inputBuffer[startingPosition + i] & 0xff;
            } else {
                temp = inputBuffer[startingPosition + length - 1 - i] & 0xff;
            }
            value += temp;
        }
        return value;
    }

    /**
     * Rotates about the center and recycles the source only when refresh is true and the copy
     * succeeded; on OutOfMemoryError it returns null and leaves the source alone.
     */
    public static Bitmap rotateBitmapAndRecycle(Bitmap bitmap, int degree, boolean refresh) {
        Matrix matrix = new Matrix();
        matrix.setRotate(degree, (float) bitmap.getWidth() / 2,
                (float) bitmap.getHeight() / 2);
        try {
            Bitmap tmpBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
            if (refresh) {
                bitmap.recycle();
            }
            return tmpBitmap;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns 0 when the file can't be read or the tag is missing, normal or mirrored.
     */
    public static int getExifOrientation(String filepath) {
        int degree = 0;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(filepath);
        } catch (IOException e) {
            e.printStackTrace();
            return degree;
        }
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degree = 270;
                break;
        }
        return degree;

    }

    public static Bitmap rotateBitmapByExif(Bitmap origin, String path, boolean recycle) {
        int orientation = getExifOrientation(path);
        return orientation != 0 ? rotateBitmapAndRecycle(origin, orientation, recycle) : origin;
    }

    public final static Bitmap decodeSampledBitmap(String srcPath, int maxWidth,
                                             int maxHeight) {
        if (TextUtils.isEmpty(srcPath))
            return null;
        BitmapFactory.Options options = null;
        try {
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(srcPath, options);
            // needPixels allows twice the target area. Example: a 4000 by 3000 file is 12,000,000
            // pixels against 1080 * 1920 * 2 = 4,147,200; sample size 2 gives a 2000 by 1500
            // bitmap.
            int pixelRanges = options.outWidth * options.outHeight;
            int needPixels = maxWidth * maxHeight * 2;
            options.inSampleSize = computeInSampleSize(pixelRanges, needPixels);
            options.inPurgeable = true;
            // RGB_565 uses two bytes per pixel and drops alpha.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inDither =false;
            options.inJustDecodeBounds = false;
            // Passing true lets the rotation recycle the unrotated decode once the rotated copy
            // exists.
            return rotateBitmapByExif(BitmapFactory.decodeFile(srcPath, options), srcPath, true);

        } catch (OutOfMemoryError e) {
            // Retries once with double the sample size; a second OutOfMemoryError is not caught
            // here.
            options.inSampleSize *= 2;
            return rotateBitmapByExif(BitmapFactory.decodeFile(srcPath, options), srcPath, true);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the smallest power of two, at least 2, whose square brings the pixel count down to
     * needPixels or less, or 1 when no reduction is needed.
     */
    public static int computeInSampleSize(int pixelRanges, int needPixels) {
        if (needPixels <= 0) {
            return 1;
        } else if (pixelRanges <= needPixels) {
            return 1;
        } else {
            int nIS = 2;
            try {
                while (pixelRanges / (nIS * nIS) > needPixels) {
                    nIS *= 2;
                }
            } catch (Exception e) {
                return 1;
            }
            return nIS;
        }
    }

    public static int normalizeRotation(int rotation, boolean reverseXAxis) {
        // Maps 270 to 90 when the X axis is reversed; any value other than 0, 90, 180 or 270, such
        // as 360 or -90, becomes 0.
        if(reverseXAxis && rotation == 270){
            return 90;
        }

        switch (rotation) {
            case 0:
                return 0;
            case 90:
                return 90;
            case 180:
                return 180;
            case 270:
                return 270;
            default:
                return 0;
        }
    }
}
