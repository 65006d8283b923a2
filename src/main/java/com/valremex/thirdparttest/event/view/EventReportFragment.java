/*
 * Collects and submits an event report made of a description, a horizontal strip of picture paths
 * and a list of setting rows held in mMap and keyed by row title. Clicking a row dispatches on its
 * title to a presenter lookup, a picker started for a result, or the location permission check.
 * The answers come back through parseMapResult or the presenter callbacks (showDepartments,
 * showExtras, setCompanyName), which write a subtitle and id into the row and refresh the adapter.
 * Report validates the rows and hands their values to the presenter. setPresenter must be called
 * before onCreateView, because initPictureView and initSettingMap read mPresenter.
 */
package com.valremex.thirdparttest.event.view;

import android.app.Activity;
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
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.valremex.thirdparttest.R;
import com.valremex.thirdparttest.adapter.PictureAdapter;
import com.valremex.thirdparttest.adapter.SelectAdapter;
import com.valremex.thirdparttest.adapter.SettingMapAdapter;
import com.valremex.thirdparttest.common.model.SettingItem;
import com.valremex.thirdparttest.event.map.MapActivity;
import com.valremex.thirdparttest.event.model.CompanyItem;
import com.valremex.thirdparttest.event.model.SelectItem;
import com.valremex.thirdparttest.event.presenter.EventReportContract;
import com.valremex.thirdparttest.event.widget.LoadingDialog;
import com.valremex.thirdparttest.event.widget.SelectVillageDialog;
import com.valremex.thirdparttest.utils.PhotoUtils;
import com.valremex.thirdparttest.utils.PreferHelper;
import com.valremex.thirdparttest.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * View side of EventReportContract: the presenter answers lookups by calling showDepartments,
 * showExtras, setCompanyName, reportSuccess and showError on this fragment.
 */
public class EventReportFragment extends Fragment implements EventReportContract.View {

  /**
   * Log tag for the picture add and remove messages.
   */
  private String TAG = "EventReportContract";
  private EventReportContract.Presenter mPresenter;
  private PictureAdapter mPictureAdapter;
  private SettingMapAdapter mSettingMapAdapter;
  private LoadingDialog loadingDialog;
  private PhotoUtils mPhotoUtils;
  private Activity mActivity;
  private EditText mInputDescribe;
  /**
   * Rows keyed by title, taken from the presenter and handed to SettingMapAdapter; every change to
   * a row is followed by notifyDataSetChanged so the list redraws.
   */
  private Map<String, SettingItem> mMap;
  /**
   * Picture paths given to PictureAdapter and sent to the presenter by Report, which refuses to
   * submit while this list is empty.
   */
  private List<String> mUrls = new ArrayList<>();
  /**
   * Records, for each added path, whether it came from the camera (true) or the gallery (false),
   * so gallery pictures can be stripped when the "公里数拍照" type is chosen.
   */
  private List<PicEntity> isPhoto = new ArrayList<>();
  /**
   * Request codes that parseMapResult and onRequestPermissionsResult compare to route each result;
   * REQUEST_CODE_PERMISSION is used for the fine-location request.
   */
  private final int REQUEST_CODE_SHOW_PICTURE = 1;
  private final int REQUEST_CODE_SELECT_OPTIONS = 2;
  private final int REQUEST_CODE_SELECT_POSITION = 3;
  private final int REQUEST_CODE_SELECT_EXTRA = 5;
  private final int REQUEST_CODE_PERMISSION = 0x1000;
  /**
   * Title of the row that the cascading pick in haiTangProjectUse writes into; setMapDepartment
   * advances it from 考核合同 to 考核路段 to 检查项目.
   */
  private String currentClickSetting = "";

  /**
   * Set by showLoading and cleared by hideLoading; while it is true, Report does not submit again.
   */
  private boolean isReporting;
  private PreferHelper mPreferHelper;
  /**
   * One dialog instance is reused for every list pick, so each caller resets its items, title and
   * click listener before showing it.
   */
  private SelectVillageDialog mVillageDialog =
      new SelectVillageDialog();

  private FragmentManager mFragmentManager;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The activity is kept from onCreate for launching the picture viewer, requesting permissions
    // and going back after a successful report.
    mActivity = getActivity();
    mPhotoUtils = new PhotoUtils(mActivity);
    mPreferHelper = new PreferHelper(mActivity);
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.fragment_report, container, false);
    mInputDescribe = view.findViewById(R.id.edit_describe);

    mFragmentManager = getFragmentManager();

    initPictureView(view);
    initSettingMap(view);

    return view;
  }

  private void initPictureView(View view) {
    RecyclerView mViewPictures = view.findViewById(R.id.recycler_view_picture);

    LinearLayoutManager manager = new LinearLayoutManager(getContext());
    manager.setOrientation(LinearLayoutManager.HORIZONTAL);
    mViewPictures.setLayoutManager(manager);
    // Reads mPresenter, so the presenter must already be set; its getPicCount value is handed to
    // the adapter.
    mPictureAdapter = new PictureAdapter(mUrls, mPresenter.getPicCount(), true);
    mViewPictures.setAdapter(mPictureAdapter);
    mPictureAdapter.setItemClickListener(new PictureAdapter.OnItemClickListener() {
      @Override
      public void onPictureClick(String url) {
        ShowPictureActivity.startShowPicture(mActivity, url,
                                             REQUEST_CODE_SHOW_PICTURE, true);
      }

      @Override
      public void onAddPicture() {
        // When Utils.isQingDao is true, a type must be chosen before adding pictures, and the
        // "公里数拍照" type uses showDialogOnlyOne instead of showDialog.
        if (Utils.isQingDao(getActivity())) {
          if (!isTypeAndContentEdited()) {
            Toast.makeText(getActivity(), "请先选择考核类型", Toast.LENGTH_SHORT).show();
          } else if (isSelectKilometre()) {
            Utils.showDialogOnlyOne(getContext(), mPhotoUtils);
          } else {
            Utils.showDialog(getContext(), mPhotoUtils);
          }
        } else {
          Utils.showDialog(getContext(), mPhotoUtils);
        }

      }
    });
  }

  private void initSettingMap(View view) {
    RecyclerView mViewSettings = view.findViewById(R.id.recycler_view_setting);
    mViewSettings.setLayoutManager(new LinearLayoutManager(getContext()));
    // The map comes from the presenter, so the set of rows, and the titles the switch below can
    // meet, depend on it.
    mMap = mPresenter.getSettingMap();

    // 如果为配置记录的考核部门，则默认填写
    SelectItem item = mPreferHelper.getSelectedDept();
    // The saved department replaces the row only if the map already has a "考核区域" key, so a map
    // without that row stays without it.
    if (item != null && mMap.containsKey("考核区域")) {
      SettingItem settingItem = new SettingItem(item.getIndex(), "考核区域", item.getName());
      settingItem.setId(item.getId());
      mMap.put(settingItem.getTitle(), settingItem);
    }

    mSettingMapAdapter = new SettingMapAdapter(mMap);
    mViewSettings.setAdapter(mSettingMapAdapter);
    mSettingMapAdapter.setItemClickListener(new SettingMapAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(SettingItem item) {
        Intent intent;
        // Dispatches on the trimmed title; titles not listed fall to default and do nothing.
        switch (item.getTitle().trim()) {
          case "考核区域":
            if (mPresenter != null) {
              // Starts the department lookup from parent id "1"; the list arrives in
              // showDepartments.
              mPresenter.getDepartments("1");
            }
            break;
          case "所在位置":
            checkPermission();
            break;
          case "考核合同":
            if (mPresenter != null) {
              // currentClickSetting is set before the request so that haiTangProjectUse writes the
              // pick into this row.
              currentClickSetting = "考核合同";
              mVillageDialog.setTitle(String.format("请选择%s", currentClickSetting));
              mPresenter.getDepartments("1");
            }
            break;
          case "考核路段":
            if (mPresenter != null) {
              currentClickSetting = "考核路段";
              mVillageDialog.setTitle(String.format("请选择%s", currentClickSetting));
              // Uses the id already chosen for 考核合同 as the parent, so the levels are picked in
              // order: contract, then section, then item.
              mPresenter.getDepartments(mMap.get("考核合同").getId());
            }
            break;
          case "检查项目":
            if (mPresenter != null) {
              currentClickSetting = "检查项目";
              mVillageDialog.setTitle(String.format("请选择%s", currentClickSetting));
              mPresenter.getDepartments(mMap.get("考核路段").getId());
            }
            break;
          case "备注":
              Toast.makeText(getActivity(), "请切换检查项目", Toast.LENGTH_SHORT).show();
            break;
          case "负责公司":
            Toast.makeText(getActivity(), "请切换检查项目", Toast.LENGTH_SHORT).show();
            break;
          case "考核类型":
          case "考核内容":
            intent = new Intent(getContext(), SelectOptionsActivity.class);
            // With a "考核标准" row present, its id must be chosen first and is passed as parentId;
            // without that row the picker opens with no parent.
            if (mMap.containsKey("考核标准")) {
              SettingItem settingItem = mMap.get("考核标准");
              if (TextUtils.isEmpty(settingItem.getId())) {
                showError(String.format("请先选择%s", "考核标准"));
                break;
              } else {
                intent.putExtra("parentId", settingItem.getId());
              }
            }
            startActivityForResult(intent, REQUEST_CODE_SELECT_OPTIONS);
            break;
          case "考核标准":
            // The list arrives in showExtras, whose title argument names the row to fill.
            mPresenter.getExtras("0");
            break;
          case "道路类型":
            mPresenter.getRoadTypes();
            break;
          case "考核扣分":
            mPresenter.getSelectScore();
            break;
          case "用户姓名":
            // The chosen 考核区域 id scopes the user list; the answer returns under
            // REQUEST_CODE_SELECT_EXTRA.
            String id = mMap.get("考核区域").getId();
            SelectExtraActivity.newInstance(id, REQUEST_CODE_SELECT_EXTRA, getActivity());
            break;
          default:
            break;
        }
      }
    });
  }

  /**
   * Checks run in a fixed order and the first failure shows a toast and returns: description, at
   * least one picture, location, then the rows that exist.
   */
  public void Report() {
    String describe = mInputDescribe.getText().toString();
    if (TextUtils.isEmpty(describe)) {
      showError("事件描述不能为空！");
      return;
    }

    if (mUrls == null || mUrls.size() == 0) {
      showError("请选择至少一张图片");
      return;
    }

    // For the location row, the subtitle holds the address text and the id holds the point string,
    // both written by parseMapResult.
    String position = mMap.get("所在位置").getSubtitle();
    String point = mMap.get("所在位置").getId();

    if (TextUtils.isEmpty(position) || TextUtils.isEmpty(point)) {
      showError(String.format("请选择%s", "所在位置"));
      return;
    }

    String partId = "";

    // partId takes the 检查项目 id when that row exists, then the 考核区域 id when that row exists, so
    // with both rows present the 考核区域 id is the one sent.
    if (mMap.get("检查项目") != null) {
      partId = mMap.get("检查项目").getId();
      if (TextUtils.isEmpty(partId)) {
        showError(String.format("请选择%s", "检查项目"));
        return;
      }
    }
    if (mMap.get("考核区域") != null) {
      partId = mMap.get("考核区域").getId();
      if (TextUtils.isEmpty(partId)) {
        showError(String.format("请选择%s", "考核区域"));
        return;
      }
    }

    String typeId = "";
    if (mMap.get("考核类型") != null) {
      typeId = mMap.get("考核类型").getId();
      if (TextUtils.isEmpty(typeId)) {
        showError(String.format("请选择%s", "考核类型"));
        return;
      }
    }

    String contentId = "";
    if (mMap.get("考核内容") != null) {
      contentId = mMap.get("考核内容").getId();
      if (TextUtils.isEmpty(contentId)) {
        showError(String.format("请选择%s", "考核内容"));
        return;
      }
    }

    // Optional rows are passed to the presenter through setters before report; an empty id is
    // skipped rather than rejected.
    if (mMap.containsKey("考核扣分")) {
      String score = mMap.get("考核扣分").getId();
      if (!TextUtils.isEmpty(score)) {
        mPresenter.setCheckScore(score);
      }
    }

    if (mMap.get("用户姓名") != null) {
      String villagerId = mMap.get("用户姓名").getId();
      if (!TextUtils.isEmpty(villagerId)) {
        mPresenter.setVillagerId(villagerId);
      }
    }

    if (mMap.get("道路类型") != null) {
      String roadTypeId = mMap.get("道路类型").getId();
      if (!TextUtils.isEmpty(roadTypeId)) {
        mPresenter.setRoadTypeId(roadTypeId);
      }
    }
    // The isReporting guard means a second tap while the loading dialog is up sends nothing.
    if (mPresenter != null) {
      if (!isReporting) {
        showLoading("正在上报，请稍等。。。");
        mPresenter.report(describe, mUrls, position, point, partId, typeId, contentId);
      }
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    // 拍照权限
    if (requestCode == PhotoUtils.REQUEST_CODE_PERMISSION_CAMERA && grantResults.length > 0
        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      mPhotoUtils.intentToCamera();
      return;
    }
    // 相册权限
    if (requestCode == PhotoUtils.REQUEST_CODE_PERMISSION_PICK && grantResults.length > 0
        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      mPhotoUtils.intentToPick();
      return;
    }
    // Granted location permission opens MapActivity, as checkPermission does when the permission
    // is already held.
    if (requestCode == REQUEST_CODE_PERMISSION && grantResults.length > 0
        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      startActivityForResult(new Intent(getContext(), MapActivity.class), REQUEST_CODE_SELECT_POSITION);
      return;
    }

    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Every result is parsed here before being passed to super.
    parseMapResult(requestCode, resultCode, data);
    super.onActivityResult(requestCode, resultCode, data);
  }

  private void parseMapResult(int requestCode, int resultCode, Intent data) {
    // MapActivity returns "position" and "point", and both must be non-empty before the location
    // row is updated.
    if (requestCode == REQUEST_CODE_SELECT_POSITION && resultCode == Activity.RESULT_OK) {
      String position = data.getStringExtra("position");
      String point = data.getStringExtra("point");

      if (TextUtils.isEmpty(position) || TextUtils.isEmpty(point)) {
        showError("定位失败，请重新设置所在位置");
        return;
      }

      SettingItem item = mMap.get("所在位置");
      if (item == null) {
        return;
      }
      item.setSubtitle(position);
      item.setId(point);
      // The row is the same object taken from the map, put back under its own title.
      mMap.put(item.getTitle(), item);
      mSettingMapAdapter.notifyDataSetChanged();
    } else if (requestCode == PhotoUtils.REQUEST_CODE_CAMERA
        && resultCode == Activity.RESULT_OK) {
      // 拍照返回
      refreshPictures();
    } else if (requestCode == PhotoUtils.REQUEST_CODE_PICK && resultCode == Activity.RESULT_OK) {
      // 相册返回
      String imageUrl = mPhotoUtils.getImageUrl(data);
      // PhotoUtils.getImageUrl resolves the gallery result to a path, which is added only if the
      // file exists.
      refreshPictures(imageUrl);
    } else if (requestCode == REQUEST_CODE_SHOW_PICTURE && resultCode == Activity.RESULT_OK) {
      // ShowPictureActivity returns the url to remove, which is cleared from both mUrls and
      // isPhoto.
      String url = data.getStringExtra("url");
      deletePicture(url);
      // 清理isPhoto集合
      clearIsPhotoList(url);
    } else if (requestCode == REQUEST_CODE_SELECT_OPTIONS && resultCode == Activity.RESULT_OK) {
      Bundle bundle = data.getBundleExtra("args");
      if (bundle ==  null) {
        return;
      }
      // Each selected item's title addresses an existing row, whose id and subtitle are
      // overwritten with the selection.
      ArrayList<SettingItem> list = (ArrayList<SettingItem>) bundle.getSerializable("selected");
      if (list != null) {
        for (int i = 0; i < list.size(); i++) {
          SettingItem item = list.get(i);
          if (item != null) {
            SettingItem item1 = mMap.get(item.getTitle());
            item1.setId(item.getId());
            item1.setSubtitle(item.getSubtitle());
            mMap.put(item1.getTitle(), item1);
            mSettingMapAdapter.notifyDataSetChanged();
          }
        }
      }
      // After a type change to "公里数拍照", every gallery path is removed and a toast is shown. For
      // example, with camera A and gallery B, B is removed, the toast appears and isPhoto keeps
      // only A.
      if (Utils.isQingDao(getActivity())) {
        if (isSelectKilometre()) {
          boolean isHave = false;
          for (PicEntity p : isPhoto) {
            if (!p.isPhoto()) {
              String url = p.getUrl();
              deletePicture(url);
              isHave = true;
            }
          }
          if (isHave) {
            Toast.makeText(getActivity(), "\"公里数拍照\"不能从相册选取", Toast.LENGTH_SHORT).show();
          }
          // 清理isPhoto集合
          clearIsPhotoList(null);
        }
      }

    } else if (requestCode == REQUEST_CODE_SELECT_EXTRA && resultCode == Activity.RESULT_OK) {
      // Both the villager id and the name must be non-empty, and the 用户姓名 row must exist,
      // otherwise the result is ignored.
      String id= data.getStringExtra("villagerId");
      String subTitle = data.getStringExtra("villagerName");

      if (TextUtils.isEmpty(id) || TextUtils.isEmpty(subTitle)) {
        return;
      }

      SettingItem item = mMap.get("用户姓名");
      if (item == null) {
        return;
      }
      item.setSubtitle(subTitle);
      item.setId(id);
      mMap.put("用户姓名", item);
      mSettingMapAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Camera result: the file comes from PhotoUtils.getPicture, is added only if it exists, and is
   * recorded as a photo.
   */
  private void refreshPictures() {
    File file = mPhotoUtils.getPicture();
    if (file.exists()) {
      Log.d(TAG, "refreshPictures: " + file.getAbsolutePath());
      mUrls.add(file.getAbsolutePath());
      isPhoto.add(new PicEntity(file.getAbsolutePath(), true));
      mPictureAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Gallery result: added only if the file exists, and recorded with isPhoto false.
   */
  private void refreshPictures(String url) {
    File file = new File(url);
    if (file.exists()) {
      Log.d(TAG, "refreshPictures: " + url);
      mUrls.add(url);
      isPhoto.add(new PicEntity(url, false));
      mPictureAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Removes the first matching path from mUrls only; callers clear isPhoto themselves through
   * clearIsPhotoList.
   */
  private void deletePicture(String url) {
    if (mUrls.contains(url)) {
      Log.d(TAG, "deletePicture: " + url);
      mUrls.remove(url);
      mPictureAdapter.notifyDataSetChanged();
    }
  }

  /**
   * A null url removes every gallery entry, and the index steps back after each removal so the
   * element that shifts into slot i is still checked. Otherwise the first entry with that url is
   * removed, as deletePicture removes one path from mUrls.
   */
  private void clearIsPhotoList(String url) {
    if (url != null) {
      for (int i=0; i < isPhoto.size(); i++) {
        if (isPhoto.get(i).getUrl().equals(url)) {
          isPhoto.remove(i);
          break;
        }
      }
    } else {
      for (int i=0; i < isPhoto.size(); i++) {
        if (!isPhoto.get(i).isPhoto()) {
          isPhoto.remove(i);
          i = i - 1;
        }
      }
    }

  }

  @Override
  public void showDepartments(List<SelectItem> list) {
    // When Utils.isHaiTangNew is true, the cascading multi-row pick is used; otherwise a single
    // tree is walked to fill 考核区域.
    if (Utils.isHaiTangNew(getActivity())) {
      haiTangProjectUse(list);
    } else {
      mVillageDialog.setSelectItems(list);
      mVillageDialog.setItemClickListener(new SelectAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(SelectItem item) {
          mVillageDialog.dismiss();
          // A leaf (zero children) fills 考核区域, is saved as the default that initSettingMap reads
          // next time, and fetches the company if that row exists. A node with children requests
          // them, and the answer re-enters this method.
          if (item.getChildren() == 0) {
            setMapDepartment(item);
            mPreferHelper.saveSelectedDept(item);
            if (mMap.containsKey("负责公司")) {
              mPresenter.getCompanyName(item.getId());
            }
          } else {
            mPresenter.getDepartments(item.getId());
          }
        }
      });

      // The dialog is shown only when not already added, so a repeated callback does not show the
      // same fragment twice.
      if (!mVillageDialog.isAdded()) {
        mVillageDialog.show(mFragmentManager, "village");
      }
    }
  }

  // 逐级选择考核合同、考核路段、检查项目，
  // 选到末级时将其备注显示在备注，公司显示在负责公司上
  private void haiTangProjectUse(List<SelectItem> list) {
    mVillageDialog.setSelectItems(list);
    mVillageDialog.setItemClickListener(new SelectAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(SelectItem item) {
        mVillageDialog.dismiss();
        // Every picked level is written into the current row and then the row is advanced. For
        // example, picking a contract that has children fills 考核合同, moves to 考核路段, and the next
        // list fills that row.
        setMapDepartment(item, currentClickSetting);
        if (item.getChildren() == 0) {
          // 末级
          SettingItem settingItem;
          settingItem = mMap.get("备注");
          if (settingItem == null) {
            // Without a 备注 row the method returns here, so 负责公司 is not filled either.
            return;
          }
          settingItem.setSubtitle(item.getRemark());
          mMap.put("备注", settingItem);
          mSettingMapAdapter.notifyDataSetChanged();

          settingItem = mMap.get("负责公司");
          if (settingItem == null) {
            return;
          }

          settingItem.setSubtitle(item.getCompanyName());
          mMap.put("负责公司", settingItem);
          mSettingMapAdapter.notifyDataSetChanged();
        } else {
          mPresenter.getDepartments(item.getId());
        }
      }
    });

    if (!mVillageDialog.isAdded()) {
      mVillageDialog.show(mFragmentManager, "village");
    }
  }

  @Override
  public void setCompanyName(CompanyItem selectItem) {
    // Answer to getCompanyName; it is ignored when the 负责公司 row is absent.
    SettingItem settingItem = mMap.get("负责公司");
    if (settingItem == null) {
      return;
    }
    settingItem.setSubtitle(selectItem.getName());

    mMap.put("负责公司", settingItem);
    mSettingMapAdapter.notifyDataSetChanged();

  }

  /**
   * The single-tree variant, which always writes into the 考核区域 row.
   */
  private void setMapDepartment(SelectItem item) {
    SettingItem settingItem = mMap.get("考核区域");
    if (settingItem == null) {
      return;
    }
    settingItem.setSubtitle(item.getName());
    settingItem.setId(item.getId());
    mMap.put("考核区域", settingItem);
    mSettingMapAdapter.notifyDataSetChanged();
  }

  private void setMapDepartment(SelectItem item, String settingName) {
    SettingItem settingItem = mMap.get(settingName);
    if (settingItem == null) {
      return;
    }
    settingItem.setSubtitle(item.getName());
    settingItem.setId(item.getId());
    mMap.put(settingName, settingItem);
    mSettingMapAdapter.notifyDataSetChanged();
    // Only 考核合同 and 考核路段 advance; 检查项目 stays put, because it is the last level.
    if(currentClickSetting.equals("考核合同")) {
      currentClickSetting = "考核路段";
    } else if (currentClickSetting.equals("考核路段")) {
      currentClickSetting = "检查项目";
    }
  }

  @Override
  public void showExtras(List<SelectItem> list, final String title) {
    mVillageDialog.setSelectItems(list);
    mVillageDialog.setTitle(String.format("请选择%s", title));
    mVillageDialog.setItemClickListener(new SelectAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(SelectItem item) {
        mVillageDialog.dismiss();

        SettingItem settingItem = mMap.get(title);
        if (settingItem == null) {
          return;
        }
        settingItem.setSubtitle(item.getName());

        settingItem.setId(item.getId());
        mMap.put(title, settingItem);
        mSettingMapAdapter.notifyDataSetChanged();
      }
    });
    mVillageDialog.show(mFragmentManager, "village");
  }

  @Override
  public void reportSuccess() {
    // Any exception raised while hiding, showing the toast or going back is printed and swallowed.
    try  {
      hideLoading();
      showError("上报成功");
      mActivity.onBackPressed();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void showError(String error) {
    // Toasts are shown only while the fragment is attached to an activity.
    if (getActivity() != null) {
      Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public void setPresenter(EventReportContract.Presenter presenter) {
    mPresenter = presenter;
  }

  private void checkPermission() {
      // With GPS off, the location settings screen is opened. With GPS on, the permission is
      // requested if missing, or MapActivity is opened directly if held.
      LocationManager locationManager
              = (LocationManager) getActivity().getSystemService(getActivity().LOCATION_SERVICE);
      // 判断GPS是否正常启动
      if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
        if (ActivityCompat.checkSelfPermission(getActivity(),
                         android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
          ActivityCompat.requestPermissions(mActivity, new String[]{
                  android.Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_PERMISSION);
        } else {
          startActivityForResult(new Intent(getContext(), MapActivity.class), REQUEST_CODE_SELECT_POSITION);
        }
      } else {
        // 打开系统定位设置界面
        Toast.makeText(getActivity(), "系统检测到未开启GPS定位服务", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(intent, 1315);
      }

  }

  @Override
  public void showLoading(String content) {
    // A new dialog is built for each call, and the flag is raised before it shows.
    isReporting = true;
    loadingDialog = new LoadingDialog();
    loadingDialog.setContent(content);
    loadingDialog.show(mFragmentManager, "loading");
  }

  @Override
  public void hideLoading() {
    isReporting = false;
    // Dismisses only a dialog that is currently added, so calling this before showLoading does
    // nothing.
    if (loadingDialog != null && loadingDialog.isAdded()) {
      loadingDialog.dismiss();
    }
  }

  // 判断是否已选择考核类型
  private boolean isTypeAndContentEdited() {
    // Returns false only when the subtitle is exactly ""; a missing row throws, and the catch
    // answers true.
    try {
      String checkType = mMap.get("考核类型").getSubtitle();
      if ("".equals(checkType)) {
        return false;
      }
    } catch (Exception e) {
      e.printStackTrace();
      return true;
    }
    return true;
  }

  // 判断是否选择 考核类型 公里数拍照
  private boolean isSelectKilometre() {
    // True on an exact "公里数拍照" match; a missing row also answers true through the catch.
    try {
      String checkType = mMap.get("考核类型").getSubtitle();
      if ("公里数拍照".equals(checkType)) {
        return true;
      } else {
        return false;
      }
    } catch (Exception e) {
      e.printStackTrace();
      return true;
    }
  }

  @Override
  public void onDestroy() {
    // The presenter is told to finish before the fragment itself is destroyed.
    mPresenter.onFinish();
    super.onDestroy();
  }

  /**
   * Pairs a picture path with its source: true means camera, false means gallery.
   */
  class PicEntity {
    private String url;
    private boolean isPhoto;

    public PicEntity(String url, boolean isPhoto) {
      this.url = url;
      this.isPhoto = isPhoto;
    }

    public String getUrl() {
      return url;
    }

    public void setUrl(String url) {
      this.url = url;
    }

    public boolean isPhoto() {
      return isPhoto;
    }

    public void setPhoto(boolean photo) {
      isPhoto = photo;
    }
  }
}
