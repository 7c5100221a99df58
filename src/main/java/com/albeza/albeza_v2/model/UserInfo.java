/*
 * Keeps the logged-in user's profile in one shared instance that screens read and change through
 * setters. getInstance creates an empty instance on first use; saveUserInfo writes the current
 * instance to SharedPreferences, getUserInfo2SP may swap in what is stored there, and
 * removeUserInfo swaps in a fresh empty instance and deletes the stored copy. The static methods
 * are synchronized on the class, so lazy creation and those swaps happen one thread at a time, but
 * setters on the instance are not synchronized. Edits reach storage only when saveUserInfo is
 * called after them.
 */
package com.albeza.albeza_v2.model;

import com.albeza.albeza_v2.util.SharedPrefsHelper;

import java.io.Serializable;

/**
 * 登录用户信息. One instance per process; saveUserInfo stores it in SharedPreferences under
 * SharedPrefsHelper.USER_INFO and getUserInfo2SP reads it back from there.
 */
public class UserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Reassigned by getUserInfo2SP and removeUserInfo, so a reference kept from an earlier
     * getInstance call can stop being the shared one.
     */
    private static UserInfo instance;

    private String userNo;          // 用户编号
    private String userName;
    private String phone;
    private String agentName;
    private String agentNo;         // 代理商编号
    private String role;            // "0" 业务员, "1" 管理员
    private String agentNode;
    private String oneAgentNo;      // 一级代理商编号
    private String agentLevel;
    private String handle;
    private boolean hasSafePhone;
    private String safePhone;
    private boolean safePassword;
    private boolean rightShareActivity;

    public static synchronized UserInfo getInstance() {
        if (instance == null) {
            instance = new UserInfo();
        }
        return instance;
    }

    /**
     * The saved user; with nothing saved, the current (empty) instance.
     */
    public static synchronized UserInfo getUserInfo2SP() {
        // The current instance is passed as the second argument of the lookup; what comes back is
        // adopted only if it is a UserInfo, and any other value leaves the instance as it was.
        Object saved = SharedPrefsHelper.getValue(SharedPrefsHelper.USER_INFO, getInstance());
        if (saved instanceof UserInfo) {
            instance = (UserInfo) saved;
        }
        return getInstance();
    }

    public static synchronized void saveUserInfo() {
        SharedPrefsHelper.putValue(SharedPrefsHelper.USER_INFO, getInstance());
    }

    public static synchronized void removeUserInfo() {
        // A new empty object is installed rather than clearing fields, so holders of the old
        // reference keep the old values, while later getInstance calls see null strings and false
        // flags.
        instance = new UserInfo();
        SharedPrefsHelper.remove(SharedPrefsHelper.USER_INFO);
    }

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public String getAgentNo() {
        return agentNo;
    }

    public void setAgentNo(String agentNo) {
        this.agentNo = agentNo;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getAgentNode() {
        return agentNode;
    }

    public void setAgentNode(String agentNode) {
        this.agentNode = agentNode;
    }

    public String getOneAgentNo() {
        return oneAgentNo;
    }

    public void setOneAgentNo(String oneAgentNo) {
        this.oneAgentNo = oneAgentNo;
    }

    public String getAgentLevel() {
        return agentLevel;
    }

    public void setAgentLevel(String agentLevel) {
        this.agentLevel = agentLevel;
    }

    public void setHandle(String handle) {
        this.handle = handle;
    }

    public void setHasSafePhone(boolean hasSafePhone) {
        this.hasSafePhone = hasSafePhone;
    }

    public void setSafePhone(String safePhone) {
        this.safePhone = safePhone;
    }

    public void setSafePassword(boolean safePassword) {
        this.safePassword = safePassword;
    }

    public void setRightShareActivity(boolean rightShareActivity) {
        this.rightShareActivity = rightShareActivity;
    }

    /**
     * Prints every field, phone numbers included, with strings quoted and booleans bare; a null
     * string field appears as 'null'.
     */
    @Override
    public String toString() {
        return "UserInfo{userNo='" + userNo + "', userName='" + userName + "', phone='" + phone
                + "', agentName='" + agentName + "', agentNo='" + agentNo + "', role='" + role
                + "', agentNode='" + agentNode + "', oneAgentNo='" + oneAgentNo
                + "', agentLevel='" + agentLevel + "', handle='" + handle
                + "', hasSafePhone=" + hasSafePhone + ", safePhone='" + safePhone
                + "', safePassword=" + safePassword + ", rightShareActivity=" + rightShareActivity + "}";
    }
}
