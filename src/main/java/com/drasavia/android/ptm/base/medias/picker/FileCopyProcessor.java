/*
 * A MediaProcessor step that copies each picked file and returns new PickResults, in input order,
 * that point at the copies. MediaDirProvider supplies one target path per file, by media type.
 */
package com.drasavia.android.ptm.base.medias.picker;

import com.drasavia.android.components.ProcessingContext;
import com.drasavia.android.ptm.base.FileUtils;
import com.drasavia.android.ptm.base.medias.album.PickResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Copies each picked image or video to a new file of the app, so that later steps never change
 * the user's original.
 */
public class FileCopyProcessor implements MediaProcessor {

    private final ProcessingContext processingContext;
    private final MediaDirProvider pathProvider;

    public FileCopyProcessor(ProcessingContext processingContext, MediaDirProvider pathProvider) {
        this.processingContext = processingContext;
        this.pathProvider = pathProvider;
    }

    @Override
    public List<PickResult> process(List<PickResult> results) throws Exception {
        List<PickResult> copies = new ArrayList<>(results.size());
        for (PickResult result : results) {
            // Only a media type of exactly "video" gets a video path; every other type gets a
            // photo path.
            String target = "video".equals(result.getMediaType()) ? pathProvider.getVideoPath() : pathProvider.getPhotoPath();
            // One failed copy throws IOException and ends the whole batch, so the caller gets no
            // partial list.
            if (!FileUtils.copyFile(result.getPath(), target)) {
                throw new IOException("Could not copy " + result.getPath());
            }
            // The result, now carrying the copy's path, goes into the output list.
            copies.add(result.withPath(target));
        }
        return copies;
    }
}
