/*
 * Draws a title bar from its arguments and forwards button taps. newInstance stores the title and
 * both flags in the arguments bundle, and onCreateView reads them back. Both buttons call the
 * listener, which is read at click time and can be set before or after the view exists.
 */
package com.valremex.thirdparttest.utils;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valremex.thirdparttest.R;

/**
 * Title bar with an optional back and confirm button.
 */
public class TitleFragment extends Fragment {
    private static final String ARG_TITLE = "title";
    private static final String ARG_SHOW_BACK = "showBack";
    private static final String ARG_SHOW_CONFIRM = "showConfirm";

    /**
     * Not part of the arguments, so a fragment the system recreates has no listener until one is
     * set again.
     */
    private OnItemClickListener mItemClickListener;

    /**
     * The arguments bundle is kept when the system recreates the fragment, so the title and flags
     * survive.
     */
    public static TitleFragment newInstance(String title, boolean showBack, boolean showConfirm) {
        TitleFragment fragment = new TitleFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putBoolean(ARG_SHOW_BACK, showBack);
        args.putBoolean(ARG_SHOW_CONFIRM, showConfirm);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_title, container, false);
        // Only newInstance sets the arguments, so the fragment must be made through it.
        Bundle args = getArguments();
        ((TextView) view.findViewById(R.id.text_title)).setText(args.getString(ARG_TITLE));
        View back = view.findViewById(R.id.btn_back);
        // INVISIBLE keeps the button's space in the layout, so the title doesn't shift when it is
        // hidden.
        back.setVisibility(args.getBoolean(ARG_SHOW_BACK) ? View.VISIBLE : View.INVISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, the tap is ignored.
                if (mItemClickListener != null) {
                    mItemClickListener.onBack();
                }
            }
        });
        View confirm = view.findViewById(R.id.btn_confirm);
        // Set the same way as the back button: hidden, it still takes its space.
        confirm.setVisibility(args.getBoolean(ARG_SHOW_CONFIRM) ? View.VISIBLE : View.INVISIBLE);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onConfirm();
                }
            }
        });
        return view;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    /**
     * onBack comes from the back button and onConfirm from the confirm button, one call per tap.
     */
    public interface OnItemClickListener {
        void onBack();

        void onConfirm();
    }
}
