/*
 * Pages through the user's report history for a ReportHistoryContract.View. mPageIndex starts at 0
 * and each getHistory increments it first, so the first call asks for page 1 and the next for page
 * 2. Results are observed on the main thread and passed to showHistory only when the history list
 * is present.
 */
package com.valremex.thirdparttest.event.presenter;

import android.content.Context;

import com.valremex.thirdparttest.base.ResultObserver;
import com.valremex.thirdparttest.event.model.EventResult;
import com.valremex.thirdparttest.event.model.EventService;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Date;

/**
 * Loads the user's own reported events; each call asks for the next page.
 */
public class ReportHistoryPresenter implements ReportHistoryContract.Presenter {
    public static final int PAGE_SIZE = 10;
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
        // The counter moves forward before the request is sent and is never reset here, so each
        // call advances one page whatever the previous answer was.
        mPageIndex++;
        // The timestamp is the current time in whole seconds: 1700000000123 ms becomes
        // "1700000000".
        mEventService.getEventHistory(String.valueOf(new Date().getTime() / 1000), String.valueOf(mPageIndex), String.valueOf(PAGE_SIZE))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<EventResult>(mView) {
                    @Override
                    protected void onResult(EventResult data) {
                        if (data != null && data.getEventHistory() != null) {
                            mView.showHistory(data.getEventHistory());
                        }
                    }
                });
    }
}
