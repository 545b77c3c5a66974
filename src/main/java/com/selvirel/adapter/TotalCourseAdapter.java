/*
 * Lists every course package with its icon, name and an open button, and filters that list by
 * name. setData stores the full list in both data and allData from CourseAdapter. searchData then
 * swaps data for a filtered copy while allData keeps the full set. A click on a row's button is
 * routed to the ListView's own item click listener, so the button acts like a tap on the row.
 */
package com.selvirel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvafen.spoken.R;
import com.selvirel.entity.PackageEntity;
import com.selvirel.util.FileOperator;
import com.selvirel.util.imageloader.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

public class TotalCourseAdapter extends CourseAdapter {

    private Context mContext;
    private boolean courseMode = false;
    private ListView mListView = null;
    private View.OnClickListener onClickListener;

    public TotalCourseAdapter(Context context, ListView listview) {
        super(context);
        mContext = context;
        mListView = listview;
        // One listener is shared by all buttons. It reads the list position from the tag each
        // button gets in getView and forwards it to the ListView's OnItemClickListener, doing
        // nothing when none is set.
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag(v.getId());

                if (mListView.getOnItemClickListener() != null) {
                    mListView.getOnItemClickListener().onItemClick(mListView, v, position,
                            getItemId(position));
                }
            }
        };
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.total_course_item, null);
            vh.courseIV = (ImageView) convertView.findViewById(R.id.total_course_iv);
            vh.courseName = (TextView) convertView.findViewById(R.id.total_course_name_tv);
            vh.courseStates = (Button) convertView.findViewById(R.id.total_course_states_btn);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // The tag is keyed by the button's id and adds the header count, since ListView item
        // positions count header views first; with one header, row 0 reports position 1.
        vh.courseStates.setTag(vh.courseStates.getId(), mListView.getHeaderViewsCount() + position);
        vh.courseStates.setOnClickListener(onClickListener);

        if (data != null && data.size() > 0) {
            PackageEntity item = data.get(position);
            vh.courseName.setText(item.getName());
            vh.courseStates.setText(R.string.course_open);
            String iconPath = FileOperator.getRoot() + "/" + item.getImg();
            ImageLoaderHelper.getInstance().displayImageFromFile(iconPath, vh.courseIV, R.drawable.ic_launcher, null);
        }
        return convertView;
    }

    public void setData(List<PackageEntity> courseData) {
        this.data = courseData;
        allData = courseData;
        notifyDataSetChanged();
    }
    
    /**
     * An empty or null filter restores the full list. Otherwise names are matched by
     * case-sensitive substring, so filter "English" keeps both "Travel English" and "Business
     * English", but "english" keeps neither.
     */
    public void searchData(String filter) {
        if (TextUtils.isEmpty(filter)) {
            data = allData;
        } else {
            List<PackageEntity> temp = new ArrayList<PackageEntity>();
            for (PackageEntity item : allData) {
                if (item.getName().contains(filter)) {
                    temp.add(item);
                }
            }
            data = temp;
        }
        notifyDataSetChanged();
    }

    public void setCourseMode(boolean mode) {
        courseMode = mode;
    }

}
