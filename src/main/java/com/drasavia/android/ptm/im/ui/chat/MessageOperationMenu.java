/*
 * Shows the long-press popup for one chat message and routes the tapped entry to a
 * MessageOperationListener. Callers set the message, listener and flags through the chained
 * setters, then call show. show inflates the menu, hides every entry whose flag bit is clear and
 * registers with the default EventBus while the popup is open. A revoke event for the same message
 * closes the popup, and any dismissal unregisters the menu again. Flags accumulate across addFlag
 * calls and are read only when show builds the view.
 */
package com.drasavia.android.ptm.im.ui.chat;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.drasavia.android.ptm.base.DensityUtils;
import com.drasavia.android.ptm.im.R;
import com.drasavia.android.ptm.im.event.SyncMsgRevokedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageOperationMenu implements View.OnClickListener {

    public interface MessageOperationListener {
        void onCopy(Object from);

        void onForward(Object from);

        void onRevoke(Object from);

        void onDelete(Object from);

        void onMultiSelect(Object from);

        void onUseEarpiece(Object from);

        void onUseSpeaker(Object from);

        void onTranscribe(Object object);
    }

    /**
     * Bit set of MessageOperationHandler.FLAG_ constants; no method here clears bits, so the set
     * only grows.
     */
    private int flags;
    /**
     * Null until show runs, and replaced on each show.
     */
    private PopupWindow popup;
    private MessageOperationListener listener;
    private ChatMessage2 message;

    public MessageOperationMenu setMessage(ChatMessage2 message) {
        this.message = message;
        return this;
    }

    public MessageOperationMenu setListener(MessageOperationListener listener) {
        this.listener = listener;
        return this;
    }

    public MessageOperationMenu addFlag(int flag) {
        this.flags |= flag;
        return this;
    }

    public void show(View anchor) {
        // The anchor's context is cast to Activity, so the anchor must belong to an Activity.
        View menu = View.inflate((Activity) anchor.getContext(), R.layout.chat_msg_long_click_operation, null);
        bindActions(menu);
        popup = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A ColorDrawable of color 0 is fully transparent, so only the menu layout itself is
        // visible.
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                EventBus.getDefault().unregister(MessageOperationMenu.this);
            }
        });
        // The vertical offset is minus the anchor's height plus 12 dp, which lifts the popup from
        // below the anchor to 12 dp above its top edge.
        popup.showAsDropDown(anchor, 0, -(anchor.getHeight() + DensityUtils.dpToPx(12.0F)));
        // Registration lasts only while the popup is shown; the dismiss listener set above removes
        // it.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMsgRevokedEvent(SyncMsgRevokedEvent event) {
        // Runs on the main thread so dismiss is safe. Needs message to be set. Matches on localId
        // and on the session peerId against the message session key.
        if (message.getLocalId() == event.localId && TextUtils.equals(event.session.peerId, message.getSessionKey())) {
            if (popup != null) {
                popup.dismiss();
            }
        }
    }

    private void bindActions(View menuView) {
        // All eight ids must exist in the layout, because each view is used without a null check.
        View copy = menuView.findViewById(R.id.op_copy);
        View forward = menuView.findViewById(R.id.op_forward);
        View delete = menuView.findViewById(R.id.op_delete);
        View revoke = menuView.findViewById(R.id.op_revoke);
        View useSpeaker = menuView.findViewById(R.id.op_use_speaker);
        View useEarpiece = menuView.findViewById(R.id.op_use_earpiece);
        View multiSelect = menuView.findViewById(R.id.op_multi_select);
        View transcribeVoice = menuView.findViewById(R.id.op_transcribe_voice);

        // Every entry uses this object as its listener; entries hidden with GONE cannot be tapped,
        // so onClick sees only visible ones.
        copy.setOnClickListener(this);
        forward.setOnClickListener(this);
        delete.setOnClickListener(this);
        revoke.setOnClickListener(this);
        multiSelect.setOnClickListener(this);
        useEarpiece.setOnClickListener(this);
        useSpeaker.setOnClickListener(this);
        transcribeVoice.setOnClickListener(this);

        // An entry is hidden when its bit is clear, and otherwise left as the layout defines it.
        if ((flags & MessageOperationHandler.FLAG_COPY) == 0) {
            copy.setVisibility(View.GONE);
        }
        if ((flags & MessageOperationHandler.FLAG_FORWARD) == 0) {
            forward.setVisibility(View.GONE);
        }
        if ((flags & MessageOperationHandler.FLAG_DELETE) == 0) {
            delete.setVisibility(View.GONE);
        }
        if ((flags & MessageOperationHandler.FLAG_REVOKE) == 0) {
            revoke.setVisibility(View.GONE);
        }
        if ((flags & MessageOperationHandler.FLAG_USE_EARPIECE) == 0) {
            useEarpiece.setVisibility(View.GONE);
        }
        if ((flags & MessageOperationHandler.FLAG_USE_SPEAKER) == 0) {
            useSpeaker.setVisibility(View.GONE);
        }
        if ((flags & MessageOperationHandler.FLAG_MULTI_SELECT) == 0) {
            multiSelect.setVisibility(View.GONE);
        }
        if ((flags & MessageOperationHandler.FLAG_TRANSCRIBE) == 0) {
            transcribeVoice.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The popup closes before the listener runs, and the dismiss also unregisters the menu
        // from EventBus.
        if (popup != null) {
            popup.dismiss();
        }

        // With no listener, a tap only closes the menu.
        if (listener != null) {
            int id = v.getId();
            // Each entry passes the same message to the listener method of the same name.
            if (id == R.id.op_copy) {
                listener.onCopy(message);
            } else if (id == R.id.op_forward) {
                listener.onForward(message);
            } else if (id == R.id.op_delete) {
                listener.onDelete(message);
            } else if (id == R.id.op_revoke) {
                listener.onRevoke(message);
            } else if (id == R.id.op_use_earpiece) {
                listener.onUseEarpiece(message);
            } else if (id == R.id.op_use_speaker) {
                listener.onUseSpeaker(message);
            } else if (id == R.id.op_multi_select) {
                listener.onMultiSelect(message);
            } else if (id == R.id.op_transcribe_voice) {
                listener.onTranscribe(message);
            }
        }
    }
}
