package com.drasavia.android.ptm.fileview;

import java.util.Locale;

/**
 * Chooses the file type code of a file to send from its name.
 */
public final class FileViewHelper {

    private FileViewHelper() {
    }

    /**
     * The {@link FileTypes} code of the name's extension, case ignored; {@link FileTypes#OTHER}
     * for any other.
     */
    public static int getFileType(String fileName) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        if (dot >= 0) {
            String extension = fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
            for (int i = 0; i < FileTypes.NAMES.length; i++) {
                if (FileTypes.NAMES[i].equals(extension)) {
                    return i + 1;
                }
            }
        }
        return FileTypes.OTHER;
    }
}
