package com.cytato.msgchannel.report;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * Channel beacons: GET "&lt;type&gt;?params" on the report host; the body is not read.
 */
public interface ReportApi {
    @GET("{type}")
    Observable<Void> report(@Path("type") String type, @QueryMap Map<String, String> params);
}
