/*
 * Fills a one-level or two-level choice list and returns what was tapped. initContent wires the
 * list and starts the first fetch, and the presenter answers through showLongOptions with a level
 * and its rows. Each tap goes to select, which records the row and then either fetches the next
 * level or finishes with the result. mOptions is shared with the adapter, and mLevel tells select
 * which level is on screen.
 */
package com.valremex.thirdparttest.event.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.Toast;

import com.valremex.thirdparttest.R;
import com.valremex.thirdparttest.adapter.SelectAdapter;
import com.valremex.thirdparttest.base.AbsBaseActivity;
import com.valremex.thirdparttest.common.model.SettingItem;
import com.valremex.thirdparttest.event.model.SelectItem;
import com.valremex.thirdparttest.event.presenter.SelectOptionsContrast;
import com.valremex.thirdparttest.event.presenter.SelectOptionsPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a check type and then one of its contents. Given a "parentId" (the chosen check standard),
 * it picks a content of that standard alone. The choices go back in the bundle "args" as the
 * ArrayList<SettingItem> "selected", titled by their rows.
 */
public class SelectOptionsActivity extends AbsBaseActivity implements SelectOptionsContrast.View {
    private SelectOptionsContrast.Presenter mPresenter;
    /**
     * The adapter holds this same list, so it is only ever cleared and refilled and never
     * replaced.
     */
    private List<SelectItem> mOptions = new ArrayList<>();
    private SelectAdapter mAdapter;
    /**
     * The level of the rows now shown, as passed to showLongOptions; select compares it with
     * SelectOptionsPresenter.TYPE.
     */
    private String mLevel;
    /**
     * The choices in tap order; each item's first constructor argument is its index here.
     */
    private ArrayList<SettingItem> mSelected = new ArrayList<>();

    @Override
    public void initTitle() {
        addTitle("请选择", null);
    }

    @Override
    public void initContent() {
        addContent(R.layout.fragment_list);
        RecyclerView recyclerView = findViewById(R.id.recycler_view_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SelectAdapter(mOptions);
        mAdapter.setItemClickListener(new SelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SelectItem item) {
                select(item);
            }
        });
        recyclerView.setAdapter(mAdapter);
        // Only setPresenter assigns mPresenter, so this constructor has to hand the presenter back
        // through it before the fetch below runs.
        new SelectOptionsPresenter(this, this);
        String parentId = getIntent().getStringExtra("parentId");
        if (TextUtils.isEmpty(parentId)) {
            mPresenter.getCheckType();
        } else {
            mPresenter.getCheckContent(parentId);
        }
    }

    private void select(SelectItem item) {
        // With no parentId, the type becomes item 0 and the content becomes item 1; with a
        // parentId, the content alone is item 0.
        SettingItem settingItem = new SettingItem(mSelected.size(), mLevel, item.getName());
        settingItem.setId(item.getId());
        mSelected.add(settingItem);
        // A type level fetches that type's contents and keeps the screen open. Any other level
        // ends the choice.
        if (SelectOptionsPresenter.TYPE.equals(mLevel)) {
            mPresenter.getCheckContent(item.getId());
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("selected", mSelected);
        setResult(RESULT_OK, new Intent().putExtra("args", bundle));
        finish();
    }

    @Override
    public void showLongOptions(String type, List<SelectItem> options) {
        // Set before the rows change, so a tap always sees the level of the rows it came from.
        mLevel = type;
        mOptions.clear();
        mOptions.addAll(options);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String error) {
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setPresenter(SelectOptionsContrast.Presenter presenter) {
        mPresenter = presenter;
    }
}
