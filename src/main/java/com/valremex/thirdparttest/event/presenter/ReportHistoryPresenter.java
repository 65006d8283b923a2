package com.valremex.thirdparttest.event.presenter;

import android.content.Context;
import android.util.Log;

import com.valremex.thirdparttest.base.Result;
import com.valremex.thirdparttest.event.model.EventResult;
import com.valremex.thirdparttest.event.model.EventService;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Date;

import retrofit2.Response;

/**
 * Loads the user's own reported events; each call asks for the next page.
 */
public class ReportHistoryPresenter implements ReportHistoryContract.Presenter {
    public static final int PAGE_SIZE = 10;
    private static final String TAG = "ReportHistory";
    private ReportHistoryContract.View mView;
    private EventService mEventService;
    private int mPageIndex = 0;

    public ReportHistoryPresenter(ReportHistoryContract.View view, Context context) {
        mView = view;
        mView.setPresenter(this);
        mEventService = new EventService(context);
    }

    @Override
    public void getHistory() {
        mPageIndex++;
        mEventService.getEventHistory(String.valueOf(new Date().getTime() / 1000), String.valueOf(mPageIndex), String.valueOf(PAGE_SIZE))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Result<EventResult>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.d(TAG, "onSubscribe: ");
                    }

                    @Override
                    public void onNext(Response<Result<EventResult>> resultResponse) {
                        if (!resultResponse.isSuccessful()) {
                            mView.showError(resultResponse.message());
                        } else if (resultResponse.body().getCode() != 200) {
                            mView.showError(resultResponse.body().getMessage());
                        } else if (resultResponse.body().getData() != null
                                && resultResponse.body().getData().getEventHistory() != null) {
                            mView.showHistory(resultResponse.body().getData().getEventHistory());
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
