/*
 * Shows a paged list of messages. initContent builds the list and its adapter, creates
 * MessagesPresenter, which has to hand itself back through setPresenter, and then asks for page 1.
 * showMessages turns each MessageItem into a SettingItem and appends it to mMessages, the list the
 * adapter reads. While each page comes back full, mHasMore stays true, so the scroll-to-end
 * callback can request the next page.
 */
package com.valremex.thirdparttest.common.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.valremex.thirdparttest.R;
import com.valremex.thirdparttest.adapter.SettingAdapter;
import com.valremex.thirdparttest.base.AbsBaseActivity;
import com.valremex.thirdparttest.common.model.MessageItem;
import com.valremex.thirdparttest.common.model.SettingItem;
import com.valremex.thirdparttest.common.presenter.MessagesContrast;
import com.valremex.thirdparttest.common.presenter.MessagesPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * System notices; the next page loads when the list is scrolled to its end.
 */
public class MessagesActivity extends AbsBaseActivity implements MessagesContrast.View {
    private static final int PAGE_SIZE = 10;

    private MessagesContrast.Presenter mPresenter;
    private List<SettingItem> mMessages = new ArrayList<>();
    private SettingAdapter mAdapter;
    /**
     * One-based number of the page last requested. The end-of-list callback increments it before
     * the call, so the second request asks for page 2.
     */
    private int mPageNumber = 1;
    private boolean mHasMore = true;

    @Override
    public void initTitle() {
        addTitle("消息通知", null);
    }

    @Override
    public void initContent() {
        addContent(R.layout.fragment_list);
        RecyclerView recyclerView = findViewById(R.id.recycler_view_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SettingAdapter(mMessages);
        recyclerView.setAdapter(mAdapter);
        onScrolledToEnd(recyclerView, new Runnable() {
            @Override
            public void run() {
                if (mHasMore) {
                    // Requests are made only while the last page was full, so a short page stops
                    // any further loading.
                    mPresenter.getMessages(++mPageNumber, PAGE_SIZE);
                }
            }
        });
        // mPresenter is set only through setPresenter, so this constructor has to call it before
        // the next line can use mPresenter.
        new MessagesPresenter(this, this);
        mPresenter.getMessages(mPageNumber, PAGE_SIZE);
    }

    @Override
    public void showMessages(List<MessageItem> messages) {
        // A page shorter than PAGE_SIZE marks the end: 10 items keep paging on, 7 stop it. An
        // exact multiple of 10 leaves mHasMore true, so one more page is asked for after the last
        // full one.
        mHasMore = messages.size() == PAGE_SIZE;
        for (MessageItem message : messages) {
            // The running list size is the first constructor argument, so the numbers continue
            // across pages: 0 to 9 for page 1, 10 to 19 for page 2. Content and time are joined by
            // a newline into the second text.
            mMessages.add(new SettingItem(mMessages.size(), message.getTitle(),
                    String.format("%s\n%s", message.getContent(), message.getTime())));
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String error) {
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setPresenter(MessagesContrast.Presenter presenter) {
        mPresenter = presenter;
    }
}
