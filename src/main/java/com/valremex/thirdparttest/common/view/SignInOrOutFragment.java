/*
 * Collects and submits a sign-in or sign-out record. The form has photos, a map position, a patrol
 * area, a distance and a remark. Photo paths go into mUrls, which PictureAdapter displays. The
 * other values go into mMap, keyed by fixed labels. Touching a position field checks GPS and
 * location permission, then opens MapActivity, and parseMapResult stores the returned position.
 * The area comes from presenter.getDepartments, which answers through showDepartments. signInOrOut
 * checks all required entries and calls presenter.sign. isReporting blocks a second submission
 * between showLoading and hideLoading.
 */
package com.valremex.thirdparttest.common.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valremex.thirdparttest.R;
import com.valremex.thirdparttest.adapter.PictureAdapter;
import com.valremex.thirdparttest.adapter.SelectAdapter;
import com.valremex.thirdparttest.common.model.SettingItem;
import com.valremex.thirdparttest.common.presenter.SignInOrOutContrast;
import com.valremex.thirdparttest.event.map.MapActivity;
import com.valremex.thirdparttest.event.model.SelectItem;
import com.valremex.thirdparttest.event.view.ShowPictureActivity;
import com.valremex.thirdparttest.event.widget.LoadingDialog;
import com.valremex.thirdparttest.event.widget.SelectVillageDialog;
import com.valremex.thirdparttest.utils.PhotoUtils;
import com.valremex.thirdparttest.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 签到 ， 签退 Fragment
 */
public class SignInOrOutFragment extends Fragment implements SignInOrOutContrast.View {

    private View view;



    //输入框
    private EditText area_subtitle;
    private TextView remark_subtitle;
    private TextView distance_subtitle;
    private EditText text_item_subtitle;
    private LinearLayout area_sign;
    private LinearLayout location_sign;
    private String TAG = SignInOrOutContrast.class.getSimpleName();

    /**
     * Local file paths of the attached photos; this list is shared with PictureAdapter, which
     * displays it.
     */
    private List<String> mUrls = new ArrayList<>();
    /**
     * Set by showLoading and cleared by hideLoading; signInOrOut ignores calls while it is true.
     */
    private boolean isReporting;

    /**
     * Form values keyed by "位置", "巡查区域", "签到公里数" and "备注说明". Position and area entries also carry
     * an id.
     */
    private Map<String, SettingItem> mMap;
    private FragmentManager mFragmentManager;

    private final int REQUEST_CODE_SHOW_PICTURE = 1;
    private final int REQUEST_CODE_SELECT_OPTIONS = 2;
    private final int REQUEST_CODE_SELECT_POSITION = 3;
    private final int REQUEST_CODE_SELECT_EXTRA = 5;
    private final int REQUEST_CODE_PERMISSION = 4096;
    private PhotoUtils mPhotoUtils;

    private PictureAdapter mPictureAdapter;

    private LoadingDialog loadingDialog;
    private boolean isIn = true;

    private SignInOrOutContrast.Presenter presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // PhotoUtils is tied to the activity, which is why camera and pick results are matched
        // against its request codes.
        mPhotoUtils = new PhotoUtils(getActivity());
        mFragmentManager = getFragmentManager();
        mMap = new HashMap<>();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.sign_in_or_out_layout, container, false);
        initView();
        initPictureView();
        return view;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        text_item_subtitle = (EditText) view.findViewById(R.id.text_item_subtitle);
        area_subtitle = (EditText) view.findViewById(R.id.area_subtitle);
        location_sign = (LinearLayout) view.findViewById(R.id.location_sign);
        area_sign = (LinearLayout) view.findViewById(R.id.area_sign);
        distance_subtitle = (TextView) view.findViewById(R.id.distance_subtitle);
        remark_subtitle = (TextView) view.findViewById(R.id.remark_subtitle);

        // Returning true consumes every touch, so the field never takes focus or opens a keyboard.
        // Only ACTION_DOWN starts the position flow.
        text_item_subtitle.setOnTouchListener(new View.OnTouchListener() {//设置监听输入框的点击事件，如果是点击事件产生，就会进入下面的方法
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        checkPermission();
                        break;
                }

                return true;
            }
        });

        location_sign.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        checkPermission();
                        break;
                }
                return true;
            }
        });

        area_sign.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Without a presenter, touching the area field does nothing.
                        if (presenter != null){
                            presenter.getDepartments("1");
                        }
                        break;
                }
                return true;
            }
        });
        area_subtitle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (presenter != null){
                            presenter.getDepartments("1");
                        }
                        break;
                }
                return true;
            }
        });
        distance_subtitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Inside the watcher, hashCode() is the watcher's own, not the fragment's. A
                // cleared field drops the entry, so the distance check in signInOrOut fails.
                if (s.length() == 0) {
                    mMap.remove("签到公里数");
                    return;
                }
                SettingItem settingItem = new SettingItem(hashCode(), "", s.toString());
                mMap.put("签到公里数", settingItem);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        remark_subtitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Unlike the distance field, a cleared remark is still stored, so an empty remark
                // is submitted as an empty string.
                SettingItem settingItem = new SettingItem(hashCode(), "", s.toString());
                mMap.put("备注说明", settingItem);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initPictureView() {
        RecyclerView mViewPictures = view.findViewById(R.id.recycler_view_picture_sign);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mViewPictures.setLayoutManager(layoutManager);
        mPictureAdapter = new PictureAdapter(mUrls, 2, true);
        mViewPictures.setAdapter(mPictureAdapter);
        mPictureAdapter.setItemClickListener(new PictureAdapter.OnItemClickListener() {
            @Override
            public void onPictureClick(String url) {
                ShowPictureActivity.startShowPicture(getActivity(), url, REQUEST_CODE_SHOW_PICTURE, true);
            }

            @Override
            public void onAddPicture() {
                Utils.showDialogOnlyOne(getContext(), mPhotoUtils);
            }
        });
    }

    private void checkPermission() {
        // Only the GPS provider is checked. If it is off, the user is sent to the system location
        // settings instead of the map.
        boolean isEnableLocation = ((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);

        if (isEnableLocation) {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // The request is made on the activity, so the result arrives in the activity and
                // is forwarded to onRequestPermissionsResult here.
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_PERMISSION);//权限拒绝重新请求
            } else {
                startActivityForResult(new Intent(getContext(), MapActivity.class), REQUEST_CODE_SELECT_POSITION);
            }
        } else {
            Toast.makeText(getActivity(), "系统检测到未开启GPS定位服务", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(intent, 1315);
        }
    }

    /**
     * Handles results forwarded by the host Activity. A granted camera or pick permission starts
     * the photo flow, and a granted location result opens the map. Anything else goes to super.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        //启动相机
        if (requestCode == PhotoUtils.REQUEST_CODE_PERMISSION_CAMERA && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mPhotoUtils.intentToCamera();
        } else if (requestCode == PhotoUtils.REQUEST_CODE_PERMISSION_PICK && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//选择图片
            mPhotoUtils.intentToPick();
        } else if (requestCode == REQUEST_CODE_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivityForResult(new Intent(getContext(), MapActivity.class), REQUEST_CODE_SELECT_POSITION);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Map results are handled first; parseMapResult returns true only for an OK result from
        // the position request.
        if (!parseMapResult(requestCode,resultCode,data)) {
            //拍照返回
            if (requestCode == PhotoUtils.REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
                refreshPictures();
            } else if (requestCode == PhotoUtils.REQUEST_CODE_PICK && resultCode == Activity.RESULT_OK) {//选择
                refreshPictures(mPhotoUtils.getImageUrl(data));
            } else if (requestCode == REQUEST_CODE_SHOW_PICTURE && resultCode == Activity.RESULT_OK) {
                // The picture viewer returns the URL it was shown, and deletePicture removes that
                // path from the list.
                String url = data.getStringExtra("url");
                deletePicture(url);

            }
        }
        super.onActivityResult(requestCode,resultCode,data);
    }

    private boolean parseMapResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_SELECT_POSITION && resultCode == Activity.RESULT_OK) {
            String position = data.getStringExtra("position");
            String point = data.getStringExtra("point");
            if (!TextUtils.isEmpty(position) && !TextUtils.isEmpty(point)) {
                // The readable position is shown in the field, and the point string is kept as the
                // item's id.
                SettingItem settingItem = new SettingItem(hashCode(), "", position);
                settingItem.setId(point);
                text_item_subtitle.setText(position);
                mMap.put("位置", settingItem);
            } else {
                // When either extra is empty the earlier "位置" entry, if any, is left in place.
                showError("定位失败，请重新设置所在位置");
            }
            return true;
        }
        return false;
    }




    private void refreshPictures() {
        File file = mPhotoUtils.getPicture();
        // A path is added only if the captured file exists on disk.
        if (file.exists()) {
            Log.d(TAG, "refreshPictures: " + file.getAbsolutePath());
            mUrls.add(file.getAbsolutePath());
            mPictureAdapter.notifyDataSetChanged();
        }
    }

    private void refreshPictures(String url) {
        File file = new File(url);
        if (file.exists()) {
            Log.d(TAG, "refreshPictures: " + url);
            mUrls.add(url);
            mPictureAdapter.notifyDataSetChanged();
        }
    }
    private void deletePicture(String url) {
        // The contains check skips unknown URLs. remove(Object) drops only the first matching
        // path.
        if (mUrls.contains(url)) {
            Log.d(TAG, "deletePicture: "+url);
            mUrls.remove(url);
            mPictureAdapter.notifyDataSetChanged();
        }
    }
    /**
     * One dialog instance is reused. The isAdded check below stops it being shown twice while it
     * is already open.
     */
    private SelectVillageDialog mVillageDialog = new SelectVillageDialog();
    @Override
    public void showDepartments(List<SelectItem> items) {
        mVillageDialog.setSelectItems(items);
        mVillageDialog.setItemClickListener(new SelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SelectItem item) {
                mVillageDialog.dismiss();
                setMapDepartment(item);
            }
        });
        if (!mVillageDialog.isAdded()) {
            mVillageDialog.show(mFragmentManager, "area");
        }
    }
    private void setMapDepartment(SelectItem item) {
        SettingItem settingItem = new SettingItem(hashCode(), "", item.getName());
        settingItem.setId(item.getId());
        if (getActivity() != null) {
            // The field text is only updated while the fragment is attached, but the map entry is
            // stored either way.
            area_subtitle.setText(settingItem.getSubtitle());
        }
        mMap.put("巡查区域", settingItem);

    }
    //获取选中的数据
    public void signInOrOut() {
        // The checks run in order: at least one photo, then position, area and distance. The first
        // missing item shows a toast and stops. The remark is optional.
        if (mUrls.size() < 1) {
            showError("请选择至少一张图片");
            return;
        }
        if (mMap.get("位置") == null) {
            showError("请选择位置");
            return;
        }
        if (mMap.get("巡查区域") == null) {
            showError("请选择巡查区域");
            return;
        }
        if (mMap.get("签到公里数") == null) {
            showError("请选择签到公里数");
            return;
        }

        // With no presenter, or with a submission already running, the call returns without any
        // message.
        if (presenter != null && !isReporting) {
            showLoading(isIn?"正在签到，请稍等。。。":"正在签退，请稍等。。。");
            // The type code is "001" for sign-in and "002" for sign-out, chosen from isIn.
            presenter.sign(mUrls, mMap, isIn?"001":"002");
        }
    }
    @Override
    public void showLoading(String content) {
        isReporting = true;
        // Each call creates a new dialog and replaces the reference, so hideLoading can only
        // dismiss the most recent one.
        loadingDialog = new LoadingDialog();
        loadingDialog.setContent(content);
        loadingDialog.show(mFragmentManager, "loading");
    }

    @Override
    public void hideLoading() {
        isReporting = false;
        // The dialog is dismissed only if it is currently added, so calling this with nothing
        // shown is harmless.
        if (loadingDialog != null && loadingDialog.isAdded()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showError(String error) {
        if (getActivity() != null) {
            Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void signSuccess(String msg) {
        // Clears the reporting flag before leaving, then closes the page through back navigation
        // if it is still shown.
        hideLoading();
        showError(msg);
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is notified before the fragment is torn down.
        if (presenter != null) {
            presenter.onFinish();
        }
        super.onDestroy();
    }

    @Override
    public void setPresenter(SignInOrOutContrast.Presenter presenter) {
        this.presenter = presenter;
    }

    public boolean isIn() {
        return isIn;
    }

    /**
     * Set by the host activity before the fragment is added; the value is read when submitting and
     * when choosing the loading text.
     */
    public void setIn(boolean in) {
        isIn = in;
    }
}
