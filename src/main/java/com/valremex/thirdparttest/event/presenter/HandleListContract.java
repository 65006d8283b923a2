/*
 * Connects the handle-list screen to its presenter: the presenter loads sub-departments and a
 * paged event list, and the view shows them. setPresenter and showError come from BaseView.
 */
package com.valremex.thirdparttest.event.presenter;

import com.valremex.thirdparttest.base.BaseView;
import com.valremex.thirdparttest.event.model.EventItem;
import com.valremex.thirdparttest.event.model.SelectItem;

import java.util.List;

public interface HandleListContract {
    interface View extends BaseView<Presenter> {
        void showHandleList(List<EventItem> list);
        void showDepartments(List<SelectItem> items);
    }
    interface Presenter {
        void getDepartments(String departmentId);
        void getHandleList(String typeId, String pageIndex, String pageSize, String historyMonth);
    }
}
