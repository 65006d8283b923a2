/*
 * Shows a map of SettingItem rows through SettingAdapter's holder and layout, with positions
 * following the map's value iteration order. Each bind copies the values into a list and picks one
 * by position, so edits to items in the map show once the row is rebound. A null map counts as
 * empty.
 */
package com.valremex.thirdparttest.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.valremex.thirdparttest.R;
import com.valremex.thirdparttest.common.model.SettingItem;

import java.util.ArrayList;
import java.util.Map;

/**
 * Lists the rows of a setting map in its order, read anew on each bind so that changed rows show.
 */
public class SettingMapAdapter extends RecyclerView.Adapter<SettingAdapter.SettingView> {
    private Map<String, SettingItem> mMap;
    private OnItemClickListener mItemClickListener;

    public SettingMapAdapter(Map<String, SettingItem> map) {
        mMap = map;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public SettingAdapter.SettingView onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new SettingAdapter.SettingView(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_setting, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SettingAdapter.SettingView holder, int position) {
        // The wrapper reads mItemClickListener at click time, so a listener set after binding is
        // still used. Copying the values costs one pass over the map for each bound row.
        holder.bind(new ArrayList<>(mMap.values()).get(position), new SettingAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SettingItem item) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mMap == null ? 0 : mMap.size();
    }

    public interface OnItemClickListener {
        void onItemClick(SettingItem item);
    }
}
