package com.selvirel.view.readview;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Image block of an article. It holds the image path as its data and reports MODEL_IMAGE.
 */
public class ReadImageView extends ImageView implements ReadView {

    private String mImagePath;

    public ReadImageView(Context context) {
        super(context);

        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public int getType() {
        return ReadView.MODEL_IMAGE;
    }

    @Override
    public String getData() {
        return mImagePath;
    }

    @Override
    public void setData(String data){
        mImagePath = data;
    }

	/**
	 * Only stores the path. ReadViewManager loads the image from getData().
	 */
	public void setImageView(String url) {
		setData(url);
	}
}
