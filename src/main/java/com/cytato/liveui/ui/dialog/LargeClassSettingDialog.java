/*
 * A full-screen dialog fragment, pinned right, with a video-chat on/off switch, an optional grid
 * for picking a line, and a button that opens a help dialog. User choices reach the caller through
 * Callback. Callers build it with newInstance and may chain setLineList, setCurrentPosition and
 * setShowLine before showing it, since those values are applied when the view is created. The
 * switch state, the line-visibility flag and the selected position survive recreation through the
 * saved-state bundle. The callback does not survive recreation, so each use of it checks for null.
 */
package com.cytato.liveui.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cytato.livecore.model.RoomLevelConfigInfo;
import com.cytato.liveui.LiveUiResources;
import com.cytato.liveui.base.BaseDialogFragment;
import com.cytato.liveui.ui.dialog.adapter.SettingSelectAdapter;

import java.util.ArrayList;
import java.util.List;

public class LargeClassSettingDialog extends BaseDialogFragment {
    public static final String TAG = "LargeClassSettingDialog";

    @BindView(LiveUiResources.IdRes.rv_list)
    RecyclerView rvList;
    @BindView(LiveUiResources.IdRes.iv_switch_btn)
    ImageView ivSwitchBtn;
    @BindView(LiveUiResources.IdRes.tv_switch)
    TextView tvSwitch;

    private View rootView;

    /**
     * Defaults to true and is mirrored by the switch button's selected state.
     */
    private boolean isOpen = true;
    private boolean isShowLine = false;
    private Callback callback;

    private List<RoomLevelConfigInfo.NewPullListBean> mLineList = new ArrayList<>();
    private SettingSelectAdapter selectAdapter;

    private int currentPosition;

    /**
     * The no-arg constructor lets the framework recreate the fragment; an instance made this way
     * starts with no callback.
     */
    public LargeClassSettingDialog() {
    }

    private LargeClassSettingDialog(boolean isOpen, Callback callback) {
        this.isOpen = isOpen;
        this.callback = callback;
    }

    public static LargeClassSettingDialog newInstance(boolean isOpen, Callback callback) {
        return new LargeClassSettingDialog(isOpen, callback);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.RIGHT;
        // -1 is MATCH_PARENT, so the window fills the screen both ways while gravity keeps it on
        // the right.
        lp.width = -1;
        lp.height = -1;
        window.setAttributes(lp);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LiveUiResources.Layout2.liveui_dialog_big_setting_layout,
                container, false);
        // Binding must come before init, which reads ivSwitchBtn.
        ButterKnife.bind(this, rootView);
        init();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        rvList.setLayoutManager(gridLayoutManager);
        // Section visibility follows isShowLine, whether it was set before showing or restored
        // from state.
        setShowSwitchLine(isShowLine);
        // The adapter is built once per fragment instance and reused if the view is recreated,
        // keeping its selection; it is given mLineList, so later setLineList calls refresh it.
        if (selectAdapter == null) {
            selectAdapter = new SettingSelectAdapter();
            selectAdapter.setData(mLineList);
            selectAdapter.setSelectPosition(currentPosition);
            // A line pick is reported and the dialog dismissed only when a callback exists; with
            // none, the tap has no effect here.
            selectAdapter.setOnItemClickListener((bean, position) -> {
                if (callback != null) {
                    callback.onSwitchLine(LargeClassSettingDialog.this, position);
                    dismissAllowingStateLoss();
                }
            });
        }
        rvList.setAdapter(selectAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Each key falls back to the current field value when absent.
            isOpen = savedInstanceState.getBoolean("isOpen", isOpen);
            isShowLine = savedInstanceState.getBoolean("isShowLine", isShowLine);
            currentPosition = savedInstanceState.getInt("currentPosition", currentPosition);
        }
        // Called in onCreate, before the dialog is built, so the no-title full-screen style takes
        // effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, LiveUiResources.Style.liveui_DialogFullScreen);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isOpen", isOpen);
        outState.putBoolean("isShowLine", isShowLine);
        outState.putInt("currentPosition", currentPosition);
    }

    private void init() {
        ivSwitchBtn.setSelected(isOpen);
    }

    @OnClick(LiveUiResources.IdRes.iv_switch_btn)
    public void onIvSwitchBtnClicked() {
        // Flips the flag and the button's selected state together before telling the caller; for
        // example, true becomes false and isVideoChatOpen(this, false) is called.
        isOpen = !isOpen;
        ivSwitchBtn.setSelected(isOpen);
        if (callback != null) {
            callback.isVideoChatOpen(this, isOpen);
        }
    }

    @OnClick(LiveUiResources.IdRes.tv_question_btn)
    public void onTvQuestionBtnClicked() {
        // The help dialog's three actions are relayed to this dialog's callback, with this dialog
        // as the argument; only onHelp also closes this dialog, and it does so even without a
        // callback.
        LargeClassHelpDialog.newInstance(new LargeClassHelpDialog.Callback() {
            @Override
            public void onFreshen(DialogFragment dialog) {
                if (callback != null) {
                    callback.onFreshen(LargeClassSettingDialog.this);
                }
            }

            @Override
            public void onSwitch(DialogFragment dialog) {
                if (callback != null) {
                    callback.onHelpSwitch(LargeClassSettingDialog.this);
                }
            }

            @Override
            public void onHelp(DialogFragment dialog) {
                if (callback != null) {
                    callback.onHelp(LargeClassSettingDialog.this);
                }
                LargeClassSettingDialog.this.dismissAllowingStateLoss();
            }
        }).show(getActivity(), "");
    }

    /**
     * Left empty: the binding still attaches a listener to this view, so taps on it are consumed
     * here.
     */
    @OnClick(LiveUiResources.IdRes.rl_right)
    public void onRlRightClicked() {

    }

    @OnClick(LiveUiResources.IdRes.rl_whole)
    public void onRlWholeClicked() {
        // Unlike dismissAllowingStateLoss used elsewhere, dismiss throws if it runs after the
        // fragment's state has been saved.
        dismiss();
    }

    public void setOpen(boolean open) {
        // Only updates the flag; the button shows the new state when init runs at the next view
        // creation.
        isOpen = open;
    }

    public interface Callback {
        /**
         * Receives the switch's new state after each toggle.
         */
        void isVideoChatOpen(DialogFragment dialog, boolean open);

        /**
         * 点击刷新
         */
        void onFreshen(DialogFragment dialog);

        /**
         * 点击切换
         */
        void onHelpSwitch(DialogFragment dialog);

        /**
         * 点击帮助
         */
        void onHelp(DialogFragment dialog);

        /**
         * position is the index of the tapped item in the list given to setLineList.
         */
        void onSwitchLine(DialogFragment dialog, int position);
    }

    public LargeClassSettingDialog setLineList(List<RoomLevelConfigInfo.NewPullListBean> lineList) {
        // A null or empty list is ignored and the previous lines are kept; otherwise the items are
        // copied into mLineList, so later changes to the caller's list are not seen.
        if (lineList != null && lineList.size() > 0) {
            mLineList.clear();
            mLineList.addAll(lineList);
            if (selectAdapter != null) {
                selectAdapter.setData(mLineList);
            }

        }
        return this;
    }

    public LargeClassSettingDialog setCurrentPosition(int position) {
        this.currentPosition = position;
        // Before the view exists the position is only stored, and it is handed to the adapter when
        // that is built.
        if (selectAdapter != null) {
            selectAdapter.setSelectPosition(position);
        }
        return this;
    }

    public LargeClassSettingDialog setShowLine(boolean showLine) {
        // Only stored, and applied in onViewCreated, so calling it on a dialog already shown
        // leaves visibility unchanged; setShowSwitchLine changes it at once.
        this.isShowLine = showLine;
        return this;
    }

    /**
     * 设置是否显示切换线路
     *
     * @param isShow 是否显示
     */
    public void setShowSwitchLine(boolean isShow) {
        // Touches the bound views directly, so it must only run after onCreateView has bound them.
        if (isShow) {
            // 设置显示切换线路
            tvSwitch.setVisibility(View.VISIBLE);
            rvList.setVisibility(View.VISIBLE);
        } else {
            tvSwitch.setVisibility(View.GONE);
            rvList.setVisibility(View.GONE);
        }

    }
}
