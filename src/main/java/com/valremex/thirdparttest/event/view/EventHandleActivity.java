/*
 * Hosts the event rectification page. start() launches it for a result and passes the event id as
 * an extra. initTitle adds a title bar whose confirm action submits through the fragment.
 * initContent builds the EventHandleFragment, attaches its presenter and adds it to the container.
 * Results returning to this activity go to that fragment first, so its picture and preview results
 * reach it.
 */
package com.valremex.thirdparttest.event.view;

import android.app.Activity;
import android.content.Intent;

import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.valremex.thirdparttest.R;
import com.valremex.thirdparttest.base.AbsBaseActivity;
import com.valremex.thirdparttest.event.presenter.EventHandlePresenter;
import com.valremex.thirdparttest.utils.TitleFragment;

/**
 * 事件处理页
 */
public class EventHandleActivity extends AbsBaseActivity {

    private static String EVENT_ID = "eventId";

    private EventHandleFragment mHandleFragment;

    /**
     * The caller gets this activity's result under requestCode. The fragment sets RESULT_OK only
     * after a successful submit.
     */
    public static void start(Activity context, String eventId,int requestCode) {
        Intent starter = new Intent(context, EventHandleActivity.class);
        starter.putExtra(EVENT_ID, eventId);
        context.startActivityForResult(starter, requestCode);
    }

    @Override
    public void initTitle() {
        final TitleFragment titleFragment = TitleFragment.newInstance("事件整改",true,true);
        // The transaction is skipped while finishing, but the click listener below is still set on
        // the fragment object.
        if (!isFinishing()) {
            getSupportFragmentManager().beginTransaction().add(R.id.layout_title, titleFragment).show(titleFragment).commit();
        }
        titleFragment.setItemClickListener(new TitleFragment.OnItemClickListener() {
            @Override
            public void onBack() {
                onBackPressed();
            }

            @Override
            public void onConfirm() {
                // Any exception thrown while submitting is printed, posted to Bugly and logged
                // instead of crashing the page. This includes one thrown because the fragment's
                // views are not created yet.
                try {
                    mHandleFragment.handle();
                } catch (Exception e) {
                    e.printStackTrace();
                    CrashReport.postCatchedException(e);
                    BuglyLog.e("抓住了异常",e.getMessage());
                }
            }
        });
    }

    @Override
    public void initContent() {
        mHandleFragment = new EventHandleFragment();

        String eventId = getIntent().getStringExtra(EVENT_ID);
        mHandleFragment.setEventId(eventId);
        // The presenter is not kept here. handle() submits only once setPresenter has given the
        // fragment a presenter.
        new EventHandlePresenter(mHandleFragment, this);
        if (!isFinishing()) {
            getSupportFragmentManager().beginTransaction().add(R.id.layout_container, mHandleFragment).show(mHandleFragment).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The preview screen is started through this activity, so this forwarding is how its
        // results reach the fragment. The null check covers results that arrive before initContent
        // has run.
        if (mHandleFragment != null) {
            mHandleFragment.onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
