/*
 * Loads the list of upload business types from the bundled asset upload-bizTypes.json and looks
 * one up by its bizType string. The parsed list is held in a static cache shared by every
 * instance, and later calls return it directly while it is non-empty. create only wraps the given
 * Context, which is used for asset access.
 */
package com.drasavia.android.ptm.apps.biz;

import android.content.Context;
import android.text.TextUtils;

import com.drasavia.android.net.BiConsumer;
import com.drasavia.android.net.CollectionUtils;
import com.drasavia.android.net.JsonArrayIterable;
import com.drasavia.android.net.Predicate;
import com.drasavia.android.ptm.apps.biz.upload.UploadRequest;
import com.drasavia.android.ptm.base.io.IoUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BizTypeManager {

    private static final List<UploadRequest> cachedBizTypes = new ArrayList<>();

    public static BizTypeManager create(Context context) {
        return new BizTypeManager(context);
    }

    private final Context context;

    private BizTypeManager(Context context) {
        this.context = context;
    }

    public List<UploadRequest> loadBizTypes() {
        // An empty cache counts as not loaded, so an asset holding an empty array, or an earlier
        // load that failed, is read again on the next call.
        if (!cachedBizTypes.isEmpty()) {
            return cachedBizTypes;
        }
        InputStream in = null;
        try {
            in = context.getAssets().open("upload-bizTypes.json");
            String content = IoUtils.readText(in, "UTF-8");
            JSONArray jsonArray = new JSONArray(content);
            // Each array element becomes an UploadRequest. getString throws JSONException when
            // bizType, bizName or bizIconUrl is missing, while optString gives an empty string for
            // a missing toastMsgOnFailed.
            cachedBizTypes.addAll(CollectionUtils.collect(new JsonArrayIterable(jsonArray),
                    new BiConsumer<List<UploadRequest>, JSONObject>() {
                @Override
                public void accept(List<UploadRequest> accumulator, JSONObject model) throws Exception {
                    UploadRequest record = new UploadRequest(
                            model.getString("bizType"),
                            model.getString("bizName"),
                            model.getString("bizIconUrl"),
                            model.optString("toastMsgOnFailed")
                    );
                    accumulator.add(record);
                }
            }));
            // Callers receive the shared static list itself, not a copy.
            return cachedBizTypes;
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure a fresh empty list is returned and the cache is left as it was, so
            // the next call tries again.
            return new ArrayList<>();
        } finally {
            if (in != null) {
                IoUtils.closeQuietly(in);
            }
        }
    }

    public UploadRequest findBizType(String bizType) {
        // Triggers the lazy load first, then returns the first entry whose bizType equals the
        // argument.
        return CollectionUtils.findFirst(loadBizTypes(), new BizTypeNameMatcher(bizType));
    }

    private static class BizTypeNameMatcher implements Predicate<UploadRequest> {

        private final String bizType;

        private BizTypeNameMatcher(String bizType) {
            this.bizType = bizType;
        }

        @Override
        public boolean test(UploadRequest object) {
            // TextUtils.equals treats two nulls as equal, so a null bizType matches a record whose
            // bizType is null.
            return TextUtils.equals(object.bizType, bizType);
        }
    }

}
