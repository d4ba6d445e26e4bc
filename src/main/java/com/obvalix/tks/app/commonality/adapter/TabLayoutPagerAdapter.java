package com.obvalix.tks.app.commonality.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of fragments for a ViewPager under a TabLayout: page i shows fragments.get(i), and its
 * tab is titled tabTexts.get(i), so both lists are in the same order.
 */
public class TabLayoutPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private List<String> tabTexts;

    public TabLayoutPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> tabTexts) {
        super(fm);
        this.fragments = fragments;
        this.tabTexts = tabTexts;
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
        return tabTexts.get(position);
    }
}
