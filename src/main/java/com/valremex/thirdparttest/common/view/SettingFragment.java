/*
 * Edits the server host name and port for the client. submit reads both fields, validates them,
 * and passes them to the presenter, which reports back through onSuccess or showError. On success
 * a toast is shown and the hosting Activity is closed. The form fields are only bound in
 * onCreateView, so submit needs the view to exist first.
 */
package com.valremex.thirdparttest.common.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.valremex.thirdparttest.R;
import com.valremex.thirdparttest.common.presenter.SettingContrast;

/**
 * 设置页面
 */
public class SettingFragment extends Fragment implements SettingContrast.View {
    private EditText mEditHostname;
    private EditText mEditPort;
    private SettingContrast.Presenter mPresenter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mEditHostname = view.findViewById(R.id.edit_hostname);
        mEditPort = view.findViewById(R.id.edit_port);
    }

    /**
     * Checks run in order: empty host, then a port that is empty, not a number or below 1024, then
     * a missing presenter. The first failure shows a toast and stops. A port of 1024 passes.
     */
    @Override
    public void submit() {
        String hostname = mEditHostname.getText().toString();
        if (TextUtils.isEmpty(hostname)) {
            showError("域名不能为空");
            return;
        }
        String port = mEditPort.getText().toString();
        // The 1 to 9 digit pattern keeps Integer.valueOf below 1,000,000,000, so it cannot
        // overflow. Under this check "80" is rejected, "8080" passes, and "08080" passes as 8080.
        if (TextUtils.isEmpty(port) || !port.matches("\\d{1,9}") || Integer.valueOf(port) < 1024) {
            showError("端口号不正确");
            return;
        }
        if (mPresenter == null) {
            showError("客户端错误");
            return;
        }
        // The port goes on as the typed string, so a leading zero such as "08080" is passed
        // through unchanged.
        mPresenter.setProjectConfig(hostname, port);
    }

    @Override
    public void onSuccess() {
        // Reuses the toast helper for the success message before closing the page.
        showError("设置成功");
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void showError(String error) {
        // The toast is skipped once the fragment is detached, which can happen if a presenter
        // callback arrives after the screen has closed.
        if (getActivity() != null) {
            Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setPresenter(SettingContrast.Presenter presenter) {
        this.mPresenter = presenter;
    }
}
