/*
 * Wraps the CommonApi endpoints, and each returned Observable is subscribed on the io scheduler,
 * so callers only pick the thread they observe on. login sends the id and password it is given.
 * The other calls first add the stored user's userId to the caller's parameter map. The API
 * instance is built from RetrofitProvider for the given context.
 */
package com.valremex.thirdparttest.common.model;

import android.content.Context;

import com.valremex.thirdparttest.base.Result;
import com.valremex.thirdparttest.event.model.EventResult;
import com.valremex.thirdparttest.utils.PreferHelper;
import com.valremex.thirdparttest.utils.RetrofitProvider;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import retrofit2.Response;

/**
 * CommonApi calls to the stored project's API server, run on the io scheduler. Calls made for
 * the logged-in user carry its userId.
 */
public class CommonService {
    private CommonApi mApi;
    private PreferHelper mPreferHelper;

    public CommonService(Context context) {
        mPreferHelper = new PreferHelper(context);
        mApi = RetrofitProvider.getInstance(context).create(CommonApi.class);
    }

    public Observable<Response<Result<CommonResult>>> login(String userId, String userPass) {
        return mApi.Login(userId, userPass).subscribeOn(Schedulers.io());
    }

    public Observable<Response<Result<CommonResult>>> resetPass(Map<String, String> params) {
        return mApi.ResetPass(withUser(params)).subscribeOn(Schedulers.io());
    }

    public Observable<Response<Result<CommonResult>>> getMessages(Map<String, String> params) {
        return mApi.GetMessages(withUser(params)).subscribeOn(Schedulers.io());
    }

    /**
     * Unlike the other calls, this reply's body is parsed as the event package's EventResult.
     */
    public Observable<Response<Result<EventResult>>> SignInOut(Map<String, String> params) {
        return mApi.SignInOut(withUser(params)).subscribeOn(Schedulers.io());
    }

    public Observable<Response<Result<CommonResult>>> feedback(Map<String, String> params) {
        return mApi.Feedback(withUser(params)).subscribeOn(Schedulers.io());
    }

    /**
     * Changes and returns the caller's own map, overwriting any userId already in it. The stored
     * user must exist, because getUserInfo() is dereferenced here.
     */
    private Map<String, String> withUser(Map<String, String> params) {
        params.put("userId", mPreferHelper.getUserInfo().getUserId());
        return params;
    }
}
