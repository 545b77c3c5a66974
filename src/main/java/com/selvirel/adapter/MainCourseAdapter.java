/*
 * Shows one row per course package, each with its name and cover; setData replaces the list by
 * reference and redraws. A positive local image resource is drawn directly; otherwise the cover is
 * fetched from the image host using the package's img path.
 */
package com.selvirel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvafen.spoken.R;
import com.selvirel.entity.PackageEntity;
import com.selvirel.util.imageloader.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

public class MainCourseAdapter extends BaseAdapter {

    private List<PackageEntity> mPackageList = new ArrayList<PackageEntity>();
    private Context mContext;

    public MainCourseAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<PackageEntity> packageList) {
        this.mPackageList = packageList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mPackageList.size();
    }

    @Override
    public Object getItem(int position) {
        return mPackageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PackageEntity item = mPackageList.get(position);
        // A recycled row is reused as it is, and its image and text are looked up again and
        // overwritten each time.
        if(convertView == null)
        {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.main_course_item,null);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.course_item_image);
        TextView text = (TextView) convertView.findViewById(R.id.course_item_text);
        text.setText(item.getName());
        // Only a value above zero is treated as a drawable id; zero or a negative value takes the
        // remote path.
        if(item.getImgResource() > 0)
        {
            ImageLoaderHelper.getInstance().displayImageFromDrawable(item.getImgResource(),image);
        }else
        {
            //图片加载失败的话加载默认图
            String readUrl = "http://images.example/"+item.getImg();
            ImageLoaderHelper.getInstance().displayImage(readUrl,image, R.drawable.book_cover,null);
        }
        return convertView;
    }
}
