/*
 * Hands the guide's PageFragment list to a ViewPager: page n is the list's element n, and the page
 * count is the list size.
 */
package com.albeza.albeza_v2.guidepage;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Hands the guide's pages to the guide ViewPager, one PageFragment per page.
 */
public class PageFragmentAdapter extends FragmentPagerAdapter {
    /**
     * Held as given, so the caller must pass a non-null list, and the page count changes if that
     * list changes.
     */
    private final List<PageFragment> fragments;

    public PageFragmentAdapter(FragmentManager fm, List<PageFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
