package com.valremex.thirdparttest.common.presenter;

import android.content.Context;
import android.util.Log;

import com.valremex.thirdparttest.base.Result;
import com.valremex.thirdparttest.common.model.CommonResult;
import com.valremex.thirdparttest.common.model.CommonService;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

/**
 * Sends the user's feedback: its content, a phone number and an optional picture in base64.
 */
public class FeedBackPresenter implements FeedBackContrast.Presenter {
    private static final String TAG = "FeedBack";
    private FeedBackContrast.View mView;
    private CommonService mService;

    public FeedBackPresenter(FeedBackContrast.View view, Context context) {
        mView = view;
        mView.setPresenter(this);
        mService = new CommonService(context);
    }

    @Override
    public void feedback(String content, String phoneNo, String imgBase) {
        Map<String, String> params = new HashMap<>();
        params.put("content", content);
        params.put("phoneNo", phoneNo);
        params.put("imgBase", imgBase == null ? "" : imgBase);
        mService.feedback(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Result<CommonResult>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.d(TAG, "onSubscribe: ");
                    }

                    @Override
                    public void onNext(Response<Result<CommonResult>> resultResponse) {
                        if (!resultResponse.isSuccessful()) {
                            mView.showError(resultResponse.message());
                        } else if (resultResponse.body().getCode() == 200) {
                            mView.feedbackSuccess();
                        } else {
                            mView.showError(resultResponse.body().getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError: ", e);
                        mView.showError(e.toString());
                    }

                    @Override
                    public void onComplete() {
                        Log.d(TAG, "onComplete: ");
                    }
                });
    }
}
