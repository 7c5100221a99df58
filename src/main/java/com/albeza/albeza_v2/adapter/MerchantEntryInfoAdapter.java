/*
 * Supplies a ViewPager with the fragments passed to setFragments and titles the first two by
 * position. The page count comes from the list, not from the two titles.
 */
package com.albeza.albeza_v2.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of an acquiring merchant record: base information and photos.
 */
public class MerchantEntryInfoAdapter extends FragmentPagerAdapter {
    private static final String[] TITLES = {"基本信息", "照片信息"};
    private List<Fragment> fragments = new ArrayList<>();

    public MerchantEntryInfoAdapter(FragmentManager fm) {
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
        // Any page after the second gets a null title instead of throwing.
        return position < TITLES.length ? TITLES[position] : null;
    }
}
