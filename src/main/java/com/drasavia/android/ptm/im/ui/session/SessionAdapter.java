package com.drasavia.android.ptm.im.ui.session;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.daimajia.swipe.SwipeLayout;
import com.drasavia.android.ptm.im.R;
import com.drasavia.ptm.contacts.biz.strangers.SenderStrangerTarget;
import com.drasavia.ptm.contacts.biz.strangers.SessionStrangerTarget;
import com.drasavia.ptm.contacts.biz.strangers.StrangerCallback;
import com.drasavia.ptm.contacts.biz.strangers.remote.StrangerDetail;
import com.drasavia.ptm.contacts.biz.strangers.session.SessionStrangerInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Rows of the session list, kept in SessionOrderComparator order. A row slides open to offer
 * "mark read" (or "mark unread") and "delete" as the actions allow; only one row is open at a time.
 */
public class SessionAdapter extends RecyclerView.Adapter<SessionAdapter.SessionRowHolder> {

    private final SessionActions actions;
    private final SwipeLayoutManager swipeLayoutManager;
    private final List<SessionItem> items = new ArrayList<>();

    public SessionAdapter(SessionActions actions, SwipeLayoutManager swipeLayoutManager) {
        this.actions = actions;
        this.swipeLayoutManager = swipeLayoutManager;
    }

    /**
     * Keeps the sessions the actions want shown, sorted.
     */
    public void setItems(List<SessionItem> sessions) {
        items.clear();
        for (SessionItem item : sessions) {
            if (actions.shouldShowSession(item)) {
                items.add(item);
            }
        }
        Collections.sort(items, new SessionOrderComparator());
        notifyDataSetChanged();
    }

    public SessionItem getSession(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public SessionItem findSession(String sessionId) {
        for (SessionItem item : items) {
            if (TextUtils.equals(item.getSessionId(), sessionId)) {
                return item;
            }
        }
        return null;
    }

    public void removeItem(SessionItem item) {
        int index = items.indexOf(item);
        if (index != -1) {
            items.remove(index);
            notifyItemRemoved(index);
        }
    }

    /**
     * Collections.binarySearch over the rows: the index if found, else -(insertion point) - 1.
     */
    @SuppressWarnings("unchecked")
    public int indexOfSorted(SessionItem item, Comparator comparator) {
        return Collections.binarySearch(items, item, comparator);
    }

    public void insertItem(int position, SessionItem item) {
        if (!actions.shouldShowSession(item)) {
            return;
        }
        items.add(position, item);
        notifyItemInserted(position);
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public SessionRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SessionRowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_session, parent, false));
    }

    @Override
    public void onBindViewHolder(SessionRowHolder holder, int position) {
        holder.bind(items.get(position));
    }

    class SessionRowHolder extends SessionViewHolder<SessionItem> implements SwipeLayout.SwipeListener {
        final SwipeLayout swipeLayout;
        final ImageView avatarView;
        final TextView unreadView;
        final TextView titleView;
        final TextView timeView;
        final TextView flagView;
        final TextView contentView;
        final TextView markReadView;
        final TextView deleteView;
        final SessionStrangerTarget sessionTarget;
        final SenderStrangerTarget senderTarget;
        SessionItem item;
        String senderName;

        SessionRowHolder(View itemView) {
            super(itemView);
            swipeLayout = (SwipeLayout) itemView;
            avatarView = itemView.findViewById(R.id.iv_avatar);
            unreadView = itemView.findViewById(R.id.tv_unread_count);
            titleView = itemView.findViewById(R.id.tv_title);
            timeView = itemView.findViewById(R.id.tv_timestamp);
            flagView = itemView.findViewById(R.id.tv_msg_flag);
            contentView = itemView.findViewById(R.id.tv_msg_content);
            markReadView = itemView.findViewById(R.id.tv_mark_read);
            deleteView = itemView.findViewById(R.id.tv_delete);
            sessionTarget = itemView.findViewById(R.id.session_stranger_target);
            senderTarget = itemView.findViewById(R.id.sender_stranger_target);
            swipeLayout.addSwipeListener(this);
            markReadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    swipeLayoutManager.closeSwipeLayout();
                    actions.onSessionToggleRead(item);
                }
            });
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    swipeLayoutManager.closeSwipeLayout();
                    actions.onSessionDelete(item);
                }
            });
            sessionTarget.setCallback(new StrangerCallback<SessionStrangerTarget, SessionStrangerInfo>() {
                @Override
                public void onLoaded(SessionStrangerTarget target, SessionStrangerInfo info) {
                    String name = !TextUtils.isEmpty(info.getRemarkName()) ? info.getRemarkName() : info.getName();
                    titleView.setText(name);
                    Glide.with(context).load(info.getAvatarUrl())
                            .placeholder(R.drawable.icon_default_avatar)
                            .error(R.drawable.icon_default_avatar)
                            .into(avatarView);
                }
            });
            senderTarget.setCallback(new StrangerCallback<SenderStrangerTarget, StrangerDetail>() {
                @Override
                public void onLoaded(SenderStrangerTarget target, StrangerDetail info) {
                    senderName = !TextUtils.isEmpty(info.getRemarkName()) ? info.getRemarkName() : info.getNickName();
                    showContent();
                }
            });
        }

        void bind(SessionItem item) {
            this.item = item;
            this.senderName = null;
            swipeLayout.close(false, false);
            boolean readable = actions.canToggleRead(item);
            boolean deletable = actions.canDelete(item);
            swipeLayout.setSwipeEnabled(readable || deletable);
            markReadView.setVisibility(readable ? View.VISIBLE : View.GONE);
            markReadView.setText(item.getUnreadCount() == 0 ? R.string.session_mark_unread : R.string.session_mark_read);
            deleteView.setVisibility(deletable ? View.VISIBLE : View.GONE);

            titleView.setText(item.getSessionId());
            avatarView.setImageResource(R.drawable.icon_default_avatar);
            timeView.setText(item.getTimeText());
            int unread = item.getUnreadCount();
            unreadView.setVisibility(item.isShowBadge() && unread > 0 ? View.VISIBLE : View.GONE);
            unreadView.setText(unread > 99 ? "99+" : String.valueOf(unread));
            if (item.isAtMe() && unread > 0) {
                flagView.setText(R.string.session_at_me);
            } else if (!TextUtils.isEmpty(item.getDraft())) {
                flagView.setText(R.string.session_draft);
            } else {
                flagView.setText(null);
            }
            showContent();
            actions.handleSessionStranger(item, sessionTarget);
            // In a group the last message is prefixed with its sender's name, unless the owner sent it.
            if (item.getChatType() == 2 && !TextUtils.isEmpty(item.getLastSender())
                    && !TextUtils.equals(item.getLastSender(), item.getOwnerId())) {
                actions.handleSenderStranger(item, senderTarget);
            }
        }

        void showContent() {
            String text = !TextUtils.isEmpty(item.getDraft()) ? item.getDraft() : item.getLastMessage();
            if (text == null) {
                text = "";
            }
            contentView.setText(TextUtils.isEmpty(senderName) ? text : senderName + ": " + text);
        }

        @Override
        public void onOpen(SwipeLayout layout) {
            swipeLayoutManager.setSwipeLayout(layout);
        }

        @Override
        public void onClose(SwipeLayout layout) {
        }
    }
}
