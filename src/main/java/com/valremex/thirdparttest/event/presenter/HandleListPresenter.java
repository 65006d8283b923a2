/*
 * Loads a paged list of events to handle, and the sub-departments of a department, through
 * EventService. Both requests feed one shared observer, whose parseResult shows either departments
 * or the list, whichever field is set first. The user's department id and the stored history month
 * are read from preferences once, at construction. The department id is the fallback when
 * getDepartments gets no id.
 */
package com.valremex.thirdparttest.event.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.valremex.thirdparttest.base.Result;
import com.valremex.thirdparttest.event.model.EventResult;
import com.valremex.thirdparttest.event.model.EventService;
import com.valremex.thirdparttest.utils.PreferHelper;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

public class HandleListPresenter implements HandleListContract.Presenter {

    private HandleListContract.View mView;
    private EventService mEventService;
    private PreferHelper mPreferHelper;

    private String mDeptId;
    /**
     * Read at construction, but getHandleList takes its own historyMonth parameter, which shadows
     * this field.
     */
    private String historyMonth;
    private Observer<Response<Result<EventResult>>> mObserver;
    public HandleListPresenter(HandleListContract.View view, Context context) {
        mView = view;
        mView.setPresenter(this);
        mPreferHelper = new PreferHelper(context);
        historyMonth = mPreferHelper.getHistoryMonth();
        // Requires stored user info at construction; its department id becomes the default for
        // getDepartments.
        mDeptId = mPreferHelper.getUserInfo().getUserDeptId();
        mEventService = new EventService(context);
        mObserver = new Observer<Response<Result<EventResult>>>() {
            @Override
            public void onSubscribe(Disposable d) {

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
                // Any thrown error shows one generic failure message; this presenter tracks no
                // loading state.
                mView.showError("请求失败，请稍后重试");
            }

            @Override
            public void onComplete() {

            }
        };
    }

    private void parseResult(Result<EventResult> result) {
        if (result.getCode() == 200) {

            // A 200 reply without data is ignored silently.
            if (result.getData() == null) {
                return;
            }
            if (result.getData().getDepartmentList() != null) {
                mView.showDepartments(result.getData().getDepartmentList());
                return;
            }
            if (result.getData().getHandleList() != null) {
                // Exceptions thrown by the view while showing the list are caught and printed, so
                // they never reach the observer.
                try {
                    mView.showHandleList(result.getData().getHandleList());

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        } else {
            mView.showError(result.getMessage());
        }
    }

    @Override
    public void getDepartments(String departmentId) {
        // A null or empty id falls back to the user's own department.
        if (TextUtils.isEmpty(departmentId)) {
            departmentId = mDeptId;
        }
        mEventService.getSubDepartments(departmentId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mObserver);
    }

    @Override
    public void getHandleList(String typeId, String pageIndex, String pageSize, String historyMonth) {
        Map<String, String> map = new HashMap<>();
        // Seconds since the epoch, e.g. getTime() 1700000000123 gives "1700000000".
        map.put("timestamp", String.valueOf(new Date().getTime() / 1000));
        map.put("typeId", typeId);
        map.put("pageIndex", pageIndex);
        map.put("pageSize", pageSize);
        // Sends the caller's value, not the one read from preferences.
        map.put("historyMonth", historyMonth);

        mEventService.getHandleList(map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mObserver);
    }
}
