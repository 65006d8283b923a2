/*
 * Looks up a project's configuration by host name and port and saves it locally. The call runs on
 * the IO scheduler, and its result is handled on the main thread. Success needs a 2xx HTTP status,
 * a body code of 200 and non-null data. Only then is the config written through PreferHelper and
 * onSuccess called; otherwise an error text goes to the view.
 */
package com.valremex.thirdparttest.common.presenter;

import android.content.Context;
import android.util.Log;

import com.valremex.thirdparttest.base.Result;
import com.valremex.thirdparttest.common.model.CommonApi;
import com.valremex.thirdparttest.common.model.ProjectConfig;
import com.valremex.thirdparttest.utils.PreferHelper;
import com.valremex.thirdparttest.utils.RetrofitProvider;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

import retrofit2.Response;

public class SettingPresenter implements SettingContrast.Presenter {
    private SettingContrast.View mView;
    private CommonApi mCommonApi;
    private Context mContext;
    private static final String TAG = "SettingContrast";

    public SettingPresenter(SettingContrast.View view, Context context){
        this.mView = view;
        this.mView.setPresenter(this);
        this.mContext = context;
        this.mCommonApi = RetrofitProvider.getProjectConfig().create(CommonApi.class);
    }
    /**
     * The server matches on hostName and port. A valid reply with no data is reported as no
     * configuration found for the project.
     */
    @Override
    public void setProjectConfig(String hostName, String port) {
        mCommonApi.getProjectConfig(hostName,port)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<Response<Result<ProjectConfig>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.d(TAG, "onSubscribe: ");
                    }

                    @Override
                    public void onNext(Response<Result<ProjectConfig>> resultResponse) {
                        Log.d(TAG, "onNext: "+resultResponse);
                        if (resultResponse.isSuccessful()){
                            parseResult(resultResponse.body());
                        }else {
                            mView.showError(resultResponse.message());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError: "+e);
                        // Timeouts get a fixed "network timeout, try again later" message. Other
                        // errors show the exception message, which may be null.
                        if(e instanceof TimeoutException || e instanceof SocketTimeoutException){
                            mView.showError("网络超时，请稍后重试");
                        }else {
                            mView.showError(e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                        Log.d(TAG, "onComplete: ");
                    }
                });
    }

    private void parseResult(Result<ProjectConfig> result){
        if(result.getCode()==200){
            ProjectConfig config = result.getData();
            if(config!=null) {
                PreferHelper helper = new PreferHelper(mContext);
                // LoginPresenter.checkLocalData and BaseConfig.getSettingItems later read back
                // this saved config. onSuccess fires only after the save.
                helper.saveProjectConfig(config);
                mView.onSuccess();
            }else {
                mView.showError("没有找到该项目的配置信息");
            }
        }else {
            mView.showError(result.getMessage());
        }
    }
}
