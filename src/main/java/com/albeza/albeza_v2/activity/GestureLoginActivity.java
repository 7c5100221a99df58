/*
 * Unlocks with a drawn gesture pattern. initListener loads the stored pattern for the userID
 * extra, and each completed drawing is checked against it. updateStatus then sets the message, its
 * colour and the view's display mode, and on a match opens LoginActivity. The forget and
 * other-account buttons record which of them was pressed and open LoginActivity, and the back key
 * is swallowed so this screen cannot be left that way.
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

public class GestureLoginActivity extends ABBaseActivity {

    /**
     * Prefix of the stored pattern key; the user ID is appended, so userID "42" reads
     * "GesturePassword_42".
     */
    public static final String GESTURE_KEY = "GesturePassword";
    /**
     * How long a wrong pattern stays shown in error mode before it is cleared.
     */
    private static final long ERROR_DELAY_MS = 600;

    private TextView messageText;
    private LockPatternView lockPatternView;
    private Button forgetButton;
    private Button otherAccountButton;
    /**
     * Stored pattern bytes, loaded once in initListener and compared with every drawing.
     */
    private byte[] savedPattern;
    private TitleBar titleBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_gesture;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) findView(R.id.title_bar);
        messageText = (TextView) findView(R.id.messageTv);
        lockPatternView = (LockPatternView) findView(R.id.lockPatternView);
        forgetButton = (Button) findView(R.id.btn_forgetgesture);
        otherAccountButton = (Button) findView(R.id.btnotherAccount);
    }

    @Override
    protected void initListener() {
        titleBar.setShowRight(View.GONE);
        titleBar.setRightTextView("重置");
        titleBar.setRightOnClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public void onRightClick(View v) {
                resetPattern();
            }
        });
        lockPatternView.setOnPatternListener(patternListener);

        // intentExtras must not be null here; a missing userID falls back to "0", giving the key
        // "GesturePassword_0".
        String userId = intentExtras.getString("userID", "0");
        savedPattern = lockPatternManager.getBytes(GESTURE_KEY + "_" + userId);
        lockPatternView.setTactileFeedbackEnabled(true);
        updateStatus(GestureState.DEFAULT);

        forgetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same marker is saved through SharedPrefsHelper and also passed in the
                // bundle; the other-account button does the same with "GestureOtherLogin".
                SharedPrefsHelper.putValue("GestureLoginActivity", "GestureOtherforget");
                Bundle bundle = new Bundle();
                bundle.putString("GestureLoginActivity", "GestureOtherforget");
                bundle.putBoolean("isback", true);
                startActivity(LoginActivity.class, bundle);
            }
        });

        otherAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPrefsHelper.putValue("GestureLoginActivity", "GestureOtherLogin");
                Bundle bundle = new Bundle();
                bundle.putString("GestureLoginActivity", "GestureOtherLogin");
                bundle.putBoolean("isback", true);
                startActivity(LoginActivity.class, bundle);
            }
        });
    }

    private LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {

        @Override
        public void onPatternStart() {
            // Cancels a clear still pending from an earlier error, so it cannot wipe the new
            // pattern while it is being drawn.
            lockPatternView.removePostClearPatternRunnable();
        }

        @Override
        public void onPatternComplete(List<LockPatternView.PatternCell> pattern) {
            // A null pattern changes nothing.
            if (pattern != null) {
                boolean matched = AppPackageHelper.checkPattern(pattern, savedPattern);
                if (matched) {
                    updateStatus(GestureState.CORRECT);
                } else {
                    updateStatus(GestureState.ERROR);
                }
            }
        }
    };

    private enum GestureState {
        DEFAULT(R.string.gesture_default, R.color.grey_a5a5a5),
        ERROR(R.string.gesture_error,R.color.red_f4333c),
        /**
         * CORRECT shares DEFAULT's grey; only ERROR uses red.
         */
        CORRECT(R.string.gesture_correct, R.color.grey_a5a5a5);

        private GestureState(int messageRes, int colorRes) {
            this.messageRes = messageRes;
            this.colorRes = colorRes;
        }

        private int messageRes;
        private int colorRes;
    }

    private void updateStatus(GestureState state) {
        messageText.setText(state.messageRes);
        messageText.setTextColor(getResources().getColor(state.colorRes));

        switch (state) {
            case DEFAULT:
                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                break;
            case ERROR:
                lockPatternView.setPattern(LockPatternView.DisplayMode.ERROR);
                // The wrong pattern stays in error mode for ERROR_DELAY_MS, 600 ms, before the
                // view clears it.
                lockPatternView.postClearPatternRunnable(ERROR_DELAY_MS);
                break;
            case CORRECT:
                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                // On a match, LoginActivity opens with isback true; this screen is not finished
                // here.
                openLogin();
                break;
            default:
                break;
        }
    }

    private void resetPattern() {
        updateStatus(GestureState.DEFAULT);
        lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
    }

    private void openLogin() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isback", true);
        startActivity(LoginActivity.class, bundle);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes back; every other key goes to the default handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
