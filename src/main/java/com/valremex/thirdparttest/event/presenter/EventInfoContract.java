/*
 * Pairs a view that shows an event together with a user type and a presenter that fetches an event
 * by id through either of two calls and returns settings as a map from String keys.
 */
package com.valremex.thirdparttest.event.presenter;

import com.valremex.thirdparttest.base.BaseView;
import com.valremex.thirdparttest.common.model.SettingItem;
import com.valremex.thirdparttest.event.model.EventItem;

import java.util.Map;

public interface EventInfoContract {

    interface View extends BaseView<Presenter> {
        void showEventInfo(int userType, EventItem eventItem);
    }

    interface Presenter {
        void getEventInfo(String id);

        void getCXEventInfo(String id);

        Map<String, SettingItem> getSettingMap();
    }
}
