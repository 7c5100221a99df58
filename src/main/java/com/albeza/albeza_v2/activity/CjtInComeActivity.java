/*
 * Shows today's and the cumulative earnings above a ViewPager of record fragments. initView builds
 * the tabs, adding a second tab and showing the tab strip only for agents whose stored level is
 * "1". initListener starts a ProfitStatQuery whose callback fills the two totals.
 */
package com.albeza.albeza_v2.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.albeza.albeza_v2.adapter.CJTTabAdapter;
import com.albeza.albeza_v2.fragment.CjtInComeRecordFragment;
import com.albeza.albeza_v2.fragment.GetInvPriMerInfoRecordFragment;
import com.albeza.albeza_v2.model.UserInfo;
import com.albeza.albeza_v2.request.ProfitStatQuery;
import com.albeza.albeza_v2_ytb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * FUN：超级推收益activity
 */
public class CjtInComeActivity extends ABBaseActivity implements View.OnClickListener {

    private TextView todayIncomeText, grandTotalText;
    private ProfitStatQuery summaryLoader;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    private CJTTabAdapter tabAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cjt_in_come;
    }

    @Override
    protected void loadData(int pageNum) {

    }

    @Override
    protected void initView() {
        todayIncomeText = findView(R.id.tv_todayincome);
        grandTotalText = findView(R.id.tv_grandtotal);
        tabLayout = findView(R.id.tab_layout);
        viewPager = findView(R.id.viewpager);

        initTabs();
    }

    private void initTabs() {
        fragments = new ArrayList<>();
        fragments.add(CjtInComeRecordFragment.newInstance());
        tabAdapter = new CJTTabAdapter(getSupportFragmentManager());
        // Any other level gets a single page with the tab strip hidden.
        if ("1".equals(UserInfo.getUserInfo2SP().getAgentLevel())) {
            fragments.add(GetInvPriMerInfoRecordFragment.newInstance());
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            tabLayout.setVisibility(View.GONE);
        }
        tabAdapter.setFragments(fragments);
        viewPager.setAdapter(tabAdapter);
        // A limit of 1 keeps one neighbouring page alive; with at most two pages, both fragments
        // stay in memory while swiping.
        viewPager.setOffscreenPageLimit(1);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    /**
     * Returns 0 before initView has found the tab layout, which is also the index of the record
     * tab that is always present.
     */
    public int getSelectedTabPosition() {
        if (tabLayout != null) {
            return tabLayout.getSelectedTabPosition();
        }
        return 0;
    }

    @Override
    protected void initListener() {
        // The callbacks write into the text views found in initView, so that lookup must already
        // have run. An error only shows a toast and leaves the totals unchanged.
        loadSummary();
    }

    @Override
    public void onClick(View v) {

    }

    private void loadSummary() {
       summaryLoader = new ProfitStatQuery();
       summaryLoader.setCallback(new ProfitStatQuery.ProfitStatQueryCallback() {
           @Override
           public void onSuccess(String todayTotalAward, String totalAward) {
               todayIncomeText.setText(todayTotalAward);
               grandTotalText.setText(totalAward);
           }

           @Override
           public void onError(String err) {
               showToast(err);
           }
       });
       summaryLoader.execute();
    }
}
