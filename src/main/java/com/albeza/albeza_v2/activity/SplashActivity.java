/*
 * Picks the start page after a fixed two-second delay posted on a Handler from initView. When the
 * stored "isFirst" flag is true, the guide page opens; otherwise the stored user ID selects
 * between gesture login and password login, and that ID is passed along. The splash activity
 * always finishes after navigating. onDestroy cancels the pending delayed task.
 */
package com.albeza.albeza_v2.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.albeza.albeza_v2.util.SharedPrefsHelper;
import com.albeza.albeza_v2_ytb.R;

/**
 * Shows the splash layout for two seconds, then opens the guide page, or the gesture login when a
 * gesture password is set, or else the login page.
 */
public class SplashActivity extends ABBaseActivity {

    private ImageView splashIv;
    private Bitmap logoBitmap;

    private int unusedWidth;
    private int unusedHeight;
    private Handler handler = new Handler() {
    };

    @Override
    protected void initView() {
        initSplash();
    }


    private void initSplash() {
        splashIv = (ImageView) findViewById(R.id.splash_iv);
        // Stores "true" in lockPatternManager under this class's simple name before the delayed
        // navigation is scheduled.
        lockPatternManager.put(SplashActivity.class.getSimpleName(), "true");
        scheduleNextPage();
    }

    private void scheduleNextPage() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The default of true means that, when no value is saved yet, the guide page
                // opens.
                Boolean isFirst= (Boolean) SharedPrefsHelper.getValue("isFirst",true);
                if(isFirst){
                    Intent intent = new Intent(SplashActivity.this, GuidePageActivity.class);
                    startActivity(intent);
                    finish();
                }else{
                    String userId = lockPatternManager.get("userID");
                    // The gesture page is chosen only when a value exists under
                    // "already_gesturepassword_" plus the user ID. A null ID still builds a key,
                    // ending in "null", and is put as a null extra.
                    Intent intent = new Intent(SplashActivity.this, lockPatternManager.get("already_gesturepassword_" + userId) == null ? LoginActivity.class : GestureLoginActivity.class);
                    intent.putExtra("userID", userId);
                    startActivity(intent);
                    finish();
                }

            }
        }, 2000);

    }


    @Override
    protected void initListener() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onDestroy() {
        // Removing every pending callback drops the two-second navigation task, so a destroyed
        // splash page cannot still start another activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
