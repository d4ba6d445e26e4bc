/*
 * Shows a swipeable set of images whose URLs arrive in the intent's photos list, with one
 * PhotosFragment per URL and a position label when there is more than one image.
 */
package com.obvalix.tks.app.commonality;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.obvalix.tks.app.R;
import com.obvalix.tks.app.commonality.XUtlis.BaseAppCompatActivity;
import com.obvalix.tks.app.commonality.adapter.PhotosAdapter;
import com.obvalix.tks.app.commonality.util.Log;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_photos)
public class PhotosActivity extends BaseAppCompatActivity {
    private PhotosFragment photosFragment;
    @ViewInject(R.id.photos_show)
    ViewPager photosShow;
    @ViewInject(R.id.photos_pagination)
    TextView photosPagination;
    private Intent intent;
    private ArrayList<String> photos = new ArrayList<>();
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private PhotosAdapter photosAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        intent = getIntent();
        // Replaces the empty initial list; the extra must be present, because its size is used
        // right away.
        photos = intent.getStringArrayListExtra("photos");
        Log.e("photos-------已进入", photos.size() + "");
        // Each fragment gets its URL under the photo key, which PhotosFragment reads in
        // onCreateViewElse.
        for (int i = 0; i < photos.size(); i++) {
            photosFragment = new PhotosFragment();
            Bundle bundle = new Bundle();
            bundle.putString("photo", photos.get(i));
            photosFragment.setArguments(bundle);
            mFragments.add(photosFragment);
        }

        photosAdapter = new PhotosAdapter(getSupportFragmentManager(), mFragments);
        photosShow.setAdapter(photosAdapter);
        photosShow.setCurrentItem(0);
        photosAdapter.setFragments();

        // The label is shown only for more than one photo; with 4 photos it starts as 1 / 4.
        if (photos.size() > 1) {
            photosPagination.setVisibility(View.VISIBLE);
            photosPagination.setText("1 / " + photos.size());
        } else {
            photosPagination.setVisibility(View.GONE);
        }
        photosShow.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Converts the zero-based page index to one-based, so selecting index 2 of 3
                // photos shows 3 / 3.
                photosPagination.setText((position + 1) + " / " + photos.size());

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
