package com.valremex.thirdparttest.common.presenter;

import android.content.Context;
import android.util.Log;

import com.valremex.thirdparttest.base.Result;
import com.valremex.thirdparttest.common.model.CommonResult;
import com.valremex.thirdparttest.common.model.CommonService;
import com.valremex.thirdparttest.common.model.UserInfo;
import com.valremex.thirdparttest.utils.PreferHelper;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

/**
 * Changes the password; on success the stored user keeps the new one for the next login.
 */
public class ResetPassPresenter implements ResetPassContrast.Presenter {
    private static final String TAG = "ResetPass";
    private ResetPassContrast.View mView;
    private CommonService mService;
    private PreferHelper mPreferHelper;

    public ResetPassPresenter(ResetPassContrast.View view, Context context) {
        mView = view;
        mView.setPresenter(this);
        mService = new CommonService(context);
        mPreferHelper = new PreferHelper(context);
    }

    @Override
    public void resetPassword(String oldPass, final String newPass) {
        Map<String, String> params = new HashMap<>();
        params.put("oldPass", oldPass);
        params.put("newPass", newPass);
        mService.resetPass(params)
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
                            UserInfo userInfo = mPreferHelper.getUserInfo();
                            userInfo.setUserPass(newPass);
                            mPreferHelper.saveUserInfo(userInfo);
                            mView.resetSuccess();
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
