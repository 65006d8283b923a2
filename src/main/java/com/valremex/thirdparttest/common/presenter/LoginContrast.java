/*
 * Login screen contract: the presenter logs in with given credentials or checks saved data first.
 * The view shows the project title and receives the logged-in user.
 */
package com.valremex.thirdparttest.common.presenter;

import com.valremex.thirdparttest.base.BaseView;
import com.valremex.thirdparttest.common.model.UserInfo;

public interface LoginContrast{
    interface Presenter {
        void login(String userAccount,String password);
        void checkLocalData();
    }

    interface View extends BaseView<Presenter> {
        void loginSuccess(UserInfo userInfo);
        void showTitle(String title);
    }
}
