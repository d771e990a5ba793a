/*
 * Resolves deep-link intents to handlers. isViewIntent accepts only ACTION_VIEW intents whose data
 * has the "myapp" scheme and the "deeplink.example" host. findHandler then takes the URI path and
 * returns the first entry in HANDLERS whose matches method accepts it, or null. Query parameters
 * play no part in choosing a handler.
 */
package com.drasavia.ptm.deeplink;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.drasavia.android.ptm.apps.ui.studyresult.ChildStudyResultFragment2;
import com.drasavia.android.ptm.apps.ui.upload.UploadTasksFragment;
import com.drasavia.ptm.resources.ResourceIds;
import com.drasavia.ptm.resources.api.UriHandler;
import com.drasavia.ptm.resources.api.UriRoute;

import java.util.Arrays;
import java.util.List;

public class UriRouter
{
    /**
     * The search stops at the first match, so order decides which handler wins when several match,
     * and a prefix handler placed early takes every path it covers. Adding a route means adding an
     * entry here.
     */
    private static final List<? extends UriHandler> HANDLERS = Arrays.asList(
            // 打开WebView的
            new WebViewHandler(),
            // 打开消息模板通知页面
            new TemplatedNoticeHandler(),
            // 处理应用消息跳转的
            new AppMsgDetailHandler(),
            // 打开二次作业详情的
            new SecondaryDetailHandler(),
            // 打开上传任务列表
            new UriRoute("/upload/tasks", ResourceIds.StringIds.upload_tasks, UploadTasksFragment.class),
            // 打开学习结果
            new UriRoute("/student/studyResult", ResourceIds.StringIds.study_result, ChildStudyResultFragment2.class,
                    new StudyResultParamsParser())
    );

    public static boolean isViewIntent(Intent intent)
    {
        // TextUtils.equals treats a null action as unequal, so an intent without an action is
        // rejected.
        if (!TextUtils.equals(intent.getAction(), Intent.ACTION_VIEW))
            return false;
        if (intent.getData() == null)
            return false;
        return isAppSchemeUri(intent.getData());
    }

    /**
     * 即以 myapp://deeplink.example 为开头的Uri
     */
    public static boolean isAppSchemeUri(Uri uri)
    {
        // Both the scheme and the host are compared exactly; any other value fails.
        if (!TextUtils.equals(uri.getScheme(), "myapp"))
            return false;

        return TextUtils.equals(uri.getHost(), "deeplink.example");
    }

    public static UriHandler findHandler(Uri uri)
    {
        String path = uri.getPath();
        return findHandlerByPath(path);
    }

    private static UriHandler findHandlerByPath(String path)
    {
        for (UriHandler handler : HANDLERS)
        {
            if (handler.matches(path))
            {
                return handler;
            }
        }
        // null means no route matched, and DeepLinkReceiver then does nothing.
        return null;
    }
}
