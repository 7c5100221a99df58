/*
 * Asks the user either to set a gesture password now or to put it off, with the back key disabled
 * so one of the two choices must be taken. Choosing now clears two gesture flags in shared
 * preferences and opens CreateGestureActivity for the current agent. Choosing later sets the
 * "isLast_Gesture" flag and removes the stored gesture key for the user.
 */
package com.albeza.albeza_v2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.albeza.albeza_v2.model.UserInfo;
import com.albeza.albeza_v2.util.SharedPrefsHelper;
import com.albeza.albeza_v2_ytb.R;

public class SetGesturePageActivity extends ABBaseActivity {
    private TextView laterTextView;
    private Button nextButton;

    @Override
    protected void initView() {
        laterTextView = (TextView) findViewById(R.id.tv_laterSetting);
        nextButton = (Button) findViewById(R.id.btn_setGesture);
        setButtonListeners();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming back keeps the user on this page until one of the two buttons is used.
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            break;
        default:
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    private void setButtonListeners() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are written as false before CreateGestureActivity starts. The agent
                // number from the stored user info is passed to it as "userID".
                SharedPrefsHelper.putValue("isFirstGesture", false);
                SharedPrefsHelper.putValue("isLast_Gesture",false);
                Bundle bundle = new Bundle();
                bundle.putString("userID",UserInfo.getUserInfo2SP().getAgentNo());
                Intent intent = new Intent(SetGesturePageActivity.this, CreateGestureActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                // Finishing after the launch removes this prompt from the back stack, so returning
                // from gesture creation does not land here.
                finish();
            }
        });
        laterTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the gesture setup as put off. It also deletes the key
                // "already_gesturepassword_" followed by the user id, which is read from
                // lockPatternManager.
                SharedPrefsHelper.putValue("isLast_Gesture", true);
                String userId = lockPatternManager.get("userID");
                lockPatternManager.removeKey("already_gesturepassword_" + userId);
                finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_gesture_page;
    }

    @Override
    protected void initListener() {

    }

}
