/*
 * Lays out an ordered list of read items in a LinearLayout, using the items themselves as the
 * child views. initView clears the container, then adds text items as styled TextViews and image
 * items as ReadImageViews. Each image shows a placeholder, loads its URI, and is resized to the
 * screen width just before its first draw.
 */
package com.velvafen.spoken.view.previously;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvafen.spoken.R;
import com.velvafen.spoken.utils.LogUtil;

import java.util.LinkedList;

public class ReadViewManager {
    private static final String TAG = "ReadViewManager" ;
    private final Context mContext;
    private final LinearLayout mContainer;
    /**
     * Text size passed to setTextSize, which reads it in scaled pixels.
     */
    private final  int mSize;
    /**
     * Display width in pixels, read once; each image becomes this wide and two thirds as tall, so
     * a width of 1080 gives a height of 720.
     */
    private final  int mScreenWidth;
    boolean states;

    public ReadViewManager(Context context, LinearLayout container) {
        mContext = context;
        mContainer = container;
        mSize = 18;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mScreenWidth = wm.getDefaultDisplay().getWidth();
    }

    public void initView(LinkedList<ReadView> modelList){
        // On a null container or an empty list the method returns before removeAllViews, so views
        // from an earlier call stay shown.
        if (mContainer==null||modelList==null||modelList.isEmpty()){
            Log.e(TAG, "mContainer is null or modeList is null or isEmpty");
            return;
        }
        mContainer.removeAllViews();
        for (int i = 0; i < modelList.size(); i++) {
            final ReadView item = modelList.get(i);
            // Items of MODEL_TEXT must be TextView instances, because they are cast and added
            // directly.
            if (item.getType() == ReadView.MODEL_TEXT) {
                String data;
                // Only the last item gets a trailing line break, and only if it is text.
                if (i == modelList.size() - 1) {
                    data = item.getData() + "\r\n";
                } else {
                    data = item.getData();
                }
                ((TextView) item).setText(data);
                ((TextView) item).setTextSize(mSize);
                //设置文本布局参数
                mContainer.addView(((TextView) item));
                // The params are read after addView, when the container has already given the view
                // LinearLayout params, so this cast holds.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ((TextView) item).getLayoutParams();
                lp.setMargins(24, 24, 24, 24);
                ((TextView) item).setLayoutParams(lp);//将布局设置给TextView
            } else {
                final ReadImageView iv = (ReadImageView) item;
                // The false tag marks the image as not yet resized; the pre-draw listener checks
                // it and sets it to true once the resize is done.
                iv.setTag(false);
                mContainer.addView(iv);
                //设置默认图片
                iv.setImageResource(R.mipmap.ic_launcher);
                //加载图片地址
                if (!TextUtils.isEmpty(item.getData())){
                    iv.setImageURI(Uri.parse(item.getData()));
                }
                final ViewGroup.LayoutParams lp = iv.getLayoutParams();
                //当绘制前回调这个监听
                iv.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        //这里获取的width和height不为0了
                        Object tag = iv.getTag();
                        if (tag == null) {
                            iv.getViewTreeObserver().removeOnPreDrawListener(this);
                            // Every branch removes the listener and returns false, cancelling this
                            // one draw, so the resize runs at most once per view.
                            return false;
                        } else if (tag instanceof Boolean) {
                            if (!(Boolean) tag) {
                                //获取iv的宽
                                int measuredWidth = iv.getMeasuredWidth();
                                //获取iv的高
                                int measuredHeight = iv.getMeasuredHeight();
                                iv.setAdjustViewBounds(true);
                                // FIT_XY stretches the picture to fill the 3:2 box, whatever its
                                // own aspect ratio.
                                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                                //设置imageview的宽与高
                                lp.width = mScreenWidth;
                                lp.height = mScreenWidth*2/3;
                                iv.setLayoutParams(lp);
                                LogUtil.d(TAG,"old width:"+measuredWidth+", height:"+measuredHeight+" ,new Width:"+lp.width
                                        +" ,new height:"+lp.height);
                                iv.setMaxWidth(mScreenWidth);
                                iv.setMaxHeight(mScreenWidth);
                                // The 24-pixel padding sits inside the resized bounds, so the
                                // picture itself is drawn 48 pixels narrower than the screen.
                                iv.setPadding(24, 24, 24, 24);
                                iv.setTag(true);
                            }
                            iv.getViewTreeObserver().removeOnPreDrawListener(this);
                        } else {
                            iv.getViewTreeObserver().removeOnPreDrawListener(this);
                        }
                        //返回false取消本次绘制
                        return false;
                    }
                });
            }
        }
    }
}
