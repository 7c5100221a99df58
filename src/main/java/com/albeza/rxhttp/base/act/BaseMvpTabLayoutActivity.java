/*
 * Abstract MVP activity base that builds a TabLayout bound to a ViewPager of fragments and shares
 * the presenter, dialog and navigation plumbing. onCreate pushes the activity on the activity
 * stack, locks portrait, inflates and binds the layout and adjusts the content root with
 * ViewInsetsUtil. It then creates the presenter providers and the dispatcher, runs initView,
 * initData and eventOnClick, and finally calls setupTabs. setupTabs takes the fragments, titles
 * and view ids from the subclass hooks and wires them through a state pager adapter. The
 * dispatcher receives the create, save and destroy calls, and one lazily made ProgressDialog
 * serves showLoading and showWaitDialog.
 */
package com.albeza.rxhttp.base.act;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.albeza.albeza_v2.util.ActivityStackManager;
import com.albeza.v2_library.log.LogUtils;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.rxhttp.adapter.BaseTabViewPageStateAdapter;
import com.albeza.rxhttp.mvp.presenter.MvpPresenter;
import com.albeza.rxhttp.mvp.presenter.PresenterDispatcher;
import com.albeza.rxhttp.mvp.presenter.PresenterProviders;
import com.albeza.rxhttp.base.view.DialogHelper;
import com.albeza.rxhttp.city.ToastUtil;
import com.albeza.rxhttp.city.ViewInsetsUtil;
import com.albeza.rxhttp.view.MvpView;
import com.albeza.v2_library.util.ActivityNavigator;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class BaseMvpTabLayoutActivity<P extends MvpPresenter> extends AppCompatActivity implements MvpView {

    /**
     * The ViewPager keeps this many pages on each side of the current one alive.
     */
    private static final int DEFAULT_OFFSCREEN_LIMIT = 2;
    protected final String TAG = getClass().getSimpleName();
    protected Context context;
    protected TabLayout tabLayout;
    protected ViewPager viewPager;
    protected BaseTabViewPageStateAdapter pagerAdapter;
    /**
     * Filled by setupTabs from createFragments(); null until then.
     */
    protected List<Fragment> fragments;
    private PresenterProviders presenterProviders;
    private PresenterDispatcher presenterDispatcher;
    private ProgressDialog waitDialog;
    private Unbinder unbinder;//注解内容回收
    /**
     * Offscreen limit passed to the ViewPager in setupTabs.
     */
    private int offscreenPageLimit = DEFAULT_OFFSCREEN_LIMIT;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStackManager.getInstance().push(this);
        context = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
        setRequestedOrientation(1);
        setContentView(getContentView());
        unbinder = ButterKnife.bind(this);
        // Runs on the content root after the layout is inflated and bound.
        ViewInsetsUtil.adjust(findViewById(android.R.id.content));
        presenterProviders = PresenterProviders.create(this);
        presenterDispatcher = new PresenterDispatcher(presenterProviders);
        presenterDispatcher.bind(this, this);
        presenterDispatcher.onCreate(savedInstanceState);
        // The subclass hooks run before setupTabs, so tabLayout, viewPager, pagerAdapter and
        // fragments are still null inside them.
        initView();
        initData();
        eventOnClick();
        setupTabs();
    }

    protected abstract int getTabLayoutId();

    protected abstract int getViewPagerId();

    protected abstract String[] getTabTitles();

    protected abstract List<Fragment> createFragments();


    protected abstract int getContentView();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void eventOnClick();


    @Override
    protected void onDestroy() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (waitDialog != null) {
            // Dismissed only if it is showing, then dropped.
            if (waitDialog.isShowing()) {
                waitDialog.dismiss();
            }
            waitDialog = null;
        }
        // onDestroy goes to the dispatcher before release, mirroring the bind-then-onCreate order
        // at start-up.
        presenterDispatcher.onDestroy();
        presenterDispatcher.release();
        ActivityStackManager.getInstance().removeActivity(this);
        super.onDestroy();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands permission results to EasyPermissions, with this activity receiving its callbacks.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Each call builds a new adapter from fresh createFragments() and getTabTitles() results and
     * attaches it to the pager.
     */
    public void setupTabs() {
        fragments = createFragments();
        pagerAdapter = new BaseTabViewPageStateAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(fragments);
        pagerAdapter.setTitles(getTabTitles());
        // If either id is missing from the layout, getViewById returns null and the calls below
        // throw NullPointerException.
        tabLayout = getViewById(getTabLayoutId());
        viewPager = getViewById(getViewPagerId());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(offscreenPageLimit);
        // Must follow setAdapter, because TabLayout builds its tabs from the pager adapter's page
        // titles.
        tabLayout.setupWithViewPager(viewPager);
        // Fixed mode with fill gravity gives every tab an equal share of the bar width, with no
        // scrolling.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        presenterDispatcher.onSaveInstanceState(outState);
    }

    protected P getPresenter() {
        // Returns the presenter at index 0 of the providers.
        return presenterProviders.get(0);
    }

    public PresenterProviders getPresenterProviders() {
        return presenterProviders;
    }

    @Override
    public void showLoading() {
        showWaitDialog(getString(R.string.loading));
    }

    @UiThread
    @Override
    public void hideLoading() {
        // Skipped while finishing. The field is cleared only when dismiss succeeds; if it throws,
        // the old dialog is kept.
        if (!isFinishing() && waitDialog != null) {
            try {
                waitDialog.dismiss();
                waitDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @UiThread
    @Override
    public void showError(String message) {
        // Null or empty messages are silently dropped.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        LogUtils.error(TAG, message);
        ToastUtil.show(message);
    }

    /**
     * Does nothing in this base; subclasses override it to handle network errors.
     */
    @UiThread
    @Override
    public void showNetworkError(int code, String message) {

    }

    @UiThread
    public ProgressDialog showWaitDialog(String message) {
        // Returns null while finishing. Otherwise it reuses the one dialog and updates its message
        // on every call.
        if (!isFinishing()) {
            if (waitDialog == null) {
                waitDialog = DialogHelper.getProgressDialog(this, message);
                waitDialog.setCanceledOnTouchOutside(false);
            }

            if (waitDialog != null) {
                waitDialog.setMessage(message);
                waitDialog.show();
            }

            return waitDialog;
        }

        return null;
    }

    protected void setStatusBarTextLight(boolean isLight) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only API 23+ is handled: isLight keeps light icons through LAYOUT_STABLE, and false
            // requests dark icons with LIGHT_STATUS_BAR. Earlier versions are left unchanged.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | (isLight ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE : View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));
        }
    }

    /**
     * 获取控件
     *
     * @param <T> 自动转型
     * @param id  控件的id
     * @return 指定类型的控件
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getViewById(@IdRes int id) {
        // Returns null for a missing id, since casting null does not throw.
        return (T) findViewById(id);
    }

    /**
     * startActivityForResult简单封装
     *
     * @param intentClass 需要跳转的activity
     * @param requestCode 请求码
     */
    public void goActivityForResult(Class<?> intentClass, int requestCode) {
        // context is this activity and is assigned in onCreate.
        ActivityNavigator.startForResult(context, intentClass, null, requestCode);
    }

    /**
     * startActivityForResult简单封装
     *
     * @param intentClass 需要跳转的activity
     * @param requestCode 请求码
     * @param bundle      传递bundle,bundle为null时等同于goActivityForResult(Class<?> intentClass,int requestCode)
     */
    public void goActivityForResult(Class<?> intentClass, Bundle bundle, int requestCode) {
        ActivityNavigator.startForResult(context, intentClass, bundle, requestCode);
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
