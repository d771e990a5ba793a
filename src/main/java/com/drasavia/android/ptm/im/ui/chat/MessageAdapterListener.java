/*
 * Receives the row events MessageAdapter forwards and supplies its audio player. The adapter calls
 * createAudioPlayer once from its constructor, passing itself, and uses that player for all voice
 * playback and seeking.
 */
package com.drasavia.android.ptm.im.ui.chat;

import com.bumptech.glide.request.target.Target;
import com.drasavia.android.ptm.audio.AudioPlayManager;
import com.drasavia.android.ptm.audio.voice2text.TranscribeOutcome;
import com.drasavia.ptm.contacts.biz.strangers.SenderStrangerTarget;

public interface MessageAdapterListener extends MessageEventListener, SubscriberNumberMsgHolder.SubscriberNumberClickListener {

    AudioPlayManager createAudioPlayer(MessageAdapter chatAdapter);

    /**
     * Invoked before voice playback when the message's media status is not 1.
     */
    void markVoicePlayed(ChatMessage2 chat);

    void onVoiceToTextResult(ChatMessage2 message, Target<TranscribeOutcome> target);

    @Override
    void onStrangerBound(ChatMessage2 message, SenderStrangerTarget result);
}
