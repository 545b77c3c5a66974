/*
 * Base for support-library fragments that gives subclasses a shared field for their inflated root
 * view.
 */
package com.selvirel.view;

import android.support.v4.app.Fragment;
import android.view.View;

public class BaseFragment extends Fragment{
	/**
	 * 当前View
	 */
	protected View mContentView;
}
