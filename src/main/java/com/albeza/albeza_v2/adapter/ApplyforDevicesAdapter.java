/*
 * Supplies a ViewPager with whatever fragments were last passed to setFragments, in list order,
 * and titles each page by position from a fixed array of three labels. Until setFragments is
 * called, the list is empty and there are no pages.
 */
package com.albeza.albeza_v2.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the device apply list, one per status: pending (DCL), handled (YCL) and all (QB).
 */
public class ApplyforDevicesAdapter extends FragmentPagerAdapter {
    private static final String[] TITLES = {"待处理", "已处理", "全部"};
    private List<Fragment> fragments = new ArrayList<>();

    public ApplyforDevicesAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A fourth or later page gets a null title instead of an index error, so extra fragments
        // still show, just untitled.
        return position < TITLES.length ? TITLES[position] : null;
    }
}
