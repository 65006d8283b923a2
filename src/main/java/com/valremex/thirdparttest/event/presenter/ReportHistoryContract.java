/*
 * Connects the report-history screen to its presenter, which loads past reports for the view to
 * list.
 */
package com.valremex.thirdparttest.event.presenter;

import com.valremex.thirdparttest.base.BaseView;
import com.valremex.thirdparttest.event.model.EventItem;

import java.util.List;

public interface ReportHistoryContract {
    interface View extends BaseView<Presenter> {
        void showHistory(List<EventItem> history);
    }

    interface Presenter {
        void getHistory();
    }
}
