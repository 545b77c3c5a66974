/*
 * Lists course packages and lets the user open the courses of one package. The package list comes
 * from total_spreak.xml under FileOperator.getRoot(): if the file is there it is parsed at once;
 * otherwise it is downloaded and SpreakPackageAllDataReceiver parses it into ListViewAdapter.
 * Tapping a package requests its course items by iden, and SpreakItemDataReceiver parses the saved
 * XML into a dialog whose rows open LessonListActivity with the course id and name. pkgList is
 * shared by the receivers and the click listener, and is null until one of the two loads sets it.
 */
package com.selvirel.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvafen.spoken.R;
import com.selvirel.entity.PackageEntity;
import com.selvirel.entity.PackageItemEntity;
import com.selvirel.entity.SpreakPackageItemEntity;
import com.selvirel.logic.BackstageLogic;
import com.selvirel.services.SelviRelRequestHelper;
import com.selvirel.util.AndroidUtil;
import com.selvirel.util.FileOperator;
import com.selvirel.util.Flog;
import com.selvirel.util.WeakRefResultReceiver;
import com.selvirel.util.XmlParseUtil;
import com.selvirel.util.imageloader.ImageLoaderHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 整理后的课程 
 */
public class TotalCourseActivity extends BaseActivity {
    /**
     * log tag
     */
    public static final String TAG = "TotalCourseActivity";
    private ListView mTotalCourseView;
    private ListViewAdapter mTotalCourseAdapter;
    private TextView mCenterText;
    /**
     * Set either by the local parse or by SpreakPackageAllDataReceiver, and always handed to the
     * adapter as well. While it is null the adapter reports zero rows, so the item click listener
     * cannot run.
     */
    private List<PackageEntity> pkgList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_total_course);
        ImageView leftViewIv = (ImageView)findViewById(R.id.navigation_iv);
        leftViewIv.setImageResource(R.drawable.back);
        // The loading toast appears on every creation, including when the saved file is parsed at
        // once.
        AndroidUtil.toast(this, R.string.tip_loading);
        mCenterText = (TextView)findViewById(R.id.page_name_tv);
        mCenterText.setText(R.string.total_course);
        findViewById(R.id.navigation_layout).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
       
        mTotalCourseAdapter = new ListViewAdapter(this);
        mTotalCourseView = (ListView)findViewById(R.id.total_course_view);
        mTotalCourseView.setAdapter(mTotalCourseAdapter);
        mTotalCourseView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// Position indexes pkgList directly, because the adapter was given this same list.
            	PackageEntity packageEntity = pkgList.get(position);
            	requestSpreakPackageItemData(packageEntity.getIden());
            }
        });
        // This file name matches the one requestMoreSpeakXml downloads into, so a later launch
        // parses the saved copy instead of asking the server again.
        String totalPath = FileOperator.getRoot() + "/" + "total_spreak.xml";
        if (FileOperator.adjustFileExists(totalPath)) {
        	pkgList = XmlParseUtil.getAllSpreakPackageData(this, totalPath);
        	mTotalCourseAdapter.setTotalCourseList(pkgList);
        } else {
            // When the helper reports the file as missing, any file left at that path is deleted
            // first. The wait dialog then stays up until SpreakPackageAllDataReceiver dismisses
            // it.
            File file = new File(totalPath);
           if (file.exists()) {
        	   file.delete();
           }
           requestMoreSpeakXml(null);
           showWaitDialog();
        }
    }
	
    /**
	 * 请求某个具体ID课程
	 */
	private void requestSpreakPackageItemData(String id) {
		// The package iden is sent with this request, and no wait dialog is shown. The reply's
		// saved file path is read from RESPONSE_SAVE_PATH.
		String url = "http://api.example/mbservice.php?ac=package&op=courses&f=mobile";
		SelviRelRequestHelper.requestSpreakItemData(this, url, id, new SpreakItemDataReceiver(this, new Handler()));
	}
    
	/**
     * 请求更多精讲
     * 
     * @param coursePath
     *            课程编号
     */
    private void requestMoreSpeakXml(String coursePath) {
    	// coursePath is not read. The download always targets total_spreak.xml.
    	String url = "http://api.example/mbservice.php?ac=package&op=list&f=mobile";
    	
    	SelviRelRequestHelper.requestSpreakPackageAllData(this, url,
    			"total_spreak.xml", new SpreakPackageAllDataReceiver(this, new Handler()));
    }

    

    /**
     * 精讲下载器
     * 
     */
    private static class SpreakItemDataReceiver extends WeakRefResultReceiver<TotalCourseActivity> {
        public SpreakItemDataReceiver(TotalCourseActivity reference, Handler handler) {
            super(reference, handler);
        }

        @Override
        protected void onResult(TotalCourseActivity reference, int resultCode, Bundle resultData) {
            // Non-OK codes are ignored with no message. On OK, the dialog is shown only if the
            // parsed item exists and has at least one course; otherwise the case is only logged.
            if (resultCode == BackstageLogic.RESPONSE_RESULT_CODE_OK) {
                String filePath = resultData.getString("com.selvirel.activity.RESPONSE_SAVE_PATH");
                PackageItemEntity item = XmlParseUtil.getSpreakPackageItemXML(reference, filePath);
                if (item != null && !item.getSpreakItemList().isEmpty()) {
                    reference.showTotalCourseListDialog(item);
                } else {
                	Flog.d(TAG, "get SpreakCourseItemData list is null");
                }
            }
        }
    }

    class ListViewAdapter extends BaseAdapter {
        private Context mContext;
        private List<PackageEntity> mTotalCourseList = new ArrayList<PackageEntity>();

        public ListViewAdapter(Context context) {
            mContext = context;
        }
        
        /**
         * Replaces the list and redraws. A null list is allowed, because getCount treats it as
         * zero rows.
         */
        public void setTotalCourseList(List<PackageEntity> list) {
        	mTotalCourseList = list;
        	notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mTotalCourseList == null ? 0 : mTotalCourseList.size();
        }

        @Override
        public Object getItem(int position) {
            return mTotalCourseList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated only when no recycled view is offered. Either way both views are
            // looked up again on every call.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_total_course, null);
               
            } 
            
            // 这里是将数据设置进每个item里.根据布局文件id把这个id关联的imageView找出来
            ImageView courseImage = (ImageView)convertView.findViewById(R.id.course_image);
            TextView courseName = (TextView)convertView.findViewById(R.id.course_name);

            PackageEntity item = mTotalCourseList.get(position);
            // The icon URL is a fixed server prefix plus getImg, with ic_launcher shown until the
            // image loads.
            String iconPath = "http://api.example/" + item.getImg();
            ImageLoaderHelper.getInstance().displayImage(iconPath, courseImage, R.drawable.ic_launcher, null);
            courseName.setText(item.getName());
            return convertView;
        }
    }


    /**
     * 精讲下载器
     * 
     */
    private static class SpreakPackageAllDataReceiver extends WeakRefResultReceiver<TotalCourseActivity> {
        public SpreakPackageAllDataReceiver(TotalCourseActivity reference, Handler handler) {
            super(reference, handler);
        }

        @Override
        protected void onResult(TotalCourseActivity reference, int resultCode, Bundle resultData) {
        	// The dialog is dismissed before the code is checked, so it also closes on failure,
        	// leaving the list empty.
        	reference.dismissWaitDialog();
            if (resultCode == BackstageLogic.RESPONSE_RESULT_CODE_OK) {
                // Here the saved file path is read from RESPONSE_RESULT, not from
                // RESPONSE_SAVE_PATH as in SpreakItemDataReceiver.
                String filePath = resultData.getString("com.selvirel.activity.RESPONSE_RESULT");
                reference.pkgList = XmlParseUtil.getAllSpreakPackageData(reference, filePath);
                reference.mTotalCourseAdapter.setTotalCourseList(reference.pkgList);
            }
        }
    }
    
    private void showTotalCourseListDialog(final PackageItemEntity packageItemEntity) {
        // Builds a fresh dialog each time a package is tapped: a title with the package name over
        // a list of its courses.
        View view = getLayoutInflater().inflate(R.layout.course_result_list, null);
        TextView titleView = (TextView)view.findViewById(R.id.package_title);
        titleView.setText(packageItemEntity.getPkgName());
        ListView searchResultLv = (ListView)view.findViewById(R.id.course_lv);
        ListAdapter mSearchAdapter = new ListAdapter(this);
        mSearchAdapter.setData(packageItemEntity.getSpreakItemList());
        searchResultLv.setAdapter(mSearchAdapter);
        final Dialog dialog = new Dialog(this);
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        // requestFeature must come before setContentView; Android throws if features are requested
        // after content is added.
        dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.show();
        searchResultLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Position indexes the same list given to the adapter. The dialog is closed after
                // LessonListActivity is started.
                SpreakPackageItemEntity item = packageItemEntity.getSpreakItemList().get(position);
                Intent intent = new Intent(TotalCourseActivity.this, LessonListActivity.class);
                intent.putExtra("COURSE_ID", item.getId());
                intent.putExtra("COURSE_NAME", item.getName());
                startActivity(intent);
                dialog.dismiss();
            }
        });
    }

    /**
     * 列表适配器
     * 
     * 
     */
    
    class ListAdapter extends BaseAdapter {
        private Context mContext;
        private List<SpreakPackageItemEntity> data;

        public ListAdapter(Context context) {
            mContext = context;
        }

        public void setData(List<SpreakPackageItemEntity> arr) {
            // Does not notify the adapter, so it must be called before setAdapter, as
            // showTotalCourseListDialog does. data must not be null, because getCount reads its
            // size.
            data = arr;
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
        	// The holder is stored as the row's tag, so the TextView lookup runs once per inflated
        	// row and recycled rows reuse it.
        	ViewResultHolder mViewResultHolder;
            if (convertView == null) {
                mViewResultHolder = new ViewResultHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.course_result_item, null);
                mViewResultHolder.lessonNameTv = (TextView)convertView.findViewById(R.id.lesson_name_tv);
                convertView.setTag(mViewResultHolder);
            } else {
                mViewResultHolder = (ViewResultHolder)convertView.getTag();
            }
             // With no data the row keeps whatever text it had before.
             if (data != null && data.size() > 0) {
            	 String item = data.get(position).getName();
            	 mViewResultHolder.lessonNameTv.setText(item);
             }
            return convertView;
        }
        
        class ViewResultHolder {
        	TextView lessonNameTv;
        }
    }
    
}
