package com.valremex.thirdparttest.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.valremex.thirdparttest.common.model.ProjectConfig;
import com.valremex.thirdparttest.common.model.UserInfo;
import com.valremex.thirdparttest.event.model.SelectItem;

/**
 * Stores the project config, the logged-in user and the last chosen department as JSON in the
 * app's shared preferences.
 */
public class PreferHelper {
    private static final String NAME = "thirdparttest";
    private static final String KEY_PROJECT_CONFIG = "projectConfig";
    private static final String KEY_USER_INFO = "userInfo";
    private static final String KEY_SELECTED_DEPT = "selectedDept";
    private static final String KEY_HISTORY_MONTH = "historyMonth";
    /**
     * The history lists reach back three months unless another number is stored.
     */
    private static final String DEFAULT_HISTORY_MONTH = "3";

    private SharedPreferences mPreferences;
    private Gson mGson = new Gson();

    public PreferHelper(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public ProjectConfig getProjectConfig() {
        return read(KEY_PROJECT_CONFIG, ProjectConfig.class);
    }

    public void saveProjectConfig(ProjectConfig config) {
        save(KEY_PROJECT_CONFIG, config);
    }

    public UserInfo getUserInfo() {
        return read(KEY_USER_INFO, UserInfo.class);
    }

    /**
     * A null user clears the stored one.
     */
    public void saveUserInfo(UserInfo userInfo) {
        save(KEY_USER_INFO, userInfo);
    }

    public SelectItem getSelectedDept() {
        return read(KEY_SELECTED_DEPT, SelectItem.class);
    }

    public void saveSelectedDept(SelectItem item) {
        save(KEY_SELECTED_DEPT, item);
    }

    /**
     * The department of the logged-in user, under which handling pictures are filed.
     */
    public String getInFoDepartmentId() {
        UserInfo userInfo = getUserInfo();
        return userInfo == null ? null : userInfo.getUserDeptId();
    }

    public String getHistoryMonth() {
        return mPreferences.getString(KEY_HISTORY_MONTH, DEFAULT_HISTORY_MONTH);
    }

    private <T> T read(String key, Class<T> type) {
        String json = mPreferences.getString(key, null);
        return json == null ? null : mGson.fromJson(json, type);
    }

    private void save(String key, Object value) {
        if (value == null) {
            mPreferences.edit().remove(key).apply();
        } else {
            mPreferences.edit().putString(key, mGson.toJson(value)).apply();
        }
    }
}
