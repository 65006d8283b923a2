/*
 * Contract between the sign-in/sign-out screen and its presenter. The presenter submits a sign
 * record built from chosen labels, setting items keyed by label and a location string. It also
 * loads departments under a parent id and is told when the screen finishes. The view shows
 * departments, a loading indicator and the success message.
 */
package com.valremex.thirdparttest.common.presenter;

import com.valremex.thirdparttest.base.BaseView;
import com.valremex.thirdparttest.common.model.SettingItem;
import com.valremex.thirdparttest.event.model.SelectItem;

import java.util.List;
import java.util.Map;

public class SignInOrOutContrast {
    public interface Presenter{
        void sign(List<String> queryItems, Map<String, SettingItem> settingItemMap, String locationStr);
        void getDepartments(String parentId);
        void onFinish();
    }
    public interface View extends BaseView<Presenter>{
        void showDepartments(List<SelectItem> departments);
        void showLoading(String msg);
        void hideLoading();
        void signSuccess(String msg);
    }
}
