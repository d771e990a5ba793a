package com.cytato.liveui.ui.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;

import com.cytato.liveui.LiveUiResources;
import com.cytato.liveui.base.BaseDialogFragment;
import com.flyco.roundview.RoundTextView;

/**
 * The chat input box at the bottom of a class screen: a text field, a send button and (unless
 * turned off) a camera button to send a photo.
 */
public class ChatInputDialog extends BaseDialogFragment {
    public static final String TAG = ChatInputDialog.class.getSimpleName();

    ImageView ivCamera;
    EditText etMessage;
    RoundTextView btnSend;

    private Callback callback;
    private boolean showCamera = true;

    /**
     * What the user does in the box.
     */
    public interface Callback {
        void onTakePhoto(DialogFragment dialog);

        void onSend(String content, DialogFragment dialog);
    }

    /**
     * A callback that ignores what it is not given a body for.
     */
    public static class SimpleCallback implements Callback {
        @Override
        public void onTakePhoto(DialogFragment dialog) {
        }

        @Override
        public void onSend(String content, DialogFragment dialog) {
        }
    }

    /**
     * Implemented by the screens that host the box: the box opens with the screen's draft.
     */
    public interface ChatDialogListener {
        String getChatMessage();
    }

    public static ChatInputDialog newInstance(Callback callback) {
        return newInstance(callback, true);
    }

    public static ChatInputDialog newInstance(Callback callback, boolean showCamera) {
        ChatInputDialog dialog = new ChatInputDialog();
        dialog.callback = callback;
        dialog.showCamera = showCamera;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LiveUiResources.Layout2.liveui_dialog_chat_input, container, false);
        ButterKnife.bind(this, root);
        ivCamera.setVisibility(showCamera ? View.VISIBLE : View.GONE);
        btnSend.setEnabled(false);
        if (getActivity() instanceof ChatDialogListener) {
            etMessage.setText(((ChatDialogListener) getActivity()).getChatMessage());
        }
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    void onTakePhoto() {
        if (callback != null) {
            callback.onTakePhoto(this);
        }
    }

    void onTextChanged(Editable text) {
        btnSend.setEnabled(!TextUtils.isEmpty(text));
    }

    void onSendClick() {
        String content = etMessage.getText().toString();
        if (callback != null) {
            callback.onSend(content, this);
        }
        etMessage.setText("");
    }
}
