/*
 * Robolectric tests of BaseMvpActivity and BaseMvpTabLayoutActivity through two small subclasses
 * whose presenter, Recorder, logs each call the activity forwards. ActivityController drives a
 * screen through create, save, pause, stop and destroy, and the log shows attach before create and
 * detach after destroy. Screen also subscribes to page events posted by AppUtils.postPageSelected,
 * which shows while the activity is on the bus. Other tests check the loading dialog, the error
 * toast, the white status bar, and that TabScreen builds one tab per title and moves its pager
 * when a tab is selected.
 */
package com.albeza.rxhttp.base.act;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;

import com.albeza.albeza_v2_ytb.R;
import com.albeza.rxhttp.base.view._tab.listener.EventData;
import com.albeza.rxhttp.city.AppUtils;
import com.albeza.rxhttp.mvp.presenter.MvpPresenter;
import com.albeza.rxhttp.view.MvpView;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The MVP bases: presenters follow the activity's life, the wait dialog, the bus, the status bar and the tabs. */
@RunWith(RobolectricTestRunner.class)
public class BaseMvpActivityTest {

    /** Records what the host forwards. */
    public static class Recorder implements MvpPresenter<MvpView> {
        /**
         * The calls in the order the activity makes them; the first test compares the list whole.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * Set on attach and cleared on detach, so the tests can see both ends.
         */
        MvpView view;

        public void attachView(Context context, MvpView view) {
            this.view = view;
            calls.add("attach");
        }

        public void onCreate(Bundle savedInstanceState) {
            calls.add("create");
        }

        public void onSaveInstanceState(Bundle outState) {
            calls.add("save");
        }

        public void onDestroy() {
            calls.add("destroy");
        }

        public void detachView() {
            view = null;
            calls.add("detach");
        }
    }

    public static class Screen extends BaseMvpActivity<Recorder> {
        final List<Integer> pages = new ArrayList<>();
        Recorder inInitView;

        protected int getContentView() {
            return R.layout.activity_cjt_in_come;
        }

        protected void initView() {
            // Taken in initView to show the presenter already exists when the base calls this
            // hook.
            inInitView = getPresenter();
        }

        protected void eventOnClick() {
        }

        protected void initData() {
        }

        /**
         * Page events reach this method only while the base keeps the activity registered on the
         * bus.
         */
        @Subscribe
        public void onPage(EventData event) {
            pages.add(event.getPageIndex());
        }
    }

    public static class TabScreen extends BaseMvpTabLayoutActivity<Recorder> {
        protected int getTabLayoutId() {
            return R.id.tab_layout;
        }

        protected int getViewPagerId() {
            return R.id.viewpager;
        }

        protected String[] getTabTitles() {
            return new String[]{"今日", "本月"};
        }

        protected List<Fragment> createFragments() {
            return Arrays.asList(new Fragment(), new Fragment());
        }

        protected int getContentView() {
            return R.layout.activity_cjt_in_come;
        }

        protected void initView() {
        }

        protected void initData() {
        }

        protected void eventOnClick() {
        }
    }

    @Test
    public void presenterIsAttachedForTheActivitysLifeAndDetachedAtTheEnd() {
        ActivityController<Screen> c = Robolectric.buildActivity(Screen.class).setup();
        Recorder presenter = c.get().getPresenter();
        assertSame(c.get(), presenter.view);
        assertSame(presenter, c.get().inInitView);
        // saveInstanceState is called before pause, so save falls between create and destroy in
        // the log.
        c.saveInstanceState(new Bundle());
        c.pause().stop().destroy();
        // The presenter holds the view for the activity's whole life: attach comes before create
        // and detach after destroy.
        assertEquals(Arrays.asList("attach", "create", "save", "destroy", "detach"), presenter.calls);
        assertNull(presenter.view);
    }

    @Test
    public void busReachesTheActivityOnlyWhileItLives() {
        ActivityController<Screen> c = Robolectric.buildActivity(Screen.class).setup();
        // One event while the activity lives and one after destroy; only page 2 arrives.
        AppUtils.postPageSelected(2);
        c.pause().stop().destroy();
        AppUtils.postPageSelected(3);
        assertEquals(Arrays.asList(2), c.get().pages);
    }

    @Test
    public void waitDialogErrorsAndWhiteStatusBar() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        assertEquals(Color.WHITE, screen.getWindow().getStatusBarColor());
        // The light-status-bar flag asks for dark icons on the white bar.
        assertTrue((screen.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        // showLoading shows a progress dialog with the fixed message checked below, and
        // hideLoading dismisses it.
        screen.showLoading();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("加载中…", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        screen.hideLoading();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        screen.showError("余额不足");
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tabsShowTheTitlesAndSwitchThePages() {
        TabScreen screen = Robolectric.buildActivity(TabScreen.class).setup().get();
        assertSame(screen, screen.getPresenter().view);
        assertEquals(2, screen.tabLayout.getTabCount());
        assertEquals("本月", screen.tabLayout.getTabAt(1).getText().toString());
        TabLayout.Tab second = screen.tabLayout.getTabAt(1);
        // Selecting the second tab moves the pager to page 1, and that page's fragment has been
        // added by then.
        second.select();
        assertEquals(1, screen.viewPager.getCurrentItem());
        assertTrue(screen.fragments.get(1).isAdded());
    }
}
