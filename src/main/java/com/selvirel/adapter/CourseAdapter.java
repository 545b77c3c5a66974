package com.selvirel.adapter;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvirel.entity.PackageEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the course package lists: data holds the rows shown, allData the full list a search
 * filters from. Subclasses fill both and build the rows with ViewHolder.
 */
public abstract class CourseAdapter extends BaseAdapter {

    protected Context mContext;
    protected List<PackageEntity> data = new ArrayList<PackageEntity>();
    protected List<PackageEntity> allData = new ArrayList<PackageEntity>();

    public CourseAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        ImageView courseIV;
        TextView courseName;
        TextView courseTime;
        Button courseStates;
    }
}
