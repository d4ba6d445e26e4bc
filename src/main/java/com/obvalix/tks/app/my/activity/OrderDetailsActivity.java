/*
 * Shows one student's order details as two swipeable tabs, one for ordered items and one for items
 * that can still be ordered. onCreate reads the student bean from the launching intent, builds the
 * two fragments in tab order and wires them through TabLayoutPagerAdapter into the ViewPager and
 * TabLayout. onActivityResult closes the screen when a request with code 0 comes back without a
 * true "return" flag.
 */
package com.obvalix.tks.app.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.obvalix.tks.app.R;
import com.obvalix.tks.app.commonality.XUtlis.BaseAppCompatActivity;
import com.obvalix.tks.app.commonality.adapter.TabLayoutPagerAdapter;
import com.obvalix.tks.app.commonality.entity.StudentInformation;
import com.obvalix.tks.app.commonality.util.ShowToastNoWait;
import com.obvalix.tks.app.my.fragment.NotOrderFragment;
import com.obvalix.tks.app.my.fragment.OnOrderFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 订购详情
 */


@ContentView(R.layout.activity_order_details)
public class OrderDetailsActivity extends BaseAppCompatActivity {
    @ViewInject(R.id.activity_tltle_name)
    TextView activityTltleName;
    private Intent intent;
    private ShowToastNoWait showToast = ShowToastNoWait.getShowToastNoWait();

    /**
     * Filled from the "StudentInformation" extra put by the student list screens.
     */
    StudentInformation.DataBean sDataBean;

    @ViewInject(R.id.tablayout_menu)
    private TabLayout tabLayout;
    @ViewInject(R.id.tablayout_viewpager)
    private ViewPager mViewPager;

    private String[] mTitles = {"已订购", "可订购"};

    private TabLayoutPagerAdapter tabLayoutPagerAdapter;

    private List<Fragment> mFragments = new ArrayList<>();

    private List<String> tabTexts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityTltleName.setText("学生订购详情");
        intent = getIntent();
        sDataBean = intent.getParcelableExtra("StudentInformation");

        // One Bundle instance is set as the arguments of both fragments.
        Bundle bundle = new Bundle();

        OnOrderFragment onOrderFragment = new OnOrderFragment();
        NotOrderFragment notOrderFragment = new NotOrderFragment();

        tabTexts.clear();
        // Titles are added in the same order as the fragments below, so index 0 "已订购" pairs with
        // OnOrderFragment and index 1 "可订购" with NotOrderFragment.
        for (int i = 0; i < mTitles.length; i++) {
            tabTexts.add(mTitles[i]);
        }
        mFragments.clear();
        onOrderFragment.setArguments(bundle);
        mFragments.add(onOrderFragment);

        notOrderFragment.setArguments(bundle);
        mFragments.add(notOrderFragment);

        tabLayoutPagerAdapter = new TabLayoutPagerAdapter(getSupportFragmentManager(), mFragments, tabTexts);

        // In fixed mode both tabs split the bar width instead of scrolling.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        mViewPager.setAdapter(tabLayoutPagerAdapter);
        mViewPager.setCurrentItem(0);
        // Runs after setAdapter so the tabs are built from the adapter's pages, with page 0
        // selected.
        tabLayout.setupWithViewPager(mViewPager);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 0 the screen stays open only when the result carries "return" set to
        // true. A null intent, for example after a plain back press, or a false or missing flag
        // finishes it.
        if (requestCode == 0) {
            if (data == null) {
                finish();
            } else {
                if (!data.getBooleanExtra("return", false)) {
                    finish();
                }
            }
        }
    }

    @Event(type = View.OnClickListener.class, value = {R.id.returns_arrow})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.returns_arrow:
                finish();
                break;
        }
    }


}
