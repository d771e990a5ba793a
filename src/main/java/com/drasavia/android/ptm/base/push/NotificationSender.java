/*
 * Builds and posts system notifications for two kinds of push: chat pushes and URL pushes. notify
 * and notifyUrl each build an Intent, wrap it in a PendingIntent whose request code is a hash of
 * the session key or URL, and let buildNotification choose a builder by SDK level.
 * postNotification then tells the listener, adds auto-cancel, posts the notification and vibrates.
 * notificationCount is shared by both paths and grows with every post, so notification ids keep
 * changing for the life of the instance.
 */
package com.drasavia.android.ptm.base.push;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.android.ptm.base.AppResourceIds;
import com.drasavia.android.ptm.base.NotificationPermissions;

public class NotificationSender implements PushNotifier {

    /**
     * Launched through a plain main-activity intent when a chat push arrives without a session
     * key.
     */
    private final Class<? extends Activity> activityClass;
    /**
     * Base channel id on API 26 and above; a ".sound" suffix is appended for custom sounds.
     */
    private final String channelId;
    private final String channelName;
    /**
     * Optional; when null, postNotification skips the callback.
     */
    private NotificationListener listener;
    /**
     * Added to the title hash on each post, so two pushes with the same title get different ids
     * and both stay in the shade.
     */
    private int notificationCount;

    public NotificationSender(String channelId, String channelName, Class<? extends Activity> activityClass) {
        this.channelId = channelId;
        this.channelName = channelName;
        this.activityClass = activityClass;
    }

    @Override
    public void notify(Context context, String title, String message,
                       String pushSessionKey, String targetUserToken, long sessionTags, int chatType) {
        Intent intent = buildChatIntent(context, pushSessionKey, targetUserToken, sessionTags, chatType);
        // The session key's hash as request code gives each chat its own intent; FLAG_UPDATE_CURRENT
        // makes a later push of the same chat replace the extras of the earlier one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, String.valueOf(pushSessionKey).hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Chat pushes pass "im_push", which keeps the base channel on API 26+ and makes
        // getSoundUri return null.
        Notification notification = buildNotification(context, title, message, pendingIntent, "im_push");
        // Assigned after build, replacing whatever defaults the chosen builder set.
        notification.defaults = Notification.DEFAULT_SOUND;
        // title must be non-null; hashCode on null throws NullPointerException.
        postNotification(context, title.hashCode(), notification);
    }

    @Override
    public void notifyUrl(Context context, String title, String message,
                          String forwardUrl, String fallbackUrl, String soundName) {
        Intent intent = buildUrlIntent(context, forwardUrl, fallbackUrl);
        // String.valueOf turns a null URL into "null", so the hash never throws; every null-URL
        // push shares one request code.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, String.valueOf(forwardUrl).hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = buildNotification(context, title, message, pendingIntent, soundName);
        postNotification(context, title.hashCode(), notification);
    }

    @Override
    public void setListener(NotificationListener listener) {
        this.listener = listener;
    }

    /**
     * A non-empty session key gives the home intent with the custom action, the launcher category
     * and the chat extras. A null or empty key falls back to a main-activity intent for
     * activityClass with no extras.
     */
    private Intent buildChatIntent(Context context, String pushSessionKey, String targetUserToken, long sessionTags, int chatType) {
        Intent intent;
        if (!TextUtils.isEmpty(pushSessionKey)) {
            intent = AppDelegateProxy.from(context).getIntentProvider().getHomeIntent(context);
            intent.setAction("com.drasavia.zhixuezhen.action.VIEW_PUSH_CONTENT");
            // setFlags discards any flags the home intent already had before SINGLE_TOP and
            // CLEAR_TOP are added.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.putExtra("extra_push_session_Key", pushSessionKey);
            intent.putExtra("extra_push_target_user_token", targetUserToken);
            intent.putExtra("extra_push_session_tags", sessionTags);
            intent.putExtra("extra_push_chat_type", chatType);
        } else {
            intent = Intent.makeMainActivity(new ComponentName(context, activityClass));
        }
        return intent;
    }

    /**
     * Always targets the home intent; both URLs travel as extras for the receiving activity to
     * choose between.
     */
    private Intent buildUrlIntent(Context context, String forwardUrl, String fallbackUrl) {
        Intent intent = AppDelegateProxy.from(context).getIntentProvider().getHomeIntent(context);
        intent.setAction("com.drasavia.zhixuezhen.action.VIEW_PUSH_CONTENT");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.putExtra("extra_forward_url", forwardUrl);
        intent.putExtra("extra_fallback_url", fallbackUrl);
        return intent;
    }

    private void postNotification(Context context, int id, Notification notification) {
        // Reads the field once so the null check and the call use the same reference even if
        // setListener runs meanwhile.
        NotificationListener listener = this.listener;
        if (listener != null) {
            listener.onNotificationPosted(context, notification);
        }
        // OR keeps the flags the builder set and adds auto-cancel, so tapping the notification
        // removes it on every API branch.
        notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;

        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        ++this.notificationCount;
        // For example, a title with hash h is posted as h + 1 first and h + 2 on the next post.
        // The sum wraps silently on int overflow.
        notificationManager.notify(id + this.notificationCount, notification);

        vibrate(context);
    }

	/**
	 * Vibrates for 1000 ms, and only when notifications are enabled and the device reports a
	 * vibrator.
	 */
	private void vibrate(Context context) {
		if (NotificationPermissions.isEnabled(context)) {
			Vibrator vibrator=(Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			if (vibrator.hasVibrator()) {
				vibrator.vibrate(1000);
			}
		}
	}

    /**
     * For example, with channelId "c", sound "newHomeworkRingtone2.wav" uses channel "c.sound",
     * while "im_push" or an empty name uses "c". The channel is re-created on every build.
     */
    @TargetApi(26)
    private Notification buildNotificationApi26(Context context, String title, String message,
                                                String soundFileName, PendingIntent pendingIntent) {
        String actualChannelId = channelId;
        if (!TextUtils.isEmpty(soundFileName) && !TextUtils.equals(soundFileName, "im_push")) {
            actualChannelId += (".sound");
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext(), actualChannelId);
        NotificationCompat.BigTextStyle noticeStyle = new NotificationCompat.BigTextStyle();
        noticeStyle.bigText(message);
        noticeStyle.setBigContentTitle(title);
        builder.setStyle(noticeStyle);
        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(AppResourceIds.Drawable.ic_launcher);
        builder.setContentTitle(title);
        builder.setContentText(message);
        // 2 equals NotificationCompat.PRIORITY_MAX, which matters only below API 26 where channels
        // do not apply.
        builder.setPriority(2);

        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = new NotificationChannel(actualChannelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
        // For "im_push" the URI is null, so the base channel is created without a sound.
        channel.setSound(getSoundUri(context, soundFileName), Notification.AUDIO_ATTRIBUTES_DEFAULT);
        notificationManager.createNotificationChannel(channel);

        return builder.build();
    }

    /**
     * API 21–25 path: the sound URI is set on the notification itself, and the content is visible
     * on the lock screen.
     */
    @TargetApi(21)
    private Notification buildNotificationApi21(Context context, String title, String message,
                                                String soundFileName, PendingIntent pendingIntent) {
        return new Notification.Builder(context)
                .setSound(getSoundUri(context, soundFileName))
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setAutoCancel(true)
                .setSmallIcon(AppResourceIds.Drawable.ic_launcher)
                .setShowWhen(true)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .build();
    }

    /**
     * API 17–20 path: DEFAULT_ALL supplies vibration and lights, while the explicit sound
     * overrides the default sound.
     */
    @TargetApi(17)
    private Notification buildNotificationApi17(Context context, String title, String message,
                                                String soundFileName, PendingIntent pendingIntent) {
        return new Notification.Builder(context)
                .setDefaults(Notification.DEFAULT_ALL)
                .setSound(getSoundUri(context, soundFileName))
                .setAutoCancel(true)
                .setSmallIcon(AppResourceIds.Drawable.ic_launcher)
                .setShowWhen(true)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .build();
    }

    @SuppressWarnings("deprecation")
    private Notification buildNotification(Context context, String title, String message,
                                                PendingIntent pendingIntent, String soundFileName) {
        // Picks a builder by SDK level: 26+ uses channels, 21–25 and 17–20 use platform builders,
        // and anything older uses the deprecated getNotification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return buildNotificationApi26(context, title, message, soundFileName, pendingIntent);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
           return buildNotificationApi21(context, title, message, soundFileName, pendingIntent);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return buildNotificationApi17(context, title, message, soundFileName, pendingIntent);

        } else {
            return new Notification.Builder(context)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setSound(getSoundUri(context, soundFileName))
                    .setAutoCancel(true)
                    .setSmallIcon(AppResourceIds.Drawable.ic_launcher)
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle(title)
                    .setContentText(message)
                    .setContentIntent(pendingIntent)
                    .getNotification();
        }
    }

    private Uri getSoundUri(Context context, String soundFileName) {
        int resourceId = 0;
        if (!TextUtils.isEmpty(soundFileName)) {
        	if (soundFileName.equals("im_push")){
				return null;
			}else if (soundFileName.equals("newHomeworkRingtone2.wav")) {
				resourceId = AppResourceIds.Raw.newhomeworkringtone2;
			}else if (soundFileName.equals("newHomeworkRingtone3.wav")) {
				resourceId = AppResourceIds.Raw.newhomeworkringtone3;
			}else if (soundFileName.equals("newHomeworkRingtone4.wav")) {
				resourceId = AppResourceIds.Raw.newhomeworkringtone4;
			}else if (soundFileName.equals("newHomeworkRingtone5.wav")) {
				resourceId = AppResourceIds.Raw.newhomeworkringtone5;
			} 
		}
        return Uri.parse("android.resource://" + context.getPackageName() + "/" + resourceId);
    }
}
