/*
 * Supplies a ViewPager with one fixed-size card per homework item, filling in course name, lesson
 * count, completion percentage, deadline and days remaining. The card size is computed once from
 * the stored screen size. A school check on the stored user, or a call to setShaoNian, swaps the
 * detail button's label. Because getItemPosition always answers POSITION_NONE, each
 * notifyDataSetChanged from setListData or setShaoNian makes the pager destroy and rebuild every
 * card, so old views are never reused. A click on a card's button hands that card's item to the
 * listener.
 */
package com.velvafen.spoken.adapter;

import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvafen.spoken.AppApplication;
import com.velvafen.spoken.R;
import com.velvafen.spoken.bean.DaDaUser;
import com.velvafen.spoken.bean.HomeWorkItemBean;
import com.velvafen.spoken.utils.SharePreferenceManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UltraPagerAdapter extends PagerAdapter {
	List<HomeWorkItemBean> mListData = new ArrayList<HomeWorkItemBean>();
	private int width = 180;
	private int height = 221;
	SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
	private boolean isMultiScr;
	private boolean isShaoNian = false;

	OnLessonDetailClickListener mListener;

	/**
	 * Card width is 358/640 of the screen width and height is 442/1175 of the screen height; e.g.
	 * a 1080x1920 screen gives 604x722 after truncation to int.
	 */
	public UltraPagerAdapter(boolean isMultiScr,
			OnLessonDetailClickListener listener) {
		this.isMultiScr = isMultiScr;
		float tempWidth = SharePreferenceManager.getScreenSize(
				AppApplication.getInstance()).screenWidth * 358 / 640;
		float tempHeight = SharePreferenceManager.getScreenSize(
				AppApplication.getInstance()).screenHeight * 442 / 1175;
		width = (int) tempWidth;
		height = (int) tempHeight;
		mListener = listener;

		DaDaUser userInfo = SharePreferenceManager.getUserInfo(AppApplication
				.getInstance());
		// The label switch applies only when a user is stored and their school field equals this
		// exact fixed name.
		if (userInfo != null && "北京市少年宫".equals(userInfo.school)) {
			isShaoNian = true;
		}
	}

	public void setShaoNian(boolean bool) {
		isShaoNian = bool;
		notifyDataSetChanged();
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		if (mListData == null) {
			return 0;
		} else {
			return mListData.size();
		}
	}

	/**
	 * A null list keeps the current data but still triggers a full rebuild of the cards.
	 */
	public void setListData(List<HomeWorkItemBean> list) {
		if (list != null) {
			mListData = list;
		}
		notifyDataSetChanged();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		final RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater
				.from(container.getContext()).inflate(
						R.layout.home_work_pager_item, null);

		Button btn_work_detail = (Button) relativeLayout
				.findViewById(R.id.btn_work_detail);
		TextView tv_end_time = (TextView) relativeLayout
				.findViewById(R.id.tv_end_time);
		TextView tv_complete_rate = (TextView) relativeLayout
				.findViewById(R.id.tv_complete_rate);
		TextView tv_lesson_count = (TextView) relativeLayout
				.findViewById(R.id.tv_lesson_count);
		TextView tv_work_name = (TextView) relativeLayout
				.findViewById(R.id.tv_work_name);
		TextView tv_time_day = (TextView) relativeLayout
				.findViewById(R.id.tv_time_day);
		ImageView iv_new = (ImageView) relativeLayout.findViewById(R.id.iv_new);

		// The marker is shown only for items whose isundo flag is false.
		iv_new.setVisibility(mListData.get(position).isundo ? View.INVISIBLE
				: View.VISIBLE);
		// For example, 3 completed of 4 lessons gives 0.75 and shows 75%. If lessoncount is 0, the
		// float division yields NaN (0/0) or infinity, which the int cast below turns into 0 or
		// Integer.MAX_VALUE.
		float rate = (float) mListData.get(position).completedcount
				/ mListData.get(position).lessoncount;
		tv_work_name.setText(mListData.get(position).coursename + "");
		tv_lesson_count.setText(mListData.get(position).lessoncount + "");
		tv_complete_rate.setText((int) (rate * 100f) + "%");

		if (isShaoNian) {
			btn_work_detail.setText("进入PK");
		}

		// 只有有截止时间时才显示
		if (!TextUtils.isEmpty(mListData.get(position).endtime)) {// 传过来的时间是秒，到时间需要毫秒
			// Appending three zeros turns seconds into milliseconds, e.g. 1500000000 becomes
			// 1500000000000. A non-numeric endtime makes Long.valueOf throw NumberFormatException.
			long endTime = Long.valueOf(mListData.get(position).endtime
					+ "000");
			tv_end_time.setText("截止日期:" + formatter.format(new Date(endTime)));

			long nowTime = System.currentTimeMillis();
			long value = endTime - nowTime;// 计算得到的是毫秒
			// Days are whole and truncated: 2.5 days left shows 2, and under one day shows 0. A
			// deadline that has passed leaves the day text as inflated.
			if (value > 0) {
				long dayTime = value / (1000 * 60 * 60 * 24);
				tv_time_day.setText((int) dayTime + "");
			}
		}

		btn_work_detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The item is looked up in the current list at click time, by the position
				// captured when the card was built.
				mListener.onDetailLessonClicked(mListData.get(position));
			}
		});
		relativeLayout.setId(R.id.item_id);

		// The view must be attached first. It was inflated with a null parent, so it has no layout
		// params until addView gives it the container's defaults, which the next two lines then
		// resize.
		container.addView(relativeLayout);

		// 需要按比例设置好固定的宽度和高度
		relativeLayout.getLayoutParams().width = width;
		relativeLayout.getLayoutParams().height = height;
		return relativeLayout;
	}

	/**
	 * object is the view that instantiateItem returned, which is why the cast holds.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		RelativeLayout view = (RelativeLayout) object;
		container.removeView(view);
	}

	public interface OnLessonDetailClickListener {
		void onDetailLessonClicked(HomeWorkItemBean homeWorkItemBean);
	}
}
