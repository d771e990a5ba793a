/*
 * Runs a comment-composing screen inside a BaseActivity and hands what the user composed back to
 * the caller as an activity result. The static bundle method builds the intent extras, and
 * onViewsInflated reads them back and fills the views. The extras carry the title, hint, starting
 * text, voice clip, images, star items, visible menus and permission options. An
 * ExtensionLayoutManager switches the area under the input bar between the soft keyboard and five
 * panels: emoji, voice, images, quick remarks and stars. It calls back here before a panel or the
 * keyboard appears. The panel, album picker and recorder callbacks update the shared fields
 * selectBeans, mAudioData, selectStar and isRecording, and most of them then recompute whether
 * submit is enabled. finishWithResult writes the same keys back, plus EXTRA_SUBMIT_TYPE, with
 * RESULT_OK.
 */
package com.drasavia.android.ptm.rnmodules.comment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasavia.android.net.CollectionUtils;
import com.drasavia.android.net.Mapper;
import com.drasavia.android.ptm.apps.biz.phrase.PhraseBean;
import com.drasavia.android.ptm.apps.biz.studyresult.AudioChunk;
import com.drasavia.android.ptm.apps.ui.phrase.QuickRemarkLayout;
import com.drasavia.android.ptm.apps.ui.star.StarLayout;
import com.drasavia.android.ptm.base.AppDelegateProxy;
import com.drasavia.android.ptm.base.BaseActivity;
import com.drasavia.android.ptm.base.ShellActivity;
import com.drasavia.android.ptm.base.medias.album.PickResult;
import com.drasavia.android.ptm.base.medias.picker.MediaPickerDelegate;
import com.drasavia.android.ptm.base.medias.picker.AlbumRequest;
import com.drasavia.android.ptm.base.medias.picker.PickerListener;
import com.drasavia.android.ptm.base.preview.DefaultPreviewMediaLongClickHandler;
import com.drasavia.android.ptm.base.preview.MediaPreviewFragment;
import com.drasavia.android.ptm.base.preview.PreviewItem;
import com.drasavia.android.ptm.base.ClickUtils;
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
import com.drasavia.components.ui.ActivityDelegate;
import com.drasavia.uibase.toast.PtmToaster;
import com.drasavia.zhixuezhen.app.teacher.R;

import org.dxw.android.permission.PermissionHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for every child panel, so one object holds all the composer state and the
 * panels never talk to each other directly.
 */
public class CommentDelegate extends ActivityDelegate implements View.OnClickListener,
        QuickRemarkLayout.OnPhraseClickListener, StarLayout.StarListListener, PickerListener, ResizeableLayout.KeyboardChangeListener, EmotionLayout.EmotionCallback, RnReplyInputBar.InputBarCallback,
        AudioLayout.Callback, ExtensionLayoutManager.ExtensionCallback, ExtensionLayoutManager.KeyboardCallback, SelectedImagesLayout.SelectedImageLayoutCallback {

    /**
     * Keys used for the extras in both directions: bundle writes them, onViewsInflated reads them,
     * and finishWithResult writes the result under the same names so the caller reads one set of
     * keys.
     */
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_EDIT_HINT = "extra_edit_Hint";
    public static final String EXTRA_COMMENT_TEXT = "extra_comment_text";
    public static final String EXTRA_AUDIO = "extra_audio";
    public static final String EXTRA_IMAGE_LIST = "EXTRA_IMAGE_LIST";
    public static final String EXTRA_MENU_LIST = "EXTRA_MENU_LIST";
    public static final String EXTRA_STAR_LIST = "extra_star_list";
    public static final String EXTRA_PERMISSION_IS_SHOW = "extra_is_show_permission";
    public static final String EXTRA_PERMISSION_CONTROL = "extra_permission_control";
    /**
     * Despite its name, this key carries the selectedMenu string, both in bundle and in
     * onViewsInflated.
     */
    public static final String EXTRA_DOODLE_IMG_IS_SHOW = "extra_is_show_doodle_img";
    /**
     * Result-only key; its value is CONFIRM when submit is pressed or CANCEL when the user taps
     * outside the card.
     */
    public static final String EXTRA_SUBMIT_TYPE = "EXTRA_SUBMIT_TYPE";
    public static final String CONFIRM = "confirm";
    public static final String CANCEL = "cancel";
    public static final int REQ_COMMENT = 8000;

    /**
     * Menu identifiers the caller puts in the menu list; initViewWithData shows each input-bar
     * button only if its identifier is in that list.
     */
    public static final String EMOJI = "emoji";
    public static final String VOICE = "voice";
    public static final String PICTURE = "picture";
    public static final String QUICK = "quick";
    public static final String STAR = "star";


    /**
     * Kept typed as BaseActivity because the delegate needs its media picker, its permission
     * requests and its setResult.
     */
    private BaseActivity activity;
    /**
     * Stays null until album permission is granted once; dispatchOnActivityResult checks for null
     * before forwarding results to it.
     */
    private MediaPickerDelegate mMediaPicker;
    private String title;
    private String editHint;
    private String commentText;
    private ArrayList<String> menus;
    private AudioFileBean mAudioData;
    /**
     * Images chosen so far. initViewWithData replaces null with an empty list, and
     * checkSubmitBtnEnable and canShowExtensionLayout read its size without a null check.
     */
    private List<RNImageSelectBean> selectBeans;
    private boolean permissionControl;
    private boolean isShowPermission;
    /**
     * A menu identifier from the caller; when it equals PICTURE and images were passed in, the
     * album button starts in the selected state.
     */
    private String selectedMenu;
    /**
     * Star items chosen so far; like selectBeans it is made non-null in initViewWithData before
     * any size check reads it.
     */
    private List<PhraseBean> selectStar;


    private ResizeableLayout mResizeLayout;

    private TextView mTvTitle;
    private Button mBtnSubmit;
    private LinearLayout mLlPermission;
    private ImageView mIvPermission;
    private RnReplyInputBar mReplyInputBar;
    private EmotionLayout mEmotionLayout;
    private AudioLayout mAudioLayout;
    private SelectedImagesLayout mImageSelectedLayout;
    private QuickRemarkLayout mQuickRemarkLayout;
    private StarLayout mStarLayout;
    private View mViewOutside;

    /**
     * Decides which of the keyboard and the five panels is visible. It is built only in
     * onViewsInflated, which is why the lifecycle methods check it for null.
     */
    private ExtensionLayoutManager mController;
    /**
     * True while the voice panel is recording. It disables submit and the input bar, and it makes
     * an outside tap ask for confirmation instead of closing.
     */
    private boolean isRecording;


    /**
     * Builds the launch extras. The delegate class name goes under "extra_delegate_clazz" so the
     * hosting activity can create this delegate. The menu list is stored as Serializable and read
     * back with a cast to ArrayList<String>.
     */
    public static Bundle bundle(Class<? extends ActivityDelegate> clazz, String title, String editHint, String commentText, AudioFileBean audioData, ArrayList<RNImageSelectBean> imgList, ArrayList<String> menuList, ArrayList<PhraseBean> starList, boolean permissionControl, boolean isShowPermission,String selectedMenu) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_delegate_clazz", clazz.getName());
        bundle.putString(EXTRA_TITLE, title);
        bundle.putString(EXTRA_EDIT_HINT, editHint);
        bundle.putString(EXTRA_COMMENT_TEXT, commentText);
        bundle.putParcelable(EXTRA_AUDIO, audioData);
        bundle.putParcelableArrayList(EXTRA_IMAGE_LIST, imgList);
        bundle.putSerializable(EXTRA_MENU_LIST, menuList);
        bundle.putParcelableArrayList(EXTRA_STAR_LIST, starList);
        bundle.putBoolean(EXTRA_PERMISSION_CONTROL, permissionControl);
        bundle.putBoolean(EXTRA_PERMISSION_IS_SHOW, isShowPermission);
        bundle.putString(EXTRA_DOODLE_IMG_IS_SHOW, selectedMenu);
        return bundle;
    }


    /**
     * The activity is kept because the delegate needs its intent, permissions, media picker and
     * result at several points after construction.
     */
    public CommentDelegate(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_comment;
    }

    /**
     * Reads the extras first, because initViewWithData needs them once every view is found. Then
     * it wires each panel to this delegate and builds the controller. The keyboard opens after a
     * delay, and the text, hint and menus are filled in last.
     */
    @Override
    public void onViewsInflated(View rootView) {
        Bundle bundle = activity.getIntent().getExtras();
        if (bundle != null) {
            // If reading any extra throws, the trace is printed. That extra and every one after it
            // keep their default values (null or false), and initViewWithData then fills in
            // defaults.
            try {
                title = bundle.getString(EXTRA_TITLE);
                editHint = bundle.getString(EXTRA_EDIT_HINT);
                commentText = bundle.getString(EXTRA_COMMENT_TEXT);
                mAudioData = bundle.getParcelable(EXTRA_AUDIO);
                selectBeans = bundle.getParcelableArrayList(EXTRA_IMAGE_LIST);
                menus = (ArrayList<String>) bundle.getSerializable(EXTRA_MENU_LIST);
                selectStar = bundle.getParcelableArrayList(EXTRA_STAR_LIST);
                permissionControl = bundle.getBoolean(EXTRA_PERMISSION_CONTROL);
                isShowPermission = bundle.getBoolean(EXTRA_PERMISSION_IS_SHOW);
                selectedMenu = bundle.getString(EXTRA_DOODLE_IMG_IS_SHOW);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        mResizeLayout = rootView.findViewById(R.id.resize_layout);
        mResizeLayout.setOnKeyboardChangeListener(this);
        mReplyInputBar = (RnReplyInputBar) rootView.findViewById(R.id.replay_input_bar);
        mReplyInputBar.setCallback(this);
        mTvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        mBtnSubmit = (Button) rootView.findViewById(R.id.btn_submit);
        mBtnSubmit.setOnClickListener(this);
        mLlPermission = (LinearLayout) rootView.findViewById(R.id.ll_permission);
        mIvPermission = (ImageView) rootView.findViewById(R.id.iv_permission);
        // Starts selected, but setDisablePermission later resets the selection from
        // isShowPermission.
        mIvPermission.setSelected(true);
        mIvPermission.setOnClickListener(this);
        mEmotionLayout = (EmotionLayout) rootView.findViewById(R.id.emotion_layout);
        mEmotionLayout.setCallback(this);
        // The emoji panel's own send button is disabled because sending happens only through the
        // submit button.
        mEmotionLayout.setDisableSendButton(true);
        mAudioLayout = (AudioLayout) rootView.findViewById(R.id.replay_audio_layout);
        mAudioLayout.setRecorder(new VoicePlaybackRecorder(activity, AppDelegateProxy.from(activity).getExceptionHandler()));
        mAudioLayout.setCallback(this);
        mImageSelectedLayout = (SelectedImagesLayout) rootView.findViewById(R.id.image_select);
        mImageSelectedLayout.setSelectedImageLayoutCallback(this);
        mQuickRemarkLayout = (QuickRemarkLayout) rootView.findViewById(R.id.replay_remark_layout);
        mQuickRemarkLayout.setBaseActivity(activity);
        mQuickRemarkLayout.setCallback(this);
        mStarLayout = (StarLayout) rootView.findViewById(R.id.replay_star_layout);
        mStarLayout.setBaseActivity(activity);
        mStarLayout.setCallback(this);
        mViewOutside = rootView.findViewById(R.id.view_outside);
        mViewOutside.setOnClickListener(this);

        // Registers each input-bar button with the panel it opens, so tapping a button makes the
        // controller toggle that panel against the keyboard. The checker reports keyboard
        // visibility from the resize layout's measurement.
        mController = ExtensionLayoutManager.create(activity)
                .bindEditText(mReplyInputBar.getEditText())
                .addExtensionLayout(mReplyInputBar.getInputEmotionButton(), mEmotionLayout)
                .addExtensionLayout(mReplyInputBar.getInputVoiceButton(), mAudioLayout)
                .addExtensionLayout(mReplyInputBar.getInputAlbumButton(), mImageSelectedLayout)
                .addExtensionLayout(mReplyInputBar.getInputRemarkButton(), mQuickRemarkLayout)
                .addExtensionLayout(mReplyInputBar.getInputStarButton(), mStarLayout)
                .setExtensionCallback(this)
                .setKeyboardCallback(this)
                .setKeyboardStateChecker(new ExtensionLayoutManager.KeyboardStateChecker() {
                    @Override
                    public boolean isKeyboardShown() {
                        return mResizeLayout.isKeyboardShown();
                    }
                })
                .setAdjustResize();

        //延迟弹出键盘
        mReplyInputBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                mController.showKeyboard();
            }
        }, 200);
        initViewWithData();
    }

    /**
     * Fills the views from the extras. Starting text wins over the hint: the hint, or the default
     * hint, is set only when there is no starting text. It also sets the red dots and the
     * permission row, and shows or hides each menu button.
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
        setDisableStarRedDot();
        setDisablePermission();

        // A null image list is replaced with an empty one and shared with the image panel, so
        // later additions in onMediaPicked reach the panel through this same list.
        if (selectBeans == null) {
            selectBeans = new ArrayList<>();
            mImageSelectedLayout.setRvImageData(selectBeans);
        } else {
            mImageSelectedLayout.setRvImageData(selectBeans);
            mReplyInputBar.setTvImageNum(selectBeans.size());
            if (TextUtils.equals(selectedMenu, PICTURE) && selectBeans.size() > 0) {
                mReplyInputBar.getInputAlbumButton().setSelected(true);
            }
        }

        // An empty star list is not given to the star panel; only passed-in data is set there.
        if (selectStar == null) {
            selectStar = new ArrayList<>();
        } else {
            mStarLayout.setStarData(selectStar);
        }


        // region 显示和隐藏菜单
        if (menus == null) {
            menus = new ArrayList<>();
        }
        // A hidden menu uses INVISIBLE rather than GONE, so its button keeps its space in the bar.
        if (menus.contains(EMOJI)) {
            mReplyInputBar.setEmojiModuleVisible(View.VISIBLE);
        } else {
            mReplyInputBar.setEmojiModuleVisible(View.INVISIBLE);
        }

        if (menus.contains(VOICE)) {
            mReplyInputBar.setVoiceModuleVisible(View.VISIBLE);
        } else {
            mReplyInputBar.setVoiceModuleVisible(View.INVISIBLE);
        }

        if (menus.contains(PICTURE)) {
            mReplyInputBar.setImageModuleVisible(View.VISIBLE);
        } else {
            mReplyInputBar.setImageModuleVisible(View.INVISIBLE);
        }

        if (menus.contains(QUICK)) {
            mReplyInputBar.setRemarkModuleVisible(View.VISIBLE);
        } else {
            mReplyInputBar.setRemarkModuleVisible(View.INVISIBLE);
        }

        if (menus.contains(STAR)) {
            mReplyInputBar.setStarModuleVisible(View.VISIBLE);
        } else {
            mReplyInputBar.setStarModuleVisible(View.INVISIBLE);
        }
        // endregion
    }

    /**
     * Audio data is pushed to the voice panel on every start, so a clip recorded before the screen
     * was stopped shows again when the screen returns.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (mAudioLayout != null) {
            mAudioLayout.setAudioData(mAudioData);
        }
    }


    /**
     * Stopping ends a recording that is in progress and then calls cancel on the panel. The
     * composer therefore never keeps recording while it is in the background.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mAudioLayout != null) {
            if (isRecording) {
                mAudioLayout.cancelRecording();
            }
            mAudioLayout.cancel();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mController != null) {
            mController.hideKeyboard();
        }
    }

    /**
     * On destroy, cancelRecording is called without checking isRecording, then cancel.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAudioLayout != null) {
            mAudioLayout.cancelRecording();
            mAudioLayout.cancel();
        }
    }

    /**
     * Tapping a selected image previews the whole list from that position. Each image becomes an
     * AudioChunk with media type 1 and its path, which previewMediaItems then turns into preview
     * items.
     */
    @Override
    public void onItemClick(RnSelectedImageAdapter adapter, View v, int position) {
        List<AudioChunk> chunkList = CollectionUtils.map(adapter.getData(), new Mapper<RNImageSelectBean, AudioChunk>() {
            @Override
            public AudioChunk map(RNImageSelectBean image) {
                return new AudioChunk(1, image.getPath());
            }
        });
        previewMediaItems(position, chunkList);
    }


    /**
     * The permission toggle is handled before the fast-click guard, so quick repeated taps on it
     * all take effect. Outside taps and submit go through the guard.
     */
    @Override
    public void onClick(View v) {

        if (v == mIvPermission) {
            // The icon is set from the negated value before the field flips, so the icon and
            // isShowPermission end up matching.
            mIvPermission.setSelected(!isShowPermission);
            isShowPermission = !isShowPermission;
            return;
        }

        if (ClickUtils.isFastClick()) {
            return;
        }

        if (v == mViewOutside) {
            // While recording, an outside tap asks for confirmation. Confirming cancels the
            // recording, closes the voice panel, clears the selected button and reopens the
            // keyboard after 200 ms. Without a recording, the tap closes the screen with CANCEL.
            if (isRecording) {
                PromptFinishVoiceDialog promptFinishVoiceDialog = new PromptFinishVoiceDialog(activity);
                promptFinishVoiceDialog.setOnLogoutListener(new PromptFinishVoiceDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {

                        mAudioLayout.cancelRecording();
                        mController.hideExtension(mAudioLayout);
                        mReplyInputBar.setSelectedButton(null);
                        mReplyInputBar.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mController.showKeyboard();
                            }
                        }, 200);
                    }
                });
                promptFinishVoiceDialog.show();
            } else {
                finishWithResult(CommentDelegate.CANCEL);
            }


        } else if (v == mBtnSubmit) {
            // submit
            if (!validateEmotion()) {
                new PtmToaster(activity).toast(R.string.max_emotion);
                return;
            }
            finishWithResult(CommentDelegate.CONFIRM);
        }
    }

    // reply bar
    @Override
    public void onSendText(String text, RnReplyInputBar inputBar) {

    }

    /**
     * Every edit re-checks the submit button, so clearing the text disables it unless an image, a
     * voice clip or a star item remains.
     */
    @Override
    public void onTextChange(Editable text, RnReplyInputBar inputBar) {
        mBtnSubmit.setEnabled(checkSubmitBtnEnable());
    }

    // resize layout
    @Override
    public void onKeyboardShown(int keyboardHeight) {
        if (mController != null) {
            mController.setExtensionHeight(keyboardHeight);
        }
    }

    @Override
    public void onKeyboardHidden(int keyboardHeight) {
        if (mController != null) {
            mController.setDefaultExtensionHeight(keyboardHeight);
        }
    }

    // emotion layout
    @Override
    public void onEmotionSelected(Emotion emotion, EmotionHelper helper, EmotionLayout emotionLayout) {
        mReplyInputBar.appendEmotion(emotion);
    }

    @Override
    public void onDeleteEmotion(EmotionLayout emotionLayout) {
        mReplyInputBar.postDeleteEmotion();
    }

    @Override
    public void onSendEmotions(EmotionLayout emotionLayout) {

    }

    // extension layout manager
    @Override
    public boolean canShowExtensionLayout(View anchorView, View extension) {
        if (extension == mImageSelectedLayout && selectBeans.size() == 0) {
            openAlbum();
            return false;
        }
        if (extension == mAudioLayout) {
            requestAudioRecordPermission();
        }
        return true;
    }

    @Override
    public void beforeShowExtensionLayout(View anchorView, View extension) {
        mReplyInputBar.setSelectedButton(anchorView);
    }

    @Override
    public boolean canHideExtensionLayout(View anchorView, View extension) {
        return true;
    }

    @Override
    public boolean canShownKeyboard() {
        return true;
    }

    //  select image layout
    @Override
    public void onGotoAlbum(View anchorView) {
        openAlbum();
    }

    @Override
    public void onShowKeyBoard(View anchorView, SelectedImagesLayout imagesLayout) {
        mController.hideExtension(imagesLayout);
    }

    /**
     * Adopts the panel's list as the new selection. When the last image is removed, the panel
     * closes and no button stays selected. The count label and submit state are refreshed in every
     * case.
     */
    @Override
    public void onImageListChange(List<RNImageSelectBean> listRNImage, SelectedImagesLayout imagesLayout) {
        selectBeans = listRNImage;
        mReplyInputBar.getInputAlbumButton().setSelected(true);
        if (selectBeans.size() == 0) {
            mController.hideExtension(imagesLayout);
            mReplyInputBar.setSelectedButton(null);
        }
        mBtnSubmit.setEnabled(checkSubmitBtnEnable());
        mReplyInputBar.setTvImageNum(selectBeans.size());
    }

    // media picker
    @Override
    public void onMediaPicked(List<PickResult> mediaFiles) {
        // Only the bounds are decoded, which reads the width and height without loading pixels.
        // A file that cannot be decoded gives -1 for both.
        List<RNImageSelectBean> pickedImages = CollectionUtils.map(mediaFiles, new Mapper<PickResult, RNImageSelectBean>() {
            @Override
            public RNImageSelectBean map(PickResult pickResult) {
                // Widths and heights come from the bounds-only decode in options; the zero initial
                // values are always overwritten.
                int height = 0;
                int width = 0;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(pickResult.getPath(), options);// 此时返回bm为空

                width = options.outWidth;
                height = options.outHeight;
                return new RNImageSelectBean(width, height, pickResult.getPath());
            }
        });
        selectBeans.addAll(pickedImages);
        mImageSelectedLayout.setRvImageData(selectBeans);
        mController.showExtension(mImageSelectedLayout, mReplyInputBar.getInputAlbumButton(), true);
        mReplyInputBar.setTvImageNum(selectBeans.size());
        mBtnSubmit.setEnabled(checkSubmitBtnEnable());
    }

    @Override
    public void onAudioPicked(List<PickResult> mediaFiles) {

    }

    // keyboard callback
    @Override
    public void beforeShowKeyboard() {
        mReplyInputBar.setSelectedButton(null);
    }

    // audio layout
    @Override
    public void onSendVoice(String audioPath, int duration, String soundWave, AudioLayout audioLayout) {
        setAudioData(audioPath, duration, soundWave);
        mController.hideExtension(audioLayout);
        mReplyInputBar.setSelectedButton(null);
    }

    @Override
    public void onDeleteVoice() {
        mAudioData = null;
        setDisableAudioRedDot();
        mBtnSubmit.setEnabled(checkSubmitBtnEnable());
    }

    // quick remark layout
    @Override
    public void onClickPhrase(String phrase) {
        if (mReplyInputBar.getInputContent().length() + phrase.length() > RnReplyInputBar.INPUT_LIMIT) {
            return;
        }
        String result = mReplyInputBar.getInputContent() + phrase;
        mReplyInputBar.setInputContent(result);
    }

    @Override
    public void onChange(List<PhraseBean> selectBean) {
        selectStar = selectBean;
        setDisableStarRedDot();
    }

    // recoder callback
    @Override
    public void onRecordingStarted() {
        isRecording = true;
        setViewClickable();
    }

    @Override
    public void onVolumeChanged(int volume) {

    }

    @Override
    public void onRecordingFinished(String file, long duration, boolean isCrop, boolean noSupportReformat) {
        isRecording = false;
        setViewClickable();

        // Duration arrives in milliseconds and is rounded up to whole seconds. For example, 1500
        // ms gives 1.5 and then 2, and 3000 ms gives 3. That second count also sizes the generated
        // sound wave string.
        int seconds = (int) Math.ceil(duration / 1000.0f);
        setAudioData(file, seconds, MessageConverter.generateSoundWave(seconds));
    }

    @Override
    public void onRecordingDurationUpdated(long duration, long left) {
        isRecording = true;
        setViewClickable();
    }

    @Override
    public void onRecordingCancelled() {
        isRecording = false;
        setViewClickable();
    }

    @Override
    public void onRecordingFailed(Exception ex) {
        isRecording = false;
        setViewClickable();
    }

    //activity result
    @Override
    public boolean dispatchOnActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_CANCELED && requestCode == 9000) {
            // returned from the album without picking anything
            mReplyInputBar.getEditText().clearFocus();
            if (selectBeans.size() == 0) {
                mReplyInputBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mController.showKeyboard();
                    }
                }, 200);
            }
            mBtnSubmit.setEnabled(checkSubmitBtnEnable());
        }
        // Phrase-group and star-group results reload the quick-remark and star layouts.
        if (requestCode == QuickRemarkLayout.REQ_PHRASE_GROUP) {
            mQuickRemarkLayout.initData();
        }
        if (requestCode == StarLayout.REQ_STAR_GROUP) {
            mStarLayout.initData();
        }
        if (mMediaPicker != null) {
            if (mMediaPicker.handleActivityResult(requestCode, resultCode, data)) {
                return true;
            }
        }
        return true;
    }


    // -------------------------------------------------------------------------------------------------------------------------------------
    private void previewMediaItems(int index, List<AudioChunk> chunks) {
        Bundle bundle = MediaPreviewFragment.createArguments(index, CollectionUtils.map(chunks, new Mapper<AudioChunk, PreviewItem>() {
            @Override
            public PreviewItem map(AudioChunk chunk) {
                return new PreviewItem(chunk.mediaType, chunk.url);
            }
        }), new DefaultPreviewMediaLongClickHandler());

        ShellActivity.Config config = new ShellActivity.Config(activity)
                .setFragment(MediaPreviewFragment.class)
                .setArguments(bundle)
                .transparentStatusBarFlag()
                .hideTitleBarFlag();
        ShellActivity.start(config);
    }

    /**
     * Asks for recording and storage permissions together. Only when every one is granted does it
     * reload the stored clip into the voice panel and refresh the audio dot; otherwise it shows an
     * error toast.
     */
    private void requestAudioRecordPermission() {
        String[] permissions = new String[]{"android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
        activity.requestPermissions(permissions, new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionRequestResults(int requestCode, String[] permissions, int[] grantResults, boolean isAllPermissionGranted) {
                if (!isAllPermissionGranted) {
                    errorToast(R.string.init_audio_recorder_failed);
                } else {
                    mAudioLayout.setAudioData(mAudioData);
                    setDisableAudioRedDot();
                }
            }
        });
    }

    private void openAlbum() {
        requestAlbumPermission();
    }


    /**
     * After storage permission is granted, the picker is fetched and kept in mMediaPicker for
     * dispatchOnActivityResult. The album is asked for 9 minus the current count. For example,
     * with 4 images selected, the picker allows 5 more.
     */
    private void requestAlbumPermission() {
        String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
        activity.requestPermissions(permissions, new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionRequestResults(int requestCode, String[] permissions, int[] grantResults, boolean isAllPermissionGranted) {
                if (!isAllPermissionGranted) {
                    errorToast(R.string.read_or_write_not_available);
                } else {
                    mMediaPicker = activity.getMediaPicker();
                    mMediaPicker.launchAlbumMultiSelect(AlbumRequest.create()
                            .setMaxCount(9 - selectBeans.size()), CommentDelegate.this);
                }
            }
        });
    }


    /**
     * The text counts only if it has a non-whitespace character, so "   " alone does not enable
     * submit. Any image, a voice clip or any star item is also enough.
     */
    private boolean checkSubmitBtnEnable() {
        String content = mReplyInputBar.getInputContent();
        boolean isInputTextEnable = TextUtils.isEmpty(content.trim()) ? false : !TextUtils.isEmpty(content) && content.length() >= 1;
        return isInputTextEnable || selectBeans.size() > 0 || mAudioData != null || selectStar.size() > 0;
    }

    /**
     * Confirm and cancel both return RESULT_OK with the full state. The caller tells them apart
     * only by EXTRA_SUBMIT_TYPE. The lists are cast to ArrayList because Bundle accepts only that
     * type for parcelable lists.
     */
    private void finishWithResult(String submitType) {
        Intent resultIntent = new Intent();
        Bundle backBundle = new Bundle();
        backBundle.putString(EXTRA_SUBMIT_TYPE, submitType);
        backBundle.putParcelable(EXTRA_AUDIO, mAudioData);
        backBundle.putParcelableArrayList(EXTRA_IMAGE_LIST, (ArrayList<? extends Parcelable>) selectBeans);
        backBundle.putString(EXTRA_COMMENT_TEXT, mReplyInputBar.getInputContent());
        backBundle.putParcelableArrayList(EXTRA_STAR_LIST, (ArrayList<? extends Parcelable>) selectStar);
        backBundle.putBoolean(EXTRA_PERMISSION_IS_SHOW, isShowPermission);
        resultIntent.putExtras(backBundle);
        activity.setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    /**
     * The flag passed is true when a clip exists; the input bar decides how that flag changes the
     * dot.
     */
    private void setDisableAudioRedDot() {
        mReplyInputBar.setDisableAudioRedDot(mAudioData != null);
    }

    /**
     * The permission row is shown only when the caller asked for permission control; GONE removes
     * it from the layout entirely.
     */
    private void setDisablePermission() {
        mLlPermission.setVisibility(permissionControl ? View.VISIBLE : View.GONE);
        mIvPermission.setSelected(isShowPermission);
    }

    /**
     * Null-safe because onChange may store whatever list the star panel hands over. Submit is
     * re-checked here too, since star items alone can enable it.
     */
    private void setDisableStarRedDot() {
        mReplyInputBar.setDisableStarRedDot(selectStar != null && selectStar.size() > 0);
        mBtnSubmit.setEnabled(checkSubmitBtnEnable());
    }

    /**
     * Counts the text's units with EmotionHelper at the small emoji size. Submit is allowed when
     * the count is at most 50, so 50 passes and 51 fails.
     */
    private boolean validateEmotion() {
        String content = mReplyInputBar.getEditText().getText().toString();
        EmotionHelper helper = EmotionHelper.getInstance(activity);
        int count = helper.countUnits(content, R.dimen.emoji_size_small);
        int MAX_EMOTIONS = 50;
        return count <= MAX_EMOTIONS;
    }

    /**
     * Reuses the existing AudioFileBean when there is one, so a new recording overwrites the old
     * clip's path, duration and wave text instead of adding a second clip.
     */
    private void setAudioData(String audioPath, int seconds, String soundWave) {
        if (mAudioData == null) {
            mAudioData = new AudioFileBean();
        }
        mAudioData.setPath(audioPath);
        mAudioData.setDuration(seconds);
        mAudioData.setDurationText(soundWave);
        setDisableAudioRedDot();
        mBtnSubmit.setEnabled(checkSubmitBtnEnable());
    }

    /**
     * While recording, submit and the input bar ignore taps, so the user cannot submit or switch
     * panels during a recording. Every recorder callback calls this after setting isRecording.
     */
    private void setViewClickable() {
        mBtnSubmit.setClickable(!isRecording);
        mReplyInputBar.setViewClickable(!isRecording);
    }
}
