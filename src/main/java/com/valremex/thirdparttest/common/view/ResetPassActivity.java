/*
 * Password-change screen built from a shared two-field form layout. Input is checked locally
 * before ResetPassPresenter is asked to make the change. On resetSuccess a toast is shown and the
 * screen closes.
 */
package com.valremex.thirdparttest.common.view;

import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.valremex.thirdparttest.R;
import com.valremex.thirdparttest.base.AbsBaseActivity;
import com.valremex.thirdparttest.common.presenter.ResetPassContrast;
import com.valremex.thirdparttest.common.presenter.ResetPassPresenter;

/**
 * Changes the password: the old one and the new one; the title's confirm sends them.
 */
public class ResetPassActivity extends AbsBaseActivity implements ResetPassContrast.View {
    private ResetPassContrast.Presenter mPresenter;
    private EditText mInputOld;
    private EditText mInputNew;

    @Override
    public void initTitle() {
        addTitle("修改密码", new Runnable() {
            @Override
            public void run() {
                submit();
            }
        });
    }

    @Override
    public void initContent() {
        addContent(R.layout.fragment_form);
        mInputOld = findViewById(R.id.edit_first);
        mInputOld.setHint("原密码");
        mInputNew = findViewById(R.id.edit_second);
        mInputNew.setHint("新密码");
        // The password variation takes effect only together with the text class, so both flags are
        // combined; this masks what is typed in both fields.
        mInputOld.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mInputNew.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // The presenter hands itself back through setPresenter. submit depends on this, because
        // mPresenter is not set anywhere else.
        new ResetPassPresenter(this, this);
    }

    /**
     * The old field is checked first, so with both fields empty only the old-password message
     * shows. Nothing is sent until both fields are non-empty. Values are sent untrimmed, so a
     * password made only of spaces passes.
     */
    private void submit() {
        String oldPass = mInputOld.getText().toString();
        if (TextUtils.isEmpty(oldPass)) {
            showError("原密码不能为空");
            return;
        }
        String newPass = mInputNew.getText().toString();
        if (TextUtils.isEmpty(newPass)) {
            showError("新密码不能为空");
            return;
        }
        mPresenter.resetPassword(oldPass, newPass);
    }

    @Override
    public void resetSuccess() {
        // showError is only a toast helper, reused here to show the success message before the
        // screen closes.
        showError("修改成功");
        finish();
    }

    @Override
    public void showError(String error) {
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setPresenter(ResetPassContrast.Presenter presenter) {
        mPresenter = presenter;
    }
}
