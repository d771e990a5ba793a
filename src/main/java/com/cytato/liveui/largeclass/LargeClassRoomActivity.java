/*
 * Runs the live large-class room screen. It takes the join info from saved state or from the
 * launching intent, builds the title bar, chat and notice UI, and then hands the join info to a
 * LargeClassRoomPresenter, whose contract callbacks drive video, chat, notices, hand-up, line
 * errors and class start and end. The first global layout of the full-screen frame records its
 * size and the main surface offset once, and every placement method scales PPT, teacher, chat,
 * watermark and talk windows from those fields. switchFullScreenMode picks one of four layouts
 * from videoFullScreen and lianMaiActive, and most layout and callback methods read that shared
 * state along with teacherOnStage and loadingShown. Lifecycle methods pass onStart, onStop and
 * onDestroy to the presenter and close the popups.
 */
package com.cytato.liveui.largeclass;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.cytato.chat.ui.ChatView;
import com.cytato.commonutils.DisplayUtils;
import com.cytato.commonutils.text.TextFormatter;
import com.cytato.commonutils.toast.ToastUtils;
import com.cytato.commonutils.webview.WcrWebView;
import com.cytato.livecore.chatconfig.ChatConfigFactory;
import com.cytato.livecore.room.RoomView;
import com.cytato.livecore.report.ReportManager;
import com.cytato.livecore.model.ClassStatus;
import com.cytato.livecore.model.RoomLevelConfigInfo;
import com.cytato.livecore.model.WcrClassJoinInfo;
import com.cytato.livecore.model.WcrUser;
import com.cytato.liveui.R;
import com.cytato.liveui.R2;
import com.cytato.liveui.base.AbstractAppActivity;
import com.cytato.liveui.event.LiveEventManager;
import com.cytato.liveui.ui.dialog.ChatInputDialog;
import com.cytato.liveui.ui.dialog.LargeClassSettingDialog;
import com.cytato.liveui.ui.dialog.PopOkCancelFragmentDialog;
import com.cytato.liveui.ui.dialog.PopTipFragmentDialog;
import com.cytato.liveui.util.ScreenUtils;
import com.cytato.liveui.view.ClassTitleBar;
import com.cytato.liveui.view.HelpView;
import com.cytato.liveui.view.LoadingView;
import com.cytato.liveui.view.NewDragViewLimit;
import com.cytato.liveui.view.TimerView;
import com.cytato.player.core.LivePlayer;
import com.cytato.player.core.StreamSource;

import java.util.List;

/**
 * Live large-class room screen. It creates LargeClassRoomPresenter in onInteractionClosed and receives
 * its callbacks, placing PPT, teacher, local video, chat and watermark views from the frame size
 * measured on the first layout pass.
 */
public class LargeClassRoomActivity extends AbstractAppActivity implements LargeClassContract.LargeClassRoomPresenter {

    private final String logTag = LargeClassRoomActivity.class.getSimpleName();
    /**
     * Views are bound by ButterKnife, some through numeric resource ids and others through R2
     * constants; each field stays null until binding and again after unbinder.unbind in onDestroy.
     */
    @BindView(2131427423) FrameLayout                    frameLayoutFullScreen;
    @BindView(2131427421) FrameLayout                    frameLayoutPlayLoading;
    @BindView(2131427425) SurfaceView                    mSurfaceViewMainArea;
    @BindView(2131427480) View                           mQuestionAll;
    @BindView(2131427513) FrameLayout                    mFlRemoteTeacherVideo;
    @BindView(2131427487) FrameLayout                    mChatAreaLayout;
    @BindView(2131427486) ChatView                       mChatView;
    @BindView(2131427359) TextureView                    mTextureViewTeacher;
    @BindView(2131427427) TextureView                    mTextureViewPptZego;
    @BindView(2131427533) TimerView                      mTimerView;
    @BindView(2131427526) ImageView                      mImageViewHangUp;
    @BindView(2131427439) LinearLayout                   mLayoutFullScreenBg;
    @BindView(2131427484) FrameLayout                    mLayoutBgLeft;
    @BindView(2131427404) LinearLayout                   mLayoutBgRight;
    @BindView(2131427432) ClassTitleBar                  mLayoutTitleBar;
    @BindView(2131427490) FrameLayout                    mLayoutQuestion;
    @BindView(2131427491) LinearLayout                   mLayoutQuestionOther;
    @BindView(2131427495) WcrWebView                     mWebViewQuestion;
    @BindView(2131427485) HelpView                       mLayoutHelp;
    @BindView(2131427508) FrameLayout                    mFlLocalVideoArea;
    @BindView(2131427507) TextureView                    mTextureViewLocalVideo;
    @BindView(2131427363) TextView                       mTextViewTeacherName;
    @BindView(2131427445) ImageView                      mStreamDeviceStatusImg;
    @BindView(2131427437) ImageView                      mImageViewSoundLevelTeacher;
    @BindView(2131427436) ImageView                      mImageViewSoundLevelStudent;
    @BindView(2131427505) TextView                       mTextViewOnlineNum;
    @BindView(2131427458) TextView                       mTextViewPrepareHint;
    @BindView(2131427472) TextView                       mTvFullScreenPrepareHint;
    @BindView(2131427459) ImageView                      ivLogoOne;
    @BindView(2131427474) ImageView                      largeClassFullScreenBgIvIcon;
    @BindView(2131427452) ImageView                      mIvWatermark;
    @BindView(2131427535) ImageView                      mImageViewChatTag;
    @BindView(2131427414) DrawerLayout                   mDrawerLayout;
    @BindView(2131427471) ImageView                      imageViewHook;
    @BindView(2131427462) TextView                       tvTitle;
    @BindView(2131427463) ImageView                      ivTitleIcon;
    @BindView(2131427496) TextView                       tvWaterText;
    @BindView(2131427499) ImageView                      ivWatermarkWaitIcon;
    @BindView(2131427501) TextView                       tvWaterWaitText;
    @BindView(2131427503) TextView                       tvWaterWaitTitle;
    @BindView(R2.id.ll_full_screen_loading) LinearLayout mFlFullScreenLoading;
    @BindView(R2.id.rl_watermark_full) RelativeLayout    rlWatermarkFull;
    @BindView(R2.id.rl_watermark_wait) RelativeLayout    rlWatermarkWait;
    @BindView(R2.id.tv_student_name) TextView            mTvStudentName;

        //公告栏
    @BindView(2131427567) RelativeLayout      mNoticeBtn;
    @BindView(2131427568) FrameLayout         mOnlineNumBtn;
    @BindView(2131427569) LinearLayout        mNoticeContent;
    @BindView(2131427575) TextView            mTextViewNoticeBar;
    @BindView(2131427537) RelativeLayout      mNoticeCloseBtn;
    @BindView(2131427486) FrameLayout         roomChatly;
    @BindView(2131427570) TextView            mNoticeRedIcon;
    @BindView(2131427474) View                mFullScreenSwitchIv; // 全屏切换按钮
    @BindView(2131427606) LoadingView         mImageHandUp;
    @BindView(2131427570) FrameLayout         mFlHandupParentLayout;
    @BindView(2131427589) FrameLayout         mFlMoveView;
    @BindView(2131427492) FrameLayout         mFlPptArea;
    @BindView(2131427613) NewDragViewLimit    mNewDragViewLimit;

    /**
     * Restored from saved state or read from the intent extras under the key "joinInfo", and
     * written back under that key in onSaveInstanceState; onInteractionResult finishes the screen
     * when it is still null, and later methods dereference it without checking.
     */
    private WcrClassJoinInfo joinInfo;
    /**
     * Width and height of the full-screen frame stay -1 until the first global layout in
     * setupVideoLayout records them; chat, PPT, teacher, watermark and talk window sizes are all
     * fractions of these two values.
     */
    private int              frameWidth                = -1;
    private int              frameHeight               = -1;
    /**
     * Position of the full-screen frame itself, recorded with the frame size and only logged
     * afterwards.
     */
    private float            mainVideoX                = 0.0f;
    private float            mainVideoY                = 0.0f;
    /**
     * Position of the main surface at first layout; every windowed placement uses it as the origin
     * for the PPT, teacher, chat and watermark views.
     */
    private float            mainVideoWindowX          = 0.0f;
    private float            mainVideoWindowY          = 0.0f;
    /**
     * Chat panel size and position, recomputed each time the frame layout listener runs and
     * applied by layoutChatArea.
     */
    private int              chatAreaWidth             = -1;
    private int              chatAreaHeight            = -1;
    private float            chatAreaX                 = 0.0f;
    private float            chatAreaY                 = 0.0f;
    private int              screenWidth               = 0;
    /**
     * Width of a 16:9 area as tall as the screen, with centerWidth three quarters of it; both are
     * set in onInteractionResult and used for every centred full-screen view.
     */
    private int              fullWidth                 = 0;
    private int              handUpViewHeight          = 0;
    private int              handUpPopupX              = 0;
    private int              handUpPopupY              = 0;
    private int              screenHeight              = 0;
    private int              placeholderC              = 0; // 占位 无意义
    private int              placeholderD              = 0; // 占位 无意义
    private int              centerWidth               = 0; //全屏 居中width
    /**
     * Set by setScreenStreamMissing; when true the teacher video takes the large slot and the PPT
     * texture is hidden, otherwise the PPT fills the large slot and the teacher sits top right.
     */
    private boolean          teacherOnStage            = false;
    /**
     * Set by onTalkStarted and setTalking and cleared by onTalkEnded and hangUpVideoCall;
     * switchFullScreenMode, resetPlayerView, updateTeacherVolume and onTeacherVideoStateChanged
     * all branch on it.
     */
    private boolean          lianMaiActive             = false; // 连麦flag
    /**
     * The teacher audio and video flags are kept even outside a talk, so onTalkStarted can restore
     * the status icon and sound level image from the last reported state.
     */
    private boolean          teacherAudioOpen          = true;  // 老师音频auido flag
    private boolean          teacherVideoOpen          = true;  // 老师视频video flag
    /**
     * Used only to run hideHangUpTask; releaseHangUpHandler sets it to null, after which
     * showHideHangUpTag schedules no auto-hide.
     */
    private Handler          handler                   = new Handler();
    /**
     * Set by the presenter through setChatEnabled; sendMessage opens the input only while it is
     * true and otherwise shows a toast.
     */
    private boolean          chatEnabled               = true;
    private Uri              watermarkUri;               // 水印图片地址
    /**
     * Whether the settings dialog offers line choice; updateLineList sets it true only for a list
     * of more than one line while the class is ongoing.
     */
    private boolean          lineSwitchShown           = false;

    private PopupWindow                         titlePopup;
    /**
     * Created on the first showHandUpTip and reused after that, with its screen position cached in
     * handUpPopupX and handUpPopupY.
     */
    private PopupWindow                         handUpPopup;
    private ChatInputDialog                     chatInputDialog;
    /**
     * Built in setupHandUpAnimator once the hand-up parent has a measured height; its start and
     * end listeners send the hand-up state to the presenter.
     */
    private ValueAnimator                       handUpAnimator;
    /**
     * The presenter, null before onInteractionClosed creates it and again after onDestroy, which
     * is why most calls into it check for null first.
     */
    private LargeClassContract.LargeClassRoomView largeRoomView;
    private TextView                            handUpTipText;
    private LargeClassSettingDialog             settingDialog;
    /**
     * Line list and selected index given to each new settings dialog; updateLineList and
     * setSelectedLine also push changes into a dialog that is open.
     */
    private List<RoomLevelConfigInfo.NewPullListBean> lineList;
    private int currentLinePosition;
    /**
     * Full-screen state, changed by the full-screen button and by the settings dialog's video chat
     * toggle; nearly every layout method reads it.
     */
    private boolean          videoFullScreen           = false;
    /**
     * Starts true, so the first showPlaceholder(true) is a no-op.
     */
    private boolean          loadingShown              = true;
    /**
     * Gate for onSwitchLine in the settings dialog, changed only through setLineSwitchEnabled.
     */
    private boolean          lineSwitchEnabled         = false;
    private boolean          placeholderV = false;  // 无意义
    /**
     * Read only by layoutMainSurface, so each caller sets it before placing the main surface.
     */
    private boolean          centerLayout = false;   // 居中布局
    /**
     * Makes the frame size and origin capture in setupVideoLayout happen once, even when
     * setupVideoLayout runs again on later mode changes.
     */
    private boolean          layoutMeasured = false; // 是否初始化过
    /**
     * Class state copied from the join info in initClassInfoUi and read in onStart; onClassStarted
     * and onClassEnded do not change it.
     */
    private ClassStatus      classState;
    /**
     * Last visibility passed to showHandUp, so the hand-up tip pops up only when the button goes
     * from hidden to shown.
     */
    private boolean          handUpShown = false;

    @Override
    public int getInteractionId() {
        return R.layout.liveui_activity_large_class_room;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 全屏显示并保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onInteractionResult(Bundle savedInstanceState) {
        logWarningText(logTag, "LargeClassRoomActivity is onCreate");
        // Screen size is read first because fullWidth and centerWidth derive from the height.
        screenWidth = ScreenUtils.getScreenWidth(this);
        screenHeight = ScreenUtils.getScreenHeight(this);
        // Integer division: a 1080 px high screen gives 1080 / 9 * 16 = 1920 for fullWidth and
        // 1920 / 4 * 3 = 1440 for centerWidth, so a centred view is offset by (1920 - 1440) / 2 =
        // 240 px.
        fullWidth = screenHeight / 9 * 16;
        centerWidth = fullWidth / 4 * 3;
        // Each permission result is handled on its own by handlePermission; the room setup below
        // does not wait for them.
        requestPermissions();
        // Saved state wins over the intent. applyClassInfo runs only on the intent path, so after
        // a restore the logo and watermark views keep their layout defaults and watermarkUri stays
        // null, which keeps the watermark image hidden.
        if (savedInstanceState != null) {
            joinInfo = savedInstanceState.getParcelable("joinInfo");
            logWarningText(logTag, "LargeClassRoomActivity onCreate savedInstanceState is not null!");
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    joinInfo = bundle.getParcelable("joinInfo");
                    applyClassInfo();
                } else {
                    logWarningText(logTag, "LargeClassRoomActivity onCreate Bundle is null!");
                }
            } else {
                logWarningText(logTag, "LargeClassRoomActivity onCreate getIntent() is null!");
            }
            logWarningText(logTag, "LargeClassRoomActivity onCreate savedInstanceState is null!");
        }
        // Without join info the error is reported and the screen finishes; nothing later in this
        // method touches joinInfo.
        if (joinInfo == null) {
            ReportManager.getInstance().reportError(this, "common", "4", "joininfo is null", "", "");
            logInfoText(logTag, "LargeClassRoomActivity joinRoomInfo is null!");
            finish();
        }
    }

    /**
     * Logo and watermark switches are integer flags where 1 means on; the logo image is replaced
     * only when getSetLogoResource is also 1, otherwise the layout's image stays.
     */
    private void applyClassInfo() {
        WcrClassJoinInfo.ClassInfo classInfo = joinInfo.getClassInfo();
        if (classInfo.isLogoShow() == 1) {
            if (classInfo.getSetLogoResource() == 1) {
                ivLogoOne.setImageResource(classInfo.getRoomLogoResource());
                largeClassFullScreenBgIvIcon.setImageResource(classInfo.getRoomLogoResource());
            }
            ivLogoOne.setVisibility(View.VISIBLE);
            largeClassFullScreenBgIvIcon.setVisibility(View.VISIBLE);
        } else {
            // Hidden logos use INVISIBLE, keeping their layout space, while hidden watermark
            // containers use GONE and give up their space.
            ivLogoOne.setVisibility(View.INVISIBLE);
            largeClassFullScreenBgIvIcon.setVisibility(View.INVISIBLE);
        }
        if (classInfo.isWatermarkShow() == 1) {
            rlWatermarkFull.setVisibility(View.VISIBLE);
            rlWatermarkWait.setVisibility(View.VISIBLE);
        } else {
            rlWatermarkFull.setVisibility(View.GONE);
            rlWatermarkWait.setVisibility(View.GONE);
        }
        // A null URI here makes updateWatermark hide the watermark image in every mode.
        watermarkUri = classInfo.getWaterMarkUri();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The join info is saved so onInteractionResult can restore it when the screen is
        // recreated.
        if (outState != null) {
            outState.putParcelable("joinInfo", joinInfo);
        }
    }

    @Override
    public void onInteractionClosed() {
        // Hardware volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Line switching starts disabled. onSwitchLine ignores requests until the presenter
        // enables it through setLineSwitchEnabled.
        setLineSwitchEnabled(false);
        // Order matters: the UI reads joinInfo first, setupVideoLayout registers the layout
        // listeners, and the presenter is created last; the listeners fire on a later layout pass,
        // by which time largeRoomView is set, which setupHandUpAnimator needs.
        initClassInfoUi();
        setupVideoLayout();
        // Reset after setupVideoLayout, so the deferred layoutMainSurface in its listener places
        // the surface in the windowed frame slot.
        centerLayout = false;
        setupClickListeners();
        largeRoomView = new LargeClassRoomPresenter(this);
        // From here on the presenter's callbacks drive the room screen.
        largeRoomView.applyJoinInfo(joinInfo);
    }

    private void setupClickListeners() {
        // Posted so the switch button's margin is computed after the frame has a width.
        postFullScreenSwitchLayout();
        // Chat and notice share one area: opening one hides the other, and the chat panel is the
        // starting state.
        showChatHideNotice();
        /**
         * 点击显示隐藏聊天布局
         */
        mOnlineNumBtn.setOnClickListener(v -> {
            showChatHideNotice();
        });
        mNoticeBtn.setOnClickListener(v -> {
            // Opening the notice panel clears its red unread dot; showNotice shows the dot only
            // while this panel is hidden.
            goneView(mNoticeRedIcon);
            hideChatShowNotice();
        });
        mNoticeCloseBtn.setOnClickListener(v -> showChatHideNotice());
    }

    public void postFullScreenSwitchLayout(){
        mFullScreenSwitchIv.post(this::adjustFullScreenSwitch);
    }
    /**
     * Moves the full-screen button so it sits 6 dp inside the right edge of the centred frame
     * rather than the display edge.
     */
    private void adjustFullScreenSwitch() {
        DisplayMetrics dm = DisplayUtils.getDisplayMetrics(LargeClassRoomActivity.this);
        if (null == dm)
            return;
        float marginRight = DisplayUtils.dip2px(LargeClassRoomActivity.this, 6);
        // Half the spare width: a 2340 px display with a 1920 px frame gives (2340 - 1920) / 2 =
        // 210 px, so the right margin becomes 210 px plus 6 dp.
        int offset = (dm.widthPixels - frameLayoutFullScreen.getWidth()) / 2;
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mFullScreenSwitchIv.getLayoutParams();
        lp.rightMargin = (int) (offset + marginRight);
        mFullScreenSwitchIv.setLayoutParams(lp);
    }

    private void showChatHideNotice() {
        showView(roomChatly);
        goneView(mNoticeContent);
    }

    private void hideChatShowNotice() {
        goneView(roomChatly);
        showView(mNoticeContent);
    }
    private void initClassInfoUi() {
        WcrClassJoinInfo.ClassInfo classInfo = joinInfo.getClassInfo();
        classState = classInfo.getClassState();
        // Only the ongoing state replaces the prepare hints; any other state keeps the layout text
        // until showTip sets it.
        if (classState == ClassStatus.CLASS_ONGOING) {
            mTextViewPrepareHint.setText(getString(R.string.liveui_class_ongoing_left_title));
            mTvFullScreenPrepareHint.setText(getString(R.string.liveui_class_ongoing_left_title));
        }

        //设置老师名称

        String teacherName = classInfo.getTeacherName();
        // An empty teacher name leaves the layout's default text in place.
        if (!TextUtils.isEmpty(teacherName)) {
            mTextViewTeacherName.setText(teacherName);
        }

        //设置 classInfo
        mLayoutTitleBar.setJoinInfo(joinInfo);
        //设置登录信息
        if (!TextUtils.isEmpty(joinInfo.getUser().getUserToken())) {
            mLayoutHelp.setClassInfo(joinInfo);
        }

        //设置按钮监听
        mLayoutTitleBar.setListener(new ClassTitleBar.SimpleListener() {
            @Override
            public void onBackClick(View v) {
                super.onBackClick(v);
                logWarningText(logTag, "The user clicks back");
                // The title bar back button and the hardware back key share handleExit.
                handleExit();
            }

            @Override
            public void onRefresh() {
                super.onRefresh();
                // Refresh is confirmed first; refreshConfirmed acts only on a positive answer.
                PopOkCancelFragmentDialog dialog = new PopOkCancelFragmentDialog();
                dialog.setResultLister(this::refreshConfirmed);
                dialog.setHitText("确定刷新教室吗？");
                dialog.setModelDialog(true);
                dialog.show(LargeClassRoomActivity.this, "refreshConfirm");
            }

            // A confirmed refresh shows a progress tip, drops the hang-up handler, ends any
            // running hand-up and asks the presenter to leave the room; clearChat or
            // onLeaveRoomFailed later closes the tip.
            private void refreshConfirmed(boolean confirmRefresh) {
                if (confirmRefresh) {
                    showTipDialog("刷新教室...");
                    // After this the handler field is null, so showHideHangUpTag can still toggle
                    // the hang-up icon but no longer hides it after three seconds.
                    releaseHangUpHandler();
                    resetTalkViews();
                    largeRoomView.leaveRoom();
                }
            }

            @Override
            public void onSettingClick(View view) {
                super.onSettingClick(view);
                // An open settings dialog is closed first, so only the newest one is kept in
                // settingDialog and updated by updateLineList and setSelectedLine.
                if (settingDialog != null && settingDialog.getDialog() != null && settingDialog.getDialog().isShowing()) {
                    settingDialog.dismissAllowingStateLoss();
                }
                // The help entry is offered only in windowed mode.
                boolean showHelp = !videoFullScreen;
                settingDialog = LargeClassSettingDialog.newInstance(showHelp, new LargeClassSettingDialog.Callback() {
                    @Override
                    public void onSwitchLine(DialogFragment dialog, int line) {
                        // A line switch is applied only while the presenter reports the teacher online
                        // and lineSwitchEnabled is true.
                        if (largeRoomView != null && !largeRoomView.isTeacherOnline()) {
                            return;
                        }
                        if (!lineSwitchEnabled) {
                            return;
                        }
                        largeRoomView.switchLine(line);
                    }

                    @Override
                    public void onHelpSwitch(DialogFragment dialog) {
                        // The help switch action only shows a toast asking the user to change
                        // line.
                        ToastUtils.show(LargeClassRoomActivity.this, "请切换线路");
                    }

                    @Override
                    public void onFreshen(DialogFragment dialog) {

                    }

                    @Override
                    public void onHelp(DialogFragment dialog) {
                        // Help needs a user token; without one the user gets a login prompt
                        // instead.
                        if (!TextUtils.isEmpty(joinInfo.getUser().getUserToken())) {
                            mLayoutHelp.helpClick();
                        } else {
                            ToastUtils.show(LargeClassRoomActivity.this, "请登录后发起求助");
                        }
                    }
                    @Override
                    public void isVideoChatOpen(DialogFragment dialog, boolean isOpen) {
                        videoFullScreen = !isOpen;
                        mFullScreenSwitchIv.setSelected(videoFullScreen);
                        updateMicMuted(videoFullScreen);
                        switchFullScreenMode();
                        updateWatermark(videoFullScreen);
                    }

                });

                // The new dialog starts with the current line list, selected position and line
                // visibility.
                settingDialog.setLineList(lineList)
                             .setCurrentPosition(currentLinePosition)
                             .setShowLine(lineSwitchShown)
                             .show(LargeClassRoomActivity.this, "");
            }

            @Override
            public void onTitleShowHidden(boolean isShow) {
                super.onTitleShowHidden(isShow);
                // Hiding the title bar also closes the title popup if it is showing.
                if (!isShow) {
                    if (titlePopup != null && titlePopup.isShowing()) {
                        titlePopup.dismiss();
                    }
                }
            }
        });
    }
    private void switchFullScreenMode() {
        // The loading cover and question area are placed first because both depend only on
        // videoFullScreen, not on the talk state.
        updateLoadingView();
        layoutQuestion();
        logWarningText(logTag, "switchFullScreenMode ---> isVideoFullScreen = " + videoFullScreen);
        if (videoFullScreen) {
            goneView(mChatAreaLayout);  // 隐藏聊天区域
            goneView(mTextViewTeacherName);
            // Full screen with lianmai: the main surface keeps its frame slot but is hidden via
            // hideMainSurface. The PPT and teacher views are centred, local video is attached into
            // the PPT texture, teacher video goes into the teacher texture, and loading is switched
            // off.
            if (lianMaiActive) {
                centerLayout = false;
                layoutMainSurface();

                layoutFullScreenVideos();
                refreshWatermarkView();

                hideMainSurface();
                showCoursewareVideo();
                showTeacherVideo();
                showPlaceholder(false);
            } else {
                // Full screen without lianmai: the main surface is centred and the PPT and teacher
                // views are hidden. The player is paused and started again.
                centerLayout = true;

                layoutMainSurface();
                goneView(mTextureViewPptZego);
                goneView(mFlRemoteTeacherVideo);
                showView(mSurfaceViewMainArea);
                resetVideoCallViews();
                startVideoCallViews();
                if (largeRoomView != null) {
                    largeRoomView.stopCoursewareVideo();
                    refreshWatermarkView();
                    showFullScreenView();
                }
            }
        } else {
            // Windowed mode always places the main surface in the full frame slot.
            centerLayout = false;

            showView(mChatAreaLayout);
            showView(mTextViewTeacherName);
            logWarningText(logTag, "switchFullScreenMode ---> isLianMaiState = " + lianMaiActive);

            // Courseware video is stopped in both windowed cases; the talk branch starts it again
            // through showCoursewareVideo.
            if (largeRoomView != null) {
                largeRoomView.stopCoursewareVideo();
            }

            // Windowed with lianmai: showTalkViews() lays out the PPT, teacher and local video windows.
            if (lianMaiActive) {
                layoutMainSurface();

                showCoursewareVideo();
                showTeacherVideo();
                showTalkViews();
                refreshWatermarkView();
            } else {
                // Windowed without lianmai: the player is restarted, the PPT and teacher
                // windows are placed, and the video layout is measured again.
                resetVideoCallViews();
                startVideoCallViews();

                goneView(mTextureViewPptZego);
                goneView(mFlRemoteTeacherVideo);
                layoutPptAndTeacher();
                refreshWatermarkView();
                showFullScreenView();
                // Registers the layout listeners again; layoutMeasured is already true, so the
                // frame size is not read again, but the chat geometry is recomputed, the main
                // surface and chat panel are placed again, and the hand-up animator is rebuilt
                // unless it is running.
                setupVideoLayout();
            }
        }
    }

    /**
     * 初始化 讲堂视图布局参数
     */
    private void setupVideoLayout() {
        // Each registration runs once: the listener removes itself after the first layout pass.
        frameLayoutFullScreen.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Frame size, origins and the first watermark placement are captured on the first
                // pass only, so later mode changes reuse the first measurement.
                if (!layoutMeasured) {
                    layoutMeasured = true;
                    frameWidth = frameLayoutFullScreen.getWidth();
                    frameHeight = frameLayoutFullScreen.getHeight();

                    mainVideoX = frameLayoutFullScreen.getX();
                    mainVideoY = frameLayoutFullScreen.getY();
                    mainVideoWindowX = mSurfaceViewMainArea.getX();
                    mainVideoWindowY = mSurfaceViewMainArea.getY();
                    updateWatermark(videoFullScreen);
                }

                // The chat panel is 320/1280 of the frame width and 480/720 of its height,
                // anchored bottom right: a 1920 by 1080 frame gives a 480 by 720 panel at origin
                // plus (1440, 360).
                chatAreaWidth = frameWidth * 320 / 1280;
                chatAreaHeight = frameHeight * 480 / 720;
                chatAreaX = mainVideoWindowX + (frameWidth - chatAreaWidth);
                chatAreaY = mainVideoWindowY + (frameHeight - chatAreaHeight);

                // Removed inside the callback, so a new computation needs another setupVideoLayout
                // call.
                frameLayoutFullScreen.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                logWarningText(logTag , "videoW:" + frameWidth + " videoH:" + frameHeight + " mainVideoX:" + mainVideoX + " mainVideoY:" + mainVideoY + " mainVideoWindowX:" + mainVideoWindowX + " mainVideoWindowY:" + mainVideoWindowY);
                // Places the main surface with whatever centerLayout is at this point.
                layoutMainSurface();
            }
        });

        showView(mSurfaceViewMainArea);

        // The chat panel is placed 100 ms later, relying on the frame listener having run by then;
        // if it has not, chatAreaWidth and chatAreaHeight are still -1, which LayoutParams reads
        // as MATCH_PARENT.
        mFlPptArea.postDelayed(() -> layoutChatArea(), 100);
        mFlHandupParentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // A running hand-up keeps its animator; replacing it would drop the listener that
                // sends the hand-up end.
                if (handUpAnimator == null || !handUpAnimator.isRunning()) {
                    setupHandUpAnimator();
                }
                mFlHandupParentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Applies the chat geometry computed by the frame listener and sizes the teacher name label
     * over the teacher window.
     */
    private void layoutChatArea() {
        FrameLayout.LayoutParams chatParams = new FrameLayout.LayoutParams(chatAreaWidth, chatAreaHeight);
        logWarningText(logTag, "chatAreaX:" + chatAreaX + " chatAreaY:" + chatAreaY + " chatAreaWidth:" + chatAreaWidth + " chatAreaHeight:" + chatAreaHeight);
        chatParams.width = chatAreaWidth;
        chatParams.height = chatAreaHeight;
        // The delayed call can run after onDestroy has unbound the views, hence the null checks.
        if (mChatAreaLayout != null) {
            mChatAreaLayout.setLayoutParams(chatParams);
            mChatAreaLayout.setX(chatAreaX);
            mChatAreaLayout.setY(chatAreaY);
        }

        // The label is a quarter of the frame wide and a sixth of the screen high, with its bottom
        // at a third of the screen height: 1920 wide and 1080 high gives 480 by 180 at origin plus
        // (1440, 180).
        FrameLayout.LayoutParams teacherNameParams = new FrameLayout.LayoutParams(this.frameWidth / 4, this.screenHeight / 6);
        teacherNameParams.width = this.frameWidth / 4;
        teacherNameParams.height = this.screenHeight / 6;
        if (mTextViewTeacherName != null) {
            mTextViewTeacherName.setLayoutParams(teacherNameParams);
            mTextViewTeacherName.setX(this.mainVideoWindowX + ((this.frameWidth / 4) * 3));
            mTextViewTeacherName.setY(this.mainVideoWindowY + (this.screenHeight / 3) - teacherNameParams.height);
        }
    }


    /**
     * 布局PPT和老师视频窗口位置
     */
    public void layoutPptAndTeacher() {
        // The PPT fills the left three quarters at full height and the teacher window takes the
        // top right quarter width by a third height: a 1920 by 1080 frame gives PPT 1440 by 1080
        // at the origin and teacher 480 by 360 at origin plus 1440.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(this.frameWidth * 3 / 4, this.frameHeight);
        params.width = this.frameWidth * 3 / 4;
        params.height = this.frameHeight;

        float xPosition = (this.mainVideoWindowX + (this.frameWidth * 3.0f / 4.0f));
        float yPosition = this.mainVideoWindowY;
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(this.frameWidth / 4, this.frameHeight / 3);
        p.width = this.frameWidth / 4;
        p.height = this.frameHeight / 3;

        mTextureViewPptZego.setLayoutParams(params);
        mTextureViewPptZego.setX(this.mainVideoWindowX);
        mTextureViewPptZego.setY(this.mainVideoWindowY);

        mFlRemoteTeacherVideo.setLayoutParams(p);
        mFlRemoteTeacherVideo.setX(xPosition);
        mFlRemoteTeacherVideo.setY(yPosition);
    }

    /**
     * 布局全屏视频窗口
     */
    public void layoutFullScreenVideos() {
        //全屏居中
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(centerWidth, screenHeight);
        mFlRemoteTeacherVideo.setLayoutParams(params);
        mFlRemoteTeacherVideo.setX((fullWidth - centerWidth) / 2);

        mTextureViewPptZego.setLayoutParams(params);
        mTextureViewPptZego.setX((fullWidth - centerWidth) / 2);

        // Only one of the two is visible: the teacher when teacherOnStage, otherwise the PPT
        // texture.
        if (teacherOnStage) {
            showView(mFlRemoteTeacherVideo);
            showView(mTextureViewTeacher);
            goneView(mTextureViewPptZego);
        } else {
            showView(mTextureViewPptZego);
            goneView(mFlRemoteTeacherVideo);
            goneView(mTextureViewTeacher);
        }
    }
    /**
     * 更新主区域布局
     */
    public void layoutMainSurface() {
        // The centred surface uses the screen height, while the windowed surface uses the measured
        // frame height.
        if (centerLayout) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(centerWidth, screenHeight);
            mSurfaceViewMainArea.setLayoutParams(params);
            mSurfaceViewMainArea.setX((fullWidth - centerWidth) / 2);
            mSurfaceViewMainArea.setY(mainVideoWindowY);
        } else {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(frameWidth, frameHeight);
            mSurfaceViewMainArea.setLayoutParams(params);
            mSurfaceViewMainArea.setX(mainVideoWindowX);
            mSurfaceViewMainArea.setY(mainVideoWindowY);
        }
    }
    /**
     * 布局测验区域位置
     */
    private void layoutQuestion() {
        // Both modes give the question area the same centerWidth by screenHeight size; they differ
        // only in X and in whether the secondary question panel is shown.
        if (videoFullScreen) {
            LinearLayout.LayoutParams questionParams = new LinearLayout.LayoutParams(
                    centerWidth,
                    screenHeight);
            mLayoutQuestion.setLayoutParams(questionParams);
            mLayoutQuestion.setX((fullWidth - questionParams.width) / 2);
            goneView(mLayoutQuestionOther);
        } else {
            LinearLayout.LayoutParams questionParams = new LinearLayout.LayoutParams(
                    centerWidth,
                    screenHeight);
            mLayoutQuestion.setLayoutParams(questionParams);
            mLayoutQuestion.setX(mainVideoWindowX);
            showView(mLayoutQuestionOther);
        }
    }
    /**
     * 举手动画初始化
     */
    private void setupHandUpAnimator() {
        if (largeRoomView == null) {
            return;
        }
        // The keep time comes from the presenter in seconds and becomes the animation length in
        // milliseconds.
        int t = largeRoomView.getHandUpKeepTime();

        int handUpViewWith = mFlHandupParentLayout.getMeasuredWidth();
        handUpViewHeight = mFlHandupParentLayout.getMeasuredHeight();
        logInfoText(logTag, "handUpViewWith:" + handUpViewWith + " mHandUpViewHeight:" + handUpViewHeight);
        // The value grows from a fifteenth of the hand-up parent height to its full height: a 300
        // px parent with a 10 s keep time animates from 20 to 300 over 10000 ms.
        handUpAnimator = ValueAnimator.ofInt(handUpViewHeight / 15, handUpViewHeight);
        handUpAnimator.setDuration(t * 1000);
        handUpAnimator.addUpdateListener((ValueAnimator animation) -> onHandUpAnimationUpdate(animation));
        // Starting the animation sends the hand-up and ending it, early through end() or at the
        // full duration, sends the cancel, so its length is how long a hand stays raised.
        handUpAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (largeRoomView != null) {
                    largeRoomView.sendHandUp(true);
                    logWarningText(logTag, "sendHandUp is true");
                    ReportManager.getInstance().reportHandUp(LargeClassRoomActivity.this);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (largeRoomView != null) {
                    largeRoomView.sendHandUp(false);
                    logWarningText(logTag, "sendHandUp is false");
                    ReportManager.getInstance().reportCancelHandUp(LargeClassRoomActivity.this);
                }
            }
        });
    }

    private void onHandUpAnimationUpdate(ValueAnimator animation) {
        if (mImageHandUp != null) {
            int value = (int) animation.getAnimatedValue();
            // A parent under 15 px makes the start value 0, and zero values are not passed to the
            // hand-up view.
            if (value > 0) {
                mImageHandUp.updateView(value);
            }
        }
    }

    /**
     * 更新watermark 显示
     */
    private void updateWatermark(boolean videoFullScreen) {
        // Without a watermark URI the image stays hidden in both modes.
        if (watermarkUri == null) {
            goneView(mIvWatermark);
        } else {
            if (videoFullScreen) {
                // The full-screen watermark takes the centred size and X; its Y is left as before.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(centerWidth, screenHeight);
                mIvWatermark.setLayoutParams(params);
                mIvWatermark.setX((fullWidth - centerWidth) / 2);
            } else {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(frameWidth * 3 / 4, frameHeight);
                params.width = frameWidth * 3 / 4;
                params.height = frameHeight;
                mIvWatermark.setLayoutParams(params);
                mIvWatermark.setX(mainVideoWindowX);
                mIvWatermark.setY(mainVideoWindowY);
            }
            // The image is loaded only when the view goes from hidden to shown, so later placement
            // changes do not reload it.
            if (mIvWatermark.getVisibility() != View.VISIBLE) {
                showView(mIvWatermark);
                Glide.with(this).load(watermarkUri).into(mIvWatermark);
            }
        }
    }

    @OnClick public void sendMessage() {
        // The chat panel is brought forward even when sending is disabled.
        showChatHideNotice();
        if (chatEnabled) {
            // A new input dialog is created on each tap and kept in chatInputDialog so
            // setChatBanned can close it.
            chatInputDialog = ChatInputDialog.newInstance(new ChatInputDialog.SimpleCallback() {
                @Override
                public void onSend(String text, DialogFragment inputDialog) {
                    // Empty text shows a toast and leaves the dialog open; a non-empty message
                    // closes it only when the chat view is bound.
                    if (!TextUtils.isEmpty(text)) {
                        if (mChatView != null) {
                            mChatView.sendChatMessage(text);
                            inputDialog.dismissAllowingStateLoss();
                        }
                    } else {
                        toast(R.string.liveui_fc_cannotsend_empty_text);
                    }
                }
            }, false);
            if (!chatInputDialog.isVisible()) {
                chatInputDialog.show(this, "sendMsgDialog");
            }
        } else {
            toast("系统全体禁言");
        }
    }

    @OnClick public void startHandUp() {
        // Taps toggle the hand-up: a running animation is ended, sending the cancel, and an idle
        // one starts; nothing happens before the animator exists.
        if (handUpAnimator != null) {
            if (handUpAnimator.isRunning()) {
                handUpAnimator.end();
            } else {
                handUpAnimator.start();
            }
        }
    }

    @OnClick public void onFullScreenSwitchClick() {
        // 全屏切换按钮事件
        mFullScreenSwitchIv.setSelected(!mFullScreenSwitchIv.isSelected());
        videoFullScreen = mFullScreenSwitchIv.isSelected();
        // Courseware mode is set before the layout changes, and the watermark is placed after.
        updateMicMuted(videoFullScreen);
        switchFullScreenMode();
        // 更新水印位置
        updateWatermark(videoFullScreen);
    }

    @OnClick public void hangUpVideoCall() {
        // The local talk flag is cleared before the presenter hangs up.
        lianMaiActive = false;
        if (largeRoomView != null) {
            largeRoomView.hangUpVideoCall();
        }
    }

    /**
     * 点击屏幕事件
     */
    @OnClick public void screenOnClicked() {
        mLayoutTitleBar.handleTitleVisible();
    }

    /**
     * Hides the hang-up icon; releaseHangUpHandler sets this field to null.
     */
    private Runnable hideHangUpTask = new Runnable() {
        @Override
        public void run() {
            goneView(LargeClassRoomActivity.this.mImageViewHangUp);
        }
    };

    @OnClick public void showHideHangUpTag() {
        // Showing the icon schedules its hide three seconds later; hiding it by hand cancels that
        // pending hide.
        if (mImageViewHangUp.getVisibility() == View.GONE) {
            showView(mImageViewHangUp);
            if (handler != null && hideHangUpTask != null) {
                handler.postDelayed(hideHangUpTask, 3 * 1000);
            }
        } else {
            goneView(mImageViewHangUp);
            if (handler != null && hideHangUpTask != null) {
                handler.removeCallbacks(hideHangUpTask);
            }
        }
    }

    @Override
    public void setLiveRoom(RoomView roomView) {
        // The join success is posted before the chat view is configured from the room.
        LiveEventManager.getInstance().post(LiveEventManager.EventType.JOIN_ROOM_SUCCESS);
        mChatView.initChatView(ChatConfigFactory.buildChatConfig(roomView.getRoom()));
        if (largeRoomView != null) {
            // The presenter gets the chat view once it is configured, then onSync gives it the
            // answer card web view.
            largeRoomView.initChatView(mChatView);
        }
        onSync();
    }

    @Override
    public void clearChat() {
        // Closes the tip shown by a confirmed refresh.
        dismissTipDialog();
    }

    @Override
    public void onLeaveRoomFailed() {
        dismissTipDialog();
        toast("刷新失败");
    }

    @Override
    public void onJoinRoomFailed() {
        // Posts the join failure event and shows the configuration failure tip; closing the room
        // is a separate callback.
        LiveEventManager.getInstance().post(LiveEventManager.EventType.JOIN_ROOM_FAILD);
        PopTipFragmentDialog dialog = new PopTipFragmentDialog();
        dialog.setHitText(getString(R.string.liveui_fc_get_config_failed_text));
        dialog.show(this, "poptip");
    }

    /**
     * Closes the room after a failed join.
     */
    @Override
    public void closeRoom() {
        finish();
    }

    public void onEnterRoom() {
        // Shows the same configuration failure tip as onJoinRoomFailed, without posting any event.
        PopTipFragmentDialog dialog = new PopTipFragmentDialog();
        dialog.setHitText(getString(R.string.liveui_fc_get_config_failed_text));
        if (!dialog.isVisible()) {
            dialog.show(this, "poptip");
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void requestPermissions() {
        // requestEach emits one Permission per name requested, so handlePermission runs once for
        // each of the four permissions.
        rxPermissions.requestEach(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
        )
           .subscribe((io.reactivex.functions.Consumer<com.tbruyelle.rxpermissions2.Permission>) permission -> handlePermission(permission));
    }

    /**
     * Both non-granted branches behave the same: a toast plus the permission tip.
     */
    private void handlePermission(com.tbruyelle.rxpermissions2.Permission permission) throws Exception {
        // Every non-granted permission shows the same toast and tip, so several denials show them
        // several times.
        if (permission.granted) {
            logWarningText(logTag, "requestPermissions granted ---> permission.name = " + permission.name);
        } else if (permission.shouldShowRequestPermissionRationale) {
            logWarningText(logTag, "requestPermissions shouldShowRequestPermissionRationale ---> permission.name = " + permission.name);
            toast(R.string.liveui_rationale_camera_record_note);
            showPermissionTip(getString(R.string.liveui_rationale_record_audio_camera));
        } else {
            logWarningText(logTag, "requestPermissions ---> permission.name = " + permission.name);
            toast(R.string.liveui_rationale_camera_record_note);
            showPermissionTip(getString(R.string.liveui_rationale_record_audio_camera));
        }
    }

    @Override
    public void requestTalkPermissions() {
        // Talk permissions are requested through the same four-permission request.
        requestPermissions();
    }

    @Override
    public boolean hasTalkPermissions() {
        boolean hasLianMaiPermission = hasPermission(Manifest.permission.RECORD_AUDIO);
        boolean hasCameraPermissions = hasPermission(Manifest.permission.CAMERA);
        logWarningText(logTag, "isHasLianMaiPermissions ---> RECORD_AUDIO = " + hasLianMaiPermission + " -- CAMERA = " + hasCameraPermissions);
        // A talk needs both microphone and camera; the storage permissions are not checked here.
        return hasLianMaiPermission && hasCameraPermissions;
    }
    @Override
    public void showTalkViews() {
        // The main surface is placed in the windowed slot and then hidden, since the talk views
        // take its place.
        layoutMainSurface();
        hideMainSurface();

        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(this.frameWidth * 3 / 4, this.frameHeight);
        p.width = this.frameWidth * 3 / 4;
        p.height = this.frameHeight;

        float xPosition = (this.mainVideoWindowX + (this.frameWidth * 3.0f / 4.0f));
        float yPosition = this.mainVideoWindowY;
        FrameLayout.LayoutParams pStuent = new FrameLayout.LayoutParams(this.frameWidth / 4, this.frameHeight / 3);
        pStuent.width = this.frameWidth / 4;
        pStuent.height = this.frameHeight / 3;

        if (videoFullScreen) {
            layoutFullScreenVideos();
        } else {
            // With the teacher on stage, the teacher window takes the three-quarter slot and the
            // PPT texture is hidden; otherwise the PPT takes that slot and the teacher window goes
            // top right at a quarter width and a third height.
            if (teacherOnStage) {
                mFlRemoteTeacherVideo.setLayoutParams(p);
                mFlRemoteTeacherVideo.setX(this.mainVideoWindowX);
                mFlRemoteTeacherVideo.setY(this.mainVideoWindowY);
                showView(mFlRemoteTeacherVideo);
                showView(mTextureViewTeacher);
                hideView(mTextureViewPptZego);
            } else {
                mTextureViewPptZego.setLayoutParams(p);
                mTextureViewPptZego.setX(this.mainVideoWindowX);
                mTextureViewPptZego.setY(this.mainVideoWindowY);

                showView(mTextureViewPptZego);

                mFlRemoteTeacherVideo.setLayoutParams(pStuent);
                mFlRemoteTeacherVideo.setX(xPosition);
                mFlRemoteTeacherVideo.setY(yPosition);
                showView(mFlRemoteTeacherVideo);

                showView(mTextureViewTeacher);
            }
        }
        // The local video is shown in every mode.
        showView(mFlLocalVideoArea);
        showView(mTextureViewLocalVideo);

        // The hang-up icon is hidden three seconds after the talk views appear.
        mFlPptArea.postDelayed(() -> hideHangUpTag(), 3000);
    }

    private void hideHangUpTag() {
        goneView(mImageViewHangUp);
    }

    @Override
    public void updateLineList(List<RoomLevelConfigInfo.NewPullListBean> list) {
        // The class state is read again from the join info here, not from the classState field.
        ClassStatus classState = joinInfo.getClassInfo().getClassState();
        // A null list keeps the previous lineList but hides the line switch; two or more lines
        // during an ongoing class show it, and one line or a class not yet ongoing hides it.
        if (list != null) {
            lineList = list;
            if (list.size() > 1 && classState == ClassStatus.CLASS_ONGOING) {
                lineSwitchShown = true;
            } else {
                lineSwitchShown = false;
            }
        } else {
            lineSwitchShown = false;
        }

        // An open settings dialog is updated in place with the new list and visibility.
        if (settingDialog != null && settingDialog.getDialog() != null && settingDialog.getDialog().isShowing()) {
            settingDialog.setLineList(list)
                         .setShowSwitchLine(lineSwitchShown);
        }
    }

    @Override
    public void setLineSwitchEnabled(boolean enable) {
        lineSwitchEnabled = enable;
    }

    @Override
    public void setSelectedLine(int position) {
        // Negative positions are ignored and keep the previous selection.
        if (position >= 0) {
            currentLinePosition = position;
            if (settingDialog != null && settingDialog.getDialog() != null && settingDialog.getDialog().isShowing()) {
                settingDialog.setCurrentPosition(currentLinePosition);
            }
        }
    }

    @Override
    public void showBuffering(boolean bool) {
        if (bool) {
            showView(frameLayoutPlayLoading);
        } else {
            goneView(frameLayoutPlayLoading);
        }
    }

    @Override
    public void showPlaceholder(boolean bool) {
        // Only a change of state touches the views.
        if (loadingShown == bool) {
            return;
        }
        loadingShown = bool;
        updateLoadingView();
    }

    private void updateLoadingView() {
        // With the placeholder on, full-screen mode shows mLayoutFullScreenBg and windowed mode
        // shows mFlFullScreenLoading; with it off both are hidden.
        if (loadingShown) {
            if (videoFullScreen) {
                goneView(mFlFullScreenLoading);
                showView(mLayoutFullScreenBg);
            } else {
                goneView(mLayoutFullScreenBg);
                showView(mFlFullScreenLoading);
            }
        } else {
            goneView(mLayoutFullScreenBg);
            goneView(mFlFullScreenLoading);
        }
    }
    @Override
    public boolean startLocalVideo() {
        // Returns what the presenter reports after preparing local video on the local texture.
        return largeRoomView.prepareLocalVideo(mTextureViewLocalVideo);
    }

    @Override
    public void showTeacherVideo() {
        if (largeRoomView != null) {
            largeRoomView.playTeacherVideo(mTextureViewTeacher);
        }
    }
    /**
     * Pauses the presenter's player; switchFullScreenMode pairs it with startVideoCallViews to
     * restart playback.
     */
    public void resetVideoCallViews() {
        if (largeRoomView != null) {
            largeRoomView.pausePlayer();
        }
    }
    @Override
    public void showCoursewareVideo() {
        if (largeRoomView != null) {
            largeRoomView.playCoursewareVideo(mTextureViewPptZego);
        }
    }
    public void startVideoCallViews() {
        if (largeRoomView != null) {
            largeRoomView.startPlayer();
        }
    }
    /**
     * Asks the presenter to update its stream sources after a layout change.
     */
    public void refreshWatermarkView() {
        if (largeRoomView != null) {
            largeRoomView.updateStreamSources();
        }
    }
    /**
     * Stops the teacher video through the presenter.
     */
    public void showFullScreenView() {
        if (largeRoomView != null) {
            largeRoomView.stopTeacherVideo();
        }
    }

    @Override
    public LivePlayer createPlayer(List<StreamSource> sources) {
        // Courseware playback is rendered on the main surface, and the presenter's player is
        // returned.
        return largeRoomView.startPptPlayback(sources, mSurfaceViewMainArea);
    }

    @Override
    public void resetPlayerView() {
        // The surface is shown again unless a talk runs in full screen, the one layout where
        // switchFullScreenMode hides it.
        if (!lianMaiActive || !videoFullScreen) {
            showView(mSurfaceViewMainArea);
        }
    }

    public void hideMainSurface() {
        goneView(mSurfaceViewMainArea);
    }

    @Override
    public void showTalkUserName(String msg) {
        // An empty name hides the label instead of showing blank text.
        if (TextUtils.isEmpty(msg)) {
            goneView(mTvStudentName);
        } else {
            showView(mTvStudentName);
            mTvStudentName.setText(msg);
        }
    }

    @Override
    public void updateVideoRegion(int baseWidth, int baseHeight, int ignore, int ignore2, int newWeith, int newHeight) {
        // Scales the new video size from the base size into the three-quarter slot: base 1280 by
        // 720, new 640 by 360 and a 1920 by 1080 frame give 640 * 1440 / 1280 = 720 by 360 * 1080
        // / 720 = 540.
        int w = this.frameWidth * 3 / 4;
        int h = this.frameHeight;
        // A zero base dimension would divide by zero, so the change is only logged.
        if (baseWidth != 0 && baseHeight != 0) {
            int ndw = newWeith * w / baseWidth;
            int ndh = newHeight * h / baseHeight;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ndw, ndh);
            mFlMoveView.setLayoutParams(lp);
        } else {
            logInfoText(logTag, "talkViewChanged error");
        }
    }

    @Override
    public void closeTalkViews() {
        goneView(mFlLocalVideoArea);
        goneView(mTextureViewLocalVideo);
        goneView(mFlRemoteTeacherVideo);
        goneView(mTextureViewPptZego);
        // The draggable view goes back to its parent's origin for the next talk.
        mNewDragViewLimit.setX(0);
        mNewDragViewLimit.setY(0);

    }

    @Override
    public void showAnswerCard(boolean bool) {
        if (bool) {
            showView(mQuestionAll);
        } else {
            goneView(mQuestionAll);
        }
    }

    @Override
    public void onTalkStarted() {
        lianMaiActive = true;

        // Status icon and teacher sound image are restored from the last reported teacher state,
        // using image level 1 for open audio and 0 for closed.
        if (teacherVideoOpen) {     // video状态更新
            goneView(mStreamDeviceStatusImg);
        } else {
            showView(mStreamDeviceStatusImg);
        }

        showView(mImageViewSoundLevelTeacher);  // 音量大小更新
        if (teacherAudioOpen) {
            mImageViewSoundLevelTeacher.setImageLevel(1);
        } else {
            mImageViewSoundLevelTeacher.setImageLevel(0);
        }
    }

    @Override
    public void onTalkEnded() {
        lianMaiActive = false;
        goneView(mStreamDeviceStatusImg);
        goneView(mImageViewSoundLevelTeacher);
        // With lianMaiActive cleared, this relayout takes one of the no-talk branches and restarts
        // the player.
        switchFullScreenMode();
    }

    @Override
    public void setTalking(boolean bool) {
        // Only the flag changes; no views are updated here.
        lianMaiActive = bool;
    }

    @Override
    public void showNotice(String roomName) {
        // Empty text shows the no-notice text and clears the red dot.
        if (TextUtils.isEmpty(roomName)) {
            mTextViewNoticeBar.setText("暂无公告");
            goneView(mNoticeRedIcon);
        } else {
            String str = TextFormatter.format(roomName);
            // New notice text marks the red dot only while the notice panel is hidden.
            if (mNoticeContent.getVisibility() == View.VISIBLE) {
                goneView(mNoticeRedIcon);
            } else {
                showView(mNoticeRedIcon);
            }
            mTextViewNoticeBar.setText(String.format("%s", str));
        }
        logWarningText(logTag, "displayNoticeBar---:" + roomName);
    }

    @Override
    public void setChatBanned(boolean show) {
        // Banning hides the chat tag and lifting it shows the tag; chatEnabled is changed only
        // through setChatEnabled.
        if (show) {
            goneView(mImageViewChatTag);
            // An open chat input is closed while chat is banned.
            if (chatInputDialog != null && chatInputDialog.getDialog() != null && chatInputDialog.getDialog().isShowing()) {
                chatInputDialog.dismissAllowingStateLoss();
            }
        } else {
            showView(mImageViewChatTag);
        }
    }

    @Override
    public void showToast(String msgText) {
        toast(msgText);
    }

    @Override
    public void showToastRes(int resId) {
        toast(resId);
    }

    public void onSync() {
        if (largeRoomView != null) {
            // Gives the presenter the question web view for the answer card.
            largeRoomView.initAnswerCard(mWebViewQuestion);
        }
    }

    @Override
    public void onClassStarted(String classStartTime) {
        if (mChatView != null) {
            mChatView.startClass(classStartTime);
            logWarningText(logTag, "chatView is startClass");
        }
        //classStartTime 是一个 timestamp
        mLayoutTitleBar.startTimer(Long.parseLong(classStartTime));
        mLayoutTitleBar.updateClassTitle(ClassStatus.CLASS_ONGOING);
    }
    @Override
    public void onClassEnded(String classOverTime) {
        if (mChatView != null) {
            mChatView.endClass(classOverTime);
            logWarningText(logTag, "chatView is endClass");
        }
        // Stops the title bar timer and marks the title as finished.
        mLayoutTitleBar.stopTimer();
        mLayoutTitleBar.updateClassTitle(ClassStatus.CLASS_OVER);
    }
    @Override
    public void showVoteResult(String type, String subject, String jumpLink, int index) {
        // Passes the vote data to the timer view.
        mTimerView.updateTimer(type, subject, jumpLink, index);
    }

    private PopupWindow weakNetPopup;
    private PopupWindow tipPopupWindow;

    @Override
    public void showLineError(String failPing) {
        // No popup is shown while the screen is stopped or finishing.
        if (isStopped()) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        // The weak network popup is built once and reused; it does not take focus or close on
        // outside touches.
        if (weakNetPopup == null) {
            View weakView = LayoutInflater.from(this).inflate(R.layout.liveui_popup_window_weak_net_toast_layout, null);
            weakNetPopup = new PopupWindow(weakView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            weakNetPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            weakNetPopup.setFocusable(false);
            weakNetPopup.setOutsideTouchable(false);
        }
        View content = weakNetPopup.getContentView();
        if (content != null) {
            TextView tv = (TextView) content.findViewById(R.id.text_view_pop_notice_toast);
            // The text is replaced on every call, so the popup shows the latest failure message.
            tv.setText(failPing);
        }
        weakNetPopup.showAtLocation(mFlPptArea, Gravity.CENTER, 0, 0);
        // The placeholder stays on until hideCover turns it off.
        showPlaceholder(true);
    }

    @Override
    public void hideCover() {
        // Reverses showLineError: the placeholder goes off and the weak network popup is closed.
        showPlaceholder(false);
        if (weakNetPopup != null && weakNetPopup.isShowing()) {
            weakNetPopup.dismiss();
        }
    }

    @Override
    public void onLineSwitched() {
        // Both line error popups are closed once the line has switched.
        if (weakNetPopup != null && weakNetPopup.isShowing()) {
            weakNetPopup.dismiss();
        }
        if (tipPopupWindow != null && tipPopupWindow.isShowing()) {
            tipPopupWindow.dismiss();
        }
    }

    @Override
    public void setHandUpEnabled(boolean value) {
        // Changes only clickability; visibility is set by showHandUp.
        mImageHandUp.setClickable(value);
    }

    @Override
    public void showHandUp(boolean isVisible) {
        if (isVisible) {
            // The tip pops up only on a change from hidden to shown, using handUpShown from the
            // previous call.
            if (handUpShown != isVisible) {
                showView(mImageHandUp);
                showHandUpTip();
            }
        } else {
            // Hiding ends a running hand-up, which sends the cancel through the animator's end
            // listener.
            if (handUpAnimator != null && handUpAnimator.isRunning()) {
                handUpAnimator.end();
            }
            goneView(mImageHandUp);
        }
        handUpShown = isVisible;
    }

    @Override
    public void resetTalkViews() {
        // Ending the animator runs its end listener, so the presenter gets sendHandUp(false).
        if (handUpAnimator != null && handUpAnimator.isRunning()) {
            handUpAnimator.end();
        }
    }

    /**
     * A running hand-up ends when the teacher leaves.
     */
    @Override
    public void onTeacherLeft() {
        resetTalkViews();
    }

    /**
     * The presenter released the player on reconnect; the placeholder stays until the teacher's
     * stream plays again.
     */
    @Override
    public void onRoomReconnect() {
        showPlaceholder(true);
    }

    private void showHandUpTip() {
        // No popup is shown while the screen is stopped.
        if (isStopped()) {
            return;
        }
        if (handUpPopup == null) {
            View handUpView = LayoutInflater.from(this).inflate(R.layout.liveui_popup_window_video_call_enable, null);
            handUpPopup = new PopupWindow(handUpView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            handUpTipText = (TextView) handUpView.findViewById(R.id.liveui_video_call_enable_pop_tv);
            handUpPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The position is worked out once, on first creation, from the hand-up button's screen
            // location; later calls reuse the cached coordinates.
            int[] location = new int[2];
            mImageHandUp.getLocationOnScreen(location);
            int handUpPopupWith = handUpView.getWidth();
            int handUpPopupHeight = handUpView.getHeight();
            // An unmeasured view is measured with unspecified specs to get its natural size.
            if (handUpPopupWith == 0 || handUpPopupHeight == 0) {
                handUpView.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
                handUpPopupWith = handUpView.getMeasuredWidth();
                handUpPopupHeight = handUpView.getMeasuredHeight();
            }
            // The popup's right edge meets the button's left edge and it is centred on the parent
            // height: location (1800, 400), popup 300 by 80 and a 200 px parent give (1500, 460).
            handUpPopupX = location[0] - handUpPopupWith;
            handUpPopupY = location[1] + (handUpViewHeight / 2 - handUpPopupHeight / 2);
            handUpPopup.showAtLocation(mFlHandupParentLayout, 0, handUpPopupX, handUpPopupY);
        } else {
            handUpPopup.showAtLocation(mFlHandupParentLayout, 0, handUpPopupX, handUpPopupY);
        }
        if (handUpTipText != null) {
            // Full-screen mode gets a tip telling the user to leave full screen to raise a hand.
            if (videoFullScreen) {
                handUpTipText.setText("连麦已开启，可退出全屏举手发言");
            } else {
                handUpTipText.setText(R.string.liveui_video_call_enable_pop_hint);
            }
        }
        if (handUpPopup != null) {
            // The tip closes after 3 * 10_00 = 3000 ms.
            frameLayoutFullScreen.postDelayed(() -> dismissHandUpTip(), 3 * 10_00);
        }
    }

    private void dismissHandUpTip() {
        // Skipped while stopped; onStop has already closed the popup then.
        if (handUpPopup != null && !isStopped()) {
            handUpPopup.dismiss();
        }
    }

    @Override
    public void showTip(String classStartTimeStamp) {
        // Both prepare hints, windowed and full screen, show the same text.
        mTextViewPrepareHint.setText(classStartTimeStamp);
        mTvFullScreenPrepareHint.setText(classStartTimeStamp);
    }

    @Override
    public void setScreenStreamMissing(boolean value) {
        // This value decides whether teacher video or the PPT fills the main slot in
        // layoutFullScreenVideos, showTalkViews and refreshVideoLayout.
        teacherOnStage = value;
        // Changing who takes the large slot relays out the whole screen.
        switchFullScreenMode();
    }

    @Override
    public boolean isTalkViewReady() {
        // Reports teacherOnStage, the value last given to setScreenStreamMissing.
        return teacherOnStage;
    }

    @Override
    public void refreshVideoLayout() {
        // Same placement rules as showTalkViews(), but local video is not shown here.
        if (videoFullScreen) {
            layoutFullScreenVideos();
        } else {
            // In this branch the teacher window is moved into the large slot and the PPT hidden,
            // but the teacher window is not made visible here.
            if (teacherOnStage) {
                FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(this.frameWidth * 3 / 4, this.frameHeight);
                param.width = this.frameWidth * 3 / 4;
                param.height = this.frameHeight;
                mFlRemoteTeacherVideo.setLayoutParams(param);
                mFlRemoteTeacherVideo.setX(this.mainVideoWindowX);
                mFlRemoteTeacherVideo.setY(this.mainVideoWindowY);
                goneView(mTextureViewPptZego);
            } else {
                FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(this.frameWidth * 3 / 4, this.frameHeight);
                p.width = this.frameWidth * 3 / 4;
                p.height = this.frameHeight;
                mTextureViewPptZego.setLayoutParams(p);
                mTextureViewPptZego.setX(this.mainVideoWindowX);
                mTextureViewPptZego.setY(this.mainVideoWindowY);
                showView(mTextureViewPptZego);
                FrameLayout.LayoutParams pStuent = new FrameLayout.LayoutParams(this.frameWidth / 4, this.frameHeight / 3);
                pStuent.width = this.frameWidth / 4;
                pStuent.height = this.frameHeight / 3;
                float mXPosition = (this.mainVideoWindowX + (this.frameWidth * 3.0f / 4.0f));
                float mYPosition = this.mainVideoWindowY;
                mFlRemoteTeacherVideo.setLayoutParams(pStuent);
                mFlRemoteTeacherVideo.setX(mXPosition);
                mFlRemoteTeacherVideo.setY(mYPosition);
            }
        }
    }

    @Override
    public void onTeacherVideoStateChanged(WcrUser wcrUser) {
        // The closed-video icon is shown only during a talk; outside one only the flag is kept.
        if (wcrUser.isVideoOpen()) {
            teacherVideoOpen = true;
            goneView(mStreamDeviceStatusImg);
        } else {
            teacherVideoOpen = false;
            if (lianMaiActive) {
                showView(mStreamDeviceStatusImg);
            } else {
                goneView(mStreamDeviceStatusImg);
            }
        }
    }

    @Override
    public void onTeacherAudioStateChanged(WcrUser student) {
        // The flag is kept for onTalkStarted, and the image switches between level 1 for open and
        // 0 for closed.
        if (student.isAudioOpen()) {
            teacherAudioOpen = true;
            mImageViewSoundLevelTeacher.setImageLevel(1);
        } else {
            teacherAudioOpen = false;
            mImageViewSoundLevelTeacher.setImageLevel(0);
        }
    }

    @Override
    public void updateRetryCount(int ignore, int ignore2) {
    }


    @Override
    public void updateTeacherVolume(int level) {
        // Teacher volume is shown only during a talk, when onTalkStarted has made the sound icon
        // visible.
        if (!lianMaiActive) {
            return;
        }
        mImageViewSoundLevelTeacher.setImageLevel(level);
    }
    @Override
    public void updateLocalVolume(int level) {
        // Offset by one, so a level of 0 shows image level 1.
        mImageViewSoundLevelStudent.setImageLevel(level + 1);
    }

    @Override
    public void updateOnlineCount(int onlineNum) {
        // Shows the count as plain decimal text.
        mTextViewOnlineNum.setText(String.format("%s", onlineNum));
    }

    /**
     * Passes the full-screen flag to the presenter's courseware mode.
     */
    public void updateMicMuted(boolean enable) {
        if (largeRoomView != null) {
            largeRoomView.setCoursewareMode(enable);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        logWarningText(logTag, "LargeClassRoomActivity is onStart");
        if (largeRoomView != null) {
            largeRoomView.onStart();
            // After returning to the screen in full screen, with the teacher online and the class
            // ongoing at init, the placeholder is cleared.
            if (videoFullScreen && largeRoomView.isTeacherOnline() && classState == ClassStatus.CLASS_ONGOING) {
                showPlaceholder(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        logWarningText(logTag, "LargeClassRoomActivity is onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        logWarningText(logTag, "LargeClassRoomActivity is onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Popups are closed when the screen stops, before the presenter is told.
        if (handUpPopup != null) {
            handUpPopup.dismiss();
        }
        if (titlePopup != null) {
            titlePopup.dismiss();
        }
        if (largeRoomView != null) {
            largeRoomView.onStop();
        }
        logWarningText(logTag, "LargeClassRoomActivity is onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logWarningText(logTag, "LargeClassRoomActivity is destroy");
        // Views are torn down before the presenter so none keeps running after this.
        mTimerView.onDestroy();
        mLayoutTitleBar.unInit();
        mLayoutHelp.destroy();
        releaseHangUpHandler();
        if (handUpPopup != null) {
            handUpPopup.dismiss();
        }
        handUpPopup = null;
        if (titlePopup != null) {
            titlePopup.dismiss();
        }
        titlePopup = null;
        if (largeRoomView != null) {
            largeRoomView.onDestroy();
        }
        if (weakNetPopup != null) {
            weakNetPopup.dismiss();
        }
        if (tipPopupWindow != null) {
            tipPopupWindow.dismiss();
        }
        // Cleared after destroy so any late callback that checks largeRoomView does nothing.
        largeRoomView = null;
        LiveEventManager.getInstance().post(LiveEventManager.EventType.EXIT_ROOM);
        // Unbinding comes last, after every use of the bound views in this method.
        unbinder.unbind();
    }

    /**
     * Cancels the pending hide and clears both the task and the handler; it runs on refresh and on
     * destroy.
     */
    private void releaseHangUpHandler() {
        if (handler != null) {
            if (hideHangUpTask != null) {
                handler.removeCallbacks(hideHangUpTask);
                hideHangUpTask = null;
            }
            handler = null;
        }
    }

    /**
     * True while the screen is stopped; the presenter shows or closes no dialog then.
     */
    public boolean isInBackground() {
        return isStopped();
    }

    @Override
    public void onBackPressed() {
        logWarningText(logTag, "The user clicks the physical back key");
        handleExit();
    }

    private void handleExit() {
        // The chat view may take the back action first, and an open help view is closed next.
        if (mChatView.onBackForward()) {
            return;
        }
        if (mLayoutHelp.helpViewOpen()) {
            mLayoutHelp.close();
        } else {
            // Class state is read fresh from the join info: an ongoing class asks for
            // confirmation, any other state finishes at once.
            ClassStatus classStatus = joinInfo.getClassInfo().getClassState();
            if (classStatus == ClassStatus.CLASS_ONGOING) {
                PopOkCancelFragmentDialog dialog = new PopOkCancelFragmentDialog();
                dialog.setResultLister(LargeClassRoomActivity.this::onExitConfirmed);
                dialog.setHitText(getString(R.string.liveui_fc_sure_to_leave_text));
                dialog.setModelDialog(true);
                if (!dialog.isVisible()) {
                    dialog.show(this, "EditNameDialog");
                }
            } else {
                logWarningText(logTag, "exitClassRoomTip ---> Drop out of the classroom");
                finish();
            }
        }
    }

    private void onExitConfirmed(boolean exitClassRoom) {
        // A confirmed exit reports the leave before finishing.
        if (exitClassRoom) {
            logWarningText(logTag, "exitClassRoomTip ---> User active exit");
            ReportManager.getInstance().reportLeave(LargeClassRoomActivity.this);
            finish();
        }
    }

    public void onSyncKicked() {
        logWarningText(logTag, "forceExit ---> User account kicked");
        PopTipFragmentDialog dialog = new PopTipFragmentDialog();
        dialog.setConfirmListener(LargeClassRoomActivity.this::finishForceExit);
        // The kick tip cannot be cancelled, so the screen closes only through its confirm button.
        dialog.setCancelable(false);
        dialog.setHitText(getString(R.string.liveui_fc_force_exit_text));
        if (!dialog.isVisible()) {
            dialog.show(this, "forceexit");
        }
    }

    private void finishForceExit() {
        logWarningText(logTag, "forceExit ---> onUserClickTipButton");
        finish();
    }
    @Override
    public void setChatEnabled(boolean bool) {
        // Read by sendMessage when the chat input is requested.
        this.chatEnabled = bool;
    }


}
