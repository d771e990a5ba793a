/*
 * Runs the student's screen of a one-to-one live class: the shared document, the teacher's stream,
 * the student's own camera and microphone, chat, and the class tools (timer, dice, awards).
 * handleIntent reads the join info, adds the document fragment and asks for permissions; the
 * permission result joins the class through the presenter and hands the returned RoomView to the
 * fragment. The presenter then calls back through the View2 methods. The teacher, screen-share and
 * platform callbacks move one frame, flTeacherVideo, between three parent layouts. The fields
 * role, currentUser, onPlatform and screenSharing record which layout holds that frame, and
 * restoreRoleStream uses them to rebuild the teacher area after a platform or share ends.
 * Lifecycle calls are forwarded to the presenter, and onDestroy releases the room and unbinds the
 * views.
 */
package com.cytato.liveui.one2one;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.cytato.chat.ui.ChatView;
import com.cytato.commonutils.DisplayUtils;
import com.cytato.livecore.chatconfig.ChatConfigFactory;
import com.cytato.livecore.model.ClassStatus;
import com.cytato.livecore.model.WcrClassJoinInfo;
import com.cytato.livecore.model.WcrUser;
import com.cytato.livecore.report.ReportManager;
import com.cytato.livecore.room.RoomView;
import com.cytato.livecore.viewmodel.LiveRoomViewModel;
import com.cytato.livecore.viewmodel.StreamPublishViewModel;
import com.cytato.liveui.R;
import com.cytato.liveui.base.AbstractAppActivity;
import com.cytato.liveui.bean.ExitRoomInfo;
import com.cytato.liveui.event.LiveEventManager;
import com.cytato.liveui.launcher.PhotoPicker;
import com.cytato.liveui.one2one.document.DocumentFragment;
import com.cytato.liveui.permission.PermissionChecker;
import com.cytato.liveui.ui.dialog.ChatInputDialog;
import com.cytato.liveui.ui.dialog.OtherClassSettingDialog;
import com.cytato.liveui.ui.dialog.PopOkCancelFragmentDialog;
import com.cytato.liveui.ui.dialog.PopTipFragmentDialog;
import com.cytato.liveui.view.ClassTitleBar;
import com.cytato.liveui.view.DiceView;
import com.cytato.liveui.view.HelpView;
import com.cytato.liveui.view.TimerView;
import com.zhihu.matisse.Matisse;

import java.util.List;

/**
 * Views marked with BindView are bound by ButterKnife, and unbinder.unbind in onDestroy releases
 * them, so no bound view should be touched after that call.
 */
public class One2OneClassActivity extends AbstractAppActivity implements One2OneContract.View2 {

    @BindView(R.id.cl_root)
    ConstraintLayout rootLayout;
    @BindView(R.id.layout_title)
    ClassTitleBar layoutTitle;

    @BindView(R.id.iv_teacher_audio)
    ImageView ivTeacherAudio;

    @BindView(R.id.tv_teacher_small_name)
    TextView tvTeacherSmallName;
    @BindView(R.id.iv_teacher_camera)
    ImageView ivTeacherCamera;
    /**
     * Holds the teacher's or screen-share video. showTeacher, showScreenUser and goPlatform move
     * it between flTeacherContainer, flScreenVideo and flOnPlatformVideo. A view has only one
     * parent, so it sits in at most one of them at a time.
     */
    @BindView(R.id.fl_teacher_video)
    FrameLayout flTeacherVideo;
    @BindView(R.id.tv_teacher_name)
    TextView tvTeacherName;
    /**
     * Shown whenever the teacher area has no live video, for example during a share, a platform
     * session or after the teacher is removed.
     */
    @BindView(R.id.iv_teacher_place_holder)
    ImageView ivTeacherPlaceHolder;
    @BindView(R.id.tv_share_label)
    TextView tvShareLabel;

    @BindView(R.id.iv_award)
    ImageView ivAward;
    @BindView(R.id.iv_award_star)
    ImageView ivAwardStar;
    @BindView(R.id.tv_student_name)
    TextView tvStudentName;

    @BindView(R.id.iv_student_video_placeholder)
    ImageView ivStudentVideoPlaceHolder;
    @BindView(R.id.fl_student_video)
    FrameLayout flStudentVideo;
    /**
     * Shows the award count from showAward, capped at the text "99+".
     */
    @BindView(R.id.tv_upvote)
    TextView tvUpvote;
    /**
     * The image level carries the student's volume. Level 100 is used both for a muted microphone
     * and for denied audio permission.
     */
    @BindView(R.id.iv_student_audio)
    ImageView ivStudentAudio;
    // doc doodle container
    @BindView(R.id.fl_doc_doodle_container)
    FrameLayout flDocDoodleContainer;
    @BindView(R.id.chat_webview)
    public ChatView mChatView;
    @BindView(R.id.chat_iv)
    public ImageView mChatImageBt;
    /**
     * Unread-message badge, updated by updateMessageCount only while the chat panel is closed.
     */
    @BindView(R.id.chat_message_count_tv)
    public TextView mChatMsgCount;
    @BindView(R.id.edit_text_chat)
    public EditText mChatInputEt;
    @BindView(R.id.text_btn_send)
    public View mChatSendBt;
    @BindView(R.id.input_dialog_take_photo_bt)
    public ImageView mChatTakePhotoBt;
    @BindView(R.id.content_root)
    View mContentRootView;
    /**
     * Its selected state means document full-screen mode. The settings dialog also receives it as
     * the video-chat-open flag.
     */
    @BindView(R.id.one2one_full_screen_switch_iv)
    View mFullScreenSwitchIv;
    @BindView(R.id.timer_view)
    TimerView mTimerView;
    @BindView(R.id.dice_view)
    DiceView mDiceView;

    @BindView(R.id.chat_view_container)
    public FrameLayout mChatViewContainer;

    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.layout_help)
    HelpView layoutHelp;
    @BindView(R.id.iv_authorize)
    ImageView ivAuthorize;

    /**
     * Hosts the teacher frame during a platform session, where the frame is sized and placed from
     * percentages of this layout's size.
     */
    @BindView(R.id.fl_on_platform_video)
    FrameLayout flOnPlatformVideo;
    @BindView(R.id.fl_screen_video)
    FrameLayout flScreenVideo;

    @BindView(R.id.fl_teacher_container)
    FrameLayout flTeacherContainer;
    @BindView(R.id.fl_student_container)
    FrameLayout flStudentContainer;
    @BindView(R.id.fl_chat_container)
    FrameLayout flChatContainer;

    @BindView(R.id.iv_student_camera)
    ImageView ivStudentCamera;

    @BindView(R.id.tv_class_title)
    TextView tvClassTitle;
    private WcrClassJoinInfo joinInfo;

    private One2OneContract.Presenter presenter;
    /**
     * The student's own camera and microphone switches. The settings dialog sets them, and the
     * presenter callbacks onCameraStateChanged and onStudentAudioStateChanged overwrite them; they
     * seed the dialog each time it opens.
     */
    private boolean cameraOpen = true;
    private boolean audioOpen = true;

    /**
     * Tells restoreRoleStream which layout to rebuild. TEACHER_LEAVE matches none of its branches,
     * so after a teacher leaves nothing is rebuilt.
     */
    private StreamRole role = StreamRole.ROLE_TEACHER;
    /**
     * Cleared by removeUser. onTeacherKick closes this user's view only when it is still set.
     */
    private WcrUser teacherUser; //当前老师
    /**
     * Captured in goPlatform and reused by updatePlatform while onPlatform is true.
     */
    private int platformWidth;
    private int platformHeight;
    /**
     * Set once joinClass returns in onJoinPermissionsResult. onEnterClassSuccess, onClassEnded and
     * onBackPressed all dereference it, so they rely on the join having been started.
     */
    private RoomView roomView;

    private DocumentFragment documentFragment;
    /**
     * The user whose stream is in the teacher frame: the teacher, the screen-share user or the
     * assistant. goPlatform and restoreRoleStream act only while it is non-null, and onDestroy
     * clears it.
     */
    private WcrUser currentUser;
    /**
     * onPlatform and screenSharing let setTeacherState tell whether a platform session or a share
     * has to be closed when the teacher leaves.
     */
    private boolean onPlatform = false;
    private boolean screenSharing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar and keeps the display awake for the length of the class.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initFullScreenSwitch();
    }

    @Override
    public int getInteractionId() {
        return R.layout.liveui_activity_one_to_one;
    }

    public void initFullScreenSwitch() {
        // Posting defers the margin calculation until after the layout pass; before that
        // mContentRootView.getWidth() would still be 0.
        mFullScreenSwitchIv.post(this::adjustFullScreenSwitchMargin);
    }

    private void adjustFullScreenSwitchMargin() {
        DisplayMetrics screen = DisplayUtils.getDisplayMetrics(this);
        if (screen == null) {
            return;
        }

        // Halving the width difference assumes the content area is centred. For example, a 2400 px
        // screen with 2000 px of content gives 200 px, plus 6 dp, so the switch sits 6 dp in from
        // the content's right edge.
        int marginRight = (screen.widthPixels - mContentRootView.getWidth()) / 2;
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mFullScreenSwitchIv.getLayoutParams();
        layoutParams.rightMargin = marginRight + DisplayUtils.dp2px(this, 6.0F);
        mFullScreenSwitchIv.setLayoutParams(layoutParams);
    }

    @Override
    public void onInteractionResult(Bundle savedInstanceState) {
        // The presenter is created here, and every View2 callback and lifecycle forwarder below
        // uses it.
        presenter = new One2OnePresenter(this);
        mChatInputEt.setOnClickListener(this::showChatInputDialog);
        mChatTakePhotoBt.setOnClickListener(this::onTakePhotoClick);
        if (mChatView != null) {

            mChatView.setListener(new ChatView.SimpleListener() {
                @Override
                public void loginStateChanged(int loginState) {
                    super.loginStateChanged(loginState);
                    logWarningText(tag, "loginStateChanged == " + loginState);
                }
            });
        }
    }

    /**
     * The dialog either starts the camera through PhotoPicker directly, without the permission
     * chain in onTakePhotoClick, or sends the typed text through the chat view. It dismisses
     * itself in both cases.
     */
    private void showChatInputDialog(View v) {
        ChatInputDialog.newInstance(new ChatInputDialog.Callback() {
            @Override
            public void onTakePhoto(DialogFragment dialog) {
                PhotoPicker.getInstance().takePhoto(One2OneClassActivity.this);
                dialog.dismissAllowingStateLoss();
            }

            @Override
            public void onSend(String content, DialogFragment dialog) {
                mChatView.sendChatMessage(content);
                dialog.dismissAllowingStateLoss();
            }
        })
                .show(this, ChatInputDialog.TAG);
    }

    private void onTakePhotoClick(View v) {
        // Photo flow: storage permission first, then camera, then takePhoto. Each step runs only
        // when the previous permission.granted is true.
        requestStorageForPhoto();
    }

    @SuppressLint("CheckResult")
    private void requestStorageForPhoto() {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // requestEachCombined emits a single Permission for the whole array, granted only if every
        // entry is granted. The returned Disposable is not kept, which is why CheckResult is
        // suppressed.
        rxPermissions
                .requestEachCombined(permissions)
                .subscribe((com.tbruyelle.rxpermissions2.Permission permission) -> {
                    onStoragePermissionResult(permission);
                });
    }

    private void onStoragePermissionResult(com.tbruyelle.rxpermissions2.Permission permission) throws Exception {
        if (!permission.granted) {
            Toast.makeText(this, "请在设置中打开存储权限", Toast.LENGTH_SHORT).show();
        } else {
            requestCameraForPhoto();
        }
    }

    @SuppressLint("CheckResult")
    private void requestCameraForPhoto() {
        String[] permissions = {Manifest.permission.CAMERA};
        rxPermissions
                .requestEachCombined(permissions)
                .subscribe((com.tbruyelle.rxpermissions2.Permission permission) -> {
                    onCameraPermissionResult(permission);
                });
    }

    private void onCameraPermissionResult(com.tbruyelle.rxpermissions2.Permission permission) throws Exception {
        if (!permission.granted) {
            Toast.makeText(this, "请在设置中打开相应权限", Toast.LENGTH_SHORT).show();
            rxPermissions.isGranted(Manifest.permission.CAMERA);
        } else {
            PhotoPicker.getInstance().takePhoto(this);
        }
    }

    /**
     * Triggered from the settings dialog only to show the system prompt. The result is ignored by
     * noopCameraPermissionResult.
     */
    @SuppressLint("CheckResult")
    private void requestCameraPermission() {
        String[] permissions = {Manifest.permission.CAMERA};
        rxPermissions
                .requestEachCombined(permissions)
                .subscribe(One2OneClassActivity::noopCameraPermissionResult);
    }

    private static void noopCameraPermissionResult(com.tbruyelle.rxpermissions2.Permission permission) throws Exception {
    }

    /**
     * Same as requestCameraPermission, for the microphone.
     */
    @SuppressLint("CheckResult")
    private void requestAudioPermission() {
        String[] permissions = {Manifest.permission.RECORD_AUDIO};
        rxPermissions
                .requestEachCombined(permissions)
                .subscribe(One2OneClassActivity::noopAudioPermissionResult);
    }

    private static void noopAudioPermissionResult(com.tbruyelle.rxpermissions2.Permission permission) throws Exception {

    }

    /**
     * Kept in a field so that onEnterClassSuccess can remove and re-add the same instance. A
     * repeated join success, such as one after a refresh, then never registers the listener twice.
     */
    private StreamPublishViewModel.ViewModelCallback networkListener = new StreamPublishViewModel.EmptyViewModelCallback() {
        @Override
        public void onPublishNetworkQuality(int networkState) {
            super.onPublishNetworkQuality(networkState);
            layoutTitle.changeNetworkState(networkState);
        }
    };

    @SuppressLint("CheckResult")
    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        joinInfo = intent.getParcelableExtra("joinInfo");
        DisplayUtils.requireNonNull(joinInfo);

        // newInstance receives the join info, so the fragment is built from the same class data as
        // the activity.
        documentFragment = DocumentFragment.newInstance(joinInfo);
        // The fragment is created and added before the permission request, because the join result
        // hands roomView to documentFragment.bindRoom.
        addFragment(R.id.fl_doc_doodle_container, documentFragment);

        // A document click toggles the title bar and hides the colour panel, the same as a click
        // on the root layout.
        documentFragment.setDocClickListener(this::onDocumentReady);

        // All four permissions are requested together. The join in onJoinPermissionsResult runs
        // whatever the outcome.
        String[] permissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION
        };

        rxPermissions
                .requestEachCombined(permissions)
                .subscribe(this::onJoinPermissionsResult);

        layoutTitle.setJoinInfo(joinInfo);
        tvClassTitle.setText("课程名称：" + joinInfo.getClassInfo().getCourseName());
        tvTeacherSmallName.setText(joinInfo.getClassInfo().getTeacherName());
        // The help view gets the class info only when the user has a non-empty token.
        if (!TextUtils.isEmpty(joinInfo.getUser().getUserToken())) {
            layoutHelp.setClassInfo(joinInfo);
        }
        layoutTitle.setListener(new ClassTitleBar.SimpleListener() {

            @Override
            public void onBackClick(View v) {
                super.onBackClick(v);
                onBackPressed();
            }

            @Override
            public void onRefresh() {
                super.onRefresh();
                PopOkCancelFragmentDialog dialog = new PopOkCancelFragmentDialog();
                dialog.setResultLister(this::onRefreshConfirmed);
                dialog.setHitText("确定刷新教室吗？");
                dialog.setModelDialog(true);
                dialog.show(One2OneClassActivity.this, "refreshConfirm");
            }

            // role is reset to ROLE_TEACHER before leavePlatform and stopScreenShare. Both of
            // those end in restoreRoleStream, so they replay showTeacher instead of re-entering a
            // share left in role.
            private void onRefreshConfirmed(boolean isOk) {
                if (isOk) {
                    refreshing = true;
                    role = StreamRole.ROLE_TEACHER;
                    showTipDialog("刷新教室...");
                    // leavePlatform and stopScreenShare run even when neither is active. Each
                    // hides its layout and ends in restoreRoleStream, so with a current user
                    // showTeacher can run twice here.
                    leavePlatform("");
                    stopScreenShare();
                    resetDice();
                    mTimerView.setVisibility(View.GONE);
                    // The tip dialog shown above is dismissed by onRefreshSucceeded or
                    // onRefreshFailed.
                    presenter.prepareClass();
                }
            }

            @Override
            public void onSettingClick(View v) {
                super.onSettingClick(v);
                // Closes any dialog that is still open before building a new one, so settingDialog
                // always refers to the latest one. The audio and camera callbacks update
                // settingDialog while it is showing.
                if (settingDialog != null && null != settingDialog.getDialog() && settingDialog.getDialog().isShowing()) {
                    settingDialog.dismissAllowingStateLoss();
                }
                settingDialog = OtherClassSettingDialog.newInstance(new OtherClassSettingDialog.Callback() {
                    @Override
                    public void isCameraOpen(DialogFragment dialog, boolean isOpen) {
                        cameraOpen = isOpen;
                        // The camera switch is reported to the presenter and then applied as the
                        // camera setting.
                        presenter.onCameraSwitched(isOpen);
                        presenter.setCameraEnabled(isOpen);
                    }

                    @Override
                    public void isVideoChatOpen(DialogFragment dialog, boolean isOpen) {
                    }

                    @Override
                    public void isAudioChatOpen(DialogFragment dialog, boolean isOpen) {
                        audioOpen = isOpen;
                        presenter.setMicEnabled(isOpen);
                    }

                    @Override
                    public boolean isTeacherCloseMyAudio() {
                        // Answers with the presenter's current microphone state.
                        return presenter.isMicEnabled();
                    }

                    @Override
                    public void onHelp(DialogFragment dialog) {
                        dialog.dismissAllowingStateLoss();
                        layoutHelp.helpClick();
                    }

                    @Override
                    public void cameraPermissionOpen(DialogFragment dialog) {
                        requestCameraPermission();
                    }

                    @Override
                    public void audioPermissionOpen(DialogFragment dialog) {
                        requestAudioPermission();
                    }
                });
                // The new dialog starts from the cached switches, and its video-chat item shows
                // whether full-screen mode is selected.
                settingDialog.setSmall(false)
                        .setAudioOpen(audioOpen)
                        .setCameraOpen(cameraOpen)
                        .setVideoChatOpen(mFullScreenSwitchIv.isSelected())
                        .show(One2OneClassActivity.this, OtherClassSettingDialog.TAG);

            }
        });
    }

    private void onDocumentReady() {
        layoutTitle.handleTitleVisible();
        documentFragment.hideColorPanel();
    }

    /**
     * With the combined request this runs once. A denial only shows a toast, and the class is
     * joined anyway; the returned RoomView is both kept and bound into the document fragment.
     */
    private void onJoinPermissionsResult(com.tbruyelle.rxpermissions2.Permission permission) throws Exception {
        if (!permission.granted) {
            toast("如果要正常上课，请在设置中打开相应权限");
        }
        roomView = presenter.joinClass(this, joinInfo);
        documentFragment.bindRoom(roomView);

    }

    @Override
    public void onEnterClassSuccess() {
        LiveEventManager.getInstance().post(LiveEventManager.EventType.JOIN_ROOM_SUCCESS);
        // The chat view is configured from the joined room, and the count listener then feeds the
        // unread badge.
        mChatView.initChatView(ChatConfigFactory.buildChatConfig(roomView.getRoom()));
        mChatView.setMessageCountListener(count -> updateMessageCount(count));
        StreamPublishViewModel viewModel =
                roomView.getViewModel(StreamPublishViewModel.class);
        // Removing before adding keeps exactly one registration of networkListener, which forwards
        // publish network quality to the title bar.
        viewModel.removeCallback(networkListener);
        viewModel.addCallback(networkListener);

        tvStudentName.setText(joinInfo.getUser().getUserName());
        // Sets the student placeholder and microphone level from the current permissions before
        // the student's video frame is bound.
        restoreStudentStream();
        presenter.bindVideoView(flStudentVideo, 1);
        logInfo("进房成功");
    }

    /**
     * Does nothing while the chat panel is open, since the button's selected state marks it open.
     * Otherwise 120 shows "...", 5 shows "5", and 0 still shows a visible "0".
     */
    private void updateMessageCount(int count) {
        if (mChatImageBt.isSelected()) {
            return;
        }
        if (count > 99) {
            mChatMsgCount.setText("...");
            mChatMsgCount.setVisibility(View.VISIBLE);
        } else {
            mChatMsgCount.setText(String.valueOf(count));
            mChatMsgCount.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onEnterClassFailed() {
        toast("进房失败");
        LiveEventManager.getInstance().post(LiveEventManager.EventType.JOIN_ROOM_FAILD);
        logWarning("进房失败");
    }

    @Override
    public void onRefreshSucceeded() {
        dismissTipDialog();
    }

    @Override
    public void onRefreshFailed() {
        dismissTipDialog();
        toast("刷新教室失败");
    }

    /**
     * Returns the teacher frame to the teacher area and binds the teacher's stream. It clears the
     * share flag and sets role and currentUser, which restoreRoleStream relies on when it calls
     * back here.
     */
    @Override
    public void showTeacher(WcrUser teacher) {
        screenSharing = false;
        role = StreamRole.ROLE_TEACHER;
        teacherUser = teacher;
        currentUser = teacherUser;
        flScreenVideo.setVisibility(View.GONE);
        flOnPlatformVideo.setVisibility(View.GONE);
        ivTeacherPlaceHolder.setVisibility(View.GONE);
        ivTeacherCamera.setVisibility(View.GONE);
        ivTeacherAudio.setVisibility(View.VISIBLE);
        tvShareLabel.setVisibility(View.GONE);
        tvTeacherName.setText(teacher.getUserName());
        // A negative index means the frame currently sits in the share or platform layout. Both
        // removes are needed because only one of those layouts holds it, and addView would throw
        // if the frame still had a parent. Index 0 places it beneath the other children of the
        // teacher container.
        if (flTeacherContainer.indexOfChild(flTeacherVideo) < 0) {
            flScreenVideo.removeView(flTeacherVideo);
            flOnPlatformVideo.removeView(flTeacherVideo);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
            flTeacherVideo.setLayoutParams(params);
            flTeacherContainer.addView(flTeacherVideo, 0);
            // After the frame is moved, binding waits 600 ms. When the frame never left the
            // teacher area, the else branch binds at once.
            postDelayed(() -> playTeacherVideo(teacher), 600);
        } else {
            presenter.bindUserView(flTeacherVideo, 1, teacher);
        }

        logInfo("start play stream %s", teacher.getStreamId());
        if (null != currentUser) {
            presenter.requestStreamGeometry(currentUser);
        }

        // Play mode "1" opens a platform session at full size. On a 1000x600 layout, the arguments
        // 1, 1, 0, 0 give a 1004x604 frame at (-2, -2).
        if ("1".equals(teacher.getStreamPlayMode())) {
            goPlatform("", 1, 1, 0, 0);
        }

    }

    private void playTeacherVideo(WcrUser user) {
        presenter.bindUserView(flTeacherVideo, 1, user);
    }

    /**
     * Moves the teacher frame into the screen-share layout and binds the sharing user's stream
     * there, marking role as SCREEN_ALL so that restoreRoleStream can replay the share.
     */
    @Override
    public void showScreenUser(WcrUser user) {
        screenSharing = true;
        role = StreamRole.SCREEN_ALL;
        toast("开始屏幕共享");
        currentUser = user;
        ivTeacherPlaceHolder.setVisibility(View.VISIBLE);
        tvShareLabel.setVisibility(View.VISIBLE);
        flScreenVideo.setVisibility(View.VISIBLE);
        flOnPlatformVideo.setVisibility(View.GONE);
        // The delayed bind is posted before the frame is moved, but it runs on the same thread
        // after this method returns, so by then the frame already sits in flScreenVideo.
        flTeacherContainer.postDelayed(() -> playScreenShareVideo(user), 500);
        flTeacherContainer.removeView(flTeacherVideo);
        flOnPlatformVideo.removeView(flTeacherVideo);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        // The frame is detached from all three layouts before being added, because addView throws
        // IllegalStateException for a view that still has a parent.
        flScreenVideo.removeView(flTeacherVideo);
        flScreenVideo.addView(flTeacherVideo, params);
        ReportManager.getInstance().reportScreenShare(this);
        logInfo("start screen share %s", user.getStreamId());
    }

    /**
     * Empties a layout the teacher's video leaves: the layout is hidden and the teacher area shows
     * its placeholder until the video is bound again.
     */
    private void showAssistantPlaceholder(FrameLayout container) {
        container.setVisibility(View.GONE);
        ivTeacherPlaceHolder.setVisibility(View.VISIBLE);
    }

    private void playScreenShareVideo(WcrUser user) {
        presenter.bindUserView(flTeacherVideo, 0, user);
    }

    /**
     * Hides the share layout and detaches the frame, then lets restoreRoleStream place it
     * according to role. When setTeacherState calls this, role is TEACHER_LEAVE, so the frame
     * stays detached and the placeholder stays visible.
     */
    public void stopScreenShare() {
        screenSharing = false;
        showAssistantPlaceholder(flScreenVideo);
        flScreenVideo.removeView(flTeacherVideo);
        restoreRoleStream();
    }

    /**
     * Moves neither layout's frame and passes no view to bindUserView, so the teacher area keeps
     * its placeholder while the assistant's stream is played.
     */
    @Override
    public void showAssistant(WcrUser assistant) {
        role = StreamRole.ROLE_ASSISTANT;
        currentUser = assistant;
        flOnPlatformVideo.setVisibility(View.GONE);
        flScreenVideo.setVisibility(View.GONE);
        ivTeacherPlaceHolder.setVisibility(View.VISIBLE);
        tvShareLabel.setVisibility(View.GONE);
        toast("监课老师进入语音...");
        presenter.bindUserView(null, 0, assistant);
        logInfo("start playing assistant stream %s", assistant.getStreamId());
    }

    @Override
    public void goPlatform(String teacherId, float widthPercent, float heightPercent, float xPercent, float yPercent) {
        // Does nothing until some user has been shown, since currentUser is still null. Sets
        // onPlatform, which makes updatePlatform only reposition from then on.
        if (currentUser != null) {
            onPlatform = true;
            ivTeacherPlaceHolder.setVisibility(View.VISIBLE);
            tvShareLabel.setVisibility(View.GONE);
            flOnPlatformVideo.setVisibility(View.VISIBLE);
            flScreenVideo.setVisibility(View.GONE);
            // The platform size is read once here and reused by every later updatePlatform call
            // until leavePlatform clears onPlatform.
            platformWidth = flOnPlatformVideo.getWidth();
            platformHeight = flOnPlatformVideo.getHeight();
            FrameLayout.LayoutParams layoutParams =
                    new FrameLayout.LayoutParams((int) (platformWidth * widthPercent + 4.0F),
                            (int) (platformHeight * heightPercent + 4.0F));
            flTeacherVideo.setLayoutParams(layoutParams);
            flTeacherVideo.setX((int) (platformWidth * xPercent - 2));
            flTeacherVideo.setY((int) (platformHeight * yPercent - 2));
            // The frame is detached from the other two layouts and then added with the computed
            // size, since a view can be added only while it has no parent.
            flTeacherContainer.removeView(flTeacherVideo);
            flScreenVideo.removeView(flTeacherVideo);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
            flOnPlatformVideo.addView(flTeacherVideo, layoutParams);
            // The platform session is reported through the same reportScreenShare call as a screen
            // share.
            ReportManager.getInstance().reportScreenShare(this);
            logInfo("start on platform %s", currentUser.getStreamId());
        }
    }

    @Override
    public void updatePlatform(String teacherId, float widthPercent, float heightPercent, float xPercent, float yPercent, boolean enabled) {
        // The first call enters platform mode through goPlatform. Later calls only resize and move
        // the view, using the platform size captured on that first call. For example, on a
        // 1000x600 platform, width and height 0.5 with x and y 0.25 give 504x304 at (248, 148): a
        // 2 px margin on every side.
        if (onPlatform) {
            FrameLayout.LayoutParams layoutParams =
                    new FrameLayout.LayoutParams((int) (platformWidth * widthPercent + 4.0F),
                            (int) (platformHeight * heightPercent + 4.0F));
            flTeacherVideo.setLayoutParams(layoutParams);
            flTeacherVideo.setX((int) (platformWidth * xPercent - 2));
            flTeacherVideo.setY((int) (platformHeight * yPercent - 2));
        } else {
            goPlatform(teacherId, widthPercent, heightPercent, xPercent, yPercent);
        }
    }

    @Override
    public void leavePlatform(String userId) {
        // userId is not used. This call only leaves platform mode and rebuilds the view for the
        // current role; refresh and teacher-leave use it that way.
        onPlatform = false;
        showAssistantPlaceholder(flOnPlatformVideo);
        flOnPlatformVideo.removeView(flTeacherVideo);
        restoreRoleStream();
    }

    /**
     * Replays the show method matching role with the current user. Nothing happens when
     * currentUser is null or role is TEACHER_LEAVE.
     */
    private void restoreRoleStream() {
        if (role == StreamRole.ROLE_TEACHER && currentUser != null) {
            showTeacher(currentUser);
        } else if (role == StreamRole.SCREEN_ALL && currentUser != null) {
            showScreenUser(currentUser);
        } else if (role == StreamRole.ROLE_ASSISTANT && currentUser != null) {
            showAssistant(currentUser);
        }

        if (role == StreamRole.TEACHER_LEAVE) {
        }
    }

    /**
     * Clears teacherUser and the teacher area but leaves currentUser set, so a later
     * restoreRoleStream can still replay that user.
     */
    @Override
    public void removeUser(WcrUser user) {
        teacherUser = null;
        presenter.closeUserView(user);
        tvShareLabel.setVisibility(View.GONE);
        tvTeacherName.setText("");
        ivTeacherPlaceHolder.setVisibility(View.VISIBLE);
        ivTeacherCamera.setVisibility(View.GONE);
        ivTeacherAudio.setVisibility(View.GONE);
        logInfo("user %s remove stream", user.getStreamId());
    }

    @Override
    public void onAudioStateChanged(boolean mute, int volume) {
        // Level 100 is used as the muted level. Otherwise the volume goes straight into the icon's
        // image level.
        if (mute) {
            ivTeacherAudio.setImageLevel(100);
            logInfo("teacher mute volume");
        } else {
            ivTeacherAudio.setImageLevel(volume);
        }
    }

    /**
     * Mirrors the student's mute state into audioOpen and, while the settings dialog is showing,
     * into its audio switch, so the dialog never shows a stale value.
     */
    @Override
    public void onStudentAudioStateChanged(boolean mute, int volume) {
        audioOpen = !mute;
        if (settingDialog != null && null != settingDialog.getDialog() && settingDialog.getDialog().isShowing()) {
            settingDialog.setAudioOpen(audioOpen).setAudioUI();
        }
        if (mute) {
            logInfo("student mute volume");
            ivStudentAudio.setImageLevel(100);
        } else {
            ivStudentAudio.setImageLevel(volume);
        }
    }

    @Override
    public void onVideoStateChanged(boolean enable) {
        ivTeacherPlaceHolder.setVisibility(enable ? View.GONE : View.VISIBLE);
        ivTeacherCamera.setVisibility(enable ? View.GONE : View.VISIBLE);
        logInfo("teacher video is open -> %s", enable);
    }

    /**
     * Keeps cameraOpen and any showing settings dialog in step, then starts or stops the local
     * preview in flStudentVideo. Placeholder state 2 hides both overlays; state 0 shows the
     * placeholder and the camera icon.
     */
    @Override
    public void onCameraStateChanged(boolean enable) {
        cameraOpen = enable;
        if (settingDialog != null && null != settingDialog.getDialog() && settingDialog.getDialog().isShowing()) {
            settingDialog.setCameraOpen(enable).setCameraUI();
        }
        if (enable) {
            presenter.startPreview(flStudentVideo, 1);
            updateStudentPlaceholder(2);
        } else {
            presenter.stopPreview();
            updateStudentPlaceholder(0);
        }
        logInfo("student video is open -> %s", enable);
    }

    @Override
    public void onPublishReady() {
        logInfo("student push stream success");
    }

    @Override
    public void setInteractionEnabled(boolean enable) {
        ivAuthorize.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * Play state 0 refreshes the student's indicators. Any other value marks the teacher as gone
     * and closes an active platform session or share; since role is then TEACHER_LEAVE,
     * restoreRoleStream rebuilds nothing.
     */
    @Override
    public void setTeacherState(int playState) {
        if (0 == playState) {
            restoreStudentStream();
        } else {
            role = StreamRole.TEACHER_LEAVE;
            if (onPlatform) {
                leavePlatform(joinInfo.getClassInfo().getTeacherID());
            }
            if (screenSharing) {
                stopScreenShare();
            }
        }
    }

    @Override
    public void onTimerCommand(String cmd, String cause, String state, int seconds) {
        mTimerView.updateTimer(cmd, cause, state, seconds);
    }

    /**
     * Handles only "open", "start" and "close"; any other command is ignored. On "start", number
     * is handed to playDice.
     */
    @Override
    public void onDiceCommand(String cmd, int number) {
        if ("open".equals(cmd)) {
            mDiceView.openDice();
            mDiceView.setVisibility(View.VISIBLE);
        } else if ("start".equals(cmd)) {
            mDiceView.setVisibility(View.VISIBLE);
            mDiceView.playDice(number);
        } else if ("close".equals(cmd)) {
            resetDice();
        }
    }

    private void resetDice() {
        mDiceView.reset();
        mDiceView.setVisibility(View.GONE);
    }

    /**
     * Counts of 0 or less are ignored. Type 1 plays the star animation with a sound, then chains
     * into the award animation through stopAwardStar. The label shows the count, for example 150
     * as "99+".
     */
    @Override
    public void showAward(int number, int type) {
        if (number > 0) {
            if (1 == type) {
                ivAwardStar.bringToFront();
                ivAwardStar.setVisibility(View.VISIBLE);
                AnimationDrawable awardStarAnim = (AnimationDrawable) ivAwardStar.getDrawable();
                // Length is frame count times the first frame's duration, so 20 frames of 50 ms
                // give 1000 ms. This matches the real length only when every frame lasts the same
                // time.
                long duration = awardStarAnim.getNumberOfFrames() * awardStarAnim.getDuration(0);
                awardStarAnim.start();
                MediaPlayer mp = MediaPlayer.create(this, R.raw.liveui_sound_reward);
                // The player releases itself when the sound finishes, so no reference to it has to
                // be kept.
                mp.setOnCompletionListener(MediaPlayer::release);
                mp.start();
                ivAwardStar.postDelayed(() -> stopAwardStar(awardStarAnim), duration);
            }
            tvUpvote.setVisibility(View.VISIBLE);
            tvUpvote.setText(number > 99 ? "99+" : number + "");
            logInfo("receive award count -> %s", number);
        }

    }

    /**
     * Ends the star stage and starts the second award animation, which stopAward hides after the
     * same frame-count times first-frame-duration interval.
     */
    private void stopAwardStar(AnimationDrawable awardStarAnim) {
        ivAwardStar.setVisibility(View.GONE);
        awardStarAnim.stop();
        ivAwardStar.clearAnimation();

        ivAward.setVisibility(View.VISIBLE);
        AnimationDrawable awardAnim = (AnimationDrawable) ivAward.getDrawable();
        long duration = awardAnim.getNumberOfFrames() * awardAnim.getDuration(0);
        awardAnim.start();
        ivAward.postDelayed(() -> stopAward(awardAnim), duration);
    }

    private void stopAward(AnimationDrawable awardAnim) {
        ivAward.setVisibility(View.GONE);
        awardAnim.stop();
        ivAward.clearAnimation();
    }

    @Override
    public void onClassStarted(String classTime) {
        mChatView.startClass(classTime);
        // classTime must be a decimal number; Long.parseLong throws NumberFormatException
        // otherwise.
        layoutTitle.startTimer(Long.parseLong(classTime));
        layoutTitle.updateClassTitle(ClassStatus.CLASS_ONGOING);
        LiveEventManager.getInstance().post(LiveEventManager.EventType.STATE_CLASS_START);
        logInfo("class start");
    }

    /**
     * Stops the chat and the timer, then posts the end event with the join info and the room's
     * business server URL before finishing. roomView must be set by this point.
     */
    @Override
    public void onClassEnded(String classTime) {
        mChatView.endClass(classTime);
        layoutTitle.stopTimer();
        layoutTitle.updateClassTitle(ClassStatus.CLASS_OVER);
        ExitRoomInfo exitRoomInfo = new ExitRoomInfo();
        exitRoomInfo.setClassJoinInfo(joinInfo);
        String businessServerUrl = roomView.getRoom().getUserLevelConfig().getBusinessServerUrl();
        exitRoomInfo.setBusinessServerUrl(businessServerUrl);
        LiveEventManager.getInstance().post(LiveEventManager.EventType.STATE_CLASS_END, exitRoomInfo);
        logInfo("class end");
        finish();
    }

    /**
     * Closes the teacher's view, shows both placeholders and opens a non-cancellable dialog whose
     * confirm button finishes the activity.
     */
    @Override
    public void onTeacherKick() {
        if (null != teacherUser) {
            presenter.closeUserView(teacherUser);
        }

        ivTeacherPlaceHolder.setVisibility(View.VISIBLE);
        ivTeacherCamera.setVisibility(View.GONE);
        updateStudentPlaceholder(1);

        PopTipFragmentDialog dialog = new PopTipFragmentDialog();
        dialog.setConfirmListener(this::finish);
        dialog.setCancelable(false);
        dialog.setHitText(getResources().getString(R.string.liveui_fc_force_exit_text));
        dialog.show(this, "forceexit");
        logInfo("student was kick out");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //照片接收
        if (requestCode == 35
                && resultCode == Activity.RESULT_OK) {
            List<String> select = Matisse.obtainPathResult(data);
            if (mChatView != null && select != null && select.size() > 0) {
                mChatView.sendPicture(select.get(0));
            }
        }
    }

    /**
     * 0 shows the student placeholder with the camera icon, 1 shows the placeholder alone, and 2
     * hides both. Any other value changes nothing.
     */
    private void updateStudentPlaceholder(int previewState) {
        switch (previewState) {
            // 预览状态
            case 0:
                ivStudentVideoPlaceHolder.setVisibility(View.VISIBLE);
                ivStudentCamera.setVisibility(View.VISIBLE);
                break;

            case 1:
                ivStudentVideoPlaceHolder.setVisibility(View.VISIBLE);
                ivStudentCamera.setVisibility(View.GONE);
                break;
            case 2:
                ivStudentVideoPlaceHolder.setVisibility(View.GONE);
                ivStudentCamera.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Toggles the chat panel. The button's selected state is what updateMessageCount checks, and
     * opening the panel clears the badge.
     */
    @OnClick(R.id.chat_iv)
    void onChatInputClick() {
        if (mChatViewContainer.getVisibility() == View.VISIBLE) {
            mChatViewContainer.setVisibility(View.GONE);
            mChatView.setOpened(false);
            mChatImageBt.setSelected(false);
            ReportManager.getInstance().reportHideChatView(this);
        } else {
            mChatMsgCount.setVisibility(View.GONE);
            mChatViewContainer.setVisibility(View.VISIBLE);
            mChatView.setOpened(true);
            mChatImageBt.setSelected(true);
        }
    }

    /**
     * When selected, the teacher, student and chat containers are hidden so the document fills the
     * screen. The fragment is told whether video can be clicked in that mode.
     */
    @OnClick(R.id.one2one_full_screen_switch_iv)
    public void onFullScreenSwitchClick() {
        mFullScreenSwitchIv.setSelected(!mFullScreenSwitchIv.isSelected());
        if (documentFragment != null) {
            documentFragment.setVideoClickable(mFullScreenSwitchIv.isSelected());
        }
        if (!mFullScreenSwitchIv.isSelected()) {
            flTeacherContainer.setVisibility(View.VISIBLE);
            flStudentContainer.setVisibility(View.VISIBLE);
            flChatContainer.setVisibility(View.VISIBLE);
        } else {
            flTeacherContainer.setVisibility(View.GONE);
            flStudentContainer.setVisibility(View.GONE);
            flChatContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Does the same as the closing branch of onChatInputClick.
     */
    @OnClick({R.id.iv_close})
    public void onViewClicked() {
        mChatViewContainer.setVisibility(View.GONE);
        mChatView.setOpened(false);
        mChatImageBt.setSelected(false);
        ReportManager.getInstance().reportHideChatView(this);
    }

    @OnClick({R.id.cl_root})
    void onRootClick() {
        layoutTitle.handleTitleVisible();
        if (documentFragment != null) {
            documentFragment.hideColorPanel();
        }
    }

    /**
     * Back is offered first to the chat view, then to the help view. With join state 0 a leave
     * confirmation is shown; otherwise the activity finishes at once. roomView must already be
     * set.
     */
    @Override
    public void onBackPressed() {
        if (mChatView.onBackForward()) {
            return;
        }
        if (layoutHelp.helpViewOpen()) {
            layoutHelp.close();
        } else if (roomView.getViewModel(LiveRoomViewModel.class)
                .getJoinState() == 0) {
            PopOkCancelFragmentDialog dialog = new PopOkCancelFragmentDialog();
            dialog.setResultLister(this::onLeaveConfirmed);
            dialog.setHitText(getString(R.string.liveui_fc_sure_to_leave_text));
            dialog.setModelDialog(true);
            dialog.show(this, "EditNameDialog");
        } else {
            finish();
        }
    }

    private void onLeaveConfirmed(boolean isOk) {
        if (isOk) {
            finish();
        }
    }

    /**
     * The open settings dialog, if any. The camera and audio callbacks push state into it while it
     * is showing.
     */
    private OtherClassSettingDialog settingDialog;

    /**
     * 课堂共享状态
     */
    private enum StreamRole {

        /**
         * 讲师全屏
         */
        SCREEN_ALL,

        /**
         * 讲师
         */
        ROLE_TEACHER,

        /**
         * 助教
         */
        ROLE_ASSISTANT,

        /**
         * 讲师离开房间
         */
        TEACHER_LEAVE
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onPause();
    }

    /**
     * The student's indicators are refreshed on every resume, since permission state can change
     * while the activity is in the background.
     */
    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
        restoreStudentStream();
    }

    /**
     * The student video placeholder is hidden only when the camera permission is held and the
     * camera switch is on. The microphone icon shows level 100 when audio permission is denied and
     * 1 otherwise.
     */
    private void restoreStudentStream() {
        if (PermissionChecker.hasCameraPermission(this) && cameraOpen) {
            updateStudentPlaceholder(2);
        } else {
            updateStudentPlaceholder(0);
        }
        if (PermissionChecker.isAudioPermissionDenied(this)) {
            ivStudentAudio.setImageLevel(100);
        } else {
            ivStudentAudio.setImageLevel(1);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        ReportManager.getInstance().reportAppBackground(this);
    }

    /**
     * Set to true when a refresh is confirmed.
     */
    private boolean refreshing;

    /**
     * Releases the timer, the presenter's loading state and room, the title timer and the help
     * view before posting the exit event. Unbinding runs last, because the steps above still use
     * bound views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        logInfo("student begin leave room");
        mTimerView.onDestroy();
        presenter.hideLoading();
        presenter.releaseRoom();
        layoutTitle.stopTimer();
        layoutHelp.destroy();
        currentUser = null;

        LiveEventManager.getInstance().post(LiveEventManager.EventType.EXIT_ROOM);
        unbinder.unbind();
    }
}
