/*
 * Displays one image from the URL passed in its photo argument and closes the hosting screen when
 * that image is tapped.
 */
package com.obvalix.tks.app.commonality;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvalix.tks.app.R;
import com.obvalix.tks.app.commonality.XUtlis.BaseFragment;
import com.obvalix.tks.app.commonality.util.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class PhotosFragment extends BaseFragment {

    private View photosFragment;
    @ViewInject(R.id.photos_show)
    ImageView photosShow;
    private String photo;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    @Override
    public View initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept in a field and returned as this fragment's view.
        photosFragment = inflater.inflate(R.layout.fragment_photos, null);
        return photosFragment;

    }

    @Override
    public void onCreateViewElse(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Loads nothing when the arguments or the URL are missing or empty, which leaves the image
        // view blank; otherwise the shared ImageLoader displays the URL with the application's
        // options and animateFirstListener.
        Bundle bundle = getArguments();
        if (bundle != null) {
            photo = bundle.getString("photo");
            if (photo != null && !photo.equals("")) {
                ImageLoader.getInstance().displayImage(photo, photosShow, EshangxueApplication.options, animateFirstListener);
            }
        }
    }

    /**
     * A tap on the image finishes the whole hosting activity, not just this page.
     */
    @Event(type = View.OnClickListener.class, value = {R.id.photos_show})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.photos_show:
                getActivity().finish();
                break;


        }
    }
}
