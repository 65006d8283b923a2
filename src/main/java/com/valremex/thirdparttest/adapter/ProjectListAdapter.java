/*
 * Lists ProjectConfig entries as rows of a name plus a marker image that is shown only for the
 * selected entry. onBindViewHolder hands each non-null entry and its position to
 * ProjectView.bindProjectView, which fills the row and, when a listener is set, reports clicks by
 * position through OnItemClickListener.OnItemClick.
 */
package com.valremex.thirdparttest.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valremex.thirdparttest.R;
import com.valremex.thirdparttest.common.model.ProjectConfig;

import java.util.List;

public class ProjectListAdapter extends RecyclerView.Adapter {
    private List<ProjectConfig> mList;
    private OnItemClickListener mOnItemClickListener;

    public ProjectListAdapter(List<ProjectConfig> list) {
        mList = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout
                .adapter_project_list, viewGroup, false);
        return new ProjectView(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // There is no range check here, so a position past the list end throws
        // IndexOutOfBoundsException; a null mList is not reached because getItemCount then returns
        // 0.
        ProjectConfig projectConfig = mList.get(i);
        if (projectConfig != null && viewHolder instanceof ProjectView) {
            ProjectView projectView = (ProjectView) viewHolder;
            projectView.bindProjectView(projectConfig, i);
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    private class ProjectView extends RecyclerView.ViewHolder {
        TextView mTextView;
        ImageView mImageView;

        ProjectView(View itemView) {
            super(itemView);
            mTextView = itemView.findViewById(R.id.text_view);
            mImageView = itemView.findViewById(R.id.image_view);
        }

        private void bindProjectView(ProjectConfig projectConfig, final int position) {
            mTextView.setText(projectConfig.getName());
            // GONE rather than INVISIBLE, so an unselected row keeps no space for the marker.
            mImageView.setVisibility(projectConfig.isSelected() ? View.VISIBLE : View.GONE);
            if (mOnItemClickListener == null) {
                return;
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured when the row was bound, not the holder's
                    // current adapter position, so it can differ from the item's place if the list
                    // changes without the row being rebound.
                    mOnItemClickListener.OnItemClick(position);
                }
            });
        }
    }

    public interface OnItemClickListener {
        void OnItemClick(int position);
    }
}
