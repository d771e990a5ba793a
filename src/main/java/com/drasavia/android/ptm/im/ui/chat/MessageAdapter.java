/*
 * Shows an in-memory list of ChatMessage2 items in a RecyclerView. getItemViewType packs a content
 * type into the low 24 bits and a sender-side bit above them, found by comparing the sender token
 * with selfId. createMessageViewHolder unpacks both to choose a holder class and its left or right
 * side. Binding adds a relative timestamp when a message follows the previous one by ten minutes
 * or more. Holder events arrive through the implemented callback interfaces and go on to the
 * MessageAdapterListener, except that selection mode swallows them and shows checkboxes. Voice
 * playback runs through an AudioPlayManager the listener creates.
 */
package com.drasavia.android.ptm.im.ui.chat;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.Target;
import com.drasavia.android.ptm.audio.AudioAdapterCallback;
import com.drasavia.android.ptm.audio.AudioItem;
import com.drasavia.android.ptm.audio.AudioPlayManager;
import com.drasavia.android.ptm.audio.voice2text.TranscribeOutcome;
import com.drasavia.android.ptm.base.url.DefaultMediaUrlResolver;
import com.drasavia.android.ptm.base.image.ImageSizeCalculator;
import com.drasavia.android.ptm.dateformat.DateFormatter;
import com.drasavia.android.ptm.dateformat.RelativeDateFormatter;
import com.drasavia.android.ptm.im.ImResources;
import com.drasavia.android.ptm.im.engine.message.MessageTypeUtils;
import com.drasavia.android.ptm.im.ui.chat.voice.adapter.ChatVoicePlayerAdapter;
import com.drasavia.android.ptm.im.ui.model.MediaContent;
import com.drasavia.android.ptm.im.ui.model.MessageConverter;
import com.drasavia.android.net.CollectionUtils;
import com.drasavia.android.net.Consumer;
import com.drasavia.android.net.Predicate;
import com.drasavia.ptm.contacts.biz.strangers.SenderStrangerTarget;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter implements AudioAdapterCallback,
        MessageEventListener, SubscriberNumberMsgHolder.SubscriberNumberClickListener, VoiceMsgHolder.VoiceMsgListener {

    /**
     * Example: a wider-than-tall image from a peer gives 64 | 0x40000000, and the same image sent
     * by this user gives 64 | 0x20000000.
     */
    @Override
    public int getItemViewType(int position) {
        ChatMessage2 chat = getItem(position);
        assert chat != null;
        // Notice messages return 16384 with no side bit, before the content type is looked at.
        if (MessageTypeUtils.isNoticeType(chat.getMsgType(), chat.getContentType())) {
            return 16384;
        }
        int viewType;
        switch (chat.getContentType()) {
            // For images, taller than wide gives 32, wider than tall gives 64, and square or
            // without size info gives 2. Video under content type 4 follows the same rule with 8192,
            // 4096 and 8.
            case 2:
                MediaContent mc = chat.getMediaContent();
                if (mc == null) {
                    viewType = 2;
                } else if (mc.width < mc.height) {//竖图
                    viewType = 32;
                } else if (mc.width == mc.height) {//方图
                    viewType = 2;
                } else {
                    viewType = 64;
                }
                break;
            case 3:
                viewType = 4;
                break;
            case 4:
                MediaContent fi = chat.getMediaContent();
                if (fi == null) {
                    viewType = 8;
                } else if (fi.width < fi.height) {//竖图
                    viewType = 8192;
                } else if (fi.width == fi.height) {//方图
                    viewType = 8;
                } else {
                    viewType = 4096;
                }
                break;
            case 5:
            case 13:
                viewType = 524288;
                break;
            case 8:
                viewType = 65536;
                break;
            case 10:
                viewType = 32768;
                break;
            case 12:
                viewType = 131072;
                break;
            case 16:
                viewType = 262144;
                break;
            // Unknown content types fall back to type 1, the text holder.
            default:
                viewType = 1;
                break;
        }
        // A null sender token matches only a null selfId, since TextUtils.equals treats two nulls
        // as equal.
        if (TextUtils.equals(chat.getSenderToken(), selfId)) {//from self
            return viewType | 0x20000000;
        }
        return viewType | 0x40000000;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMessageViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ChatViewHolder) holder, position);
    }

    private final Context context;
    private final List<ChatMessage2> messages;
    private final MessageAdapterListener listener;
    /**
     * Compared with each message's sender token to pick the side bit.
     */
    private final String selfId;

    /**
     * Passed to every image and video holder the adapter creates.
     */
    private final ImageSizeCalculator imageSizer;
    private final DateFormatter dateFormatter;
    private final AudioPlayManager audioPlayer;

    /**
     * When true, clicks and long clicks are not forwarded, voice toggles are refused and each
     * holder's checkbox is shown.
     */
    private boolean selectable;

    public MessageAdapter(Context context, MessageAdapterListener listener, String selfId) {
        this.context = context;
        this.listener = listener;
        this.messages = new ArrayList<>();
        this.selfId = selfId;
        this.imageSizer = new DefaultMediaUrlResolver();
        this.dateFormatter = RelativeDateFormatter.withTime(context);
        // The listener receives this adapter from inside the constructor, when every field except
        // audioPlayer is already set.
        this.audioPlayer = listener.createAudioPlayer(this);
    }

    public ChatViewHolder createMessageViewHolder(ViewGroup parent, int viewType) {
        MessageViewHolder.Side side;
        Context context = parent.getContext();
        Resources res = context.getResources();
        // low 24 bits carry the content type, the high bits the sender side
        int type = viewType & 0xffffff;
        int flags = viewType & (~0xffffff);
        // Only the exact peer bit gives Left; any other high bits, including none as with notices,
        // give Right.
        if (flags == 0x40000000) {
            side = MessageViewHolder.Side.Left;
        } else {
            side = MessageViewHolder.Side.Right;
        }
        if (type == 1) {
            return new TextMsgViewHolder(context, side, this);
        }
        if (type == 2) {
            // Types 2, 32 and 64 build the same holder. Keeping them as separate view types means
            // RecyclerView reuses a holder only for a row of the same shape. Video types 8, 4096
            // and 8192 work the same way.
            return new ImageMsgViewHolder(context, side, this,
                    res.getDimensionPixelOffset(ImResources.DimenResources.chat_image_dimen_max),
                    res.getDimensionPixelSize(ImResources.DimenResources.chat_image_dimen_min),
                    imageSizer);
        }
        if (type == 32) {
            return new ImageMsgViewHolder(context, side, this,
                    res.getDimensionPixelOffset(ImResources.DimenResources.chat_image_dimen_max),
                    res.getDimensionPixelSize(ImResources.DimenResources.chat_image_dimen_min),
                    imageSizer);
        }
        if (type == 64) {
            return new ImageMsgViewHolder(context, side, this,
                    res.getDimensionPixelOffset(ImResources.DimenResources.chat_image_dimen_max),
                    res.getDimensionPixelSize(ImResources.DimenResources.chat_image_dimen_min),
                    imageSizer);
        }
        if (type == 4) {
            return new VoiceMsgHolder(context, side, this);
        }
        if (type == 8) {
            return new VideoMsgHolder(context, side, this,
                    res.getDimensionPixelOffset(ImResources.DimenResources.chat_image_dimen_max),
                    res.getDimensionPixelSize(ImResources.DimenResources.chat_image_dimen_min),
                    imageSizer);
        }
        if (type == 4096) {
            return new VideoMsgHolder(context, side, this,
                    res.getDimensionPixelOffset(ImResources.DimenResources.chat_image_dimen_max),
                    res.getDimensionPixelSize(ImResources.DimenResources.chat_image_dimen_min),
                    imageSizer);
        }
        if (type == 8192) {
            return new VideoMsgHolder(context, side, this,
                    res.getDimensionPixelOffset(ImResources.DimenResources.chat_image_dimen_max),
                    res.getDimensionPixelSize(ImResources.DimenResources.chat_image_dimen_min),
                    imageSizer);
        }
        // Notice rows take no side.
        if (type == 16384) {
            return new NoticeViewHolder(context);
        }
        if (type == 32768) {
            return new GroupInviteMsgViewHolder(context, side, this);
        }
        if (type == 65536) {
            return new CardMsgViewHolder(context, side, this);
        }
        if (type == 131072) {
            return new FileMsgViewHolder(context, side, this);
        }
        if (type == 262144) {
            return new SubscriberNumberMsgHolder(context, this);
        }
        if (type == 524288) {
            return new AppsMsgViewHolder(context, side, this);
        }
        // Any type not matched above falls back to a text holder.
        return new TextMsgViewHolder(context, side, this);
    }

    public void bindViewHolder(ChatViewHolder viewHolder, int position) {
        ChatMessage2 previous, current;
        current = messages.get(position);
        // The first row has no predecessor, so previousTime is 0 and its timestamp shows for any
        // ordinary delivery time.
        if (position == 0) {
            previous = null;
        } else {
            previous = messages.get(position - 1);
        }
        long currentTime = MessageConverter.deliverTimeOf(current);
        long previousTime = previous == null ? 0 : MessageConverter.deliverTimeOf(previous);
        // 1000 * 60 * 10 is ten minutes in milliseconds. Rows 9 minutes apart hide the second
        // timestamp, and rows 10 minutes apart show it. The gap is measured against the row just
        // above, so a message every 5 minutes never shows another timestamp.
        if (currentTime - previousTime >= 1000 * 60 * 10) {
            viewHolder.timestampView.setText(MessageConverter.formatRelative(this.dateFormatter, new Date(currentTime)));
            viewHolder.timestampView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.timestampView.setVisibility(View.GONE);
        }
        viewHolder.bind(messages.get(position));
        // Holders without a checkbox leave it null and skip selection display.
        if (viewHolder.checkBox != null) {
            viewHolder.checkBox.setVisibility(selectable ? View.VISIBLE : View.GONE);
            viewHolder.checkBox.setSelected(current.isSelected());
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Returns null only for an empty list; any other out-of-range position throws from the list.
     */
    public ChatMessage2 getItem(int position) {
        if (messages.isEmpty()) {
            return null;
        }
        return messages.get(position);
    }

    public void addItem(ChatMessage2 message) {
        messages.add(message);
        notifyItemInserted(messages.size() - 1);
    }

    /**
     * The parameter shadows the field. The notified range starts at index and covers every
     * inserted message; for example, 20 older messages at index 0 shift the existing rows down by
     * 20.
     */
    public void addItems(int index, List<ChatMessage2> messages) {
        this.messages.addAll(index, messages);
        notifyItemRangeInserted(index, messages.size());
    }

    /**
     * The row id serves as the message id. This is a linear scan that returns the first match, or
     * -1.
     */
    public int indexOfMessage(long msgId) {
        int count = messages.size();
        for (int i = 0; i < count; i++) {
            if (messages.get(i).getRowId() == msgId) {
                return i;
            }
        }
        return -1;
    }

    public void forEachMatching(final Predicate<ChatMessage2> predicate, final Consumer<ChatMessage2> consumer) {
        CollectionUtils.forEachQuietly(messages, new Consumer<ChatMessage2>() {
            @Override
            public void accept(ChatMessage2 t) throws Exception {
                if (predicate.test(t)) {
                    consumer.accept(t);
                }
            }
        });
    }

    public void clearItems() {
        messages.clear();
        notifyDataSetChanged();
    }

    public void removeItem(final ChatMessage2 message) {
        // Matching is by row id, so a different object for the same stored message still removes
        // it.
        int index = CollectionUtils.indexOfMatch(messages, new Predicate<ChatMessage2>() {
            @Override
            public boolean test(ChatMessage2 s) {
                return s.getRowId() == message.getRowId();
            }
        });
        // Only the first message with the same row id is removed; a missing one changes
        // nothing.
        if (index != -1) {
            messages.remove(index);
            notifyItemRemoved(index);
        }
    }

    @Override
    public void onStrangerBound(ChatMessage2 message, SenderStrangerTarget result) {
        listener.onStrangerBound(message, result);
    }

    /**
     * In selection mode the long click is consumed by returning true without reaching the
     * listener.
     */
    @Override
    public boolean onItemLongClick(ChatMessage2 chat, View popupLayout) {
        if (selectable) return true;
        return listener.onItemLongClick(chat, popupLayout);
    }

    @Override
    public void onItemClick(ChatMessage2 message, View itemView, View touched) {
        if (selectable) {
            return;
        }
        listener.onItemClick(message, itemView, touched);
    }

    @Override
    public void onContentLongClick(ChatMessage2 message, View itemView, View clicked) {
        if (selectable) return;
        listener.onContentLongClick(message, itemView, clicked);
    }

    @Override
    public void onAvatarLongClick(ChatMessage2 message, View itemView, View clicked) {
        if (selectable) return;
        listener.onAvatarLongClick(message, itemView, clicked);
    }

    @Override
    public void onAvatarClick(ChatMessage2 message, View itemView, View clicked) {
        if (selectable) return;
        listener.onAvatarClick(message, itemView, clicked);
    }

    @Override
    public int positionForAudio(AudioItem audio) {
        // The audio item must be a ChatVoicePlayerAdapter, as created by playVoiceMessage; the
        // position is -1 once its message is no longer in the list.
        long messageId = ((ChatVoicePlayerAdapter) audio).getChat().getRowId();
        return indexOfMessage(messageId);
    }

    @Override
    public void onVoiceLongClick(ChatMessage2 message, VoiceMsgHolder viewHolder, View anchor) {
        if (selectable) return;
        playVoiceMessage(message);
    }

    /**
     * A seek starts by releasing the player's focus and ends by jumping to the chosen progress.
     */
    @Override
    public void onSeekStart() {
        audioPlayer.releaseFocus();
    }

    @Override
    public void onSeekStop(int progress) {
        audioPlayer.seekTo(progress);
    }

    @Override
    public boolean onToggleClick(ChatMessage2 message, VoiceMsgHolder voiceMsgHolder) {
        // Returning false refuses the toggle while messages are being selected.
        return !selectable;
    }

    @Override
    public void onRelayoutRequested(final int position) {
        // The Handler is bound to the calling thread's Looper, so notifyItemChanged runs on a
        // later pass of that loop rather than inside the holder's own call.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            public void run() {
                notifyItemChanged(position);
            }
        });
    }

    @Override
    public void onVoiceTextReady(ChatMessage2 message, Target<TranscribeOutcome> target) {
        if (listener != null) {
            listener.onVoiceToTextResult(message, target);
        }
    }

    @Override
    public void onSubscriberClick(SubscriberNumberMsgHolder.SubscriberNumberInfo info, SubscriberNumberMsgHolder holder) {
        if (listener != null) {
            listener.onSubscriberClick(info, holder);
        }
    }

    public void playVoiceMessage(ChatMessage2 chat) {
        // For any media status other than 1, the listener is asked to mark the voice played before
        // playback starts.
        if (chat.getMediaStatus() != 1) {
            listener.markVoicePlayed(chat);
        }
        // The wrapper lets positionForAudio map the playing item back to its row.
        audioPlayer.play(new ChatVoicePlayerAdapter(chat));
    }

    public void refreshItem(ChatMessage2 message) {
        // Looked up by row id, so the stored object stays in the list and only its row is bound
        // again.
        int index = indexOfMessage(message.getRowId());
        if (index != -1) {
            notifyItemChanged(index);
        }
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        // A full refresh, so every bound checkbox picks up the new visibility.
        this.notifyDataSetChanged();
    }

    public List<ChatMessage2> getSelectedMessages() {
        // Selected messages come back in list order.
        return CollectionUtils.filter(messages, new Predicate<ChatMessage2>() {
            @Override
            public boolean test(ChatMessage2 t) {
                return t.isSelected();
            }
        });
    }
}
