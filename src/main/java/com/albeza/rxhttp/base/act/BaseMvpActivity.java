/*
 * Abstract MVP activity base that sets up the screen, binds presenters and offers a shared wait
 * dialog and navigation helpers. onCreate registers the activity with the activity stack and the
 * event bus, locks the screen to portrait and inflates the subclass layout. It then binds
 * ButterKnife, builds the presenter providers and a dispatcher, and only then calls initView,
 * eventOnClick and initData in that order. The dispatcher receives the create, save and destroy
 * calls, and onDestroy undoes the registrations. One ProgressDialog is created lazily and reused
 * by showLoading and showWaitDialog. Every navigation helper ends in
 * ActivityNavigator.startForResult.
 */
package com.albeza.rxhttp.base.act;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.albeza.albeza_v2.util.ActivityStackManager;
import com.albeza.v2_library.log.LogUtils;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.rxhttp.mvp.presenter.MvpPresenter;
import com.albeza.rxhttp.mvp.presenter.PresenterDispatcher;
import com.albeza.rxhttp.mvp.presenter.PresenterProviders;
import com.albeza.rxhttp.base.view.DialogHelper;
import com.albeza.rxhttp.base.view._tab.listener.AppBus;
import com.albeza.rxhttp.statusbar.StatusBarUtils;
import com.albeza.rxhttp.city.ToastUtil;
import com.albeza.rxhttp.view.MvpView;
import com.albeza.v2_library.util.ActivityNavigator;
import com.albeza.v2_library.view.TitleBar;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class BaseMvpActivity<P extends MvpPresenter> extends AppCompatActivity implements MvpView {

    protected final String TAG = getClass().getSimpleName();
    protected Context mContext;
    private PresenterProviders mPresenterProviders;
    private PresenterDispatcher mPresenterDispatch;
    private ProgressDialog mWaitDialog;
    private Unbinder mUnbinder;//注解内容回收

    /**
     * Intent extras, or null when the launching intent carried none.
     */
    protected Bundle bundle;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStackManager.getInstance().push(this);
        AppBus.getInstance().register(this);
        mContext = this;
        if (getIntent().getExtras() != null) {
            bundle = getIntent().getExtras();
        }
        // requestWindowFeature must be called before setContentView, or the window rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
        // 1 is ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, which is why the
        // source-locked-orientation lint warning is suppressed.
        setRequestedOrientation(1);
        setContentView(getContentView());
        // Binding must follow setContentView, because the annotated views are looked up in the
        // inflated layout.
        mUnbinder= ButterKnife.bind(this);


        // Presenters are created and bound before the subclass hooks run, so getPresenter()
        // already works inside initView, eventOnClick and initData.
        mPresenterProviders = PresenterProviders.create(this);
        mPresenterDispatch = new PresenterDispatcher(mPresenterProviders);
        mPresenterDispatch.bind(this, this);
        mPresenterDispatch.onCreate(savedInstanceState);

        // 0 selects the default: a white bar with light mode on.
        setStatusBar(0);
        initView();
        eventOnClick();
        initData();
    }

    protected void setStatusBar(int colorId){
        // Below API 23 the status bar is left untouched.
        if (Build.VERSION.SDK_INT>=23){
            // colorId 0 means white with the light-mode flag true; any other resource id is
            // applied with that flag false.
            if (colorId==0){
                StatusBarUtils.setStatusBarColor(this,R.color.white);
                StatusBarUtils.setActivityStatusBarLightMode(this,true,true);
            }else {
                StatusBarUtils.setStatusBarColor(this,colorId);
                StatusBarUtils.setActivityStatusBarLightMode(this,false,true);
            }

        }
        
    }

    protected void setWhiteTitleBar(TitleBar mTitleBar){
        // A null title bar is ignored.
        if (mTitleBar==null)return;
        mTitleBar.setTitleBg(R.color.white);
        mTitleBar.setTiteTextViewColor(R.color.color_000000);
    }



    protected abstract int getContentView();

    protected abstract void initView();

    protected abstract void eventOnClick();

    protected abstract void initData();

    @Override
    protected void onDestroy() {
        // Dialog and bindings are released before the presenter teardown and before
        // super.onDestroy, so nothing stays attached to the dying window.
        if (mWaitDialog != null) {
            mWaitDialog.dismiss();
            mWaitDialog = null;
        }
        if (mUnbinder!=null){
            mUnbinder.unbind();
        }
        // The dispatcher gets onDestroy before release, matching the bind-then-onCreate order used
        // in onCreate.
        mPresenterDispatch.onDestroy();
        mPresenterDispatch.release();
        ActivityStackManager.getInstance().removeActivity(this);
        AppBus.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are forwarded to EasyPermissions with this activity as the receiver of its grant
        // and deny callbacks.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Presenter state is written into the same bundle after the framework's own state.
        mPresenterDispatch.onSaveInstanceState(outState);
    }

    protected P getPresenter() {
        // Returns the presenter stored at index 0 of the providers, the first one registered for
        // this activity.
        return mPresenterProviders.get(0);
    }

    public PresenterProviders getPresenterProviders() {
        return mPresenterProviders;
    }

    @UiThread
    @Override
    public void showLoading() {
        showWaitDialog(getString(R.string.loading));
    }


    @UiThread
    @Override
    public void hideLoading() {
        // Skipped while finishing. Clearing the field makes the next showWaitDialog build a new
        // dialog, but if dismiss throws, the field keeps the old instance.
        if (!isFinishing() && mWaitDialog != null) {
            try {
                mWaitDialog.dismiss();
                mWaitDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 错误提示
     *
     * @param message 为空时不提示
     */
    @UiThread
    @Override
    public void showError(String message) {
        // Null or empty messages are neither logged nor shown.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        LogUtils.error(TAG, message);
        ToastUtil.show(message);
    }

    /**
     * Does nothing in this base; subclasses override it to react to network errors.
     */
    @UiThread
    @Override
    public void showNetworkError(int type,String message) {

    }

    @UiThread
    public ProgressDialog showWaitDialog(String message) {
        // Returns null while the activity is finishing, so callers must check the result.
        if (!isFinishing()) {
            // The dialog is built only once and reused, and each call still sets its message, so a
            // second call with a new message retitles the same dialog.
            if (mWaitDialog == null) {
                mWaitDialog = DialogHelper.getProgressDialog(this, message);
                mWaitDialog.setCanceledOnTouchOutside(false);
            }

            if (mWaitDialog != null) {
                mWaitDialog.setMessage(message);
                mWaitDialog.show();
            }

            return mWaitDialog;
        }

        return null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only dismissed here, not cleared, so a later showWaitDialog shows the same instance
        // again.
        if (mWaitDialog != null && !isFinishing()) {
            mWaitDialog.dismiss();
        }
    }

    protected void setStatusBarTextLight(boolean isLight) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23+ content is laid out under the status bar; isLight true adds only
            // LAYOUT_STABLE and so leaves light icons, while false adds LIGHT_STATUS_BAR for dark
            // icons.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | (isLight ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE : View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On API 19–22 the bar is made translucent and tinted with R.color.line whatever
            // isLight is.
            setTranslucentStatus(true);
            com.readystatesoftware.systembartint.SystemBarTintManager tintManager = new com.readystatesoftware.systembartint.SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);//设置允许显示系统状态栏
            tintManager.setStatusBarTintResource(R.color.line);
        }
    }

    @TargetApi(19)
    protected void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Only the translucent-status bit is set or cleared; e.g. on=false clears that bit and
            // leaves every other window flag as it was.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }


    /**
     * 获取控件
     *
     * @param <T> 自动转型
     * @param id  控件的id
     * @return 指定类型的控件,找不到时为null
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getViewById(@IdRes int id) {
        // A missing id returns null; a view of the wrong type passes the unchecked cast and fails
        // with ClassCastException where the caller assigns it.
        View view = findViewById(id);
        if (null != view) {
            return (T) view;
        } else {
            return null;
        }
    }

    /**
     * startActivityForResult简单封装
     *
     * @param intentClass 需要跳转的activity
     * @param requestCode 请求码
     */
    public void goActivityForResult(Class<?> intentClass, int requestCode) {
        // mContext is this activity, set in onCreate, so these helpers are usable only after
        // onCreate.
        ActivityNavigator.startForResult(mContext, intentClass, null, requestCode);
    }

    /**
     * startActivityForResult简单封装
     *
     * @param intentClass 需要跳转的activity
     * @param requestCode 请求码
     * @param bundle      传递bundle,bundle为null时等同于goActivityForResult(Class<?> intentClass,int requestCode)
     */
    public void goActivityForResult(Class<?> intentClass, Bundle bundle, int requestCode) {
        ActivityNavigator.startForResult(mContext, intentClass, bundle, requestCode);
    }

    /**
     * startActivity简单封装
     *
     * @param intentClass 需要跳转的activity
     * @param bundle      传递bundle,bundle为null时等同于goActivity(Class<?> intentClass)
     */
    public void goActivity(Class<?> intentClass, Bundle bundle) {
        goActivityForResult(intentClass, bundle, 0);//不要结果码,这里给0
    }

    /**
     * startActivity简单封装
     *
     * @param intentClass 需要跳转的activity
     */
    public void goActivity(Class<?> intentClass) {
        goActivity(intentClass, null);
    }

}
