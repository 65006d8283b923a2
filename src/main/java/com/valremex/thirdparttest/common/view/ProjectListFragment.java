/*
 * Shows the available project configurations in a vertical list and lets the user mark one as the
 * current project. initView builds the adapter around mProjectConfigs, then asks the presenter for
 * the list. The presenter hands results back through showProjects, which appends to that same
 * list. A tap marks the row as selected, clears the previous one and saves the chosen config
 * through PreferHelper. setPresenter has to be called before the view is created, because initView
 * calls the presenter directly.
 */
package com.valremex.thirdparttest.common.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.valremex.thirdparttest.R;
import com.valremex.thirdparttest.adapter.ProjectListAdapter;
import com.valremex.thirdparttest.common.model.ProjectConfig;
import com.valremex.thirdparttest.common.presenter.ProjectListContrast;
import com.valremex.thirdparttest.utils.PreferHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目列表页面
 */
public class ProjectListFragment extends Fragment implements ProjectListContrast.View {
    private ProjectListAdapter mProjectListAdapter;
    private ProjectListContrast.Presenter mPresenter;
    private List<ProjectConfig> mProjectConfigs;
    private PreferHelper mPreferHelper;
    /**
     * Index of the row currently marked selected, or -1 while nothing has been picked in this
     * view.
     */
    private int mLastSelected = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        // With no context attached the helper is not created, and the click handler later depends
        // on it to save a selection.
        if (context == null) {
            return;
        }
        mPreferHelper = new PreferHelper(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_project_list, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        RecyclerView mProjectRecyclerView = view.findViewById(R.id.recycler_view_project_list);
        mProjectRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter keeps a reference to this list, so rows appended by showProjects appear once
        // the adapter is notified.
        mProjectConfigs = new ArrayList<>();
        mProjectListAdapter = new ProjectListAdapter(mProjectConfigs);
        mProjectRecyclerView.setAdapter(mProjectListAdapter);

        mProjectListAdapter.setOnItemClickListener(new ProjectListAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                // Tapping the row that is already selected does nothing, so it is not saved a
                // second time.
                if (position == mLastSelected) {
                    return;
                }
                // Example: with row 2 selected, tapping row 5 marks and saves row 5, clears row 2
                // and sets mLastSelected to 5.
                mProjectConfigs.get(position).setSelected(true);
                ProjectConfig config = mProjectConfigs.get(position);
                mPreferHelper.saveProjectConfig(config);
                if (mLastSelected >= 0) {
                    mProjectConfigs.get(mLastSelected).setSelected(false);
                }
                mLastSelected = position;
                // Two rows change state, so the whole list is redrawn rather than a single item.
                mProjectListAdapter.notifyDataSetChanged();
            }
        });

        mPresenter.getProjectList();
    }


    @Override
    public void showError(String error) {
        if (getActivity() != null) {
            Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setPresenter(ProjectListContrast.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void showProjects(List<ProjectConfig> configs) {
        // Example: with 3 rows shown and 4 new configs, the adapter is told about 4 insertions
        // starting at position 3.
        int start = mProjectConfigs.size();
        mProjectConfigs.addAll(configs);
        mProjectListAdapter.notifyItemRangeInserted(start,configs.size());
    }
}
