/*
 * Runs the student's screen for a small-class live room. It reads the join info from the launching
 * intent, builds a SmallClassPresenter with it, and wires up the title bar, document fragment, top
 * video area, chat and hand-up views. It then asks for media, storage and location permissions,
 * and joining the room starts only when the combined permission result arrives. The presenter
 * reports back through the SmallClassView callbacks, and this class turns each one into view
 * changes. The camera and audio switches are held in cameraOpen and audioOpen, which the setting
 * dialog and the top video area share.
 */
package com.cytato.liveui.smallclass;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.tbruyelle.rxpermissions2.Permission;
import com.cytato.chat.ui.ChatView;
import com.cytato.commonutils.toast.ToastUtils;
import com.cytato.livecore.chatconfig.ChatConfigFactory;
import com.cytato.livecore.model.ClassStatus;
import com.cytato.livecore.model.SmallClassGroup;
import com.cytato.livecore.model.WcrClassJoinInfo;
import com.cytato.livecore.report.ReportManager;
import com.cytato.livecore.room.RoomView;
import com.cytato.liveui.LiveUiResources;
import com.cytato.liveui.R;
import com.cytato.liveui.base.AbstractAppActivity;
import com.cytato.liveui.bean.ExitRoomInfo;
import com.cytato.liveui.event.LiveEventManager;
import com.cytato.liveui.interaction.InteractionWebView;
import com.cytato.liveui.one2one.document.DocumentFragment;
import com.cytato.liveui.permission.PermissionChecker;
import com.cytato.liveui.launcher.PhotoPicker;
import com.cytato.liveui.smallclass.widget.HandUpView;
import com.cytato.liveui.smallclass.widget.TopWindowArea;
import com.cytato.liveui.ui.dialog.ChatInputDialog;
import com.cytato.liveui.ui.dialog.OtherClassSettingDialog;
import com.cytato.liveui.ui.dialog.PopOkCancelFragmentDialog;
import com.cytato.liveui.ui.dialog.PopTipFragmentDialog;
import com.cytato.liveui.ui.dialog.SmallClassGroupRankPage;
import com.cytato.liveui.view.ClassTitleBar;
import com.cytato.liveui.view.DiceView;
import com.cytato.liveui.view.HelpView;
import com.cytato.liveui.view.ResponderView;
import com.cytato.liveui.view.SmallClassOnlineTestView;
import com.cytato.liveui.view.TimerView;
import com.cytato.msgchannel.model.MessageResult;
import com.zhihu.matisse.Matisse;

import java.util.List;

/**
 * Acts as the presenter's view and as the chat input dialog's listener. getChatMessage hands the
 * dialog the draft typed in the inline chat box.
 */
public class SmallClassActivity extends AbstractAppActivity implements SmallClassContract.SmallClassView, ChatInputDialog.ChatDialogListener {

    private final String logTag = SmallClassActivity.class.getSimpleName();

    /**
     * Taken from the presenter once the join info is read, and later passed to the top area, the
     * document fragment and the chat config.
     */
    private RoomView roomView;
    /**
     * Stays null when the intent carries no join info, which is why the lifecycle methods check it
     * before use.
     */
    private SmallClassPresenter presenter;
    private DocumentFragment documentFragment;
    private WcrClassJoinInfo joinInfo;

    @BindView(LiveUiResources.IdRes.top_window_layout)
    public TopWindowArea mTopWindowAreaRl;
    @BindView(LiveUiResources.IdRes.item_timer)
    public TimerView mTimerView;
    @BindView(LiveUiResources.IdRes.chat_webview)
    public ChatView mChatView;
    @BindView(LiveUiResources.IdRes.hand_up_container_ll)
    public HandUpView mHandUpView;
    @BindView(LiveUiResources.IdRes.layout_title)
    public ClassTitleBar mTitleBar;
    @BindView(LiveUiResources.IdRes.container)
    public ViewGroup mRootView;
    @BindView(LiveUiResources.IdRes.ppt_fragment_container)
    public FrameLayout mPPTContainer;
    @BindView(LiveUiResources.IdRes.chat_view_container)
    public FrameLayout mChatViewContainer;
    @BindView(LiveUiResources.IdRes.chat_iv)
    public ImageView mChatImageBt;
    @BindView(LiveUiResources.IdRes.text_btn_send)
    public View mChatSendBt;
    @BindView(LiveUiResources.IdRes.edit_text_chat)
    public EditText mChatInputEt;
    @BindView(LiveUiResources.IdRes.input_dialog_take_photo_bt)
    public ImageView mChatTakePhotoBt;
    @BindView(LiveUiResources.IdRes.responder_tv)
    public ResponderView mResponderTv;
    @BindView(LiveUiResources.IdRes.online_test_view)
    public SmallClassOnlineTestView mOnlineTestView;
    @BindView(LiveUiResources.IdRes.change_stream_service)
    public FrameLayout mChangeServiceBg;
    @BindView(LiveUiResources.IdRes.item_dice)
    public DiceView mDiceView;
    @BindView(LiveUiResources.IdRes.chat_message_count_tv)
    public TextView mChatMsgCount;
    @BindView(LiveUiResources.IdRes.layout_help)
    public HelpView mHelpView;
    @BindView(LiveUiResources.IdRes.web_view_interaction)
    InteractionWebView mWebViewInteraction;
    @BindView(LiveUiResources.IdRes.view_interaction_layout_all)
    View mWebViewInteractionParent;
    @BindView(LiveUiResources.IdRes.smallclass_full_screen_switch_iv)
    View mFullScreenSwitchIv;
    @BindView(LiveUiResources.IdRes.group_rank_iv)
    View mGroupRankIv;
    @BindView(LiveUiResources.IdRes.group_rank_page)
    SmallClassGroupRankPage mGroupPage;
    /**
     * Created on first use and reused on every later open of the chat input.
     */
    private ChatInputDialog chatInputDialog;
    /**
     * Tracks the inline EditText on each edit, so the dialog can start from the same draft. It is
     * null until the first edit.
     */
    private String chatInputText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Full-screen and keep-screen-on flags are set before super.onCreate runs, so the room
        // screen stays awake for the whole class.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getInteractionId() {
        // Layout resource for the whole room screen, returned to the base activity.
        return R.layout.liveui_activity_smallclass_room;
    }

    /**
     * Main setup entry. If the intent has no extras or no joinInfo extra, it logs and returns
     * before any listener is wired or any permission is requested, leaving presenter and roomView
     * null.
     */
    @Override
    public void onInteractionResult(Bundle result) {
        if (getIntent().getExtras() != null) {
            // The "joinInfo" extra is cast straight to WcrClassJoinInfo.
            WcrClassJoinInfo tmpJoinInfo = (WcrClassJoinInfo) getIntent().getExtras().get("joinInfo");
            if (tmpJoinInfo == null) {
                logInfo("joinInfo is null");
                return;
            }
            joinInfo = tmpJoinInfo;
            // Hand-up is shown only once class is ongoing; if the class has not started yet,
            // onClassStarted shows it later.
            if (joinInfo.getClassInfo().getClassState() == ClassStatus.CLASS_ONGOING) {
                mHandUpView.setVisibility(View.VISIBLE);
            }
            // The presenter must exist before getRoomView below, because the room view is read
            // from it.
            presenter = new SmallClassPresenter(this, tmpJoinInfo);
        } else {
            logInfo("joinInfo is null");
            return;
        }
        roomView = presenter.getRoomView();
        mTopWindowAreaRl.initRoom(roomView);
        mTitleBar.setJoinInfo(joinInfo);
        mHelpView.setClassInfo(joinInfo);
        // The document fragment is built from the same join info and placed in the PPT container.
        // bindRoom is called on it only later, once permissions resolve.
        documentFragment = DocumentFragment.newInstance(joinInfo);
        addFragment(R.id.ppt_fragment_container, documentFragment);
        //点击文档时切换标题栏
        documentFragment.setDocClickListener(this::onDocumentTap);
        // A tap on the root area does the same as a tap on the document: it toggles the title bar,
        // hides the color panel and closes the group rank page.
        mRootView.setOnClickListener(this::onRootClick);
        mResponderTv.setOnClickListener(this::onResponderClick);
        mChatImageBt.setOnClickListener(this::toggleChatView);
        mChatInputEt.setOnClickListener(this::onChatInputClick);
        mChatTakePhotoBt.setOnClickListener(this::onTakePhotoClick);
        mChatSendBt.setOnClickListener(this::onSendClick);
        // Only onTextChanged does work. It copies the whole current text into chatInputText on
        // each change.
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
        mTitleBar.setListener(new ClassTitleBar.SimpleListener() {
            @Override
            public void onRefresh() {
                super.onRefresh();
                // A refresh asks for confirmation first in a modal dialog. onRefreshConfirmed does
                // nothing when the user cancels.
                PopOkCancelFragmentDialog dialog = new PopOkCancelFragmentDialog();
                dialog.setResultLister(this::onRefreshConfirmed);
                dialog.setHitText("确定刷新教室吗？");
                dialog.setModelDialog(true);
                dialog.show(SmallClassActivity.this, "refreshConfirm");
            }

            // Order matters: the presenter refresh starts first, then local platform, cache and
            // screen-share state are cleared so no stale video remains. The tip dialog shown here
            // is dismissed by onRefreshSucceeded or onRefreshFailed.
            private void onRefreshConfirmed(boolean confirmed) {
                if (!confirmed) {
                    return;
                }
                if (presenter != null) {
                    presenter.refreshRoom();
                }
                mTopWindowAreaRl.allDownPlatform();
                mTopWindowAreaRl.clearCache();
                mTopWindowAreaRl.onShareScreen(false);
                showTipDialog("刷新教室...");
                //清除
                mTimerView.setVisibility(View.GONE);
                // Dice, timer, hand-up and the chat panel are reset locally, because any running
                // activity is lost with the refreshed room.
                mDiceView.reset();
                mDiceView.setVisibility(View.GONE);
                cleanupHandUpOnRefresh();
                hideChatView();
            }

            @Override
            public void onSettingClick(View v) {
                super.onSettingClick(v);
                // A setting dialog that is still showing is dismissed before a new one is built,
                // so two are never stacked. Each click creates a fresh dialog seeded with the
                // current state.
                if (classSettingDialog != null && classSettingDialog.getDialog() != null && classSettingDialog.getDialog().isShowing()) {
                    classSettingDialog.dismissAllowingStateLoss();
                }
                classSettingDialog = OtherClassSettingDialog.newInstance(new OtherClassSettingDialog.Callback() {
                    @Override
                    public void isVideoChatOpen(DialogFragment dialog, boolean open) {
                        if (documentFragment != null) {
                            documentFragment.setVideoClickable(open);
                        }
                        // This flips the top area's visibility rather than setting it from open,
                        // just as onFullScreenSwitchClick does.
                        if (mTopWindowAreaRl.getVisibility() == View.VISIBLE) {
                            mTopWindowAreaRl.setVisibility(View.GONE);
                        } else {
                            mTopWindowAreaRl.setVisibility(View.VISIBLE);
                        }
                        // Deferred by 50 ms on the main looper, so the platform cache layout is
                        // set after the visibility change above has been handled.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mTopWindowAreaRl.setGoPlatformCacheLayout();
                            }
                        }, 50);
                    }

                    @Override
                    public void isCameraOpen(DialogFragment dialog, boolean open) {
                        // The shared flag is updated first, then pushed to the top area for both
                        // the self preview and the camera state.
                        cameraOpen = open;
                        mTopWindowAreaRl.selfSwitchVideo(cameraOpen);
                        mTopWindowAreaRl.setCameraOpen(cameraOpen);
                    }

                    @Override
                    public void isAudioChatOpen(DialogFragment dialog, boolean open) {
                        // Audio follows the same pattern as the camera. The setting flag and the
                        // mic state in the top area are both driven from audioOpen.
                        audioOpen = open;
                        mTopWindowAreaRl.setOpenSettingAudio(audioOpen);
                        mTopWindowAreaRl.setMicEnabled(audioOpen);
                    }

                    @Override
                    public boolean isTeacherCloseMyAudio() {
                        return mTopWindowAreaRl.isTeacherCloseMyAudio();
                    }

                    @Override
                    public void onHelp(DialogFragment dialog) {
                        dialog.dismissAllowingStateLoss();
                        mHelpView.helpClick();
                    }

                    @Override
                    public void cameraPermissionOpen(DialogFragment dialog) {
                        requestCameraPermissionForSetting();
                    }

                    @Override
                    public void audioPermissionOpen(DialogFragment dialog) {
                        SmallClassActivity.this.requestAudioPermission();
                    }
                });
                // The video-chat switch starts from the full-screen button's selected state, so
                // both controls show the same mode. The audio switch is hidden in this small-class
                // dialog.
                classSettingDialog.setSmall(true)
                        .setCameraOpen(cameraOpen)
                        .setAudioOpen(audioOpen)
                        .setVideoChatOpen(mFullScreenSwitchIv.isSelected())
                        .showAudioSwitch(false)
                        .show(SmallClassActivity.this, OtherClassSettingDialog.TAG);
            }

            @Override
            public void onBackClick(View v) {
                logWarningText(logTag, "The user clicks back");
                onBackPressed();
            }
        });
        // When chat reports a mute, the normal input row is swapped for the muted row, and the
        // swap is reversed when the mute ends.
        if (mChatView != null) {
            mChatView.setListener(new ChatView.SimpleListener() {
                @Override
                public void loginStateChanged(int state) {
                    super.loginStateChanged(state);
                    logWarningText(logTag, "loginStateChanged == " + state);
                }

                @Override
                public void unspeakState(boolean unspeak) {
                    super.unspeakState(unspeak);
                    findViewById(R.id.chat_input_layout).setVisibility(unspeak ? View.GONE : View.VISIBLE);
                    findViewById(R.id.unspeak_input_layout).setVisibility(unspeak ? View.VISIBLE : View.GONE);
                }
            });
        }
        // Called last, after every listener is wired, because its result callback joins the room
        // and binds the document fragment.
        requestAllPermissions();
    }

    /**
     * documentFragment is not null-checked here, since this listener is only set on an existing
     * fragment.
     */
    private void onDocumentTap() {
        mTitleBar.handleTitleVisible();
        documentFragment.hideColorPanel();
        mGroupPage.setVisibility(View.GONE);
    }

    private void onRootClick(View v) {
        mTitleBar.handleTitleVisible();
        if (documentFragment != null) {
            documentFragment.hideColorPanel();
        }
        mGroupPage.setVisibility(View.GONE);
    }

    /**
     * Sends a responder (buzz-in) request through the presenter. presenter is used without a
     * check, because this listener is set only after the presenter is built.
     */
    private void onResponderClick(View v) {
        presenter.sendResponder();
    }

    /**
     * Opening the chat clears the unread badge and selects the chat button. updateChatMessageCount
     * reads that selected state to stop counting while the panel is open.
     */
    private void toggleChatView(View v) {
        if (mChatViewContainer.getVisibility() == View.VISIBLE) {
            hideChatView();
        } else {
            mChatMsgCount.setVisibility(View.GONE);
            mChatViewContainer.setVisibility(View.VISIBLE);
            mChatView.setOpened(true);
            mChatImageBt.setSelected(true);
        }
    }

    private void onChatInputClick(View v) {
        showChatInputDialog();
    }

    private void onTakePhotoClick(View v) {
        requestStoragePermission();
    }

    /**
     * Empty text only shows a toast. After a send, both the EditText and the mirrored draft are
     * cleared, so the dialog does not reopen with sent text.
     */
    private void onSendClick(View v) {
        String text = mChatInputEt.getText().toString();
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(SmallClassActivity.this, "发送内容不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        mChatView.sendChatMessage(text);
        mChatInputEt.setText("");
        chatInputText = "";
    }

    @OnClick(LiveUiResources.IdRes.iv_close)
    public void onViewClicked() {
        hideChatView();
    }

    /**
     * Acts only when the panel is visible, so a close is reported once even if this is called
     * again, for example during a refresh.
     */
    private void hideChatView() {
        if (mChatViewContainer.getVisibility() == View.VISIBLE) {
            mChatViewContainer.setVisibility(View.GONE);
            mChatView.setOpened(false);
            mChatImageBt.setSelected(false);
            ReportManager.getInstance().reportHideChatView(this);
        }
    }

    /**
     * The selected state of this button is the video-mode flag. The document fragment's video
     * clickability and the setting dialog's video switch both read it.
     */
    @OnClick(LiveUiResources.IdRes.smallclass_full_screen_switch_iv)
    public void onFullScreenSwitchClick() {
        mFullScreenSwitchIv.setSelected(!mFullScreenSwitchIv.isSelected());
        if (documentFragment != null) {
            documentFragment.setVideoClickable(mFullScreenSwitchIv.isSelected());
        }
        if (mTopWindowAreaRl.getVisibility() == View.VISIBLE) {
            mTopWindowAreaRl.setVisibility(View.GONE);
        } else {
            mTopWindowAreaRl.setVisibility(View.VISIBLE);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mTopWindowAreaRl.setGoPlatformCacheLayout();
            }
        }, 50);
    }

    /**
     * Both start as true and change through the setting dialog callbacks or through
     * onCameraStateChanged and onAudioStateChanged.
     */
    private boolean cameraOpen = true;
    private boolean audioOpen = true;

    @SuppressLint("CheckResult")
    private void requestAllPermissions() {
        String[] requestPermissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION
        };
        rxPermissions.requestEachCombined(requestPermissions).subscribe(this::onAllPermissionResult);
    }

    /**
     * The room is joined whether or not permissions were granted. A denial only shows a toast and
     * marks camera or audio as unavailable in the top area, after checking each permission on its
     * own.
     */
    private void onAllPermissionResult(Permission permission) throws Exception {
        if (!permission.granted) {
            Toast.makeText(SmallClassActivity.this, "请在设置中打开相应权限", Toast.LENGTH_SHORT).show();
            if (!rxPermissions.isGranted(Manifest.permission.CAMERA)) {
                mTopWindowAreaRl.cameraPermissionNorGrand();
                logWarning("no camera permission");
            }
            if (!rxPermissions.isGranted(Manifest.permission.RECORD_AUDIO)) {
                mTopWindowAreaRl.audioPermissionNotGrand();
                logWarning("no audio permission");
            }
        }
        // joinRoom is called before the document fragment is bound to the room view.
        presenter.joinRoom();
        documentFragment.bindRoom(roomView);
    }

    /**
     * Photo capture needs two steps: storage here, then camera in requestCameraPermission. Only
     * when both are granted does PhotoPicker take a photo.
     */
    @SuppressLint("CheckResult")
    private void requestStoragePermission() {
        String[] requestPermissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        rxPermissions.requestEachCombined(requestPermissions).subscribe(this::onStoragePermissionResult);
    }

    private void onStoragePermissionResult(Permission permission) throws Exception {
        if (!permission.granted) {
            Toast.makeText(SmallClassActivity.this, "请在设置中打开存储权限", Toast.LENGTH_SHORT).show();
        } else {
            requestCameraPermission();
        }
    }

    @SuppressLint("CheckResult")
    private void requestCameraPermission() {
        String[] requestPermissions = {
                Manifest.permission.CAMERA
        };
        // requestEach emits one Permission per name. With only CAMERA listed,
        // onCameraPermissionResult runs once.
        rxPermissions.requestEach(requestPermissions).subscribe(this::onCameraPermissionResult);
    }

    /**
     * On denial a tip pointing to the system settings is shown, and the top area is told the
     * camera is unavailable.
     */
    private void onCameraPermissionResult(Permission permission) throws Exception {
        if (!permission.granted) {
            showPermissionTip("摄像头权限未开启，立即前往授权");
            if (!rxPermissions.isGranted(Manifest.permission.CAMERA)) {
                mTopWindowAreaRl.cameraPermissionNorGrand();
                logWarning("no camera permission");
            }
        } else {
            PhotoPicker.getInstance().takePhoto(this);
        }
    }

    @SuppressLint("CheckResult")
    private void requestCameraPermissionForSetting() {
        String[] requestPermissions = {
                Manifest.permission.CAMERA
        };
        rxPermissions.requestEachCombined(requestPermissions).subscribe(this::onCameraSettingPermissionResult);
    }

    private void onCameraSettingPermissionResult(Permission permission) throws Exception {
        if (permission.granted) {
            // After a grant, the camera is switched on 500 ms later rather than at once.
            new Handler().postDelayed(this::openCameraDelayed, 500);
        }
    }

    private void openCameraDelayed() {
        mTopWindowAreaRl.setCameraOpen(true);
    }

    @SuppressLint("CheckResult")
    private void requestAudioPermission() {
        String[] requestPermissions = {
                Manifest.permission.RECORD_AUDIO
        };
        rxPermissions.requestEachCombined(requestPermissions).subscribe(SmallClassActivity::onAudioPermissionResult);
    }

    private static void onAudioPermissionResult(Permission permission) throws Exception {
    }

    /**
     * On success, every view that needs the joined room is wired here, because the room and its
     * chat config exist only now. On failure, it shows a toast and posts JOIN_ROOM_FAILD.
     */
    @Override
    public void onInitResult(boolean success) {
        if (success) {
            logWarning("enter room sucecess");
            mOnlineTestView.setData(joinInfo, presenter);
            mResponderTv.setJoinInfo(joinInfo);
            mHandUpView.setHandUpListener(this::onHandUpChanged);
            mChatView.initChatView(ChatConfigFactory.buildChatConfig(roomView.getRoom()));
            mChatView.setMessageCountListener(this::updateChatMessageCount);
            LiveEventManager.getInstance().post(LiveEventManager.EventType.JOIN_ROOM_SUCCESS);
            mTopWindowAreaRl.initData(roomView);
            mTopWindowAreaRl.enterRoomSuccess();
            // The group rank button appears only when the room has groups. The student's own group
            // is then found in the room's user-to-group map.
            if (roomView.getRoom().getSmallClassGroups() != null) {
                mGroupRankIv.setVisibility(View.VISIBLE);
                // The user id string is parsed as an int key for the map. No entry means null, and
                // then no group is set.
                Integer groupId = roomView.getRoom().getUserGroupMap().get(Integer.parseInt(joinInfo.getUser().getUserId()));
                if (groupId != null) {
                    mTopWindowAreaRl.setStudentGroup(groupId, false);
                }
            }
        } else {
            Toast.makeText(SmallClassActivity.this, "进入房间失败", Toast.LENGTH_SHORT).show();
            LiveEventManager.getInstance().post(LiveEventManager.EventType.JOIN_ROOM_FAILD);
            logWarning("enter room failed");
        }
    }

    /**
     * The local video area shows the hand change at once, and the presenter then sends it to the
     * room.
     */
    private void onHandUpChanged(boolean up) {
        mTopWindowAreaRl.onHandUp(joinInfo.getUser().getUserId(), up);
        presenter.sendHandUp(joinInfo.getUser().getUserId(), up, this::onHandUpResult);
    }

    /**
     * Any non-zero result code counts as a failure and is only logged. The local hand state is not
     * rolled back.
     */
    private void onHandUpResult(MessageResult result) {
        if (result.getCode() != 0) {
            logInfo("send doodle_hand up failed ");
        }
    }

    /**
     * While the chat panel is open (button selected), the count is ignored. For example, 5 shows
     * "5" and makes the badge visible, while 120 shows "..." because it is above 99.
     */
    private void updateChatMessageCount(int count) {
        if (mChatImageBt == null) {
            return;
        }
        if (mChatImageBt.isSelected()) {
            return;
        }
        if (count > 99) {
            mChatMsgCount.setText("...");
        } else {
            mChatMsgCount.setText(String.valueOf(count));
            mChatMsgCount.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dismisses the tip dialog opened by onRefreshConfirmed.
     */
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
     * "open" shows the dice, "start" rolls to the given number, and "close" resets and hides it.
     * Any other command is ignored.
     */
    @Override
    public void onDiceCommand(String cmd, int number) {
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
        mTimerView.updateTimer(cmd, cause, state, seconds);
    }

    /**
     * The responder view is visible only for "start". Every other command hides it, but each
     * command is still passed to the view.
     */
    @Override
    public void onResponderCommand(String cmd, String winUserId, String winUserName) {
        if ("start".equals(cmd)) {
            mResponderTv.setVisibility(View.VISIBLE);
        } else {
            mResponderTv.setVisibility(View.GONE);
        }
        mResponderTv.processResponderCmd(cmd, winUserId, winUserName);
    }

    /**
     * Only "start" and "closedialog" change visibility. Every other command leaves it as it is and
     * is forwarded to the view.
     */
    @Override
    public void onOnlineTestCommand(int questionId, String cmd, String url, String args) {
        if ("start".equals(cmd)) {
            mOnlineTestView.setVisibility(View.VISIBLE);
        } else if ("closedialog".equals(cmd)) {
            mOnlineTestView.setVisibility(View.GONE);
        }
        mOnlineTestView.processMessage(questionId, cmd, url, args);
    }

    @Override
    public void onUserHandUp(String userId, boolean up) {
        mTopWindowAreaRl.onHandUp(userId, up);
    }

    /**
     * The join info's class state is updated as well, so later reads see the class as ongoing. The
     * hand-up control also becomes visible here.
     */
    @Override
    public void onClassStarted(long seconds) {
        logWarningText(logTag, "onStartClass()");
        mChatView.startClass(String.valueOf(seconds));
        mTitleBar.startTimer(seconds);
        mTitleBar.updateClassTitle(ClassStatus.CLASS_ONGOING);
        joinInfo.getClassInfo().setClassState(ClassStatus.CLASS_ONGOING);
        mHandUpView.setVisibility(View.VISIBLE);
        LiveEventManager.getInstance().post(LiveEventManager.EventType.STATE_CLASS_START);
    }

    /**
     * Builds the exit info from the join info and the business server URL in the room's user level
     * config, posts it with STATE_CLASS_END, and finishes. onDestroy then leaves the room.
     */
    @Override
    public void onClassEnded(long seconds) {
        logWarningText(logTag, "onEndClass()");
        mChatView.endClass(String.valueOf(seconds));
        mTitleBar.stopTimer();
        mTitleBar.updateClassTitle(ClassStatus.CLASS_OVER);
        joinInfo.getClassInfo().setClassState(ClassStatus.CLASS_OVER);
        ExitRoomInfo exitRoomInfo = new ExitRoomInfo();
        exitRoomInfo.setClassJoinInfo(joinInfo);
        exitRoomInfo.setBusinessServerUrl(roomView.getRoom().getUserLevelConfig().getBusinessServerUrl());
        LiveEventManager.getInstance().postWithData(LiveEventManager.EventType.STATE_CLASS_END, exitRoomInfo);
        finish();
    }

    @Override
    public void onPublishNetworkQuality(int quality) {
        mTitleBar.changeNetworkState(quality);
    }

    private OtherClassSettingDialog classSettingDialog;

    /**
     * Toggles the group rank page. Opening loads it with the class UUID and user token, and does
     * nothing if the join info is missing.
     */
    @OnClick(LiveUiResources.IdRes.group_rank_iv)
    public void onGroupIvClick() {
        if (mGroupPage.getVisibility() == View.GONE) {
            if (joinInfo == null) {
                return;
            }
            mGroupPage.loadPage(joinInfo.getClassInfo().getClassUUID(), joinInfo.getUser().getUserToken());
            mGroupPage.setVisibility(View.VISIBLE);
        } else {
            mGroupPage.setVisibility(View.GONE);
        }
    }

    /**
     * The dialog is built once and kept. If it is still added, it is dismissed first, so show is
     * never called on a fragment that is already added.
     */
    private void showChatInputDialog() {
        if (chatInputDialog == null) {
            chatInputDialog = ChatInputDialog.newInstance(new ChatInputDialog.Callback() {
                @Override
                public void onTakePhoto(DialogFragment dialog) {
                    PhotoPicker.getInstance().takePhoto(SmallClassActivity.this);
                    dialog.dismiss();
                }

                @Override
                public void onSend(String content, DialogFragment dialog) {
                    mChatView.sendChatMessage(content);
                    // The inline draft is cleared only if it held text, so the next open of the
                    // dialog does not bring back content that was already sent.
                    if (!TextUtils.isEmpty(chatInputText)) {
                        chatInputText = "";
                        mChatInputEt.setText("");
                    }
                    dialog.dismiss();
                }
            });
        }
        if (chatInputDialog.isAdded()) {
            chatInputDialog.dismiss();
        }
        chatInputDialog.show(SmallClassActivity.this, ChatInputDialog.TAG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK result for request code 35 is handled. The first selected path is sent
        // as a picture, and an empty or null selection sends nothing.
        if (requestCode == 35 && resultCode == RESULT_OK) {
            List<String> mSelected = Matisse.obtainPathResult(data);
            if (mChatView != null && mSelected != null && mSelected.size() > 0) {
                mChatView.sendPicture(mSelected.get(0));
            }
        }
    }

    /**
     * Returns the inline draft, which may be null if nothing has been typed yet.
     */
    @Override
    public String getChatMessage() {
        return chatInputText;
    }

    /**
     * The force-exit notice cannot be cancelled. Its confirm button is the only way out, and it
     * finishes the activity.
     */
    @Override
    public void onForceExit() {
        PopTipFragmentDialog forceHintDialog = new PopTipFragmentDialog();
        forceHintDialog.setConfirmListener(this::finish);
        forceHintDialog.setCancelable(false);
        forceHintDialog.setHitText(this.getResources().getString(R.string.liveui_fc_force_exit_text));
        forceHintDialog.show(this, "forceexit");
    }

    @Override
    public void onInteractionClosed() {

    }

    /**
     * A cover view is shown while the stream service switches, and the top area is told to switch
     * too. onStreamServiceSwitched hides the cover again.
     */
    @Override
    public void onStreamServiceSwitching() {
        if (mChangeServiceBg != null) {
            mChangeServiceBg.setVisibility(View.VISIBLE);
        }
        mTopWindowAreaRl.changeStreamService();
    }

    @Override
    public void onStreamServiceSwitched() {
        if (mChangeServiceBg != null) {
            mChangeServiceBg.setVisibility(View.GONE);
        }
    }

    /**
     * A group update also reveals the rank button. The toast is shown only for broadcast updates,
     * and the top area's group is marked with true, unlike the initial set in onInitResult.
     */
    @Override
    public void onGroupUpdated(SmallClassGroup group, boolean broadcast) {
        mGroupRankIv.setVisibility(View.VISIBLE);
        if (broadcast) {
            ToastUtils.show(this, "分组通知：你加入了" + group.getGroup_name() + "组");
        }
        mTopWindowAreaRl.setStudentGroup(group.getGroup_id(), true);
    }

    /**
     * Acts only after a pause, because inBackground is set in onPause. The first resume after
     * creation therefore skips this block. Audio and camera are re-checked, since permissions may
     * have changed while in the background.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (inBackground) {
            mTopWindowAreaRl.onForeGround();
            mTopWindowAreaRl.setOpenAudio(PermissionChecker.hasAudioPermission(SmallClassActivity.this));
            mTopWindowAreaRl.setOpenCamera(PermissionChecker.hasCameraPermission(SmallClassActivity.this));
            inBackground = false;
            if (presenter != null) {
                presenter.onResume();
            }
            logWarning("back foreground");
        }
    }

    private boolean inBackground;

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
        inBackground = true;
        // The presenter pauses first, then the flag is set and the top area is told it is in the
        // background.
        mTopWindowAreaRl.onBackGround();
        logWarning("go to background");
        ReportManager.getInstance().reportAppBackground(SmallClassActivity.this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.onStop();
        }
    }

    /**
     * Back is handled in order: chat's own back handling first, then closing the help view. Only
     * then is leaving confirmed in a modal dialog.
     */
    @Override
    public void onBackPressed() {
        if (mChatView.onBackForward()) {
            return;
        }
        if (mHelpView.helpViewOpen()) {
            mHelpView.close();
            return;
        }
        PopOkCancelFragmentDialog outdialog = new PopOkCancelFragmentDialog();
        outdialog.setResultLister(this::onLeaveConfirmed);
        outdialog.setHitText(this.getResources().getString(R.string.liveui_fc_sure_to_leave_text));
        outdialog.setModelDialog(true);
        outdialog.show(this, "EditNameDialog");
    }

    private void onLeaveConfirmed(boolean confirmed) {
        if (confirmed) {
            logWarningText(logTag, "onBackPressed()");
            finish();
        }
    }

    /**
     * The hand is lowered and views are torn down before the presenter leaves the room and is
     * released. leaveRoom always comes before release.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        logWarningText(logTag, "SmallClassActivity is destroy");
        mTimerView.onDestroy();
        mResponderTv.onDestroy();
        cleanupHandUp();
        mTopWindowAreaRl.onDestroy();
        if (presenter != null) {
            presenter.leaveRoom();
        }
        if (presenter != null) {
            presenter.release();
        }
        mTitleBar.stopTimer();
        mHelpView.destroy();
        LiveEventManager.getInstance().post(LiveEventManager.EventType.EXIT_ROOM);
        unbinder.unbind();
    }

    /**
     * Used on destroy. The local hand is lowered in the top area, and a lower-hand message is sent
     * if the view still reports a raised hand.
     */
    private void cleanupHandUp() {
        mTopWindowAreaRl.onHandUp(joinInfo.getUser().getUserId(), false);
        mHandUpView.destroy();
        //仍处于举手状态时发送放下手的消息
        if (mHandUpView.isHandUp()) {
            presenter.sendHandUp(this.joinInfo.getUser().getUserId(), false, null);
        }
    }

    /**
     * Same as cleanupHandUp, except the hand-up view is released with releaseHandUp instead of
     * destroyed, so it stays usable after a refresh.
     */
    private void cleanupHandUpOnRefresh() {
        mTopWindowAreaRl.onHandUp(joinInfo.getUser().getUserId(), false);
        mHandUpView.releaseHandUp();
        //仍处于举手状态时发送放下手的消息
        if (mHandUpView.isHandUp()) {
            presenter.sendHandUp(this.joinInfo.getUser().getUserId(), false, null);
        }
    }

    /**
     * Keeps cameraOpen in step with changes made outside the dialog. The open dialog's camera UI
     * is refreshed only if it is actually showing.
     */
    public void onCameraStateChanged(boolean cameraOpenBySetting) {
        cameraOpen = cameraOpenBySetting;
        if (classSettingDialog != null && classSettingDialog.getDialog() != null && classSettingDialog.getDialog().isShowing()) {
            classSettingDialog.setCameraOpen(cameraOpen).setCameraUI();
        }
    }

    /**
     * Unlike the camera path, the new audio state is also pushed to the top area before the open
     * dialog, if any, is updated.
     */
    public void onAudioStateChanged(boolean audioOpenBySetting) {
        audioOpen = audioOpenBySetting;
        mTopWindowAreaRl.setOpenSettingAudio(audioOpen);
        if (classSettingDialog != null && classSettingDialog.getDialog() != null && classSettingDialog.getDialog().isShowing()) {
            classSettingDialog.setAudioOpen(audioOpen).setAudioUI();
        }
    }
}
