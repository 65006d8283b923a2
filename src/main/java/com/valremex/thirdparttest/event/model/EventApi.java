/*
 * Declares the Retrofit service for the event module: department, check-type and road-type
 * lookups, event reporting and handling, image upload, history paging, villager records and rules.
 * Each method returns an RxJava Observable, so nothing is sent until it is subscribed. Every
 * method yields the same Response<Result<EventResult>> shape. The Response wrapper keeps the HTTP
 * status and headers alongside the parsed Result, and callers read whichever EventResult fields
 * that endpoint fills.
 */
package com.valremex.thirdparttest.event.model;

import com.valremex.thirdparttest.base.Result;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface EventApi {

    @GET("API/tmd/GetDepartments")
    Observable<Response<Result<EventResult>>> GetSubDepartments(@Query("userId") String userId, @Query("departmentId") String departmentId);

    @GET("API/tmd/GetCheckType")
    Observable<Response<Result<EventResult>>> GetCheckType(@Query("userId") String userId);

    @GET("API/tmd/GetCheckContent")
    Observable<Response<Result<EventResult>>> GetCheckContent(@Query("userId") String userId, @Query("typeId") String typeId);

    @POST("API/tmd/reportEvent")
    @FormUrlEncoded
    Observable<Response<Result<EventResult>>> Report(@FieldMap Map<String, String> options);

    @POST("API/tmd/reportCXEvent")
    @FormUrlEncoded
    Observable<Response<Result<EventResult>>> ReportCXEvent(@FieldMap Map<String, String> options);

    @POST("API/tmd/reportRoadEvent")
    @FormUrlEncoded
    Observable<Response<Result<EventResult>>> ReportWithRoad(@FieldMap Map<String, String> options);

    /**
     * Each map key names one multipart part and its RequestBody supplies the content, so the
     * caller sets the content type of each part.
     */
    @Multipart
    @POST("API/tmd/ImgUpload")
    Observable<Response<Result<EventResult>>> UploadPic(@PartMap Map<String, RequestBody> options);

    @GET("API/tmd/GetEventInfomation")
    Observable<Response<Result<EventResult>>> GetEventInfo(@Query("userId") String userId, @Query("eventId") String eventId);

    /**
     * Paging values are passed as strings, not numbers, and are sent exactly as given. For
     * example, pageIndex "1" with pageSize "20" becomes pageIndex=1&pageSize=20.
     */
    @GET("API/tmd/GetResportHistory")
    Observable<Response<Result<EventResult>>> GetEventHistory(@Query("userId") String userId, @Query("timestamp") String timestamp,
                                                              @Query("pageIndex") String pageIndex, @Query("pageSize") String pageSize);

    @POST("API/tmd/handleEvent")
    @FormUrlEncoded
    Observable<Response<Result<EventResult>>> HandleEvent(@FieldMap Map<String, String> options);

    /**
     * Every map entry becomes a query parameter, so the caller decides which filters are sent.
     */
    @GET("API/tmd/GetHandleList")
    Observable<Response<Result<EventResult>>> GetHandleList(@QueryMap Map<String, String> options);

    /**
     * This path spells the segment as "TMD" in upper case, unlike the other paths here, so keep
     * the casing exactly as written.
     */
    @GET("API/TMD/GetCompanyByID")
    Observable<Response<Result<EventResult>>> GetCompanyName(@Query("userId") String userId, @Query("companyId") String companyId);

    @GET("API/tmd/GetCXEventInfomation")
    Observable<Response<Result<EventResult>>> GetCXEventInfo(@Query("userId") String userId, @Query("eventId") String eventId);

    @GET("API/tmd/GetRoadTypes")
    Observable<Response<Result<EventResult>>> getRoadTypes(@Query("userId") String userId);

    @GET("API/tmd/GetVillager")
    Observable<Response<Result<EventResult>>> GetVillager(@Query("userId") String userId, @Query("villageId") String villageId);

    @POST("API/tmd/addVillager")
    @FormUrlEncoded
    Observable<Response<Result<EventResult>>> addVillager(@FieldMap Map<String, String> options);

    /**
     * The argument is sent under the query key PER_ID, not userId.
     */
    @GET("API/tmd/GetRules")
    Observable<Response<Result<EventResult>>> GetExtraList(@Query("PER_ID") String pernr);

}
