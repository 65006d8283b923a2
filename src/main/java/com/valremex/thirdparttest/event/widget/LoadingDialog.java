/*
 * Shows a fixed message while work runs. setContent must come before the view is made, because the
 * text is read only once in onCreateView.
 */
package com.valremex.thirdparttest.event.widget;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valremex.thirdparttest.R;

/**
 * A progress dialog showing one line of text; it can't be cancelled by the user.
 */
public class LoadingDialog extends DialogFragment {
    private String mContent;

    public void setContent(String content) {
        mContent = content;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Back presses and outside touches no longer dismiss it, so the code that showed it must
        // dismiss it.
        setCancelable(false);
        View view = inflater.inflate(R.layout.dialog_loading, container, false);
        ((TextView) view.findViewById(R.id.text_view)).setText(mContent);
        return view;
    }
}
