package com.drasavia.android.ptm.base.uploader;

/**
 * {@link KeyBuilder} under the name the audio code uses for the remote name of a recording.
 */
public class FileNameBuilder extends KeyBuilder {

    public FileNameBuilder(String prefix, String extension) {
        super(prefix, extension);
    }
}
