/*
 * Fills the base screen with a back-only title and one text view that shows the app name and the
 * website on separate lines.
 */
package com.valremex.thirdparttest.common.view;

import android.widget.TextView;

import com.valremex.thirdparttest.R;
import com.valremex.thirdparttest.base.AbsBaseActivity;
import com.valremex.thirdparttest.base.BaseConfig;

/**
 * About the app: its name and the company's website.
 */
public class AboutUsActivity extends AbsBaseActivity {

    @Override
    public void initTitle() {
        // A null confirm action makes the title show no confirm button.
        addTitle("关于我们", null);
    }

    @Override
    public void initContent() {
        addContent(R.layout.activity_text);
        TextView textView = findViewById(R.id.text_view);
        textView.setText(String.format("%s\n%s", getString(R.string.app_name), BaseConfig.WEBSITE));
    }
}
