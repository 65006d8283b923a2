/*
 * Shows a list of SelectItem entries as single text rows using the adapter_select_long layout, and
 * passes the tapped SelectItem to an optional OnItemClickListener. onBindViewHolder forwards each
 * non-null item to ExtraView.bindExtra, which sets the name and wires the click.
 */
package com.valremex.thirdparttest.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valremex.thirdparttest.R;
import com.valremex.thirdparttest.event.model.SelectItem;

import java.util.List;

public class SelectExtraAdapter extends RecyclerView.Adapter {
    private List<SelectItem> mList;
    private OnItemClickListener mOnItemClickListener;

    public SelectExtraAdapter(List<SelectItem> list) {
        mList = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_select_long,
                viewGroup, false);
        return new ExtraView(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // There is no bounds check: a position outside the list throws IndexOutOfBoundsException,
        // while a null entry is simply left unbound.
        SelectItem selectItem = mList.get(i);
        if (selectItem != null && viewHolder instanceof ExtraView) {
            ExtraView extraView = (ExtraView) viewHolder;
            extraView.bindExtra(selectItem);
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    private class ExtraView extends RecyclerView.ViewHolder {
        private TextView mTextView;

        ExtraView(View itemView) {
            super(itemView);
            mTextView = itemView.findViewById(R.id.text_view);
        }

        void bindExtra(final SelectItem item) {
            mTextView.setText(item.getName());
            // With no listener at bind time the row gets no click handler; rows bound while a
            // listener was set read the field again on each click.
            if (mOnItemClickListener == null)return;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(item);
                }
            });
        }
    }
    /**
     * Gets the SelectItem object itself rather than a position.
     */
    public interface OnItemClickListener{
        void onItemClick(SelectItem item);
    }
}
