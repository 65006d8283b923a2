/*
 * Paged, filterable list of events for one menu row. It keeps two lists: mEvents holds every page
 * loaded so far, and mShown, the list the adapter draws, is rebuilt from it by showEvents whenever
 * a page arrives or a department is picked. loadPage records the page before asking the presenter,
 * and showHandleList uses that record to clear mEvents when page 1 comes back. Department picking
 * walks a tree through the presenter: a pick that has children asks for the next level, and a leaf
 * sets the filter.
 */
package com.valremex.thirdparttest.event.view;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valremex.thirdparttest.R;
import com.valremex.thirdparttest.adapter.HistoryAdapter;
import com.valremex.thirdparttest.adapter.SelectAdapter;
import com.valremex.thirdparttest.base.AbsBaseActivity;
import com.valremex.thirdparttest.event.model.EventItem;
import com.valremex.thirdparttest.event.model.SelectItem;
import com.valremex.thirdparttest.event.presenter.HandleListContract;
import com.valremex.thirdparttest.event.presenter.HandleListPresenter;
import com.valremex.thirdparttest.event.widget.SelectVillageDialog;
import com.valremex.thirdparttest.utils.PreferHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The events of one menu row (3 to rectify, 4 rectified, 5 to review, 6 to re-check), a page more
 * each time the list is scrolled to its end, and shown again from the first page on each return.
 * The header picks a department whose events alone are shown; a row opens the event's detail.
 */
public class HandleListActivity extends AbsBaseActivity implements HandleListContract.View {
    private static final String TYPE_ID = "typeId";
    private static final String TITLE = "title";
    private static final int PAGE_SIZE = 10;

    private HandleListContract.Presenter mPresenter;
    /**
     * All events loaded so far across pages, unfiltered. The adapter is given mShown instead, so
     * filtering never loses loaded events.
     */
    private List<EventItem> mEvents = new ArrayList<>();
    private List<EventItem> mShown = new ArrayList<>();
    private HistoryAdapter mAdapter;
    private TextView mViewDepartment;
    private SelectVillageDialog mDepartmentDialog = new SelectVillageDialog();
    /**
     * Name of the chosen leaf department, or null for no filter. Nothing in this class clears it,
     * so it stays in force across reloads.
     */
    private String mDepartment;
    /**
     * Page most recently requested, not most recently received. showHandleList reads it to tell a
     * first page from a later one.
     */
    private int mPageIndex;
    /**
     * Starts false, and only a full page makes it true, so scrolling loads nothing until page 1
     * has come back full.
     */
    private boolean mHasMore;

    public static void start(Context context, int typeId, String title) {
        Intent starter = new Intent(context, HandleListActivity.class);
        starter.putExtra(TYPE_ID, typeId);
        starter.putExtra(TITLE, title);
        context.startActivity(starter);
    }

    @Override
    public void initTitle() {
        addTitle(getIntent().getStringExtra(TITLE), null);
    }

    @Override
    public void initContent() {
        addContent(R.layout.activity_handle_list);
        mViewDepartment = findViewById(R.id.text_view);
        mViewDepartment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the department walk with no parent id. Each pick that has children then
                // asks again with that item's id.
                mPresenter.getDepartments(null);
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recycler_view_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new HistoryAdapter(mShown);
        mAdapter.setOnItemClickListener(new HistoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(EventItem item) {
                EventInfoActivity.start(HandleListActivity.this, item.getEventId());
            }
        });
        recyclerView.setAdapter(mAdapter);
        onScrolledToEnd(recyclerView, new Runnable() {
            @Override
            public void run() {
                if (mHasMore) {
                    // Asks for the page after the last one requested, for example page 3 after
                    // page 2.
                    loadPage(mPageIndex + 1);
                }
            }
        });
        new HandleListPresenter(this, this);
        loadPage(1);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to this screen reloads from page 1. The old events are cleared when that
        // page's answer arrives, not here.
        loadPage(1);
    }

    private void loadPage(int pageIndex) {
        mPageIndex = pageIndex;
        // typeId is read as an int extra and sent as text, "0" when the extra is missing. The
        // month setting from PreferHelper is read again on every load.
        mPresenter.getHandleList(String.valueOf(getIntent().getIntExtra(TYPE_ID, 0)), String.valueOf(pageIndex),
                String.valueOf(PAGE_SIZE), new PreferHelper(this).getHistoryMonth());
    }

    @Override
    public void showHandleList(List<EventItem> list) {
        // A first page replaces everything loaded so far; a later page is appended after it.
        if (mPageIndex == 1) {
            mEvents.clear();
        }
        // A short page ends paging: 10 items leave more to load, 4 do not.
        mHasMore = list.size() == PAGE_SIZE;
        mEvents.addAll(list);
        showEvents();
    }

    private void showEvents() {
        // The filter is applied to all loaded pages each time, so a chosen department also hides
        // other events on pages loaded later. Names must match exactly.
        mShown.clear();
        for (EventItem event : mEvents) {
            if (mDepartment == null || mDepartment.equals(event.getEventDepartment())) {
                mShown.add(event);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showDepartments(List<SelectItem> items) {
        // One dialog instance is reused for every level; its items, title and listener are
        // replaced each time a level arrives.
        mDepartmentDialog.setSelectItems(items);
        mDepartmentDialog.setTitle("请选择考核区域");
        mDepartmentDialog.setItemClickListener(new SelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SelectItem item) {
                // Dismissed on every pick. A pick with children leads to showDepartments being
                // called again with the next level, which shows the dialog again.
                mDepartmentDialog.dismiss();
                // Only a leaf, with 0 children, becomes the filter, and its name, not its id, is
                // compared with each event's department.
                if (item.getChildren() == 0) {
                    mDepartment = item.getName();
                    mViewDepartment.setText(mDepartment);
                    showEvents();
                } else {
                    mPresenter.getDepartments(item.getId());
                }
            }
        });
        // show adds the dialog as a fragment, so it is called only while the dialog is not already
        // added.
        if (!mDepartmentDialog.isAdded()) {
            mDepartmentDialog.show(getSupportFragmentManager(), "department");
        }
    }

    @Override
    public void showError(String error) {
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setPresenter(HandleListContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
