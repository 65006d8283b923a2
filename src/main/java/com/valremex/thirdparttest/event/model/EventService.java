/*
 * Gives each EventApi call the current user and keeps the network work off the caller's thread.
 * The constructor builds the API from RetrofitProvider and keeps a PreferHelper for reading stored
 * user info. Most methods pass userId as its own argument; map-based calls get it added to the map
 * by withUser. Every result is wrapped by io. Presenters that use this class add observeOn(main
 * thread) themselves before touching views.
 */
package com.valremex.thirdparttest.event.model;

import android.content.Context;

import com.valremex.thirdparttest.base.Result;
import com.valremex.thirdparttest.utils.PreferHelper;
import com.valremex.thirdparttest.utils.RetrofitProvider;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import retrofit2.Response;

/**
 * EventApi calls for the logged-in user to the stored project's API server, run on the io
 * scheduler.
 */
public class EventService {
    private EventApi mApi;
    private PreferHelper mPreferHelper;

    public EventService(Context context) {
        mPreferHelper = new PreferHelper(context);
        mApi = RetrofitProvider.getInstance(context).create(EventApi.class);
    }

    /**
     * Read from the stored user info on every call instead of being cached, so the next request
     * uses whichever user is stored at that time. If getUserInfo returns null, this throws.
     */
    private String userId() {
        return mPreferHelper.getUserInfo().getUserId();
    }

    /**
     * Writes userId into the caller's own map and returns that same map. The entry therefore stays
     * in the caller's map afterwards, and any userId already there is replaced. The map must be
     * mutable and non-null.
     */
    private Map<String, String> withUser(Map<String, String> options) {
        options.put("userId", userId());
        return options;
    }

    /**
     * Only sets where subscription, and so the request, runs. Results are still delivered on an io
     * thread, which is why callers add observeOn before updating views.
     */
    private static <T> Observable<T> io(Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io());
    }

    public Observable<Response<Result<EventResult>>> getSubDepartments(String departmentId) {
        return io(mApi.GetSubDepartments(userId(), departmentId));
    }

    public Observable<Response<Result<EventResult>>> getCheckType() {
        return io(mApi.GetCheckType(userId()));
    }

    public Observable<Response<Result<EventResult>>> getCheckContent(String typeId) {
        return io(mApi.GetCheckContent(userId(), typeId));
    }

    public Observable<Response<Result<EventResult>>> GetExtraList(String contentId) {
        // This is the one call here sent without a userId.
        return io(mApi.GetExtraList(contentId));
    }

    public Observable<Response<Result<EventResult>>> getRoadTypes() {
        return io(mApi.getRoadTypes(userId()));
    }

    public Observable<Response<Result<EventResult>>> getCompanyName(String companyId) {
        return io(mApi.GetCompanyName(userId(), companyId));
    }

    public Observable<Response<Result<EventResult>>> getVillager(String villageId) {
        return io(mApi.GetVillager(userId(), villageId));
    }

    public Observable<Response<Result<EventResult>>> addVillager(Map<String, String> options) {
        return io(mApi.addVillager(withUser(options)));
    }

    public Observable<Response<Result<EventResult>>> report(Map<String, String> options) {
        return io(mApi.Report(withUser(options)));
    }

    public Observable<Response<Result<EventResult>>> reportCXEvent(Map<String, String> options) {
        return io(mApi.ReportCXEvent(withUser(options)));
    }

    public Observable<Response<Result<EventResult>>> reportWithRoad(Map<String, String> options) {
        return io(mApi.ReportWithRoad(withUser(options)));
    }

    public Observable<Response<Result<EventResult>>> getEventInfo(String eventId) {
        return io(mApi.GetEventInfo(userId(), eventId));
    }

    public Observable<Response<Result<EventResult>>> getCXEventInfo(String eventId) {
        return io(mApi.GetCXEventInfo(userId(), eventId));
    }

    public Observable<Response<Result<EventResult>>> getEventHistory(String timestamp, String pageIndex, String pageSize) {
        // All three paging values are passed through as strings. ReportHistoryPresenter sends the
        // time as seconds, for example "1700000000", along with the page number and size.
        return io(mApi.GetEventHistory(userId(), timestamp, pageIndex, pageSize));
    }

    public Observable<Response<Result<EventResult>>> getHandleList(Map<String, String> options) {
        return io(mApi.GetHandleList(withUser(options)));
    }

    public Observable<Response<Result<EventResult>>> handleEvent(Map<String, String> options) {
        return io(mApi.HandleEvent(withUser(options)));
    }
}
