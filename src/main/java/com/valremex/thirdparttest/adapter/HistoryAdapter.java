/*
 * Shows a list of EventItem records in a RecyclerView, one row per event with a colored status
 * badge, the report time, location, description and, when Utils.isHaiTangNew allows it, an event
 * code. onCreateViewHolder inflates each row and stores the parent's Context in mContext, which
 * bindEvent later needs for colors and the Utils check, so binding relies on a holder having been
 * created first. onBindViewHolder passes each non-null item to EventView.bindEvent, and clicks go
 * to an optional OnItemClickListener.
 */
package com.valremex.thirdparttest.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valremex.thirdparttest.R;
import com.valremex.thirdparttest.event.model.EventItem;
import com.valremex.thirdparttest.utils.Utils;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter {
    private List<EventItem> mList;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;

    public HistoryAdapter(List<EventItem> list) {
        mList = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The Context is captured here rather than in the constructor because only the parent view
        // supplies one; EventView.bindEvent reads it for ContextCompat.getColor and
        // Utils.isHaiTangNew.
        mContext = viewGroup.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_event_history, viewGroup
                , false);
        return new EventView(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // Positions past the end of the list are skipped, leaving the holder showing whatever it
        // held before; null entries are skipped the same way below.
        if (i >= mList.size()) {
            return;
        }
        EventItem eventItem = mList.get(i);
        if (eventItem != null && viewHolder instanceof EventView) {
            EventView eventView = (EventView) viewHolder;
            eventView.bindEvent(eventItem);
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    private class EventView extends RecyclerView.ViewHolder {
        private TextView mViewReportTime;
        private TextView mViewReportLocation;
        private TextView mViewReportDescribe;
        private TextView mViewStatus;
        private TextView mTextReportNumber;

        EventView(View itemView) {
            super(itemView);
            mViewReportTime = itemView.findViewById(R.id.text_report_time);
            mViewReportLocation = itemView.findViewById(R.id.text_report_location);
            mViewReportDescribe = itemView.findViewById(R.id.text_report_describe);
            mTextReportNumber = itemView.findViewById(R.id.text_report_number);
            mViewStatus = itemView.findViewById(R.id.text_status);
        }

        void bindEvent(final EventItem eventItem) {
            String string;
            // Maps the status string to a badge label; codes "2", "3", "-3" and "-6" carry a line
            // break so the label wraps onto two lines, and any other code, such as "5", falls to
            // the default label. A null status makes this switch throw a NullPointerException.
            switch (eventItem.getEventStatus()) {
                case "0":
                    string = "新上报";
                    break;
                case "1":
                    string = "待整改";
                    break;
                case "2":
                    string = "申请\n延期";
                    break;
                case "3":
                    string = "延期\n处理";
                    break;
                case "4":
                    string = "已整改";
                    break;
                case "6":
                    string = "已结案";
                    break;
                case "-3":
                    string = "不允许\n延期";
                    break;
                case "-6":
                    string = "重新\n整改";
                    break;
                default:
                    string = "未分类";
                    break;
            }
            mViewStatus.setText(string);
            // The color follows the numeric sign, not the switch: "4" is green, "0" and "-6" are
            // red, and an unmapped "5" still comes out green. A status that is not an integer
            // string throws NumberFormatException here.
            if (Integer.valueOf(eventItem.getEventStatus()) > 0) {
                mViewStatus.setTextColor(ContextCompat.getColor(mContext, R.color.colorGreen));
                mViewStatus.setBackgroundResource(R.drawable.bg_green_round_line_24dp);
            } else {
                mViewStatus.setTextColor(ContextCompat.getColor(mContext, R.color.colorRed));
                mViewStatus.setBackgroundResource(R.drawable.bg_red_round_line_24dp);
            }
            mViewReportTime.setText(String.format("上报时间:%s", eventItem.getReportTime()));
            mViewReportLocation.setText(String.format("所在位置:%s", eventItem.getEventPosition
                    ()));
            mViewReportDescribe.setText(String.format("事件描述:%s", eventItem
                    .getEventDescribe()));
            // The event code line is filled only when Utils.isHaiTangNew(mContext) is true;
            // otherwise that view is set to GONE.
            if (Utils.isHaiTangNew(mContext)) {
                mTextReportNumber.setText(String.format("事件编号:%s", eventItem
                        .getEventCode()));
            } else {
                mTextReportNumber.setVisibility(View.GONE);
            }
            // The click handler is attached only if a listener is set at bind time; the field is
            // read again when the click happens, so a later replacement listener is what rows
            // already wired will call.
            if (mOnItemClickListener == null) {
                return;
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(eventItem);
                }
            });
        }
    }

    /**
     * Receives the bound EventItem itself, not its position.
     */
    public interface OnItemClickListener {
        void onItemClick(EventItem item);
    }
}
