/*
 * Lists the user's speaking-course packages for one course directory, following the same flow as
 * the reading-recommendation screen but with different filter and type values. On creation the
 * page title joins the institution name with the page label. Package titles are queried from the
 * content provider with pkg_type argument "1". Entries from the recommend XML under the storage
 * root plus COURSE_NAME are kept when their name matches one of those titles. Typing in the search
 * field filters the course adapter. Tapping a row opens a dialog list whose selection starts
 * LessonListActivity with COURSE_TYPE 0.
 */
package com.selvirel.activity;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velvafen.spoken.R;
import com.selvirel.adapter.MyCourseAdapter;
import com.selvirel.adapter.SearchAdapter;
import com.selvirel.dbhelper.DbColumns;
import com.selvirel.entity.Course;
import com.selvirel.entity.PkgContent;
import com.selvirel.util.AndroidUtil;
import com.selvirel.util.FileDataUtil;
import com.selvirel.util.FileOperator;

import java.util.ArrayList;
import java.util.List;

public class MySpeakCourseActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = MySpeakCourseActivity.class
			.getCanonicalName();

	private EditText searchCourseEt;
	private MyCourseAdapter mCourseAdapter;
	private List<PkgContent> pkgAdapterList = new ArrayList<PkgContent>();

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_speak_course);

		// The COURSE_NAME extra names the subdirectory of FileOperator.getRoot() whose recommend
		// XML supplies the packages.
		courseName = getIntent().getStringExtra("COURSE_NAME");

		TextView pageNameTv = (TextView) findViewById(R.id.page_name_tv);
		String pageName = String.format("%s-%s",
				AndroidUtil.getInstitutionName(this),
				getString(R.string.spreak_course));
		pageNameTv.setText(pageName);
		TextView moreCourse = (TextView) findViewById(R.id.show_more_course_tv);
		moreCourse.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		searchCourseEt = (EditText) findViewById(R.id.search_course_et);
		findViewById(R.id.navigation_layout).setOnClickListener(this);

		ListView courselv = (ListView) findViewById(R.id.my_spreak_course_lv);
		mCourseAdapter = new MyCourseAdapter(this, courselv);

		List<String> pkgTitleList = queryAllMySpreakPkg();
		List<PkgContent> pkgList = FileDataUtil.getRecommendXML(this,
				FileOperator.getRoot() + "/" + courseName);
		// The outer loop follows the database title order, and break keeps only the first package
		// with a matching name. Unmatched titles add nothing, and duplicate titles add their
		// package twice. Example: titles [Y, X] and packages [X, Y] give [Y, X].
		for (String pkgTitle : pkgTitleList) {
			for (PkgContent pkgContent : pkgList) {
				if (pkgContent.getName().equals(pkgTitle)) {
					pkgAdapterList.add(pkgContent);
					break;
				}
			}
		}

		courselv.setAdapter(mCourseAdapter);

		searchCourseEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// searchData gets the whole current text on each edit, so deleting characters
				// widens the filter again.
				mCourseAdapter.searchData(searchCourseEt.getText().toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		courselv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				// The position from the list view is used as the index into pkgAdapterList, so a
				// row can only be looked up if that list has an entry at the same index.
				PkgContent pkgContent = pkgAdapterList.get(position);
				showSpreakCourseListDialog(pkgContent);
			}
		});
	}

	private void showSpreakCourseListDialog(PkgContent pkgContent) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.course_result_list, null);
		ListView searchResultLv = (ListView) view.findViewById(R.id.course_lv);
		final SearchAdapter mSearchAdapter = new SearchAdapter(this);

		final List<Course> courseList = null;
		mSearchAdapter.setData(courseList);
		searchResultLv.setAdapter(mSearchAdapter);

		// The dialog reference is final so the item listener can close it before the lesson screen
		// opens.
		final AlertDialog ab = new AlertDialog.Builder(this).setView(view)
				.show();
		searchResultLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				ab.dismiss();
				startCourseActivity(0, courseList.get(position));
			}
		});
	}

	/**
	 * The course type is passed unchanged, and COURSE_NAME carries the course's file net path for
	 * LessonListActivity.
	 */
	private void startCourseActivity(int courseType, Course course) {
		Intent intent = new Intent(this, LessonListActivity.class);
		intent.putExtra("COURSE_TYPE", courseType);
		intent.putExtra("COURSE_NAME", course.getFileNetPath());
		startActivity(intent);
	}

	/**
	 * Collects the pkg_title column of every returned row and gives an empty list if the provider
	 * returns no cursor. The cursor is closed in finally on every path.
	 */
	private List<String> queryAllMySpreakPkg() {
		ContentResolver resolver = getContentResolver();
		Cursor cursor = null;
		List<String> pkgTitleList = new ArrayList<String>();
		try {
			// "_id desc" puts rows with a higher _id first, and the matched list in onCreate keeps
			// that order.
			cursor = resolver.query(DbColumns.PKG_URI, null, "pkg_type",
					new String[] { "1" }, "_id desc");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String title = cursor.getString(cursor
							.getColumnIndex("pkg_title"));
					pkgTitleList.add(title);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return pkgTitleList;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navigation_layout:
			finish();
			break;
		}
	}
}
