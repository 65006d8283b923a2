/*
 * Shows or collects an event's rectification, in one of two modes. With no stored picture names,
 * it offers a remark box and a picture list. The list grows from the camera or gallery and shrinks
 * from the preview screen. With picture names, it shows the saved remark and the pictures as
 * remote URLs, without editing. handle() sends the remark and the paths in mUrls to the presenter,
 * but only if both are present. The setters must run before the view is created, because initView
 * picks the mode from them. On success the fragment sets RESULT_OK on its activity and backs out.
 */
package com.valremex.thirdparttest.event.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.bugly.crashreport.BuglyLog;
import com.valremex.thirdparttest.R;
import com.valremex.thirdparttest.adapter.PictureAdapter;
import com.valremex.thirdparttest.common.model.ProjectConfig;
import com.valremex.thirdparttest.event.presenter.EventHandleContract;
import com.valremex.thirdparttest.utils.PhotoUtils;
import com.valremex.thirdparttest.utils.PreferHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EventHandleFragment extends Fragment implements EventHandleContract.View {

    private TextView mViewHandleRemark;
    private EditText mInputDescribe;
    private PictureAdapter mPictureAdapter;

    /**
     * One shared list: the adapter displays it, and adding, deleting and handle() all use this
     * same instance. Any change needs notifyDataSetChanged before it shows up.
     */
    private List<String> mUrls = new ArrayList<>();

    private PhotoUtils mPhotoUtils;

    private EventHandleContract.Presenter mPresenter;

    private String mEventId;

    private String mHandlePictureName;
    private String mHandleRemark;
    private Activity mActivity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is cached here for starting the preview screen and for setting the result
        // in handleSuccess.
        mActivity = getActivity();
        mPhotoUtils = new PhotoUtils(getActivity());
        Context con = getContext();
        // Without a context the project config stays null. It is read only in the read-only branch
        // of initView.
        if (con == null) {
            return;
        }
        PreferHelper preferHelper = new PreferHelper(con);
        mProjectConfig = preferHelper.getProjectConfig();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_handle, container, false);
        mInputDescribe = (EditText) view.findViewById(R.id.edit_handle);
        mViewHandleRemark = (TextView) view.findViewById(R.id.text_handle_remark);
        initView(view);

        return view;
    }

    private void initView(View view) {
        // An empty or null picture-name string selects the editable mode. Only the other branch
        // uses mHandleRemark and mProjectConfig.
        if (TextUtils.isEmpty(mHandlePictureName)) {
            initPictureView(view,true);
            mViewHandleRemark.setVisibility(View.GONE);
            mInputDescribe.setVisibility(View.VISIBLE);
        } else {
            mViewHandleRemark.setText(String.format("整改说明：%s",mHandleRemark));
            mViewHandleRemark.setVisibility(View.VISIBLE);
            mInputDescribe.setVisibility(View.GONE);
            String[] urls = mHandlePictureName.split(",");
            String endPoint = mProjectConfig.getEndPoint().replace("http://", "");
            String bucket = mProjectConfig.getBucket();
            String objectKey = mProjectConfig.getObjectKey();
            for (String url : urls) {
                mUrls.add(String.format("https://%s.%s/%s%s", bucket, endPoint, objectKey, url));
            }
            initPictureView(view,false);
        }
    }

    /**
     * This is a one-column grid. When showAdd is false, no click listener is set, so pictures can
     * be neither opened nor added.
     */
    private void initPictureView(View view, boolean showAdd) {
        RecyclerView mViewPictures = (RecyclerView) view.findViewById(R.id.recycler_view_picture);
        mViewPictures.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mPictureAdapter = new PictureAdapter(mUrls, 1, showAdd);
        mViewPictures.setAdapter(mPictureAdapter);
        if (!showAdd) {
            return;
        }
        mPictureAdapter.setItemClickListener(new PictureAdapter.OnItemClickListener() {
            @Override
            public void onPictureClick(String url) {
                // The preview is started through the activity, whose forwarding brings the result
                // back here. A RESULT_OK carrying a "url" extra removes that picture.
                ShowPictureActivity.startShowPicture(mActivity, url, REQUEST_CODE_SHOW_PICTURE, true);
            }

            @Override
            public void onAddPicture() {
                new AlertDialog.Builder(getContext()).setItems(new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0, the first item, opens the camera. Any other index opens the
                        // gallery.
                        if (which == 0) {
                            mPhotoUtils.intentToCamera();
                        } else {
                            mPhotoUtils.intentToPick();
                        }
                    }
                }).create().show();
            }
        });
    }

    private ProjectConfig mProjectConfig;

    /**
     * 提交事件
     */
    public void handle() {
        // Checks run in order, remark first and then pictures. The first failure shows a toast and
        // stops. With no presenter set, nothing is sent and no message appears.
        String handleRemark = mInputDescribe.getText().toString();
        if (TextUtils.isEmpty(handleRemark)) {
            showError("请填写整改说明");
            return;
        }

        if (mUrls == null || mUrls.size() == 0) {
            showError("请选择至少一张图片");
            return;
        }

        if (mPresenter != null) {
            mPresenter.eventHandle(mEventId, handleRemark, mUrls);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A granted camera permission retries intentToCamera and a granted pick permission
        // retries intentToPick. Denied grants and other codes go to super.
        if (requestCode == PhotoUtils.REQUEST_CODE_PERMISSION_CAMERA && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mPhotoUtils.intentToCamera();
            return;
        } else if (requestCode == PhotoUtils.REQUEST_CODE_PERMISSION_PICK && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mPhotoUtils.intentToPick();
            return;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private final int REQUEST_CODE_SHOW_PICTURE = 1;

    /**
     * 获取图片，并刷新RecyclerView
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera result reads the file at mPhotoUtils.getPicture() and needs no intent data.
        // The pick result takes the path from data. A path whose file does not exist is not added.
        if (requestCode == PhotoUtils.REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
            refreshPictures();
            return;
        } else if (requestCode == PhotoUtils.REQUEST_CODE_PICK && resultCode == Activity.RESULT_OK) {
            refreshPictures(mPhotoUtils.getImageUrl(data));
            return;
        } else if (requestCode == REQUEST_CODE_SHOW_PICTURE && resultCode == Activity.RESULT_OK) {
            String url = data.getStringExtra("url");
            deletePicture(url);
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void refreshPictures() {
        // PhotoUtils supplies the file the camera was told to write. It is added only if it now
        // exists. Duplicate paths are not filtered.
        File file = mPhotoUtils.getPicture();
        if (file.exists()) {
            mUrls.add(file.getAbsolutePath());
            mPictureAdapter.notifyDataSetChanged();
        }
    }

    private void refreshPictures(String url) {
        File file = new File(url);
        if (file.exists()) {
            mUrls.add(url);
            mPictureAdapter.notifyDataSetChanged();
        }
    }

    private void deletePicture(String url) {
        // List.remove(Object) drops only the first equal entry. A path added twice therefore stays
        // in the list once after one deletion.
        if (mUrls.contains(url)) {
            mUrls.remove(url);
            mPictureAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showError(String error) {
        // This method also shows the success message. The toast is skipped when the activity is
        // gone or finishing, and any exception from showing it is swallowed.
        try {
            if (getActivity() != null && !getActivity().isFinishing()) {
                Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setPresenter(EventHandleContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onDestroy() {
        // The presenter is told to finish before the fragment is torn down.
        if (mPresenter != null) {
            mPresenter.onFinish();
        }
        super.onDestroy();
    }

    @Override
    public void handleSuccess() {
        BuglyLog.e("step", "成功了");
        try {
            showError("提交成功");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The result must be set before onBackPressed closes the activity, so the caller of
        // start() receives RESULT_OK. EventInfoFragment closes its own page on that result.
        mActivity.setResult(Activity.RESULT_OK);
        BuglyLog.e("step", "退出前");
        if (getActivity() != null) {
            mActivity.onBackPressed();
        }
        BuglyLog.e("step", "退出后");
    }

    public void setEventId(String eventId) {
        mEventId = eventId;
    }

    /**
     * A non-empty value switches initView to read-only mode. It has to be set before the view is
     * created.
     */
    public void setHandlePictureName(String handlePictureName) {
        mHandlePictureName = handlePictureName;
    }

    public void setHandleRemark(String handleRemark) {
        mHandleRemark = handleRemark;
    }
}
