/*
 * Sends the old and new passwords, with the stored userId added by CommonService. On a 200 reply,
 * it writes the new password into the stored user before telling the view. Refusals and errors
 * reach the view through ResultObserver and leave the stored user unchanged.
 */
package com.valremex.thirdparttest.common.presenter;

import android.content.Context;

import com.valremex.thirdparttest.base.ResultObserver;
import com.valremex.thirdparttest.common.model.CommonResult;
import com.valremex.thirdparttest.common.model.CommonService;
import com.valremex.thirdparttest.common.model.UserInfo;
import com.valremex.thirdparttest.utils.PreferHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * Changes the password; on success the stored user keeps the new one for the next login.
 */
public class ResetPassPresenter implements ResetPassContrast.Presenter {
    private ResetPassContrast.View mView;
    private CommonService mService;
    private PreferHelper mPreferHelper;

    public ResetPassPresenter(ResetPassContrast.View view, Context context) {
        mView = view;
        mView.setPresenter(this);
        mService = new CommonService(context);
        mPreferHelper = new PreferHelper(context);
    }

    @Override
    public void resetPassword(String oldPass, final String newPass) {
        Map<String, String> params = new HashMap<>();
        params.put("oldPass", oldPass);
        params.put("newPass", newPass);
        mService.resetPass(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<CommonResult>(mView) {
                    @Override
                    protected void onResult(CommonResult data) {
                        // The stored user is read again when the reply arrives and saved back
                        // whole, so it must still exist at that point.
                        UserInfo userInfo = mPreferHelper.getUserInfo();
                        userInfo.setUserPass(newPass);
                        mPreferHelper.saveUserInfo(userInfo);
                        mView.resetSuccess();
                    }
                });
    }
}
