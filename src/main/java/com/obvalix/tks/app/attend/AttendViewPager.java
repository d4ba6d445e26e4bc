/*
 * A ViewPager that takes every touch for itself and hands each event to an optional listener
 * before its normal paging logic runs.
 */
package com.obvalix.tks.app.attend;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public  class AttendViewPager extends ViewPager {
    public  View.OnTouchListener onTouchListener;
    public AttendViewPager(Context context) {
        super(context);
    }

    public AttendViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(onTouchListener != null){
            onTouchListener.onTouch(this, ev);
        }
        // The listener's return value is ignored, so paging still happens. Returning true keeps
        // the rest of the gesture coming here.
        super.onTouchEvent(ev);
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Intercepting from the first down event means the pages' child views never receive touch
        // events.
        return true;
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener  onTouchListener){
        this.onTouchListener = onTouchListener;
    }
}
