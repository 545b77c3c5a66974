/*
 * Backs a list of course search results, showing each Course's title in one TextView per row. The
 * owner passes a list to setData and then refreshes the list view. getView reuses recycled rows
 * through a holder kept in each row's tag.
 */
package com.selvirel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvafen.spoken.R;
import com.selvirel.entity.Course;

import java.util.List;

public class SearchAdapter extends BaseAdapter {
    private List<Course> data;
    private Context mContext;

    public SearchAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the given list by reference and does not notify observers, so the caller has to
     * trigger a refresh after setting it.
     */
    public void setData(List<Course> arr) {
        this.data = arr;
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
        ViewResultHolder mViewResultHolder;
        // A recycled row already carries its holder in its tag, so the layout is inflated and its
        // view looked up only for new rows.
        if (convertView == null) {
            mViewResultHolder = new ViewResultHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.course_result_item, null);
            mViewResultHolder.lessonNameTv = (TextView) convertView.findViewById(R.id.lesson_name_tv);
            convertView.setTag(mViewResultHolder);
        } else {
            mViewResultHolder = (ViewResultHolder) convertView.getTag();
        }
        if (data != null && data.size() > 0) {
            String item = data.get(position).getTitle();
            mViewResultHolder.lessonNameTv.setText(item);
        }

        return convertView;
    }

    class ViewResultHolder {
        TextView lessonNameTv;
    }
}
