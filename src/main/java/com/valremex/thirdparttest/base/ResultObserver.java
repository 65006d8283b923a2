package com.valremex.thirdparttest.base;

import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import retrofit2.Response;

/**
 * Observer of a Result reply: an HTTP failure, a code other than 200 or a stream error shows its
 * message on the view; the data of a 200 reply goes to onResult.
 */
public abstract class ResultObserver<T> implements Observer<Response<Result<T>>> {
    private static final String TAG = "ResultObserver";
    private BaseView<?> mView;

    protected ResultObserver(BaseView<?> view) {
        mView = view;
    }

    protected abstract void onResult(T data);

    @Override
    public void onSubscribe(Disposable d) {
        Log.d(TAG, "onSubscribe: ");
    }

    @Override
    public void onNext(Response<Result<T>> resultResponse) {
        if (!resultResponse.isSuccessful()) {
            mView.showError(resultResponse.message());
        } else if (resultResponse.body().getCode() != 200) {
            mView.showError(resultResponse.body().getMessage());
        } else {
            onResult(resultResponse.body().getData());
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
}
