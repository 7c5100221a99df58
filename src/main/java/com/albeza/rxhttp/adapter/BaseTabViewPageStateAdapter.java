/*
 * Pages and titles are set separately and matched by index, and each setter tells the pager to
 * refresh. A page with no title at its index gets a null title.
 */
package com.albeza.rxhttp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over a list of fragments with one tab title per page.
 */
public class BaseTabViewPageStateAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments = new ArrayList<>();
    private String[] titles;

    public BaseTabViewPageStateAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFragments(List<Fragment> fragments) {
        // A null list becomes an empty one. The list itself is stored, so later edits to it show
        // only after the next notifyDataSetChanged.
        this.fragments = fragments == null ? new ArrayList<Fragment>() : fragments;
        notifyDataSetChanged();
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentStatePagerAdapter calls this when it creates a page, and it hands back the
        // stored fragment.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles != null && position < titles.length ? titles[position] : null;
    }
}
