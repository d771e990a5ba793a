/*
 * Wraps a UIPlayer as an ILivePlayer that pulls and plays a stream URL and reports player events
 * to registered listeners. Player callbacks arrive through mCallback, which turns each one into a
 * Message tagged with a state code and posts it to m_MessageDispatch. That handler copies the
 * listener set under mListenerLock, records the code in mCurrentState and delivers the event to
 * each copied listener. play() reads mCurrentState to decide whether to stop the player before
 * starting it again. Mute flags and the last requested volume are kept here so that unmuting can
 * restore the volume.
 */
package com.garrora.mediasdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

/*package*/class TalLivePlayer implements ILivePlayer {

    /**
     * Used only for the android Log warning in the dispatcher; every other message goes through
     * TALLog.
     */
    private final static String TAG = "TalLivePlayer";

    /**
     * These codes double as Message.what values. Each is one more than the one before, so they run
     * from 0 (STATE_IDEL) to 12 (STATE_FIRST_REMOTE_AudioFrame), and the handler compares msg.what
     * against them one at a time.
     */
    private final static int STATE_IDEL = 0x0;
    private final static int STATE_START = STATE_IDEL + 1;
    private final static int STATE_STOP = STATE_START + 1;
    private final static int STATE_START_BUFFERING = STATE_STOP + 1;
    private final static int STATE_STOP_BUFFERING = STATE_START_BUFFERING + 1;
    private final static int STATE_NETWORK_CONNECTED = STATE_STOP_BUFFERING +1;
    private final static int STATE_FIRST_PACKET = STATE_NETWORK_CONNECTED +1;
    private final static int STATE_VIDEO_SIZE = STATE_FIRST_PACKET +1;
    private final static int STATE_ERROR = STATE_VIDEO_SIZE + 1;
    private final static int STATE_STATISTICS = STATE_ERROR + 1;
    private final static int STATE_REAL_VOLUME = STATE_STATISTICS +1;
    private final static int STATE_SIDE_INFO = STATE_REAL_VOLUME + 1;
    private final static int STATE_FIRST_REMOTE_AudioFrame =STATE_SIDE_INFO + 1;


    /**
     * Serves only as the monitor around every access to mListeners; its boolean value is never
     * read.
     */
    private final AtomicBoolean mListenerLock = new AtomicBoolean();
    /**
     * Starts true. While it holds true, real-time volume levels are posted to the handler, and the
     * handler also synchronizes on it while delivering them.
     */
    private final AtomicBoolean realTimeVolumeLevelChangeListenerLock = new AtomicBoolean(true);;
    /**
     * Shared by mute() and muteStreamAudio(), and returned by both isMuted() and
     * isStreamAudioMuted().
     */
    private boolean isMuted = false;
    private boolean isMutedVideo = false;
    /**
     * Post-incremented on each snapshot() call, so the first call passes 0, the next 1, and so on.
     */
    private int snapshotIndex = 0;
    private int volume = 999;  //default volume of the sdk
    /**
     * Records the last value given to setClearWindowWhenStop(), even when the player is already
     * gone.
     */
    private boolean m_clearWhenstop = true;
    /**
     * this function just dispatch message and save the current system status
     */
    private Handler m_MessageDispatch = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Listeners are copied under the lock and called after it is released. A listener can
            // then add or remove listeners from inside a callback without disturbing this
            // iteration.
            ArrayList<ILivePlayer.LivePlayerListener> arrayList = new ArrayList<>();
            synchronized (mListenerLock) {
                Iterator<ILivePlayer.LivePlayerListener> iterator = mListeners.iterator();
                while (iterator.hasNext()) {
                    arrayList.add(iterator.next());
                }

                // When nothing is registered, the message is dropped and mCurrentState is left as
                // it was, so play() still sees the older state.
                if (mListeners.size() == 0) {
                    Log.w(TAG,"the Listener is not set");
                    return false;
                }
            }

            // Every dispatched code overwrites the state, including informational ones. After a
            // statistics event, for example, mCurrentState is STATE_STATISTICS (9), which play()
            // treats as neither stopped nor idle.
            mCurrentState = msg.what;
            if (msg.what == STATE_START) {
                for ( ILivePlayer.LivePlayerListener l: arrayList)  {
                    l.onStarted();
                }
            } else if (msg.what == STATE_START_BUFFERING)    {
                for ( ILivePlayer.LivePlayerListener l: arrayList) {
                    l.onStartBuffering();
                }
            } else if (msg.what == STATE_STOP_BUFFERING) {
                for ( ILivePlayer.LivePlayerListener l: arrayList) {
                    l.onStopBuffering();
                }
            } else if (msg.what == STATE_STOP)   {
                for ( ILivePlayer.LivePlayerListener l: arrayList) {
                    l.onStopped();
                }
            } else if (msg.what == STATE_NETWORK_CONNECTED) {
                for ( ILivePlayer.LivePlayerListener l: arrayList) {
                    l.onNetworkConnected();
                }
            }  else if (msg.what == STATE_FIRST_PACKET) {
                for ( ILivePlayer.LivePlayerListener l: arrayList) {
                    l.onFirstPacket();
                }
            } else if (msg.what == STATE_VIDEO_SIZE) {
                for ( ILivePlayer.LivePlayerListener l: arrayList) {
                    l.onVideoSize(msg.arg1, msg.arg2);
                }
            } else if (msg.what == STATE_STATISTICS) {
                for ( ILivePlayer.LivePlayerListener l: arrayList) {
                    l.onPlayerStatistics((PlayMediaStatistics) msg.obj);
                }
            } else if (msg.what == STATE_REAL_VOLUME) {
                // Real-time volume delivery is the only event delivered while holding
                // realTimeVolumeLevelChangeListenerLock as a monitor.
                synchronized (realTimeVolumeLevelChangeListenerLock) {
                    for (ILivePlayer.LivePlayerListener l : arrayList) {
                        l.onPlayerRealTimeVolumeLevelChange(msg.arg1);
                    }
                }
            } else if (msg.what == STATE_ERROR) {
                for ( ILivePlayer.LivePlayerListener l: arrayList) {
                    l.onError((TALPlayerError) msg.obj);
                }
            } else if (msg.what == STATE_SIDE_INFO) {
                // The key must match the one onRecvMediaSideInfo stores the bytes under. A
                // mismatch would deliver null to listeners.
                byte[] mediaSideInfo = msg.getData().getByteArray("sideoinfo");
                for (LivePlayerListener l : arrayList) {
                    l.onRecvMediaSideInfo(mediaSideInfo);
                }
            } else if (msg.what == STATE_FIRST_REMOTE_AudioFrame) {
                for ( ILivePlayer.LivePlayerListener l: arrayList) {
                    l.onFirstAudioFrame();
                }
            }
            // Returning false lets Handler.handleMessage run as well; the base Handler's version
            // does nothing.
            return false;
        }
    });


    /**
     * this function just parses the player callbacks and posts them to the message dispatcher
     */
    private UIPlayer.IPlayerCallback mCallback = new UIPlayer.IPlayerCallback() {
        @Override
        public void onTsStart() {
            m_MessageDispatch.sendEmptyMessage(STATE_START);
        }

        @Override
        public void onTsStop() {
            m_MessageDispatch.sendEmptyMessage(STATE_STOP);
        }

        @Override
        public void onStreamNotReady() {
        }

        @Override
        public  void onStartBuffer() {
            m_MessageDispatch.sendEmptyMessage(STATE_START_BUFFERING);
        }

        @Override
        public void onStopBuffer() {
            m_MessageDispatch.sendEmptyMessage(STATE_STOP_BUFFERING);
        }

        @Override
        public void onNetworkConnected() {m_MessageDispatch.sendEmptyMessage(STATE_NETWORK_CONNECTED);}

        @Override
        public void onFirstPacket() {m_MessageDispatch.sendEmptyMessage(STATE_FIRST_PACKET);}

        @Override
        public  void onVideoSize(int w, int h) {
            TALLog.debug("onVideoSize(): " + w + " x " + h);
            // Width and height travel in arg1 and arg2. A 1280 x 720 report reaches listeners as
            // onVideoSize(1280, 720).
            Message msg = new Message();
            msg.what = STATE_VIDEO_SIZE;
            msg.arg1 = w;
            msg.arg2 = h;
            m_MessageDispatch.sendMessage(msg);
        }

        @Override
        public void onFirstAudioFrame() {
            TALLog.debug("onFirstAudioFrame()");
            m_MessageDispatch.sendEmptyMessage(STATE_FIRST_REMOTE_AudioFrame);
        }

        @Override
        public void onEndOfSource() {
            // End of source is delivered as an error, so listeners receive it through onError with
            // TALMediaErrorEndOfStream, and dispatch sets mCurrentState to STATE_ERROR.
            Message msg = new Message();
            msg.what = STATE_ERROR;
            msg.obj = TALPlayerError.TALMediaErrorEndOfStream;
            m_MessageDispatch.sendMessage(msg);
        }

        @Override
        public void onPlayerStatistics(UIPlayer.TsStatistics vStat, UIPlayer.TsStatistics aStat) {

            // Builds a new PlayMediaStatistics for each callback by copying fields from the audio
            // and video TsStatistics. Sample format and volume come from the audio stats, frame
            // size and network quality from the video stats.
            PlayMediaStatistics playMediaStatistics = new PlayMediaStatistics();
            playMediaStatistics.a.as.channel = aStat.channel;
            playMediaStatistics.a.as.samplerate = aStat.samplerate;
            playMediaStatistics.a.as.volume = aStat.volume;
            playMediaStatistics.a.as.realTimeVolume = aStat.realTimeVolume;
            playMediaStatistics.a.renderFrameRate = aStat.renderFrameRate;
            playMediaStatistics.a.codecBitRate = aStat.codecBitRate;
            playMediaStatistics.a.codecFrameRate = aStat.codecFrameRate;
            playMediaStatistics.a.transBitRate = aStat.transBitRate;

            playMediaStatistics.v.vs.width = vStat.width;
            playMediaStatistics.v.vs.height = vStat.height;
            playMediaStatistics.v.renderFrameRate = vStat.renderFrameRate;
            playMediaStatistics.v.codecBitRate = vStat.codecBitRate;
            playMediaStatistics.v.codecFrameRate = vStat.codecFrameRate;
            playMediaStatistics.v.transBitRate = vStat.transBitRate;
            //av jitter
            playMediaStatistics.a.jitter = aStat.jitter;
            playMediaStatistics.a.pktLostCount = aStat.pktLostCount;
            playMediaStatistics.a.pktLostRate = aStat.pktLostRate;
            playMediaStatistics.a.ssrc = aStat.ssrc;

            playMediaStatistics.v.jitter = vStat.jitter;
            playMediaStatistics.v.pktLostCount = vStat.pktLostCount;
            playMediaStatistics.v.pktLostRate = vStat.pktLostRate;
            playMediaStatistics.v.ssrc = vStat.ssrc;
            playMediaStatistics.v.streamNetworkQuality = vStat.streamNetworkQuality;
            // The relay server is taken from the video statistics only.
            playMediaStatistics.relaySvr = vStat.relaySvr;
            // obtainMessage(what, obj) carries the statistics object in msg.obj, which the handler
            // casts back to PlayMediaStatistics.
            m_MessageDispatch.sendMessage(m_MessageDispatch.obtainMessage(STATE_STATISTICS, playMediaStatistics));

        }

        @Override
        public void onPlayerRealTimeVolumeChanged(int realTimeVolumeLevel) {
            // When the flag is false, the level is dropped here and never reaches the handler.
            if (realTimeVolumeLevelChangeListenerLock.get())
                m_MessageDispatch.sendMessage(m_MessageDispatch.obtainMessage(STATE_REAL_VOLUME,
                        realTimeVolumeLevel, 0));
        }

        @Override
        public void onRecvMediaSideInfo(byte[] mediaSideInfo) {
            Message msg = m_MessageDispatch.obtainMessage(STATE_SIDE_INFO);
            Bundle bd = new Bundle();
            bd.putByteArray("sideoinfo", mediaSideInfo);
            msg.setData(bd);
            m_MessageDispatch.sendMessage(msg);
        }

        @Override
        public void onError(int errCode) {
            // Set at once on the callback's own thread, before the posted message is handled; the
            // handler sets STATE_ERROR again when it dispatches.
            mCurrentState = STATE_ERROR;
            TALPlayerError error;
            // Maps the player's numeric codes to TALPlayerError values. For example, 16 becomes
            // TALMediaErrorInternalError, while -1 and any unlisted code such as 5 become
            // TALMediaErrorUnknown.
            switch (errCode) {
                case 0:
                    error = TALPlayerError.TALMediaErrorNoError;
                    break;
                case 1:
                    error = TALPlayerError.TALMediaErrorBadStream;
                    break;
                case 2:
                    error = TALPlayerError.TALMediaErrorConnectStreamFailed;
                    break;
                case 16:
                    error = TALPlayerError.TALMediaErrorInternalError;
                    break;
                case -1:
                default:
                    error = TALPlayerError.TALMediaErrorUnknown;
                    break;
            }

            Message msg = new Message();
            msg.what = STATE_ERROR;
            msg.obj = error;
            m_MessageDispatch.sendMessage(msg);
        }
    };
    /**
     * Field initializers run in textual order, so mCallback and m_MessageDispatch already exist
     * when this UIPlayer is built. Declaring this field above them would pass a null callback.
     */
    private UIPlayer mUiplayer = new UIPlayer(1, mCallback);

    /**
     * A HashSet, so registering the same listener twice keeps one entry, and each event reaches it
     * once.
     */
    private HashSet<ILivePlayer.LivePlayerListener> mListeners = new HashSet<ILivePlayer.LivePlayerListener>();
    private String mUrl = null;
    /**
     * Written by the dispatcher and by onError, and read by play().
     */
    private int mCurrentState = STATE_IDEL;

    public TalLivePlayer()
    {
        isMuted = false;
        isMutedVideo = false;
    }

    @Override
    public void addListener(ILivePlayer.LivePlayerListener listener) {
        synchronized (mListenerLock) {
            mListeners.add(listener);
        }
    }

    @Override
    public void removeListener(ILivePlayer.LivePlayerListener listener) {
        synchronized (mListenerLock) {
            mListeners.remove(listener);
        }
    }

    @Override
    public void removeAllListeners() {
        synchronized (mListenerLock) {
            // Removing the set from itself leaves it empty.
            mListeners.removeAll(mListeners);
        }
    }

    @Override
    public Object getView(){
        return mUiplayer.getView();
    }

    @Override
    public boolean setView(Object mView) {
        return mUiplayer.setView(mView);
    }

    @Override
    public void setURL(String url) {
        if (mUiplayer == null) {
            TALLog.error("setURL(), invalid player.");
            return;
        }

        // A null or empty URL is rejected with a log, leaving any previously set URL in place.
        if (TextUtils.isEmpty(url)) {
            TALLog.error("setURL():url is empty or null");
            return;
        }

        mUrl = url;
        mUiplayer.setPullUrl(url);
    }

    @Override
    public void setMaxBufferingTime(int minTime) {
        if (mUiplayer == null) {
            TALLog.error("setMaxBufferingTime(), invalid player.");
            return;
        }

        // Only positive values reach the player, where they are applied through setMaxCacheTime.
        if (minTime <= 0) {
            TALLog.error("setMaxBufferingTime():illegal value");
            return;
        }

        mUiplayer.setMaxCacheTime(minTime);
    }

    @Override
    public void setPresentTime(int presentTime) {
        if (mUiplayer == null) {
            TALLog.error("setPresentTime(), invalid player.");
            return;
        }

        // Only positive values reach the player, where they become the minimum cache time.
        // Rejection is logged at debug level rather than as an error.
        if (presentTime <= 0) {
            TALLog.debug("SetPresentTime():illegal value");
            return;
        }

        mUiplayer.setMinCacheTime(presentTime);
    }

    @Override
    public void setVideoSink(CaptureCommon.PlayerVideoSinkListener videoCallback) {
        mUiplayer.setVideoSink(videoCallback);
    }

    @Override
    public void setAudioSink(CaptureCommon.PlayerAudioSinkListener audioCallback) {
        mUiplayer.setAudioSink(audioCallback);
    }

    @Override
    public int setPlaybackAudioFrameParameters(int sampleRate, int channel, int bytesPerSample) {
        // If any of the three parameters is zero or negative, this returns 0 without calling the
        // player.
        if (sampleRate <= 0 || channel <= 0 || bytesPerSample <= 0) {
            return 0;
        }
        return mUiplayer.setPlaybackAudioFrameParameters(sampleRate, channel, bytesPerSample);
    }

    @Override
    public int setExternalAudioSink(boolean enable) {
        return mUiplayer.setExternalAudioSink(enable);
    }

    @Override
    public void setSnapshotListener(CaptureCommon.SnapshotListener listener) {
        mUiplayer.setSnapshotCallBack(listener);
    }

    @Override
    public int snapshot(int flag) {
        return mUiplayer.snapshot(flag, snapshotIndex++);
    }

    @Override
    public void enableChangePlaySpeed(boolean enable) { mUiplayer.enableChangePlaySpeed(enable); }

    @Override
    public void play() {
        if (mUiplayer == null) {
            TALLog.error("play(), invalid player.");
            return;
        }

        // Any state other than STOP or IDEL makes play() stop the player first. If the last
        // dispatched event was STATE_VIDEO_SIZE, for example, stop() runs before play().
        if ((mCurrentState != STATE_STOP) && (mCurrentState != STATE_IDEL)) {
            TALLog.debug("play current state is invalid:" + mCurrentState);
            mUiplayer.stop();
        }
        mUiplayer.play();
    }

    @Override
    public void stop() {
        if (mUiplayer == null) {
            TALLog.error("stop(), invalid player.");
            return;
        }
        mUiplayer.stop();
    }

    @Override
    public boolean muteStreamVideo(boolean mute) {
        if (mUiplayer == null) {
            TALLog.error("muteStreamVideo(), invalid player.");
            return false;
        }
        // Muting video switches the player to pulling audio only. The flag changes only when the
        // player returns 0.
        int ret = mUiplayer.controlPullAudioOnly(mute);
        if (ret == 0) {
            isMutedVideo = mute;
            return true;
        }
        return false;
    }

    @Override
    public boolean isStreamVideoMuted() {
        return isMutedVideo;
    }

    public void destroy() {
        if (mUiplayer == null) {
            TALLog.error("destroy(), invalid player.");
            return;
        }
        // Listeners are cleared first, so messages still queued after release find an empty set
        // and are dropped. Once the player is null, the methods that check for it log and return.
        removeAllListeners();
        mUiplayer.release();
        mUiplayer = null;
    }

    @Override
    public void mute(boolean mute) {
        if (mUiplayer == null) {
            TALLog.error("mute(), invalid player.");
            return;
        }
        // Muting sets the player volume to 0 but keeps this.volume, so unmuting restores the last
        // requested level. The setVolume return value is not checked here, and the flag is updated
        // either way.
        if (mute) {
            mUiplayer.setVolume(0);
        } else {
            mUiplayer.setVolume(this.volume);
        }
        isMuted = mute;
    }

    @Override
    public boolean muteStreamAudio(boolean mute) {
        if (mUiplayer == null) {
            TALLog.error("mute(), invalid player.");
            return false;
        }
        int ret;
        if (mute) {
            ret = mUiplayer.setVolume(0);
        } else {
            ret = mUiplayer.setVolume(this.volume);
        }
        // Unlike mute(), the flag changes only when setVolume returns 0, and the result tells the
        // caller whether it took effect.
        if (ret == 0) {
            isMuted = mute;
            return true;
        }
        return false;
    }
    @Override
    public void setVolume(int volume)  {
        // Stored in any case, so a later unmute restores this value; applied only while unmuted.
        this.volume = volume;
        if (!isMuted) {
            mUiplayer.setVolume(volume);
        }
    }


    @Override
    public boolean isMuted() {
        return isMuted;
    }
    /**
     * Reports the same flag as isMuted(), whether it was set by mute() or by muteStreamAudio().
     */
    @Override
    public boolean isStreamAudioMuted() {
        return isMuted;
    }

    @Override
    public boolean isPlaying() {
        if (mUiplayer == null) {
            TALLog.error("isPlaying(), invalid player.");
            return false;
        }

        return mUiplayer.IsPlaying();
    }

    @Override
    public PlayMediaStatistics[] getStatistics()
    {
        // After destroy() this returns null rather than an empty array.
        if (mUiplayer == null)
        {
            TALLog.error("PlayMediaStatistics(), invalid player.");
            return null;
        }
        return mUiplayer.GetStatistics();
    }
    @Override
    public void setClearWindowWhenStop(boolean enable){
        // The setting is stored before the null check, so it is kept even when there is no player
        // to apply it to.
        m_clearWhenstop = enable;
        if (mUiplayer == null) {
            TALLog.error("PlayMediaStatistics(), invalid player.");
            return ;
        }
        mUiplayer.SetClearWindowWhenStop(enable);
    };
    @Override
    public void SetPlayerViewContentMode(int mode)
    {
        mUiplayer.setRenderMode(mode);
    };
    @Override
    public int GetPlayerViewContentMode()
    {
        return mUiplayer.getRenderMode();
    };
}
