/*
 * Fetches the list of available projects and hands it to the view. The request runs on the IO
 * scheduler and its result is handled on the main thread. An HTTP error, a body code other than
 * 200, or a thrown error each end in showError; success calls showProjects.
 */
package com.valremex.thirdparttest.common.presenter;

import android.content.Context;
import android.util.Log;

import com.valremex.thirdparttest.base.Result;
import com.valremex.thirdparttest.common.model.CommonApi;
import com.valremex.thirdparttest.common.model.ProjectConfig;
import com.valremex.thirdparttest.utils.RetrofitProvider;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import retrofit2.Response;

public class ProjectListPresenter implements ProjectListContrast.Presenter{
    private ProjectListContrast.View mView;
    private CommonApi mCommonApi;
    private static final String TAG = "ProjectList";

    public ProjectListPresenter(ProjectListContrast.View view, Context context){
        this.mView = view;
        this.mView.setPresenter(this);
        // Uses the Retrofit instance from RetrofitProvider.getProjectConfig, the same one
        // SettingPresenter uses for the configuration lookup.
        this.mCommonApi = RetrofitProvider.getProjectConfig().create(CommonApi.class);
    }

    @Override
    public void getProjectList() {
        // subscribeOn starts the call on the IO pool and observeOn moves every callback to the
        // main thread. Their order in the chain does not change this, because subscribeOn only
        // decides where subscription begins.
        mCommonApi.getProjectList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<Response<Result<List<ProjectConfig>>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.d(TAG, "onSubscribe: ");
                    }

                    @Override
                    public void onNext(Response<Result<List<ProjectConfig>>> resultResponse) {
                        Log.d(TAG, "onNext: "+resultResponse);
                        if(resultResponse.isSuccessful()){
                            parseResult(resultResponse.body());
                            Log.d(TAG, "onNext: "+resultResponse.body());
                        }else {
                            mView.showError(resultResponse.message());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "onError: "+e);
                        mView.showError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        Log.d(TAG, "onComplete: ");
                    }
                });
    }

    /**
     * Checks the body's own code. A code of 200 passes the data list to the view unchanged, even
     * when it is empty or null; any other code shows the server message.
     */
    private void parseResult(Result<List<ProjectConfig>> result){
        if(result.getCode()==200) {
            Log.d(TAG, "parseResult: "+result.getData());
            mView.showProjects(result.getData());
        }else{
            mView.showError(result.getMessage());
        }
    }
}
