/*
 * Caches small-group details keyed by class and group, so a repeat request for the same pair skips
 * the lesson API. fetchGroup checks the map through hasGroup and buildKey. On a hit it marks the
 * stored bean and emits it at once. On a miss it calls joinSmallGroup with ApiErrorRetry, stores
 * the response through cacheGroup and delivers it on the Android main thread. All callers share
 * one map through the single instance.
 */
package com.cytato.livecore.viewmodel;

import com.cytato.commonutils.network.ApiErrorRetry;
import com.cytato.commonutils.network.ApiResult;
import com.cytato.commonutils.network.HttpManager;
import com.cytato.livecore.LiveConfig;
import com.cytato.livecore.api.LessonApi;
import com.cytato.livecore.model.DividerGroupInfo;
import com.cytato.livecore.model.DividerGroupInfo.GroupBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 小组分组信息缓存，按班级和分组 ID 缓存
 */
public class DividerGroupCache {

    private static DividerGroupCache instance = new DividerGroupCache();

    public static DividerGroupCache getInstance() {
        return instance;
    }

    private Map<String, DividerGroupInfo.GroupBean> groups = new HashMap<>();

    private DividerGroupCache() {

    }

    public boolean hasGroup(String groupId, String classId) {
        return groups.containsKey(buildKey(groupId, classId));
    }

    private String buildKey(String groupId, String classId) {
        // Class ID comes first, so class "c1" and group "g9" give the key "c1_g9".
        return classId + "_" + groupId;
    }

    public io.reactivex.Observable<GroupBean> fetchGroup(final String groupId, final String classId) {
        final String key = buildKey(groupId, classId);
        if (hasGroup(groupId, classId)) {
            GroupBean group = groups.get(key);
            if (group != null) {
                // Only beans served from the map get flag 1; beans just fetched from the network
                // are returned as the API sent them.
                group.setFlag(1);
                return io.reactivex.Observable.just(group);
            }
        }
        return HttpManager.getInstance().getNetworkApi(LiveConfig.baseUrl, LessonApi.class)
                .joinSmallGroup(classId, groupId)
                .retryWhen(new ApiErrorRetry())
                .map((io.reactivex.functions.Function<ApiResult<DividerGroupInfo>, GroupBean>) result -> cacheGroup(key, result))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    private GroupBean cacheGroup(String key, ApiResult result) throws Exception {
        // Nothing is stored when the response, its data or its group is missing, so the next call
        // for the same pair asks the server again.
        if (result == null || result.data == null || ((DividerGroupInfo) result.data).getGroup() == null) {
            return null;
        }
        groups.put(key, ((DividerGroupInfo) result.data).getGroup());
        return ((DividerGroupInfo) result.data).getGroup();
    }
}
