/*
 * Drives the sign-in/sign-out form. It loads sub-departments for the area picker. On sign, it
 * compresses the photos off the main thread, uploads each to OSS under a dated key, and posts the
 * form once every upload has reported back. Form fields collect in mMap, uploaded names collect in
 * pictures, and mPicCount holds how many uploads to wait for. The last upload callback hands off
 * through a local broadcast tagged with this presenter's token, and the receiver then sends the
 * sign request, whose reply goes to the view. The receiver registered in the constructor stays
 * registered until onFinish is called.
 */
package com.valremex.thirdparttest.common.presenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.valremex.thirdparttest.base.Result;
import com.valremex.thirdparttest.common.model.CommonService;
import com.valremex.thirdparttest.common.model.ProjectConfig;
import com.valremex.thirdparttest.common.model.SettingItem;
import com.valremex.thirdparttest.event.model.EventResult;
import com.valremex.thirdparttest.event.model.EventService;
import com.valremex.thirdparttest.utils.OSSUtil;
import com.valremex.thirdparttest.utils.PhotoUtils;
import com.valremex.thirdparttest.utils.PreferHelper;
import com.valremex.thirdparttest.utils.Utils;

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
import java.util.List;
import java.util.Map;
import java.util.UUID;

import retrofit2.Response;

public class SignInOrOutPresenter implements SignInOrOutContrast.Presenter {

    private String TAG = "Messages";
    /**
     * Object names (the key minus the configured prefix) of finished uploads, in completion order;
     * guarded by its own monitor in the upload callback.
     */
    private List<String> pictures = new ArrayList<>();

    private Context mContext;
    private EventService mEventService;
    private CommonService mCommonService;
    private PhotoUtils mPhotoUtils;
    private SignInOrOutContrast.View mView;
    private OSS mOSS;
    private ProjectConfig mProjectConfig;
    /**
     * Fields posted by the sign request. sign() clears it and fills the form values, and the
     * upload callbacks add image1 and image2.
     */
    private Map<String, String> mMap = new HashMap<>();
    /**
     * Date folder in yyyyMMdd form, set on the first createFileName call and then reused for every
     * later upload of this presenter.
     */
    private String currentDate = "";

    /**
     * The view gets this presenter at once. The project config read from preferences supplies the
     * bucket and key prefix for every upload, and the OSS client comes from OSSUtil.
     */
    public SignInOrOutPresenter(SignInOrOutContrast.View view, Activity context) {
        mContext = context;
        // Registered before any upload can start, so the completion broadcast is never missed;
        // paired with the unregister in onFinish.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mBroadCastListener, new IntentFilter(EVENT_REPORT));
        mView = view;
        mView.setPresenter(this);
        mEventService = new EventService(context);
        mCommonService = new CommonService(context);
        mPhotoUtils = new PhotoUtils(context);
        PreferHelper mPreferHelper = new PreferHelper(context);
        mProjectConfig = mPreferHelper.getProjectConfig();
        OSSUtil util = new OSSUtil();
        mOSS = util.getInstance(context);
    }

    /**
     * Observer for the department query. An HTTP error shows the response message, a timeout
     * shows a retry hint and any other failure a failure notice.
     */
    private Observer<Response<Result<EventResult>>> mObserver = new Observer<Response<Result<EventResult>>>() {
        @Override
        public void onSubscribe(Disposable d) {
            Log.d(TAG, "onSubscribe: ");
        }

        @Override
        public void onNext(Response<Result<EventResult>> resultResponse) {
            // A non-2xx HTTP reply shows the HTTP status message; loading is hidden only in
            // onError and onComplete.
            if (resultResponse.isSuccessful()) {
                parseResult(resultResponse.body());
            } else {
                mView.showError(resultResponse.message());
            }
        }

        @Override
        public void onError(Throwable e) {
            mView.hideLoading();
            if (e instanceof SocketTimeoutException) {
                mView.showError("网络超时，请稍后重试");
            } else {
                mView.showError("请求失败，请稍后重试");
            }
            Log.d(TAG, "onError: " + e.toString());
        }

        @Override
        public void onComplete() {
            mView.hideLoading();
            Log.d(TAG, "onComplete: ");
        }
    };


    /**
     * Observer for the sign request; its error handling matches mObserver, but a successful body
     * goes to parseResultSign.
     */
    private Observer<Response<Result<EventResult>>> mObserverSign = new Observer<Response<Result<EventResult>>>() {
        @Override
        public void onSubscribe(Disposable d) {
            Log.d(TAG, "onSubscribe: ");
        }

        @Override
        public void onNext(Response<Result<EventResult>> resultResponse) {
            if (resultResponse.isSuccessful()) {
                parseResultSign(resultResponse.body());
            } else {
                mView.showError(resultResponse.message());
            }
        }

        @Override
        public void onError(Throwable e) {
            mView.hideLoading();
            if (e instanceof SocketTimeoutException) {
                mView.showError("网络超时，请稍后重试");
            } else {
                mView.showError("请求失败，请稍后重试");
            }
            Log.d(TAG, "onError: " + e.toString());
        }

        @Override
        public void onComplete() {
            mView.hideLoading();
            Log.d(TAG, "onComplete: ");
        }
    };

    /**
     * Only code 200 with a non-null department list updates the view. A 200 with no data or no
     * list does nothing, and any other code shows the server message.
     */
    private void parseResult(Result<EventResult> result) {
        if(result.getCode() == 200) {
            if(result.getData() == null) {
                return;
            }
            if(result.getData().getDepartmentList() != null) {
                mView.showDepartments(result.getData().getDepartmentList());
                return;
            }
            return;
        }
        mView.showError(result.getMessage());
    }

    /**
     * Code 200 passes the server message to signSuccess; any other code shows it as an error.
     */
    private void parseResultSign(Result<EventResult> result) {
        if(result.getCode() == 200) {
            mView.signSuccess(result.getMessage());
        } else {
            mView.showError(result.getMessage());
        }
    }

    @Override
    public void getDepartments(String id) {
        // showError doubles as a status notice here, before the request is made.
        mView.showError("正在请求数据");
        mEventService.getSubDepartments(id).observeOn(AndroidSchedulers.mainThread()).subscribe(mObserver);
    }

    @Override
    public void sign(List<String> urls, Map<String, SettingItem> map, String type) {
        mView.showError("正在进行图片压缩，请稍等");
        mMap.clear();
        mMap.put("coordinate", map.get("位置").getId());
        mMap.put("coorAddress", map.get("位置").getSubtitle());
        mMap.put("kilometer", map.get("签到公里数").getSubtitle());
        if(map.get("备注说明") != null) {
            mMap.put("remark", map.get("备注说明").getSubtitle());
        }
        mMap.put("deptId", map.get("巡查区域").getId());
        mMap.put("type", type);

        // The whole list is a single item, so CompressPictures runs once on the computation
        // scheduler and uploadPic gets the compressed paths on the main thread.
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
                        mView.hideLoading();
                        mView.showError("图片压缩失败，请重试");
                    }

                    @Override
                    public void onComplete() {
                        Log.d(TAG, "onComplete: " + Thread.currentThread().getName());
                    }
                });
    }

    private void uploadPic(List<String> strings) {
        mView.showError("正在上传图片，请稍等");
        // The count must be set before any upload callback runs, since completion is detected by
        // comparing against it. Compression leaves out missing files; with none nothing is
        // uploaded, so the completion check never runs and no sign request is sent.
        pictures.clear();
        mPicCount = strings.size();
        for (String path : strings) {
            File file = new File(path);
            if(!file.exists()) {
                continue;
            }
            String tempStr = file.getName();
            // The key ends with the last five characters of the file name, so "photo_1.jpg" gives
            // "1.jpg" and "a.jpeg" gives ".jpeg"; a name shorter than five characters throws
            // StringIndexOutOfBoundsException.
            tempStr = tempStr.substring(tempStr.length() - 5);
            updateImage(path, tempStr);
        }
    }

    /**
     * Number of upload results to wait for, set by uploadPic before any upload starts.
     */
    private int mPicCount;

    /**
     * Action shared by the broadcast sent after the last upload and the receiver's IntentFilter.
     */
    private static final String EVENT_REPORT = "signReport";
    /**
     * Receivers of other sign screens may still be registered, so each broadcast carries the token
     * of the presenter whose uploads finished, and the others drop it.
     */
    private final String mReportToken = UUID.randomUUID().toString();

    private void updateImage(String path, String tempStr) {
        String fileName = createFileName(tempStr);

        // The object key is the configured prefix followed by the generated name; onSuccess later
        // strips the prefix back off.
        PutObjectRequest put = new PutObjectRequest(mProjectConfig.getBucket(), String.format("%s%s", mProjectConfig.getObjectKey(), fileName), path);

        // asyncPutObject returns at once and its callbacks run off the main thread, so view calls
        // from here are posted to the main thread.
        mOSS.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d(TAG, "onSuccess: " + request.getObjectKey());
                // replace removes every occurrence of the prefix, leaving a name such as
                // "yyyyMMdd/IMG...1.jpg".
                String picName = request.getObjectKey().replace(mProjectConfig.getObjectKey(), "");
                // Callbacks of several uploads may run at once on different threads.
                synchronized (pictures) {
                    pictures.add(picName);

                    // The first name lands in image1 and each later one in image2, so with three
                    // uploads image2 holds whichever finished third.
                    if(pictures.size() > 1) {
                        mMap.put("image2", picName);
                    } else {
                        mMap.put("image1", picName);
                    }

                    Utils.LogPictureAddres(mContext, picName);

                    // Reached once, on the callback that brings the count to mPicCount. The names
                    // are joined with commas, for example "a,b".
                    if(pictures.size() == mPicCount) {
                        StringBuilder builder = new StringBuilder(pictures.get(0));
                        for (int i = 1; i < pictures.size(); i++) {
                            builder.append(",");
                            builder.append(pictures.get(i));
                        }
                        Log.d(TAG, "onSuccess: " + android.os.Process.myTid());

                        Intent intent = new Intent(EVENT_REPORT);
                        intent.putExtra("token", mReportToken);
                        intent.putExtra("fileName", builder.toString());
                        // LocalBroadcastManager delivers on the main thread, so the sign request
                        // starts there rather than on the upload thread.
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    }
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // Both kinds of error are shown to the user on the main thread, and the form can be
                // sent again.
                if (clientExcepion != null) {
                    clientExcepion.printStackTrace();
                }
                // scheduleDirect posts the view update to the main thread, since this callback
                // runs on an OSS worker thread.
                AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        mView.hideLoading();
                        mView.showError(serviceException != null ? serviceException.toString() : "图片上传失败，请稍后重试");
                    }
                });
            }
        });
    }

    /**
     * 创建文件名 yyyyMMddHHmmss
     *
     * @return fileName
     */
    private String createFileName(String tempStr) {
        String fileExtName = tempStr;
        // The name is currentDate + "/IMG" + the 14-digit timestamp + the first five characters of
        // a random UUID + the extension part, e.g. "yyyyMMdd/IMGyyyyMMddHHmmssab12c1.jpg". The
        // UUID part keeps two photos taken in the same second apart.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        String date = formatter.format(new Date());

        // Only the first call fixes the folder, so uploads that run past midnight still share the
        // folder of the first one.
        if(TextUtils.isEmpty(currentDate)) {
            this.currentDate = date.substring(0, 8);
            Log.d(TAG, "createFileName: " + currentDate);
        }
        StringBuilder builder = new StringBuilder();
        builder.append(currentDate);
        builder.append("/IMG");
        builder.append(date);
        builder.append(UUID.randomUUID().toString().substring(0, 5));
        builder.append(fileExtName);
        Log.d(TAG, "getSettingMap: " + builder.toString());
        return builder.toString();
    }

    @Override
    public void onFinish() {
        // Must be called when the screen closes; otherwise the receiver, and this presenter
        // through it, stay registered.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadCastListener);
    }

    private void signInOrOut(String fileName) {
        // Posts mMap, which by now holds the form fields plus image1 and image2 from the upload
        // callbacks. The reply is handled by mObserverSign on the main thread.
        mCommonService.SignInOut(mMap).observeOn(AndroidSchedulers.mainThread()).subscribe(mObserverSign);
    }

    private BroadCastListener mBroadCastListener = new BroadCastListener();

    private class BroadCastListener extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast without this presenter's token is ignored, including those from other
            // presenters.
            if (!mReportToken.equals(intent.getStringExtra("token"))) {
                return;
            }
            String fileName = intent.getStringExtra("fileName");
            signInOrOut(fileName);
        }
    }
}
