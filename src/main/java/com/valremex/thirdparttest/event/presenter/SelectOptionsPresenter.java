/*
 * Loads three kinds of check options and shows each list under one of the title constants. All
 * three requests share a single observer built in the constructor. That observer picks the title
 * from whichever field of the EventResult is non-null, checking check type, then check content,
 * then rules. A null result, or one with none of those fields, shows nothing.
 */
package com.valremex.thirdparttest.event.presenter;

import android.content.Context;

import com.valremex.thirdparttest.base.ResultObserver;
import com.valremex.thirdparttest.event.model.EventResult;
import com.valremex.thirdparttest.event.model.EventService;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Loads check types, the contents of a type and the rules of a content; the view gets each list
 * with its row title.
 */
public class SelectOptionsPresenter implements SelectOptionsContrast.Presenter {
    /**
     * Titles passed to showLongOptions. They are public, so other classes can compare a received
     * title against them.
     */
    public static final String TYPE = "考核类型";
    public static final String CONTENT = "考核内容";
    public static final String RULE = "考核标准";
    private SelectOptionsContrast.View mView;
    private EventService mEventService;
    /**
     * One observer serves every call, so the reply's content, not the method that was called,
     * picks the title. A rules reply that also filled checkType would be shown under TYPE.
     */
    private ResultObserver<EventResult> mObserver;

    public SelectOptionsPresenter(SelectOptionsContrast.View view, Context context) {
        mView = view;
        mView.setPresenter(this);
        mEventService = new EventService(context);
        mObserver = new ResultObserver<EventResult>(mView) {
            @Override
            protected void onResult(EventResult data) {
                if (data == null) {
                    return;
                }
                if (data.getCheckType() != null) {
                    mView.showLongOptions(TYPE, data.getCheckType());
                } else if (data.getCheckContent() != null) {
                    mView.showLongOptions(CONTENT, data.getCheckContent());
                } else if (data.getRuleList() != null) {
                    mView.showLongOptions(RULE, data.getRuleList());
                }
            }
        };
    }

    @Override
    public void getCheckType() {
        mEventService.getCheckType().observeOn(AndroidSchedulers.mainThread()).subscribe(mObserver);
    }

    @Override
    public void getCheckContent(String typeId) {
        mEventService.getCheckContent(typeId).observeOn(AndroidSchedulers.mainThread()).subscribe(mObserver);
    }

    @Override
    public void getCheckRules(String contentId) {
        // Rules come from the extra-list call, the one EventService sends without a userId.
        mEventService.GetExtraList(contentId).observeOn(AndroidSchedulers.mainThread()).subscribe(mObserver);
    }
}
