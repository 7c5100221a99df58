/*
 * Displays the settings menu, which has three entries that open other screens and an exit button
 * guarded by a confirmation dialog. Confirming exit opens LoginActivity in a fresh task with
 * "isExit" set to true, clears the application's isLogin flag and finishes this screen.
 */
package com.albeza.albeza_v2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.albeza.albeza_v2.app.MyApplication;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.dialog.ConfirmDialog;
import com.albeza.v2_library.dialog.DialogFactory;
import com.albeza.v2_library.util.ActivityNavigator;
import com.albeza.v2_library.view.HorizontalItemView;

/**
 * 设置界面
 */
public class SettingActivity extends ABBaseActivity implements View.OnClickListener {

    private HorizontalItemView problemBackItem;
    private HorizontalItemView securityItem;
    private HorizontalItemView aboutItem;
    private Button exitButton;
    private ConfirmDialog exitDialog;

    @Override
    protected void initView() {
    	problemBackItem = findView(R.id.problem_back);
        securityItem = findView(R.id.hiv_securitycenter);
        aboutItem = findView(R.id.about_us);
        exitButton = findView(R.id.btn_exit);
    }

    @Override
    protected void initListener() {
    	problemBackItem.setOnClickListener(this);
        securityItem.setOnClickListener(this);
        aboutItem.setOnClickListener(this);

        exitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.problem_back:
            ActivityNavigator.startActivity(activity, ProblemHelpActivity.class, null, 0);
        	break;
        case  R.id.hiv_securitycenter:

            Bundle bundle = new Bundle();
            // SecurityCenterActivity receives intent_flag "modify_pwd" in its bundle.
            bundle.putString("intent_flag", "modify_pwd");
            ActivityNavigator.startActivity(activity,SecurityCenterActivity.class,bundle,0);

        	break;
        case R.id.about_us:
            ActivityNavigator.startActivity(activity,AboutActivity.class,null,0);
        	break;
        case R.id.btn_exit:
            showExitDialog();
            break;
        default:
            break;
        }
    }

    private void showExitDialog() {
        // The dialog is built on first use and kept in exitDialog, so later taps reuse the same
        // instance and its listener.
        if (exitDialog == null) {

            exitDialog = DialogFactory.createConfirmDialog(activity, "温馨提醒", "您确定要退出吗？", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                    Bundle bundle = new Bundle();

                    bundle.putBoolean("isExit", true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // setFlags replaces the flags, including the CLEAR_TOP added just above. The
                    // launched intent therefore carries only NEW_TASK and CLEAR_TASK, which
                    // together clear the existing task before LoginActivity starts.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // The login flag is reset after startActivity and before finish, on the shared
                    // application instance.
                    MyApplication.getInstance().isLogin = false;
                    finish();
                }
            });

        }
        // The isShowing check stops repeated taps on exit from calling show again while the dialog
        // is already open.
        if (!exitDialog.isShowing()) {
            exitDialog.show();
        }

    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }
}
