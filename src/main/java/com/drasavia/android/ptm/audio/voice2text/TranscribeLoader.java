/*
 * Glide model loader that turns a transcription request into transcribed text. Each request gets
 * its own fetcher. The fetcher first looks for an earlier result stored under the audio URL;
 * failing that, it asks the server, stores the answer and hands it to Glide. The nested factory
 * builds loaders bound to the same context.
 */
package com.drasavia.android.ptm.audio.voice2text;

import android.content.Context;
import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.drasavia.android.ptm.base.api.ApiException;
import com.drasavia.android.ptm.base.service.ApiClient;
import com.drasavia.android.ptm.core.DaoFactory;
import com.drasavia.android.ptm.dao.ConfigDataSource;
import com.drasavia.android.ptm.data.model.UserProfile;

import org.json.JSONException;

public class TranscribeLoader implements ModelLoader<TranscribeRequest, TranscribeOutcome> {

    private final Context context;

    public TranscribeLoader(Context context) {
        this.context = context;
    }

    @Override
    public LoadData<TranscribeOutcome> buildLoadData(TranscribeRequest request, int width, int height, Options options) {
        // The request object itself is the cache key, so Glide's caching follows the request's
        // equals and hashCode.
        ObjectKey key = new ObjectKey(request);
        return new LoadData<TranscribeOutcome>(key, new TranscribeFetcher(context, request));
    }

    @Override
    public boolean handles(TranscribeRequest request) {
        // Accepts every request of this model type.
        return true;
    }

    public static class TranscribeFetcher implements DataFetcher<TranscribeOutcome> {

        private final Context context;
        private final TranscribeRequest request;
        /**
         * Volatile because Glide can call cancel from a different thread than the one running
         * loadData.
         */
        private volatile boolean cancelled;

        public TranscribeFetcher(Context context, TranscribeRequest request) {
            this.context = context;
            this.request = request;
        }

        @Override
        public void cleanup() {

        }

        @Override
        public void cancel() {
            Log.i("v2t", "cancel " + request.getAudioUrl());
            cancelled = true;
        }

        @Override
        public Class<TranscribeOutcome> getDataClass() {
            return TranscribeOutcome.class;
        }

        @Override
        public void loadData(Priority priority, DataFetcher.DataCallback<? super TranscribeOutcome> callback) {
            // A fetcher cancelled before it starts reports nothing to the callback.
            if (cancelled) {
                return;
            }
            ConfigDataSource dataSource = DaoFactory.getInstance(context).getVoiceTextRecordDao();
            // A stored result for this audio URL is returned with no network call, though
            // getDataSource still reports REMOTE.
            UserProfile record = dataSource.findByFileKey(request.getAudioUrl());
            if (record != null && !cancelled) {
                callback.onDataReady(TranscribeOutcome.ofText(record.getTranscriberResult()));
                return;
            }

            int postCount = 0;
            // At most two requests are made, with one 5 s pause between them: attempt 1 fails, the
            // thread sleeps, attempt 2 fails, and the empty outcome is sent. Thread.interrupted
            // also clears the interrupt flag. If cancellation or an interrupt ends the loop, no
            // callback is made.
            while (postCount < 2 && !cancelled && !Thread.interrupted()) {
                postCount++;
                try {
                    ApiClient apiClient = ApiClient.create(context);
                    String result = apiClient.getTargetContent(request.getAudioUrl(), request.getCacheKey());

                    UserProfile newRecord = new UserProfile();
                    newRecord.setBizType(request.getCacheKey());
                    newRecord.setFileKey(request.getAudioUrl());
                    newRecord.setTranscriberResult(result);
                    newRecord.setReportResult(200);
                    // Stored with report result 200 under the audio URL, the same key the lookup
                    // above searches by.
                    dataSource.insert(newRecord);
                    if (!cancelled) {
                        callback.onDataReady(TranscribeOutcome.ofText(newRecord.getTranscriberResult()));
                    }
                    break;
                }
                catch (JSONException | ApiException e) {
                    e.printStackTrace();
                    if (postCount == 2) {
                        if (!cancelled) {
                            callback.onDataReady(TranscribeOutcome.ofEmpty());
                        }
                        break;
                    }
                    try {
                        // An interrupt during the pause sends the empty outcome instead of
                        // retrying.
                        Thread.sleep(5000);
                    }
                    catch (InterruptedException interrupted) {
                        interrupted.printStackTrace();
                        if (!cancelled) {
                            callback.onDataReady(TranscribeOutcome.ofEmpty());
                        }
                        break;
                    }
                }
            }
        }

        @Override
        public DataSource getDataSource() {
            return DataSource.REMOTE;
        }
    }

    /**
     * Holds the context and passes it to each new TranscribeLoader; teardown has nothing to
     * release.
     */
    public static class TranscribeLoaderFactory implements ModelLoaderFactory<TranscribeRequest, TranscribeOutcome> {
        private final Context context;
        public TranscribeLoaderFactory(Context context) {
            this.context = context;
        }
        @Override
        public ModelLoader<TranscribeRequest, TranscribeOutcome> build(MultiModelLoaderFactory multiFactory) {
            return new TranscribeLoader(context);
        }

        @Override
        public void teardown() {

        }
    }
}
