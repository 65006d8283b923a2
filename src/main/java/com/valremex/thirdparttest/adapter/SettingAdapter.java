/*
 * Binds SettingItem rows, each a title over a subtitle, and hands the tapped row to the listener.
 * The binding code lives in the static SettingView so that SettingMapAdapter can reuse the same
 * holder and layout. The holder receives the listener as an argument instead of reading adapter
 * state. A null list counts as empty.
 */
package com.valremex.thirdparttest.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valremex.thirdparttest.R;
import com.valremex.thirdparttest.common.model.SettingItem;

import java.util.List;

/**
 * Lists setting rows, title and subtitle. Clicks hand back the row.
 */
public class SettingAdapter extends RecyclerView.Adapter<SettingAdapter.SettingView> {
    private List<SettingItem> mList;
    private OnItemClickListener mItemClickListener;

    public SettingAdapter(List<SettingItem> list) {
        mList = list;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public SettingView onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new SettingView(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_setting, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SettingView holder, int position) {
        // The listener is passed as it stands at bind time, so a listener set later reaches only
        // rows bound after that.
        holder.bind(mList.get(position), mItemClickListener);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Static, with no tie to an adapter instance, so other adapters can create and bind it.
     */
    static class SettingView extends RecyclerView.ViewHolder {
        private TextView mViewTitle;
        private TextView mViewSubtitle;

        SettingView(View itemView) {
            super(itemView);
            mViewTitle = itemView.findViewById(R.id.text_title);
            mViewSubtitle = itemView.findViewById(R.id.text_subtitle);
        }

        /**
         * Shows the item's current title and subtitle. The click listener is replaced on every
         * bind so a recycled row reports the item it now shows. A null listener makes clicks do
         * nothing.
         */
        void bind(final SettingItem item, final OnItemClickListener listener) {
            mViewTitle.setText(item.getTitle());
            mViewSubtitle.setText(item.getSubtitle());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(item);
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(SettingItem item);
    }
}
