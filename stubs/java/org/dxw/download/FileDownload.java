// Stand-in for the in-house download library's org.dxw.download.FileDownload (not available): a
// download that reuses the file already at its path.
package org.dxw.download;

import java.io.File;

public class FileDownload extends Downloader {

    /**
     * Also a {@link Downloader.Listener}, so any downloader can drive it; a FileDownload reports
     * through the two FileDownload callbacks as well.
     */
    public interface FileDownloadListener extends Downloader.Listener {
        void onDownloading(FileDownload download, long bytesRead);

        /** cached is true when the file was already there and nothing was fetched. */
        void onComplete(FileDownload download, String url, boolean cached);

        @Override
        default void onStart(Downloader downloader, long totalSize) {
        }

        @Override
        default void onComplete(Downloader downloader, String path, boolean success) {
            if (success && downloader instanceof FileDownload) {
                onComplete((FileDownload) downloader, downloader.getUrl(), false);
            }
        }
    }

    private final FileDownloadListener listener;

    public FileDownload(String url, String path, FileDownloadListener listener) {
        super(url, path, listener);
        this.listener = listener;
    }

    @Override
    protected void onProgress(long totalSize, long downloadedSize) {
        if (listener != null) {
            listener.onDownloading(this, downloadedSize);
        }
        super.onProgress(totalSize, downloadedSize);
    }

    @Override
    public Response download() {
        File file = new File(getPath());
        if (file.isFile() && file.length() > 0) {
            if (listener != null) {
                listener.onComplete(this, getUrl(), true);
            }
            return new Response(getPath());
        }
        return super.download();
    }
}
