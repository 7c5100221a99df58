/*
 * Supplies a ViewPager with the fragments last given to setFragments and titles them by position
 * from three fixed labels. Until setFragments runs, the adapter has no pages.
 */
package com.albeza.albeza_v2.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the merchant details: rates, limits and other information.
 */
public class IntoPagerAdapter extends FragmentPagerAdapter {
    private static final String[] TITLES = {"费率", "限额", "其他信息"};
    private List<Fragment> fragments = new ArrayList<>();

    public IntoPagerAdapter(FragmentManager fm) {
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
        // Positions beyond the three labels return a null title, so a longer fragment list still
        // pages normally, without titles.
        return position < TITLES.length ? TITLES[position] : null;
    }
}
