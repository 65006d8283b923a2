/*
 * Submits the handling of an event: eventHandle stores the event id and remark, compresses the
 * chosen pictures and uploads each one to OSS under a random key. The upload callbacks gather the
 * stored paths in a shared list under a lock. When as many uploads have succeeded as were counted,
 * a package-local broadcast carries the comma-joined paths to the receiver registered in the
 * constructor. The receiver calls handle, which adds the paths to the stored parameters and sends
 * the report request; parseResult turns the reply into handleSuccess or an error. The receiver
 * stays registered until onFinish is called.
 */
package com.valremex.thirdparttest.event.presenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.tencent.bugly.crashreport.BuglyLog;
import com.valremex.thirdparttest.base.Result;
import com.valremex.thirdparttest.common.model.ProjectConfig;
import com.valremex.thirdparttest.event.model.EventResult;
import com.valremex.thirdparttest.event.model.EventService;
import com.valremex.thirdparttest.utils.OSSUtil;
import com.valremex.thirdparttest.utils.PhotoUtils;
import com.valremex.thirdparttest.utils.PreferHelper;
import com.valremex.thirdparttest.utils.Utils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import retrofit2.Response;

public class EventHandlePresenter implements EventHandleContract.Presenter {

    private final String TAG = "HandleEvent";

    /**
     * Action string shared by the receiver's filter and the broadcast sent after the last upload;
     * both must match for handle to run.
     */
    private static final String INFO_EVENT_REPORT = "inFoEventReport";

    private Context mContext;

    private Observer<Response<Result<EventResult>>> mObserver;

    private EventService mEventService;
    private EventHandleContract.View mView;

    private PhotoUtils mPhotoUtils;
    private ProjectConfig mProjectConfig;

    /**
     * Report parameters: eventHandle builds a new map with eventId and handleRemark, and handle
     * adds pictureName. The map is null until eventHandle is first called.
     */
    private Map<String, String> mMap;

    private OSS mOSS;

    /**
     * Object paths collected by the OSS callbacks; the list is also the lock those callbacks
     * synchronize on, so it is cleared rather than replaced.
     */
    private List<String> pictures = new ArrayList<>();

    /**
     * Number of successful uploads needed before the report broadcast is sent; uploadPic sets it
     * once per batch.
     */
    private int mPicCount;

    private BroadCastListener mBroadCastListener = new BroadCastListener();

    /**
     * Optional path segment that goes between the configured object key and the random name.
     */
    private String mDepartmentId;

    /**
     * The receiver is registered before any upload can start, so the callbacks' broadcast always
     * has a listener; on API 33 and up it is registered as not exported.
     */
    public EventHandlePresenter(EventHandleContract.View view, Activity context) {
        this.mView = view;
        this.mView.setPresenter(this);
        this.mContext = context;

        IntentFilter reportFilter = new IntentFilter(INFO_EVENT_REPORT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mBroadCastListener, reportFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mBroadCastListener, reportFilter);
        }

        mPhotoUtils = new PhotoUtils(context);

        mEventService = new EventService(context);

        PreferHelper mPreferHelper = new PreferHelper(context);
        this.mProjectConfig = mPreferHelper.getProjectConfig();
        this.mDepartmentId = mPreferHelper.getInFoDepartmentId();

        // One observer is shared by every handleEvent call; errors are logged and shown.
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
                Log.d(TAG, "onError: " + e.toString());
                mView.showError("请求失败，请稍后重试");
            }

            @Override
            public void onComplete() {
                Log.d(TAG, "onComplete: ");
            }
        };

        OSSUtil mOSSUtil = new OSSUtil();
        this.mOSS = mOSSUtil.getInstance(context);
    }

    private void parseResult(Result<EventResult> resultResponse) {

        // A reply with a non-empty fileName goes back through handle and sends the report again
        // with that name. Otherwise only a handleStatus of 1 reaches handleSuccess; any other
        // status, or null data, shows nothing.
        if (resultResponse.getCode() == 200) {

            BuglyLog.e("step", "code200");

            EventResult mEventResult = resultResponse.getData();

            if (mEventResult == null) {
                return;
            }

            String fileName = resultResponse.getData().getFileName();
            if (!TextUtils.isEmpty(fileName)) {
                handle(fileName);
            } else {

                EventResult result = resultResponse.getData();
                if (result.getHandleStatus() != null) {
                    if (result.getHandleStatus() == 1) {
                        if (mView != null) {
                            mView.handleSuccess();
                        }
                    }
                }

            }
        } else {
            mView.showError(resultResponse.getMessage());
        }
    }

    /**
     * Called by the receiver with the comma-joined paths and by parseResult with a returned
     * fileName. Each call overwrites pictureName in the same map and sends a new report through
     * the shared observer.
     */
    private void handle(String pictures) {
        // A null map means no eventHandle call has stored an event id and remark yet, so there is
        // nothing to report.
        if (mMap == null) {
            if (mView != null) {
                mView.showError("参数错误");
            }

            return;
        }

        mMap.put("pictureName", pictures);


        Log.d(TAG, "report: " + pictures);

        if (mView != null) {
            mView.showError("正在上报，请稍等");
        }

        BuglyLog.e("step", "正在上报");

        mEventService.handleEvent(mMap).observeOn(AndroidSchedulers.mainThread())
                .subscribe(mObserver);
    }


    @Override
    public void eventHandle(String id, String remark, List<String> urls) {
        // A fresh map for each call keeps the parameters of an earlier event out of this report.
        mMap = new HashMap<>();

        mMap.put("eventId", id);
        mMap.put("handleRemark", remark);

        uploadPic(urls);
    }

    /*-----------------------------上传图片开始-------------------------------------*/

    private void uploadPic(List<String> urls) {

        if (mView != null) {
            mView.showError("正在上传图片，请稍等");
        }

        // A null or empty list uploads nothing; mMap stays set, but no report follows.
        if (urls == null || urls.size() == 0) {

            if (mView != null) {
                mView.showError("图片不能为空");
            }
            return;
        }

        List<String> pictures = mPhotoUtils.CompressPictures(urls);

        // This is counted after compression, which leaves out missing files, so each compressed
        // picture must yield one successful upload for the report to go out.
        this.pictures.clear();
        // With zero compressed pictures the loop does nothing, no callback runs and the report is
        // never sent.
        mPicCount = pictures.size();

        Map<String, String> pMap = new HashMap<>();

        for (String url : pictures) {

            File file = new File(url);
            if (!file.exists()) {
                continue;
            }

            // the last five characters of the file name serve as the suffix of the object key
            String fileName = file.getName();
            // Example: IMG_0001.jpeg keeps .jpeg and photo.jpg keeps o.jpg. The name must have at
            // least five characters or substring throws.
            fileName = fileName.substring(fileName.length() - 5);

            updateImage(url, fileName);
        }
    }


    private void updateImage(String url, String fileName) {

        // The key is the configured prefix, then the department segment if there is one, then a
        // random UUID and the suffix. For prefix p/, department 7 and suffix .jpeg, this gives
        // p/7/<uuid>.jpeg.
        StringBuilder builder = new StringBuilder(mProjectConfig.getObjectKey());

        if (!TextUtils.isEmpty(mDepartmentId)) {
            builder.append(mDepartmentId);
            builder.append("/");
        }

        // The random UUID keeps keys from different uploads apart even when their suffixes match.
        String uuid = UUID.randomUUID().toString();

        builder.append(uuid);
        builder.append(fileName);

        Log.d(TAG, "updateImage: " + builder.toString());

        PutObjectRequest put = new PutObjectRequest(mProjectConfig.getBucket()
                , builder.toString(), url);
        mOSS.asyncPutObject(put,
                new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        Log.d(TAG, "onSuccess: " + request.getObjectKey());

                        // Removing the configured prefix leaves a path relative to it, such as
                        // 7/<uuid>.jpeg in the example above; this relative path is what gets
                        // reported.
                        String filePath = request.getObjectKey().replace(mProjectConfig.getObjectKey(), "");

                        // Callbacks of several uploads may run at once on different threads.
                        synchronized (pictures) {
                            pictures.add(filePath);

                            //存地址
                            Utils.LogPictureAddres(mContext, filePath);

                            // True only for the callback that adds the last path. Paths are joined
                            // in the order the uploads completed, not in the order of the input
                            // list.
                            if (pictures.size() == mPicCount) {

                                // Example: the paths a, b and c become a,b,c.
                                StringBuilder builder = new StringBuilder(pictures.get(0));
                                for (int i = 1; i < pictures.size(); i++) {
                                    builder.append(",");
                                    builder.append(pictures.get(i));
                                }

                                Log.d(TAG, "onSuccess: " + android.os.Process.myTid());
                                // handle runs in onReceive on the main thread, not on the OSS callback thread.
                                Intent intent = new Intent(INFO_EVENT_REPORT);
                                // Setting the package keeps the broadcast inside this app, which
                                // matches the not-exported registration.
                                intent.setPackage(mContext.getPackageName());
                                intent.putExtra("fileName", builder.toString());
                                mContext.sendBroadcast(intent);
                            }
                        }
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientExcepion,
                                          ServiceException serviceException) {
                        // 请求异常。
                        if (clientExcepion != null) {
                            // 本地异常如网络异常等。
                            clientExcepion.printStackTrace();
                        }
                        // A failed upload never adds to pictures, so the count is not reached and
                        // no report is sent for that batch. Either error is shown on the main thread.
                        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                            @Override
                            public void run() {
                                mView.showError(serviceException != null ? serviceException.toString() : "图片上传失败，请稍后重试");
                            }
                        });
                    }
                });
    }

    @Override
    public void onFinish() {
        // After this call, the broadcast from a pending upload no longer reaches handle.
        mContext.unregisterReceiver(mBroadCastListener);
    }

    private class BroadCastListener extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String stringExtra = intent.getStringExtra("fileName");
            // A null extra reaches handle unchanged and is stored as pictureName.
            handle(stringExtra);
        }
    }
}
