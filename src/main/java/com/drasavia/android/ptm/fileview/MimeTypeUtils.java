package com.drasavia.android.ptm.fileview;

import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * The MIME type of a file from its extension.
 */
public final class MimeTypeUtils {

    private MimeTypeUtils() {
    }

    /**
     * "*&#47;*" when the extension is unknown, so that any app may offer to open the file.
     */
    public static String getMimeType(String filePath) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(filePath);
        int dot = filePath.lastIndexOf('.');
        if ((extension == null || extension.isEmpty()) && dot >= 0) {
            extension = filePath.substring(dot + 1);
        }
        String type = extension == null ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
        return type != null ? type : "*/*";
    }
}
