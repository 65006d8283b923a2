/*
 * Contract for the 'mine' page: the presenter loads the current user and logs out. The view shows
 * the user with the project configuration, or reacts to a finished logout.
 */
package com.valremex.thirdparttest.common.presenter;

import com.valremex.thirdparttest.base.BaseView;
import com.valremex.thirdparttest.common.model.ProjectConfig;
import com.valremex.thirdparttest.common.model.UserInfo;

public interface MineContrast {
    interface Presenter{
        void logout();
        void getUserInfo();
    }
    interface View extends BaseView<Presenter>{
        void logoutSuccess();
        void showUserInfo(UserInfo userInfo,ProjectConfig config);
    }
}
