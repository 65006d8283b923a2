/*
 * Serializable user record returned by login and kept by PreferHelper. Its only setter is for the
 * password, which LoginPresenter fills with the password sent at login before saving.
 */
package com.valremex.thirdparttest.common.model;

import java.io.Serializable;

public class UserInfo implements Serializable{
    private String userName;
    private String userId;
    private String userPass;
    private String userDeptId;
    private int userType;

    public String getUserName() {
        return userName;
    }

    public String getUserId() {
        return userId;
    }

    public int getUserType() {
        return userType;
    }

    public String getUserPass() {
        return userPass;
    }

    public void setUserPass(String userPass) {
        this.userPass = userPass;
    }

    public String getUserDeptId() {
        return userDeptId;
    }
}
