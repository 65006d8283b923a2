/*
 * Password change contract: the presenter takes the old and new passwords, and the view is told
 * when the reset succeeded.
 */
package com.valremex.thirdparttest.common.presenter;

import com.valremex.thirdparttest.base.BaseView;

public interface ResetPassContrast {
    interface Presenter{
        void resetPassword(String oldPass, String newPass);
    }
    interface View extends BaseView<Presenter>{
        void resetSuccess();
    }
}
