/*
 * Fills a LinearLayout with ReadView blocks in list order. Text blocks are styled as TextViews
 * with size-18 text and 24-pixel margins. Every other block is handled as a ReadImageView: it is
 * loaded through ImageLoaderHelper and resized once, just before its first draw, to the screen
 * width and two-thirds of that height. The screen width is read once, in the constructor.
 */
package com.selvirel.view.readview;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvafen.spoken.R;
import com.selvirel.util.Flog;
import com.selvirel.util.imageloader.ImageLoaderHelper;

import java.util.LinkedList;

/**
 * 文章阅读view
 * 
 */
public class ReadViewManager {
    private static final String TAG = "ReadViewManager";
    boolean states;
    private final Context mContext;
    private final LinearLayout mContainer;
    private final int mSize;
    private final int mScreenWidth ;

    public ReadViewManager(Context context, LinearLayout container) {
        super();

        mContext = context;
        mContainer = container;
        // Passed to setTextSize without a unit, so it is read as scaled pixels.
        mSize = 18;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mScreenWidth = wm.getDefaultDisplay().getWidth();
    }

    public void initView(LinkedList<ReadView> modelList) {
        // On null or empty input the container keeps its current children, because removeAllViews
        // below is never reached.
        if (null == mContainer || null == modelList || modelList.isEmpty()) {
            Log.e(TAG, "mContainer is null or modeList is null or isEmpty");
            return;
        }

        // Cleared first so that calling initView again replaces the blocks instead of appending to
        // them.
        mContainer.removeAllViews();
        for (int i = 0; i < modelList.size(); i++) {
            final ReadView item = modelList.get(i);
            if (item.getType() == ReadView.MODEL_TEXT) {
                String value = item.getData();
                // Only the final block, when it is text, gets a trailing CRLF.
                if (i == modelList.size() - 1) {
                    value = value + "\r\n";
                }
                ((TextView) item).setText(value);
                ((TextView) item).setTextSize(mSize);

                // The view is added before getLayoutParams is read, because a text block without
                // its own params gets LinearLayout.LayoutParams from addView, and the cast below
                // relies on that.
                mContainer.addView((TextView) item);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ((TextView) item).getLayoutParams();
                lp.setMargins(24, 24, 24, 24);
                ((TextView) item).setLayoutParams(lp);
            } else {
		  	// Any type other than MODEL_TEXT is cast to ReadImageView, so another ReadView
		  	// implementation here would throw ClassCastException.
		  	final ReadImageView iv = (ReadImageView) item;
                // false marks the image as not yet resized; the pre-draw listener sets it to true
                // after resizing.
                iv.setTag(false);
                mContainer.addView(iv);
		  	final ImageView imageView = iv;
                ImageLoaderHelper.getInstance().displayImage(item.getData(), imageView, R.drawable.ic_launcher, null);
                final ViewGroup.LayoutParams lp = iv.getLayoutParams();
                // Runs after layout, just before drawing. The listener removes itself on every
                // path, so the resize happens at most once per view.
                iv.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    public boolean onPreDraw() {
                        Object tag = iv.getTag();
                        if (tag == null){
                            iv.getViewTreeObserver().removeOnPreDrawListener(this);
                            // Returning false cancels the current draw pass; the next pass uses
                            // the new layout params.
                            return false;
                        }

                        if (!(tag instanceof Boolean)){
                            iv.getViewTreeObserver().removeOnPreDrawListener(this);
                            return false;
                        }
                        if (!(Boolean) tag) {
                            int mWidth = imageView.getMeasuredWidth();
                            int mHeight = imageView.getMeasuredHeight();
                            imageView.setAdjustViewBounds(true);
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            lp.width = mScreenWidth;
                            // Fixed 3:2 box; for example, a screen width of 1080 gives a height of
                            // 720.
                            lp.height = mScreenWidth * 2 / 3;
                            imageView.setLayoutParams(lp);
                            
                            Flog.d(TAG, "old width:" + mWidth + ", height:" + mHeight + " ,new Width:"
                                    + lp.width + " ,new height:" + lp.height);
                            imageView.setMaxWidth(mScreenWidth);
                            imageView.setMaxHeight(mScreenWidth);
                            imageView.setPadding(24, 24, 24, 24);

                            imageView.setTag(true);
                        }
                        iv.getViewTreeObserver().removeOnPreDrawListener(this);

                        return false;
                    }
                });
            }
        }
    }
}
