/*
 * Sets up state for the whole process in onCreate: the settings store, xUtils, the default image
 * options, the push service and the WeChat API. Other code reaches this state through the static
 * fields and through getInstance(), which returns null until onCreate has run. Activities register
 * with addActivity and leave through finishActivity, which removes them from the list and finishes
 * them.
 */
package com.obvalix.tks.app.commonality;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/**
 * The application: holds the settings every screen reads, the open activities, the image loader's
 * options and the WeChat API, and starts xUtils, the image loader and the push service.
 */
public class EshangxueApplication extends Application {

    /**
     * Opened in onCreate and null before then. Other classes read it; for example, MyReceiver
     * reads the "phone" key.
     */
    public static SharedPreferences esx_setting_config;

    public static DisplayImageOptions options;

    /**
     * Assigned once in onCreate, and that is the only place this field is set.
     */
    private static EshangxueApplication instance;

    /**
     * Holds strong references to the registered activities. An activity stays here until
     * finishActivity is called for it.
     */
    private final List<Activity> activities = new ArrayList<>();

    private IWXAPI wxApi;

    public static EshangxueApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the library initialisation below, so getInstance() is non-null from this
        // point on.
        instance = this;
        esx_setting_config = getSharedPreferences("esx_setting_config", MODE_PRIVATE);
        x.Ext.init(this);
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // The loader is a singleton for the whole process; this check keeps it from being
        // configured a second time.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                    .defaultDisplayImageOptions(options)
                    .build());
        }
        JPushInterface.init(this);
        // The app id of each payment comes with its order.
        wxApi = WXAPIFactory.createWXAPI(this, null);
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void finishActivity(Activity activity) {
        activities.remove(activity);
        activity.finish();
    }

    public IWXAPI getWxApi() {
        return wxApi;
    }
}
