/*
 * Lists the user's courses, each row with an open button whose taps are passed to the ListView's
 * own item click listener. setData installs one list as both the shown data and the full set.
 * searchData narrows the shown data to matching items and leaves the full set intact, so each
 * search starts again from every course.
 */
package com.selvirel.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvafen.spoken.R;
import com.selvirel.activity.LessonListActivity;
import com.selvirel.entity.PackageEntity;
import com.selvirel.util.TestData;

import java.util.ArrayList;
import java.util.List;

public class MyCourseAdapter extends CourseAdapter {
    /**
     * Kept so that button taps can be reported through this list's item click listener and offset
     * by its header count.
     */
    private ListView mListView = null;
    private View.OnClickListener onClickListener = null;
    private Context mContext;

    public MyCourseAdapter(Context context,ListView list) {
        super(context);
        this.mContext = context;
        this.mListView = list;
        //实例化内部监听器
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取得设置的Tag值
                int index = (Integer)v.getTag(v.getId());
                // The tag holds header count plus position, so two headers and position 0 give 2,
                // the same position a tap on the row itself would report.
                if(mListView.getOnItemClickListener() != null){
                    mListView.getOnItemClickListener().onItemClick(mListView,v,index,getItemId(index));
                }
            }
        };
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row caches its four child views in a ViewHolder set as the row tag; a reused row
        // reads them back.
        ViewHolder vh = null;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.my_course_item, null);
            vh.courseIV = (ImageView) convertView.findViewById(R.id.my_course_iv);
            vh.courseName = (TextView) convertView.findViewById(R.id.my_course_name_tv);
            vh.courseTime = (TextView) convertView.findViewById(R.id.my_course_time_tv);
            vh.courseStates = (Button) convertView.findViewById(R.id.my_course_states_btn);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        //获取索引并设置
        vh.courseStates.setTag(vh.courseStates.getId(),mListView.getHeaderViewsCount() +position);
        //按钮动作
        vh.courseStates.setOnClickListener(onClickListener);

        // The button text is set to course_open on every bind, so a recycled row never keeps other
        // text.
        if (data != null && data.size() > 0) {
            PackageEntity item = data.get(position);
            vh.courseName.setText(item.getName());
            vh.courseStates.setText(R.string.course_open);
        }
        return convertView;
    }

    private void showMyCourseListDialog(int pos) {
        //加载对话框的视图
        View view = LayoutInflater.from(mContext).inflate(R.layout.course_result_list, null);
        //获取点击对话框列表的ListView
        ListView searchResultLv = (ListView) view.findViewById(R.id.course_lv);
        //加入适配器
        SearchAdapter mSearchAdapter = new SearchAdapter(mContext);
        mSearchAdapter.setData(TestData.getCourseData());
        searchResultLv.setAdapter(mSearchAdapter);
        final AlertDialog ab = new AlertDialog.Builder(mContext).setView(view).show();

        searchResultLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                //对应的列表项的点击动作代码
                ab.dismiss();//对话框关闭
                startSpreakActivity();
            }
        });

    }

    private void startSpreakActivity() {
        Intent listenIntent = new Intent(mContext, LessonListActivity.class);
        listenIntent.putExtra("COURSE_TYPE", 0);
        mContext.startActivity(listenIntent);
    }

    /**
     * Both fields point to the same list; searchData builds new lists rather than changing this
     * one.
     */
    public void setData(List<PackageEntity> courseData) {
        data = courseData;
        allData = courseData;
        notifyDataSetChanged();
    }

    /**
     * A null or empty query restores the full set. Otherwise an item stays when
     * item.getIden().contains(s) is true, and the result goes into a fresh list.
     */
    public void searchData(String s) {
        if (TextUtils.isEmpty(s)) {
            data = allData;
        } else {
            List<PackageEntity> temp = new ArrayList<PackageEntity>();
            for (PackageEntity item : allData) {
                if (item.getIden().contains(s)) {
                    temp.add(item);
                }
            }
            data = temp;
        }
        notifyDataSetChanged();
    }

}
