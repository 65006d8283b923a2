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
 * Loads the system notices page by page.
 */
public class MessagesPresenter implements MessagesContrast.Presenter {
    private static final String TAG = "Messages";
    private MessagesContrast.View mView;
    private CommonService mService;

    public MessagesPresenter(MessagesContrast.View view, Context context) {
        mView = view;
        mView.setPresenter(this);
        mService = new CommonService(context);
    }

    @Override
    public void getMessages(int pageNumber, int pageSize) {
        Map<String, String> params = new HashMap<>();
        params.put("pageIndex", String.valueOf(pageNumber));
        params.put("pageSize", String.valueOf(pageSize));
        mService.getMessages(params)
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
                        } else if (resultResponse.body().getCode() != 200) {
                            mView.showError(resultResponse.body().getMessage());
                        } else if (resultResponse.body().getData() != null
                                && resultResponse.body().getData().getMessageList() != null) {
                            mView.showMessages(resultResponse.body().getData().getMessageList());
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
