/*
 * Pairs a view that is told when handling succeeds with a presenter that submits an event's id,
 * remark and picture list.
 */
package com.valremex.thirdparttest.event.presenter;

import com.valremex.thirdparttest.base.BaseView;

import java.util.List;

public interface EventHandleContract {

    interface View extends BaseView<Presenter> {
        void handleSuccess();
    }

    interface Presenter {

        void eventHandle(String id, String remark, List<String> list);

        void onFinish();
    }
}
