/*
 * Requests one page of notices with the given page index and size and, on the main thread, passes
 * the returned list to the view. The constructor registers the presenter with the view, and the
 * service adds the stored userId to the request.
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
 * Loads the system notices page by page.
 */
public class MessagesPresenter implements MessagesContrast.Presenter {
    private MessagesContrast.View mView;
    private CommonService mService;

    public MessagesPresenter(MessagesContrast.View view, Context context) {
        mView = view;
        mView.setPresenter(this);
        mService = new CommonService(context);
    }

    @Override
    public void getMessages(int pageNumber, int pageSize) {
        Map<String, String> params = new HashMap<>();
        params.put("pageIndex", String.valueOf(pageNumber));
        params.put("pageSize", String.valueOf(pageSize));
        mService.getMessages(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<CommonResult>(mView) {
                    @Override
                    protected void onResult(CommonResult data) {
                        // A 200 reply with no data or no list shows nothing and leaves the view as
                        // it was. An empty list is still passed on.
                        if (data != null && data.getMessageList() != null) {
                            mView.showMessages(data.getMessageList());
                        }
                    }
                });
    }
}
