/*
 * Connects a React Native screen to native Android features. These include album picking with
 * post-processing, contact group and user queries, file uploads, saving media, voice input,
 * comment and quick-reply bars, audio play mode and image doodling. Some methods hand blocking
 * work to the shared mCaller and settle their promise from its callback, usually with a JSON
 * string that wraps the payload under a "data" key. Others launch a native screen after
 * registering an activity event listener that settles the promise when the screen returns. The
 * album flow keeps state between calls: a picker entry point stores mPickerPromise, pickMediaData
 * sets mParams and opens the album, and mActivityEventListener reads both when the album returns
 * before passing the picks to processMediasFromAlbum. Only one picker promise is held, so a second
 * pick request overwrites the first, and mProgressDialog is likewise shared by picking, saving
 * media and comment submission.
 */
package com.drasavia.android.ptm.rnmodules;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.View;
import android.widget.PopupWindow;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.drasavia.android.components.ActivityTracker;
import com.drasavia.android.components.ProcessingContext;
import com.drasavia.android.components.SizeParser;
import com.drasavia.android.ptm.apps.biz.StudyReportRepository;
import com.drasavia.android.ptm.apps.biz.phrase.PhraseBean;
import com.drasavia.android.ptm.apps.doodle.DoodleMainFragment;
import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.android.ptm.base.TaskRunner;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.doodle.DoodleParams;
import com.drasavia.android.ptm.base.downloader.DownloadCacheImpl;
import com.drasavia.android.ptm.base.downloader.DownloadManager;
import com.drasavia.android.ptm.base.medias.MediaInserter;
import com.drasavia.android.ptm.base.medias.album.AlbumActivity;
import com.drasavia.android.ptm.base.medias.album.AlbumOptions;
import com.drasavia.android.ptm.base.medias.album.PickResult;
import com.drasavia.android.ptm.base.medias.picker.FileCopyProcessor;
import com.drasavia.android.ptm.base.medias.picker.FilterProcessor;
import com.drasavia.android.ptm.base.medias.picker.MediaDirProvider;
import com.drasavia.android.ptm.base.medias.picker.MediaPathProvider;
import com.drasavia.android.ptm.base.medias.picker.MediaProcessor;
import com.drasavia.android.ptm.base.medias.picker.PickerConfig;
import com.drasavia.android.ptm.base.medias.picker.RangeRequest;
import com.drasavia.android.ptm.base.uploader.UploadManager;
import com.drasavia.android.ptm.base.ClickUtils;
import com.drasavia.android.ptm.base.DensityUtils;
import com.drasavia.android.ptm.base.PreferenceHelper;
import com.drasavia.android.ptm.base.widget.ProgressHelper;
import com.drasavia.android.ptm.data.model.FriendInfo;
import com.drasavia.android.ptm.data.model.SessionExtra;
import com.drasavia.android.ptm.im.ui.chat.VoicePlaybackRecorder;
import com.drasavia.android.ptm.im.ui.chat.audio.AudioFileBean;
import com.drasavia.android.ptm.im.ui.chat.forward.AppsMsgPendingToForward;
import com.drasavia.android.ptm.im.ui.chat.forward.ForwardTargetChooserFragment;
import com.drasavia.android.ptm.im.ui.chat.voice.VoiceLayout;
import com.drasavia.android.ptm.im.ui.chat.voice.VoiceRecordController;
import com.drasavia.android.ptm.rnmodules.base.RNBaseActivity;
import com.drasavia.android.ptm.rnmodules.comment.CommentDelegate;
import com.drasavia.android.ptm.rnmodules.comment.QuickReplyDelegate;
import com.drasavia.android.ptm.rnmodules.comment.RnDoodleCallback;
import com.drasavia.android.ptm.rnmodules.comment.RnQuickReplyCallback;
import com.drasavia.android.ptm.rnmodules.comment.RnReplyInfoCallback;
import com.drasavia.android.ptm.rnmodules.comment.RnVoiceInputCallback;
import com.drasavia.android.ptm.rnmodules.comment.RnVoiceInputDelegate;
import com.drasavia.android.ptm.rnmodules.medias.RNImageSelectBean;
import com.drasavia.android.ptm.transparent.TransparentActivity;
import com.drasavia.components.async.AsyncCallback;
import com.drasavia.components.async.AsyncCaller;
import com.drasavia.lib.album.AlbumDefaults;
import com.drasavia.ptm.account.ChildInfoFragment;
import com.drasavia.ptm.account.service.AccountPrefs;
import com.drasavia.ptm.contacts.biz.ContactBiz2;
import com.drasavia.ptm.contacts.biz.sort.ListItemComparator;
import com.drasavia.ptm.contacts.ui.UserProfileFragment;
import com.drasavia.ptm.contacts.ui.pick.ContactListLoader;
import com.drasavia.uibase.ui.ProgressDialog2;
import com.drasavia.uibase.toast.PtmToaster;
import com.drasavia.zhixuezhen.app.teacher.R;

import org.dxw.android.base.permission.PermissionCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import javax.annotation.Nonnull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * react native 调用原生的类
 */
public class ClassPresenceAndToadyWorkModule extends ReactContextBaseJavaModule {
    public static final String TAG = "ClassPresenceModule";
    /**
     * Media type names accepted by saveMediaFile. RN_PICTURE and RN_ALBUM_MODE_PICTURE share the
     * value "picture", and RN_VIDEO and RN_ALBUM_MODE_VIDEO share "video", so a string from
     * JavaScript matches either constant of a pair.
     */
    public static final String RN_PICTURE = "picture";
    public static final String RN_VIDEO = "video";
    /**
     * Key under which getAudioPlayMode returns the mode to JavaScript; the value itself is stored
     * in preferences under "key_audio_play_mode".
     */
    private static final String RN_AUDIO_PLAY_MODE = "audioPlayMode";
    public static final String RN_ALBUM_MODE_PICTURE = "picture";
    public static final String RN_ALBUM_MODE_VIDEO = "video";
    public static final String RN_ALBUM_MODE_ALL = "all"; //ALL 当外部是ALL的时候 选择模式是2
    public static final String RN_ALBUM_MODE = "ClassPresenceModule";
    public static final String RN_ALBUM_MODE_MIXED = "mixed_all";//图片视频可以同时选择

    /**
     * Error codes given to Promise.reject in the picker flow; JavaScript receives them as the code
     * of the rejection.
     */
    private static final String E_ACTIVITY_DOES_NOT_EXIST = "E_ACTIVITY_DOES_NOT_EXIST";
    private static final String E_FAILED_TO_SHOW_PICKER = "E_FAILED_TO_SHOW_PICKER";
    private static final String E_NO_IMAGE_DATA_FOUND = "E_NO_IMAGE_DATA_FOUND";
    private static final String E_PICKER_CANCELLED = "E_PICKER_CANCELLED";
    /**
     * Request codes must stay distinct. mActivityEventListener acts only on REQUEST_CHOOSE_MEDIAS,
     * and showVoiceWindow uses RnVoiceInputDelegate.REQ_VOICE_INPUT (8200) in the same range.
     */
    private static final int REQUEST_CHOOSE_MEDIAS = 9002;
    /**
     * Codes for the transparent comment bar, the quick-reply bar and the doodle screen; each
     * launch below passes its own code, and the listener registered just before that launch
     * receives the result.
     */
    private static final int RN_REQUEST_REPLY_BAR = 8000;
    private static final int RN_REQUEST_QUICK_REPLY = 8100;
    private static final int DOODLE_IMAGE_REQUEST_CODE = 8300;
    /**
     * Executes the work that the bridge methods submit, either as a plain Runnable or as a
     * Callable whose result or exception reaches an AsyncCallback. The constructor sets it once.
     */
    private AsyncCaller mCaller = null;
    /**
     * The React application context, kept for contact, account and upload calls that need a
     * Context but no Activity.
     */
    private Context mContext;
    /**
     * Promise of the pending album pick. The two picker entry points set it,
     * mActivityEventListener and processMediasFromAlbum read it, and several rejection paths clear
     * it so that a later album result is ignored.
     */
    private Promise mPickerPromise;
    /**
     * Picker defaults, reloaded from PickerConfig.defaultConfig() on every pickMediaData call.
     * processMediasFromAlbum reads its crop options, so each pick has to go through pickMediaData
     * before its results arrive.
     */
    private RangeRequest mParams;
    /**
     * Created once and reused for every pick; it supplies the path provider for the copy step and
     * the media filter for the filter step.
     */
    private PickerConfig mPickerConfig;
    /**
     * Created lazily by showProgress and set to null by hideProgress, so the first show after each
     * hide builds a new dialog for the activity current at that moment.
     */
    private ProgressDialog2 mProgressDialog;
    /**
     * The voice popup last built by showWindow; hideVoiceInputWindow dismisses it.
     */
    private VoiceRecordController mVoiceLayoutWindow;


    /**
     * Registers mActivityEventListener so that album results reach this module. Instance field
     * initializers run before the constructor body, so the listener already exists when it is
     * registered here.
     */
    public ClassPresenceAndToadyWorkModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
        reactContext.addActivityEventListener(mActivityEventListener);
        // mCaller is declared with a null initializer, so this check is always true at this point
        // and a TaskRunner is always created.
        if (mCaller == null) {
            mCaller = new TaskRunner();
        }
        mPickerConfig = new PickerConfig();
    }

    /**
     * react native 处理会调此方法
     * jlb_media_type:string,jlb_max_number::int
     * <p>
     * 选几个多媒体文件，多选
     *
     * @param jlbMediaType 类型，见常量 RN_PICTURE,RN_VIDEO
     * @param jlbMaxNumber 最大个数
     * @param promise      RAN　承诺对象
     */
    @ReactMethod
    public void mediaPickerCallBack(final String jlbMediaType, final int jlbMaxNumber, Promise promise) {
        // Follows the same flow as mediaPickerCallBackWithVideoDuration, except that the duration
        // passed to pickMediaData is fixed at 180.
        final Activity activity = getCurrentActivity();
        // All four permissions are requested together. The callback's single isPermissionGranted
        // flag decides whether the album opens.
        String[] array = new String[]{Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        // With no current activity, the promise is rejected at once and mPickerPromise keeps
        // whatever value it had before.
        if (activity == null) {
            promise.reject(E_ACTIVITY_DOES_NOT_EXIST, "Activity doesn't exist");
        } else {
            // The promise is stored before the permission request. On denial, or when the activity
            // is not an RNBaseActivity, the stored promise is rejected and cleared.
            mPickerPromise = promise;
            if (activity instanceof RNBaseActivity) {
                final RNBaseActivity baseActivity = (RNBaseActivity) activity;
                baseActivity.requestRuntimePermissions(array, new PermissionCallback() {
                    @Override
                    public void onPermissionRequestResults(int requestCode, String[] permissions, int[] grantResults, boolean isPermissionGranted) {
                        if (isPermissionGranted) {
                            // Runs only after the permission dialog returns, using the activity
                            // captured when the call was made.
                            pickMediaData(jlbMediaType, jlbMaxNumber, 180, activity);
                        } else {
                            // On denial the user sees an error toast, and JavaScript receives
                            // E_FAILED_TO_SHOW_PICKER.
                            new PtmToaster(activity).errorToast(R.string.read_or_write_not_available);
                            // Another path may already have cleared the stored promise, so it is
                            // checked before rejecting.
                            if (mPickerPromise != null) {
                                mPickerPromise.reject(E_FAILED_TO_SHOW_PICKER, "Permission denied");
                                mPickerPromise = null;
                            }
                        }
                    }
                });
            } else {
                // Permission requests go through RNBaseActivity, so any other activity type cannot
                // open the picker and the stored promise is rejected at once.
                mPickerPromise.reject(E_FAILED_TO_SHOW_PICKER, "Activity is not supported");
                mPickerPromise = null;
            }
        }
    }

    /**
     * react native 处理会调此方法
     * jlb_media_type:string,jlb_max_number::int ,maxDuration 最大时长
     * <p>
     * 选几个多媒体文件，多选
     *
     * @param jlbMediaType 类型，见常量 RN_PICTURE,RN_VIDEO
     * @param jlbMaxNumber 最大个数
     * @param promise      RAN　承诺对象
     */
    @ReactMethod
    public void mediaPickerCallBackWithVideoDuration(final String jlbMediaType, final int jlbMaxNumber, final int maxDuration, Promise promise) {
        final Activity activity = getCurrentActivity();
        String[] array = new String[]{Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        if (activity == null) {
            promise.reject(E_ACTIVITY_DOES_NOT_EXIST, "Activity doesn't exist");
        } else {
            // Set before the permission request so that the permission callback and the later
            // album result both find it.
            mPickerPromise = promise;
            if (activity instanceof RNBaseActivity) {
                final RNBaseActivity baseActivity = (RNBaseActivity) activity;
                baseActivity.requestRuntimePermissions(array, new PermissionCallback() {
                    @Override
                    public void onPermissionRequestResults(int requestCode, String[] permissions, int[] grantResults, boolean isPermissionGranted) {
                        if (isPermissionGranted) {
                            // maxDuration from JavaScript becomes pickMediaData's videoDuration
                            // without any change.
                            pickMediaData(jlbMediaType, jlbMaxNumber, maxDuration, activity);
                        } else {
                            new PtmToaster(activity).errorToast(R.string.read_or_write_not_available);
                            if (mPickerPromise != null) {
                                mPickerPromise.reject(E_FAILED_TO_SHOW_PICKER, "Permission denied");
                                mPickerPromise = null;
                            }
                        }
                    }
                });
            } else {
                mPickerPromise.reject(E_FAILED_TO_SHOW_PICKER, "Activity is not supported");
                mPickerPromise = null;
            }
        }
    }

    public void showProgress() {
        showProgress("");
    }

    /**
     * Builds the dialog against the current activity only when none exists; later calls reuse it
     * even if the current activity has changed since.
     */
    public void showProgress(CharSequence text) {
        if (mProgressDialog == null)
            mProgressDialog = new ProgressHelper(getCurrentActivity());
        // The dialog is not cancelable, so it stays up until hideProgress runs. Every path that
        // shows it has to reach hideProgress.
        mProgressDialog.showProgress(text, false/* cancelable */);
    }

    public void hideProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.hideProgress();
        }
        // Set to null even when it was already null, so the next showProgress starts from a fresh
        // dialog.
        mProgressDialog = null;
    }

    @Override
    @Nonnull
    public String getName() {
        // JavaScript reaches this module through NativeModules under this name.
        return "JLBClassPresenceAndToadyWorkModule";
    }

    /**
     * Opens AlbumActivity under REQUEST_CHOOSE_MEDIAS with options chosen from mediaType, and the
     * picks arrive later through mActivityEventListener. The caller must set mPickerPromise first,
     * because every failure branch here rejects it.
     */
    private void pickMediaData(String mediaType, final int maxNumber, final int videoDuration, final Activity activity) {

        // Reloaded on every pick, so processMediasFromAlbum always sees the default crop options
        // for the current pick.
        mParams = PickerConfig.defaultConfig();

        // The all, picture and video branches pass pick mode 2; the mixed branch passes 1.
        final int mediaPickModel = 2;
        // Called with videoDuration before the type is checked, so it takes effect for every
        // branch, including the one that rejects.
        AlbumActivity.setMaxPickCount(videoDuration);
        // Mixed mode passes maxNumber to the picker without any cap.
        if (RN_ALBUM_MODE_MIXED.equals(mediaType)) {
            AlbumActivity.launch(REQUEST_CHOOSE_MEDIAS,
                    activity,
                    AlbumOptions
                            .newPicker()
                            .setMaxCount(maxNumber)
                            .build(),
                    1,
                    true,
                    false);
        } else if (RN_ALBUM_MODE_ALL.equals(mediaType)) {
            try {

                // The picker launch is inside try, so an exception thrown while opening the album
                // rejects the promise instead of reaching the bridge.
                AlbumActivity.launch(
                        REQUEST_CHOOSE_MEDIAS,
                        activity,
                        AlbumOptions.newPicker()
                                .setMaxCount(Math.min(mParams.config.maxCount, mParams.cropState.maxCount))
                                .build(),
                        mediaPickModel,
                        true,
                        false);
            } catch (Exception ex) {
                // Clearing the promise after a failed launch makes mActivityEventListener ignore
                // any result for this pick.
                mPickerPromise.reject(E_FAILED_TO_SHOW_PICKER, ex);
                mPickerPromise = null;
            }
        } else if (RN_ALBUM_MODE_PICTURE.equals(mediaType)) {
            try {
                AlbumActivity.launch(
                        REQUEST_CHOOSE_MEDIAS,
                        activity,
                        new AlbumDefaults(AlbumDefaults.PICK_TYPE_PHOTO, AlbumDefaults.DEFAULT_PICK_MODE,
                                maxNumber <= 0 || maxNumber >= 9 ? 9 : maxNumber, AlbumDefaults.DEFAULT_SPAN_COUNT),
                        mediaPickModel,
                        true,
                        false);
            } catch (Exception ex) {
                mPickerPromise.reject(E_FAILED_TO_SHOW_PICKER, ex);
                mPickerPromise = null;
            }
        } else if (RN_ALBUM_MODE_VIDEO.equals(mediaType)) {
            try {
                AlbumActivity.launch(
                        REQUEST_CHOOSE_MEDIAS,
                        activity,
                        new AlbumDefaults(AlbumDefaults.MEDIA_TYPE_VIDEO, AlbumDefaults.DEFAULT_PICK_MODE, 1, AlbumDefaults.DEFAULT_SPAN_COUNT),
                        mediaPickModel,
                        true,
                        false);
            } catch (Exception ex) {
                mPickerPromise.reject(E_FAILED_TO_SHOW_PICKER, ex);
                mPickerPromise = null;
            }
        } else {
            // Any other type, including null, ends up here, because each comparison calls equals
            // on the constant rather than on mediaType.
            mPickerPromise.reject("can not open album ", "type is illegal");
            mPickerPromise = null;
        }


    }

    private final ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {

        @Override
        public void onActivityResult(Activity activity, final int requestCode, final int resultCode, final Intent intent) {
            // Results are handled only while a picker promise is pending, and only for
            // REQUEST_CHOOSE_MEDIAS. RESULT_OK delivers the picks and RESULT_CANCELED rejects;
            // any other result code leaves the promise pending.
            if (mPickerPromise != null) {
                // The cancel check comes first, so a cancelled pick rejects without reading the
                // intent.
                if (requestCode == REQUEST_CHOOSE_MEDIAS && resultCode == Activity.RESULT_CANCELED) {
                    mPickerPromise.reject(E_PICKER_CANCELLED, "Picker was cancelled");
                    mPickerPromise = null;
                } else if (resultCode == Activity.RESULT_OK) {
                    if (requestCode == REQUEST_CHOOSE_MEDIAS) {
                        // Picks come back through the result intent, and an empty or missing list
                        // rejects with E_NO_IMAGE_DATA_FOUND.
                        ArrayList<PickResult> pickResults = AlbumActivity.getPickResults(intent);
                        if (pickResults != null && pickResults.size() > 0) {
                            // The compression flag comes from the same result intent and is passed
                            // on to FilterProcessor.
                            boolean allowCompressing = AlbumActivity.isAllowCompressing(intent);
                            processMediasFromAlbum(pickResults, allowCompressing);
                        } else {
                            mPickerPromise.reject(E_NO_IMAGE_DATA_FOUND, "No image data found");
                        }

                    }
                }
            }
        }

    };

    /**
     * Runs the picks through the copy and filter steps on mCaller, then resolves mPickerPromise
     * with a JSON string of the form {"data":[{"path":...,"type":...,"duration":...}]}, in the
     * order the last step returns them.
     */
    private void processMediasFromAlbum(final ArrayList<PickResult> pickResults, boolean allowCompressing) {


        // Order matters: each step receives the previous step's output, so the filter sees the
        // copies. The filter also gets the album's allowCompressing flag and the crop options.
        final List<MediaProcessor> steps = Arrays.asList(
                new FileCopyProcessor(new ProcessingContext(), mPickerConfig.pathProvider),
                new FilterProcessor(allowCompressing, mPickerConfig.mediaFilter, mParams.config.cropOptions));
        // The progress dialog is shown before the work is submitted and hidden first in the
        // callback, so it closes on both success and failure.
        showProgress();
        mCaller.execute(new Callable<List<PickResult>>() {
            @Override
            public List<PickResult> call() throws Exception {
                return runSteps();
            }

            // Feeds the list through the steps in order. With the two steps above, the filter
            // receives the copier's output, and the filter's output is what JavaScript gets.
            public List<PickResult> runSteps() throws Exception {
                List<PickResult> result = pickResults;
                for (MediaProcessor step : steps) {
                    result = step.process(result);
                }
                return result;
            }
        }, new AsyncCallback<List<PickResult>>() {
            @Override
            public void onComplete(List<PickResult> result, Exception error) {
                hideProgress();
                // An exception thrown by any step arrives here as error and rejects with "data
                // process error".
                if (error != null) {
                    mPickerPromise.reject("data process error", error);
                } else {
                    assert result != null;
                    try {
                        JSONArray jsonArray = new JSONArray();

                        for (PickResult pickResult : result) {
                            JSONObject jsonItem = new JSONObject();
                            // Only path, media type and duration are sent for each item.
                            jsonItem.put("path", pickResult.getPath());
                            jsonItem.put("type", pickResult.getMediaType());
                            jsonItem.put("duration", pickResult.getDuration());
                            jsonArray.put(jsonItem);
                        }
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("data", jsonArray);
                        // Resolved as a string, so the JavaScript side has to parse it before use.
                        mPickerPromise.resolve(jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mPickerPromise.reject("data transform error", e);
                    }
                }

            }
        });

    }

    //处理权限
    private void handlePermissionDenied(String[] permissions, int[] grantResults, int requestCode) {
        String firstDeniedPermission = permissions[0];
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_DENIED) {
                firstDeniedPermission = permissions[i];
                break;
            }
        }
    }

    // ------------------------------------- 导航相关------------------------------------------------//

    /**
     * 关闭当前页面
     */
    @ReactMethod
    public void pop() {
        // Finishes the current activity if there is one; otherwise the call does nothing, and it
        // takes no promise.
        if (getCurrentActivity() != null) {
            getCurrentActivity().finish();
        }
    }


    // ------------------------------------ 组，个人相关----------------------------------------------//


    /**
     * 查询组列表
     */
    @ReactMethod
    public void queryGroupList(final Promise promise) {

        // Lists groups for the current IM token on mCaller and resolves with
        // {"data":[{"groupId","groupName","isDefault"}]}. Any exception, including one from
        // parsing ORG_TAG_ID as a long, rejects with "queryGroupList error ".
        mCaller.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    //组信息
                    ContactBiz2 contactBiz = new ContactBiz2(mContext);
                    List<FriendInfo> groupInfos = contactBiz.listGroups(AccountPrefs.getImToken(mContext));
                    // An extra organisation entry is inserted at index 0, so it comes first in the
                    // result even when the user has no groups of their own.
                    FriendInfo orgGroup = new FriendInfo();
                    // Its id is ContactListLoader.ORG_TAG_ID, the same value that
                    // queryUserListByGroupId checks to list pinned contacts instead of a group's
                    // members.
                    orgGroup.setGroupId(Long.parseLong(ContactListLoader.ORG_TAG_ID));
                    orgGroup.setGroupName(mContext.getString(R.string.user_tag_org));
                    groupInfos.add(0, orgGroup);

                    JSONArray jsonArray = new JSONArray();

                    for (FriendInfo groupInfo : groupInfos) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("groupId", groupInfo.getGroupId());
                        jsonObject.put("groupName", groupInfo.getGroupName());
                        jsonObject.put("isDefault", groupInfo.isDefaultGroup());
                        jsonArray.put(jsonObject);
                    }

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("data", jsonArray);
                    promise.resolve(jsonObject.toString());
                } catch (Exception e) {
                    promise.reject("queryGroupList error ", e);
                }

            }
        });

    }

    /**
     * 根据组ID 查询用户列表
     */
    @ReactMethod
    public void queryUserListByGroupId(final int groupId, final Promise promise) {

        // Loads the contacts for groupId on mCaller, sorts them by a pinyin key and resolves with
        // {"data":[...]}. Each item carries userToken, name, avatar, tagMask, remarkName and
        // groupId.
        mCaller.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<ContactItem> dataList = new ArrayList<>();
                    dataList.clear();
                    ContactBiz2 biz = new ContactBiz2(mContext);
                    String imToken = AccountPrefs.getImToken(mContext);
                    List<SessionExtra> contacts;

                    // groupId is compared to ORG_TAG_ID as a string. A match lists pinned
                    // contacts, which is how the organisation entry added by queryGroupList gets
                    // its members.
                    if (String.valueOf(groupId).equals(ContactListLoader.ORG_TAG_ID)) {
                        //机构分组的用户
                        contacts = biz.listPinnedContacts(imToken);

                    } else {
                        //组的用户
                        contacts = biz.listContactsByGroup(imToken, groupId);
                    }
                    List<ContactItem> tempList = new ArrayList<>();
                    tempList.clear();

                    // Each ContactItem copies the contact's token, name, avatar, tag mask, remark
                    // and group id, and the sort key is then derived from the remark or name.
                    for (SessionExtra contact : contacts) {
                        ContactItem item = new ContactItem(contact.getUserToken(), contact.getUserName(),
                                contact.getAvatar(), contact.getTagMask(), contact.getRemark(), contact.getGroupId());
                        String key;
                        // The sort key falls back from the remark, to the name, to "". A contact with
                        // neither still gets a non-null key.
                        if (!ClickUtils.isBlank(contact.getRemark())) {
                            key = contact.getRemark();
                        } else {
                            key = contact.getUserName();
                        }
                        if (ClickUtils.isBlank(key)) {
                            key = "";
                        }
                        // The key is upper-cased after conversion so that ListItemComparator
                        // sees one letter case.
                        item.setSortKey(com.github.promeg.pinyinhelper.Pinyin.toPinyin(key, "").toUpperCase());
                        tempList.add(item);
                    }

                    // ListItemComparator receives items whose sort keys are all upper-case pinyin
                    // strings, built the same way for every contact.
                    Collections.sort(tempList, new ListItemComparator());

                    JSONArray jsonArray = new JSONArray();

                    for (ContactItem contactItem : tempList) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("userToken", contactItem.getUserToken());
                        jsonObject.put("name", contactItem.getName());
                        jsonObject.put("avatar", contactItem.getAvatar());
                        jsonObject.put("tagMask", contactItem.getTagMask());
                        jsonObject.put("remarkName", contactItem.getRemarkName());
                        jsonObject.put("groupId", contactItem.getGroupId());
                        jsonArray.put(jsonObject);
                    }

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("data", jsonArray);
                    promise.resolve(jsonObject.toString());
                } catch (Exception e) {
                    promise.reject("queryUserListByGroupId error ", e);
                }

            }
        });

    }

    /**
     * Reads gender, nickname and avatar from AccountPrefs on mCaller and resolves with
     * {"data":{"name","avatar","gender"}}.
     */
    @ReactMethod
    public void queryUserInfo(final Promise promise) {
        mCaller.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    //组信息
                    UserInfo userInfo = new UserInfo();
                    userInfo.setGender(AccountPrefs.getGender(mContext));
                    userInfo.setName(AccountPrefs.getNickName(mContext));
                    userInfo.setAvatar(AccountPrefs.getAvatar(mContext));

                    JSONObject userJson = new JSONObject();
                    userJson.put("name", userInfo.getName());
                    userJson.put("avatar", userInfo.getAvatar());
                    userJson.put("gender", userInfo.getGender());

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("data", userJson);
                    promise.resolve(jsonObject.toString());
                } catch (Exception e) {
                    promise.reject("queryUserInfo error ", e);
                }

            }
        });

    }


    /**
     * 读取列表数据后返回当前用户信息
     *
     * @param dataList data要处理的数据
     */
    @ReactMethod
    public void sortList(final ReadableArray dataList, final Promise promise) {

        int size = dataList.size();
        for (int i = 0; i < size; i++) {
            ReadableMap readableMap = dataList.getMap(i);

        }

        mCaller.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    //组信息
                    UserInfo userInfo = new UserInfo();
                    userInfo.setGender(AccountPrefs.getGender(mContext));
                    userInfo.setName(AccountPrefs.getNickName(mContext));
                    userInfo.setAvatar(AccountPrefs.getAvatar(mContext));

                    JSONObject userJson = new JSONObject();
                    userJson.put("name", userInfo.getName());
                    userJson.put("avatar", userInfo.getAvatar());
                    userJson.put("gender", userInfo.getGender());

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("data", userJson);
                    promise.resolve(jsonObject.toString());
                } catch (Exception e) {
                    promise.reject("queryUserInfo error ", e);
                }

            }
        });

    }

    // ----------------------------------文件上传相关----------------------------------------------------///

    /**
     * 文件多媒体上传
     * jlb_media_type:string  (type ：unknown,image,audio,video）
     */
    @ReactMethod
    public void uploadMediaFile(String jlbMediaType, String filePath, final Promise promise) {
        // Dispatches on the type name. "unknown" or an empty path rejects at once, before any
        // upload starts.
        if ("unknown".equals(jlbMediaType) || TextUtils.isEmpty(filePath)) {
            promise.reject("uploadMediaFile error ", "unknown file type or filepath is null ");
            return;
        }
        switch (jlbMediaType) {
            case "image":
                uploadImage(filePath, promise);
                break;
            case "video":
                uploadVideo(filePath, promise);
                break;
            case "audio":
                uploadAudio(filePath, promise);
                break;
            default:
                break;
        }
    }

    /**
     * Uploads the file as MP3 through UploadManager's secondary uploader and resolves with
     * {"data":{"remoteUrl":url}}. The image and video helpers below follow the same pattern with a
     * different create call.
     */
    private void uploadAudio(final String path, final Promise promise) {

        mCaller.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // execute() returns the remote URL directly, not through a callback, so the
                    // call is made inside mCaller.
                    String url = UploadManager.getSecondary(mContext).createMp3(path).execute();
                    JSONObject object = new JSONObject();
                    object.put("remoteUrl", url);
                    JSONObject resultJson = new JSONObject();
                    resultJson.put("data", object);
                    promise.resolve(resultJson.toString());
                } catch (Exception e) {
                    promise.reject("uploadImage error ", e);
                }
            }
        });
    }

    private void uploadImage(final String path, final Promise promise) {
        mCaller.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // JPEG upload, with the same result shape as uploadAudio.
                    String url = UploadManager.getSecondary(mContext).createJpeg(path).execute();
                    JSONObject object = new JSONObject();
                    object.put("remoteUrl", url);
                    JSONObject resultJson = new JSONObject();
                    resultJson.put("data", object);
                    promise.resolve(resultJson.toString());
                } catch (Exception e) {
                    promise.reject("uploadImage error ", e);
                }

            }
        });
    }

    private void uploadVideo(final String path, final Promise promise) {
        mCaller.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // MP4 upload, with the same result shape as uploadAudio.
                    String url = UploadManager.getSecondary(mContext).createMp4(path).execute();
                    JSONObject object = new JSONObject();
                    object.put("remoteUrl", url);
                    JSONObject resultJson = new JSONObject();
                    resultJson.put("data", object);
                    promise.resolve(resultJson.toString());
                } catch (Exception e) {
                    promise.reject("uploadVideo error ", e);
                }

            }
        });
    }


    //===============================语音相关=============================================//
    @ReactMethod
    public void showVoiceInputWindow(ReadableMap respMap, Promise promise) {

        final Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        // The caller's map goes straight to showVoiceWindow, where duration, fileUrl and soundWave
        // are optional keys.
        showVoiceWindow(respMap, promise, activity);
    }

    /**
     * 显示语音录制按钮
     *
     * @param duration 音频的最大时长
     * @param promise  回调
     */
    @ReactMethod
    @Deprecated
    public void showVoiceInputWindowWithDuration(int duration, Promise promise) {
        final Activity activity = getCurrentActivity();


        if (activity == null) {
            return;
        }

        // duration is not read here. An empty map has no fileUrl, so the voice screen opens with
        // no existing recording.
        showVoiceWindow(Arguments.createMap(), promise, activity);
    }


    /**
     * Builds an optional AudioFileBean from respMap and launches TransparentActivity with
     * RnVoiceInputDelegate, and RnVoiceInputCallback settles the promise when that screen returns.
     */
    private void showVoiceWindow(ReadableMap respMap, Promise promise, Activity activity) {
        AudioFileBean fileBean = null;
        if (respMap != null) {
            AudioFileBean audioFileBean = new AudioFileBean();
            if (respMap.hasKey("duration")) {
                audioFileBean.setDuration(respMap.getInt("duration"));
            }
            if (respMap.hasKey("fileUrl")) {
                audioFileBean.setFileUrl(respMap.getString("fileUrl"));
            }
            if (respMap.hasKey("soundWave")) {
                audioFileBean.setSoundWave(respMap.getString("soundWave"));
            }
            // A bean without fileUrl is discarded, so duration or soundWave alone have no effect.
            // {"duration":5} gives no bean, while {"fileUrl":"a.mp3"} keeps one.
            if (audioFileBean.getFileUrl() != null) {
                fileBean = audioFileBean;
            }
        }

        ReactContext reactContext = getReactApplicationContext();
        if (reactContext != null) {
            RnVoiceInputCallback rnVoiceInputCallback = new RnVoiceInputCallback(promise, reactContext);
            // The listener is added before the activity starts, so it is already in place when the
            // result is delivered.
            reactContext.addActivityEventListener(rnVoiceInputCallback);
            // REQ_VOICE_INPUT is the code RnVoiceInputDelegate defines for this screen, and it
            // must stay apart from the request codes above.
            TransparentActivity.start(activity, RnVoiceInputDelegate.REQ_VOICE_INPUT, RnVoiceInputDelegate.bundle(RnVoiceInputDelegate.class, fileBean));
        } else {
            promise.reject("context is null", "ReactContext is null");
        }
    }

    /**
     * 隐藏录制界面
     *
     * @param promise 回调
     */
    @ReactMethod
    @Deprecated
    public void hideVoiceInputWindow(final Promise promise) {

        // Posted to the main looper because the popup belongs to the UI thread. The promise
        // resolves true after mVoiceLayoutWindow is dismissed.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mVoiceLayoutWindow != null) {
                    mVoiceLayoutWindow.dismiss();
                    promise.resolve(true);
                }
            }
        });
    }


    /**
     * Builds a VoiceRecordController popup anchored to attachedAnchor. It resolves the promise
     * with {"data":{"recordingFile","durationInSeconds","soundWave"}} once a recording is saved.
     */
    private void showWindow(final Activity activity, final View attachedAnchor, final int maxDurationInSeconds, final Promise promise) {
        // View.post runs the block on the UI thread once the anchor is attached, which the popup
        // needs in order to anchor to it.
        attachedAnchor.post(new Runnable() {
            @Override
            public void run() {
                VoiceRecordController popupManager = new VoiceRecordController(activity, new VoiceRecordController.RecordingListener() {
                    @Override
                    public void onRecordingStarted2(VoiceRecordController controller) {

                    }

                    @Override
                    public void onRecordingDurationUpdated2(VoiceRecordController controller, long duationMs, long position) {

                    }

                    @Override
                    public void onRecordingFailed2(VoiceRecordController controller, Exception e) {

                    }

                    @Override
                    public void onRecordingFinished2(VoiceRecordController controller, String recordingFile, long durationMs, boolean shouldSendImmediately, boolean cancelRecording) {

                    }

                    @Override
                    public void onRecordingCancelled2(VoiceRecordController controller) {

                    }

                    // Of all the listener events, only a saved recording settles the promise. The
                    // controller is dismissed afterwards even if building the JSON threw.
                    @Override
                    public void onRecordingSaved(VoiceRecordController controller, String recordingFile, final int durationInSeconds, String soundWave, VoiceLayout voiceLayout) {
                        try {
                            JSONObject object = new JSONObject();
                            object.put("recordingFile", recordingFile);
                            object.put("durationInSeconds", durationInSeconds);
                            object.put("soundWave", soundWave);
                            JSONObject resultJson = new JSONObject();
                            resultJson.put("data", object);
                            promise.resolve(resultJson.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        controller.dismiss();
                    }

                }, new VoicePlaybackRecorder(activity, AppDelegateProxy.from(getReactApplicationContext()).getExceptionHandler()), new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {

                    }
                });

                // The popup is as wide as the real display in pixels, and its height is a fixed
                // 250 dp converted to pixels.
                DisplayMetrics metrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
                int width = metrics.widthPixels;
                int height = DensityUtils.dpToPx(250.0F);


                Size windowSize = new Size(width, height);
                popupManager.setFocusable(true);
                popupManager.setDimEnabled(true);
                popupManager.setBackgroundResId(R.drawable.bg_rn_voice_input_layout);
                popupManager.setConfirmButtonTextResId(R.string.confirm);
                popupManager.showPopup(attachedAnchor, windowSize);

                // The maximum duration is set after showPopup, once the controller has a
                // VoiceLayout, and a null layout skips it.
                VoiceLayout voiceLayout = popupManager.getVoiceLayout();
                if (voiceLayout != null) {
                    // 设置最大时长
                    voiceLayout.setMaxRecordingDuration(maxDurationInSeconds);
                }

                // Only an RNBaseActivity keeps the controller as its voice player.
                if (activity instanceof RNBaseActivity) {
                    ((RNBaseActivity) activity).setVoicePlayer(popupManager);
                }
                // Stored so that hideVoiceInputWindow can dismiss this popup later.
                mVoiceLayoutWindow = popupManager;
            }
        });

    }

    /////////////////// save media to local  ///////////////////////

    /**
     * @param jlbMediaType  视频：video ,图片：picture
     * @param remoteMediaId 网络媒体Id
     */
    @ReactMethod
    public void saveMediaFile(String jlbMediaType, String remoteMediaId, Promise promise) {
        // Downloads remoteMediaId into the photo or video directory, imports the file with
        // MediaInserter and resolves with {"data":"success"}.
        Activity activity = getCurrentActivity();
        if (activity == null) return;
        if (RN_VIDEO.equals(jlbMediaType)
                || RN_PICTURE.equals(jlbMediaType)) {
            // An empty id is rejected before any download or progress dialog starts.
            if (TextUtils.isEmpty(remoteMediaId)) {
                promise.reject("saveMediaFile fail", "illegal argument");
            } else {
                try {
                    // The download is called directly rather than through mCaller, so this method
                    // returns only after the file is downloaded and imported.
                    showProgress();
                    MediaDirProvider mediaDirProvider = new MediaPathProvider();
                    // The directory follows the type: "video" goes to getVideoPath, and "picture"
                    // goes to getPhotoPath.
                    String directory = jlbMediaType.equals(RN_VIDEO) ?
                            mediaDirProvider.getVideoPath() :
                            mediaDirProvider.getPhotoPath();

                    DownloadCacheImpl downloadCache = new DownloadCacheImpl(activity);
                    DownloadManager downloadManager = new DownloadManager(downloadCache);
                    String mediaPath = downloadManager.download(remoteMediaId, directory);
                    // The literal "video" equals RN_VIDEO, so the import choice matches the
                    // directory choice above.
                    if (jlbMediaType.equals("video")) {
                        MediaInserter.importVideo(activity, mediaPath);
                    } else {
                        MediaInserter.importImage(activity, mediaPath);
                    }
                    JSONObject object = new JSONObject();
                    object.put("data", "success");
                    promise.resolve(object.toString());
                    hideProgress();
                } catch (Exception ex) {
                    // Any failure, including a download error, rejects with the exception's text,
                    // and the dialog is then hidden.
                    promise.reject("saveMediaFile fail", ex.toString());
                    hideProgress();
                }
            }
        } else {
            promise.reject("saveMediaFile fail", "illegal argument");
        }
    }

    /**
     * 视频本地代理缓存url
     */
    @ReactMethod
    @Deprecated
    public void getVideoCacheUrl(String url, final Promise promise) {
        // Builds an HttpProxyCacheServer with a cache directory on external storage and resolves
        // with {"data":proxyUrl}, a local address through which the remote url can be played while
        // it is cached.
        com.danikula.videocache.HttpProxyCacheServer proxy = new com.danikula.videocache.HttpProxyCacheServer.Builder(getReactApplicationContext())
                .cacheDirectory(new File(Environment.getExternalStorageDirectory() + "/9DOU/VideoCache"))
                .build();
        proxy.registerCacheListener(new com.danikula.videocache.CacheListener() {
            @Override
            public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {
            }
        }, url);
        // Passing false asks for the proxy address rather than a local file address, even when the
        // file is already fully cached.
        String proxyUrl = proxy.getProxyUrl(url, false);
        if (!TextUtils.isEmpty(proxyUrl)) {
            try {
                JSONObject object = new JSONObject();
                object.put("data", proxyUrl);
                promise.resolve(object.toString());
            } catch (JSONException ex) {
                ex.printStackTrace();
                promise.reject(ex);
            }
        } else {
            // An empty proxy URL rejects, and the empty value appears in the message.
            promise.reject("cache url is null", "url:" + proxyUrl);
        }
    }


    @ReactMethod
    @Deprecated
    public void stopAudio(final Promise promise) {
        ActivityTracker.from(getReactApplicationContext()).stop();
    }

    /**
     * 学员列表排序
     */

    @ReactMethod
    public void compareObjList(String learnersJson, String groupId, final Promise promise) {
        // Parses learnersJson, sorts the learners by an upper-case pinyin key of learnerName and
        // resolves with {"data":[...]} carrying avatar, learnerName, childId and learnerId.
        // groupId is not read.
        try {


            List<LearnerItem> listData = new ArrayList<>();
            listData.clear();
            // A string that is not a JSON array throws JSONException, which the catch below turns
            // into a rejection.
            JSONArray jsonArray = new JSONArray(learnersJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                LearnerItem item = new LearnerItem();
                // A missing field defaults to "" or 0, so one incomplete item does not stop the
                // parse. An element that is not an object still throws and rejects.
                item.setAvatar(jsonObj.optString("avatar", ""));
                item.setLearnerName(jsonObj.optString("learnerName", ""));
                item.setChildId(jsonObj.optLong("childId", 0));
                item.setLearnerId(jsonObj.optLong("learnerId", 0));
                // The key is built as in queryUserListByGroupId, but only from the learner name;
                // an empty name gives an empty key.
                item.setSortKey(com.github.promeg.pinyinhelper.Pinyin.toPinyin(item.getLearnerName(), "").toUpperCase());
                listData.add(item);
            }
            // Sorting happens on the calling thread, not through mCaller.
            Collections.sort(listData, new ListItemComparator());


            JSONArray jsonArrays = new JSONArray();

            for (LearnerItem contactItem : listData) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("avatar", contactItem.getAvatar());
                jsonObject.put("learnerName", contactItem.getLearnerName());
                jsonObject.put("childId", contactItem.getChildId());
                jsonObject.put("learnerId", contactItem.getLearnerId());
                jsonArrays.put(jsonObject);
            }

            JSONObject json = new JSONObject();
            json.put("data", jsonArrays);
            promise.resolve(json.toString());
        } catch (Exception e) {

            promise.reject("compareObjList error", e);
        }
    }

    /**
     * 跳转老师好友详情页
     */
    @ReactMethod
    public void pushFriendDetail(String teacherId, Promise promise) {

        // Opens UserProfileFragment for teacherId inside a ShellActivity started from the current
        // activity; a null id does nothing.
        if (teacherId != null) {
            Bundle bundle = UserProfileFragment.newArguments(teacherId);
            ShellActivity.start(new ShellActivity.Config(getCurrentActivity())
                    .setArguments(bundle)
                    .setFragment(UserProfileFragment.class));

        }
    }

    /**
     * 跳转孩子信息详情页
     */
    @ReactMethod
    public void pushChildDetail(String childId, String childName, Promise promise) {
        // childId is parsed with Long.valueOf, so it must be a decimal string such as "42".
        // childName fills the title's format argument.
        if (childId != null) {
            Bundle bundle = ChildInfoFragment.buildArguments(Long.valueOf(childId));
            ShellActivity.start(new ShellActivity.Config(getCurrentActivity())
                    .setArguments(bundle)
                    .setTitle(getCurrentActivity().getString(R.string.child_info_title, childName))
                    .setFragment(ChildInfoFragment.class));
        }
    }

    /**
     * 转发相关页面
     */
    @ReactMethod
    public void relayApplyWithJson(String json, Promise promise) {
        // The raw JSON string is wrapped in AppsMsgPendingToForward and handed to the
        // forward-target chooser, whose title is send_to.
        if (json != null) {
            Bundle bundle = ForwardTargetChooserFragment.newArguments(new AppsMsgPendingToForward(json));
            ShellActivity.start(new ShellActivity.Config(getCurrentActivity())
                    .setTitleRes(R.string.send_to)
                    .setFragment(ForwardTargetChooserFragment.class)
                    .setArguments(bundle));
        }
    }


    /**
     * 原生弹窗
     *
     * @param message 弹窗内容
     */
    @ReactMethod
    public void toast(String message, Promise promise) {
        // Shows message as a native toast, and the promise is rejected when there is no current
        // activity.
        Activity activity = getCurrentActivity();
        if (activity == null) {
            promise.reject("ACTIVITY_DOES_NOT_EXIST", "Activity doesn't exist");
        } else {
            new PtmToaster(activity).toast(message);
        }
    }

    @ReactMethod
    public void submitCommnetOrAdvice(final String content, final Promise promise) {
        // Captured once and reused inside both anonymous classes, for the repository lookup and
        // for the failure toast.
        final Activity activity = this.getCurrentActivity();
        if (activity == null) {
            promise.reject("ACTIVITY_DOES_NOT_EXIST", "Activity doesn't exist");
        } else {
            // Shows progress, posts content through StudyReportRepository on mCaller, and hides
            // progress in the callback before settling the promise.
            showProgress();
            this.mCaller.execute(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // call() delegates to runSubmit, which returns null as a Callable of Void
                    // must.
                    return this.runSubmit();
                }

                Void runSubmit() throws Exception {
                    StudyReportRepository studyReportRepository = StudyReportRepository.getInstance(activity);
                    studyReportRepository.postJsonPayload(content);
                    return null;
                }
            }, new AsyncCallback<Void>() {
                @Override
                public void onComplete(Void result, Exception error) {
                    // Uses the outer instance explicitly because this code sits inside an
                    // anonymous AsyncCallback.
                    ClassPresenceAndToadyWorkModule.this.hideProgress();
                    // On failure, the user sees the exception's message as a toast, and JavaScript
                    // receives a fixed rejection message.
                    if (error != null) {
                        new PtmToaster(activity).toast(error.getMessage());
                        promise.reject("submitCommentOrAdvice fail", "提交失败");
                    } else {
                        promise.resolve("success");
                    }

                }
            });
        }
    }

    /**
     * Reads the comment bar settings from respMap and builds beans for audio, images and star
     * phrases. It then launches TransparentActivity with CommentDelegate under
     * RN_REQUEST_REPLY_BAR, and RnReplyInfoCallback settles the promise.
     */
    @ReactMethod
    public void showCommentToolBar(ReadableMap respMap, Promise promise) {

        final Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        String title = respMap.getString("title");
        String editHint = respMap.getString("editHint");
        String defaultText = respMap.getString("commentText");
        ReadableMap respAudioFileBean = respMap.getMap("audio");
        ReadableArray respMapImageList;
        ReadableArray respStarList;
        boolean permissionControl = false;
        boolean isShowPermission = false;

        AudioFileBean audioFileBean = null;
        // The audio bean follows the same rule as in showVoiceWindow: it is kept only when fileUrl
        // is set.
        if (respAudioFileBean != null) {
            audioFileBean = new AudioFileBean();
            if (respAudioFileBean.hasKey("duration")) {
                audioFileBean.setDuration(respAudioFileBean.getInt("duration"));
            }
            if (respAudioFileBean.hasKey("fileUrl")) {
                audioFileBean.setFileUrl(respAudioFileBean.getString("fileUrl"));
            }
            if (respAudioFileBean.hasKey("soundWave")) {
                audioFileBean.setSoundWave(respAudioFileBean.getString("soundWave"));
            }
            if (audioFileBean.getFileUrl() == null) {
                audioFileBean = null;
            }
        }
        // 图片列表
        respMapImageList = respMap.getArray("imageList");

        ArrayList<RNImageSelectBean> listRnImageSelectBean = new ArrayList<>();

        // Each image entry must carry width, height and url, which are read without hasKey checks.
        if (respMapImageList != null) {
            for (int i = 0; i < respMapImageList.size(); i++) {
                ReadableMap respMapImage = respMapImageList.getMap(i);
                listRnImageSelectBean.add(new RNImageSelectBean(respMapImage.getInt("width"), respMapImage.getInt("height"), respMapImage.getString("url")));
            }
        }
        // 明星评价
        if (respMap.hasKey("starList")) {
            respStarList = respMap.getArray("starList");
        } else {
            respStarList = null;
        }

        ArrayList<PhraseBean> listStar = new ArrayList<>();
        if (respStarList != null) {
            for (int i = 0; i < respStarList.size(); i++) {
                ReadableMap respMapStar = respStarList.getMap(i);
                PhraseBean bean = new PhraseBean();
                // dataId is read as a double and cast to long, which drops any fraction; for
                // example 12.0 becomes 12.
                bean.setPhraseId((long) respMapStar.getDouble("dataId"));
                bean.setPhrase(respMapStar.getString("name"));
                // The integer star count becomes a float score, so 4 becomes 4.0.
                bean.setScore((float) respMapStar.getInt("star"));
                listStar.add(bean);
            }
        }

        // The key must match the JavaScript side letter for letter. When it is absent,
        // permissionControl stays false.
        if (respMap.hasKey("permissionContorl")) {
            permissionControl = respMap.getBoolean("permissionContorl");
        }


        if (respMap.hasKey("isShowPermission")) {
            isShowPermission = respMap.getBoolean("isShowPermission");
        }

        // An absent selectedMenu leaves the default permission as an empty string.
        String defaultPermission = "";
        if (respMap.hasKey("selectedMenu")) {
            defaultPermission = respMap.getString("selectedMenu");
        }

        //所有menu
        ReadableArray menu = respMap.getArray("iconMenu");
        // Every iconMenu entry is read as a string and passed on in its original order.
        ArrayList<String> allMenu = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            allMenu.add(menu.getString(i));
        }


        ReactContext reactContext = getReactApplicationContext();
        // The listener is registered before the screen starts, so it is in place when the reply
        // result comes back.
        reactContext.addActivityEventListener(new RnReplyInfoCallback(promise));
        TransparentActivity.start(activity,
                RN_REQUEST_REPLY_BAR,
                CommentDelegate.bundle(CommentDelegate.class,
                        title, editHint, defaultText, audioFileBean,
                        listRnImageSelectBean, allMenu, listStar, permissionControl, isShowPermission, defaultPermission));
    }


    /**
     * 显示快速回复的底部按钮
     *
     * @param promise 回调
     */
    @ReactMethod
    public void showQuickReplyBar(Promise promise) {
        // Follows the same pattern as showVoiceWindow: RnQuickReplyCallback is registered before
        // QuickReplyDelegate is launched under RN_REQUEST_QUICK_REPLY.
        final Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        ReactContext reactContext = getReactApplicationContext();
        if (reactContext != null) {
            RnQuickReplyCallback rnQuickReplyCallback = new RnQuickReplyCallback(promise, reactContext);
            reactContext.addActivityEventListener(rnQuickReplyCallback);
            TransparentActivity.start(activity, RN_REQUEST_QUICK_REPLY, QuickReplyDelegate.bundle(QuickReplyDelegate.class));
        } else {
            promise.reject("context is null", "ReactContext is null");
        }
    }

    @ReactMethod
    public void getAudioPlayMode(Promise promise) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            promise.reject(new Exception("Activity detached"));
            return;
        }
        // Resolves with a native map rather than a JSON string: {"audioPlayMode":mode}.
        WritableMap respMap = Arguments.createMap();
        // A mode that was never stored reads as 1.
        int mode = PreferenceHelper.getInstance(activity).getInt("key_audio_play_mode", 1);
        respMap.putInt(RN_AUDIO_PLAY_MODE, mode);
        promise.resolve(respMap);
    }

    @ReactMethod
    public void setAudioPlayMode(int mode, Promise promise) {
        Activity activity = getCurrentActivity();


        if (activity == null) {
            promise.reject(new Exception("Activity detached"));
            return;
        }

        // Only 2 selects speaker mode. Any other value, such as 0 or 3, stores 1 and switches to
        // the earpiece, so after this call getAudioPlayMode returns 1 or 2.
        if (mode == 2) {
            PreferenceHelper.getInstance(activity).putInt("key_audio_play_mode", 2);
            ActivityTracker.useSpeakerMode(activity);

        } else {
            PreferenceHelper.getInstance(activity).putInt("key_audio_play_mode", 1);
            ActivityTracker.useEarpieceMode(activity);
        }

        WritableMap resultMap = Arguments.createMap();
        resultMap.putBoolean("success", true);
        promise.resolve(resultMap);
    }


    /**
     * Builds DoodleParams for each list entry whose size parses, then opens DoodleMainFragment at
     * index in a ShellActivity for result, and RnDoodleCallback settles the promise.
     */
    @ReactMethod
    public void showImageDoodle(ReadableMap respMap, Promise promise) {
        final Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }

        int index = respMap.getInt("index");
        ArrayList<DoodleParams> images = new ArrayList<>();

        ReadableArray array = respMap.getArray("list");
        if (array != null) {

            SizeParser sizeParser = new SizeParser();
            for (int i = 0; i < array.size(); i++) {
                ReadableMap map = array.getMap(i);
                DoodleParams param = new DoodleParams();
                String url = map.getString("url");

                try {
                    // The size is parsed from the URL string itself.
                    Size size = sizeParser.parseSize(url);

                    // A negative width is replaced by a fixed 720 by 1280 size; for example, a
                    // parsed width of -1 gives width 720 and height 1280.
                    if (size.getWidth() < 0) {
                        size = new Size(720, 1280);
                    }
                    param.url = url;
                    param.width = size.getWidth();
                    param.height = size.getHeight();
                    images.add(param);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        ReactContext reactContext = getReactApplicationContext();
        final RnDoodleCallback listener = new RnDoodleCallback(promise, reactContext);
        // Registered before startForResult, so the listener is in place for the
        // DOODLE_IMAGE_REQUEST_CODE result.
        reactContext.addActivityEventListener(listener);
        Bundle arguments = DoodleMainFragment.newArguments(images, index);
        Class<DoodleMainFragment> fragmentClass = DoodleMainFragment.class;

        ShellActivity.startForResult(
                DOODLE_IMAGE_REQUEST_CODE,
                new ShellActivity.Config(activity)
                        .setFragment(fragmentClass)
                        .transparentStatusBarFlag()
                        .hideTitleBarFlag()
                        .setArguments(arguments));

    }

}
