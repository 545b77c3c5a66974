/*
 * An image view that carries the path or URI string of its item for ReadViewManager; it does not
 * load the image itself, because the manager loads it from getData.
 */
package com.velvafen.spoken.view.previously;

import android.content.Context;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;

public class ReadImageView extends SimpleDraweeView implements ReadView {
    private String mImagePath;
    public ReadImageView(Context context) {
        super(context);
        android.view.ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);
    }

    @Override
    public int getType() {
        // Reporting MODEL_IMAGE sends this item down the manager's image branch.
        return MODEL_IMAGE;
    }

    @Override
    public String getData() {
        return mImagePath;
    }

    @Override
    public void setData(String data) {
        mImagePath = data;
    }

    public void setImageView(String mImagePath) {
        setData(mImagePath);
    }


}
