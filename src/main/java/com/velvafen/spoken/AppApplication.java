/*
 * Application singleton that sets up process-wide services at startup and offers shared helpers to
 * the rest of the app. onCreate stores the instance for getInstance, initializes Fresco, makes
 * sure screen metrics are saved in preferences, starts SelviRelService and sets up the image
 * loader. Login state and user data are read from SharePreferenceManager on each call instead of
 * being held in memory. quitApp is the shutdown path: it finishes activities, stops the service
 * and ends the process.
 */
package com.velvafen.spoken;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.velvafen.spoken.bean.DaDaUser;
import com.velvafen.spoken.bean.ScreenSizeBean;
import com.velvafen.spoken.bean.TokenInfo;
import com.velvafen.spoken.utils.SharePreferenceManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.selvirel.services.SelviRelService;
import com.selvirel.util.ActivityManager;
import com.selvirel.util.imageloader.ImageLoaderHelper;

public class AppApplication extends Application {


    private static AppApplication application;
    private int statusHeight = 0;
    public ScreenSizeBean screenSize;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that getInstance already returns this object during the setup steps
        // that follow.
        application = this;
        Fresco.initialize(this);
        getPhoneScreenSize();
        Intent intent = new Intent(AppApplication.this, SelviRelService.class);
        startService(intent);
        ImageLoaderHelper.getInstance()
                .initImageLoader(this);
    }

    public static AppApplication getInstance() {
        return application;
    }

    private void getPhoneScreenSize() {
        ScreenSizeBean bean = SharePreferenceManager.getScreenSize(getApplicationContext());
        // A stored density of 0 means the metrics were never measured. Only in that case is the
        // display queried and the result saved, so later launches reuse the stored values.
        if (bean.screenDensityDpi == 0) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            mWindowManager.getDefaultDisplay().getMetrics(dm);
            bean.screenHeight = dm.heightPixels;
            bean.screenWidth = dm.widthPixels;
            bean.screenDensityDpi = dm.densityDpi;
            SharePreferenceManager.setScreenSize(getApplicationContext(),bean);
        }

    }
    public int getStatusBarHeight() {
        // A value of 0 also means "not looked up yet". If the system dimension is missing, the
        // field stays 0 and the lookup runs again on every call.
        if (statusHeight == 0) {
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusHeight = getResources().getDimensionPixelSize(resourceId);
            }
        }
        return statusHeight;
    }


    public DaDaUser getUserInfo() {
        return SharePreferenceManager.getUserInfo(AppApplication.this);
    }

    public boolean isUserLogin() {
        TokenInfo info = SharePreferenceManager.getUserCookie(this);
        // The user counts as logged in when a token record exists and its auth string is
        // non-empty.
        return info != null && !TextUtils.isEmpty(info.auth);
    }

    public void quitApp() {
        ActivityManager.getInstance().finishAll();
        // The service is stopped before killProcess, because killProcess ends the process at once.
        onExit();
        Process.killProcess(Process.myPid());
    }

    private void onExit() {
        Intent backgroundService = new Intent(this, SelviRelService.class);
        stopService(backgroundService);
    }


}
