/*
 * Gesture-unlock screen that compares a drawn pattern with the bytes stored for one user and
 * closes itself when they match. initListener reads "userID" from the intent extras, falling back
 * to "0", and loads the stored bytes under "GesturePassword_<userID>" before any pattern can be
 * drawn. Each completed pattern goes through AppPackageHelper.checkPattern, and the result picks a
 * PatternState. updateState sets the message text, the colour and the display mode; CORRECT then
 * finishes the screen. The back key is consumed here, and the forget and other-account buttons
 * store a marker value before opening LoginActivity.
 */
package com.albeza.albeza_v2.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.albeza.albeza_v2.LockPattern.util.AppPackageHelper;
import com.albeza.albeza_v2.LockPattern.widget.LockPatternView;
import com.albeza.albeza_v2.util.SharedPrefsHelper;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.view.TitleBar;

import java.util.List;

/**
 * 手势密码免登录界面的登录界面
 */

public class GestureLoginActivity2 extends ABBaseActivity {

    /**
     * Prefix of the stored-pattern key. "_" and the user id are appended, so user "42" reads
     * "GesturePassword_42".
     */
    public static final  String GESTURE_PASSWORD_TAG = "GesturePassword";
    /**
     * Milliseconds an ERROR pattern stays drawn before postClearPatternRunnable wipes it.
     */
    private static final long ERROR_DELAY_MS         = 600;

    private TitleBar        titleBar;
    private TextView        messageView;
    private LockPatternView patternView;
    private Button forgetButton;
    private Button otherAccountButton;

    /**
     * Stored pattern bytes for the current user, filled in initListener. Every completed pattern
     * is checked against them.
     */
    private byte[]                                puserPasswordBytes;
    private LockPatternView.OnPatternListener puserPatternListener
            = new LockPatternView.OnPatternListener() {
        @Override
        public void onPatternStart() {
            // Cancels a clear still pending from an earlier ERROR, so it cannot wipe the stroke
            // now being drawn.
            patternView.removePostClearPatternRunnable();
        }

        @Override
        public void onPatternComplete(List<LockPatternView.PatternCell> pattern) {
            // A null pattern changes nothing: no message, no state.
            if (pattern != null) {
                /**
                 * 与保存的手势密码一致则进入正确状态，否则提示手势密码输入错误
                 */
                if (AppPackageHelper.checkPattern(pattern, puserPasswordBytes)) {
                    updateState(PatternState.CORRECT);
                } else {
                    updateState(PatternState.ERROR);
                }
            }
        }
    };

    /**
     * Each state pairs a message string with a text colour. DEFAULT and CORRECT share the grey
     * colour; ERROR uses red.
     */
    private enum PatternState {
        DEFAULT(R.string.gesture_default, R.color.grey_a5a5a5),
        ERROR(R.string.gesture_error, R.color.red_f4333c),
        CORRECT(R.string.gesture_correct, R.color.grey_a5a5a5);

        private PatternState(int messageRes, int colorId) {
            this.messageRes = messageRes;
            this.colorRes = colorId;
        }

        private int messageRes;
        private int colorRes;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) findView(R.id.title_bar);
        messageView = (TextView) findView(R.id.messageTv);
        patternView = (LockPatternView) findView(R.id.lockPatternView);
        forgetButton = (Button) findView(R.id.btn_forgetgesture);
        otherAccountButton = (Button) findView(R.id.btnotherAccount);
    }

    @Override
    protected void initListener() {
        titleBar.setShowLeft(View.GONE);
        //右侧文字
        titleBar.setShowRight(View.GONE);
        titleBar.setRightTextView("重置");
        titleBar.setRightOnClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public void onRightClick(View v) {
                // 恢复到初始状态
                resetPattern();
            }
        });

        patternView.setOnPatternListener(puserPatternListener);

        //初始化记录用户旧手势密码
        String userID = intentExtras == null ? "0" : intentExtras.getString("userID", "0");
        puserPasswordBytes = lockPatternManager.getBytes(GESTURE_PASSWORD_TAG + "_" + userID);
        patternView.setTactileFeedbackEnabled(true);
        // Shows the default prompt and draw mode before the first touch.
        updateState(PatternState.DEFAULT);

        forgetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores which exit was taken under the key "GestureLoginActivity". The two
                // buttons differ only in this stored value.
                SharedPrefsHelper.putValue("GestureLoginActivity", "GestureOtherforget");
                Bundle bundle = new Bundle();
                // Both buttons pass "isback" = true to LoginActivity. This screen is not finished
                // here.
                bundle.putBoolean("isback", true);
                startActivity(LoginActivity.class,bundle);
            }
        });

        otherAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPrefsHelper.putValue("GestureLoginActivity", "GestureOtherLogin");
                Bundle bundle = new Bundle();
                bundle.putBoolean("isback", true);
                startActivity(LoginActivity.class,bundle);
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_gesture;
    }

    /**
     * DEFAULT and CORRECT both draw in the default mode. ERROR also schedules a clear after
     * ERROR_DELAY_MS. CORRECT ends the screen through unlock.
     */
    private void updateState(PatternState state) {
        // Text and colour come straight from the resources in the chosen enum constant.
        messageView.setText(state.messageRes);
        messageView.setTextColor(getResources().getColor(state.colorRes));
        switch (state) {
            case DEFAULT:
                patternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                break;
            case ERROR:
                patternView.setPattern(LockPatternView.DisplayMode.ERROR);
                // ERROR keeps the red pattern visible for ERROR_DELAY_MS (600 ms) and then clears
                // it. A new stroke cancels the clear in onPatternStart.
                patternView.postClearPatternRunnable(ERROR_DELAY_MS);
                break;
            case CORRECT:
                patternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                // CORRECT draws in the default mode and then finishes the activity through unlock.
                unlock();
                break;
        }
    }

    /**
     * Returns both the message and the drawn pattern to the default state. It is called from the
     * title bar's right-click listener.
     */
    private void resetPattern() {
        updateState(PatternState.DEFAULT);
        patternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
    }

    private void unlock() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns true, so it never reaches the base handling and does not close this screen.
        // All other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
