/*
 * Shows one event's details, plus a bottom bar that opens EventHandleActivity for it. The bar
 * appears depending on user type and status. The project config is read when the view is built,
 * and on each resume the presenter is asked for the event. The presenter answers through
 * showEventInfo, which fills the texts, builds the picture URLs and fills the settings rows from
 * the presenter's map. For status "4" it also embeds a read-only-capable EventHandleFragment. When
 * the handling page returns RESULT_OK, the host activity is finished.
 */
package com.valremex.thirdparttest.event.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.bugly.crashreport.BuglyLog;
import com.valremex.thirdparttest.R;
import com.valremex.thirdparttest.adapter.PictureAdapter;
import com.valremex.thirdparttest.adapter.SettingMapAdapter;
import com.valremex.thirdparttest.common.model.ProjectConfig;
import com.valremex.thirdparttest.common.model.SettingItem;
import com.valremex.thirdparttest.event.model.EventItem;
import com.valremex.thirdparttest.event.presenter.EventInfoContract;
import com.valremex.thirdparttest.utils.PreferHelper;
import com.valremex.thirdparttest.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EventInfoFragment extends Fragment implements EventInfoContract.View {

    private EventInfoContract.Presenter mPresenter;

    private TextView mViewDescribe;
    private TextView mTextReportNumber;
    private TextView mViewReportTime;
    private RecyclerView mViewPictures;
    private RecyclerView mViewSettings;
    private LinearLayout mLayoutBottom;

    private String mEventId;

    /**
     * This is the request code given to EventHandleActivity.start, and onActivityResult matches
     * it. It is the only result this fragment acts on.
     */
    private int REQUEST_CODE_EVENT_HANDLE = 0x0100;
    private Activity mActivity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_info, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // Either early return leaves every view field null and mProjectConfig null. onResume then
        // skips loading, so showEventInfo is never asked to fill unbound views.
        if (getContext() == null) {
            return;
        }
        PreferHelper preferHelper = new PreferHelper(getContext());
        mProjectConfig = preferHelper.getProjectConfig();
        if (mProjectConfig == null) {
            return;
        }
        mViewDescribe = (TextView) view.findViewById(R.id.text_report_describe);
        mTextReportNumber= (TextView) view.findViewById(R.id.text_report_number);
        mViewReportTime = (TextView) view.findViewById(R.id.text_report_time);
        mViewPictures = (RecyclerView) view.findViewById(R.id.recycler_view_picture);
        mViewSettings = (RecyclerView) view.findViewById(R.id.recycler_view_setting);

        mViewSettings.setLayoutManager(new LinearLayoutManager(getContext()));
        mLayoutBottom = (LinearLayout) view.findViewById(R.id.layout_bottom);
        TextView mViewEventHandle = (TextView) view.findViewById(R.id.btn_event_handle);
        mViewEventHandle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mEventId is read at click time, so setEventId may be called after the view is
                // built, as long as it comes before the click.
                EventHandleActivity.start(getActivity(), mEventId,REQUEST_CODE_EVENT_HANDLE);
            }
        });
        TextView mViewHandleLater = (TextView) view.findViewById(R.id.btn_handle_later);
        mViewHandleLater.setVisibility(View.GONE);
        mViewHandleLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a stored project config the views are not bound, so nothing is loaded.
        if (mPresenter != null && mProjectConfig != null) {
            mPresenter.getEventInfo(mEventId);
        }
    }

    private ProjectConfig mProjectConfig;

    @Override
    public void showEventInfo(int userType, EventItem item) {
        // Only user type 3 can see the bottom bar, and only when the status is not "4". For
        // example, type 3 with status "2" shows it, while type 3 with status "4", or any other
        // type, hides it.
        if (userType == 3) {
            mLayoutBottom.setVisibility(item.getEventStatus().equals("4") ? View.GONE : View.VISIBLE);
        } else {
            mLayoutBottom.setVisibility(View.GONE);
        }

        mViewDescribe.setText(String.format("事件描述：%s", item.getEventDescribe()));
        // The event code row appears only when Utils.isHaiTangNew returns true. Otherwise the row
        // is hidden.
        if (Utils.isHaiTangNew(getActivity())) {
            mTextReportNumber.setText(String.format("事件编号  %s", item.getEventCode()));
        } else {
            mTextReportNumber.setVisibility(View.GONE);
        }
        mViewReportTime.setText(String.format("上报时间：%s", item.getReportTime()));

        // The picture list is set only when names exist. An event with none keeps whatever adapter
        // the list already had from an earlier refresh.
        if (!TextUtils.isEmpty(item.getEventPictureName())) {

            String[] urls = item.getEventPictureName().split(",");
            List<String> mPictures = new ArrayList<>();
            String endPoint = mProjectConfig.getEndPoint().replace("http://", "");
            String bucket = mProjectConfig.getBucket();
            String objectKey = mProjectConfig.getObjectKey();
            for (String url : urls) {
                mPictures.add(String.format("https://%s.%s/%s%s", bucket, endPoint, objectKey, url));
            }
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mViewPictures.setLayoutManager(linearLayoutManager);
            int pictureSize = mProjectConfig.getPicCount();
            PictureAdapter mPictureAdapter = new PictureAdapter(mPictures, pictureSize);
            mViewPictures.setAdapter(mPictureAdapter);
            mPictureAdapter.setItemClickListener(mOnPictureClick);
        }

        // The presenter's map is changed in place. Each listed label that is in the map gets its
        // subtitle from the event, and labels absent from the map are skipped. A new
        // SettingMapAdapter is built from the map on every call.
        Map<String, SettingItem> mMap = mPresenter.getSettingMap();
        if (mMap.containsKey("所在位置")) {
            mMap.get("所在位置").setSubtitle(item.getEventPosition());
        }
        if (mMap.containsKey("考核区域")) {
            mMap.get("考核区域").setSubtitle(item.getEventDepartment());
        }
        if (mMap.containsKey("考核标准")) {
            mMap.get("考核标准").setSubtitle(item.getCheckStandard());
        }
        if (mMap.containsKey("考核类型")) {
            mMap.get("考核类型").setSubtitle(item.getCheckType());
        }
        if (mMap.containsKey("考核内容")) {
            mMap.get("考核内容").setSubtitle(item.getCheckContent());
        }
        if (mMap.containsKey("道路类型")) {
            mMap.get("道路类型").setSubtitle(item.getRoadType());
        }
        if (mMap.containsKey("道路类型")) {
            mMap.get("道路类型").setSubtitle(item.getRoadType());
        }
        if (mMap.containsKey("用户姓名")) {
            mMap.get("用户姓名").setSubtitle(item.getVillagerName());
        }
        if (mMap.containsKey("考核合同")) {
            mMap.get("考核合同").setSubtitle(item.getContractName());
        }
        if (mMap.containsKey("考核路段")) {
            mMap.get("考核路段").setSubtitle(item.getRoadName());
        }
        if (mMap.containsKey("检查项目")) {
            mMap.get("检查项目").setSubtitle(item.getCheckProj());
        }
        if (mMap.containsKey("备注")) {
            mMap.get("备注").setSubtitle(item.getRemark());
        }
        if (mMap.containsKey("负责公司")) {
            mMap.get("负责公司").setSubtitle(item.getCompanyName());
        }
        SettingMapAdapter mSettingMapAdapter = new SettingMapAdapter(mMap);
        mViewSettings.setAdapter(mSettingMapAdapter);
        // Status "4" adds a handle section under the details. That fragment is read-only when the
        // event's handle picture names are non-empty. If getFragmentManager returns null, the
        // method stops here.
        if (item.getEventStatus().equals("4")) {
            EventHandleFragment handleFragment = new EventHandleFragment();
            handleFragment.setHandlePictureName(item.getHandlePictureName());
            handleFragment.setHandleRemark(item.getHandleRemark());
            if (getFragmentManager() == null) {
                return;
            }
            // replace keeps one read-only fragment however often the page is refreshed.
            getFragmentManager().beginTransaction().replace(R.id.layout_event_handle, handleFragment).show(handleFragment).commit();
        }
    }

    @Override
    public void showError(String error) {
        if (getActivity() != null) {
            Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setPresenter(EventInfoContract.Presenter presenter) {
        mPresenter = presenter;
    }

    public void setEventId(String eventId) {
        mEventId = eventId;
    }

    /**
     * Pictures open in the preview with false as the last argument. No result from the preview is
     * acted on, because onActivityResult matches only the handle request code.
     */
    private PictureAdapter.OnItemClickListener mOnPictureClick = new PictureAdapter.OnItemClickListener() {
        int REQUEST_CODE_SHOW_PICTURE = 1;

        @Override
        public void onPictureClick(String url) {
            ShowPictureActivity.startShowPicture(mActivity, url, REQUEST_CODE_SHOW_PICTURE, false);
        }

        @Override
        public void onAddPicture() {

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful submission on the handling page also closes this details page. The finish
        // is skipped if the activity is gone or already finishing. All results, including this
        // one, still go to super.
        if (requestCode == REQUEST_CODE_EVENT_HANDLE && resultCode == Activity.RESULT_OK) {
            Activity activity = getActivity();
            BuglyLog.e("step", "到详情了");
            if (getActivity() != null && !getActivity().isFinishing()) {
                activity.finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
