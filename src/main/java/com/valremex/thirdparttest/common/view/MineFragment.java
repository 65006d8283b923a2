/*
 * Profile tab that shows the user name and project name supplied by MineContrast.Presenter, plus a
 * settings list from BaseConfig.getMineSettings. Taps are routed by item index to the messages,
 * password, feedback and about screens, to a confirmed logout, or to SignInOrOutActivity with type
 * "in" or "up". The presenter must be set through setPresenter before the view is created, because
 * initView asks it for the user info only if it is already present.
 */
package com.valremex.thirdparttest.common.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.valremex.thirdparttest.R;
import com.valremex.thirdparttest.adapter.SettingAdapter;
import com.valremex.thirdparttest.base.BaseConfig;
import com.valremex.thirdparttest.common.model.ProjectConfig;
import com.valremex.thirdparttest.common.model.SettingItem;
import com.valremex.thirdparttest.common.model.UserInfo;
import com.valremex.thirdparttest.common.presenter.MineContrast;

public class MineFragment extends Fragment implements MineContrast.View {

    private TextView mViewUserName;
    private TextView mViewUserId;
    private MineContrast.Presenter mPresenter;
    private Activity mActivity;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        initView(view);
        // Kept so that logout can still finish the host activity from the dialog callback.
        mActivity = getActivity();
        return view;
    }

    private void initView(View view) {
        mViewUserName = (TextView) view.findViewById(R.id.text_user_name);
        mViewUserId = (TextView) view.findViewById(R.id.text_user_id);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_mine_setting);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        SettingAdapter adapter = new SettingAdapter(BaseConfig.getMineSettings(getActivity()));
        recyclerView.setAdapter(adapter);

        adapter.setItemClickListener(new SettingAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SettingItem item) {
                // Indexes 0 to 4 form one chain, and 6 and 7 are tested separately; index 5 or any
                // other value does nothing.
                if(item.getIndex() == 0) {
                    startActivity(new Intent(getContext(), MessagesActivity.class));
                } else if(item.getIndex() == 1) {
                    startActivity(new Intent(getContext(), ResetPassActivity.class));
                } else if(item.getIndex() == 2) {
                    startActivity(new Intent(getContext(), FeedbackActivity.class));
                } else if(item.getIndex() == 3) {
                    startActivity(new Intent(getContext(), AboutUsActivity.class));
                } else if(item.getIndex() == 4) {
                    logout();
                }
                if(item.getIndex() == 6) {
                    Intent intent = new Intent(getContext(), SignInOrOutActivity.class);
                    // The type extra tells SignInOrOutActivity which of the two forms to open,
                    // "in" or "up".
                    intent.putExtra("type", "in");
                    startActivity(intent);
                }

                if(item.getIndex() == 7) {
                    Intent intent = new Intent(getContext(), SignInOrOutActivity.class);
                    intent.putExtra("type", "up");
                    startActivity(intent);
                }
            }
        });

        // Without a presenter at this point the name fields stay empty, since nothing else in this
        // fragment requests the user info.
        if(mPresenter != null) {
            mPresenter.getUserInfo();
        }
    }

    @Override
    public void showUserInfo(UserInfo info, ProjectConfig config) {
        // The project config's name goes into the second text view, and the user name is shown
        // after a label prefix.
        mViewUserId.setText(config.getName());
        mViewUserName.setText(String.format("用户名：%s", info.getUserName()));
    }

    @Override
    public void logoutSuccess() {
        // Opens login and finishes the host activity so the back button cannot return to the
        // signed-out tabs.
        startActivity(new Intent(getContext(), LoginActivity.class));
        mActivity.finish();
    }

    @Override
    public void showError(String error) {
        // Guards against a callback arriving after the fragment has been detached, when
        // getActivity returns null.
        if(getActivity() != null) {
            Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setPresenter(MineContrast.Presenter presenter) {
        mPresenter = presenter;
    }

    private void logout() {
        // Logout runs only after the positive button; the negative button just closes the dialog.
        new AlertDialog.Builder(mActivity)
                .setMessage("确定要退出当前账号吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPresenter.logout();
                    }
                })
                .setNegativeButton("取消", null)
                .create()
                .show();
    }
}
