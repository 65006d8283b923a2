/*
 * Builds its title bar and content through the initTitle and initContent hooks of AbsBaseActivity.
 * The title bar is a TitleFragment with back and confirm actions, and the content is two
 * fragments, each paired with its own presenter.
 */
package com.valremex.thirdparttest.common.view;

import com.valremex.thirdparttest.R;
import com.valremex.thirdparttest.base.AbsBaseActivity;
import com.valremex.thirdparttest.common.presenter.ProjectListPresenter;
import com.valremex.thirdparttest.common.presenter.SettingPresenter;
import com.valremex.thirdparttest.utils.TitleFragment;

/**
 * Project settings screen hosting SettingFragment, with ProjectListFragment below it. The title's
 * confirm button calls submit on SettingFragment.
 */
public class ProjectListActivity extends AbsBaseActivity {

    /**
     * Kept so the confirm action can reach it; it stays null until initContent has run, which the
     * null check in onConfirm covers.
     */
    private SettingFragment settingFragment;

    @Override
    public void initTitle() {
        TitleFragment fragment = TitleFragment.newInstance("系统设置", true, true);
        fragment.setItemClickListener(new TitleFragment.OnItemClickListener() {
            @Override
            public void onBack() {
                // Back in the title bar behaves like the system back key.
                onBackPressed();
            }

            @Override
            public void onConfirm() {
                if(settingFragment != null) {
                    settingFragment.submit();
                }
            }
        });
        getSupportFragmentManager().beginTransaction().add(R.id.layout_title, fragment).show(fragment).commit();
    }

    @Override
    public void initContent() {
        settingFragment = new SettingFragment();
        // Each presenter gets its fragment and this activity and is not kept in a field here.
        new SettingPresenter(settingFragment, this);
        ProjectListFragment projectListFragment = new ProjectListFragment();
        new ProjectListPresenter(projectListFragment, this);
        // Both fragments go into the same container in one transaction, with the settings fragment
        // added first.
        getSupportFragmentManager().beginTransaction().add(R.id.layout_container, settingFragment).show(settingFragment)
                .add(R.id.layout_container, projectListFragment).commit();
    }
}
