/*
 * Lets the user change the login password, choose how long a gesture unlock stays cached, open the
 * gesture redraw screen, and turn the gesture lock on after a login password check. initView fills
 * the shared timeOptionList and shows the saved cache label. initListener then wires clicks and
 * the toggle, using views that initView has already found. Turning the toggle on opens the
 * password dialog, and that dialog's buttons decide the final toggle state and whether
 * settingLayout is shown. Picking a cache time writes the label and the chosen number into
 * lockPatternManager, and the next initView reads the label back.
 */
package com.albeza.albeza_v2.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.albeza.albeza_v2.model.UserInfo;
import com.albeza.albeza_v2.mypicker.OptionPicker;
import com.albeza.albeza_v2.util.SharedPrefsHelper;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.dialog.ConfirmDialog;
import com.albeza.v2_library.util.ActivityNavigator;
import com.albeza.v2_library.view.HorizontalItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：安全中心
 */
public class SecurityCenterActivity extends ABBaseActivity implements View.OnClickListener {

    private HorizontalItemView pwdItem;
    private HorizontalItemView gestureItem;
    private HorizontalItemView updateGestureItem;
    private ToggleButton checkToggle;
    private LinearLayout settingLayout;
    /**
     * A new dialog is built each time the toggle is switched on, and only the newest one is held
     * here.
     */
    private ConfirmDialog checkLoginDialog;

    @Override
    protected void initView() {
        pwdItem = (HorizontalItemView) findView(R.id.alert_pwd);

        checkToggle = (ToggleButton) findView(R.id.mTogBtn_check);
        settingLayout = (LinearLayout) findView(R.id.ll_showsetting);
        gestureItem = (HorizontalItemView) findView(R.id.hiv_gesture);
        updateGestureItem = (HorizontalItemView) findView(R.id.hiv_update_gesture);
        // This must run before the first picker opens, because showTimePicker reads
        // timeOptionList. It appends without clearing, so a second call would duplicate every
        // option.
        fillTimeOptions();
        // 设置缓存时长
        String itemValue = lockPatternManager.get("itemValue");
        // If no label has been saved yet, as before any pick, the first option is shown. A saved
        // label is shown as is, without checking that it is still one of the options.
        if (TextUtils.isEmpty(itemValue)) {
            showCacheTime(timeOptions[0]);
        } else {
            showCacheTime(itemValue);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_security_center;
    }

    @Override
    protected void initListener() {
        pwdItem.setOnClickListener(this);

        gestureItem.setOnClickListener(this);
        updateGestureItem.setOnClickListener(this);

        // 手势密码开关
        checkToggle.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton toggle, boolean checked) {
                // Only switching to checked asks for the password, and the dialog's buttons then
                // set the final state. Unchecking just hides the settings and stores nothing.
                if (checked) {
                    showCheckLoginDialog();
                } else {
                    settingLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alert_pwd:
                // 修改登陆密码
                Bundle bundle = new Bundle();
                bundle.putString("intent_flag", "modify_pwd");
                ActivityNavigator.startActivity(activity, PwdActivity.class, bundle, 0);
                break;

            case R.id.hiv_gesture:
            // 手势密码密码缓存时长
            showTimePicker(timeOptionList);
            break;

            case R.id.hiv_update_gesture: {
                // 修改手势密码
                Bundle mBundle = new Bundle();
                // The agent number from UserInfo is passed to the gesture screen under the userID
                // key.
                mBundle.putString("userID", UserInfo.getUserInfo2SP().getAgentNo()); // 用户ID
                Intent intent = new Intent(this, CreateGestureActivity2.class);
                intent.putExtras(mBundle);
                startActivity(intent);

                break;
            }
            default:
                break;
        }

    }


    /**
     * The index of each label is the position that onSelected turns into a stored number, so the
     * order here must match the switch in showTimePicker.
     */
    private static final String[] timeOptions = {"立即", "2分钟", "5分钟", "10分钟", "30分钟"};
    private final List<String> timeOptionList = new ArrayList<>();
    private Dialog pickerDialog;

    /**
     * 生成数据
     */
    private void fillTimeOptions() {
        for (int i = 0; i < timeOptions.length; i++) {
            timeOptionList.add(timeOptions[i]);
        }
    }

    private void showCacheTime(String item) {
        if (gestureItem != null) {
            // A null or empty label sets empty text. The null check on gestureItem covers a call
            // made before initView has found the view.
            if (!TextUtils.isEmpty(item)) {
                gestureItem.setRightText(item);
            } else {
                gestureItem.setRightText("");
            }
        }
    }

    private void showCheckLoginDialog() {
        // The dialog and its view are inflated fresh on each call, so the password field always
        // starts empty.
        checkLoginDialog = new ConfirmDialog(this.activity);
        View checkloginDialog = View.inflate(this.activity, R.layout.app_checklogin_dialog, null);
        final EditText password_count = (EditText) checkloginDialog.findViewById(R.id.et_checklogin);

        checkLoginDialog.setTitleText("")
                .setMessageText("")
                .setCustomView(checkloginDialog)
                .setNegativeButton(this.activity.getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Calling setChecked(false) on a checked toggle fires the listener again,
                        // which also hides settingLayout. The explicit hide gives the same result
                        // either way.
                        checkToggle.setChecked(false);
                        settingLayout.setVisibility(View.GONE);
                    }
                })
                .setPositiveButton(this.activity.getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The typed text is trimmed and compared as a string with login_password
                        // from SharedPrefsHelper. An empty entry is refused before any comparison.
                        String passwordEditText = password_count.getText().toString().trim();
                        String passWord = SharedPrefsHelper.getString("login_password");
                        if (TextUtils.isEmpty(passwordEditText)) {
                            showToast("密码不能为空！");
                            checkToggle.setChecked(false);
                            settingLayout.setVisibility(View.GONE);
                        } else if (TextUtils.equals(passwordEditText, passWord)) {
                            // isFirstGesture defaults to true when it is unset. In that case the
                            // toggle is left off and the user is sent to SetGesturePageActivity
                            // instead of seeing the settings.
                            boolean is_first = (Boolean) SharedPrefsHelper.getValue("isFirstGesture", Boolean.valueOf(true));
                            if (is_first) {
                                checkToggle.setChecked(false);
                                settingLayout.setVisibility(View.GONE);
                                startActivity(SetGesturePageActivity.class);
                            } else {
                                // The toggle is already checked at this point, so setChecked(true)
                                // does not fire the listener and the dialog does not reopen.
                                checkToggle.setChecked(true);
                                settingLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            showToast("密码错误，请重试！");
                            checkToggle.setChecked(false);
                            settingLayout.setVisibility(View.GONE);
                        }
                    }
                });
        if (!checkLoginDialog.isShowing()) {
            checkLoginDialog.show();
        }
    }

    /**
     * Description：设置缓存时长滚动弹窗
     */
    private void showTimePicker(List<String> paths) {
        pickerDialog = new OptionPicker.Builder(this).setData(paths)
                .setSelection(1)
                .setCancelText("取消")
                .setOnOptionSelectedListener(new OptionPicker.OnOptionSelectedListener() {
                    @Override
                    public void onSelected(String item, int position) {
                        showCacheTime(item);
                        int cacheTime = 0;
                        // position indexes timeOptions. For example, position 2 ("5分钟") gives 300
                        // and position 4 ("30分钟") gives 1800, which is the label's minutes times
                        // 60, while position 0 gives 1. Any other position leaves 0.
                        switch (position) {
                            case 0:
                                cacheTime = 1;
                                break;
                            case 1:
                                cacheTime = 120;
                                break;
                            case 2:
                                cacheTime = 300;
                                break;
                            case 3:
                                cacheTime = 600;
                                break;
                            case 4:
                                cacheTime = 1800;
                                break;
                        }
                        // Three keys are written: cacheTime, with a clock value and the chosen
                        // number as the third argument; cacheTime_key, with the number as text;
                        // and itemValue, with the label that initView shows next time.
                        lockPatternManager.put("cacheTime", SystemClock.currentThreadTimeMillis() + "", cacheTime);
                        lockPatternManager.put("cacheTime_key", cacheTime + "");
                        lockPatternManager.put("itemValue", item);
                    }

                    @Override
                    public void onCancel() {
                    }
                }).create();
        pickerDialog.show();
    }
}
