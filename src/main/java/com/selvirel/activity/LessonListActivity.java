/*
 * Shows the lessons of one course and lets the user open, rank and bulk-download them. The lesson
 * list comes from a cached XML file or from the server. Which lessons are unlocked and what they
 * scored come from rows behind DbColumns.LESSON_URI, and a content observer re-reads those rows
 * whenever they change. Tapping an unlocked lesson either toggles a rank view or parses the lesson
 * XML (fetching it if needed) and starts SpeakActivity; returning from it unlocks the next row and
 * saves and uploads the score. Server replies arrive through WeakRefResultReceiver subclasses that
 * call back into the activity, and bulk download walks a queue one lesson at a time, advanced by
 * messages to mDownloadHandler.
 */
package com.selvirel.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvafen.spoken.R;
import com.selvirel.adapter.LessonListAdapter;
import com.selvirel.dbhelper.DbColumns;
import com.selvirel.entity.RankEntity;
import com.selvirel.entity.ScoreEntity;
import com.selvirel.entity.SpreakLessonItemEntity;
import com.selvirel.entity.UiLessonResponse;
import com.selvirel.logic.BackstageLogic;
import com.selvirel.services.SelviRelRequestHelper;
import com.selvirel.util.AccountUtils;
import com.selvirel.util.ActivityManager;
import com.selvirel.util.AndroidUtil;
import com.selvirel.util.FileOperator;
import com.selvirel.util.Flog;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.WeakRefResultReceiver;
import com.selvirel.util.XmlParseUtil;
import com.selvirel.view.dialog.DialogBuilder;
import com.velvafen.spoken.utils.World;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class LessonListActivity extends BaseActivity{
	private final String TAG = "LessonListActivity";
	private List<SpreakLessonItemEntity> mLessonList = null;
	private LessonListAdapter mLessonAdapter = null;
	/**
	 * Highest list position the user may open: the number of open rows minus one. It stays 0 when
	 * there are none, so position 0 can always be opened; with 3 open rows, positions 0 to 2 open
	 * and position 3 shows the unlock toast.
	 */
	private int alreadyOpenMaxIndex = 0;
	/**
	 * Ids of open lessons whose stored score is empty or at most 0. It is rebuilt by every
	 * queryAlreadyOpenLesson call and read by queryServerScore to decide which scores to ask the
	 * server for.
	 */
	private List<String> mUnlockAndNoScoreList = null;	
	/**
	 * Course name taken from the intent, written as belong_to_pkg_title on open rows, so open
	 * lessons are grouped by this title rather than by mCourseId.
	 */
	private String belongToTitle = "";
	private String mCourseId;
	private final int REQUEST_CODE_SPREAK = 2;
	private final int REQUEST_CODE_READ = 3;
	/**
	 * Lesson tapped last; parseFileAndToSpreakPage reads it to save the open row and clears it
	 * once SpeakActivity is started.
	 */
	private SpreakLessonItemEntity mClickItem;
	/**
	 * Static, so it is shared by every instance of this activity; onActivityResult uses it to find
	 * the lesson just played and the one after it, and onDestroy resets it to 0.
	 */
	private static int clickPos = 0;
	/**
	 * Set on entry to the item-click listener and cleared again on every path out of it.
	 */
	private boolean isClick = false;
	private LessonContentObserver mLessonObserver;
	public static final String COURSE_ID = "COURSE_ID";
	public static final String LESSON_NAME = "LESSON_NAME";
	public static final String TOP_TITLE = "TOP_TITLE";
	public static final String XML_FILE_NET_URL = "XML_FILE_NET_URL";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course);
		// Extras are read with the literal keys "COURSE_NAME" and "COURSE_ID"; the name also
		// becomes belongToTitle, which the open-lesson queries below filter on.
		String courseName = getIntent().getStringExtra("COURSE_NAME");
		mCourseId = getIntent().getStringExtra("COURSE_ID");
		belongToTitle = courseName;
		TextView topTitleTv = (TextView)findViewById(R.id.other_title_center);
		topTitleTv.setText(belongToTitle);
		ListView myLessonListLv = (ListView)findViewById(R.id.my_read_course_lv);
		mLessonAdapter = new LessonListAdapter(this,myLessonListLv);
		// A cached course file is parsed right away; otherwise the list is fetched and the adapter
		// is filled later in RequestLessonListReceiver, so mLessonList stays null until then.
		String totalPath = getCourseFilePath(mCourseId);
		if(totalPath != null && FileOperator.adjustFileExists(totalPath)) {
			mLessonList = XmlParseUtil.getSpreakLessonItemXML(this,totalPath);
			mLessonAdapter.setData(mLessonList);
		}else{
			requestLessonList(mCourseId);
		}
		// Type 0 is the value compared with lesson_type; this call also rebuilds
		// mUnlockAndNoScoreList, which queryServerScore at the end of onCreate reads.
		List<String> alreadyOpenList = queryAlreadyOpenLesson(0);
		if(alreadyOpenList.size() > 0){
			alreadyOpenMaxIndex = alreadyOpenList.size() - 1;
		}
		mLessonAdapter.setOpenData(alreadyOpenList);	
		mLessonAdapter.setScoreData(queryScoreLesson());
		myLessonListLv.setItemsCanFocus(true);
		myLessonListLv.setAdapter(mLessonAdapter);
		myLessonListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(isClick){
					Flog.w(TAG, "click repeatedly");
					return;
				}
				isClick = true;
				if(position > alreadyOpenMaxIndex){
					AndroidUtil.toast(LessonListActivity.this, R.string.please_unlock_up_lesson,false);
				}else {					
					// lessons after the first four need a logged-in, bound account
					if (position > 3 ) {
						if(TextUtils.isEmpty(AccountUtils.getInstance().getUserName())){
							showLoginDialog();
							isClick = false;
							return;
						}else{
							if(!AndroidUtil.getBindSuccess(getApplicationContext(),AccountUtils.getInstance().getUserName())){
								showInstitutionDialog();
								isClick = false;
								return;
							}
						}
					}
				
					mClickItem = (SpreakLessonItemEntity) mLessonAdapter.getItem(position);
					TextView scoreTv = (TextView) view.findViewById(R.id.lession_item_score);
					// A tap on the item head of a lesson whose score is visible shows or hides the
					// rank detail instead of opening the lesson.
					if (view.getId() == R.id.show_normal_item_head && scoreTv.getVisibility() == View.VISIBLE) {
						requestRank(mClickItem.getId(),position); 
					}else{
						// The lesson XML is cached under the lesson id; without it the same file
						// is fetched and RequestSingleClassReceiver launches the lesson once it
						// arrives.
						String localFilePath = getCourseFilePath(mClickItem.getId());
						if(localFilePath != null && FileOperator.adjustFileExists(localFilePath)){
							parseFileAndToSpreakPage(localFilePath);
						}else {
							AndroidUtil.toast(LessonListActivity.this, R.string.tip_loading);
							requestSingleClass(mClickItem);
						}			
						// clickPos is recorded only on the opening path, so a rank tap leaves the
						// position of the last opened lesson in place for onActivityResult.
						clickPos = position;
					}
				}
				isClick = false;
			}
		});
		findViewById(R.id.other_title_left_layout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		ImageView rightIv = (ImageView)findViewById(R.id.other_title_right);
		rightIv.setVisibility(View.VISIBLE);
		rightIv.setImageResource(R.drawable.lesson_list_download);
		rightIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				downloadAllLess();
			}
		});
		
		// The observer's Handler is created here on the UI thread, so onChange runs there and may
		// touch the adapter; descendants of LESSON_URI are watched too.
		mLessonObserver = new LessonContentObserver(new Handler());
		getContentResolver().registerContentObserver(DbColumns.LESSON_URI, true, mLessonObserver);
		// Must run before downloadAllLess can be reached, because that method shows
		// mDownloadProgressDialog without a null check.
		initProgressDialog();
		// This depends on mUnlockAndNoScoreList from the query above and on mLessonList. When the
		// list is still being fetched, no score is requested.
		queryServerScore();
	}
	
	/**
	 * Builds base/<id>.xml and returns it only when its canonical form lies inside the canonical
	 * course directory, e.g. id "12" gives base/12.xml. An id such as "../x" resolves outside and
	 * yields null, as does an IOException; callers treat null as not cached.
	 */
	private String getCourseFilePath(String id) {
		String base = FileOperator.getCoursePath();
		String path = base + "/" + id + ".xml";
		try {
			String baseDir = new File(base).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			if (target.startsWith(baseDir + File.separator)) {
				return path;
			}
		} catch (IOException e) {
			Flog.w(TAG, "resolve course file failed: " + e.getMessage());
		}
		return null;
	}
	
	private void requestLessonList(String packagesid){
		// The wait dialog is dismissed in RequestLessonListReceiver whatever the result code.
		showWaitDialog();
		String url = "http://app.example/mbservice.php?ac=course&op=lessons&f=mobile";
		SelviRelRequestHelper.requestSpreakItemData(this, url, packagesid, new RequestLessonListReceiver(this, new Handler()));
	}
	
	private static class RequestLessonListReceiver extends WeakRefResultReceiver<LessonListActivity>{
		
		public RequestLessonListReceiver(LessonListActivity reference,
				Handler handler) {
			super(reference, handler);
		}
	
		/**
		 * On OK the saved XML path is parsed into mLessonList; the adapter is updated only for a
		 * non-empty list. No score requests follow from here.
		 */
		@Override
		protected void onResult(LessonListActivity reference, int resultCode,
				Bundle resultData) {
			reference.dismissWaitDialog();
			if(resultCode == BackstageLogic.RESPONSE_RESULT_CODE_OK){
				String filePath = resultData.getString("com.selvirel.activity.RESPONSE_SAVE_PATH");
				reference.mLessonList = XmlParseUtil.getSpreakLessonItemXML(reference,filePath);
				if(null != reference.mLessonList && !reference.mLessonList.isEmpty()){
					reference.mLessonAdapter.setData(reference.mLessonList);
				}else{
					Flog.d(reference.TAG, "get SpreakCourseItemData list is null");
				}
			}
		}
	}
	
	private void requestLessonScore(String lessionId) {
		String url = "http://app.example/mbservice.php?ac=study&op=getscore&f=mobile";
		SelviRelRequestHelper.requestLessonScore(this, url, lessionId, new RequestLessonScoreReceiver(this, new Handler()));
	}
	private static class RequestLessonScoreReceiver extends WeakRefResultReceiver<LessonListActivity>{

		public RequestLessonScoreReceiver(LessonListActivity reference,
				Handler handler) {
			super(reference, handler);
		}

		/**
		 * Each returned score is matched to a lesson by comparing the lesson id with getLid,
		 * stopping at the first match, and written through saveScore; the adapter sees it only by
		 * way of the stored rows.
		 */
		@Override
		protected void onResult(LessonListActivity reference, int resultCode,
				Bundle resultData) {
			if(resultCode == BackstageLogic.RESPONSE_RESULT_CODE_OK){
				String filePath = resultData.getString("com.selvirel.activity.RESPONSE_SAVE_PATH");
				List<ScoreEntity> scoreList = XmlParseUtil.getScoreListXML(reference, filePath);
				if (null != scoreList && !scoreList.isEmpty()) {
					for (ScoreEntity item : scoreList) {
						if (null != item) {
							List<SpreakLessonItemEntity> itemList = reference.mLessonList;
							for (SpreakLessonItemEntity itemEntity : itemList) {
								if (TextUtils.equals(itemEntity.getId(), item.getLid())) {
									reference.saveScore(itemEntity, item.getScore());
									break;
								}
							}
						}
					}
				}
			}
		}
	}

	private void requestSingleClass(SpreakLessonItemEntity item) {
		String url = "http://app.example/mbservice.php?ac=lesson&op=msg&f=mobile";
		SelviRelRequestHelper.requestSpreakItemData(this, url, item.getId(), new RequestSingleClassReceiver(this, new Handler()));
	}
	private static class RequestSingleClassReceiver extends WeakRefResultReceiver<LessonListActivity>{

		public RequestSingleClassReceiver(LessonListActivity reference,
				Handler handler) {
			super(reference, handler);
			
		}

		/**
		 * Only the OK case launches the lesson; otherwise the tap just ends with the loading toast
		 * shown earlier.
		 */
		@Override
		protected void onResult(LessonListActivity reference, int resultCode,
				Bundle resultData) {
			if(resultCode == BackstageLogic.RESPONSE_RESULT_CODE_OK){
				String filePath = resultData.getString("com.selvirel.activity.RESPONSE_SAVE_PATH");
				reference.parseFileAndToSpreakPage(filePath);			
			}
		}
	}
	
	/**
	 * The open row is saved before launching, so the content observer can unlock the lesson in the
	 * list. On a failed parse nothing is saved and mClickItem is kept.
	 */
	private void parseFileAndToSpreakPage(String filePath) {
		UiLessonResponse spreakLessonItem = XmlParseUtil.getUiLessonResponseXML(this,filePath);
		if(spreakLessonItem == null){
			Flog.d(TAG, "get spreakLessonItem is null");
		}else {					
			saveOpen(mClickItem);
			startSpreakActivity(spreakLessonItem);
			mClickItem = null;
		}
	}

	/**
	 * Passes the three resource URLs and their md5 values as extras; the result comes back in
	 * onActivityResult under REQUEST_CODE_READ.
	 */
	private void startSpreakActivity(UiLessonResponse item) {
		// SpeakActivity asks for the lesson by World.item.lessonid
		World.item.lessonid = item.getLessonId();
		Intent intent = new Intent(this, SpeakActivity.class);
		intent.putExtra("COURSE_NAME", item.getTitle());
		intent.putExtra("spreak_les_url", item.getLesUrl());
		intent.putExtra("spreak_les_url_md5", item.getLesMd5());
		intent.putExtra("spreak_isb_url", item.getIsbUrl());
		intent.putExtra("spreak_isb_url_md5", item.getIsbMd5());
		intent.putExtra("spreak_xat_url", item.getXinUrl());
		intent.putExtra("spreak_xat_url_md5", item.getXinMd5());
		startActivityForResult(intent, REQUEST_CODE_READ);
	}
	
	/**
	 * Update-or-insert keyed on lesson_file_id: an existing row is updated with title, open flag
	 * and type, otherwise a new row is inserted. A null item does nothing, and so does a null
	 * cursor.
	 */
	private void saveOpen(SpreakLessonItemEntity item) {
		if(item != null){
			Cursor cursor = null;
			try {
				ContentResolver resolver = getContentResolver();
				ContentValues values = new ContentValues(5);
				values.put("belong_to_pkg_title", belongToTitle);
				values.put("lesson_title", item.getName());
				values.put("lesson_is_open", "1");
				values.put("lesson_file_id", item.getId());
				values.put("lesson_type", false);
				cursor = resolver.query(DbColumns.LESSON_URI, null, "lesson_file_id", new String[]{item.getId()}, "_id desc");
				if(cursor != null){
					if(cursor.moveToNext()){
						resolver.update(DbColumns.LESSON_URI, values, "lesson_file_id", new String[]{item.getId()});
					}else {
						Uri insert = resolver.insert(DbColumns.LESSON_URI, values);
						Flog.d(TAG, "insert result=" + insert);
					}
				}
			} finally{
				if(cursor != null){
					cursor.close();
				}
			}
		}
	}
	
	/**
	 * Same update-or-insert as saveOpen, but writing only the file id and score. It returns early
	 * for a null item or an empty score, so a stored score is never cleared through here.
	 */
	private void saveScore(SpreakLessonItemEntity item,String score){
		if(null == item || TextUtils.isEmpty(score)){
			return;
		}
		Cursor cursor = null;
		try {
			ContentResolver resolver = getContentResolver();
			ContentValues values = new ContentValues(2);	
			values.put("lesson_file_id", item.getId());
			if(!TextUtils.isEmpty(score)){
			    values.put("lesson_score", score);
			}
			cursor = resolver.query(DbColumns.LESSON_URI, null, "lesson_file_id", new String[]{item.getId()}, "_id desc");
			if(cursor != null){
				if(cursor.moveToNext()){
					resolver.update(DbColumns.LESSON_URI, values, "lesson_file_id", new String[]{item.getId()});
				}else {
					Uri insert = resolver.insert(DbColumns.LESSON_URI, values);
					Flog.d(TAG, "insert result=" + insert);
				}
			}
		} finally{
			if(cursor != null){
				cursor.close();
			}
		}
	}
	
	/**
	 * Returns open lesson ids of this course with the given type, in ascending _id order. As a
	 * side effect it rebuilds mUnlockAndNoScoreList with those whose score is empty or at most 0.
	 * A non-numeric type or score makes parseInt throw.
	 */
	private List<String> queryAlreadyOpenLesson(int type) {
		ContentResolver resolver = getContentResolver();
		Cursor cursor = null;
		mUnlockAndNoScoreList = new ArrayList<String>();
		List<String> pkgTitleList = new ArrayList<String>();
		try{
			// The selection binds belongToTitle and "1", and rows come in ascending _id order, so
			// the returned list follows the order in which lessons were opened.
			String select = "belong_to_pkg_title=? and lesson_is_open";
			cursor = resolver.query(DbColumns.LESSON_URI, null, select, new String[]{belongToTitle,"1"}, "_id asc");
			if(cursor != null){
				while(cursor.moveToNext()){
					String id = cursor.getString(cursor.getColumnIndex("lesson_file_id"));
					String lessType = cursor.getString(cursor.getColumnIndex("lesson_type"));
					String lessScore = cursor.getString(cursor.getColumnIndex("lesson_score"));
					if(Integer.parseInt(lessType) == type){	
						pkgTitleList.add(id);
						// A missing score is counted as unscored before parseInt is reached, so
						// null or empty scores never throw here.
						if(TextUtils.isEmpty(lessScore)){
							mUnlockAndNoScoreList.add(id);
							continue;
						}
						int score = Integer.parseInt(lessScore);
						if(score <= 0 ){
							mUnlockAndNoScoreList.add(id);
						}
					}
				}
			}
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return pkgTitleList;
	}
	
	/**
	 * Maps file id to score for every type-0 row with a non-empty score, across all courses
	 * because there is no title filter. Rows come newest first and put overwrites, so for
	 * duplicate ids the oldest row wins: rows _id 5 with "80" and _id 2 with "60" leave "60".
	 */
	private Map<String, String> queryScoreLesson(){
		ContentResolver resolver = getContentResolver();
		Cursor cursor = null;
		Map<String, String> scoreMap = new HashMap<String, String>();
		try{
			cursor = resolver.query(DbColumns.LESSON_URI, null, "lesson_type", new String[]{"0"}, "_id desc");
			if(cursor != null){
				while(cursor.moveToNext()){
					String fileId = cursor.getString(cursor.getColumnIndex("lesson_file_id"));
					String lessScore = cursor.getString(cursor.getColumnIndex("lesson_score"));
					if(!TextUtils.isEmpty(lessScore)){
						scoreMap.put(fileId, lessScore);
					}
				}
			}
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return scoreMap;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Flog.d(TAG,"onActivityResult resultCode:" + resultCode);
		// returning from a lesson unlocks the next one, if there is one
		if(REQUEST_CODE_READ == requestCode){
			// Unlocks the lesson after the one just played whatever the result code; with 5
			// lessons and clickPos 4 the check 5 <= 4 fails and nothing is unlocked.
			if(clickPos + 1 <= mLessonList.size() -1){
				SpreakLessonItemEntity clickItem = mLessonList.get(clickPos + 1);
				saveOpen(clickItem);
			}
			if(resultCode == Activity.RESULT_OK){
				AndroidUtil.toast(LessonListActivity.this, R.string.tip_upload_score_loading);
				Bundle extras = data.getExtras();
				String score = extras.getString("follow_score");
				// follow_score is a space-separated string; its first token is saved locally as
				// the lesson score, and the first five tokens are sent to the upload.
				String[] everyScore = score.split(" ");
				if(null == everyScore || everyScore.length < 1){
					return;
				}
				SpreakLessonItemEntity saveItem = mLessonList.get(clickPos);
				saveScore(saveItem,everyScore[0]);
				String url = "http://app.example/mbservice.php?ac=study&op=setscore&f=mobile";
				SelviRelRequestHelper.uploadSpreakPracticeScore(this, url, saveItem.getId(), everyScore[0], everyScore[1], "", everyScore[2],
						everyScore[3], everyScore[4], new UploadSpreakPracticeScoreReceiver(this, new Handler()));
			}
			 
		}
	}
	
	private static class UploadSpreakPracticeScoreReceiver extends WeakRefResultReceiver<LessonListActivity>{

		public UploadSpreakPracticeScoreReceiver(LessonListActivity reference,
				Handler handler) {
			super(reference, handler);
		}

		@Override
		protected void onResult(LessonListActivity reference, int resultCode,
				Bundle resultData) {
			// The upload reply is only logged; nothing local changes based on it.
			if(resultCode == BackstageLogic.RESPONSE_RESULT_CODE_OK){
				String result = resultData.getString("com.selvirel.activity.RESPONSE_RESULT");
				String cData = NetworkUtil.getNetworkCdata(result);
				Flog.d(reference.TAG, "uploadReadSecore cData:" + cData);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistering the observer stops callbacks into a finished activity; resetting the
		// static clickPos keeps the next instance from starting at an old position.
		super.onDestroy();
		getContentResolver().unregisterContentObserver(mLessonObserver);
		clickPos = 0;
	}
	
	/**
	 * Non-static inner class because onChange reads and writes the activity's fields.
	 */
	class LessonContentObserver extends ContentObserver {
		public LessonContentObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			List<String> onChangeList = queryAlreadyOpenLesson(0);
			if(onChangeList.size() > 0){
				alreadyOpenMaxIndex = onChangeList.size() - 1;
			}
			mLessonAdapter.setOpenData(onChangeList);
			mLessonAdapter.setScoreData(queryScoreLesson());
		}
	}
	
	private ProgressDialog mDownloadProgressDialog;
	/**
	 * Queue of lessons still to fetch in a download-all run; downloadFirst takes from its head.
	 */
	private LinkedList<SpreakLessonItemEntity> mNeedDownloadList;

	/**
	 * Needs a loaded list, a user name and a successful bind, the same checks a tap on a position
	 * above 3 makes; it then copies the whole list into the queue and restarts the counter.
	 */
	private void downloadAllLess() {
		if (null != mLessonList && !mLessonList.isEmpty()) {
			if(TextUtils.isEmpty(AccountUtils.getInstance().getUserName())){
				showLoginDialog();
			}else {
				if(!AndroidUtil.getBindSuccess(getApplicationContext(),AccountUtils.getInstance().getUserName())){
					showInstitutionDialog();
				}else {
					mDownloadProgressDialog.show();
					mNeedDownloadList = new LinkedList<SpreakLessonItemEntity>();
					mNeedDownloadList.addAll(mLessonList);
					ALREADY_DOWNLOAD_COUNT = 0;
					downloadFirst();	
				}
				
			}
		}
	}
	
	/**
	 * Takes one lesson off the queue; a cached lesson XML goes straight to parseFile, otherwise it
	 * is fetched and DownloadOneReceiver calls parseFile. An empty queue does nothing.
	 */
	private void downloadFirst() {
		if (null != mNeedDownloadList && !mNeedDownloadList.isEmpty()) {
			SpreakLessonItemEntity item = mNeedDownloadList.poll();
			String localFilePath = getCourseFilePath(item.getId());
			if(localFilePath != null && FileOperator.adjustFileExists(localFilePath)){
				parseFile(localFilePath,item);
			}else {
				requestDownloadOne(item);
			}
		}
	}
	
	
	/**
	 * Lessons finished in the current download-all run, compared with mLessonList.size() rather
	 * than with the queue.
	 */
	private int ALREADY_DOWNLOAD_COUNT = 0;
	private static final int DOWNLOAD_ONE_LESSON = 2;
	/**
	 * Each DOWNLOAD_ONE_LESSON message means one lesson is complete. The count is turned into an
	 * integer percentage, e.g. 3 of 8 gives 3*100/8 = 37, and the next lesson is started; once the
	 * count reaches the list size a toast is shown and the dialog is cancelled.
	 */
	private Handler mDownloadHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_ONE_LESSON:
				if (null != mDownloadProgressDialog) {
					ALREADY_DOWNLOAD_COUNT++;
					int totalSize = mLessonList.size();
					if (ALREADY_DOWNLOAD_COUNT >= totalSize) {
						AndroidUtil.toast(LessonListActivity.this, "下载完成");
						mDownloadProgressDialog.cancel();
						return;
					} else {
						int progress = ALREADY_DOWNLOAD_COUNT * 100 / totalSize;
						mDownloadProgressDialog.setProgress(progress);
						downloadFirst();
					}
				}
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Max 100 matches the percentage computed in mDownloadHandler.
	 */
	private void initProgressDialog() {
		mDownloadProgressDialog = new ProgressDialog(this);
		mDownloadProgressDialog.setMax(100);
		mDownloadProgressDialog
				.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mDownloadProgressDialog.setTitle(R.string.download_all_cource);
		mDownloadProgressDialog.setIndeterminate(false);
		mDownloadProgressDialog.setCancelable(true);
	}
	
	/**
	 * Same request as requestSingleClass, but the receiver carries the item so parseFile can
	 * continue the download chain instead of opening the lesson.
	 */
	private void requestDownloadOne(SpreakLessonItemEntity lessonItem) {
		String url = "http://app.example/mbservice.php?ac=lesson&op=msg&f=mobile";
		SelviRelRequestHelper.requestSpreakItemData(this, url, lessonItem.getId(), 
				new DownloadOneReceiver(this, new Handler(), lessonItem));
	}
	
	private static class DownloadOneReceiver extends WeakRefResultReceiver<LessonListActivity> {
		private final SpreakLessonItemEntity mLessonItem;
		public DownloadOneReceiver(LessonListActivity reference,
				Handler handler,SpreakLessonItemEntity lessonItem) {
			super(reference, handler);
			mLessonItem = lessonItem;
		}

		@Override
		protected void onResult(LessonListActivity reference, int resultCode,
				Bundle resultData) {
			if(resultCode == BackstageLogic.RESPONSE_RESULT_CODE_OK){
				String filePath = resultData.getString("com.selvirel.activity.RESPONSE_SAVE_PATH");
				reference.parseFile(filePath,mLessonItem);			
			}
		}
	}
	
	/**
	 * Prefixes the server root to the three relative resource URLs and checks each local copy
	 * against its md5. Each failing file is requested separately and DownloadFileReceiver advances
	 * the queue later; when all three already match, the queue is advanced after 100 ms.
	 */
	private void parseFile(String filePath,SpreakLessonItemEntity lessonItem) {
		UiLessonResponse spreakLessonItem = XmlParseUtil.getUiLessonResponseXML(this,filePath);
		if(spreakLessonItem == null){
			Flog.d(TAG, "parseFile is null");
		}else {
			String lesUrl = "http://app.example/" + spreakLessonItem.getLesUrl();
			String isbUrl = "http://app.example/" + spreakLessonItem.getIsbUrl();
			String xinUrl = "http://app.example/" + spreakLessonItem.getXinUrl();
			boolean isXinFile = true;
			boolean isIsbFile = true;
			boolean isLesFile = true;
			String xinPath = getFilePath(xinUrl);
			String isbPath = getFilePath(isbUrl);
			String lesPath = getFilePath(lesUrl);
			if(!FileOperator.adjustFileExists(xinPath,spreakLessonItem.getXinMd5())){
				isXinFile = false;
				requestDownloadFile(xinUrl,spreakLessonItem);
			}
			if(!FileOperator.adjustFileExists(isbPath,spreakLessonItem.getIsbMd5())){
				isIsbFile = false;
				requestDownloadFile(isbUrl,spreakLessonItem);
			}
			if(!FileOperator.adjustFileExists(lesPath,spreakLessonItem.getLesMd5())){
				isLesFile = false;
				requestDownloadFile(lesUrl,spreakLessonItem);
			}
			// all files already present: move on to the next lesson
			if(isXinFile && isIsbFile && isLesFile){
				mDownloadHandler.sendEmptyMessageDelayed(DOWNLOAD_ONE_LESSON, 100);
			}
		}
	}
	
	/**
	 * Keeps the text after the last '/', e.g. "a/b/c.mp3" gives the single-file directory plus
	 * "/c.mp3"; with no slash, lastIndexOf returns -1, so the whole string is used.
	 */
	private String getFilePath(String url) {
		String fileName = url.substring(url.lastIndexOf("/") + 1);
		return FileOperator.getSinglePath() + "/" + fileName;
	}
	
	private void requestDownloadFile(String url,UiLessonResponse item) {
		SelviRelRequestHelper.requestSpreakPageData(this, url, 
				new DownloadFileReceiver(this, new Handler(), item));
	}
	
	private static class DownloadFileReceiver extends WeakRefResultReceiver<LessonListActivity>{
		private final UiLessonResponse mUiLessonResponse;
		public DownloadFileReceiver(LessonListActivity reference,
				Handler handler,UiLessonResponse item) {
			super(reference, handler);
			mUiLessonResponse = item;
		}

		@Override
		protected void onResult(LessonListActivity reference, int resultCode,
				Bundle resultData) {
			// Checks only that all three files exist, not their md5, and advances the queue just
			// when all are present; a download that leaves another file still missing sends
			// nothing.
			if(resultCode == BackstageLogic.RESPONSE_RESULT_CODE_OK){
				String xinPath = reference.getFilePath(mUiLessonResponse.getXinUrl());
				String isbPath = reference.getFilePath(mUiLessonResponse.getIsbUrl());
				String lesPath = reference.getFilePath(mUiLessonResponse.getLesUrl());
				boolean isXinFile = FileOperator.adjustFileExists(xinPath);
				boolean isIsbFile = FileOperator.adjustFileExists(isbPath);
				boolean isLesFile = FileOperator.adjustFileExists(lesPath);
				if(isXinFile && isIsbFile && isLesFile){
					reference.mDownloadHandler.sendEmptyMessage(DOWNLOAD_ONE_LESSON);
				}
			}
		}
	}
	
	/**
	 * Does nothing when no user is logged in. Otherwise it toggles: an open score detail is reset,
	 * else the rank is fetched and shown at that position.
	 */
	private void requestRank(String lessionId,int position) {
		if(TextUtils.isEmpty(AccountUtils.getInstance().getUserName())){
			Flog.d(TAG, "not login do not requestRank");
			return;
		}
		if(mLessonAdapter.isShowScoreDetail()){
			mLessonAdapter.resetScores();
		}else {
			AndroidUtil.toast(LessonListActivity.this, R.string.tip_loading);
			Flog.d(TAG, "requestRank");
			showWaitDialog();
			String url = "http://app.example/mbservice.php?ac=study&op=getrank&f=mobile";
			SelviRelRequestHelper.getScoreRank(this, url,lessionId, new ScoreRankReceiver(this, new Handler(),position));
		}
		
	}
	private static class ScoreRankReceiver extends WeakRefResultReceiver<LessonListActivity>{
		private final int mPosition;
		public ScoreRankReceiver(LessonListActivity reference, Handler handler,int position) {
			super(reference, handler);
			mPosition = position;
		}

		@Override
		protected void onResult(LessonListActivity reference, int resultCode,
				Bundle resultData) {
			// The rank is parsed from the RESPONSE_RESULT string rather than a saved path, and is
			// added to the adapter at the position captured when the request was made.
			reference.dismissWaitDialog();
			if(resultCode == BackstageLogic.RESPONSE_RESULT_CODE_OK){
				String filePath = resultData.getString("com.selvirel.activity.RESPONSE_RESULT");
				RankEntity rankEntity = XmlParseUtil.getRankXML(reference, filePath);
				if(null != rankEntity){
					reference.mLessonAdapter.addScoreDetailList(rankEntity, mPosition);
				}
			}
		}
	}
	private static final String ISB_PATH = "isb_path";
	private static final String XIN_PATH = "xin_path";
	private static final String LES_PATH = "les_path";
	
	/**
	 * OK opens the login page and finishes all activities through ActivityManager; cancel does
	 * nothing.
	 */
	private void showLoginDialog() {
		DialogBuilder builder = new DialogBuilder();
		builder.buildBaseDialog(this, getString(R.string.dialog_tip), getString(R.string.please_login), 
				getString(R.string.login_selvirel), getString(R.string.cancel));
		builder.setOnDialogCtrListener(new DialogBuilder.DialogCtrListener() {
			
			@Override
			public void onOkBtnClick() {
				LoginActivity.startLoginPage(LessonListActivity.this);
				ActivityManager.getInstance().finishAll();
			}
			
			@Override
			public void onCancelBtnClick() {
			}

			@Override
			public void onClickListPosition(int position) {
				
			}
		});
	}
	
	/**
	 * OK opens the institution page and, unlike the login dialog, leaves this activity running.
	 */
	private void showInstitutionDialog() {
		DialogBuilder builder = new DialogBuilder();
		builder.buildBaseDialog(this, getString(R.string.dialog_tip), getString(R.string.bind_instiution), 
				getString(R.string.login_selvirel), getString(R.string.cancel));
		builder.setOnDialogCtrListener(new DialogBuilder.DialogCtrListener() {
			
			@Override
			public void onOkBtnClick() {
				InstitutionInfoActivity.startActivity(LessonListActivity.this);
			}
			
			@Override
			public void onCancelBtnClick() {
			}

			@Override
			public void onClickListPosition(int position) {
				
			}
		});
	}
	
	/**
	 * Sends one score request per unlocked, unscored lesson, each with its own receiver. It needs
	 * both lists non-empty, so nothing is requested when the lesson list is still being fetched.
	 */
	private void queryServerScore() {
		if(null != mLessonList && !mLessonList.isEmpty()){
			if(null != mUnlockAndNoScoreList && !mUnlockAndNoScoreList.isEmpty()){
				for(int i = 0 ; i < mUnlockAndNoScoreList.size(); i ++){
					String lessionId = mUnlockAndNoScoreList.get(i);
					requestLessonScore(lessionId);
				}
			}
		}
	}
}
