/*
 * Serves the attendance ViewPager from a fixed list of fragments. Page i is fragments.get(i), and
 * the page count is the size of that list.
 */
package com.obvalix.tks.app.attend.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 考勤的两页：打卡记录和考勤统计，页序即列表的顺序。
 */
public class AttendPagerAdapter extends FragmentPagerAdapter {

    /**
     * Held as passed and not copied, so the caller's later changes to this list are seen here.
     */
    private List<Fragment> fragments;

    public AttendPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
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
