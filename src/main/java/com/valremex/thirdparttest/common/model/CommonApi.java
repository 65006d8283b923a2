/*
 * Retrofit declarations for the shared endpoints: login, password reset, system notices, project
 * configuration lookup and list, attendance sign in/out, and feedback. Every method returns an
 * RxJava Observable of the raw Retrofit Response. Non-2xx HTTP replies therefore arrive through
 * onNext, and callers check isSuccessful before reading the Result body. Form posts send their
 * fields URL-encoded.
 */
package com.valremex.thirdparttest.common.model;

import com.valremex.thirdparttest.base.Result;
import com.valremex.thirdparttest.event.model.EventResult;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface CommonApi {
    @FormUrlEncoded
    @POST("API/tmd/Login")
    Observable<Response<Result<CommonResult>>> Login(@Field("userId") String userId, @Field("userPass") String userPass);

    //重置密码
    @FormUrlEncoded
    @POST("API/tmd/resetPass")
    Observable<Response<Result<CommonResult>>> ResetPass(@FieldMap Map<String, String> param);

    @GET("API/tmd/GetSystemNotice")
    Observable<Response<Result<CommonResult>>> GetMessages(@QueryMap Map<String, String> param);

    /**
     * Takes the host name and port as query parameters. SettingPresenter uses it to fetch a single
     * project's configuration.
     */
    @GET("api/common/getProjectConfig")
    Observable<Response<Result<ProjectConfig>>> getProjectConfig(@Query("hostname") String hostname, @Query("port") String port);

    @GET("api/common/getProjectList")
    Observable<Response<Result<List<ProjectConfig>>>> getProjectList();

    //签到签退
    @FormUrlEncoded
    @POST("API/TMD/setAttendance")
    Observable<Response<Result<EventResult>>> SignInOut(@FieldMap Map<String,String> params);

    //意见反馈
    @FormUrlEncoded
    @POST("API/tmd/feedback")
    Observable<Response<Result<CommonResult>>> Feedback(@FieldMap Map<String,String> params);
}
