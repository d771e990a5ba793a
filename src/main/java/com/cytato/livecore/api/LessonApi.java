/*
 * Declares the HTTP endpoints used for lesson features as a Retrofit interface. They cover small
 * groups, interaction records, awards, level configs, replay permission, chat service, storage
 * tokens, roll call, question results, log upload, stream info and a free-form report path.
 * Retrofit builds the implementation from the annotations, and each method returns an RxJava
 * Observable that runs its request when subscribed. Paths with a leading slash resolve from the
 * host root of the base URL, and the others resolve relative to the base URL's path. Callers pass
 * authorization per call; no method keeps any state.
 */
package com.cytato.livecore.api;

import com.cytato.commonutils.network.ApiResult;
import com.cytato.livecore.model.AllAward;
import com.cytato.livecore.model.Award;
import com.cytato.livecore.model.DividerGroupInfo;
import com.cytato.livecore.model.OssSts;
import com.cytato.livecore.model.ReplayResult;
import com.cytato.livecore.model.ReplayVideoState;
import com.cytato.livecore.model.RoomLevelConfigInfo;
import com.cytato.livecore.model.SmallClassGroup;
import com.cytato.livecore.model.UploadLogFileInfo;
import com.cytato.livecore.model.UserLevelConfigInfo;
import com.cytato.livecore.report.body.InteractionBody;
import com.cytato.livecore.report.request.InteractionRequest;
import com.cytato.livecore.report.entity.InteractionResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface LessonApi {

    /**
     * The bearerToken string is sent verbatim as the Authorization header, so any scheme prefix
     * must already be part of it.
     */
    @GET("/lesson/smallgroup/list/{lesson_id}")
    io.reactivex.Observable<ApiResult<List<SmallClassGroup>>> listSmallGroups(@Header("Authorization") String bearerToken,
                                                               @Path("lesson_id") String lessonId);

    /**
     * Posts to the same endpoint as submitInteractionRequest with a different body type. The
     * caller supplies the Content-Type header value, and the converter serializes the body.
     */
    @POST("/api/interaction/record")
    io.reactivex.Observable<InteractionResult> submitInteractionBody(@Header("Authorization") String bearerToken,
                                                      @Header("Content-Type") String appJson,
                                                      @Body InteractionBody body);

    @POST("/api/interaction/record")
    io.reactivex.Observable<InteractionResult> submitInteractionRequest(@Header("Authorization") String bearerToken,
                                                         @Header("Content-Type") String appJson,
                                                         @Body InteractionRequest body);

    /**
     * The classId path segment is filled from roomId, and target_id and user_id are separate query
     * parameters. Retrofit leaves out any query parameter whose value is null.
     */
    @GET("/nova/lesson/{classId}/award")
    io.reactivex.Observable<ApiResult<Award>> fetchAward(@Path("classId") String roomId,
                                          @Query("target_id") String userId,
                                          @Query("lesson_id") String lessionId,
                                          @Query("institution_id") String institutionId,
                                          @Query("user_id") String user_id,
                                          @Query("third_token") String token);

    /**
     * Takes the full request URL per call instead of a path relative to the base URL, and
     * serializes the map as the request body.
     */
    @POST
    io.reactivex.Observable<ApiResult<RoomLevelConfigInfo>> fetchRoomLevelConfig(@Url String url,
                                                                  @Body Map<String, String> data);

    @POST("app/class/replay/allow")
    io.reactivex.Observable<ReplayVideoState> allowReplay(@Body HashMap<String, String> token);

    /**
     * Each map entry becomes one query parameter. Retrofit rejects a null key or value in a
     * QueryMap.
     */
    @GET("service/chat")
    io.reactivex.Observable<ApiResult<String>> fetchChatService(@QueryMap Map<String, String> data);

    @POST("tool/sts/gettoken")
    io.reactivex.Observable<OssSts> fetchStsToken(@HeaderMap Map<String, String> header,
                                   @QueryMap Map<String, String> data);

    @GET("/lesson/group/getaward/{lesson_id}")
    io.reactivex.Observable<ApiResult<AllAward>> fetchAllAward(@Header("Authorization") String bearerToken,
                                                @Path("lesson_id") String lessonId);

    /**
     * Same endpoint and parameters as fetchAward, but the response is parsed as AllAward instead
     * of Award.
     */
    @GET("/nova/lesson/{classId}/award")
    io.reactivex.Observable<ApiResult<AllAward>> fetchAllAwardByClass(@Path("classId") String roomId,
                                                       @Query("target_id") String userId,
                                                       @Query("lesson_id") String lessionId,
                                                       @Query("institution_id") String institutionId,
                                                       @Query("user_id") String user_id,
                                                       @Query("third_token") String token);

    /**
     * encoded = true inserts reportPath as given, so slashes in it stay path separators. One
     * argument can therefore carry several path segments. The Void type means the response body is
     * not parsed.
     */
    @GET("{reportPath}")
    io.reactivex.Observable<Void> reportPath(@Path(value = "reportPath", encoded = true) String reportPath,
                              @QueryMap Map<String, String> data);

    @POST("/service/ini/user")
    io.reactivex.Observable<ApiResult<UserLevelConfigInfo>> fetchUserLevelConfig(@Body Map<String, String> data);

    @POST("lesson/group/join/{lesson_id}")
    io.reactivex.Observable<ApiResult<DividerGroupInfo>> joinSmallGroup(@Header("Authorization") String bearerToken,
                                                         @Path("lesson_id") String lessonId);

    /**
     * The raw ApiResult carries no type parameter, so any data field in the response is left
     * untyped.
     */
    @POST("roll/stusign")
    io.reactivex.Observable<ApiResult> signRollCall(@Header("Authorization") String bearerToken,
                                           @Body Map<String, String> data);

    @POST("question/result")
    io.reactivex.Observable<ApiResult> submitQuestionResult(@Body Map<String, String> data);

    @POST("roll/stusignoff")
    io.reactivex.Observable<ApiResult> signOffRollCall(@Header("Authorization") String bearerToken,
                                              @Body Map<String, String> data);

    @POST("tool/clientcontroldebug")
    io.reactivex.Observable<UploadLogFileInfo> uploadClientLog(@Body Map<String, String> data);

    @POST("roll/addstudent")
    io.reactivex.Observable<ApiResult> addRollCallStudent(@Header("Authorization") String bearerToken,
                                           @Body Map<String, String> data);

    @POST("stream/info")
    io.reactivex.Observable<ApiResult<ReplayResult>> fetchStreamInfo(@Header("Authorization") String bearerToken,
                                                      @Body Map<String, String> data);
}
