/*
 * Shows a searchable list of reading packages described by a course XML file stored under the
 * FileOperator root. On creation it uses the local copy only when its MD5 equals the value held by
 * LoginContent. Otherwise it removes the copy, shows a wait dialog and broadcasts a download
 * request built from the resource URL. Parsed packages feed a TotalCourseAdapter, whose filter
 * runs on each text change, and tapping a package records it through the package content provider.
 * Cover images missing on disk are requested by further broadcasts.
 */
package com.selvirel.activity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velvafen.spoken.R;
import com.selvirel.adapter.TotalCourseAdapter;
import com.selvirel.dbhelper.DbColumns;
import com.selvirel.entity.Course;
import com.selvirel.entity.LoginContent;
import com.selvirel.entity.PackageEntity;
import com.selvirel.util.AndroidUtil;
import com.selvirel.util.FileOperator;
import com.selvirel.util.Flog;
import com.selvirel.util.MD5Util;
import com.selvirel.util.XmlParseUtil;

import java.io.File;
import java.util.List;

public class TotalReadCourseActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = TotalReadCourseActivity.class
			.getCanonicalName();
	private EditText mSearchEt;
	private TotalCourseAdapter mTotalCourseAdapter;
	/**
	 * Packages parsed from the local XML; assigned only on the digest-matching path, so it stays
	 * null while a download is pending.
	 */
	private List<PackageEntity> pkgList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_total_read_course);

		// Names the XML file relative to the FileOperator root, and is also the path appended to
		// the resource URL when a fresh copy is requested.
		courseName = getIntent().getStringExtra("COURSE_NAME");
		TextView textView = (TextView) findViewById(R.id.page_name_tv);
		String pageName = String.format("%s-%s",
				AndroidUtil.getInstitutionName(this),
				getString(R.string.read_appreciate));
		textView.setText(pageName);
		mSearchEt = (EditText) findViewById(R.id.search_course_et);
		findViewById(R.id.navigation_layout).setOnClickListener(this);
		ListView totalReadLv = (ListView) findViewById(R.id.total_read_course_lv);
		mTotalCourseAdapter = new TotalCourseAdapter(this, totalReadLv);
		mTotalCourseAdapter.setCourseMode(true);
		String totalPath = FileOperator.getRoot() + "/" + courseName;
		// Computed before the existence check below; the emptiness test keeps an empty digest from
		// ever counting as a match.
		String localeExtensiveFileMd5 =  MD5Util.getFileMD5String(totalPath);
		// Use the local file only if its MD5 matches the one from the login data
		if (FileOperator.adjustFileExists(totalPath) && 
				!TextUtils.isEmpty(localeExtensiveFileMd5) &&
				localeExtensiveFileMd5.equals(LoginContent.getInstance().getExtensiveMd5())) {
			pkgList = XmlParseUtil.getAllSpreakPackageData(this, totalPath);
			mTotalCourseAdapter.setData(pkgList);
			// Runs only after parsing, since each package's image path from the XML decides which
			// covers must be fetched.
			checkCoverPath(pkgList);
		} else {
			// A copy whose digest failed the check is removed here; the replacement is fetched
			// elsewhere, through the broadcast below.
			File file = new File(totalPath);
			if (file.exists()) {
				file.delete();
			} 
			showWaitDialog();
			requestMoreReadXml(courseName);
		}
		// Set after either branch, so in the download branch the list starts with an adapter that
		// has no data yet.
		totalReadLv.setAdapter(mTotalCourseAdapter);
		mSearchEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Filters on the full current text at every change, not on the changed range
				// passed in.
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
				// The tap also stores the package as one of the user's courses, with pkg_type
				// false here where the speaking screen stores true.
				savePkgToDb(pkgContent);
			}
		});
	}

	/**
	 * Asks for the course XML by an implicit broadcast carrying the resource URL plus the path
	 * under the REQUEST_IP extra; nothing in this activity receives a reply to it.
	 */
	private void requestMoreReadXml(String path) {
		String courseUrl = LoginContent.getInstance().getRsUrl() + path;
		Intent requestIntent = new Intent(
				"com.selvirel.activity.TotalReadCourseActivity.REQUEST_ACTION_MORE_READ_PKG_URL");
		requestIntent.putExtra("com.selvirel.activity.REQUEST_IP", courseUrl);
		sendBroadcast(requestIntent);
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
	 * Inserts a row for the package unless the query for its title yields at least one row. The
	 * cursor is closed in finally, even if the query or the insert throws.
	 */
	private void savePkgToDb(PackageEntity pkgContent) {
		ContentValues values = new ContentValues();
		ContentResolver resolver = getContentResolver();
		String title = pkgContent.getIden();
		Cursor cursor = null;
		try {
			values.put("pkg_type", false);
			values.put("pkg_is_load", pkgContent.isLoad());
			values.put("pkg_my_course", true);
			values.put("pkg_png_path", pkgContent.getImg());
			values.put("pkg_title", title);

			cursor = resolver.query(DbColumns.PKG_URI, null,
					"pkg_title", new String[] { title },
					"_id desc");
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

	private void showTotalCourseListDialog(PackageEntity pkgContent) {
	}

	private void startCourseActivity(int courseType, Course course) {
		Intent intent = new Intent(this, LessonListActivity.class);
		intent.putExtra("COURSE_TYPE", courseType);
		intent.putExtra("COURSE_NAME", course.getFileNetPath());
		startActivity(intent);
	}

	/**
	 * Checks each package's cover under the FileOperator root and sends one broadcast request per
	 * missing file; an empty list sends none.
	 */
	private void checkCoverPath(List<PackageEntity> pkgArr) {
		for (PackageEntity pkgItem : pkgArr) {
			String filePath = FileOperator.getRoot() + "/" + pkgItem.getImg();
			if (!FileOperator.adjustFileExists(filePath)) {
				requestCoverPicture(pkgItem.getImg());
			}
		}
	}

	private void requestCoverPicture(String coverPath) {
		String courseUrl = LoginContent.getInstance().getRsUrl() + coverPath;
		Intent requestIntent = new Intent(
				"com.selvirel.activity.REQUEST_ACTION_CONVER_PATH_URL");
		requestIntent.putExtra("com.selvirel.activity.REQUEST_IP", courseUrl);
		sendBroadcast(requestIntent);
	}
}
