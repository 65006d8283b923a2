/*
 * Thin host for one event's details. start puts the event id into the intent. initContent creates
 * EventInfoFragment, gives it that id, attaches EventInfoPresenter to it and adds it to the
 * container. onActivityResult passes each result to the fragment before the default handling.
 */
package com.valremex.thirdparttest.event.view;

import android.content.Context;
import android.content.Intent;

import com.valremex.thirdparttest.R;
import com.valremex.thirdparttest.base.AbsBaseActivity;
import com.valremex.thirdparttest.event.presenter.EventInfoPresenter;

/**
 * 事件详情: hosts EventInfoFragment for one event; results of screens it started through this
 * activity are handed on to the fragment.
 */
public class EventInfoActivity extends AbsBaseActivity {
    private static final String EVENT_ID = "eventId";
    private EventInfoFragment mInfoFragment;

    public static void start(Context context, String eventId) {
        Intent starter = new Intent(context, EventInfoActivity.class);
        starter.putExtra(EVENT_ID, eventId);
        context.startActivity(starter);
    }

    @Override
    public void initTitle() {
        addTitle("事件详情", null);
    }

    @Override
    public void initContent() {
        mInfoFragment = new EventInfoFragment();
        // getStringExtra returns null when this activity was started without the extra, for
        // example not through start.
        mInfoFragment.setEventId(getIntent().getStringExtra(EVENT_ID));
        new EventInfoPresenter(mInfoFragment, this);
        getSupportFragmentManager().beginTransaction().add(R.id.layout_container, mInfoFragment).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The fragment receives every request code, not only its own, so it has to ignore codes it
        // did not ask for.
        mInfoFragment.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
