/*
 * Hosts the sign-in or sign-out screen, made of a title bar fragment and a SignInOrOutFragment.
 * The "type" extra decides the mode: "in" means sign-in and any other value means sign-out. The
 * title's confirm button triggers the fragment's submission. Activity results and permission
 * results are passed on to the fragment. initContent reads the isIn value that initTitle sets, so
 * it depends on initTitle running first.
 */
package com.valremex.thirdparttest.common.view;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.valremex.thirdparttest.R;
import com.valremex.thirdparttest.base.AbsBaseActivity;
import com.valremex.thirdparttest.common.presenter.SignInOrOutPresenter;
import com.valremex.thirdparttest.utils.TitleFragment;

/**
 * 签到 ， 签退 Activity
 */

public class SignInOrOutActivity extends AbsBaseActivity {
    private SignInOrOutFragment signInOrOutFragment;
    private boolean isIn = true;


    @Override
    public void initTitle() {
        String type = getIntent().getStringExtra("type");
        // A missing extra also gives false, which means sign-out.
        isIn = "in".equals(type);
        TitleFragment titleFragment = TitleFragment.newInstance(isIn?"上班签到":"下班签退",true,true);
        titleFragment.setItemClickListener(new TitleFragment.OnItemClickListener() {

            @Override
            public void onBack() {
                onBackPressed();
            }

            @Override
            public void onConfirm() {
                // The fragment is created in initContent, so confirm relies on the content having
                // been set up.
                signInOrOutFragment.signInOrOut();
            }
        });
        getSupportFragmentManager().beginTransaction().add(R.id.layout_title, titleFragment).show(titleFragment).commit();
    }

    @Override
    public void initContent() {
        signInOrOutFragment = new SignInOrOutFragment();
        signInOrOutFragment.setIn(isIn);
        // The presenter is built with the fragment and this activity and is not stored here.
        new SignInOrOutPresenter(signInOrOutFragment, this);
        getSupportFragmentManager().beginTransaction().add(R.id.layout_container, signInOrOutFragment).show(signInOrOutFragment).commit();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The fragment requests location permission through this activity, so that result arrives
        // here and has to be passed on. Activity results are passed on the same way.
        if (signInOrOutFragment != null) {
            signInOrOutFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (signInOrOutFragment != null) {
            signInOrOutFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
