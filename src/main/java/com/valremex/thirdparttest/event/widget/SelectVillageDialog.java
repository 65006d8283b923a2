/*
 * Lists items for one tap. Items, title and listener are set first, then onCreateView builds an
 * adapter over the list and forwards each tap. The dialog never dismisses itself on a tap; the
 * listener decides.
 */
package com.valremex.thirdparttest.event.widget;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valremex.thirdparttest.R;
import com.valremex.thirdparttest.adapter.SelectAdapter;
import com.valremex.thirdparttest.event.model.SelectItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog listing SelectItems under a title; a tap goes to the item click listener.
 */
public class SelectVillageDialog extends DialogFragment {
    private List<SelectItem> mSelectItems = new ArrayList<>();
    private String mTitle = "请选择";
    private SelectAdapter.OnItemClickListener mItemClickListener;

    public void setSelectItems(List<SelectItem> selectItems) {
        // Keeps the caller's list object, so changes made to it before the view is built still
        // show.
        mSelectItems = selectItems;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setItemClickListener(SelectAdapter.OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_select, container, false);
        ((TextView) view.findViewById(R.id.text_title)).setText(mTitle);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets the list held at view creation; a later setSelectItems doesn't reach
        // it.
        SelectAdapter adapter = new SelectAdapter(mSelectItems);
        adapter.setItemClickListener(new SelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SelectItem item) {
                // The field is read at tap time, so a listener set after the view exists still
                // gets taps; with none, taps do nothing.
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(item);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        return view;
    }
}
