/*
 * Base for the app's screens. onCreate sets the content view from getLayoutId, reads the launch
 * extras, then calls initView and initListener in that order, so subclasses find their views
 * before they attach listeners. Each instance registers a receiver for ACTION_EXIT, and exitApp
 * broadcasts that action so every registered screen finishes. The class also owns one progress HUD
 * and one reused Toast per screen. Small helpers handle starting screens, setting text and
 * changing status-bar flags.
 */
package com.albeza.albeza_v2.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.albeza.albeza_v2.LockPattern.core.LockPatternManager;
import com.albeza.albeza_v2.app.MyApplication;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.util.ActivityNavigator;
import com.albeza.v2_library.view.LeftRightText;
import com.kaopiz.kprogresshud.KProgressHUD;

import pub.devrel.easypermissions.EasyPermissions;

@SuppressWarnings({"unchecked", "unused"})
public abstract class ABBaseActivity extends AppCompatActivity {
    // Set to this in onCreate so anonymous inner classes and library calls can pass the activity
    // as a Context.
    protected Activity activity;
    private Toast mToast;
    public static final String ACTION_EXIT = "com.albeza.albeza_v2_sqb_exit";
    // Stops the receiver from being registered twice and tells unregisterExitReceiver whether
    // there is anything to remove.
    private boolean mRegistered = false;
    protected KProgressHUD mProgressHUD;
    // Receives ACTION_EXIT from any screen, runs exitApp on this screen and then removes itself.
    private BroadcastReceiver mExitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            exitApp();
            unregisterReceiver(this);
        }
    };
    protected LockPatternManager lockPatternManager;
    protected Bundle intentExtras;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;
        // Set before setContentView and initView, so subclass setup can already use it.
        this.lockPatternManager = LockPatternManager.getInstance(activity);
        setContentView(getLayoutId());
        // This is null when the launching intent carried no extras, so subclasses must check it
        // before reading.
        this.intentExtras = getIntent().getExtras();
        // Runs after setContentView, so findView can resolve ids from the layout given by
        // getLayoutId. initListener runs last because it attaches listeners to views found here.
        initView();
        registerExitReceiver();
        initListener();
    }

    private void registerExitReceiver() {
        if (!mRegistered) {
            // 另一个地方exit这里也要关闭
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_EXIT);
            mRegistered = true;
            registerReceiver(mExitReceiver, filter);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // The HUD is dismissed whatever its state. dismissLoading, by contrast, does nothing while
        // the activity is finishing.
        if (this.mProgressHUD != null) {
            mProgressHUD.dismiss();
        }
        unregisterExitReceiver();
        super.onDestroy();
    }

    private void unregisterExitReceiver() {
        if (mRegistered) {
            mRegistered = false;
            if (mExitReceiver != null) {
                // The receiver may already have removed itself in onReceive. In that case
                // unregisterReceiver throws, the exception is printed, and teardown continues.
                try {
                    unregisterReceiver(mExitReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /*******************************************************
     * public method
     **********************************************************/
    public <T extends View> T findView(int id) {
        // Unchecked cast to the type the caller expects. A wrong type fails with
        // ClassCastException at the call site, and an id that is not in the layout gives null.
        return (T) findViewById(id);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes results to EasyPermissions, which calls back this activity's PermissionCallbacks
        // methods when the subclass implements them.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    public void showLoading() {
        // The HUD is built once per screen and then reused. Because it is cancellable, the back
        // key dismisses it.
        if (mProgressHUD == null) {
            mProgressHUD = KProgressHUD.create(activity)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel(activity.getString(R.string.loading))
                    .setCancellable(true);
        }
        // Nothing is shown while the activity is finishing.
        if (!isFinishing()) {
            mProgressHUD.show();
        }
    }

    public void showLoading(String loadString) {
        // The label is used only when this call creates the HUD. If a HUD already exists, its
        // earlier label stays: calling showLoading() and then showLoading("Saving") still shows
        // the default loading text.
        if (mProgressHUD == null) {
            mProgressHUD = KProgressHUD.create(activity)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel(loadString)
                    .setCancellable(true);
        }
        if (!isFinishing()) {
            mProgressHUD.show();
        }
    }

    public void dismissLoading() {
        if (mProgressHUD != null && mProgressHUD.isShowing() && !isFinishing()) {
            mProgressHUD.dismiss();
        }
    }

    public void showToast(final String str) {
        // Posted to the UI thread, so this can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // One Toast is reused. The first call shows it with LENGTH_LONG; later calls
                // change the text of the same toast and switch it to LENGTH_SHORT, so quick
                // messages replace each other instead of queueing.
                if (mToast == null) {
                    mToast = Toast.makeText(activity, str, Toast.LENGTH_LONG);
                } else {
                    mToast.setText(str);
                    mToast.setDuration(Toast.LENGTH_SHORT);
                }
                mToast.setGravity(Gravity.CENTER, 0, 0);
                mToast.show();
            }
        });
    }

    public void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        cancelToast();
        super.onBackPressed();
    }

    /**
     * 若前界面开启activity要返回其结果，可用此方法。并在onActivityResult中设置返回要返回的结果。
     */
    public void startActivityForResult(Class<?> cls, int reqCode) {
        ActivityNavigator.startActivity(activity, cls, null, reqCode);
    }

    /**
     * 若前界面开启activity要返回其结果，可用此方法。并在onActivityResult中设置返回要返回的结果。
     */
    public void startActivityForResult(Class<?> cls, Bundle extras, int reqCode) {
        ActivityNavigator.startActivity(activity, cls, extras, reqCode);
    }

    public void startActivity(Class<?> cls, Bundle extras) {
        // Plain starts use the result path with request code 0, so every start in this class goes
        // through ActivityNavigator.
        startActivityForResult(cls, extras, 0);
    }

    public void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    public void setText(int textViewId, String text) {
        // findView returns null for an id not in the layout, so this then throws
        // NullPointerException.
        this.<TextView>findView(textViewId).setText(text);
    }

    public void setText(int viewId, Spanned text){
        this.<TextView>findView(viewId).setText(text);
    }

    protected void setRightText(int leftRightTextViewId, CharSequence text) {
        this.<LeftRightText>findView(leftRightTextViewId).setRightText(text);
    }

    protected void setRightTextWithFlag(int leftRightTextViewId, CharSequence text, int colorFlag) {
        this.<LeftRightText>findView(leftRightTextViewId)
                .setRightTextAndColor(text, colorFlag);
    }

    protected String getTextOf(int editId) {
        // Returns the trimmed text, so "  12 " gives "12" and a field holding only spaces gives an
        // empty string.
        return this.<TextView>findView(editId).getText().toString().trim();
    }

    // Empty hook that subclasses override to fetch their data. The requestCode lets a subclass
    // tell which load was asked for.
    protected void loadData(int requestCode) {

    }

    /****************************************************
     * abstract method
     ******************************************************/

    /**
     * initialize layout and it's contents
     */
    protected abstract void initView();

    protected abstract int getLayoutId();


    protected abstract void initListener();

    /*********************************************************
     * life circle method
     **************************************************************/

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the HUD each time the screen leaves the foreground.
        dismissLoading();
    }

    /**
     * exit the application
     */
    public void exitApp() {
        // The broadcast reaches every screen still registered for ACTION_EXIT, this one included.
        // The method then marks the application as not running and finishes this screen.
        Intent intent = new Intent();
        intent.setAction(ACTION_EXIT);
        sendBroadcast(intent);
        MyApplication.getInstance().isRunning = false;
        finish();
    }

    /**
     * <p>描述：修改沉侵式状态栏</p>
     * @param on
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // Only the FLAG_TRANSLUCENT_STATUS bit is set or cleared; all other window flags are kept.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    // On API levels below 23 this does nothing.
    protected void setLightStatusBar(boolean isLight){
		/* 6.0以上修改状态栏颜色 */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            final int flag = isLight ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE : View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            final int flag2 = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(flag2|flag);
        }

    }
}
