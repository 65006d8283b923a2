/*
 * Fetches the villagers for an id through EventService and passes the list to the view on the main
 * thread. One observer, built in the constructor, handles each reply. It shows the HTTP message
 * for a failed status, the thrown error's message on error, and the server message for a code
 * other than 200.
 */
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

public class SelectExtraPresenter implements SelectExtraContrast.Presenter {

    private String TAG = "SelectExtraContrast";
    private SelectExtraContrast.View mView;
    private EventService mEventService;
    private Observer<Response<Result<EventResult>>> mObserver;

    public SelectExtraPresenter(SelectExtraContrast.View view, Context context) {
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
                // Shows the throwable's own message, which may be null for some exceptions.
                mView.showError(e.getMessage());

            }

            @Override
            public void onComplete() {
                Log.d(TAG, "onComplete: ");
            }
        };
    }

    private void parseResult(Result<EventResult> result) {
        // A 200 reply updates the view only when the villager list is present; otherwise nothing
        // is shown.
        if (result.getCode() == 200) {
            if (result.getData().getVillagerList() != null) {
                mView.showExtraS(result.getData().getVillagerList());
            }
        } else {
            mView.showError(result.getMessage());
        }
    }

    @Override
    public void getVillages(String villageId) {
        // The id is passed unchanged to getVillager, and the reply comes back through the shared
        // observer.
        mEventService.getVillager(villageId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mObserver);
    }
}
