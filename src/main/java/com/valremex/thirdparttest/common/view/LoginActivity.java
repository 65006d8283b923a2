/*
 * Login screen that checks the account and password fields locally and requires a stored project
 * config before passing the login to LoginPresenter. The settings icon opens ProjectListActivity
 * to choose that config. Each onResume asks the presenter to check local data again, so returning
 * from that screen refreshes the state. A successful login opens MainActivity with the user's type
 * and closes this screen.
 */
package com.valremex.thirdparttest.common.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valremex.thirdparttest.R;
import com.valremex.thirdparttest.common.model.ProjectConfig;
import com.valremex.thirdparttest.common.model.UserInfo;
import com.valremex.thirdparttest.common.presenter.LoginContrast;
import com.valremex.thirdparttest.common.presenter.LoginPresenter;
import com.valremex.thirdparttest.utils.PreferHelper;

public class LoginActivity extends AppCompatActivity implements LoginContrast.View, View.OnClickListener {

    private LoginContrast.Presenter mPresenter;
    private TextView mTextView;
    private EditText mEditAccount;
    private EditText mEditPassword;
    private PreferHelper mPreferHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    private void initView() {
        // The presenter is created with this activity as both view and context; setPresenter may
        // also replace it.
        mPresenter = new LoginPresenter(this, this);
        mPreferHelper = new PreferHelper(this);
        mTextView = (TextView) findViewById(R.id.text_title);
        mEditAccount = (EditText) findViewById(R.id.login_userName);
        mEditPassword = (EditText) findViewById(R.id.login_userPassword);
        ImageView mImageView = (ImageView) findViewById(R.id.image_setting);
        mImageView.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary));
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, ProjectListActivity.class));
            }
        });
        Button mButtonConfirm = (Button) findViewById(R.id.login_confirm);
        mButtonConfirm.setOnClickListener(this);
    }

    @Override
    public void loginSuccess(UserInfo userInfo) {
        // finish removes the login screen so the back button does not return to it.
        MainActivity.start(this, userInfo.getUserType());
        finish();
    }

    @Override
    public void showTitle(String title) {
        mTextView.setText(title);
    }

    @Override
    public void showError(String error) {
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setPresenter(LoginContrast.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onClick(View v) {
        // Checks run in order and stop at the first failure: empty account, then empty password,
        // then no saved project config.
        String userId = mEditAccount.getText().toString();
        if(TextUtils.isEmpty(userId)) {
            showError("账号不能为空");
            return;
        }
        String userPass = mEditPassword.getText().toString();
        if(TextUtils.isEmpty(userPass)) {
            showError("密码不能为空");
            return;
        }
        ProjectConfig config = mPreferHelper.getProjectConfig();
        if(config == null) {
            showError("请先选择项目配置信息");
            return;
        }
       if(mPresenter != null) {
            mPresenter.login(userId, userPass);
       }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, not only on the first start.
        initData();
    }

    private void initData() {
        if(mPresenter != null) {
            mPresenter.checkLocalData();
        }
    }
}
