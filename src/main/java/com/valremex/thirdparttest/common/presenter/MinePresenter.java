package com.valremex.thirdparttest.common.presenter;

import android.content.Context;

import com.valremex.thirdparttest.utils.PreferHelper;

/**
 * Mine tab: shows the stored user and project, and logs out by clearing the stored user.
 */
public class MinePresenter implements MineContrast.Presenter {
    private MineContrast.View mView;
    private PreferHelper mPreferHelper;

    public MinePresenter(MineContrast.View view, Context context) {
        mView = view;
        mView.setPresenter(this);
        mPreferHelper = new PreferHelper(context);
    }

    @Override
    public void logout() {
        mPreferHelper.saveUserInfo(null);
        mView.logoutSuccess();
    }

    @Override
    public void getUserInfo() {
        mView.showUserInfo(mPreferHelper.getUserInfo(), mPreferHelper.getProjectConfig());
    }
}
