/*
 * Static audio helpers: random Base64 text, Base64 decoding, file names taken from paths, and a
 * mapping from progress to a bounded length.
 */
package com.drasavia.android.ptm.audio;

import android.text.TextUtils;
import android.util.Base64;

import com.drasavia.android.ptm.base.uploader.FileNameBuilder;
import com.drasavia.android.ptm.base.uploader.ThumbnailUploader;

import java.util.Random;

public class AudioUtils {
    /**
     * Encodes maxLen × 5 random bytes, each from 30 to 69. Base64.DEFAULT adds line breaks, so
     * maxLen 3 gives 15 bytes and 20 characters plus a trailing newline.
     */
    public static String generateRandomBase64(int maxLen) {
        Random random = new Random();
        int len = maxLen*5;
        byte[] sample = new byte[len];
        for (int i=sample.length; i-- > 0;) {
            sample[i] = (byte) (30 + random.nextInt(40));
        }
        return Base64.encodeToString(sample, Base64.DEFAULT);
    }

    public static byte[] decodeBase64(String base64) {
        // Null or empty input returns null; flag 0 is Base64.DEFAULT.
        return TextUtils.isEmpty(base64) ? null : Base64.decode(base64, 0);
    }

    public static String getFileName(String path) {
        if (path.startsWith("http")) {
            int pos = path.lastIndexOf('/')+1;
            if (pos >= path.length()) {
                return null;
            }
            return path.substring(pos);
        }
        FileNameBuilder fileNameBuilder = new FileNameBuilder(ThumbnailUploader.transcodePrefix, "wav");
        return fileNameBuilder.build(path);
    }

    public static boolean isWav(String fileName) {
        return fileName.endsWith("wav");
    }

    public static int calculateBound(int progress, int from, int to) {
        // Maps progress into [from, to] in steps of (to − from)/13. For from 0 and to 130,
        // progress 5 gives 30, 10 gives 80, 25 gives 80 + 2 × 10 = 100, and 60 or more gives 130.
        return Math.min(to, from + calculateOffset(progress, from, to));
    }
    private static int calculateOffset(int progress, int from, int to) {
        int abs = to - from;
        int pix = abs/13;
        int offset = 0;
        // Progress up to 2 adds nothing, and each value from 3 to 10 adds one step. Past 10, each
        // started block of ten adds one more step, so 11 to 20 add one.
        if (progress > 2 && progress <= 10) {
            offset += (progress - 2) * pix;
        }
        if (progress > 10) {
            offset = calculateOffset(10, from, to) + (progress %10 == 0 ? (progress - 10)/10 : ((progress - 10)/10 + 1)) * pix;
        }
        if (progress < 60) {
            return offset;
        }
        else
            return abs;
    }
}
