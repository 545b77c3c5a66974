package com.velvafen.spoken.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvafen.spoken.bean.entity.Content;
import com.velvafen.spoken.utils.previously.FileOperator;

import java.util.List;

/**
 * Base class for the speaking screens. Subclasses supply the content list, the toggles for text
 * and read mode, and the selected index. Playback requests go to an activity through the
 * OnFragmentToActivityListener.
 */
public abstract  class SpreakFragment extends BaseFragment{
    /*fragment 到activty的 接口*/
    protected OnFragmentToActivityListener mOnFragmentClickListener;
    public abstract List<Content> getSpreakData();
    public abstract void switchShowText();
    public abstract void switchReadMode();
    /*获取当前显示的索引*/
    public abstract  int getSelectIndex();
    /**
     * Nothing is set by default, so subclasses must check for a missing listener before calling
     * it.
     */
    public void setOnFragmentClickListener(OnFragmentToActivityListener listener){
        this.mOnFragmentClickListener = listener;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    protected String getFilePath(String url){
        // Takes the text after the last slash, so "a/b/c.mp3" becomes "c.mp3" under the single
        // path. A URL with no slash is kept whole, since lastIndexOf returns -1 and -1 + 1 is 0.
        String fileName = url.substring(url.lastIndexOf("/")+1);
        return FileOperator.getSinglePath() + "/" + fileName;
    }
}
