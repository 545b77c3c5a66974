/*
 * Splits a course list into fixed-size pages and shows them in a ViewPager, one three-column
 * GridView per page, with a row of dots marking the current page. setCourseData must run before
 * the view is created, because onViewCreated builds the pages, the dots and the pager adapter from
 * mCourseList, in that order. The page list has a blank view at each end, and selecting a blank
 * bounces the pager back to the neighbouring real page. mCurrentIndex maps the pager index back to
 * the matching entry in mAdapterList for item clicks.
 */
package com.selvirel.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvafen.spoken.R;
import com.selvirel.activity.TotalSpeakCourseActivity;
import com.selvirel.adapter.MainCourseAdapter;
import com.selvirel.entity.Course;
import com.selvirel.util.Flog;

import java.util.ArrayList;
import java.util.List;

public class SpreakCourseFragment extends BaseFragment implements AdapterView.OnItemClickListener{
	public static final String TAG = "SpreakCourseFragment";
	/**
	 * 存放当前页面索引
	 */
	private int mCurrentIndex = 0;
	/**
	 * 显示页面的ViewPager
	 */
	private ViewPager mViewPager;
	/**
	 * GridView适配器列表
	 */
	private List<MainCourseAdapter> mAdapterList;
	
	/**
	 * 每一页显示多少个元素
	 */
	private int mEveryPageCount = 3;
	
	/**
	 * 存放所有页面，首尾各有一个空页面，滑到空页面时会弹回相邻页面。
	 */
	private List<View> mPageViews;
	/**
	 * 存放所有点的ImageView
	 */
	private List<ImageView> mPointViews;
	/**
	 * 存放所有点的容器
	 */
	private LinearLayout mPotLinearLayout;
	/**
	 * 存放所有课程数据的列表
	 */
	private List<List<Course>> mCourseList;
	/**
	 * 显示更多按钮
	 */
	private RelativeLayout mHeadMoreView;
	
	@Override	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mContentView = inflater.inflate(R.layout.spreak_course_fragment, container, false);
		return mContentView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		ImageView headImageView = (ImageView) view.findViewById(R.id.spreak_title_icon) ;
		headImageView.setImageResource(R.drawable.spreak_icon);
		
		
        TextView textView = (TextView) view.findViewById(R.id.spreak_title_text) ;
        textView.setText(R.string.spreak_course);
        
        mHeadMoreView = (RelativeLayout) view.findViewById(R.id.head_more_view) ;
        mHeadMoreView.setVisibility(View.VISIBLE);
        mHeadMoreView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startTotalCourse();
			}
		});
        
		mViewPager = (ViewPager) view.findViewById(R.id.view_pager_contains);
		mPotLinearLayout = (LinearLayout) view.findViewById(R.id.dot_view);
		
		// Order matters: initPot counts the mPageViews that initViewPager builds, and initData
		// hands that same list to the pager adapter.
		initViewPager();
		initPot();
		initData();
	}
	
	/**
	 * 设置需要显示的课程数据
	 */
	public void setCourseData(List<Course> datas){
		mCourseList = new ArrayList<List<Course>>();
		// The integer division runs before the ceil, so the count is size/3 plus one: 7 courses
		// give 2.1, so 3 pages; 6 courses give 3 pages, the last holding only blanks; 0 courses
		// give 1 blank page.
		int pageCount = (int)Math.ceil(datas.size() / mEveryPageCount + 0.1);
		for (int i=0; i<pageCount; i++) {
			List<Course> pageList = getEveryPageCourse(i, datas);
			mCourseList.add(pageList);
		}
	}
	
	/**
	 * 获取每一页要显示的数据
	 */
	private List<Course> getEveryPageCourse(int pageIndex, List<Course> datas){
		int startIndex = pageIndex * mEveryPageCount;
		int endIndex = startIndex + mEveryPageCount;
		// The clamp keeps subList inside the list; on a page past the data, startIndex equals size
		// and the slice is empty.
		if (endIndex > datas.size()) {
			endIndex = datas.size();
		}
		List<Course> result = new ArrayList<Course>();
		List<Course> clist = datas.subList(startIndex, endIndex);
		result.addAll(clist);
		// 如果当前页面元素小于每页应该显示元素，那么就补足几个空元素。
		if (result.size() < mEveryPageCount) {
			for (int i=result.size(); i<mEveryPageCount; i++) {
				Course object = new Course();
				result.add(object);
			}
		}
		// 如果当前元素大小等于应该每页显示元素，那么最后多加一个空元素。
		if (result.size() == mEveryPageCount) {
			Course object = new Course();
			result.add(object);
		}
		return result;
	}
	
	
    /**
     * 初始化ViewPager
     */
	private void initViewPager() {
		mPageViews = new ArrayList<View>();
		// The leading blank is added even when there is no data, which leaves the pager with a
		// single empty page.
		View nullView1 = new View(getActivity());
		nullView1.setBackgroundColor(Color.TRANSPARENT);
		mPageViews.add(nullView1);
		mAdapterList = new ArrayList<MainCourseAdapter>();
		// This is null when setCourseData was not called before the view was created; then neither
		// course pages nor the trailing blank are built.
		if (mCourseList == null) {
			Flog.e(TAG, "mCourseList = null");
		} else {
			for (List<Course> list : mCourseList) {
				GridView view = new GridView(getActivity());
				MainCourseAdapter mainThemeAdapter = new MainCourseAdapter(getActivity());
				view.setAdapter(mainThemeAdapter);
				mAdapterList.add(mainThemeAdapter);
				view.setOnItemClickListener(this);
				view.setNumColumns(3);
				view.setBackgroundColor(Color.TRANSPARENT);
				view.setHorizontalSpacing(1);
				view.setVerticalSpacing(1);
				view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
				view.setCacheColorHint(0);
				view.setPadding(5, 0, 5, 0);
				view.setSelector(new ColorDrawable(Color.TRANSPARENT));
				view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				view.setGravity(Gravity.CENTER);
				mPageViews.add(view);
			}
			View nullView2 = new View(getActivity());
			// 最后一页的右边也放一个空页面
			nullView2.setBackgroundColor(Color.TRANSPARENT);
			mPageViews.add(nullView2);
		}
	} 
	
	/**
	 * 初始化显示所有的点
	 */
	private void initPot(){
		mPointViews = new ArrayList<ImageView>();
		// There is one dot per page view, blanks included, so dot i lines up with pager index i.
		for (int i = 0; i < mPageViews.size(); i++) {
			ImageView dotView = new ImageView(getActivity());
			dotView.setBackgroundResource(R.drawable.d1);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			layoutParams.width = 8;
			layoutParams.height = 8;
			mPotLinearLayout.addView(dotView, layoutParams);
			// The dots for the two blank end pages are hidden, and dot 1 starts selected because
			// the pager opens on item 1.
			if (i == 0 || i == mPageViews.size() - 1) {
				dotView.setVisibility(View.GONE);
			}
			if (i == 1) {
				dotView.setBackgroundResource(R.drawable.d2);
			}
			mPointViews.add(dotView);
		}
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(){
		mViewPager.setAdapter(new ViewPagerAdapter(mPageViews));
		// Item 1 is the first real page, and mCurrentIndex counts from zero over mAdapterList,
		// hence 0.
		mViewPager.setCurrentItem(1);
        mCurrentIndex = 0; 
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int index) {
				// Pager index minus one gives the adapter index; on the leading blank this is -1
				// until the bounce below selects page 1.
				mCurrentIndex = index - 1;
				drawPoint(index);
				// The dot count equals the page count, so size-1 is the trailing blank: with 3
				// course pages there are 5 views, index 0 returns to 1 and index 4 returns to 3.
				if (index == mPointViews.size() - 1 || index == 0) {
					if (index == 0) {
						mViewPager.setCurrentItem(index + 1);
						mPointViews.get(1).setBackgroundResource(R.drawable.d2);
					} else {
						mViewPager.setCurrentItem(index - 1);
						mPointViews.get(index - 1).setBackgroundResource(R.drawable.d2);
					}
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	
	/**
	 * 设置点背景<br/>
	 */
	public void drawPoint(int index) {
		// The loop starts at 1 because dot 0 is always hidden.
		for (int i = 1; i < mPointViews.size(); i++) {
			if (index == i) {
				mPointViews.get(i).setBackgroundResource(R.drawable.d2);
			} else {
				mPointViews.get(i).setBackgroundResource(R.drawable.d1);
			}
		}
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is counted within the grid on the current page, so the adapter is chosen by
		// mCurrentIndex.
		MainCourseAdapter adapter = mAdapterList.get(mCurrentIndex);
		Course course = (Course) adapter.getItem(position);
	}

	/**
	 * 开始全部主题界面
	 */
	private void startTotalCourse() {
		Intent intent = new Intent(getActivity(),TotalSpeakCourseActivity.class);
		startActivity(intent);
	}
}
