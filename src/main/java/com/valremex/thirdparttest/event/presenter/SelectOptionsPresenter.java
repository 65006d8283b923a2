package com.valremex.thirdparttest.event.presenter;

import android.content.Context;
import android.util.Log;

import com.valremex.thirdparttest.base.Result;
import com.valremex.thirdparttest.event.model.EventResult;
import com.valremex.thirdparttest.event.model.EventService;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import retrofit2.Response;

/**
 * Loads check types, the contents of a type and the rules of a content; the view gets each list
 * with its row title.
 */
public class SelectOptionsPresenter implements SelectOptionsContrast.Presenter {
    public static final String TYPE = "考核类型";
    public static final String CONTENT = "考核内容";
    public static final String RULE = "考核标准";
    private static final String TAG = "SelectOptions";
    private SelectOptionsContrast.View mView;
    private EventService mEventService;
    private Observer<Response<Result<EventResult>>> mObserver;

    public SelectOptionsPresenter(SelectOptionsContrast.View view, Context context) {
        mView = view;
        mView.setPresenter(this);
        mEventService = new EventService(context);
        mObserver = new Observer<Response<Result<EventResult>>>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.d(TAG, "onSubscribe: ");
            }

            @Override
            public void onNext(Response<Result<EventResult>> resultResponse) {
                if (resultResponse.isSuccessful()) {
                    parseResult(resultResponse.body());
                } else {
                    mView.showError(resultResponse.message());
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
        };
    }

    private void parseResult(Result<EventResult> result) {
        if (result.getCode() != 200) {
            mView.showError(result.getMessage());
            return;
        }
        EventResult data = result.getData();
        if (data == null) {
            return;
        }
        if (data.getCheckType() != null) {
            mView.showLongOptions(TYPE, data.getCheckType());
        } else if (data.getCheckContent() != null) {
            mView.showLongOptions(CONTENT, data.getCheckContent());
        } else if (data.getRuleList() != null) {
            mView.showLongOptions(RULE, data.getRuleList());
        }
    }

    @Override
    public void getCheckType() {
        mEventService.getCheckType().observeOn(AndroidSchedulers.mainThread()).subscribe(mObserver);
    }

    @Override
    public void getCheckContent(String typeId) {
        mEventService.getCheckContent(typeId).observeOn(AndroidSchedulers.mainThread()).subscribe(mObserver);
    }

    @Override
    public void getCheckRules(String contentId) {
        mEventService.GetExtraList(contentId).observeOn(AndroidSchedulers.mainThread()).subscribe(mObserver);
    }
}
