/*
 * Event-reporting screen. initContent creates EventReportFragment, attaches EventReportPresenter
 * to it and adds it to the container. The title action only asks the fragment to report, so the
 * fragment holds the form and the sending.
 */
package com.valremex.thirdparttest.event.view;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.valremex.thirdparttest.R;
import com.valremex.thirdparttest.base.AbsBaseActivity;
import com.valremex.thirdparttest.event.presenter.EventReportPresenter;

/**
 * 事件上报: hosts EventReportFragment; the title's confirm reports. Results and permission answers
 * asked for through this activity are handed on to the fragment.
 */
public class EventReportActivity extends AbsBaseActivity {
    private EventReportFragment mReportFragment;

    @Override
    public void initTitle() {
        addTitle("事件上报", new Runnable() {
            @Override
            public void run() {
                // mReportFragment is read when the action runs, not when the title is built, so
                // the fragment created later in initContent is the one used.
                mReportFragment.Report();
            }
        });
    }

    @Override
    public void initContent() {
        mReportFragment = new EventReportFragment();
        new EventReportPresenter(mReportFragment, this);
        getSupportFragmentManager().beginTransaction().add(R.id.layout_container, mReportFragment).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The fragment gets the result first and the default handling runs after it.
        mReportFragment.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The permission and grant arrays are passed on unchanged, so the fragment sees each grant
        // at the same index as the permission it asked for.
        mReportFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
