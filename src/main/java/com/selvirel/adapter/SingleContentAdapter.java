/*
 * Shows the sentences of one lesson, each row with a teacher icon, English text, an optional
 * translation line and an optional score. Three pieces of state shape every row that getView
 * draws: the list from setData, the highlighted index from setClickItem, and the translation flag.
 * Scores live in the Content objects themselves, so resetScore and getAverageScore read and write
 * the same items the rows display.
 */
package com.selvirel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvafen.spoken.R;
import com.selvirel.entity.Content;
import com.selvirel.util.Flog;

import java.util.ArrayList;
import java.util.List;

public class SingleContentAdapter extends BaseAdapter {
    private List<Content> data = new ArrayList<Content>();
    private Context mContext;
    /**
     * Index of the highlighted row; -1 matches no position, so no row is highlighted until
     * setClickItem is called.
     */
    private int curClickItem = -1;
    private boolean translationState = true;

    public SingleContentAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<Content> list) {
        this.data = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.content_view, null);
            viewHolder.contentViewItem = (LinearLayout) convertView.findViewById(R.id.content_view_item);
            viewHolder.teachIv = (ImageView) convertView.findViewById(R.id.content_teach_iv);
            viewHolder.cnTV = (TextView) convertView.findViewById(R.id.content_cn_tv);
            viewHolder.enTV = (TextView) convertView.findViewById(R.id.content_en_tv);
            viewHolder.scoreTV = (TextView) convertView.findViewById(R.id.content_score_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Every row's background is set on each bind, because a recycled view may still carry the
        // pressed drawable from the row it showed before.
        if (curClickItem == position) {
            viewHolder.contentViewItem.setBackgroundResource(R.drawable.main_touch_press);
        } else {
            viewHolder.contentViewItem.setBackgroundColor(Color.WHITE);
        }

        if (data != null && data.size() > 0) {
            Content content = data.get(position);
            // A true result for the teacher id picks the male icon, false the female one.
            if(Content.getTeachSex(content.getTeachId())){
                viewHolder.teachIv.setImageResource(R.drawable.pkg_male);
            }else{
                viewHolder.teachIv.setImageResource(R.drawable.pkg_female);
            }
            viewHolder.cnTV.setText(content.getCn());
            viewHolder.enTV.setText(content.getEn());
            if (translationState){
                viewHolder.cnTV.setVisibility(View.VISIBLE);
            }else{
                // INVISIBLE rather than GONE keeps the translation's space, so toggling it does
                // not change row heights.
                viewHolder.cnTV.setVisibility(View.INVISIBLE);
            }

            if (!TextUtils.isEmpty(content.getUpScore())){
                viewHolder.scoreTV.setVisibility(View.VISIBLE);
                viewHolder.scoreTV.setText(content.getUpScore());
            }else {
                viewHolder.scoreTV.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

    public void setClickItem(int pos) {
        curClickItem = pos;
        notifyDataSetChanged();
    }

    public int getClickItem() {
        return curClickItem;
    }

    public boolean getTranslationState() {
        return translationState;
    }

    /**
     * Only stores the flag; rows change when the caller next calls notifyDataSetChanged or the
     * list redraws.
     */
    public void setTranslationState(boolean states) {
        translationState = states;
    }

    class ViewHolder {
        private TextView cnTV;
        private TextView enTV;
        private TextView scoreTV;
        private LinearLayout contentViewItem;
        private ImageView teachIv;
    }

    /**
     * Clears every item's score to null in place, which hides all score views on the following
     * redraw.
     */
    public void resetScore() {
        if (null == data || data.size() < 1) {
            Flog.d("resetSecore", "data = null or data.size = 0 return");
            return;
        }
        for (Content content : data) {
            content.setUpScore(null);
        }
        notifyDataSetChanged();
    }

    /**
     * Averages the scores as integers, but only when every item has one: a single missing score
     * returns 0. For scores "80", "91" and "75" the sum is 246, and 246/3 gives 82, with the
     * fraction dropped by integer division. A score that is not a decimal integer makes parseInt
     * throw NumberFormatException.
     */
    public int getAverageScore() {
        int temp = 0;
        if (null == data || data.size() < 1) {
            Flog.d("resetSecore", "data = null or data.size = 0 return");
            return temp;
        }
        for (Content item : data) {
            if (TextUtils.isEmpty(item.getUpScore())) {
                return 0;
            } else {
                temp += Integer.parseInt(item.getUpScore());
            }
        }
        return temp/data.size();
    }

}
