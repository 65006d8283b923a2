/*
 * Static configuration for the app's screens. It builds the main-menu entries for a role code, the
 * 'mine' page entries, and setting rows taken from the saved project configuration. It also holds
 * fixed Chinese labels used as field and sign-in item names. getSettingItems and getSettingMaps
 * read the ProjectConfig stored through PreferHelper, so both return nothing until a configuration
 * has been saved. Every method builds a new list or map on each call.
 */
package com.valremex.thirdparttest.base;

import android.content.Context;
import android.text.TextUtils;

import com.valremex.thirdparttest.R;
import com.valremex.thirdparttest.common.model.ProjectConfig;
import com.valremex.thirdparttest.common.model.SettingItem;
import com.valremex.thirdparttest.common.model.SubTitleItem;
import com.valremex.thirdparttest.utils.PreferHelper;
import com.valremex.thirdparttest.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 基础配置文件
 */

public class BaseConfig {
    public static final String WEBSITE = "http://www.company.example/Reception/About.aspx";

    /**
     * Returns two menu entries for a role code: 1 gives report and report history, 2 gives the two
     * review entries, 3 gives rectification and its history, and 4 gives both histories. Any other
     * code returns an empty list. The ids 1 to 6 belong to the entry, not to the list it lands in.
     * For example, report history keeps id 2 under both code 1 and code 4.
     */
    public static List<SubTitleItem> getMainTitles(int type) {
        List<SubTitleItem> titles = new ArrayList<>();
        SubTitleItem report = new SubTitleItem(1,"事件上报", R.mipmap.ic_report);
        report.setSubTitle("发现问题，及时上报，审核通过后会有专人进行整改");
        SubTitleItem reportHistory = new SubTitleItem(2,"上报历史", R.mipmap.ic_report_history);
        reportHistory.setSubTitle("这里是你发现问题的上报记录，可查看最近三个月的数据");
        SubTitleItem modification = new SubTitleItem(3,"事件整改", R.mipmap.ic_report);
        modification.setSubTitle("这里是需要整改的事件，你可以选择立即整改或者申请延期整改。");
        SubTitleItem modificationHistory= new SubTitleItem(4,"整改历史", R.mipmap.ic_report_history);
        modificationHistory.setSubTitle("这里是整改事件的历史记录，可查看最近三个月的数据");
        SubTitleItem check = new SubTitleItem(5,"上报审核", R.mipmap.ic_check);
        check.setSubTitle("对于上报的事件进行审核，如果确认需要整改，将通知整改人员整改。");
        SubTitleItem modification_check = new SubTitleItem(6,"整改复核", R.mipmap.ic_check);
        modification_check.setSubTitle("对于整改完毕的事件进行审核，如果确认整改完毕，可以结案。");
        switch (type){
            case 1:
                titles.add(report);
                titles.add(reportHistory);
                break;
            case 2:
                titles.add(check);
                titles.add(modification_check);
                break;
            case 3:
                titles.add(modification);
                titles.add(modificationHistory);
                break;
            case 4:
                titles.add(reportHistory);
                titles.add(modificationHistory);
                break;
        }
        return titles;
    }

    /**
     * Chinese display labels for the inspection setting fields. Changing one changes the text
     * everywhere the constant is used.
     */
    public static final String SETTING_USERNAME = "用户姓名";
    public static final String SETTING_LOCATION = "所在位置";
    public static final String SETTING_CHECK_PROJECT = "检查项目";
    public static final String SETTING_DEPARTMENT = "考核区域";
    public static final String SETTING_CHECK_TYPE = "考核类型";
    public static final String SETTING_ROAD_TYPE = "道路类型";
    public static final String SETTING_CHECK_COMPANY = "负责公司";
    public static final String SETTING_CHECK_SECTION = "考核路段";
    public static final String SETTING_CHECK_STANDARD = "考核标准";
    public static final String SETTING_CHECK_CONTENT = "考核内容";
    public static final String SETTING_CHECK_CONTRACT = "考核合同";
    public static final String SETTING_CHECK_SCORE = "考核扣分";
    public static final String SETTING_CHECK_NOTE = "备注";

    /**
     * Labels for the rows of a sign-in record.
     */
    public static final String SIGN_ITEM_TIME = "时间";
    public static final String SIGN_ITEM_AREA = "巡查区域";
    public static final String SIGN_ITEM_LOCATION = "位置";
    public static final String SIGN_ITEM_DISTANCE = "签到公里数";
    public static final String SIGN_ITEM_REMARK = "备注说明";

    /**
     * Turns the saved config's remark into one SettingItem per comma-separated label, with the
     * index as id and an empty value. For remark "A,B,C" the result is ids 0, 1 and 2, labelled A,
     * B and C. A missing config or an empty remark gives an empty list. String.split drops
     * trailing empty strings, so "A,B," yields two items, while "A,,B" yields three, one with an
     * empty label.
     */
    public static List<SettingItem> getSettingItems(Context context){
        PreferHelper preferHelper = new PreferHelper(context);
        ProjectConfig config = preferHelper.getProjectConfig();
        List<SettingItem> settingItems = new ArrayList<>();
        if(config!=null && !TextUtils.isEmpty(config.getRemark())){
            String[] itemArray = config.getRemark().split(",");
            for(int i = 0;i<itemArray.length;i++){
                SettingItem item = new SettingItem(i,itemArray[i],"");
                settingItems.add(item);
            }
        }
        return settingItems;
    }
    /**
     * Parses the remark the same way as getSettingItems, but keys each item by its label in
     * insertion order. When a label repeats, the LinkedHashMap keeps the key at its first position
     * but replaces the value with the later item. So "A,B,A" gives A then B, and A's item carries
     * id 2.
     */
    private static Map<String,SettingItem> getSettingMaps(Context context){
        PreferHelper preferHelper = new PreferHelper(context);
        ProjectConfig config = preferHelper.getProjectConfig();
        Map<String,SettingItem> settingMaps = new LinkedHashMap<>();
        if(config!=null && !TextUtils.isEmpty(config.getRemark())){
            String[] itemArray = config.getRemark().split(",");
            for(int i = 0;i<itemArray.length;i++){
                SettingItem item = new SettingItem(i,itemArray[i],"");
                settingMaps.put(itemArray[i],item);
            }
        }
        return settingMaps;
    }

    /**
     * Sign-in (id 6) and sign-out (id 7) come first, and only when Utils.isHaiTangNew returns
     * true. Notifications (0), feedback (2) and logout (4) follow. The ids are not consecutive, so
     * an item's id and its list position differ.
     */
    public static List<SettingItem> getMineSettings(Context context) {
        List<SettingItem> settingItems = new ArrayList<>();

        SettingItem signIn = new SettingItem(6,"签到", "");
        SettingItem signOut = new SettingItem(7, "签退", "");
        SettingItem notification = new SettingItem(0,"消息通知", "");
        SettingItem advice = new SettingItem(2,"意见反馈", "");
        SettingItem logout = new SettingItem(4, "退出登录", "");

        if (Utils.isHaiTangNew(context)) {
            settingItems.add(signIn);
            settingItems.add(signOut);
        }

        settingItems.add(notification);
        settingItems.add(advice);
        settingItems.add(logout);

        return settingItems;
    }


}
