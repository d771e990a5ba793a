package com.cytato.liveui.api;

import com.cytato.livecore.model.MsTeacherRtmpBean;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.QueryMap;

/**
 * Live-class requests the screens make themselves.
 */
public interface LiveApi {

    /** The teacher's RTMP stream records of a lesson (parameter we_lesson_id). */
    @GET("/api/live/teacher/rtmp")
    Observable<MsTeacherRtmpBean> getMsTeacherRtmp(@Header("User-Agent") String userAgent,
                                                   @QueryMap Map<String, String> params);
}
