/*
 * Adds a file message's name, download URL, size and type to the media fields.
 */
package com.drasavia.android.ptm.im.ui.model;

public class FileAttachment extends MediaContent {

    public String fileName;
    public String fileDownloadUrl;
    public long fileSize;
    public int fileType;

}
