/*
 * Builds the pages of a lesson pager, one per LessonDetailListBean, each showing the lesson name,
 * a ring filled by the share of passes done, and stars for the best score when there is one.
 * instantiateItem inflates a new page on every call, adds it to the container and returns the page
 * view itself as the key. isViewFromObject compares that key by identity, and destroyItem removes
 * the page. Page taps report the bean and its position to the OnLessonClickListener. When a page
 * has a max score, that listener is also cast to LessonDetailActivity.
 */
package com.velvafen.spoken.adapter;

import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvafen.spoken.AppApplication;
import com.velvafen.spoken.R;
import com.velvafen.spoken.activity.LessonDetailActivity;
import com.velvafen.spoken.bean.LessonDetailListBean;
import com.velvafen.spoken.bean.event.YHScoreToStars;
import com.velvafen.spoken.utils.SharePreferenceManager;
import com.velvafen.spoken.view.DonutProgress;

import java.util.ArrayList;
import java.util.List;

public class LessonDetailAdapter extends PagerAdapter {

    List<LessonDetailListBean> mListData = new ArrayList<>();
    private boolean isMultiScr;
    private int width = 180;
    private int height = 221;
    OnLessonClickListener mListener;

    public interface OnLessonClickListener {
        void onLessonClicked(LessonDetailListBean lessonBean , int position);
    }

    /**
     * Scales the screen size by 358/640 in width and 442/1175 in height. For example, a screen
     * width of 1080 gives about 604.
     */
    public LessonDetailAdapter(boolean isMultiScr, OnLessonClickListener listener) {
        this.isMultiScr = isMultiScr;
        float tempWidth = SharePreferenceManager.getScreenSize(AppApplication.getInstance()).screenWidth * 358 / 640;
        float tempHeight = SharePreferenceManager.getScreenSize(AppApplication.getInstance()).screenHeight * 442 / 1175;
        width = (int) tempWidth;
        height = (int) tempHeight;
        mListener = listener;
    }

    /**
     * Null or empty input is ignored and the previous list is kept. No notifyDataSetChanged call
     * is made here, so a caller that changes the data on an adapter already attached to a pager
     * has to notify it.
     */
    public void setData(List<LessonDetailListBean> listData) {
        if(listData != null && listData.size() >0){
            mListData = listData;
        }
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.lesson_detail_pager_item,null);
        TextView tv_lesson_name = (TextView) linearLayout.findViewById(R.id.tv_lesson_name);
        TextView tv_max_score = (TextView) linearLayout.findViewById(R.id.tv_max_score);
        DonutProgress donut_progress = (DonutProgress) linearLayout.findViewById(R.id.donut_progress);
        // Defaults are a total of 3 and none passed. A value that fails to parse leaves its
        // default, while a value parsed before the failure keeps its parsed result.
        int passCount = 3 ;
        int passedCount = 0 ;
        try {
            if (!TextUtils.isEmpty(mListData.get(position).passcount)) {
                passCount = Integer.parseInt(mListData.get(position).passcount);
            }
            if (!TextUtils.isEmpty(mListData.get(position).passedcount)) {
                passedCount = Integer.parseInt(mListData.get(position).passedcount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Passes done as a percentage of the total, capped at 100. For example, 2 of 3 gives about
        // 66.7, and 4 of 3 gives 133.3, which is cut to 100. A passcount of "0" makes the result
        // infinity, which the cap turns into 100, or NaN when passedcount is also 0.
        double progress  = ((double)passedCount  / passCount ) *100  ;
        if(progress>100){
            progress = 100;
        }
        donut_progress.setProgress((float)progress);
        tv_lesson_name.setText("" + mListData.get(position).lessonname);
        if (!TextUtils.isEmpty(mListData.get(position).maxscore)) {
            tv_max_score.setVisibility(View.VISIBLE);

            // Only pages with a non-empty maxscore build the star row. The helper writes into this
            // page's tv_max_stars group and needs the activity, which is why mListener is cast
            // here.
            YHScoreToStars scoreToStars = new YHScoreToStars();
            scoreToStars.scoreStr = mListData.get(position).maxscore;
            scoreToStars.group = (ViewGroup) linearLayout.findViewById(R.id.tv_max_stars);
            scoreToStars.activity = (LessonDetailActivity) mListener;
            scoreToStars.showStars();
        }else{
            tv_max_score.setVisibility(View.INVISIBLE);
        }

        // Every page gets the same view id.
        linearLayout.setId(R.id.item_id);
        // The page is added before its layout params are read. Inflating with a null parent leaves
        // it with none, and adding it to the container assigns defaults, which are then resized
        // below.
        container.addView(linearLayout);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // position is captured per page, since each page is inflated for one position and not
            // reused.
            mListener.onLessonClicked(mListData.get(position),position);
            }
        });
        // The page is sized to 180 by 221 dp, converted to pixels with the container's display
        // density.
        linearLayout.getLayoutParams().width = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                180, container.getContext().getResources().getDisplayMetrics()));
        linearLayout.getLayoutParams().height = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                221, container.getContext().getResources().getDisplayMetrics()));

        return linearLayout;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page. The cast holds because instantiateItem returns the LinearLayout
        // itself.
        LinearLayout view = (LinearLayout) object;
        container.removeView(view);
    }
}
