/*
 * Drives the login screen. checkLocalData requires a saved project configuration, shows its name
 * as the title, and replays the stored credentials through login. The screen can also call login
 * directly with typed input. A successful login stores the returned UserInfo together with the
 * password that was sent, so a later checkLocalData can log in again without input. Results reach
 * the view through showError, showTitle or loginSuccess on the Android main thread.
 */
package com.valremex.thirdparttest.common.presenter;

import android.content.Context;
import android.util.Log;

import com.valremex.thirdparttest.base.Result;
import com.valremex.thirdparttest.common.model.CommonResult;
import com.valremex.thirdparttest.common.model.CommonService;
import com.valremex.thirdparttest.common.model.ProjectConfig;
import com.valremex.thirdparttest.common.model.UserInfo;
import com.valremex.thirdparttest.utils.PreferHelper;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import retrofit2.Response;

/**
 * Login 页面逻辑类
 */

public class LoginPresenter implements LoginContrast.Presenter {
    private LoginContrast.View mView;
    private Context mContext;
    private PreferHelper mPreferHelper;
    private String TAG = "Login";

    /**
     * Registers itself with the view first, so the view holds this presenter as soon as
     * construction ends.
     */
    public LoginPresenter(LoginContrast.View view, Context context) {
        this.mContext = context;
        this.mView = view;
        this.mView.setPresenter(this);
        this.mPreferHelper = new PreferHelper(context);
    }

    /**
     * The config check comes first. Without a project the title is never set and no stored login
     * is attempted. login is called only when both the config and the user are present.
     */
    @Override
    public void checkLocalData() {
        ProjectConfig config = mPreferHelper.getProjectConfig();
        if (config == null) {
            mView.showError("请先选择项目配置信息");
            return;
        }
        mView.showTitle(config.getName());
        UserInfo userInfo = mPreferHelper.getUserInfo();
        if (userInfo == null) {
            mView.showError("请先登录");
            return;
        }
        login(userInfo.getUserId(), userInfo.getUserPass());
    }

    @Override
    public void login(final String userAccount,  final String password) {
        // A new CommonService is built for every attempt. Results are observed on the main thread
        // so the view callbacks can touch the UI. The thread the request runs on is left to
        // CommonService.
        CommonService mService = new CommonService(mContext);
        mService.login(userAccount, password)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Result<CommonResult>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.d(TAG, "onSubscribe: ");
                    }

                    @Override
                    public void onNext(Response<Result<CommonResult>> resultResponse) {
                        Log.d(TAG, "onNext: " + resultResponse.raw());
                        // There are two levels of failure. A non-2xx HTTP status shows the HTTP
                        // reason phrase, while a 2xx reply whose body code is not 200 shows the
                        // server's message.
                        if (resultResponse.isSuccessful()) {
                            if (resultResponse.body().getCode() == 200) {
                                // A 200 reply with no data, or with data but no user info, ends
                                // silently with no view callback.
                                if (resultResponse.body().getData() == null)
                                    return;
                                UserInfo userInfo = resultResponse.body().getData().getUserInfo();
                                if (userInfo != null) {
                                    // Copies the sent password onto the user before saving,
                                    // because checkLocalData replays it from storage.
                                    userInfo.setUserPass(password);
                                    mPreferHelper.saveUserInfo(userInfo);
                                    mView.loginSuccess(userInfo);
                                }
                            } else {
                                mView.showError(resultResponse.body().getMessage());
                            }
                        } else {
                            mView.showError(resultResponse.message());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError: ", e);
                        // Transport failures such as timeouts or no network arrive here instead of
                        // in onNext. The exception's toString is shown as is.
                        mView.showError(e.toString());
                    }

                    @Override
                    public void onComplete() {
                        Log.d(TAG, "onComplete: ");
                    }
                });
    }
}
