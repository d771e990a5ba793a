/*
 * Runs a comment editor screen that is started for a result. Callers build the extras with
 * comment() and launch the screen with startComment(). It returns a submit type together with the
 * text, the recorded audio and the picked images. onLayoutInflated reads the extras and wires the
 * input bar and the emotion, audio and selected-image panels into an ExtensionLayoutManager, which
 * switches between those panels and the soft keyboard. initViewWithData then applies the title,
 * the hint, which menus are visible and whether submit is enabled. Panel callbacks update the
 * shared fields selectBeans, mAudioData and isRecording, and each change recomputes whether submit
 * is enabled.
 */
package com.drasavia.android.ptm.rnmodules.comment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.drasavia.android.net.CollectionUtils;
import com.drasavia.android.net.Mapper;
import com.drasavia.android.components.ProximityDetector;
import com.drasavia.android.ptm.apps.biz.studyresult.AudioChunk;
import com.drasavia.android.ptm.base.BaseActivity;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.ClickUtils;
import com.drasavia.android.ptm.base.DensityUtils;
import com.drasavia.android.ptm.base.medias.picker.PickOptions;
import com.drasavia.android.ptm.base.medias.album.PickResult;
import com.drasavia.android.ptm.base.preview.DefaultPreviewMediaLongClickHandler;
import com.drasavia.android.ptm.base.preview.MediaPreviewFragment;
import com.drasavia.android.ptm.base.preview.PreviewItem;
import com.drasavia.android.ptm.im.ui.base.ResizeableLayout;
import com.drasavia.android.ptm.im.ui.chat.EmotionLayout;
import com.drasavia.android.ptm.im.ui.chat.ExtensionLayoutManager;
import com.drasavia.android.ptm.im.ui.chat.RnReplyInputBar;
import com.drasavia.android.ptm.im.ui.chat.VoicePlaybackRecorder;
import com.drasavia.android.ptm.im.ui.chat.audio.AudioFileBean;
import com.drasavia.android.ptm.im.ui.chat.audio.AudioLayout;
import com.drasavia.android.ptm.im.ui.emotion.Emotion;
import com.drasavia.android.ptm.im.ui.emotion.EmotionHelper;
import com.drasavia.android.ptm.im.ui.model.MessageConverter;
import com.drasavia.android.ptm.rnmodules.medias.RNImageSelectBean;
import com.drasavia.android.ptm.rnmodules.medias.RnSelectedImageAdapter;
import com.drasavia.android.ptm.rnmodules.medias.SelectedImagesLayout;
import com.drasavia.uibase.toast.PtmToaster;
import com.drasavia.zhixuezhen.app.teacher.R;

import org.dxw.android.permission.PermissionHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * RN 评论页面
 */
public class CommentActivity extends BaseActivity implements View.OnClickListener,
        ResizeableLayout.KeyboardChangeListener, EmotionLayout.EmotionCallback,
        RnReplyInputBar.InputBarCallback, AudioLayout.Callback, ExtensionLayoutManager.ExtensionCallback,
        ExtensionLayoutManager.KeyboardCallback, SelectedImagesLayout.SelectedImageLayoutCallback {
    public static final int REQ_COMMENT = 8000;
    /**
     * Request code for the media preview opened by previewMediaItems; when it comes back,
     * onActivityResult reopens the image panel.
     */
    private static final int REQ_IMG_PREVIEW = 8001;

    /**
     * 跳转该页面,传递的参数
     * 传进来的文字
     */
    public static final String EXTRA_TITLE = "extra_title";//标题文字
    public static final String EXTRA_EDIT_HINT = "extra_edit_Hint";//输入框提示文字
    public static final String EXTRA_COMMENT_TEXT = "extra_comment_text";//编辑文字

    /**
     * 传进来的音频信息
     */
    public static final String EXTRA_AUDIO = "extra_audio";

    /**
     * 传进来的图片信息
     */
    public static final String EXTRA_IMAGE_LIST = "EXTRA_IMAGE_LIST";

    /**
     * 传进来的菜单列表
     */
    public static final String EXTRA_MENU_LIST = "EXTRA_MENU_LIST";

    /**
     * 传出去的类型
     */
    public static final String EXTRA_SUBMIT_TYPE = "EXTRA_SUBMIT_TYPE";

    /**
     * Values written under EXTRA_SUBMIT_TYPE by finishWithResult; both cancel and confirm return
     * RESULT_OK, so this string is the only thing that tells them apart.
     */
    public static final String CANCEL = "cancel";
    public static final String CONFIRM = "confirm";

    /**
     * 可配置 菜单
     */
    public static final String EMOJI = "emoji";//表情
    /**
     * EMOJI, VOICE and PICTURE are matched against the menu list in initViewWithData; if a key is
     * missing from the list, its input button is hidden.
     */
    public static final String VOICE = "voice";//语音
    public static final String PICTURE = "picture";//图片

    private TextView mTvTitle;
    private Button mBtnSubmit;
    private RnReplyInputBar mReplyInputBar;

    private String title;
    private String editHint;
    private String commentText;
    private View mViewOutside;
    /**
     * Enabled input modules read from EXTRA_MENU_LIST; an empty list replaces null, which hides
     * all three module buttons.
     */
    private ArrayList<String> menus;

    private EmotionLayout mEmotionLayout;
    private AudioLayout mAudioLayout;
    /**
     * Panel that lists the attached images; it is also the third extension panel, opened by the
     * album button.
     */
    private SelectedImagesLayout mImageSelectedLayout;//已选择的图片

    /**
     * Attached images. They start from EXTRA_IMAGE_LIST or an empty list, grow in onMediaPicked,
     * are replaced in onImageListChange and are returned in the result.
     */
    private List<RNImageSelectBean> selectBeans;//图片数据
    /**
     * Current audio, either passed in or recorded; null means no audio, which counts against
     * enabling submit.
     */
    private AudioFileBean mAudioData;
    /**
     * Decides which extension panel or the keyboard is showing; it stays null until
     * onLayoutInflated, which is why the lifecycle callbacks check it.
     */
    private ExtensionLayoutManager mController;

    /**
     * Set by the recording callbacks; while true, submit and the input bar are not clickable and
     * an outside tap prompts instead of cancelling.
     */
    private boolean isRecording;//判断是否正在录音

    protected ResizeableLayout mResizeLayout;

    /**
     * Launches this screen for a result with the given extras, for example a bundle built by
     * comment().
     */
    public static void startComment(int requestCode, Activity context, Bundle bundle) {
        Intent intent = new Intent(context, CommentActivity.class);
        intent.putExtras(bundle);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Packs the launch extras under the EXTRA_ keys: audio and images as Parcelables, and the menu
     * list as a Serializable that is read back with a cast.
     */
    public static Bundle comment(String title,
                                 String editHint,
                                 String commentStr,
                                 AudioFileBean audioFileBean,
                                 ArrayList<RNImageSelectBean> selectBeans,
                                 ArrayList<String> menuList) {
        Bundle arguments = new Bundle();
        arguments.putString(EXTRA_TITLE, title);
        arguments.putString(EXTRA_EDIT_HINT, editHint);
        arguments.putString(EXTRA_COMMENT_TEXT, commentStr);
        arguments.putParcelable(EXTRA_AUDIO, audioFileBean);
        arguments.putParcelableArrayList(EXTRA_IMAGE_LIST, selectBeans);
        arguments.putSerializable(EXTRA_MENU_LIST, menuList);
        return arguments;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attaches a ProximityDetector to this activity, then stretches the window to the screen
        // width and clears the window title.
        ProximityDetector.attach(this, this);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = DensityUtils.getScreenWidth(this);
        params.setTitle(null);
        getWindow().setAttributes(params);
    }

    @Override
    protected void onLayoutInflated(View layoutRoot) {
        super.onLayoutInflated(layoutRoot);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Any failure while reading, such as a failed cast of the menu list, is only logged;
            // fields not yet read stay null and initViewWithData falls back to defaults.
            try {
                Bundle param = extras;
                title = param.getString(EXTRA_TITLE);
                editHint = param.getString(EXTRA_EDIT_HINT);
                commentText = param.getString(EXTRA_COMMENT_TEXT);
                mAudioData = param.getParcelable(EXTRA_AUDIO);
                selectBeans = param.getParcelableArrayList(EXTRA_IMAGE_LIST);
                menus = (ArrayList<String>) param.getSerializable(EXTRA_MENU_LIST);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mResizeLayout = (ResizeableLayout) layoutRoot.findViewById(R.id.resize_layout);
        mResizeLayout.setOnKeyboardChangeListener(this);
        mReplyInputBar = (RnReplyInputBar) layoutRoot.findViewById(R.id.replay_input_bar);
        mReplyInputBar.setCallback(this);

        mTvTitle = (TextView) layoutRoot.findViewById(R.id.tv_title);
        mBtnSubmit = (Button) layoutRoot.findViewById(R.id.btn_submit);
        mBtnSubmit.setOnClickListener(this);

        mEmotionLayout = (EmotionLayout) layoutRoot.findViewById(R.id.emotion_layout);
        mEmotionLayout.setCallback(this);
        // The emotion panel's own send button is disabled because the comment is sent with
        // mBtnSubmit instead.
        mEmotionLayout.setDisableSendButton(true);

        mAudioLayout = (AudioLayout) layoutRoot.findViewById(R.id.replay_audio_layout);
        mAudioLayout.setRecorder(new VoicePlaybackRecorder(this, this));
        mAudioLayout.setCallback(this);

        mImageSelectedLayout = (SelectedImagesLayout) layoutRoot.findViewById(R.id.image_select);
        mImageSelectedLayout.setSelectedImageLayoutCallback(this);

        mViewOutside = layoutRoot.findViewById(R.id.view_outside);
        mViewOutside.setOnClickListener(this);

        // Each addExtensionLayout pairs an input bar button with the panel it opens. Before a
        // panel opens, canShowExtensionLayout and beforeShowExtensionLayout are asked. Keyboard
        // visibility is read from mResizeLayout.
        mController = ExtensionLayoutManager.create((Activity) this)
                .bindEditText(mReplyInputBar.getEditText())
                .addExtensionLayout(mReplyInputBar.getInputEmotionButton(), mEmotionLayout)
                .addExtensionLayout(mReplyInputBar.getInputVoiceButton(), mAudioLayout)
                .addExtensionLayout(mReplyInputBar.getInputAlbumButton(), mImageSelectedLayout)
                .setExtensionCallback(this)
                .setKeyboardCallback(this)
                .setKeyboardStateChecker(new ExtensionLayoutManager.KeyboardStateChecker() {
                    @Override
                    public boolean isKeyboardShown() {
                        return mResizeLayout.isKeyboardShown();
                    }
                })
                .setAdjustResize();
        // Shows the keyboard 200 ms later, once the layout and the controller built just above are
        // in place.
        mReplyInputBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                mController.showKeyboard();
            }
        }, 200);
        // Must run after the views are found, because it writes to all of them.
        initViewWithData();
    }

    /**
     * Applies the extras to the views. An empty title or hint falls back to a string resource,
     * prefilled text replaces the hint, and each module button shows only when its key is in
     * menus.
     */
    private void initViewWithData() {
        if (ClickUtils.isEmpty(title)) {
            mTvTitle.setText(R.string.comment_rn);
        } else {
            mTvTitle.setText(title);
        }

        if (ClickUtils.isEmpty(commentText)) {
            if (ClickUtils.isEmpty(editHint)) {
                mReplyInputBar.getEditText().setHint(R.string.comment_edit_hint);
            } else {
                mReplyInputBar.getEditText().setHint(editHint);
            }
        } else {
            mReplyInputBar.setInputContent(commentText);
        }

        setDisableAudioRedDot();

        // Ensures a non-null list from here on, which the later size() and addAll calls rely on;
        // the image count is shown only when images were passed in.
        if (selectBeans == null) {
            selectBeans = new ArrayList<>();
            mImageSelectedLayout.setRvImageData(selectBeans);
        } else {
            mImageSelectedLayout.setRvImageData(selectBeans);
            mReplyInputBar.setTvImageNum(selectBeans.size());
        }

        if (menus == null) {
            menus = new ArrayList<>();
        }

        if (menus.contains(EMOJI)) {
            mReplyInputBar.setEmojiModuleVisible(View.VISIBLE);
        } else {
            mReplyInputBar.setEmojiModuleVisible(View.GONE);
        }

        if (menus.contains(VOICE)) {
            mReplyInputBar.setVoiceModuleVisible(View.VISIBLE);
        } else {
            mReplyInputBar.setVoiceModuleVisible(View.GONE);
        }

        if (menus.contains(PICTURE)) {
            mReplyInputBar.setImageModuleVisible(View.VISIBLE);
        } else {
            mReplyInputBar.setImageModuleVisible(View.GONE);
        }

        // Enables submit at once if the extras already carried text, images or audio.
        mBtnSubmit.setEnabled(checkSubmitBtnEnable());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Hands the current audio to the panel on every start, so returning from another screen
        // shows the latest recording.
        if (mAudioLayout != null) {
            mAudioLayout.setAudioData(mAudioData);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mAudioLayout != null) {
            // Cancels an in-progress recording first, then calls cancel() on the audio panel.
            if (isRecording) {
                mAudioLayout.cancelRecording();
            }
            mAudioLayout.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //防止从点击表情按钮进入相册或拍照页面，返回后进入到表情面板
        if (mController != null) {
            View visibleExtension = mController.getVisibleExtension();
            if (visibleExtension != null) {//有面板显示，直接隐藏
                mController.hideExtension(visibleExtension);
            } else {
                // With no panel open, the keyboard is shown again if the input method manager
                // reports active; otherwise the window is set to keep the soft input hidden and
                // the controller hides the keyboard.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm.isActive()) {//有键盘，直接显示
                    mController.showKeyboard();
                } else {//隐藏键盘
                    closeSoftInputMode();
                    mController.hideKeyboard();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mController != null) {
            // Hides the keyboard while the screen is paused; onResume decides whether to bring it
            // back.
            mController.hideKeyboard();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the audio reference and stops any recording and playback in the panel.
        mAudioData = null;
        if (mAudioLayout != null) {
            mAudioLayout.cancelRecording();
            mAudioLayout.cancel();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Swallows every back-key event, both down and up, so the back button does nothing; in
        // this class the screen closes only through finishWithResult.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onItemClick(RnSelectedImageAdapter adapter, View view, int position) {
        // Wraps each selected image path as an AudioChunk of type 1; previewMediaItems turns these
        // into PreviewItems, and position is the tapped index.
        previewMediaItems(position, CollectionUtils.map(adapter.getData(), new Mapper<RNImageSelectBean, AudioChunk>() {
            @Override
            public AudioChunk map(RNImageSelectBean bean) {
                return new AudioChunk(1, bean.getPath());
            }
        }));
    }

    @Override
    public void onClick(View v) {
        // Drops repeated taps that ClickUtils.isFastClick reports as too fast.
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (v == mViewOutside) {
            // While recording, an outside tap opens a prompt; its listener cancels the recording
            // and returns to the keyboard without closing the screen.
            if (isRecording) {
                PromptFinishVoiceDialog promptLogoutDialog = new PromptFinishVoiceDialog(this);
                promptLogoutDialog.setOnLogoutListener(new PromptFinishVoiceDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        mAudioLayout.cancelRecording();
                        resetToInit(mAudioLayout);
                    }
                });
                promptLogoutDialog.show();
            } else {
                finishWithResult(CANCEL);
            }
        } else if (v == mBtnSubmit) {
            // Submit is blocked with a toast when the text holds more than 50 emotions; exactly 50
            // passes.
            if (!validateEmotion()) {
                new PtmToaster(this).toast(R.string.max_emotion);
                return;
            }
            finishWithResult(CONFIRM);
        }
    }

    @Override
    public void onTextChange(Editable editable, RnReplyInputBar inputBar) {
        // Recomputed on every text edit, so typing only spaces leaves submit disabled when there
        // are no images or audio.
        mBtnSubmit.setEnabled(checkSubmitBtnEnable());
    }

    @Override
    public void onKeyboardShown(int height) {
        if (mController != null) {
            mController.setExtensionHeight(height);
        }
    }

    @Override
    public void onKeyboardHidden(int height) {
        if (mController != null) {
            // Once the keyboard hides, the panels take the default height computed from the given
            // height.
            mController.setDefaultExtensionHeight(height);
        }
    }

    @Override
    public void onEmotionSelected(Emotion emotion, EmotionHelper helper, EmotionLayout host) {
        mReplyInputBar.appendEmotion(emotion);
    }

    @Override
    public void onSendEmotions(EmotionLayout host) {
        //do nothing
    }

    @Override
    public void onDeleteEmotion(EmotionLayout host) {
        mReplyInputBar.postDeleteEmotion();
    }

    @Override
    public boolean canShowExtensionLayout(View opener, View target) {
        // While no images are selected, the album button goes straight to the picker; returning
        // false keeps the empty panel closed.
        if (target == mImageSelectedLayout && selectBeans.size() == 0) {
            //没有已选图片时直接去选图
            requestAlbumPermission();
            return false;
        }
        return true;
    }

    @Override
    public void beforeShowExtensionLayout(View opener, View target) {
        mReplyInputBar.setSelectedButton(opener);
        // Every time the audio panel opens, record and storage permissions are requested; if any
        // is denied, resetToInit closes the panel again.
        if (target == mAudioLayout) {
            requestAudioRecordPermission();
        }
    }

    @Override
    public void onGotoAlbum(View extensionView) {
        requestAlbumPermission();
    }

    @Override
    public void onShowKeyBoard(View view, SelectedImagesLayout host) {
        mController.hideExtension(host);
    }

    @Override
    public void onImageListChange(List<RNImageSelectBean> pickResults, SelectedImagesLayout host) {
        // Adopts the adapter's new list. The album button stays selected, but an emptied list
        // hides the panel and clears the button selection.
        selectBeans = pickResults;
        mReplyInputBar.getInputAlbumButton().setSelected(true);
        if (selectBeans.size() == 0) {
            mController.hideExtension(host);
            mReplyInputBar.setSelectedButton(null);
        }
        mBtnSubmit.setEnabled(checkSubmitBtnEnable());
        mReplyInputBar.setTvImageNum(selectBeans.size());
    }

    @Override
    public boolean canHideExtensionLayout(View opener, View container) {
        return true;
    }

    @Override
    public void beforeShowKeyboard() {
        mReplyInputBar.setSelectedButton(null);
    }

    @Override
    public boolean canShownKeyboard() {
        return true;
    }

    @Override
    public void onVolumeChanged(int volume) {
    }

    @Override
    public void onSendText(String text, RnReplyInputBar inputBar) {
    }

    @Override
    public void onSendVoice(String path, int seconds, String label, AudioLayout host) {
        // Only closes the audio panel; onRecordingFinished stores the recording itself.
        mController.hideExtension(host);
        mReplyInputBar.setSelectedButton(null);
    }

    @Override
    public void onDeleteVoice() {
        // Clearing the audio updates the red dot state and may disable submit if no text or images
        // remain.
        mAudioData = null;
        setDisableAudioRedDot();
        mBtnSubmit.setEnabled(checkSubmitBtnEnable());
    }

    /**
     * 录音开始
     */
    @Override
    public void onRecordingStarted() {
        // Recording locks submit and the input bar until a finish, cancel or failure callback
        // clears isRecording.
        isRecording = true;
        setViewClickable();
    }

    /**
     * 录音结束
     *
     * @param path     文件路径
     * @param duration 时间
     */
    @Override
    public void onRecordingFinished(String path, long duration, boolean success, boolean timeout) {
        isRecording = false;
        setViewClickable();
        // Rounds the duration up to whole seconds, so 1500 ms gives 2, 3000 ms gives 3 and 1 ms
        // gives 1; the sound wave label is generated from that second count.
        int seconds = (int) Math.ceil(duration / 1000.0f);
        String soundWave = MessageConverter.generateSoundWave(seconds);
        setAudioData(path,seconds,soundWave);
    }

    @Override
    public void onRecordingDurationUpdated(long elapsedTimeInMills, long remainingTimeInMills) {
        // Each duration tick sets the recording state and view clickability again.
        isRecording = true;
        setViewClickable();
    }

    @Override
    public void onRecordingCancelled() {
        isRecording = false;
        setViewClickable();
    }

    @Override
    public void onRecordingFailed(Exception exception) {
        isRecording = false;
        setViewClickable();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Processing continues only when the result code is RESULT_CANCELED; any other code
        // returns here.
        if (resultCode != RESULT_CANCELED) {
            return;
        }

        // For request code 9000 with no images, focus goes back to the text, and after 200 ms any
        // open panel is hidden or else the keyboard is shown; with images, the image panel
        // reopens.
        if (requestCode == 9000) {
            if (selectBeans.isEmpty()) {
                mReplyInputBar.getEditText().requestFocus();
                mReplyInputBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        View visibleExtension = mController.getVisibleExtension();
                        if (visibleExtension != null) {
                            mController.hideExtension(visibleExtension);
                        } else {
                            mController.showKeyboard();
                        }
                    }
                }, 200);
            } else {
                imgSelectedLayout();
            }

            mBtnSubmit.setEnabled(checkSubmitBtnEnable());
        } else if (requestCode == REQ_IMG_PREVIEW) {
            // Coming back from the preview reopens the image panel.
            imgSelectedLayout();
        }
    }

    /**
     * 检测发送按钮是否可用
     *
     * @return true 允许发送  false 不允许发送
     */
    private boolean checkSubmitBtnEnable() {
        // Enabled when the trimmed text is non-empty, or there is at least one image, or there is
        // audio. For example, "  " with no images and null audio gives false, while "a" gives
        // true.
        String content = mReplyInputBar.getInputContent();
        boolean hasContent = !TextUtils.isEmpty(content.trim()) && (!TextUtils.isEmpty(content) && (content.length() >= 1));
        return hasContent || selectBeans.size() > 0 || mAudioData != null;
    }

    private void finishWithResult(String type) {
        // Whitespace-only text is returned as ""; other text is returned untrimmed. Cancel and
        // confirm both carry the current audio and images.
        String comment = this.mReplyInputBar.getInputContent();
        if (TextUtils.isEmpty(comment.trim())) {
            comment = "";
        }
        Intent data = new Intent();
        Bundle arguments = new Bundle();
        arguments.putString(EXTRA_SUBMIT_TYPE, type);
        arguments.putParcelable(EXTRA_AUDIO, mAudioData);
        arguments.putParcelableArrayList(EXTRA_IMAGE_LIST, (ArrayList<? extends Parcelable>) selectBeans);
        arguments.putString(EXTRA_COMMENT_TEXT, comment);
        data.putExtras(arguments);
        // RESULT_OK is set for both types, so the caller reads EXTRA_SUBMIT_TYPE to tell cancel
        // from confirm.
        setResult(RESULT_OK, data);
        finish();
    }

    private void setDisableAudioRedDot() {
        // Passes true to the input bar whenever audio is present and false when it is null.
        mReplyInputBar.setDisableAudioRedDot(mAudioData != null);
    }


    private boolean validateEmotion() {
        String textContent = mReplyInputBar.getEditText().getText().toString();
        EmotionHelper emotionHelper = EmotionHelper.getInstance(this);
        // Counts the emotions in the raw text through EmotionHelper at the small emoji size; the
        // limit of 50 is inclusive.
        int emotions = emotionHelper.countEmotions(textContent, R.dimen.emoji_size_small);
        return emotions <= 50;
    }

    private void setAudioData(String path, int seconds, String label) {
        // Reuses the existing bean if there is one, so audio passed in through the extras is
        // changed in place rather than replaced.
        if (mAudioData == null)
            mAudioData = new AudioFileBean();

        this.mAudioData.setPath(path);
        this.mAudioData.setDuration(seconds);
        this.mAudioData.setDurationText(label);

        setDisableAudioRedDot();
        mBtnSubmit.setEnabled(checkSubmitBtnEnable());
    }

    private void previewMediaItems(int position, List<AudioChunk> mediaItems) {
        // Turns each chunk into a PreviewItem of the same media type and URL, then opens
        // MediaPreviewFragment in ShellActivity with a transparent status bar and no title bar,
        // under REQ_IMG_PREVIEW.
        Bundle arguments = MediaPreviewFragment.createArguments(position,
                CollectionUtils.map(mediaItems, new Mapper<AudioChunk, PreviewItem>() {
                    @Override
                    public PreviewItem map(AudioChunk attachmentItem) {
                        return new PreviewItem(attachmentItem.mediaType, attachmentItem.url);
                    }
                }),
                new DefaultPreviewMediaLongClickHandler(false));
        ShellActivity.startForResult(
                REQ_IMG_PREVIEW,
                new ShellActivity.Config(this).setFragment(MediaPreviewFragment.class).setArguments(arguments).transparentStatusBarFlag().hideTitleBarFlag()
        );
    }

    private void setViewClickable() {
        // Submit and the input bar are clickable exactly when no recording is in progress.
        mBtnSubmit.setClickable(!isRecording);
        mReplyInputBar.setViewClickable(!isRecording);
    }

    /**
     * Closes the panel shown for the given view, clears the button selection and shows the
     * keyboard after 200 ms.
     */
    private void resetToInit(View voiceButton) {
        mController.hideExtension(voiceButton);
        mReplyInputBar.setSelectedButton(null);
        mReplyInputBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                mController.showKeyboard();
            }
        }, 200);
    }

    private void requestAudioRecordPermission() {
        // Audio needs microphone plus storage read and write; the panel receives the audio data
        // only after all three are granted.
        requestPermissions(new String[]{
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
                }, new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionRequestResults(int requestCode, String[] permissions, int[] grantResults, boolean allGranted) {
                if (!allGranted) {
                    errorToast(R.string.init_audio_recorder_failed);
                    resetToInit(mAudioLayout);
                } else {
                    mAudioLayout.setAudioData(mAudioData);
                    setDisableAudioRedDot();
                }
            }
        });
    }


    private void requestAlbumPermission() {
        requestPermissions(new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
                }, new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionRequestResults(int requestCode, String[] permissions, int[] grantResults, boolean allGranted) {
                if (!allGranted) {
                    errorToast(R.string.read_or_write_not_available);
                } else {
                    // Limits the album pick to the slots left out of 9; with 4 images selected,
                    // the picker allows 5.
                    getMediaPicker().pickFromAlbum(PickOptions.create().setMaxCount(9 - selectBeans.size()), CommentActivity.this);
                }
            }
        });
    }

    @Override
    public void onMediaPicked(List<PickResult> results) {
        super.onMediaPicked(results);
        // Reads only each image's bounds with inJustDecodeBounds, so no bitmap is allocated;
        // outWidth and outHeight are -1 when the file cannot be decoded.
        List<RNImageSelectBean> restList = CollectionUtils.map(results, new Mapper<PickResult, RNImageSelectBean>() {
            @Override
            public RNImageSelectBean map(PickResult pickResult) {
                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(pickResult.getPath(), o);
                return new RNImageSelectBean(o.outWidth,o.outHeight,pickResult.getPath());
            }
        });
        selectBeans.addAll(restList);
        mImageSelectedLayout.setRvImageData(selectBeans);
        // After 200 ms, reopens the image panel with the album button as opener and refreshes the
        // count and submit state.
        mImageSelectedLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mController.showExtension(mImageSelectedLayout, mReplyInputBar.getInputAlbumButton(), true);
                mReplyInputBar.setTvImageNum(selectBeans.size());
                mBtnSubmit.setEnabled(checkSubmitBtnEnable());
            }
        }, 200);
    }

    private void imgSelectedLayout() {
        // Delays the panel by 200 ms like the other panel and keyboard switches in this class.
        mReplyInputBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                mController.showExtension(mImageSelectedLayout, mReplyInputBar.getInputAlbumButton(), true);
            }
        }, 200);
    }

    private void closeSoftInputMode() {
        // Forces the soft keyboard to stay hidden for this window from now on.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
}
