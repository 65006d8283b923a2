/*
 * Fetches one event's details for a view and builds a settings map from the project configuration.
 * getEventInfo and getCXEventInfo call different service methods but handle replies the same way.
 * Results are observed on the main thread, an HTTP failure or transport error becomes an error
 * message, and a successful body goes to parseResult. parseResult shows the event item together
 * with the user type read at construction. getSettingMap needs no request and builds a new map on
 * each call.
 */
package com.valremex.thirdparttest.event.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.valremex.thirdparttest.base.Result;
import com.valremex.thirdparttest.common.model.ProjectConfig;
import com.valremex.thirdparttest.common.model.SettingItem;
import com.valremex.thirdparttest.common.model.UserInfo;
import com.valremex.thirdparttest.event.model.EventItem;
import com.valremex.thirdparttest.event.model.EventResult;
import com.valremex.thirdparttest.event.model.EventService;
import com.valremex.thirdparttest.utils.PreferHelper;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.LinkedHashMap;
import java.util.Map;

import retrofit2.Response;

public class EventInfoPresenter implements EventInfoContract.Presenter {

    private final String TAG = "EventInfo";

    private EventService mEventService;
    private EventInfoContract.View mView;

    private ProjectConfig mProjectConfig;

    private UserInfo mUserInfo;

    /**
     * The project config and user info are read once here, so this instance does not see later
     * changes in preferences.
     */
    public EventInfoPresenter(EventInfoContract.View view, Context context) {
        this.mView = view;
        this.mView.setPresenter(this);

        mEventService = new EventService(context);

        PreferHelper mHelper = new PreferHelper(context);
        mProjectConfig = mHelper.getProjectConfig();

        mUserInfo = new PreferHelper(context).getUserInfo();
    }

    @Override
    public void getEventInfo(String id) {
        mEventService.getEventInfo(id).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Result<EventResult>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.d(TAG, "onSubscribe: ");
                    }

                    @Override
                    public void onNext(Response<Result<EventResult>> resultResponse) {
                        // isSuccessful checks only the HTTP status; parseResult checks the body's
                        // own code.
                        if (resultResponse.isSuccessful()) {
                            parseResult(resultResponse.body());
                        } else {
                            mView.showError(resultResponse.message());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError: ", e);
                        mView.showError("请求失败，请稍后重试");
                    }

                    @Override
                    public void onComplete() {
                        Log.d(TAG, "onComplete: ");
                    }
                });
    }

    /**
     * The reply is handled as in getEventInfo; only the service call differs.
     */
    @Override
    public void getCXEventInfo(String id) {
        mEventService.getCXEventInfo(id).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Result<EventResult>>>() {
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
                        mView.showError("请求失败，请稍后重试");
                    }

                    @Override
                    public void onComplete() {
                        Log.d(TAG, "onComplete: ");
                    }
                });
    }

    @Override
    public Map<String, SettingItem> getSettingMap() {
        // A LinkedHashMap keeps the keys in the order of the remark's parts.
        Map<String, SettingItem> map = new LinkedHashMap<>();

        if (mProjectConfig != null && !TextUtils.isEmpty(mProjectConfig.getRemark())) {

            // Example: the remark a,b,c gives keys a, b and c with indexes 0, 1 and 2 as the first
            // constructor argument. A trailing comma adds no entry because split drops trailing
            // empty strings. A repeated name keeps its first position but takes the later index,
            // so a,b,a maps a to index 2.
            String[] projectConfigs = mProjectConfig.getRemark().split(",");

            for (int i = 0; i < projectConfigs.length; i++) {
                SettingItem item = new SettingItem(i, projectConfigs[i], "");
                map.put(projectConfigs[i], item);
            }
        }

        return map;
    }

    private void parseResult(Result<EventResult> resultResponse) {
        // Code 200 with null data or no event item leaves the view unchanged; any other code shows
        // the body's message.
        if (resultResponse.getCode() == 200) {

            EventResult mEventResult = resultResponse.getData();

            if (mEventResult == null) {
                return;
            }

            EventItem mEventItem = resultResponse.getData().getEventItem();

            if (mEventItem != null) {
                mView.showEventInfo(mUserInfo.getUserType(), mEventItem);
            }

        } else {
            mView.showError(resultResponse.getMessage());
        }
    }
}
