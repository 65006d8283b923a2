/*
 * Binds a list of SelectItem entries to text rows and hands the tapped item to one listener. A row
 * whose item has children gets a trailing marker; otherwise the row shows the plain name. A null
 * list counts as empty.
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

/**
 * Lists SelectItem names; an item with children is marked so. Clicks hand back the item.
 */
public class SelectAdapter extends RecyclerView.Adapter<SelectAdapter.SelectView> {
    private List<SelectItem> mList;
    private OnItemClickListener mItemClickListener;

    public SelectAdapter(List<SelectItem> list) {
        mList = list;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public SelectView onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new SelectView(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_select_long, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SelectView holder, int position) {
        final SelectItem item = mList.get(position);
        // getChildren() is treated as a count: any value above zero turns a name such as "Area"
        // into "Area  >".
        holder.mTextView.setText(item.getChildren() > 0 ? String.format("%s  >", item.getName()) : item.getName());
        // A fresh listener is set on every bind, so a recycled row reports the item it now shows.
        // mItemClickListener is read at click time, so a listener set after binding is still used.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    class SelectView extends RecyclerView.ViewHolder {
        private TextView mTextView;

        SelectView(View itemView) {
            super(itemView);
            mTextView = itemView.findViewById(R.id.text_view);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(SelectItem item);
    }
}
