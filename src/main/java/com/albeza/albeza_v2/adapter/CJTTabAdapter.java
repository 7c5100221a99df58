/*
 * Supplies a ViewPager with the fragments given to setFragments and titles them by position from a
 * two-entry array. The page count follows the list size, so passing only one fragment shows just
 * the income records page and never touches the second title.
 */
package com.albeza.albeza_v2.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the income screen: the income records, then (agent level 1 only) the invite records.
 */
public class CJTTabAdapter extends FragmentPagerAdapter {
    private static final String[] TITLES = {"收益记录", "邀请记录"};
    private List<Fragment> fragments = new ArrayList<>();

    public CJTTabAdapter(FragmentManager fm) {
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
        // A third or later page gets a null title rather than an array index error.
        return position < TITLES.length ? TITLES[position] : null;
    }
}
