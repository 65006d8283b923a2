/*
 * Feedback screen contract: the presenter sends text, a phone number and an image string, and the
 * view is told of success.
 */
package com.valremex.thirdparttest.common.presenter;

import com.valremex.thirdparttest.base.BaseView;

public interface FeedBackContrast {
    interface Presenter{
        void feedback(String content,String phoneNo,String imgBase);
    }
    interface View extends BaseView<Presenter>{
        void feedback();
        void feedbackSuccess();
    }
}
