/*
 * Lists speaking packages from a fixed total_spreak.xml under the FileOperator root, with the same
 * search-as-you-type filtering and tap handling as the reading list. When the file is absent it
 * starts a download through SelviRelRequestHelper and shows a wait dialog. A result receiver
 * delivers the saved file path back through a Handler made on the main thread, where the file is
 * parsed and pushed into the adapter. Tapping a package opens a dialog listing courses, each of
 * which starts LessonListActivity, and also saves the package through the content provider.
 */
package com.selvirel.activity;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvafen.spoken.R;
import com.selvirel.adapter.SearchAdapter;
import com.selvirel.adapter.TotalCourseAdapter;
import com.selvirel.dbhelper.DbColumns;
import com.selvirel.entity.Course;
import com.selvirel.entity.LoginContent;
import com.selvirel.entity.PackageEntity;
import com.selvirel.logic.BackstageLogic;
import com.selvirel.services.SelviRelRequestHelper;
import com.selvirel.util.FileOperator;
import com.selvirel.util.Flog;
import com.selvirel.util.WeakRefResultReceiver;
import com.selvirel.util.XmlParseUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TotalSpeakCourseActivity extends TotalCourseActivity implements
		View.OnClickListener {

	private static final String TAG = "TotalSpeakCourseActivity";
	private EditText mSearchEt;
	private TotalCourseAdapter mTotalCourseAdapter;
	/**
	 * Written both in onCreate and by the result receiver, so it holds whichever parse ran last.
	 */
	private List<PackageEntity> mPkgList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_total_speak_course);

		TextView textView = (TextView) findViewById(R.id.page_name_tv);
		textView.setText(R.string.spreak_course);
		mSearchEt = (EditText) findViewById(R.id.search_course_et);
		ImageView backIv = (ImageView) findViewById(R.id.navigation_iv);
		backIv.setImageResource(R.drawable.back);
		findViewById(R.id.navigation_layout).setOnClickListener(this);
		ListView totalReadLv = (ListView) findViewById(R.id.total_speak_course_lv);
		mTotalCourseAdapter = new TotalCourseAdapter(this, totalReadLv);
		// Unlike the reading screen, the file name is fixed and no digest is compared, so any
		// existing copy is reused as is.
		String totalPath = FileOperator.getRoot() + "/total_spreak.xml";
		if (FileOperator.adjustFileExists(totalPath)) {
			mPkgList = XmlParseUtil.getAllSpreakPackageData(this, totalPath);
			mTotalCourseAdapter.setData(mPkgList);
		} else {
			File file = new File(totalPath);
			if (file.exists()) {
				file.delete();
			}
			// The request is asynchronous; its outcome arrives later in
			// SpreakPackageAllDataReceiver.onResult.
			requestMoreSpeakXml(courseName);
			showWaitDialog();
		}
		totalReadLv.setAdapter(mTotalCourseAdapter);
		mSearchEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				mTotalCourseAdapter.searchData(mSearchEt.getText().toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		totalReadLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				PackageEntity pkgContent = (PackageEntity) mTotalCourseAdapter.getItem(position);
				showTotalCourseListDialog(pkgContent);
				savePkgToDb(pkgContent);
			}
		});
	}

	private void requestMoreSpeakXml(String coursePath) {
	    String url = "http://service.example/mbservice.php?ac=package&op=list&f=mobile";
		// The download is saved as total_spreak.xml, the same name onCreate checks on later
		// starts. The Handler is created here on the calling thread, which is the main thread when
		// called from onCreate, so onResult runs there too.
		SelviRelRequestHelper.requestSpreakPackageAllData(TotalSpeakCourseActivity.this, url,
				"total_spreak.xml",
				new SpreakPackageAllDataReceiver(TotalSpeakCourseActivity.this, new Handler()));
	}

	private void requestCoverPicture(String coverPath) {
		String courseUrl = LoginContent.getInstance().getRsUrl() + coverPath;
		Intent requestIntent = new Intent(
				"com.selvirel.activity.REQUEST_ACTION_CONVER_PATH_URL");
		requestIntent.putExtra("com.selvirel.activity.REQUEST_IP", courseUrl);
		sendBroadcast(requestIntent);
	}

	/**
	 * Static nested class, so it keeps no implicit reference to an outer instance; the activity
	 * arrives as the onResult argument, and being nested lets it set the activity's private
	 * fields.
	 */
	private static class SpreakPackageAllDataReceiver extends
			WeakRefResultReceiver<TotalSpeakCourseActivity> {
		public SpreakPackageAllDataReceiver(
				TotalSpeakCourseActivity reference, Handler handler) {
			super(reference, handler);
		}

		@Override
		protected void onResult(TotalSpeakCourseActivity reference,
				int resultCode, Bundle resultData) {
			// Any other result code is ignored and leaves the adapter unchanged; on success the
			// bundle carries the saved file's path under RESPONSE_RESULT.
			if (resultCode == BackstageLogic.RESPONSE_RESULT_CODE_OK) {
				String filePath = resultData
						.getString("com.selvirel.activity.RESPONSE_RESULT");
				reference.mPkgList = XmlParseUtil.getAllSpreakPackageData(
						reference, filePath);
				reference.mTotalCourseAdapter.setData(reference.mPkgList);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navigation_layout:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Builds a dialog from course_result_list whose adapter and click handler share one course
	 * list; a tap dismisses the dialog before opening the course at that position.
	 */
	private void showTotalCourseListDialog(PackageEntity pkgContent) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.course_result_list, null);
		ListView searchResultLv = (ListView) view.findViewById(R.id.course_lv);
		SearchAdapter mSearchAdapter = new SearchAdapter(this);
		final List<Course> courseList = new ArrayList<Course>();
		mSearchAdapter.setData(courseList);
		searchResultLv.setAdapter(mSearchAdapter);
		final AlertDialog dialog = new AlertDialog.Builder(this).setView(view)
				.show();
		searchResultLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dialog.dismiss();
				// Passes course type 0, and the course's network file path as COURSE_NAME, to
				// LessonListActivity.
				startCourseActivity(0, courseList.get(position));
			}
		});
	}

	private void startCourseActivity(int courseType, Course course) {
		Intent intent = new Intent(this, LessonListActivity.class);
		intent.putExtra("COURSE_TYPE", courseType);
		intent.putExtra("COURSE_NAME", course.getFileNetPath());
		startActivity(intent);
	}

	/**
	 * Same insert-if-absent logic as the reading screen, except that pkg_type is true here; the
	 * package title from getIden is both the lookup key and the stored pkg_title.
	 */
	private void savePkgToDb(PackageEntity item) {
		ContentValues values = new ContentValues();
		ContentResolver resolver = getContentResolver();
		String title = item.getIden();
		Cursor cursor = null;
		try {
			values.put("pkg_type", true);
			values.put("pkg_is_load", item.isLoad());
			values.put("pkg_my_course", true);
			values.put("pkg_png_path", item.getImg());
			values.put("pkg_title", title);

			cursor = resolver.query(DbColumns.PKG_URI, null,
					"pkg_title", new String[] { title },
					"_id desc");
			// A null cursor counts as no existing row, so the insert still runs.
			if (cursor == null || !cursor.moveToNext()) {
				Uri insert = resolver.insert(DbColumns.PKG_URI, values);
				Flog.d(TAG, "insert result=" + insert);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
