/*
 * Chooses the classroom screen for a join info and starts it. launch checks canJoin, then the
 * entry time window for class type 9, then asks createIntent for a screen chosen by class state
 * and type. A null intent means nothing is started. The join info travels to the screen as the
 * "joinInfo" parcelable extra.
 */
package com.cytato.liveui.launcher;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cytato.commonutils.time.TimeUtils;
import com.cytato.commonutils.toast.ToastUtils;
import com.cytato.livecore.LiveRoomManager;
import com.cytato.livecore.model.ClassStatus;
import com.cytato.livecore.model.WcrClassJoinInfo;
import com.cytato.liveui.groupclass.GroupClassRoomActivity;
import com.cytato.liveui.largeclass.LargeClassRoomActivity;
import com.cytato.liveui.one2one.One2OneClassActivity;
import com.cytato.liveui.playback.VideoPlayBackActivity;
import com.cytato.liveui.smallclass.SmallClassActivity;

public class ClassLauncher {
    private static final String TAG = "ClassLauncher";

    public static void launch(Context activity, WcrClassJoinInfo info) {
        LiveRoomManager.getLogger().infoWithTag(TAG, "Activity is " + activity + " info is " + info);
        LiveRoomManager.getLogger().infoWithTag(TAG, "versionName is " + TimeUtils.idPrefix);
        if (!canJoin(activity, info)) {
            return;
        }
        // Class type 9 may only be entered from one hour before its estimated start
        if (info.getClassInfo().getClasstype() == 9
                && System.currentTimeMillis() / 1000 <
                info.getClassInfo().getEstimatedStartTime() - 60 * 60) {
            ToastUtils.show(activity, "课程未开始哦");
            return;
        }
        Intent intent = createIntent(activity, info);
        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    private static Intent createIntent(Context activity, WcrClassJoinInfo info) {
        int classType = info.getClassInfo().getClasstype();
        Intent intent = null;
        Bundle bundle = new Bundle();
        bundle.putParcelable("joinInfo", info);
        // Class state is checked before type, so a class in the CLASS_OVER state opens playback
        // whatever its type.
        if (info.getClassInfo().getClassState() == ClassStatus.CLASS_OVER) {
            intent = new Intent(activity, VideoPlayBackActivity.class);
        } else {
            // Types 1, 2, 5 and 6 share the large class screen; any type not listed leaves intent
            // null.
            switch (classType) {
                case 0:
                    intent = new Intent(activity, One2OneClassActivity.class);
                    break;
                case 1:
                    intent = new Intent(activity, LargeClassRoomActivity.class);
                    break;
                case 2:
                    intent = new Intent(activity, LargeClassRoomActivity.class);
                    break;
                case 5:
                    intent = new Intent(activity, LargeClassRoomActivity.class);
                    break;
                case 6:
                    intent = new Intent(activity, LargeClassRoomActivity.class);
                    break;
                case 7:
                    intent = new Intent(activity, SmallClassActivity.class);
                    break;
                case 9:
                    intent = new Intent(activity, GroupClassRoomActivity.class);
                    break;
            }
        }
        if (intent == null) {
            return null;
        }
        intent.putExtras(bundle);
        // An activity started from the Application context needs a new task.
        if (activity instanceof Application) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // An existing instance of the target screen is brought forward instead of a second one
        // being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return intent;
    }

    private static boolean canJoin(Context activity, WcrClassJoinInfo info) {
        // A null info is refused without a toast.
        if (info == null) {
            return false;
        }
        int classType = info.getClassInfo().getClasstype();
        // Class types 1 and 6 do not require a user id
        if(classType == 1 || classType == 6){
            return true;
        }

        // Types other than 1 and 6 need a non-empty user id; without one, the user sees a toast
        // and a warning is logged.
        if (TextUtils.isEmpty(info.getUser().getUserId())) {
            ToastUtils.show(activity, "用户ID为空");
            LiveRoomManager.getLogger().warn(TAG, "用户ID为空");
            return false;
        }
        return true;
    }

}
