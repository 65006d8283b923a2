/*
 * Builds a two-field form under a title whose confirm button runs feedback(). The
 * FeedBackPresenter created in initContent sets mPresenter through setPresenter. Empty content
 * stops at a toast. Otherwise both fields go to the presenter with no picture, and on success a
 * toast is shown and the screen closes.
 */
package com.valremex.thirdparttest.common.view;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.valremex.thirdparttest.R;
import com.valremex.thirdparttest.base.AbsBaseActivity;
import com.valremex.thirdparttest.common.presenter.FeedBackContrast;
import com.valremex.thirdparttest.common.presenter.FeedBackPresenter;

/**
 * Feedback: the content and a phone number; the title's confirm sends them.
 */
public class FeedbackActivity extends AbsBaseActivity implements FeedBackContrast.View {
    private FeedBackContrast.Presenter mPresenter;
    private EditText mInputContent;
    private EditText mInputPhone;

    @Override
    public void initTitle() {
        addTitle("意见反馈", new Runnable() {
            @Override
            public void run() {
                feedback();
            }
        });
    }

    @Override
    public void initContent() {
        addContent(R.layout.fragment_form);
        mInputContent = findViewById(R.id.edit_first);
        mInputContent.setHint("请输入反馈内容");
        mInputPhone = findViewById(R.id.edit_second);
        mInputPhone.setHint("联系电话");
        // Must come after the fields are looked up. The presenter's constructor calls
        // setPresenter, which fills mPresenter before the title's confirm button can be used.
        new FeedBackPresenter(this, this);
    }

    @Override
    public void feedback() {
        String content = mInputContent.getText().toString();
        if (TextUtils.isEmpty(content)) {
            showError("反馈内容不能为空");
            return;
        }
        // The phone number may be empty, and the empty string means no picture.
        mPresenter.feedback(content, mInputPhone.getText().toString(), "");
    }

    @Override
    public void feedbackSuccess() {
        // showError is a plain toast, so it also serves to show the success message.
        showError("反馈成功");
        finish();
    }

    @Override
    public void showError(String error) {
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setPresenter(FeedBackContrast.Presenter presenter) {
        mPresenter = presenter;
    }
}
