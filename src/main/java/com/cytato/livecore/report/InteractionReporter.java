/*
 * Sends interaction records to the lesson API as JSON, with the user token as a Bearer header.
 * Each call fetches the API for the current base URL and fires the request on the io scheduler
 * without waiting. The response is discarded and errors go only to the log.
 */
package com.cytato.livecore.report;

import android.content.Context;

import com.cytato.commonutils.network.HttpManager;
import com.cytato.livecore.LiveConfig;
import com.cytato.livecore.api.LessonApi;
import com.cytato.livecore.report.body.InteractionBody;
import com.cytato.livecore.report.request.InteractionRequest;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * Records a student's part in an interaction (red packet, online test) on the interaction server.
 * Results are not needed by the caller; failures are only logged.
 */
public class InteractionReporter {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final InteractionReporter INSTANCE = new InteractionReporter();
    private static final String JSON = "application/json";

    public static InteractionReporter getInstance() {
        return INSTANCE;
    }

    private LessonApi api() {
        // Asked for on every report rather than cached, so a change to LiveConfig.baseUrl takes
        // effect on the next call.
        return HttpManager.getInstance().getNetworkApi(LiveConfig.baseUrl, LessonApi.class);
    }

    public void report(Context context, InteractionBody body, String userToken) {
        // The header is built by plain concatenation: a token "abc" gives "Bearer abc", and a null
        // token gives "Bearer null".
        send(api().submitInteractionBody("Bearer " + userToken, JSON, body));
    }

    public void report(Context context, InteractionRequest request, String userToken) {
        send(api().submitInteractionRequest("Bearer " + userToken, JSON, request));
    }

    private void send(Observable<?> call) {
        // subscribeOn moves the network call off the caller's thread. With no observeOn, both
        // callbacks also run on an io thread, and the empty success callback drops the result.
        call.subscribeOn(Schedulers.io()).subscribe(result -> { },
                error -> android.util.Log.e("InteractionReporter", "report failed", error));
    }
}
