/*
 * Runs the two-step setting of a gesture password. The listener gets each finished drawing:
 * drawings under MIN_CELLS cells are rejected, the first valid one's hash is kept in firstPattern,
 * and a matching second one is saved. Errors turn the pattern red and clear it after
 * ERROR_DELAY_MS. Saving writes through the shared lockPatternManager, which stores the hash as
 * Base64 text, and then closes the screen.
 */
package com.albeza.albeza_v2.activity;

import android.view.View;
import android.widget.TextView;

import com.albeza.albeza_v2.LockPattern.util.AppPackageHelper;
import com.albeza.albeza_v2.LockPattern.widget.LockPatternView;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.view.TitleBar;

import java.util.Arrays;
import java.util.List;

/**
 * Sets the gesture password of the user id in the extras ("userID"): the pattern is drawn twice,
 * and when both match its hash is stored under "GesturePassword_" plus the id, where the unlock
 * screens read it, and the id is marked as having one.
 */
public class CreateGestureActivity extends ABBaseActivity {
    /**
     * Fewest cells a pattern may have; counted after the view has added any jumped-over midpoints.
     */
    private static final int MIN_CELLS = 4;
    /**
     * How long a rejected pattern stays red before the view clears it.
     */
    private static final long ERROR_DELAY_MS = 600;

    private TitleBar titleBar;
    private TextView messageText;
    private LockPatternView lockPatternView;
    private String userId;
    /**
     * Hash of the first accepted drawing; null means the next valid drawing is taken as the first.
     */
    private byte[] firstPattern;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_gesture;
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) findView(R.id.title_bar);
        messageText = (TextView) findView(R.id.messageTv);
        lockPatternView = (LockPatternView) findView(R.id.lockPatternView);
        findView(R.id.btn_forgetgesture).setVisibility(View.GONE);
        findView(R.id.btnotherAccount).setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        titleBar.setTiteTextView("设置手势密码");
        // With no extras or no "userID", everything is stored under the id "0".
        userId = intentExtras == null ? "0" : intentExtras.getString("userID", "0");
        lockPatternView.setTactileFeedbackEnabled(true);
        lockPatternView.setOnPatternListener(patternListener);
        showMessage("请绘制手势密码", false);
    }

    private final LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {
        @Override
        public void onPatternStart() {
            // Cancels a delayed red-pattern clear left over from an earlier error.
            lockPatternView.removePostClearPatternRunnable();
        }

        @Override
        public void onPatternComplete(List<LockPatternView.PatternCell> pattern) {
            // A pattern that is too short is rejected without touching firstPattern, so a
            // confirmation step stays at confirmation.
            if (pattern.size() < MIN_CELLS) {
                showError("至少连接" + MIN_CELLS + "个点，请重新绘制");
                return;
            }
            byte[] hash = AppPackageHelper.patternToHash(pattern);
            if (firstPattern == null) {
                firstPattern = hash;
                // Cleared at once with no delay, since the first drawing was accepted.
                lockPatternView.clearPattern();
                showMessage("请再次绘制手势密码", false);
            } else if (Arrays.equals(firstPattern, hash)) {
                savePattern(hash);
            } else {
                // A second drawing that differs starts the setting over.
                firstPattern = null;
                showError("与上次绘制不一致，请重新绘制");
            }
        }
    };

    private void showMessage(String message, boolean error) {
        messageText.setText(message);
        messageText.setTextColor(getResources().getColor(error ? R.color.red_f4333c : R.color.grey_a5a5a5));
    }

    /**
     * The red colouring must come before the delayed clear, because clearPattern resets the mode
     * to DEFAULT.
     */
    private void showError(String message) {
        showMessage(message, true);
        lockPatternView.setPattern(LockPatternView.DisplayMode.ERROR);
        lockPatternView.postClearPatternRunnable(ERROR_DELAY_MS);
    }

    private void savePattern(byte[] hash) {
        // Written as bytes, so LockPatternManager stores the hash Base64-encoded with no expiry.
        lockPatternManager.put(GestureLoginActivity.GESTURE_KEY + "_" + userId, hash);
        lockPatternManager.put("already_gesturepassword_" + userId, "true");
        lockPatternManager.put("userID", userId);
        showToast("手势密码设置成功");
        finish();
    }
}
