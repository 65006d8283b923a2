/*
 * Collects and submits an event report. It reads setting names and a picture count from the stored
 * project configuration, and it loads lookup lists (company, sub-departments, road types, extras)
 * through EventService. All service responses go to one shared observer, whose parseResult acts on
 * whichever data field is set. Submitting first stores the form fields in mMap, compresses the
 * pictures on the computation scheduler and uploads each one to OSS asynchronously. When the last
 * upload succeeds, the joined names are broadcast with this instance's token, and the receiver
 * registered in the constructor sends the report. onFinish must be called to unregister that
 * receiver.
 */
package com.valremex.thirdparttest.event.presenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.valremex.thirdparttest.base.Result;
import com.valremex.thirdparttest.common.model.ProjectConfig;
import com.valremex.thirdparttest.common.model.SettingItem;
import com.valremex.thirdparttest.event.model.EventResult;
import com.valremex.thirdparttest.event.model.EventService;
import com.valremex.thirdparttest.event.model.SelectItem;
import com.valremex.thirdparttest.utils.OSSUtil;
import com.valremex.thirdparttest.utils.PhotoUtils;
import com.valremex.thirdparttest.utils.PreferHelper;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import retrofit2.Response;

public class EventReportPresenter implements EventReportContract.Presenter {
    private final String TAG = "EventReportContract";
    /**
     * Broadcast action used both to register the receiver and to build the intent sent when every
     * upload has finished.
     */
    private static final String EVENT_REPORT = "eventReport";
    /**
     * Request parameters, created on first use by any setter or by report and kept for the
     * presenter's lifetime. Nothing here removes keys, so whether "roadType" or "villagerId" is
     * present decides the endpoint for every later report.
     */
    private Map<String, String> mMap;
    /**
     * Number of uploads expected in the current batch; uploadPic sets it before any upload starts.
     */
    private int mPicCount;
    /**
     * Names of the uploads that succeeded in the current batch; it is also the lock the upload
     * callbacks synchronize on.
     */
    private List<String> pictures = new ArrayList<>();

    private EventReportContract.View mView;
    private Context mContext;
    private ProjectConfig mProjectConfig;

    private PhotoUtils mPhotoUtils;
    private BroadCastListener mBroadCastListener = new BroadCastListener();
    /**
     * Random per-instance token; the receiver ignores broadcasts carrying a different token, so
     * another presenter's uploads cannot trigger this one's report.
     */
    private final String mReportToken = UUID.randomUUID().toString();
    private OSS mOSS;

    private EventService mEventService;
    /**
     * One observer is shared by every service call, so each response, whatever its request, is
     * routed through parseResult.
     */
    private Observer<Response<Result<EventResult>>> mObserver;

    public EventReportPresenter(EventReportContract.View view, Activity context) {
        mContext = context;
        // The receiver lives from construction until onFinish unregisters it.
        mContext.registerReceiver(mBroadCastListener, new IntentFilter(EVENT_REPORT));
        mView = view;
        mView.setPresenter(this);
        mEventService = new EventService(context);
        mPhotoUtils = new PhotoUtils(context);
        PreferHelper preferHelper = new PreferHelper(context);
        // May be null; getSettingMap checks for that before reading the remark.
        mProjectConfig = preferHelper.getProjectConfig();
        mObserver = new Observer<Response<Result<EventResult>>>() {
            @Override
            public void onSubscribe(Disposable d) {
                Log.d(TAG, "onSubscribe: ");
            }

            @Override
            public void onNext(Response<Result<EventResult>> resultResponse) {
                // Only a successful HTTP status has its body parsed; any other status shows the
                // response's message.
                if (resultResponse.isSuccessful()) {
                    parseResult(resultResponse.body());
                } else {
                    mView.showError(resultResponse.message());
                }
            }

            @Override
            public void onError(Throwable e) {
                mView.hideLoading();
                // A timeout shows a retry hint, any other error a failure notice.
                if (e instanceof SocketTimeoutException) {
                    mView.showError("网络超时，请稍后重试");
                } else {
                    mView.showError("请求失败，请稍后重试");
                }
                Log.d(TAG, "onError: " + e.toString());
            }

            @Override
            public void onComplete() {
                // Loading is hidden both on completion and on error, so the view leaves the
                // loading state either way.
                mView.hideLoading();
                Log.d(TAG, "onComplete: ");
            }
        };
        OSSUtil ossUtil = new OSSUtil();
        // One OSS client is created here and reused for every picture upload.
        mOSS = ossUtil.getInstance(context);
    }


    @Override
    public Map<String, SettingItem> getSettingMap() {
        // A LinkedHashMap keeps the remark's order. "a,b" gives a→(0,"a",""), b→(1,"b",""). A
        // repeated name keeps its first position but takes the later index, so "a,b,a" yields two
        // entries: a→2, then b→1.
        Map<String, SettingItem> map = new LinkedHashMap<>();
        // A null config or an empty remark yields an empty map.
        if (mProjectConfig != null && !TextUtils.isEmpty(mProjectConfig.getRemark())) {
            String[] settings = mProjectConfig.getRemark().split(",");
            for (int i = 0; i < settings.length; i++) {
                SettingItem item = new SettingItem(i, settings[i], "");
                map.put(settings[i], item);
            }
        }
        return map;
    }

    @Override
    public int getPicCount() {
        return mProjectConfig.getPicCount();
    }

    @Override
    public void getCompanyName(String companyId) {
        // The reply reaches parseResult on the main thread and sets the company name, unless an
        // earlier checked field in the data is also set.
        mEventService.getCompanyName(companyId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mObserver);
    }

    @Override
    public void getDepartments(String departmentId) {
        // Shows the returned sub-departments through parseResult's department branch.
        mEventService.getSubDepartments(departmentId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mObserver);
    }

    @Override
    public void getRoadTypes() {
        // Road types are shown as extras labelled with the road-type title.
        mEventService.getRoadTypes()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mObserver);
    }

    @Override
    public void getExtras(String contentId) {
        // The returned rule list is shown as extras under the check-standard title.
        mEventService.GetExtraList(contentId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mObserver);
    }

    @Override
    public void getSelectScore() {
        // Built locally, with no request: values "1" to "20", each labelled with the number and
        // the points suffix, e.g. "5" → "5分".
        List<SelectItem> items = new ArrayList<>();
        for (int i = 1; i < 21; i++) {
            SelectItem item = new SelectItem(String.valueOf(i), String.format("%s分", i));
            items.add(item);
        }
        mView.showExtras(items, "考核扣分");

    }

    @Override
    public void setRoadTypeId(String typeId) {
        if (mMap == null) {
            mMap = new HashMap<>();
        }
        // Its presence makes report(String) use reportWithRoad, whatever else is set.
        mMap.put("roadType", typeId);
    }

    @Override
    public void setVillagerId(String villagerId) {
        if (mMap == null) {
            mMap = new HashMap<>();
        }
        // Routes the report to reportCXEvent, but only if no road type was set.
        mMap.put("villagerId", villagerId);
    }

    @Override
    public void setCheckScore(String score) {
        if (mMap == null) {
            mMap = new HashMap<>();
        }
        // Stored under lowercase "score"; the fixed "Score" that report adds is a separate key,
        // since HashMap keys are case-sensitive, so both are sent.
        mMap.put("score", score);
    }

    @Override
    public void onFinish() {
        // Call once; Context.unregisterReceiver throws IllegalArgumentException if the receiver is
        // not registered.
        mContext.unregisterReceiver(mBroadCastListener);
    }

    /**
     * Checks the data fields in a fixed order, handles the first non-null one and returns. A
     * response that carries both a department list and a file name only shows the departments.
     */
    private void parseResult(Result<EventResult> result) {
        if (result.getCode() == 200) {

            if (result.getData() == null) {
                return;
            }
            if (result.getData().getDepartmentList() != null) {
                mView.showDepartments(result.getData().getDepartmentList());
                return;
            }
            if (result.getData().getRoadTypes() != null) {
                mView.showExtras(result.getData().getRoadTypes(), "道路类型");
                return;
            }
            if (result.getData().getRuleList() != null) {
                mView.showExtras(result.getData().getRuleList(), "考核标准");
                return;
            }
            if (result.getData().getCompanyItem() != null) {
                mView.setCompanyName(result.getData().getCompanyItem());
                return;
            }
            // An upload file name in the reply leads straight into sending the report with that
            // name.
            String fileName = result.getData().getFileName();
            if (!TextUtils.isEmpty(fileName)) {
                report(fileName);
                return;
            }

            // Only status 1 reaches the view; a null or any other value shows nothing.
            if (result.getData().getReportStatus() != null) {
                if (result.getData().getReportStatus() == 1) {
                    mView.reportSuccess();
                }
            }
        } else {
            // A non-200 code shows the server's message.
            mView.showError(result.getMessage());
        }
    }

    @Override
    public void report(String describe, List<String> urls, String address, String gpsPoint, String subDepartmentId, String longTypeId, String longContentId) {
        if (mMap == null) {
            mMap = new HashMap<>();
        }
        // These fields are overwritten on each call, so a repeated submit sends the latest form
        // values.
        mMap.put("describe", describe);
        mMap.put("departmentId", subDepartmentId);
        mMap.put("typeId", longTypeId);
        mMap.put("contentId", longContentId);
        mMap.put("point", gpsPoint);
        mMap.put("address", address);
        // Fixed values sent with every report, whatever the form holds.
        mMap.put("Score", "1");
        mMap.put("QiXian", "24");

        // At least one picture is required.
        if (urls != null && urls.size() != 0) {
            // showError serves here as a progress notice, not as a failure.
            mView.showError("正在进行图片压缩，请稍等");

            // fromArray(urls) emits the whole list as one item, so compression handles every path
            // in one call and onNext fires once.
            Observable.fromArray(urls)
                    .map(new Function<List<String>, List<String>>() {
                        @Override
                        public List<String> apply(List<String> strings) throws Exception {
                            Log.d(TAG, "accept: " + Thread.currentThread().getName());
                            return mPhotoUtils.CompressPictures(strings);
                        }
                    })
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<List<String>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.d(TAG, "onSubscribe: " + Thread.currentThread().getName());
                        }

                        @Override
                        public void onNext(List<String> strings) {
                            uploadPic(strings);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG, "onError: " + Thread.currentThread().getName());
                            Log.e(TAG, "onError: ", e);
                            // On a compression failure nothing is uploaded, and loading is cleared
                            // so the user can try again.
                            mView.hideLoading();
                            mView.showError("图片压缩失败，请重试");
                        }

                        @Override
                        public void onComplete() {
                            Log.d(TAG, "onComplete: " + Thread.currentThread().getName());
                        }
                    });
        } else {
            mView.showError("图片不能为空");
        }
    }

    /**
     * Date folder (yyyyMMdd), fixed at the first createFileName call and reused for every later
     * name from this presenter.
     */
    private String currentDate = "";

    private String createFileName(String name) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String format = simpleDateFormat.format(new Date());
        // The first eight characters of the timestamp are the year, month and day part.
        if (TextUtils.isEmpty(currentDate)) {
            currentDate = format.substring(0, 8);
            Log.d(TAG, "createFileName: " + currentDate);
        }
        StringBuilder str = new StringBuilder();
        // The result has the form <yyyyMMdd>/IMG<yyyyMMddHHmmss><first 5 UUID chars><name>. The
        // UUID part keeps names apart when two pictures share a second.
        str.append(currentDate)
                .append("/IMG")
                .append(format)
                .append(UUID.randomUUID().toString().substring(0, 5))
                .append(name);
        Log.d(TAG, "getSettingMap: " + str.toString());
        return str.toString();
    }

    private void uploadPic(List<String> strings) {
        mView.showError("正在上传图片，请稍等");
        // The count is kept so the upload callbacks can tell when the last one has finished.
        // Compression leaves out missing files, so each path here is uploaded.
        pictures.clear();
        mPicCount = strings.size();
        for (String string : strings) {
            File file = new File(string);
            if (file.exists()) {
                String name = file.getName();
                // Only the last five characters are kept, e.g. "photo.jpg" becomes "o.jpg", which
                // keeps the extension.
                name = name.substring(name.length() - 5);
                updateImage(string, name);
            }
        }
    }

    private void updateImage(String path, String name) {
        String fileName = createFileName(name);
        // Object key = configured key prefix + generated name, in the configured bucket, with
        // content read from the local path.
        PutObjectRequest put = new PutObjectRequest(
                mProjectConfig.getBucket(),
                String.format("%s%s", mProjectConfig.getObjectKey(), fileName),
                path);

// 异步上传
        mOSS.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d(TAG, "onSuccess: " + request.getObjectKey());
                // The configured prefix is stripped, so only the suffix from createFileName is
                // reported. When the count reaches mPicCount, the names are joined with commas,
                // for example "a.jpg,b.jpg".
                // Callbacks of several uploads may run at once on different threads.
                synchronized (pictures) {
                    pictures.add(request.getObjectKey().replace(mProjectConfig.getObjectKey(), ""));
                    if (pictures.size() == mPicCount) {
                        StringBuilder str = new StringBuilder(pictures.get(0));
                        for (int i = 1; i < pictures.size(); i++) {
                            str.append(",").append(pictures.get(i));
                        }
                        Log.d(TAG, "onSuccess: " + android.os.Process.myTid());
                        Intent intent = new Intent(EVENT_REPORT);
                        // setPackage limits the broadcast to this app; the token then picks this
                        // presenter among its receivers.
                        intent.setPackage(mContext.getPackageName());
                        intent.putExtra("token", mReportToken);
                        intent.putExtra("fileName", str.toString());
                        // A receiver registered without a Handler runs onReceive on the main
                        // thread, so the report request starts there.
                        mContext.sendBroadcast(intent);
                    }
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // Local failures such as network errors arrive as the client exception and are
                // only printed here.
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                // Either error is shown on the main thread, and the report can be sent again.
                AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        mView.hideLoading();
                        // A server-side failure is shown by its string form; otherwise a generic
                        // upload-failed message is shown.
                        mView.showError(serviceException != null ? serviceException.toString() : "图片上传失败，请稍后重试");
                    }
                });
            }
        });
    }

    private void report(String fileName) {
        // A null mMap means the public report was never called, so there are no form fields to
        // send.
        if (mMap == null) {
            mView.showError("参数错误");
            return;
        }
        mMap.put("pictureName", fileName);
        Log.d(TAG, "report: " + fileName);
        mView.showError("正在上报，请稍等");
        // Endpoint choice: "roadType" first, then "villagerId", else the plain report. A map
        // holding both keys goes to reportWithRoad.
        if (mMap.containsKey("roadType")) {
            mEventService.reportWithRoad(mMap)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(mObserver);
        } else if (mMap.containsKey("villagerId")) {
            mEventService.reportCXEvent(mMap)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(mObserver);
        } else {
            mEventService.report(mMap)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(mObserver);
        }
    }

    private class BroadCastListener extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing or foreign token ends here, so only this instance's uploads trigger its
            // report.
            if (!mReportToken.equals(intent.getStringExtra("token"))) {
                return;
            }
            String fileName = intent.getStringExtra("fileName");
            // Sends the report with the comma-joined names carried by the broadcast.
            report(fileName);
        }
    }
}
