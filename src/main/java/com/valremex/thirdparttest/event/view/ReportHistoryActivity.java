/*
 * Paged list of the user's own reports. ReportHistoryPresenter keeps the page counter, so this
 * activity only appends each page to mHistory, the list the adapter draws. It also keeps mHasMore,
 * so the scroll-to-end callback stops asking once a short page has come back. initContent creates
 * the presenter, which hands itself back through setPresenter, and then asks for the first page.
 */
package com.valremex.thirdparttest.event.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.valremex.thirdparttest.R;
import com.valremex.thirdparttest.adapter.HistoryAdapter;
import com.valremex.thirdparttest.base.AbsBaseActivity;
import com.valremex.thirdparttest.event.model.EventItem;
import com.valremex.thirdparttest.event.presenter.ReportHistoryContract;
import com.valremex.thirdparttest.event.presenter.ReportHistoryPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 上报历史: the user's own events, a page more each time the list is scrolled to its end; a row
 * opens the event's detail.
 */
public class ReportHistoryActivity extends AbsBaseActivity implements ReportHistoryContract.View {
    private ReportHistoryContract.Presenter mPresenter;
    private List<EventItem> mHistory = new ArrayList<>();
    private HistoryAdapter mAdapter;
    /**
     * Starts true. After each page it follows that page's size.
     */
    private boolean mHasMore = true;

    @Override
    public void initTitle() {
        addTitle("上报历史", null);
    }

    @Override
    public void initContent() {
        addContent(R.layout.fragment_list);
        RecyclerView recyclerView = findViewById(R.id.recycler_view_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new HistoryAdapter(mHistory);
        mAdapter.setOnItemClickListener(new HistoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(EventItem item) {
                EventInfoActivity.start(ReportHistoryActivity.this, item.getEventId());
            }
        });
        recyclerView.setAdapter(mAdapter);
        onScrolledToEnd(recyclerView, new Runnable() {
            @Override
            public void run() {
                if (mHasMore) {
                    // Every call advances the presenter's page counter, so calls are made only
                    // while more pages may follow.
                    mPresenter.getHistory();
                }
            }
        });
        new ReportHistoryPresenter(this, this);
        // The presenter's counter starts at 0, and this first call moves it to page 1.
        mPresenter.getHistory();
    }

    @Override
    public void showHistory(List<EventItem> history) {
        // Uses the presenter's PAGE_SIZE so both sides agree on what a full page is: 10 items mean
        // more may follow, 3 end the list.
        mHasMore = history.size() == ReportHistoryPresenter.PAGE_SIZE;
        // Only appends. Nothing here clears the list, so each page is added after the ones before
        // it.
        mHistory.addAll(history);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String error) {
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setPresenter(ReportHistoryContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
