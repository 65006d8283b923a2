/*
 * Builds the feedback parameter map and sends it through CommonService. Back on the main thread,
 * it tells the view the feedback succeeded. Failures reach the view through ResultObserver. The
 * constructor registers itself with the view, so the view has its presenter as soon as this object
 * exists.
 */
package com.valremex.thirdparttest.common.presenter;

import android.content.Context;

import com.valremex.thirdparttest.base.ResultObserver;
import com.valremex.thirdparttest.common.model.CommonResult;
import com.valremex.thirdparttest.common.model.CommonService;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the user's feedback: its content, a phone number and an optional picture in base64.
 */
public class FeedBackPresenter implements FeedBackContrast.Presenter {
    private FeedBackContrast.View mView;
    private CommonService mService;

    public FeedBackPresenter(FeedBackContrast.View view, Context context) {
        mView = view;
        mView.setPresenter(this);
        mService = new CommonService(context);
    }

    @Override
    public void feedback(String content, String phoneNo, String imgBase) {
        Map<String, String> params = new HashMap<>();
        params.put("content", content);
        params.put("phoneNo", phoneNo);
        // A null picture is sent as an empty string, so the map never holds null for imgBase.
        params.put("imgBase", imgBase == null ? "" : imgBase);
        mService.feedback(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<CommonResult>(mView) {
                    @Override
                    protected void onResult(CommonResult data) {
                        mView.feedbackSuccess();
                    }
                });
    }
}
