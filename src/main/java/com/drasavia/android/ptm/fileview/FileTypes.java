package com.drasavia.android.ptm.fileview;

/**
 * The file type codes of chat file messages ("fileType") and their names: 1 doc, 2 docx, 3 xls,
 * 4 xlsx, 5 ppt, 6 pptx, 7 pdf, 8 txt, 9 mp3; any other code is "other".
 */
public final class FileTypes {

    /**
     * The code of a file of no listed type.
     */
    public static final int OTHER = 127;

    static final String[] NAMES = {"doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt", "mp3"};

    private FileTypes() {
    }

    public static String nameOf(int fileType) {
        return fileType >= 1 && fileType <= NAMES.length ? NAMES[fileType - 1] : "other";
    }
}
