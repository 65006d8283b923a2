/*
 * Declares the view and presenter of an event report screen. The presenter loads road types,
 * scores, departments, a company name and extras, and submits the report. The view receives lists
 * of SelectItem, a CompanyItem, loading messages and success.
 */
package com.valremex.thirdparttest.event.presenter;

import com.valremex.thirdparttest.base.BaseView;
import com.valremex.thirdparttest.common.model.SettingItem;
import com.valremex.thirdparttest.event.model.CompanyItem;
import com.valremex.thirdparttest.event.model.SelectItem;

import java.util.List;
import java.util.Map;

public interface EventReportContract {

    interface View extends BaseView<Presenter> {

        void showDepartments(List<SelectItem> departments);

        void setCompanyName(CompanyItem companyName);

        /**
         * The extra name is passed along with the list, as getExtras takes one to request it.
         */
        void showExtras(List<SelectItem> extras, String extraName);

        void showLoading(String msg);

        void hideLoading();

        void reportSuccess();
    }

    interface Presenter {
        //RoadType
        void getRoadTypes();

        void setRoadTypeId(String roadTypeId);

        //CheckScore
        void getSelectScore();

        void setCheckScore(String checkScore);

        //Departments
        void getDepartments(String villageId);

        void setVillagerId(String villagerId);

        void getCompanyName(String departmentId);

        //Extras
        void getExtras(String extraName);

        int getPicCount();

        Map<String, SettingItem> getSettingMap();

        //上报
        void report(String projectId, List<String> pictures, String cxIntegrity
                , String remark, String number, String localNumber, String apartFacility);

        void onFinish();
    }
}
