/*
 * Adds a villager by sending a three-field map through EventService, then reports the outcome to
 * the view on the main thread. One observer, created in the constructor, handles the reply. A
 * failed HTTP status or a thrown error shows an error message, and a body with code 200 calls
 * addSuccess.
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

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

public class VillagerInfoPresenter implements VillagerInfoContrast.Presenter {

    private String TAG = "VillagerInfoContrast";
    private VillagerInfoContrast.View mView;
    private EventService mEventService;
    private Observer<Response<Result<EventResult>>> mObserver;

    public VillagerInfoPresenter(VillagerInfoContrast.View view, Context context) {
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
                Log.d(TAG, "onNext: ");
                if (resultResponse.isSuccessful()) {
                    parseResult(resultResponse.body());
                } else {
                    mView.showError(resultResponse.message());
                }
            }

            @Override
            public void onError(Throwable e) {
                // Shows the throwable's message directly; it may be null for some exceptions.
                mView.showError(e.getMessage());
                Log.d(TAG, "onError: " + e);
            }

            @Override
            public void onComplete() {
                Log.d(TAG, "onComplete: ");
            }
        };
    }
    private void parseResult(Result<EventResult> result) {
        // Only the result code is checked; any returned data is not read.
        if (result.getCode() == 200) {
            mView.addSuccess();
        } else {
            mView.showError(result.getMessage());
        }
    }
    @Override
    public void addVillager(String departmentId, String villager, String phone) {
        Map<String, String> map = new HashMap<>();
        // The departmentId argument is sent under the key "villageId", and the phone under
        // "villagerNumber".
        map.put("villageId", departmentId);
        map.put("villagerName", villager);
        map.put("villagerNumber", phone);

        // The result is observed on the main thread, so the view callbacks in the observer run
        // there.
        mEventService.addVillager(map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mObserver);
    }
}
