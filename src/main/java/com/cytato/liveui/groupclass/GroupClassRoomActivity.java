/*
 * Runs the group class screen. It reads the class join info, finds the student's group through
 * DividerGroupCache, and then builds the presenter, the document fragment, the click listeners and
 * the permission requests. Control runs joinGroup → enterGroup → requestPermissions →
 * onPermissionResult, which calls roomPresenter.initRoom; after that the presenter drives the
 * screen through the GroupClassEventListener callbacks (class start and end, sign-in, dice, timer,
 * responder, stream and screen-share changes). Boolean fields hold the camera and audio choices,
 * the full-screen and title state, and the teacher video state; refreshTeacherState folds the
 * teacher state into one overlay. One Handler runs the delayed UI tasks, and onDestroy removes
 * them.
 */
package com.cytato.liveui.groupclass;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.tbruyelle.rxpermissions2.Permission;
import com.cytato.chat.ui.ChatView;
import com.cytato.commonutils.toast.ToastUtils;
import com.cytato.commonutils.webview.WcrWebView;
import com.cytato.livecore.LiveConfig;
import com.cytato.livecore.chatconfig.ChatConfigFactory;
import com.cytato.livecore.room.RoomView;
import com.cytato.livecore.model.ClassStatus;
import com.cytato.livecore.model.DividerGroupInfo;
import com.cytato.livecore.model.MsTeacherRtmpBean;
import com.cytato.livecore.model.WcrClassJoinInfo;
import com.cytato.livecore.model.WcrUser;
import com.cytato.livecore.report.ReportManager;
import com.cytato.livecore.viewmodel.DividerGroupCache;
import com.cytato.liveui.LiveUiResources;
import com.cytato.liveui.R;
import com.cytato.liveui.launcher.PhotoPicker;
import com.cytato.liveui.base.AbstractAppActivity;
import com.cytato.liveui.bean.ExitRoomInfo;
import com.cytato.liveui.event.LiveEventManager;
import com.cytato.liveui.permission.PermissionChecker;
import com.cytato.liveui.util.ScreenUtils;
import com.cytato.liveui.groupclass.widget.GroupHandUpView;
import com.cytato.liveui.groupclass.widget.GroupStudentVideoWindow;
import com.cytato.liveui.groupclass.widget.GroupTopWindowArea;
import com.cytato.liveui.groupclass.widget.JoinGroupDialogs;
import com.cytato.liveui.interaction.InteractionWebView;
import com.cytato.liveui.one2one.document.DocumentFragment;
import com.cytato.liveui.ui.dialog.ChatInputDialog;
import com.cytato.liveui.ui.dialog.GroupClassSettingDialog;
import com.cytato.liveui.ui.dialog.PopOkCancelFragmentDialog;
import com.cytato.liveui.ui.dialog.PopTipFragmentDialog;
import com.cytato.liveui.ui.dialog.ToSignInFragmentDialog;
import com.cytato.liveui.view.ClassTitleBar;
import com.cytato.liveui.view.DiceView;
import com.cytato.liveui.view.GroupClassOnlineTestView;
import com.cytato.liveui.view.HelpView;
import com.cytato.liveui.view.NewDragViewLimit;
import com.cytato.liveui.view.ResponderView;
import com.cytato.liveui.view.TimerView;
import com.cytato.msgchannel.model.MessageResult;
import com.zhihu.matisse.Matisse;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @describe 分组课场景页面
 */
public class GroupClassRoomActivity extends AbstractAppActivity
        implements GroupClassContract.GroupClassEventListener, ChatInputDialog.ChatDialogListener {

    private final String TAG = GroupClassRoomActivity.class.getSimpleName();
    /**
     * Unread chat counts above this value are shown as "..." instead of a number in showChatCount.
     */
    private final int unreadLimit = 99;

    @BindView(LiveUiResources.IdRes.edit_text_chat)
    public EditText mChatInputEt;
    @BindView(LiveUiResources.IdRes.text_btn_send)
    public View mChatSendBt;
    @BindView(LiveUiResources.IdRes.input_dialog_take_photo_bt)
    public ImageView mChatTakePhotoBt;
    @BindView(LiveUiResources.IdRes.chat_webview)
    public ChatView mChatView;
    @BindView(LiveUiResources.IdRes.group_class_item_dice)
    public DiceView mDiceView;
    @BindView(LiveUiResources.IdRes.group_class_teacher_moveview_teacher_local_video_area)
    public NewDragViewLimit mDragView;
    @BindView(LiveUiResources.IdRes.group_class_change_stream_service)
    public FrameLayout mFLChangeServiceBg;
    @BindView(LiveUiResources.IdRes.group_class_chat_view_container)
    public FrameLayout mFLChatViewContainer;
    @BindView(LiveUiResources.IdRes.group_class_teacher_fl_teacher_video)
    public FrameLayout mFLTeacherVideo;
    @BindView(LiveUiResources.IdRes.group_class_teacher_fl_teacher_local_video_area)
    public FrameLayout mFLTeacherVideoArea;
    @BindView(LiveUiResources.IdRes.group_class_teacher_fl_moveview_teacher)
    public FrameLayout mFLTeacherVideoParent;
    @BindView(LiveUiResources.IdRes.group_class_go_platform_full_screen_fl)
    public FrameLayout mFullScreenArea;
    @BindView(LiveUiResources.IdRes.group_class_go_platform_stream_container)
    public ViewGroup mGoPlatformContainerRl;
    @BindView(LiveUiResources.IdRes.group_class_hand_up_container_ll)
    public GroupHandUpView mHandUpView;
    @BindView(LiveUiResources.IdRes.group_class_layout_help)
    public HelpView mHelpView;
    @BindView(LiveUiResources.IdRes.group_classt_iv_chat)
    public ImageView mIvChat;
    @BindView(LiveUiResources.IdRes.iv_close)
    public ImageView mIvClose;
    @BindView(LiveUiResources.IdRes.group_class_iv_full_screen_switch)
    public ImageView mIvFullScreenSwitch;
    @BindView(LiveUiResources.IdRes.group_class_iv_ranking)
    public ImageView mIvRanking;
    @BindView(LiveUiResources.IdRes.group_class_full_screen_rtmp_iv)
    public ImageView mIvRtmpBg;
    @BindView(LiveUiResources.IdRes.group_class_iv_teacher_video_show)
    public ImageView mIvShowTeacherVideo;
    @BindView(LiveUiResources.IdRes.group_class_teacher_iv_bg)
    public ImageView mIvTeacherBg;
    @BindView(LiveUiResources.IdRes.group_class_teacher_iv_gone)
    public ImageView mIvTeacherGone;
    @BindView(LiveUiResources.IdRes.group_class_teacher_tv_name)
    public TextView mIvTeacherName;
    @BindView(LiveUiResources.IdRes.group_class_teacher_img_user_offline)
    public ImageView mIvTeacherOffline;
    @BindView(LiveUiResources.IdRes.group_class_container_in)
    public ConstraintLayout mLayoutPPTRootView;
    @BindView(LiveUiResources.IdRes.group_class_online_test_view)
    public GroupClassOnlineTestView mOnlineTestView;
    @BindView(LiveUiResources.IdRes.group_class_ppt_fragment_container)
    public FrameLayout mPPTContainer;
    @BindView(LiveUiResources.IdRes.group_class_responder_tv)
    public ResponderView mResponderTv;
    @BindView(LiveUiResources.IdRes.group_class_container)
    public ViewGroup mRootView;
    @BindView(LiveUiResources.IdRes.group_class_full_screen_rtmp_view)
    public FrameLayout mRtmpView;
    @BindView(LiveUiResources.IdRes.group_class_item_timer)
    public TimerView mTimerView;
    @BindView(LiveUiResources.IdRes.group_class_layout_title)
    public ClassTitleBar mTitleBar;
    @BindView(LiveUiResources.IdRes.group_class_top_window_layout)
    public GroupTopWindowArea mTopWindowAreaRl;
    @BindView(LiveUiResources.IdRes.group_class_tv_chat_message_count)
    public TextView mTvChatMsgCount;
    @BindView(LiveUiResources.IdRes.group_class_teacher_tv_bg)
    public TextView mTvTeacherBg;
    @BindView(LiveUiResources.IdRes.group_class_tv_tip)
    public TextView mTvTip;
    @BindView(LiveUiResources.IdRes.web_view_interaction)
    InteractionWebView mWebViewInteraction;
    @BindView(LiveUiResources.IdRes.group_class_view_interaction_layout_all)
    View mWebViewInteractionParent;
    @BindView(LiveUiResources.IdRes.web_view_rank)
    public WcrWebView mWebViewRank;
    @BindView(LiveUiResources.IdRes.rank_container)
    public ConstraintLayout rankContainer;

    /**
     * Read from the restored Bundle or from the launching intent under the key "joinInfo".
     * enterGroup writes the group id and name into its user, and onClassStarted and onClassEnded
     * overwrite the class state that handleBack checks.
     */
    private WcrClassJoinInfo joinInfo;
    /**
     * Created in enterGroup and set back to null at the end of onDestroy. Before the group is
     * resolved it is null, which is why several callbacks check it first.
     */
    private GroupClassContract.GroupClassView roomPresenter;
    /**
     * Room view taken from the presenter right after the presenter is built. The chat config, the
     * document fragment and the top window area all read it.
     */
    private RoomView liveRoom;
    /**
     * Whether other participants' audio is on. The settings dialog reads it, and it changes only
     * when the dialog reports a different value.
     */
    private boolean otherAudioOpen = true;
    /**
     * The user's requested camera state. It is forced to false when the top window area reports
     * the camera cannot be toggled, and onResume reads it to decide whether to reopen the camera.
     */
    private boolean myCameraOpen = true;
    private boolean myAudioOpen = true;
    /**
     * Set by the top window area. While false, camera changes from the settings dialog are ignored
     * and myCameraOpen stays false.
     */
    private boolean myVideoCanClick = true;
    /**
     * The audio counterpart of myVideoCanClick. While false, microphone changes from the dialog
     * are ignored and myAudioOpen is forced to false.
     */
    private boolean myAudioCanClick = true;
    /**
     * Toggled only by fullScreenSwitch. The title bar listener reads it to decide whether title
     * visibility should also hide the ranking button and the chat icon.
     */
    private boolean fullScreen = false;
    /**
     * The last visibility reported by the title bar. fullScreenSwitch uses it when entering full
     * screen to decide whether the ranking and chat controls go too.
     */
    private boolean titleShown = true;
    /**
     * Set by onTeacherVideoChanged. refreshTeacherState shows the playing state only when both
     * this and classActive are true.
     */
    private boolean playingFlag = true;
    /**
     * Set by onTeacherPlayingChanged and combined with playingFlag in refreshTeacherState. If
     * either is false, the "stoping" overlay is shown.
     */
    private boolean classActive = true;
    /**
     * When true, refreshTeacherState always shows the screen-sharing overlay, whatever the
     * platform and playing flags say.
     */
    private boolean screenSharing = false;

    /**
     * 老师是否上台
     */
    private boolean teacherOnPlatform = false;
    /**
     * Cleared while the chat view reports that the user is banned. It gates the input field, the
     * photo button and the send button, which then toast instead of acting.
     */
    private boolean chatAllowed = true;


    /**
     * 老师状态
     */
    public enum TeacherState {
        /**
         * Each constant picks one overlay in applyTeacherState. playing and defaultstate share the
         * default branch, so both hide the overlay.
         */
        playing,
        stoping,
        ontheplatform,
        screensharing,
        defaultstate
    }

    /**
     * 动态添加学生上台视频窗口
     */
    private Map<String, GroupStudentVideoWindow> studentWindows = new HashMap<>();

    /**
     * Created in enterGroup. bindListeners and onPermissionResult use it, so both must run after
     * it is added.
     */
    private DocumentFragment documentFragment;

    /**
     * 签到相关
     */
    private ToSignInFragmentDialog signInDialog;

    /**
     * Teacher stream id from the latest RTMP response. startRtmpPlayback and stopRtmpPlayback do
     * nothing with the stream while it is empty.
     */
    private String streamId;
    /**
     * Array form of rtmpUrlList handed to the presenter. It is replaced only when a response
     * carries at least one record.
     */
    private String[] rtmpUrls;
    /**
     * Mirror of the chat edit text, kept current by the TextWatcher and returned by
     * getChatMessage. Sending clears it.
     */
    private String chatInputText;
    /**
     * Set in onPause. onResume restores media and requests a time sync only when this is true, so
     * the first resume after creation skips that work.
     */
    private boolean inBackground;
    /**
     * Result of the last room config callback. Media pause and resume in onPause and onResume only
     * run after a successful entry.
     */
    private boolean roomEntered;
    /**
     * The settings dialog currently shown, if any. The top window listener pushes can-click
     * changes to it, and a new instance replaces it on each settings click.
     */
    private GroupClassSettingDialog settingDialog;
    /**
     * Reused buffer that is cleared and refilled with one RTMP address per live record on each
     * teacher RTMP response.
     */
    private ArrayList<String> rtmpUrlList = new ArrayList<>();
    /**
     * True from the moment the sign-in dialog is shown until sign-in succeeds, times out or an
     * unsign report succeeds. onSignInFinished reads it to decide whether to report an unsigned
     * state.
     */
    private boolean signInPending = false;

    /**
     * Unread message count last pushed by the chat view. It is reset to zero when the chat panel
     * opens and on destroy.
     */
    private int unreadCount = 0;
    /**
     * False while full screen with the title hidden. updateChatBadge shows the badge only when
     * this is true and unreadCount is positive.
     */
    private boolean chatBadgeVisible = true;

    /**
     * 获取资源的layout
     *
     * @return layout
     */
    @Override
    public int getInteractionId() {
        // The base class inflates this layout, so every @BindView id above must exist in it.
        return R.layout.liveui_activity_group_class_room;
    }

    /**
     * 全屏显示并保持屏幕常亮
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {


        // The window flags are set before super.onCreate so they are already in place when the
        // base class sets up the content.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
    }

    /**
     * 初始化Activity资源
     *
     * @param bundle Bundle数据
     */
    @Override
    public void onInteractionResult(Bundle bundle) {
        // Restored state takes priority over the intent. A missing join info is reported and the
        // activity finishes; nothing else runs here, and the room setup starts later from
        // onInteractionClosed.
        logWarningText(TAG, "GroupClassRoomActivity is onCreate");
        // Check for activation after abnormal recovery
        if (bundle != null) {
            joinInfo = bundle.getParcelable("joinInfo");
            logWarningText(TAG, "GroupClassRoomActivity onCreate savedInstanceState is not null!");
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                Bundle bundle2 = intent.getExtras();
                if (bundle2 != null) {
                    joinInfo = bundle2.getParcelable("joinInfo");
                } else {
                    logWarningText(TAG, "GroupClassRoomActivity onCreate Bundle is null!");
                }
            } else {
                logWarningText(TAG, "GroupClassRoomActivity onCreate getIntent() is null!");
            }
            logWarningText(TAG, "GroupClassRoomActivity onCreate savedInstanceState is null!");
        }
        if (null == joinInfo) {
            ReportManager.getInstance().reportError(this, "common", "4", "joininfo is null", "", "");
            logInfoText(TAG, "initData ---> GroupClassRoomActivity joinRoomInfo is null!");
            finish();
        }

    }

    /**
     * After the base class finishes its own closing step, this starts resolving the student's
     * group. All room setup is deferred until then.
     */
    @Override
    public void onInteractionClosed() {
        super.onInteractionClosed();
        joinGroup();
    }

    /**
     * Shared by every delayed task in this class. Callers recreate it when it is null, and
     * onDestroy removes the tasks and drops it.
     */
    private Handler handler = new Handler();
    /**
     * Group from the cache fetch. It is null after a fetch error, and enterGroup then finishes the
     * activity.
     */
    private DividerGroupInfo.GroupBean currentGroup;
    /**
     * Kept so onDestroy can cancel an unfinished group fetch.
     */
    private Disposable groupDisposable;

    /**
     * Checks join info, class info and user, finishing on the first one missing. It then asks the
     * group cache for this room. A cached group enters at once; otherwise a loading dialog is
     * shown and entering is left to that dialog's callback.
     */
    private void joinGroup() {

        if (null == joinInfo) {
            ReportManager.getInstance().reportError(this, "common", "4", "joininfo is null", "", "");
            logInfoText(TAG, "joinGroup ---> GroupClassRoomActivity joinRoomInfo is null!");
            finish();
        } else {
            if (null == joinInfo.getClassInfo()) {
                logInfoText(TAG, "mJoinRoomInfo.getClassInfo() is null!");
                finish();
                return;
            }

            if (null == joinInfo.getUser()) {
                logInfoText(TAG, "mJoinRoomInfo.getUser() is null!");
                finish();
                return;
            }
            // Room id and bearer token together form the cache lookup key. For example, a user
            // token "abc" is sent as "Bearer abc".
            final String room_id = joinInfo.getClassInfo().getRealClassID();
            final String token = "Bearer " + joinInfo.getUser().getUserToken();

            final DividerGroupCache groupCache = DividerGroupCache.getInstance();

            // Checked before fetching and captured as final. Both the dialog callback and the
            // observer then branch on this single value.
            final boolean exist = groupCache.hasGroup(room_id, token);

            if (!exist) {
                // The loading dialog appears only for a group not yet cached. Its callback calls
                // enterGroup(false), which also shows the success dialog.
                JoinGroupDialogs.showLoadingDialog(this, dialog -> onGroupDialogConfirm(exist, dialog));
            }

            groupCache.fetchGroup(room_id, token).subscribe(new Observer<DividerGroupInfo.GroupBean>() {
                @Override
                public void onSubscribe(Disposable d) {
                    // The subscription is stored so onDestroy can dispose of it if the activity
                    // closes mid-fetch.
                    groupDisposable = d;
                }

                @Override
                public void onNext(DividerGroupInfo.GroupBean group_id) {
                    handleGroup(group_id);
                }

                // For an uncached group, this stores the result and schedules closing the loading
                // dialog one second later. For a cached group, it enters the room directly.
                private void handleGroup(DividerGroupInfo.GroupBean group_id) {

                    currentGroup = group_id;

                    if (!exist) {

                        // The handler may have been cleared in onDestroy, so it is recreated
                        // before posting.
                        if (handler == null) {
                            handler = new Handler();
                        }
                        handler.postDelayed(dismissDialogTask, 1_000L);
                    } else {
                        enterGroup(exist);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // A failed fetch is handled like a fetch that returned no group. currentGroup
                    // becomes null, and the next enterGroup call finishes the activity.
                    handleGroup(null);
                }

                @Override
                public void onComplete() {
                }
            });
        }
    }

    /**
     * The dialog argument is not used; only the cached/uncached flag matters for entering.
     */
    private void onGroupDialogConfirm(boolean exist, DialogInterface dialog) {
        enterGroup(exist);
    }

    /**
     * Held in a field so onDestroy can remove it from the handler before it runs.
     */
    private Runnable dismissDialogTask = () -> dismissGroupDialog();

    private static void dismissGroupDialog() {
        JoinGroupDialogs.dismissLoadingDialog();
    }

    /**
     * Needs currentGroup. It writes the group into the user, wires the top window area, builds the
     * presenter, adds the document fragment and binds listeners, then requests permissions, which
     * in turn start the room.
     */
    private void enterGroup(boolean exist) {
        if (null == currentGroup) {
            logInfoText(TAG, "GroupClassRoomActivity get groupInfo is null!");
            finish();
        } else {


            // 给一下用户提示
            if (!exist) {
                // Compares the current time in whole seconds with the estimated start. For
                // example, 90_500 ms gives 90 s, so a start time of 60 counts as started and 120
                // does not.
                boolean started = System.currentTimeMillis() / 1000 > joinInfo.getClassInfo().getEstimatedStartTime();
                JoinGroupDialogs.showSuccessDialog(this, started, currentGroup, dialog -> showGreetingTip(dialog));
            }
            logWarningText(TAG, "GroupClassRoomActivity get groupInfo is --> " + currentGroup);
            // 设置 group
            joinInfo.getUser().setGroup_id(currentGroup.getGroup_id());
            joinInfo.getUser().setGroup_name(currentGroup.getGroup_name());

            mTopWindowAreaRl.initRoom();
            mTopWindowAreaRl.setListener(new GroupTopWindowArea.GroupTopWindowListener() {

                @Override
                public void onCameraOpenChanged(boolean openCamera) {
                    // The top window area reports whether the camera can be used. The same value
                    // sets both the can-click flag and the open state, and is passed on to an open
                    // settings dialog.
                    logWarningText(TAG, "onVideoOpen is " + openCamera);
                    myVideoCanClick = openCamera;
                    myCameraOpen = myVideoCanClick;
                    if (settingDialog != null) {
                        settingDialog.setMyVideoCanClick(myVideoCanClick);
                    }
                }

                @Override
                public void onAudioOpenChanged(boolean open) {
                    // Same as the camera case: the reported value sets both the audio can-click
                    // flag and the open state.
                    logWarningText(TAG, "onAudioOpen is " + open);
                    myAudioCanClick = open;
                    myAudioOpen = myAudioCanClick;
                    if (settingDialog != null) {
                        settingDialog.setMyAudioCanClick(myAudioCanClick);
                    }
                }


                @Override
                public void onVideoPlatformPosChanged(String streamId, GroupStudentVideoWindow view, float widthPct, float heightPct,
                                                      float xPct, float yPct, boolean mine) {
                    // Forwards the reported placement, as fractions of the platform container, to
                    // placeStudentWindow.
                    placeStudentWindow(streamId, view, widthPct, heightPct, xPct, yPct, mine);

                }

                @Override
                public void onVideoToPreview(String streamId, GroupStudentVideoWindow view) {
                    removeStudentWindow(streamId, view);

                }

                @Override
                public void onFullScreenChanged(GroupStudentVideoWindow view, boolean full) {
                    toggleFullScreenWindow(view, full);
                }
            });
            // The presenter takes this activity as its event listener. From here on, presenter
            // callbacks may arrive on the methods below.
            roomPresenter = new GroupClassRoomPresenter(this, joinInfo);

            liveRoom = roomPresenter.getRoomView();

            boolean classBegin = joinInfo.getClassInfo().getClassState() == ClassStatus.CLASS_ONGOING;

            mTitleBar.setJoinInfo(joinInfo);
            mHelpView.setClassInfo(joinInfo);
            mIvTeacherName.setText(joinInfo.getClassInfo().getTeacherName());
            documentFragment = DocumentFragment.newInstanceAuthorized(joinInfo, false);
            addFragment(R.id.group_class_ppt_fragment_container,
                    documentFragment);
            // Runs after documentFragment exists, because it sets the fragment's click listener.
            bindListeners();
            // The permission result callback starts the room, so room initialization waits until
            // the user answers the permission prompt.
            requestPermissions();

            if (handler == null) {
                handler = new Handler();
            }
            // Positioning is delayed 300 ms because adjustDragView reads view positions and
            // widths, which have values only after layout.
            handler.postDelayed(teacherAreaTask, 300L);
        }
    }

    /**
     * Shows a greeting only while the class is still in preparation. Inner sequence id 1 gets the
     * first-to-arrive message; any other id gets a welcome naming the group. In other states the
     * tip is null, and showTip ignores it.
     */
    private void showGreetingTip(DialogInterface dialog) {

        ClassStatus state = joinInfo.getClassInfo().getClassState();

        String classIntro = null;

        if (state == ClassStatus.CLASS_PREPARE) {
            int groupOrder = currentGroup.getInner_seq_id();
            if (groupOrder == 1) {
                classIntro = "真棒！成为第一个进入教室的组员";
            } else {
                classIntro = "欢迎来到" + currentGroup.getGroup_name() + "组，快给组员打个招呼吧";
            }
        }
        showTip(classIntro);

    }

    /**
     * Moves the teacher drag window into place and then shows the teacher video area. It is
     * removed in onDestroy if still pending.
     */
    Runnable teacherAreaTask = new Runnable() {
        @Override
        public void run() {
            adjustDragView();
            if (mFLTeacherVideoArea != null) {
                showView(mFLTeacherVideoArea);
            }
        }
    };

    /**
     * Puts the drag window at the top right of the PPT area, mirroring the PPT's left inset. For
     * example, screen width 1920, PPT x 120 and parent width 400 give x = 1400, with y equal to
     * the PPT's y.
     */
    private void adjustDragView() {
        if (mLayoutPPTRootView == null || mDragView == null || mFLTeacherVideoParent == null) {
            return;
        }
        float PPTX = mLayoutPPTRootView.getX();
        float PPTY = mLayoutPPTRootView.getY();
        int width = mFLTeacherVideoParent.getWidth();
        int screenWidth = ScreenUtils.getScreenWidth(this);
        mDragView.setX(screenWidth - PPTX - width);
        mDragView.setY(PPTY);
    }

    /**
     * Hides the tip text. The view check covers the case where views are gone by the time it runs.
     */
    private Runnable hideTipTask = new Runnable() {
        @Override
        public void run() {
            if (mTvTip != null) {
                mTvTip.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Null or empty tips are ignored. A pending hide is removed first, so each new tip gets its
     * full two seconds: a tip shown 1.5 s after the last one is still visible 2 s later.
     */
    private void showTip(String tip) {
        if (TextUtils.isEmpty(tip)) {
            return;
        }
        mTvTip.setVisibility(View.VISIBLE);
        mTvTip.setText(tip);
        if (handler == null) {
            handler = new Handler();
        }
        handler.removeCallbacks(hideTipTask);
        handler.postDelayed(hideTipTask, 2_000L);

    }

    /**
     * 设置监听：包括聊天弹窗监听和老师布局隐藏显示按钮的监听
     */
    private void bindListeners() {

        // Click handlers are attached in code through method references; only the teacher area and
        // full-screen buttons use @OnClick.
        mIvRanking.setOnClickListener(this::onRankClick);
        rankContainer.setOnClickListener(this::onRankContainerClick);

        documentFragment.setDocClickListener(this::onPptTap);
        mRootView.setOnClickListener(this::onRootClick);
        mResponderTv.setOnClickListener(this::onResponderClick);
        mIvClose.setOnClickListener(this::onCloseClick);
        mIvChat.setOnClickListener(this::onChatIconClick);
        mChatInputEt.setOnClickListener(this::onChatInputClick);
        mChatTakePhotoBt.setOnClickListener(this::onTakePhotoClick);
        mChatSendBt.setOnClickListener(this::onSendClick);

        // Keeps chatInputText equal to the field's text after each change, so getChatMessage
        // returns the current draft.
        mChatInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                chatInputText = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        if (mChatView != null) {
            mChatView.setListener(new ChatView.SimpleListener() {

                @Override
                public void loginStateChanged(int loginState) {
                    super.loginStateChanged(loginState);
                    logWarningText(TAG, "loginStateChanged == " + loginState);
                }

                @Override
                public void unspeakState(boolean isBanUser) {
                    super.unspeakState(isBanUser);
                    // A ban disables chatting through chatAllowed and swaps the input hint.
                    // Lifting the ban restores the default hint from resources.
                    chatAllowed = !isBanUser;
                    if (isBanUser) {
                        if (mChatInputEt != null) {
                            mChatInputEt.setHint("禁言中，等待教师解除禁言");
                        }
                    } else {
                        if (mChatInputEt != null) {
                            mChatInputEt.setHint(getResources().getString(
                                    R.string.liveui_btn_send_message_edit_text_hint));
                        }
                    }
                }
            });
        }

        mTitleBar.setListener(new ClassTitleBar.SimpleListener() {
            @Override
            public void onBackClick(View v) {
                logWarningText(TAG, "The user clicks back");
                handleBack();
            }

            @Override
            public void onTitleShowHidden(boolean isShow) {
                super.onTitleShowHidden(isShow);
                titleShown = isShow;
                // Title visibility controls the ranking button and the chat icon and badge only in
                // full screen. Outside full screen they stay shown.
                if (fullScreen) {
                    if (isShow) {
                        showView(mIvRanking);
                        setChatBadgeVisible(true);
                        updateChatBadge();
                    } else {
                        goneView(mIvRanking);
                        setChatBadgeVisible(false);
                        updateChatBadge();
                    }
                }
            }

            @Override
            public void onRefresh() {
                super.onRefresh();
                // A modal confirmation comes first; refreshRoom receives the user's choice.
                PopOkCancelFragmentDialog tipFragmentDialog = new PopOkCancelFragmentDialog();
                tipFragmentDialog.setResultLister(this::refreshRoom);
                tipFragmentDialog.setHitText("确定刷新教室吗？");
                tipFragmentDialog.setModelDialog(true);
                tipFragmentDialog.show(GroupClassRoomActivity.this, "refreshConfirm");
            }

            // On confirmation it asks the presenter to refresh and resets local state at once:
            // screen share off, timer and dice hidden, hand-up released, chat closed. The
            // "refreshing" tip stays until onRefreshSucceeded or onRefreshFailed dismisses it.
            private void refreshRoom(boolean confirmed) {

                if (confirmed) {
                    // 刷新教室
                    if (roomPresenter != null) {
                        roomPresenter.refreshRoom();
                    }
                    mTopWindowAreaRl.onShareScreen(false);
                    showTipDialog("刷新教室...");
                    onScreenShareChanged(false);
                    mTimerView.setVisibility(View.GONE);
                    mDiceView.reset();
                    mDiceView.setVisibility(View.GONE);
                    releaseHandUpView();
                    hideChatView();

                }
            }

            @Override
            public void onSettingClick(View v) {
                super.onSettingClick(v);
                // Any settings dialog that is still showing is dismissed before a new instance
                // replaces it, so only one is on screen.
                if (settingDialog != null && settingDialog.getDialog() != null
                        && settingDialog.getDialog().isShowing()) {
                    settingDialog.dismissAllowingStateLoss();
                }
                // Every course type except 1 passes true into the dialog.
                boolean isGroupCall = joinInfo.getClassInfo().getCourse_type() != 1;
                settingDialog = GroupClassSettingDialog.newInstance(isGroupCall, new GroupClassSettingDialog.Callback() {

                    @Override
                    public void isOtherAudio(DialogFragment dialogFragment, boolean isOpen) {
                        logWarningText(TAG, "isOtherAudio is " + isOpen);
                        // Only an actual change reaches the top window area, so repeated identical
                        // callbacks do nothing.
                        if (otherAudioOpen != isOpen) {
                            otherAudioOpen = isOpen;
                            mTopWindowAreaRl.setOtherAllAudio(isOpen);
                        }
                    }

                    @Override
                    public void isCameraOpen(DialogFragment dialogFragment, boolean isOpen) {//摄像头开关
                        logWarningText(TAG, "isCameraOpen ---> isOpen" + isOpen + " isCameraOpenMySelf =" + myVideoCanClick);
                        // When the top window area has disabled the camera, the dialog's choice is
                        // ignored and the stored state is forced off.
                        if (myVideoCanClick) {
                            if (myCameraOpen != isOpen) {
                                myCameraOpen = isOpen;
                                mTopWindowAreaRl.setOpenCamera(isOpen, false, true);
                            }
                        } else {
                            myCameraOpen = false;
                        }
                    }

                    @Override
                    public void isAudioOpen(DialogFragment dialogFragment, boolean isOpen) {//麦克风开关
                        logWarningText(TAG, "isAudioOpen ---> isOpen" + isOpen + " isAudioOpenMySelf =" + myAudioCanClick);

                        // Mirrors the camera logic: changes apply only while audio can be toggled,
                        // and only when the value differs.
                        if (myAudioCanClick) {
                            if (myAudioOpen != isOpen) {
                                myAudioOpen = isOpen;
                                mTopWindowAreaRl.setOpenAudio(isOpen, false, false, true);
                            }
                        } else {
                            myAudioOpen = false;
                        }
                    }

                    @Override
                    public void onHelp(DialogFragment dialogFragment) {//帮助
                        if (mHelpView != null) {
                            mHelpView.helpClick();
                        }
                    }

                    @Override
                    public void cameraPermissionOpen(DialogFragment dialogFragment) {
                        requestCameraPermission();
                    }

                    @Override
                    public void audioPermissionOpen(DialogFragment dialogFragment) {
                        requestAudioPermission();

                    }
                });
                // The new dialog starts from the current flags, so it reflects the last known
                // audio and camera state.
                settingDialog.setOtherAudio(otherAudioOpen)
                        .setMyCamera(myCameraOpen)
                        .setMyAudio(myAudioOpen)
                        .initMyVideoCanClick(myVideoCanClick)
                        .initMyAudioCanClick(myAudioCanClick)
                        .show(GroupClassRoomActivity.this, GroupClassSettingDialog.TAG);
            }
        });
    }

    /**
     * Toggles the ranking web view. When opening, it loads the rank URL with the lesson id, the
     * URL-encoded bearer token and a fixed device name. For example, lesson L1 and token abc give
     * RANK_BASE_URL?lessonId=L1&token=Bearer%20abc&deviceName=mobile.
     */
    private void onRankClick(View view) {

        if (null == joinInfo || null == joinInfo.getClassInfo() || null == joinInfo.getUser()) {
            return;
        }

        boolean isShowing = rankContainer.getVisibility() == View.VISIBLE;

        String lessonId = joinInfo.getClassInfo().getRealClassID();

        if (isShowing) {
            goneView(rankContainer);
        } else {

            String url = LiveConfig.RANK_BASE_URL + "?lessonId=" + lessonId;

            String token = Uri.encode("Bearer " + joinInfo.getUser().getUserToken());

            String deviceName = "mobile";

            url += "&token=" + token + "&deviceName=" + deviceName;

            mWebViewRank.loadUrl(url);

            showView(rankContainer);
        }

    }

    /**
     * A tap anywhere on the ranking overlay closes it.
     */
    private void onRankContainerClick(View view) {
        // 拦截点击
        goneView(rankContainer);
    }

    /**
     * A tap on the document toggles the title bars and closes the color panel.
     */
    private void onPptTap() {
        // 检测上下导航栏的显示与隐藏
        mTitleBar.handleTitleVisible();

        documentFragment.hideColorPanel();
    }

    /**
     * Same as a PPT tap, but guards against the document fragment not existing yet.
     */
    private void onRootClick(View view) {
        // 检测上下导航栏的显示与隐藏
        mTitleBar.handleTitleVisible();
        if (this.documentFragment != null) {
            documentFragment.hideColorPanel();
        }

    }

    /**
     * Sends this student's responder answer through the presenter.
     */
    private void onResponderClick(View view) {
        roomPresenter.sendResponderAnswer();
    }

    private void onCloseClick(View view) {
        hideChatView();
    }

    /**
     * Opening the chat panel resets the unread count, hides the badge and marks the chat view
     * open; a second tap closes it through hideChatView.
     */
    private void onChatIconClick(View view) {
        if (mFLChatViewContainer.getVisibility() == View.VISIBLE) {
            hideChatView();
        } else {
            mFLChatViewContainer.setVisibility(View.VISIBLE);
            unreadCount = 0;
            mTvChatMsgCount.setVisibility(View.GONE);
            mChatView.setOpened(true);
        }
    }

    /**
     * While banned, the input only toasts; otherwise the chat input dialog opens.
     */
    private void onChatInputClick(View view) {

        if (chatAllowed) {
            showChatInput();
        } else {
            ToastUtils.show(view.getContext(), "禁言中");
        }

    }

    /**
     * The photo flow asks for storage, then camera, then opens the camera; while banned it only
     * toasts.
     */
    private void onTakePhotoClick(View view) {
        if (chatAllowed) {
            requestStoragePermissionForPhoto();
        } else {
            ToastUtils.show(view.getContext(), "禁言中");
        }
    }

    /**
     * Sends the inline field's text. Empty text only toasts. After sending, both the field and its
     * mirror are cleared so the next draft starts empty.
     */
    private void onSendClick(View view) {

        if (!chatAllowed) {
            ToastUtils.show(view.getContext(), "禁言中");
            return;
        }

        String text = mChatInputEt.getText().toString();

        if (TextUtils.isEmpty(text)) {
            Toast.makeText(this, "发送内容不能为空", Toast.LENGTH_SHORT).show();
        } else {

            mChatView.sendChatMessage(text);
            mChatInputEt.setText("");
            chatInputText = "";
        }
    }

    /**
     * Closing is reported each time, including from the close button, refresh and back handling.
     */
    private void hideChatView() {
        mFLChatViewContainer.setVisibility(View.GONE);
        mChatView.setOpened(false);
        ReportManager.getInstance().reportHideChatView(this);
    }

    /**
     * 进入教室结果
     *
     * @param enterRoomSuccess 是否进入教室成功
     */
    @Override
    public void onRoomConfigResult(boolean enterRoomSuccess) {
        logWarningText(TAG, "enter room result = " + enterRoomSuccess);

        // Saved so onPause and onResume only pause or restore media after a successful entry.
        roomEntered = enterRoomSuccess;

        // These widgets need the presenter and the room, which are ready only after a successful
        // entry. Failure posts a join-failed event and shows a tip instead.
        if (enterRoomSuccess) {
            mOnlineTestView.setData(joinInfo, roomPresenter, this);
            mResponderTv.setJoinInfo(joinInfo);
            mHandUpView.setHandUpTime(roomPresenter.getHandUpKeepTime());
            mHandUpView.setHandUpListener(checked -> reportHandUp(checked));
            mChatView.initChatView(ChatConfigFactory.buildChatConfig(liveRoom.getRoom()));
            mChatView.setMessageCountListener(count -> showChatCount(count));
            LiveEventManager.getInstance().post(LiveEventManager.EventType.JOIN_ROOM_SUCCESS);
            mTopWindowAreaRl.enterRoomSuccess(liveRoom, currentGroup);//进入教室成功
        } else {
            LiveEventManager.getInstance().post(LiveEventManager.EventType.JOIN_ROOM_FAILD);
            PopTipFragmentDialog tipFragmentDialog = new PopTipFragmentDialog();
            tipFragmentDialog.setHitText(getString(
                    R.string.liveui_fc_get_config_failed_text));
            tipFragmentDialog.show(this, "poptip");
        }
    }

    /**
     * Sends this user's hand-up state; the result only matters on failure.
     */
    private void reportHandUp(boolean checked) {
        roomPresenter.sendHandUp(joinInfo.getUser().getUserId(), checked,
                result -> onHandUpResult(result));
    }

    /**
     * A non-zero result code is only logged; the hand-up view is not reverted.
     */
    private void onHandUpResult(MessageResult messageResult) {
        if (messageResult.getCode() != 0) {
            logInfo("send doodle_hand up failed ", new Object[0]);
        }
    }

    /**
     * Counts are ignored while the chat icon is selected. Otherwise the badge shows the number, or
     * "..." above unreadLimit: 99 shows "99" and 150 shows "...".
     */
    private void showChatCount(int count) {
        if (mIvChat == null) {
            return;
        }
        if (mIvChat.isSelected()) {
            return;
        }
        unreadCount = count;
        if (count > unreadLimit) {
            mTvChatMsgCount.setText("...");
        } else {
            mTvChatMsgCount.setText(String.valueOf(count));
        }
        updateChatBadge();
    }

    @Override
    public void onRefreshSucceeded() {
        dismissTipDialog();
    }

    @Override
    public void onRefreshFailed() {
        dismissTipDialog();
        toast("刷新失败");
    }

    /**
     * The badge needs both a positive unread count and badge visibility; either missing hides it.
     */
    private void updateChatBadge() {
        if (unreadCount > 0 && chatBadgeVisible) {
            showView(mTvChatMsgCount);
        } else {
            goneView(mTvChatMsgCount);
        }
    }


    /**
     * 恢复前台
     */
    @Override
    protected void onResume() {
        // Work happens only when returning from a pause. After a successful entry, audio reopens
        // only if the user may and chose to, and then only if the permission is still granted; the
        // camera follows the same rules.
        super.onResume();
        logWarningText(TAG, "GroupClassRoomActivity is onResume");
        if (inBackground) {
            if (roomEntered) {// 进入教室成功以后，
                // 音频
                if (mTopWindowAreaRl != null) {
                    mTopWindowAreaRl.onForeGround();
                    if (myAudioCanClick && myAudioOpen) {
                        mTopWindowAreaRl.setOpenAudio(PermissionChecker.hasAudioPermission(this), false, false, false);
                    } else {
                        mTopWindowAreaRl.setOpenAudio(false, false, false, false);
                    }
                    // 视频
                    if (myVideoCanClick && myCameraOpen) {
                        mTopWindowAreaRl.setOpenCamera(PermissionChecker.hasCameraPermission(this), false, false);
                    } else {
                        mTopWindowAreaRl.setOpenCamera(false, false, false);
                    }
                }
            }
            inBackground = false;

            if (null != roomPresenter) {
                // A time sync is requested after each return from the background.
                roomPresenter.requestTimeSync();
            }
            logWarningText(TAG, "back foreground");
        }
    }

    /**
     * 进入后台
     */
    @Override
    protected void onPause() {
        super.onPause();
        logWarningText(TAG, "GroupClassRoomActivity is onPause");
        // Marked before the room check, so onResume runs its return path even if the room was
        // never entered.
        inBackground = true;
        if (roomEntered) {// 进入教室成功以后，
            if (mTopWindowAreaRl != null) {
                mTopWindowAreaRl.onBackGround();
            }
        }
        logWarningText(TAG, "go to background");
        ReportManager.getInstance().reportAppBackground(this);
    }

    /**
     * 可见状态
     */
    @Override
    public void onStart() {
        super.onStart();
        logWarningText(TAG, "GroupClassRoomActivity is onStart");
    }

    /**
     * 不可见状态
     */
    @Override
    public void onStop() {
        super.onStop();
        logWarningText(TAG, "GroupClassRoomActivity is onStop");
    }

    /**
     * 销毁activity
     */
    @Override
    public void onDestroy() {
        // Teardown order matters here. Playback is stopped and the hand-up is lowered while the
        // presenter still exists, because both call it. The presenter is released after the views,
        // and the exit event is posted before the views are unbound.
        super.onDestroy();
        logWarningText(TAG, "GroupClassRoomActivity is destroy");
        unreadCount = 0;

        // Cancels a group fetch still in flight, so its callbacks cannot reach a destroyed
        // activity.
        if (groupDisposable != null) {
            groupDisposable.dispose();
            groupDisposable = null;
        }

        stopRtmpPlayback();



        // Each pending delayed task is removed and its field cleared before the handler is
        // dropped. A later showTip or joinGroup would create a new handler.
        if (handler != null) {
            if (null != dismissDialogTask) {
                handler.removeCallbacks(dismissDialogTask);
                dismissDialogTask = null;
            }
            if (hideTipTask != null) {
                handler.removeCallbacks(hideTipTask);
                hideTipTask = null;
            }
            if (teacherAreaTask != null) {
                handler.removeCallbacks(teacherAreaTask);
                teacherAreaTask = null;
            }

            handler = null;

        }
        if (mTimerView != null) {
            mTimerView.onDestroy();
        }
        if (mResponderTv != null) {
            mResponderTv.onDestroy();
        }
        // A raised hand is lowered on the server before the presenter is released below.
        releaseHandUp();

        if (mTitleBar != null) {
            mTitleBar.stopTimer();
        }
        if (mHelpView != null) {
            mHelpView.destroy();
        }
        if (mDragView != null) {
            mDragView.destroy();
        }

        if (mTopWindowAreaRl != null) {
            mTopWindowAreaRl.onDestroy();
        }

        if (null != roomPresenter) {
            roomPresenter.release();
        }

        //释放对象
        roomPresenter = null;

        LiveEventManager.getInstance().post(LiveEventManager.EventType.EXIT_ROOM);

        unbinder.unbind();
    }

    /**
     * Used on destroy: lowers a raised hand, then destroys the view. releaseHandUpView does the
     * same but calls release, for use during a refresh.
     */
    private void releaseHandUp() {
        if (mHandUpView != null) {
            if (mHandUpView.isHandUp()) {
                roomPresenter.sendHandUp(joinInfo.getUser().getUserId(), false, null);
            }
            mHandUpView.destroy();
        }
    }

    private void releaseHandUpView() {
        if (mHandUpView != null) {
            if (mHandUpView.isHandUp()) {
                roomPresenter.sendHandUp(joinInfo.getUser().getUserId(), false, null);
            }
            mHandUpView.release();
        }
    }

    /**
     * 当前Activity物理返回键监听
     */
    @Override
    public void onBackPressed() {
        logWarningText(TAG, "The user clicks the physical back key");
        handleBack();
    }

    /**
     * Back is handled in order: the chat view may consume it, then an open help view is closed,
     * and only then does the class state decide between confirming and finishing.
     */
    private void handleBack() {
        if (mChatView.onBackForward()) {
            return;
        }
        if (mHelpView.helpViewOpen()) {
            mHelpView.close();
            return;
        }
        // Only an ongoing class asks for confirmation. onClassStarted sets this state and
        // onClassEnded moves it to over.
        if (joinInfo.getClassInfo().getClassState() == ClassStatus.CLASS_ONGOING) { // 上课状态///Currently in class
            PopOkCancelFragmentDialog exitTipFragmentDialog = new PopOkCancelFragmentDialog();
            exitTipFragmentDialog.setResultLister(this::onExitConfirmed);
            exitTipFragmentDialog.setHitText(
                    getString(R.string.liveui_fc_sure_to_leave_text));
            exitTipFragmentDialog.setModelDialog(true);
            if (!exitTipFragmentDialog.isVisible()) {
                exitTipFragmentDialog.show(GroupClassRoomActivity.this, "EditNameDialog");
            }
        } else {
            logWarningText(TAG, "exitClassRoomTip ---> Drop out of the classroom");
            finish();
        }
    }

    /**
     * A confirmed exit is reported as a leave before finishing; cancelling does nothing.
     */
    private void onExitConfirmed(boolean confirmed) {
        if (confirmed) { // 确认退出
            logWarningText(TAG, "exitClassRoomTip ---> User active exit");
            // 上报离开教室
            ReportManager.getInstance().reportLeave(GroupClassRoomActivity.this);
            finish();
        }
    }


    /**
     * 请求权限
     */
    @SuppressLint("CheckResult")
    public void requestPermissions() {
        // Storage, camera and microphone are requested together at room entry.
        String[] permissions = new String[]{//权限范围
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO
        };

        // requestEachCombined emits one combined result, so onPermissionResult runs once for the
        // whole set.
        rxPermissions.requestEachCombined(permissions).subscribe(this::onPermissionResult);
    }

    /**
     * On any denial it toasts and tells the top window area which of camera and microphone are
     * missing. Whether or not permissions were granted, it then initializes the room and binds the
     * document fragment to it.
     */
    private void onPermissionResult(Permission permission) throws Exception {
        if (!permission.granted) {
            Toast.makeText(this, "请在设置中打开相应权限", Toast.LENGTH_SHORT).show();
            if (!rxPermissions.isGranted(Manifest.permission.CAMERA)) {
                mTopWindowAreaRl.cameraPermissionNorGrand();
                logWarningText(TAG, "no camera permission");
            }

            if (!rxPermissions.isGranted(Manifest.permission.RECORD_AUDIO)) {
                mTopWindowAreaRl.audioPermissionNotGrand();
                logWarningText(TAG, "no audio permission");
            }

            if (!rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                logWarningText(TAG, "no WRITE_EXTERNAL_STORAGE permission");
            }
        }
        roomPresenter.initRoom();
        documentFragment.bindRoom(liveRoom);
    }

    @Override
    public void onCloudConfigFailed() {
        // Shows the config-failed tip; the activity stays open.
        PopTipFragmentDialog tipFragmentDialog = new PopTipFragmentDialog();
        tipFragmentDialog.setHitText(getString(R.string.liveui_fc_get_config_failed_text));
        if (!tipFragmentDialog.isVisible()) {
            tipFragmentDialog.show(GroupClassRoomActivity.this, "poptip");
        }
    }

    /**
     * 强制退出
     */
    @Override
    public void onForceExit() {

        logWarningText(TAG, "forceExit ---> User account kicked");
        // 强制退出
        PopTipFragmentDialog tipFragmentDialog = new PopTipFragmentDialog();
        tipFragmentDialog.setConfirmListener(this::onForceExitConfirmed);
        // The dialog cannot be cancelled, so the only way out is its confirm button, which
        // finishes the activity.
        tipFragmentDialog.setCancelable(false);
        tipFragmentDialog.setHitText(getString(R.string.liveui_fc_force_exit_text));
        if (!tipFragmentDialog.isVisible()) {
            tipFragmentDialog.show(GroupClassRoomActivity.this, "forceexit");
        }
    }

    private void onForceExitConfirmed() {
        logWarningText(TAG, "forceExit ---> onUserClickTipButton");
        finish();
    }

    /**
     * 隐藏老师的视频区域
     */
    @OnClick(LiveUiResources.IdRes.group_class_teacher_iv_gone)
    public void goneTeacherArea() {
        // Hides the teacher video. The hint about restoring it is shown only outside full screen.
        goneView(mFLTeacherVideoArea);

        if (!fullScreen) {
            showTip("点击老师头像恢复视频窗口");
        }
    }

    /**
     * 显示老师的视频区域
     */
    @OnClick(LiveUiResources.IdRes.group_class_iv_teacher_video_show)
    public void showTeacherArea() {
        showView(mFLTeacherVideoArea);
        // The drag window is repositioned on every show, since layout may have changed while it
        // was hidden.
        adjustDragView();
    }

    /**
     * 全屏控件点击
     */
    @OnClick(LiveUiResources.IdRes.group_class_iv_full_screen_switch)
    public void fullScreenSwitch() {
        // Entering full screen hides the top window area and the teacher-show button. The ranking
        // and chat controls are hidden only if the title is already hidden. Leaving full screen
        // restores all of them and recomputes the badge.
        fullScreen = !fullScreen;
        if (fullScreen) {
            mIvFullScreenSwitch.setImageResource(R.drawable.liveui_icon_btn_cancel_full_screen);

            goneView(mTopWindowAreaRl);
            goneView(mIvShowTeacherVideo);
            if (!titleShown) {
                goneView(mIvRanking);
                setChatBadgeVisible(false);
                updateChatBadge();
            }

        } else {
            mIvFullScreenSwitch.setImageResource(R.drawable.liveui_icon_btn_full_screen);
            showView(mTopWindowAreaRl);
            showView(mIvShowTeacherVideo);
            showView(mIvRanking);
            setChatBadgeVisible(true);
            updateChatBadge();
        }
    }

    /**
     * Sets the badge flag and shows or hides the chat icon itself; updateChatBadge must still be
     * called to refresh the badge.
     */
    private void setChatBadgeVisible(boolean visible) {
        if (visible) {
            chatBadgeVisible = true;
            showView(mIvChat);
        } else {
            chatBadgeVisible = false;
            goneView(mIvChat);
        }
    }

    @Override
    public void onPublishNetworkQuality(int quality) {
        // Passes the publish network quality to the title bar's network indicator.
        mTitleBar.changeNetworkState(quality);
    }

    @Override
    public void onStreamServiceSwitching() {
        // Shows the service-change background before switching the stream service.
        // onStreamServiceSwitched hides it again.
        mFLChangeServiceBg.setVisibility(View.VISIBLE);
        mTopWindowAreaRl.changeStreamService();

    }

    @Override
    public void onStreamServiceSwitched() {
        // Ends the overlay shown by onStreamServiceSwitching.
        mFLChangeServiceBg.setVisibility(View.GONE);
    }

    /**
     * 显示签到弹窗
     *
     * @param limit 签到数据
     */
    @Override
    public void onSignInStart(int limit) {
        // Ignored once the activity is stopped, so no dialog is shown on a stopped activity.
        if (isStopped()) {
            return;
        }
        // One dialog instance is reused across sign-ins; it is shown only if not already visible
        // and is refreshed with the new limit.
        if (signInDialog == null) {
            signInDialog = new ToSignInFragmentDialog();
        }
        if (!signInDialog.isVisible()) {
            signInDialog.show(this, "signin");
        }
        signInDialog.updateData(limit);
        signInPending = true;
        signInDialog.setSignInInterface(new ToSignInFragmentDialog.SignInInterface() {
            @Override
            public void onClickSignIn() {

                if (roomPresenter != null) {
                    roomPresenter.signIn();
                }
            }

            @Override
            public void onTimeOut() {

                // On timeout the pending flag is cleared and an unsigned state is reported through
                // the presenter.
                signInPending = false;

                logWarningText(TAG, "onTimeOut ---> ");

                if (roomPresenter != null) {
                    roomPresenter.reportUnSign();
                }

            }
        });
    }

    @Override
    public void onSignInSuccess() {
        // Dismisses the dialog and confirms with a toast when a dialog exists; the pending flag is
        // cleared in every case.
        if (signInDialog != null) {
            logWarningText(TAG, "SignIn is success");
            signInDialog.dismissAllowingStateLoss();
            ToastUtils.show(this, "答到成功");
        }

        signInPending = false;
    }

    @Override
    public void onUnSignSuccess() {
        signInPending = false;
    }

    /**
     * 停止播放老师的RTMP流
     */
    @Override
    public void stopRtmpPlayback() {

        // Hides the RTMP view, then stops the teacher stream through the presenter when a stream
        // id is known.
        if (mRtmpView != null) {
            goneView(mRtmpView);
        }

        if (!TextUtils.isEmpty(streamId)) {
            if (roomPresenter != null) {
                roomPresenter.stopPlayingStream(streamId);
            }
        }

    }

    @Override
    public void onFullScreenChanged(boolean full) {
        // Full screen shows the RTMP background image; leaving full screen hides it.
        if (full) {
            showView(this.mIvRtmpBg);
        } else {
            goneView(this.mIvRtmpBg);
        }
    }

    @Override
    public void onRefreshed() {
        // After a refresh, the interaction web view is set up again through the presenter.
        if (null != roomPresenter) {
            roomPresenter.initInteraction(mWebViewInteraction);
        }

    }

    @Override
    public void onSignInFinished() {
        // reportUnSign runs only while signInPending is false. The dialog is dismissed if it is
        // visible, whatever the flag.
        logWarningText(TAG, "onReceiveFinishSign ---> isSignIn " + signInPending);
        if (!signInPending) {
            if (roomPresenter != null) {
                roomPresenter.reportUnSign();
            }
        }

        if (signInDialog != null && signInDialog.isVisible()) {
            signInDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * 收集老师的RTMP地址并开始播放
     *
     * @param msTeacherRtmpBean 老师的直播流信息
     */
    @Override
    public void onTeacherRtmp(MsTeacherRtmpBean msTeacherRtmpBean) {
        // Only status 200 is used. When the nested live records exist, the URL list is rebuilt,
        // the array is replaced if non-empty, and the stream id is updated. For example, two
        // records give a two-element rtmpUrls. Playback then starts with type 0 using whatever
        // values are now stored.
        if (msTeacherRtmpBean.getStatus_code() == 200) {
            if (msTeacherRtmpBean.getData() != null) {
                if (msTeacherRtmpBean.getData().getTeacherLive() != null) {
                    if (msTeacherRtmpBean.getData().getTeacherLive().getLiveRecords() != null) {
                        if (rtmpUrlList == null) {
                            rtmpUrlList = new ArrayList<>();
                        }
                        rtmpUrlList.clear();
                        for (MsTeacherRtmpBean.DataBean.TeacherLiveBean.LiveRecordsBeanX teacherLiveBean : msTeacherRtmpBean.getData().getTeacherLive().getLiveRecords()) {
                            rtmpUrlList.add(teacherLiveBean.getRTMP());
                        }
                        if (rtmpUrlList != null && rtmpUrlList.size() > 0) {
                            rtmpUrls = rtmpUrlList.toArray(new String[rtmpUrlList.size()]);
                        }
                        streamId = msTeacherRtmpBean.getData().getTeacherLive().getStreamId();
                    }
                }
            }

            startRtmpPlayback(0);
        }
    }

    @Override
    public void onTeacherStatusChanged(boolean offline) {
        // Shows or hides the teacher-offline marker.
        if (offline) {
            showView(mIvTeacherOffline);
        } else {
            goneView(mIvTeacherOffline);
        }
    }

    @Override
    public void onDiceCommand(String cmd, int number) {
        // "open" and "start" show the dice, "start" rolling the given number; "close" resets and
        // hides it. Any other command is ignored.
        if ("open".equals(cmd)) {
            mDiceView.openDice();
            mDiceView.setVisibility(View.VISIBLE);
        } else if ("start".equals(cmd)) {
            mDiceView.playDice(number);
            mDiceView.setVisibility(View.VISIBLE);
        } else if ("close".equals(cmd)) {
            mDiceView.reset();
            mDiceView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onTimerCommand(String cmd, String cause, String state, int seconds) {
        // Passes all timer fields to the timer view unchanged.
        mTimerView.updateTimer(cmd, cause, state, seconds);
    }

    @Override
    public void onResponderCommand(String cmd, String winUserId, String winUserName) {
        // The responder view is visible only for "start", but every command is still passed to it
        // with the winner's id and name.
        if ("start".equals(cmd)) {
            mResponderTv.setVisibility(View.VISIBLE);
        } else {
            mResponderTv.setVisibility(View.GONE);
        }
        mResponderTv.processResponderCmd(cmd, winUserId, winUserName);
    }

    @Override
    public void onOnlineTestCommand(int questionId, String cmd, String url, String args) {

        // "start" shows the test view and "closedialog" hides it. Other commands keep the current
        // visibility, and all commands are passed to processMessage.
        if ("start".equals(cmd)) {
            mOnlineTestView.setVisibility(View.VISIBLE);
        } else if ("closedialog".equals(cmd)) {
            mOnlineTestView.setVisibility(View.GONE);
        }

        mOnlineTestView.processMessage(questionId, cmd, url, args);

    }

    @Override
    public void onClassStarted(long classBegin) {
        // Starts the chat and the title timer from the given begin time and marks the class
        // ongoing, so back presses now ask for confirmation.
        logWarningText(TAG, "onStartClass ---> time " + classBegin);

        showTip("开始上课了，请保持安静");

        mChatView.startClass(String.valueOf(classBegin));
        mTitleBar.startTimer(classBegin);

        //修改标题栏状态
        mTitleBar.updateClassTitle(ClassStatus.CLASS_ONGOING);
        joinInfo.getClassInfo()
                .setClassState(ClassStatus.CLASS_ONGOING);
        LiveEventManager.getInstance().post(LiveEventManager.EventType.STATE_CLASS_START);
    }

    @Override
    public void onClassEnded(long classDuration) {
        // Marks the class over, posts an end event carrying the join info and the business server
        // URL from the room's user level config, then finishes.
        logWarningText(TAG, "onEndClass ---> time " + classDuration);

        //下课
        mChatView.endClass(String.valueOf(classDuration));
        mTitleBar.stopTimer();// 下课应该停止计时
        mTitleBar.updateClassTitle(ClassStatus.CLASS_OVER);
        joinInfo.getClassInfo()
                .setClassState(ClassStatus.CLASS_OVER);
        ExitRoomInfo exitRoomInfo = new ExitRoomInfo();
        exitRoomInfo.setClassJoinInfo(joinInfo);
        exitRoomInfo.setBusinessServerUrl(liveRoom.getRoom().getUserLevelConfig().getBusinessServerUrl());
        LiveEventManager.getInstance().post(LiveEventManager.EventType.STATE_CLASS_END, exitRoomInfo);
        finish();
    }

    @Override
    public void onTeacherPlayingChanged(boolean playing) {
        // Only stores the flag. The teacher overlay reflects it on the next call to
        // refreshTeacherState.
        classActive = playing;
    }

    /**
     * 根据老师的状态显示对应的背景和文字
     */
    private void applyTeacherState(TeacherState state) {
        // Both background views are shown for stoping, ontheplatform and screensharing; stoping
        // hides the label, and the other two set its text. Playing and any other value hide both.
        switch (state) {
            case stoping:
                showView(mIvTeacherBg);
                goneView(mTvTeacherBg);
                break;
            case ontheplatform:
                showView(mIvTeacherBg);
                mTvTeacherBg.setText("已上讲台");
                showView(mTvTeacherBg);
                break;
            case screensharing:
                showView(mIvTeacherBg);
                mTvTeacherBg.setText("屏幕共享中");
                showView(mTvTeacherBg);
                break;
            case playing:
            default:
                goneView(mIvTeacherBg);
                goneView(mTvTeacherBg);
                break;
        }
    }

    /**
     * @param user     当前用户信息
     * @param isOpened 当前用户状态
     */
    @Override
    public void onUserVideoChanged(WcrUser user, int isOpened) {
        // The presenter renders the user's video into the teacher video frame; the call is skipped
        // before the presenter exists.
        if (roomPresenter != null) {
            roomPresenter.showStudentVideo(user, isOpened, mFLTeacherVideo);
        }
    }

    /**
     * 播放老师的RTMP流
     *
     * @param type 视频类型
     */
    public void startRtmpPlayback(int type) {
        // Nothing can be played before the presenter exists.
        if (roomPresenter == null) {
            return;
        }
        logWarningText(TAG, "startPlayingRtmpUrl ---> streamId " + streamId + " -- "
                + rtmpUrls);
        // Playback needs a stream id and at least one URL. The RTMP view is shown only once the
        // presenter has been given the stream to render.
        if (!TextUtils.isEmpty(streamId) && rtmpUrls != null && rtmpUrls.length > 0) {
            if (mRtmpView != null) {
                roomPresenter.setRtmpStreamId(streamId);
                roomPresenter.showStreamVideo(streamId, type, mRtmpView, rtmpUrls);
                showView(mRtmpView);// 有视频渲染，就应该显示
            }
        }

    }

    @Override
    public void onStreamStateChanged(boolean isOnPlatform, String streamId) {
        // The flag is stored and the overlay refreshed before the video frame moves. On platform,
        // the teacher video fills the full-screen area; off platform, it goes back to its small
        // parent only if it is currently in the full-screen area.
        this.teacherOnPlatform = isOnPlatform;
        refreshTeacherState();
        if (isOnPlatform) {
            if (mFLTeacherVideo != null) {
                mFLTeacherVideoParent.removeView(mFLTeacherVideo);

                FrameLayout.LayoutParams layoutParams =
                        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                mFLTeacherVideo.setLayoutParams(layoutParams);

                // The frame is detached from whatever parent it still has, because addView on a
                // view that has a parent throws IllegalStateException.
                if (mFLTeacherVideo.getParent() != null) {
                    ((ViewGroup) (mFLTeacherVideo.getParent())).removeView(mFLTeacherVideo);
                }

                mFullScreenArea.addView(mFLTeacherVideo);
            }
        } else {
            if (mFLTeacherVideo != null) {
                if (mFLTeacherVideo.getParent() == mFullScreenArea) {
                    mFullScreenArea.removeView(mFLTeacherVideo);

                    FrameLayout.LayoutParams layoutParams =
                            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    mFLTeacherVideo.setLayoutParams(layoutParams);

                    if (mFLTeacherVideo.getParent() != null) {
                        ((ViewGroup) (mFLTeacherVideo.getParent())).removeView(mFLTeacherVideo);
                    }

                    // Index 0 puts the video under the parent's other children, which are drawn
                    // after it.
                    mFLTeacherVideoParent.addView(mFLTeacherVideo, 0);
                }
            }
        }
    }

    /**
     * Fractions of the platform container become pixels. Each window is 4 px larger and shifted 2
     * px up and left. For example, container 1000x500 with width 0.2, height 0.3, x 0.5, y 0.1
     * gives 204x154 at (498, 48). A known stream id only updates the layout params; a new one is
     * added, raised and recorded.
     */
    public void placeStudentWindow(String streamId, GroupStudentVideoWindow view, float widthPct, float heightPct, float xPct,
                                   float yPct, boolean isMine) {

        int width = (int) (mGoPlatformContainerRl.getWidth() * widthPct + 4);
        int height = (int) (mGoPlatformContainerRl.getHeight() * heightPct + 4);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);

        int x = (int) (mGoPlatformContainerRl.getWidth() * xPct - 2);
        int y = (int) (mGoPlatformContainerRl.getHeight() * yPct - 2);

        params.leftMargin = x;
        params.topMargin = y;

        view.setShouldSetSize(false);

        if (studentWindows.get(streamId) != null &&
                view.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            view.setLayoutParams(params);
        } else {
            mGoPlatformContainerRl.addView(view, params);
            setWindowZOrder(view, true);//显示
            studentWindows.put(streamId, view);
        }
    }

    /**
     * Only a SurfaceView that is the first child of the window's video layout is changed;
     * media-overlay z-order lets it draw above other surfaces.
     */
    private void setWindowZOrder(GroupStudentVideoWindow view, boolean onTop) {
        if (view == null) {
            return;
        }

        ViewGroup videoLayout = view.findViewById(R.id.group_student_video);

        if (videoLayout.getChildCount() > 0) {
            if (videoLayout.getChildAt(0) instanceof SurfaceView) {
                ((SurfaceView) videoLayout.getChildAt(0)).setZOrderMediaOverlay(onTop);
            }

        }
    }

    /**
     * 移除学生上台视频窗口
     *
     * @param streamId 流Id
     * @param view     GroupStudentVideoWindow窗口
     */
    public void removeStudentWindow(String streamId, GroupStudentVideoWindow view) {
        // Detaches the window and forgets its stream id, so a later placement for the same id adds
        // it again.
        mGoPlatformContainerRl.removeView(view);
        studentWindows.remove(streamId);
    }

    /**
     * 将窗口移入或移出全屏区域
     *
     * @param window 窗口
     * @param full   是否全屏
     */
    public void toggleFullScreenWindow(GroupStudentVideoWindow window, boolean full) {
        // Entering full screen detaches the window from its current parent and adds it to the
        // full-screen area at full size. Leaving removes it only when it is in that area; this
        // method does not add it anywhere else.
        if (full) {
            if (window != null) {

                FrameLayout.LayoutParams param =
                        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                window.setLayoutParams(param);
                if (window.getParent() != null) {
                    ((ViewGroup) (window.getParent())).removeView(window);
                }
                mFullScreenArea.addView(window);

            }
        } else {
            if (window != null) {

                if (window.getParent() == mFullScreenArea) {
                    mFullScreenArea.removeView(window);
                }

            }
        }
    }

    /**
     * 屏幕共享
     *
     * @param isScreenShareOpen 屏幕是否共享
     */
    @Override
    public void onScreenShareChanged(boolean isScreenShareOpen) {

        // The flag is stored and the overlay refreshed first. Starting a share also clears
        // teacherOnPlatform, and the teacher frame moves into or out of the full-screen area as in
        // onStreamStateChanged.
        this.screenSharing = isScreenShareOpen;

        refreshTeacherState();

        if (mTopWindowAreaRl != null) {
            mTopWindowAreaRl.onShareScreen(isScreenShareOpen);
        }
        if (isScreenShareOpen) {
            if (mFLTeacherVideo != null) {
                teacherOnPlatform = false;
                Toast.makeText(this, "正在共享屏幕", Toast.LENGTH_SHORT).show();
                mFLTeacherVideoParent.removeView(mFLTeacherVideo);

                FrameLayout.LayoutParams layoutParams =
                        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                mFLTeacherVideo.setLayoutParams(layoutParams);

                if (mFLTeacherVideo.getParent() != null) {
                    ((ViewGroup) (mFLTeacherVideo.getParent())).removeView(mFLTeacherVideo);
                }

                mFullScreenArea.addView(mFLTeacherVideo);
            }

        } else {
            if (mFLTeacherVideo != null) {
                if (mFLTeacherVideo.getParent() == mFullScreenArea) {
                    mFullScreenArea.removeView(mFLTeacherVideo);

                    FrameLayout.LayoutParams layoutParams =
                            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    mFLTeacherVideo.setLayoutParams(layoutParams);

                    if (mFLTeacherVideo.getParent() != null) {
                        ((ViewGroup) (mFLTeacherVideo.getParent())).removeView(mFLTeacherVideo);
                    }

                    mFLTeacherVideoParent.addView(mFLTeacherVideo, 0);
                }
            }
        }


    }

    @Override
    public void refreshTeacherState() {
        // Priority is screen share, then on platform, then playing (which needs both playingFlag
        // and classActive), then stoping. For example, playingFlag true with classActive false, no
        // share and off platform gives stoping.
        if (screenSharing) {// 屏幕共享的时候，一定显示的是屏幕共享
            applyTeacherState(TeacherState.screensharing);
        } else {
            if (teacherOnPlatform) {// 老师上讲台，优先展示上讲台状态

                applyTeacherState(TeacherState.ontheplatform);
            } else if (playingFlag && classActive) {
                applyTeacherState(TeacherState.playing);
            } else {
                applyTeacherState(TeacherState.stoping);
            }
        }


    }

    @Override
    public void onTeacherVideoChanged(boolean isPlaying) {
        // Only stores the flag. The overlay picks it up on the next call to refreshTeacherState.
        this.playingFlag = isPlaying;
    }

    @Override
    public void onUserJoined(WcrUser user) {// 用户进入教室 显示教师自我介绍文字
        // A joining user with a name produces a teacher greeting tip.
        if (user != null) {
            showTip("同学们好，我是" + user.getUserName() + "老师");
        }
    }

    @Override
    public void onUserLeft(WcrUser user) {

        // A user leaving is handled as both the platform stream and the screen share ending.
        onStreamStateChanged(false, user.getStreamId());
        onScreenShareChanged(false);
    }

    /**
     * 用于输入聊天信息的文本对话框
     */
    private ChatInputDialog chatInputDialog;

    /**
     * The dialog is created once and reused. If it is already added it is dismissed first, so show
     * is never called on an added fragment.
     */
    private void showChatInput() {
        if (chatInputDialog == null) {
            chatInputDialog = ChatInputDialog.newInstance(new ChatInputDialog.Callback() {
                @Override
                public void onTakePhoto(DialogFragment dialogFragment) {
                    PhotoPicker.getInstance().takePhoto(GroupClassRoomActivity.this);
                    dialogFragment.dismiss();
                }

                @Override
                public void onSend(String text, DialogFragment dialogFragment) {
                    mChatView.sendChatMessage(text);
                    // Sending through the dialog also clears the inline field and its mirror, so
                    // both drafts stay in sync.
                    if (!TextUtils.isEmpty(chatInputText)) {
                        chatInputText = "";
                        mChatInputEt.setText("");
                    }
                    dialogFragment.dismiss();
                }
            });
        }
        if (chatInputDialog.isAdded()) {
            chatInputDialog.dismiss();
        }
        chatInputDialog.show(this, ChatInputDialog.TAG);
    }

    /**
     * 设置图片的传递
     *
     * @param requestCode 参数
     * @param resultCode  参数
     * @param data        图片数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result with request code 35 is handled, and only the first picked path
        // is sent as a picture.
        if (requestCode == 35 && resultCode == RESULT_OK) {
            List<String> pathResult = Matisse.obtainPathResult(data);
            if (mChatView != null && pathResult != null && pathResult.size() > 0) {
                mChatView.sendPicture(pathResult.get(0));
            }
        }
    }

    @Override
    public String getChatMessage() {
        // Gives the chat input dialog the current inline draft.
        return chatInputText;
    }

    @SuppressLint("CheckResult")
    private void requestStoragePermissionForPhoto() {
        // First step of the photo flow; a granted storage permission leads to the camera check.
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

        rxPermissions.requestEachCombined(permissions).subscribe(this::onStoragePermission);
    }

    private void onStoragePermission(Permission permission) throws Exception {
        if (!permission.granted) {
            Toast.makeText(this, "请在设置中打开存储权限", Toast.LENGTH_SHORT).show();
        } else {
            requestCameraForPhoto();
        }
    }

    /**
     * 请求拍照权限
     */
    @SuppressLint("CheckResult")
    private void requestCameraForPhoto() {
        String[] permissions = new String[]{Manifest.permission.CAMERA};

        rxPermissions.requestEachCombined(permissions).subscribe(this::onCameraPermissionForPhoto);
    }

    /**
     * A denied camera also tells the top window area the camera is unavailable; a granted one
     * opens the camera through PhotoPicker.
     */
    private void onCameraPermissionForPhoto(Permission permission) throws Exception {
        if (!permission.granted) {
            Toast.makeText(this, "请在设置中打开相应权限", Toast.LENGTH_SHORT).show();
            if (!rxPermissions.isGranted(Manifest.permission.CAMERA)) {
                mTopWindowAreaRl.cameraPermissionNorGrand();
                logWarning("no camera permission", new Object[0]);
            }
        } else {
            PhotoPicker.getInstance().takePhoto(this);
        }
    }


    /**
     * 请求拍照权限
     */
    @SuppressLint("CheckResult")
    private void requestCameraPermission() {
        String[] permissions = new String[]{Manifest.permission.CAMERA};

        rxPermissions.requestEachCombined(permissions).subscribe(this::onCameraPermission);
    }

    /**
     * Called from the settings dialog; a denial shows a tip offering to go to settings.
     */
    private void onCameraPermission(Permission permissions) throws Exception {
        if (!permissions.granted) {
            logWarningText(TAG, "no CAMERA permission");
            showPermissionTip("摄像头权限未开启，立即前往授权");
        }
    }

    /**
     * 请求麦克风权限
     */
    @SuppressLint("CheckResult")
    private void requestAudioPermission() {
        String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO};

        rxPermissions.requestEachCombined(permissions).subscribe(this::onAudioPermission);
    }

    /**
     * Same as the camera case, for the microphone.
     */
    private void onAudioPermission(Permission permission) throws Exception {
        if (!permission.granted) {
            logWarningText(TAG, "no RECORD_AUDIO permission");
            showPermissionTip("麦克风权限未开启，立即前往授权");
        }
    }

    /**
     * Shows the interaction web view's container; hideInteraction hides it again.
     */
    public void showInteraction() {
        mWebViewInteractionParent.setVisibility(View.VISIBLE);
    }

    public void hideInteraction() {
        mWebViewInteractionParent.setVisibility(View.GONE);

    }

    @Override
    public void onHandUpChanged(String userId, boolean isHandUp) {
    }
}
