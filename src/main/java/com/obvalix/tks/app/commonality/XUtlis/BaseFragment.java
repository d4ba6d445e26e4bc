package com.obvalix.tks.app.commonality.XUtlis;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xutils.x;

/**
 * Base of the fragments that inflate their own view: initFragment gives the view, xUtils injects
 * it, then onCreateViewElse fills it.
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = initFragment(inflater, container, savedInstanceState);
        x.view().inject(this, view);
        onCreateViewElse(inflater, container, savedInstanceState);
        return view;
    }

    public abstract View initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void onCreateViewElse(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
}
