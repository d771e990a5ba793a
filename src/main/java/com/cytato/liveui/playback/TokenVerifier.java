package com.cytato.liveui.playback;

import android.content.Context;

import com.cytato.livecore.model.WcrClassJoinInfo;
import com.cytato.livecore.report.RoomApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Asks the server whether the class's replay is allowed for this user. An allowed replay plays on
 * the new player; one that is not, or an answer that does not come, falls back to the old player.
 */
public class TokenVerifier {
    private static final int ALLOWED = 200;

    /**
     * Told which player the replay should use.
     */
    public interface OnTokenVerifiedListener {
        void onTokenVerified(boolean isUseNewPlayer);
    }

    private OnTokenVerifiedListener listener;

    public void setOnTokenVerifiedListener(OnTokenVerifiedListener listener) {
        this.listener = listener;
    }

    public void verify(Context context, WcrClassJoinInfo joinInfo) {
        RoomApi.getInstance().getReplayVideoState(joinInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(state -> answer(state.getStatus_code() == ALLOWED), error -> answer(false));
    }

    private void answer(boolean allowed) {
        if (listener != null) {
            listener.onTokenVerified(allowed);
        }
    }
}
