/*
 * Pages photos, one fragment each, over the caller's own list. FragmentStatePagerAdapter keeps
 * only the pages near the current one and saves the state of the others.
 */
package com.obvalix.tks.app.commonality.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * 图片浏览的分页：每张图片一个 PhotosFragment。
 */
public class PhotosAdapter extends FragmentStatePagerAdapter {

    /**
     * The caller's list itself, so fragments it adds later show after setFragments().
     */
    private ArrayList<Fragment> fragments;

    public PhotosAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    /**
     * 按当前的列表刷新页面。
     */
    public void setFragments() {
        // Call this after adding to or changing the list. The adapter holds no copy, and the pager
        // re-reads the count only when it is told the data changed.
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of throwing.
        return fragments == null ? 0 : fragments.size();
    }
}
