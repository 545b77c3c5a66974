/*
 * Base class for the speaking fragments: it keeps the listener a fragment uses to report clicks to
 * the activity, turns a download url into its local cache path, and declares the calls the
 * activity makes on each fragment.
 */
package com.selvirel.view;

import android.text.TextUtils;

import com.selvirel.entity.Content;
import com.selvirel.util.FileOperator;

import java.util.List;

public abstract class SpreakFragment extends BaseFragment {

    protected OnFragmentToActivityListener mOnFragmentClickListener;

    public void setOnFragmentClickListener(OnFragmentToActivityListener listener) {
        this.mOnFragmentClickListener = listener;
    }

    /**
     * Returns null for an empty url or one without a slash; "a/b/c.xat" becomes getSinglePath() +
     * "/c.xat".
     */
    protected String getFilePath(String url) {
        String path = null;
        if (!TextUtils.isEmpty(url) && (TextUtils.isEmpty(url) || url.contains("/"))) {
            String fileName = url.substring(url.lastIndexOf("/") + 1);
            path = FileOperator.getSinglePath() + "/" + fileName;
        }
        return path;
    }

    public abstract void switchShowText();

    public abstract void switchReadMode();

    public abstract int getSelectIndex();

    public abstract List<Content> getSpreakData();
}
