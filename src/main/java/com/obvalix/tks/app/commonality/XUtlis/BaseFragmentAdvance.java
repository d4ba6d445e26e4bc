package com.obvalix.tks.app.commonality.XUtlis;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xutils.x;

/**
 * Base of the fragments whose layout comes from their @ContentView: xUtils inflates and injects
 * it, then initAdvance fills it.
 */
public abstract class BaseFragmentAdvance extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = x.view().inject(this, inflater, container);
        initAdvance(inflater);
        return view;
    }

    protected abstract void initAdvance(LayoutInflater inflater);
}
