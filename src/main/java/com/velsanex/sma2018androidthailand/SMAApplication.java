/*
 * The superclass onCreate runs first, which sets the shared application context and measures the
 * display. Then the server base URL, share URL, sponsor link and homepage link are copied from
 * string resources into NetworkController, some on its instance and some as static fields.
 * getGlobalApplicationContext hands out that same context.
 */
package com.velsanex.sma2018androidthailand;

import android.content.Context;

import com.renvenix.common.CommonApplication;
import com.velsanex.sma2018androidthailand.controller.network.NetworkController;

/**
 * The app's Application: points NetworkController at the server and links named in the settings
 * resources.
 */
public class SMAApplication extends CommonApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        NetworkController controller = NetworkController.getInstance();
        controller.NEW_BASE_URL = getString(R.string.base_url);
        controller.urlShare = getString(R.string.share_url);
        NetworkController.sponsorLink = getString(R.string.sponsor_link);
        NetworkController.homepageLink = getString(R.string.homepage_link);
    }

    public static Context getGlobalApplicationContext() {
        return applicationContext;
    }
}
