package com.velvafen.spoken.fragment;

import android.os.Build;
import android.support.v4.app.Fragment;

import com.velvafen.spoken.AppApplication;

/**
 * Base of the current UI's fragments: the login state and the top margin their title bars need.
 */
public class BaseFragment extends Fragment {

    public boolean isUserLogin() {
        return AppApplication.getInstance().isUserLogin();
    }

    /**
     * From API 19 the host's status bar is translucent and the page draws under it, so the title
     * bar moves down by the status bar height; before that it needs no margin.
     */
    public int marginTopValue() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return AppApplication.getInstance().getStatusBarHeight();
        }
        return 0;
    }
}
