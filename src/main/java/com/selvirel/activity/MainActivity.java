/*
 * Runs the app's home screen: a slide-out side menu with the user's name and avatar, a single-row
 * grid of speaking-course packages, a reading-course card, and a daily sentence that is recorded
 * on long press and uploaded when the finger lifts. Each request goes out through
 * SelviRelRequestHelper, and its reply comes back to a ResultReceiver built on a new Handler, most
 * of them WeakRefResultReceiver subclasses that get the activity passed into onResult. The
 * main-data reply is parsed into the MainDataEntity singleton, and updateView copies that
 * singleton into the views. The fields mDialog, mExtAudioRecorder and mCenterLayout's visibility
 * link the grid taps, the package popup, the recording gesture and the cleanup in onDestroy.
 */
package com.selvirel.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvafen.spoken.AppApplication;
import com.velvafen.spoken.R;
import com.selvirel.adapter.MainCourseAdapter;
import com.selvirel.entity.DailyContent;
import com.selvirel.entity.LoginContent;
import com.selvirel.entity.MainDataEntity;
import com.selvirel.entity.PackageEntity;
import com.selvirel.entity.PackageItemEntity;
import com.selvirel.entity.SpreakPackageItemEntity;
import com.selvirel.logic.BackstageLogic;
import com.selvirel.select.picture.SelectPicturePresenter;
import com.selvirel.select.picture.listener.ISelectPictureListener;
import com.selvirel.services.SelviRelRequestHelper;
import com.selvirel.services.SelviRelService;
import com.selvirel.third.QQApi;
import com.selvirel.util.AccountUtils;
import com.selvirel.util.ActivityManager;
import com.selvirel.util.AndroidUtil;
import com.selvirel.util.ExtAudioRecorder;
import com.selvirel.util.FileDataUtil;
import com.selvirel.util.FileOperator;
import com.selvirel.util.Flog;
import com.selvirel.util.ImageUtil;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.WeakRefResultReceiver;
import com.selvirel.util.XmlParseUtil;
import com.selvirel.util.imageloader.ImageLoaderHelper;
import com.selvirel.view.SlideHolder;
import com.selvirel.view.dialog.DialogBuilder;
import com.selvirel.view.widget.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Implements SlideHolder.OnSlideListener so the slide holder can report a finger lift and ask for
 * the speaking area's screen bounds, and ISelectPictureListener so the picture presenter can hand
 * back a chosen avatar.
 */
public class MainActivity extends BaseActivity implements
		View.OnClickListener, ISelectPictureListener, SlideHolder.OnSlideListener {
	private static final String TAG = "MainActivity";
	/**
	 * Request code used to open InstitutionInfoActivity; onActivityResult compares against it to
	 * refresh the binding markers.
	 */
	private static final int REQUEST_INSTITUTION_INFO_PAGE = 2;
	/**
	 * Intent extra key. When it is true, onCreate shows the loading dialog, and with no network it
	 * closes every activity instead of falling back to cached data.
	 */
	public static final String FORM_START_PAGE = "FORM_START_PAGE";
	private SlideHolder slideHolder = null;
	private boolean formStartPage = false;
	/**
	 * Set by the network check in each branch of onCreate.
	 */
	private boolean netWorkIsAvailable = true;
	
	private CircleImageView mUserHead;
	private TextView mUserName;

	private TextView mReadCourseCnText;
	private TextView mReadCourseEnText;
	private ImageView mReadCourseImage;
	private ImageView mEveryDayImage;
	private TextView mCnOneWord;
	private TextView mEnOneWord;
	private GridView mSpreakGridView;
	private HorizontalScrollView mSpreakLayoutView;
	
	private View mTitleReadIcon;
	private View mInstitutionRedIcon;
	private RelativeLayout mHeadMoreView;
	private ImageView readIv1;
	private ImageView speakIv1;

	private ImageView speakIv2;

	private ImageView speakIv3;
	private LinearLayout topLl;
	private ImageView mPressEveryDay;

	
	private SelectPicturePresenter mSelectPicturePresenter;

	private MainCourseAdapter mMainCourseAdapter;

	private LinearLayout mMainLayout;
	private LinearLayout mCenterLayout;

	/**
	 * Created lazily by startRecoder and released and nulled by stopRecoder, so null means no
	 * recording is in progress.
	 */
	private ExtAudioRecorder mExtAudioRecorder = null;

	private AnimationDrawable mRecoderAD;

	/**
	 * Package course popup. While it is showing, grid taps are ignored. It is dismissed and nulled
	 * before a new one is built, when a course is picked, and in onDestroy.
	 */
	private Dialog mDialog;

	/**
	 * Opens the home screen with no extras, so FORM_START_PAGE reads as false.
	 */
	public static void startMainPage(Context context) {
		Intent i = new Intent(context, MainActivity.class);
		context.startActivity(i);
	}

	/**
	 * Logs in first with the given credentials. SendLoginReceiver opens this activity only when
	 * the reply's CDATA starts with login_success.
	 */
	public static void startMainPage(Context context, String username, String password) {
		String url = "https://homework.example/do.php?ac=71ee30ae117cddace55bd01714904227&f=mobile";
		SelviRelRequestHelper.sendLogin(context, url, username, password, "loginsubmit", new SendLoginReceiver(context, new Handler()));
		Flog.i(TAG, "send auto requestLogin");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_isb);
		Flog.d(TAG, "MainActivity oncreate");
		// Picks which of the two network branches at the end of onCreate is taken.
		formStartPage = getIntent().getBooleanExtra(FORM_START_PAGE, false);
		mMainLayout = (LinearLayout) findViewById(R.id.main_layout);
		mMainLayout.setVisibility(View.VISIBLE);
		mCenterLayout = (LinearLayout) findViewById(R.id.main_window_center_layout);
		// Hidden at start and made visible only while a daily-sentence recording runs.
		// onTouchActionUp uses that visibility to decide whether there is anything to upload.
		mCenterLayout.setVisibility(View.GONE);
		findViewById(R.id.navigation_layout).setOnClickListener(this);
		mTitleReadIcon = findViewById(R.id.title_red_icon);
		slideHolder = (SlideHolder) findViewById(R.id.slide_holder);
		slideHolder.setOnSlideListener(this);
		
		mUserHead = (CircleImageView) findViewById(R.id.user_head);
		mUserName = (TextView) findViewById(R.id.user_name);
		// Prefers the account user name and falls back to the QQ nickname when no account name is
		// stored.
		String name = "";
		if (TextUtils.isEmpty(AccountUtils.getInstance().getUserName())) {
			name = QQApi.getNickName();
		} else {
			name = AccountUtils.getInstance().getUserName();
		}
		mUserName.setText(name);
		mUserHead.setOnClickListener(this);
		// The cached head path is used only for account logins. Its value is written by
		// GetAvatarDataReceiver on an earlier run.
		if (!TextUtils.isEmpty(AccountUtils.getInstance().getUserName())
				&& !TextUtils.isEmpty(AndroidUtil.getData(this, "selvirel_user_head_path"))) {
			ImageLoaderHelper.getInstance().displayImageFromFile(
					AndroidUtil.getData(this, "selvirel_user_head_path"),
					mUserHead, R.drawable.default_head, null);
		}
		// A QQ login loads its head from the network. If both conditions hold, this load is
		// started after the file load above, and both target the same view.
		if (!TextUtils.isEmpty(QQApi.getSaveID())
				&& !TextUtils.isEmpty(QQApi.getHeadUrl())) {
			int defaultHead = R.drawable.default_head;
			ImageLoaderHelper.getInstance().displayImageFromNetwork(QQApi.getHeadUrl(), defaultHead, defaultHead, defaultHead, false, mUserHead, null);
		}

		findViewById(R.id.item_user_head).setOnClickListener(this);
		findViewById(R.id.item_main_page).setOnClickListener(this);
		findViewById(R.id.item_system_nofity).setOnClickListener(this);
		findViewById(R.id.item_institution_set).setOnClickListener(this);
		findViewById(R.id.item_personal_info).setOnClickListener(this);
		findViewById(R.id.item_selvirel_help).setOnClickListener(this);
		findViewById(R.id.item_selvirel_logout).setOnClickListener(this);
		// With neither an account name nor a QQ id, nobody is logged in, so the logout menu entry
		// is relabelled as a login entry.
		if (TextUtils.isEmpty(AccountUtils.getInstance().getUserName())
					&& TextUtils.isEmpty(QQApi.getSaveID())) {
			((TextView) findViewById(R.id.item_layout_text)).setText(R.string.login_selvirel);
		}
		mInstitutionRedIcon = findViewById(R.id.item_institution_red_icon);
		mSelectPicturePresenter = new SelectPicturePresenter(this, this);
		// Must come after both red-marker views are found above, or refreshBindView returns
		// without doing anything.
		refreshBindView();
		AndroidUtil.toast(this, R.string.tip_loading);
		// Has to run before any reply can arrive, because updateView and the daily receiver write
		// into the views and the grid adapter created here. It also sends the daily-sentence
		// request.
		initMainView();
		// From the start page: with network it shows the loading dialog and requests data, without
		// network it toasts and finishes every activity. From elsewhere: with network it requests
		// data without a dialog. Without network it fills the views from the cached main file, or
		// quits if no cache exists.
		if (formStartPage) {
			netWorkIsAvailable = AndroidUtil.detect(this);
			if (netWorkIsAvailable) {
				showInitDialog();
				requestAllData();
				getAvatarData();
			} else {
				Flog.d(TAG, "the client no network");
				AndroidUtil.toast(this, "\u8bf7\u8054\u7f51\u540e\u4f7f\u7528", false);
				ActivityManager.getInstance().finishAll();
			}
		} else {
			netWorkIsAvailable = AndroidUtil.detect(this);
			if (netWorkIsAvailable) {
				requestAllData();
				getAvatarData();
			} else {
				File mainFile = new File(FileOperator.getMainTotalPath());
				if (mainFile.exists()) {
					// Parsing fills the MainDataEntity singleton synchronously, so updateView on
					// the next line sees the cached data.
					XmlParseUtil.getAllDataXML(this, FileOperator.getMainTotalPath());
					updateView();
				} else {
					AndroidUtil.toast(this, "\u8bf7\u8054\u7f51\u540e\u4f7f\u7528", false);
					ActivityManager.getInstance().finishAll();
				}
			}
		}

	}

	private void startPollingNotify() {
		Intent intent = new Intent(MainActivity.this, SelviRelService.class);
		intent.setAction("com.selvirel.service.PollingService.POLLING_ACTION")
		      .putExtra("com.isyab.service.PollingService", 0);
		// start the background service
		startService(intent);
	}
	
	/**
	 * The reply is saved under the main file name. MainDataReceiver then parses the saved path,
	 * and the offline branch of onCreate reads the same file later.
	 */
	private void requestAllData() {
		String url = "http://homework.example/mbservice.php?ac=indexpage&do=getalldata";
		SelviRelRequestHelper.requestMainAllData(this, url, FileOperator.getMainFileName(), new MainDataReceiver(new Handler()));
	}
	
	/**
	 * The avatar is fetched only for account logins. QQ users get their head from QQApi in
	 * onCreate.
	 */
	private void getAvatarData() {
		if (TextUtils.isEmpty(AccountUtils.getInstance().getUserName())) {
			Flog.d(TAG, "not login no request avatar data");
		} else {
			String url = "http://homework.example/cp.php?ac=myavatar&f=mobile";
			SelviRelRequestHelper.requestHeadData(this, url, new GetAvatarDataReceiver(this, new Handler()));
		}
	}
	

	/**
	 * Requests the course list of one package by its id. SpreakPackageItemDataReceiver opens the
	 * popup if the list is non-empty.
	 */
	private void requestSpreakPackageItemData(String id) {
		String url = "http://homework.example/mbservice.php?ac=package&op=courses&f=mobile";
		SelviRelRequestHelper.requestSpreakItemData(this, url, id, new SpreakPackageItemDataReceiver(this, new Handler()));
	}

	/**
	 * A non-static inner class, so it reaches the outer activity directly instead of through a
	 * weak reference. On an OK code it parses the XML at the saved path into MainDataEntity and
	 * then refreshes the views.
	 */
	private class MainDataReceiver extends ResultReceiver {

		public MainDataReceiver(Handler handler) {
			super(handler);
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			super.onReceiveResult(resultCode, resultData);
			if (resultCode == BackstageLogic.RESPONSE_RESULT_CODE_OK) {
				String savePath = resultData.getString("com.selvirel.activity.RESPONSE_RESULT");
				XmlParseUtil.getAllDataXML(MainActivity.this, savePath);
				updateView();
			}

		}
	}
	
	/**
	 * The reply is avatar XML. getHeadXML pulls out a relative path, which is prefixed with the
	 * site root and saved under the same preference key that onCreate reads on the next start,
	 * then shown at once.
	 */
	private static class GetAvatarDataReceiver extends WeakRefResultReceiver<MainActivity> {

		public GetAvatarDataReceiver(MainActivity reference, Handler handler) {
			super(reference, handler);
		}

		@Override
		protected void onResult(MainActivity object, int resultCode, Bundle resultData) {
			if (resultCode == BackstageLogic.RESPONSE_RESULT_CODE_OK) {
				String result = resultData.getString("com.selvirel.activity.RESPONSE_RESULT");
				String path = XmlParseUtil.getHeadXML(object, result);
				if (!TextUtils.isEmpty(path)) {
					String imageUrl = "http://homework.example/" + path;
					AndroidUtil.saveData(object, "selvirel_user_head_path", imageUrl);
					Flog.d(TAG, "getAvatarData result:" + result + " ,imageUrl:" + imageUrl);
					// Reads back the value just saved, which is the same string as imageUrl.
					ImageLoaderHelper.getInstance().displayImage(AndroidUtil.getData(object, "selvirel_user_head_path"),
							object.mUserHead, R.drawable.ic_launcher, null);
				}
			}
		}
		
	}
	
	/**
	 * Unlike the other receivers, reads the RESPONSE_SAVE_PATH key: the parser is given a saved
	 * file path.
	 */
	private static class SpreakPackageItemDataReceiver extends WeakRefResultReceiver<MainActivity> {

		public SpreakPackageItemDataReceiver(MainActivity reference, Handler handler) {
			super(reference, handler);
		}

		@Override
		protected void onResult(MainActivity object, int resultCode, Bundle resultData) {
			if (resultCode == BackstageLogic.RESPONSE_RESULT_CODE_OK) {
				String path = resultData.getString("com.selvirel.activity.RESPONSE_SAVE_PATH");
				PackageItemEntity data = XmlParseUtil.getSpreakPackageItemXML(object, path);
				// A null entity or an empty course list is only logged, and no popup opens.
				if (data != null && !data.getSpreakItemList().isEmpty()) {
					object.showListDialog(data);
				} else {
					Flog.d(TAG, "get SpreakCourseItemData list is null");
				}
			}
		}
		
	}
	
	private void everyDayRequest() {
		String url = "http://homework.example/cs.php?do=getsentence";
		SelviRelRequestHelper.sendEveryDay(this, url, new SendEveryDayReceiver(this, new Handler()));
	}
	
	/**
	 * The daily file path is stored through saveDailyPath before parsing. updateDailyView then
	 * picks one entry by weekday.
	 */
	private static class SendEveryDayReceiver extends WeakRefResultReceiver<MainActivity> {

		public SendEveryDayReceiver(MainActivity reference, Handler handler) {
			super(reference, handler);
		}

		@Override
		protected void onResult(MainActivity object, int resultCode, Bundle resultData) {
			if (resultCode == BackstageLogic.RESPONSE_RESULT_CODE_OK) {
				String path = resultData.getString("com.selvirel.activity.RESPONSE_RESULT");
				AndroidUtil.saveDailyPath(object, path);
				object.updateDailyView(FileDataUtil.getDailyXML(object, path));
			}
		}
		
	}

	private void initMainView() {
		initSpreakView();
		initReadView();
		initEveryDayView();
	}

	/**
	 * The "more" header and the last grid tile both lead to TotalCourseActivity.
	 */
	private void initSpreakView() {
		mSpreakLayoutView = (HorizontalScrollView)findViewById(R.id.spreak_layout_view);
		ImageView mHeadIcon = (ImageView) findViewById(R.id.spreak_title_icon);
		TextView mHeadCenterText = (TextView) findViewById(R.id.spreak_title_text);
		mHeadMoreView = (RelativeLayout) findViewById(R.id.head_more_view);
		mHeadIcon.setImageResource(R.drawable.spreak_icon);
		mHeadCenterText.setText(R.string.spreak_course);
		mHeadMoreView.setVisibility(View.VISIBLE);
		mHeadMoreView.setOnClickListener(this);
		mSpreakGridView = (GridView) findViewById(R.id.spreak_course_gv);
		mMainCourseAdapter = new MainCourseAdapter(this);
		mSpreakGridView.setAdapter(mMainCourseAdapter);
		mSpreakGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps are ignored while the package popup is showing, so one list cannot be
				// requested twice over an open dialog.
				if (mDialog == null || !mDialog.isShowing()) {
					PackageEntity item = (PackageEntity) mMainCourseAdapter.getItem(position);
					// The "more" entity added in updateView is given a drawable id through setImg,
					// and a positive image resource sends the tap to the full course page. Any
					// other tile requests its package's course list by id.
					if (item.getImgResource() > 0) {
						startTotalCourse();
					} else {
						requestSpreakPackageItemData(item.getIden());
					}
				}
			}
		});
	}
	
	/**
	 * The reading header's "more" view is hidden. The cover image and both titles open
	 * ReadActivity.
	 */
	private void initReadView() {
		ImageView mHeadIcon = (ImageView) findViewById(R.id.read_title_icon);
		TextView mHeadCenterText = (TextView) findViewById(R.id.read_title_text);
		RelativeLayout mHeadMoreView = (RelativeLayout) findViewById(R.id.read_head_more_view);
		mHeadIcon.setImageResource(R.drawable.read_icon);
		mHeadCenterText.setText(R.string.read_course);
		mHeadMoreView.setVisibility(View.GONE);
		mReadCourseCnText = (TextView) findViewById(R.id.read_course_cn);
		mReadCourseEnText = (TextView) findViewById(R.id.read_course_en);
		mReadCourseImage = (ImageView) findViewById(R.id.read_course_image);
		mReadCourseImage.setOnClickListener(this);
		mReadCourseCnText.setOnClickListener(this);
		mReadCourseEnText.setOnClickListener(this);
	}

	private void initEveryDayView() {
		mCnOneWord = (TextView) findViewById(R.id.every_day_cn);
		mEnOneWord = (TextView) findViewById(R.id.every_day_en);
		mEveryDayImage = (ImageView) findViewById(R.id.every_day_image);
		// holding the daily sentence records it; onTouchActionUp uploads it when the finger lifts
		mEveryDayImage.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Shows the recording layer, whose visibility doubles as the flag that
				// onTouchActionUp checks before stopping and uploading.
				mCenterLayout.setVisibility(View.VISIBLE);
				startRecoder();
				// Returning true consumes the long press, so no click is delivered after it.
				return true;
			}
		});
		// The daily sentence is fetched separately from the main data. Both updateView and
		// SendEveryDayReceiver write the sentence views, so whichever reply lands last sets them.
		everyDayRequest();
	}



	private void startAnimation() {
		if (mRecoderAD != null) {
			// Turning off one-shot makes the frame animation loop until it is stopped.
			mRecoderAD.setOneShot(false);
			if (!mRecoderAD.isRunning()) {
				mRecoderAD.start();
			}
		}
	}

	private void stopAnimation() {
		if (mRecoderAD != null) {
			if (mRecoderAD.isRunning()) {
				mRecoderAD.stop();
			}
			// Nulled after stopping, so later calls to either method do nothing.
			mRecoderAD = null;
		}
	}

	@SuppressWarnings("deprecation")
	private void updateView() {
		// Dismissed before the data check, so the loading dialog closes even when the parsed data
		// has no daily sentence.
		dismissInitDialog();
		MainDataEntity data = MainDataEntity.getInstance();
		// A null Chinese daily text is treated as "nothing parsed", and every view is then left
		// unchanged.
		if (data.getDailyChn() != null) {
			// update spreak view
			List<PackageEntity> spreakData = new ArrayList<PackageEntity>();
			// The package list is copied so that appending the "more" tile does not change the
			// singleton's list.
			spreakData.addAll(data.getPackageList());
			PackageEntity entity = new PackageEntity();
			entity.setImg(R.drawable.spreak_item_more);
			entity.setName(getString(R.string.more));
			spreakData.add(entity);
			// The grid is laid out as one row inside the horizontal scroller: width is size × 112
			// dp, and columns are 108 dp wide. For example, 4 packages plus "more" gives size 5;
			// at density 2.0 the grid is 1120 px wide with 216 px columns.
			int size = spreakData.size();
			int length = 108;
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			float density = dm.density;
			// set grid width
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (size*112*density), LinearLayout.LayoutParams.FILL_PARENT);
			mSpreakGridView.setLayoutParams(params);
			// set item width
			int itemWidth = (int) (length*density); // itemwidth
			mSpreakGridView.setColumnWidth(itemWidth);
			// Spacing is 10 raw pixels and is not scaled by density.
			mSpreakGridView.setHorizontalSpacing(10); // item suffix spacing
			mSpreakGridView.setStretchMode(GridView.NO_STRETCH);
			// One column per item keeps every tile in a single row, so the enclosing
			// HorizontalScrollView handles the scrolling.
			mSpreakGridView.setNumColumns(size); // set item number
			mMainCourseAdapter.setData(spreakData);

			// update read view
			mReadCourseEnText.setText(data.getExtensiveText());
			mReadCourseCnText.setText(data.getExtensiveTitle());
			// Image paths in the parsed data are relative and get the site root put in front, as
			// with the daily image below.
			String readUrl = "http://homework.example/" + data.getExtensiveImg();
			ImageLoaderHelper.getInstance().displayImage(readUrl, R.drawable.book_cover,
					R.drawable.book_cover, R.drawable.book_cover, true, mReadCourseImage, null);
			// set everyday remark content
			mCnOneWord.setText(data.getDailyChn());
			mEnOneWord.setText(data.getDailyEnu());
			String dailyUrl = "http://homework.example/" + data.getDailyImg();
			ImageLoaderHelper.getInstance().displayImage(dailyUrl, R.drawable.ic_launcher,
					R.drawable.ic_launcher, R.drawable.ic_launcher, true, mEveryDayImage, null);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_head:
			mSelectPicturePresenter.startSelectPicture(this);
			break;
		case R.id.item_main_page:
			// The main-page entry just closes the side menu; the navigation bar below opens it.
			slideHolder.close();
			break;
		case R.id.item_system_nofity:
			break;
		case R.id.item_institution_set:
			// Institution settings and personal info need either an account login or a QQ login;
			// otherwise the user only gets a toast.
			if (TextUtils.isEmpty(AccountUtils.getInstance().getUserName())
					&& TextUtils.isEmpty(QQApi.getSaveID())) {
				AndroidUtil.toast(this, R.string.please_before_login);
			} else {
				InstitutionInfoActivity.startActivity(this, REQUEST_INSTITUTION_INFO_PAGE);
			}
			break;
		case R.id.item_personal_info:
			if (TextUtils.isEmpty(AccountUtils.getInstance().getUserName())
					&& TextUtils.isEmpty(QQApi.getSaveID())) {
				AndroidUtil.toast(this, R.string.please_before_login);
			} else {
				InformationActivity.startInfoPage(this);
			}
			break;
		case R.id.item_selvirel_help:
			AboutActivity.startHelpPage(this);
			break;
		case R.id.item_selvirel_logout:
			// The local account and QQ caches are cleared before the logout request is sent.
			AccountUtils.getInstance().clearCache();
			QQApi.clearCache();
			logout();
			break;
		case R.id.head_more_view:
			startTotalCourse();
			break;
		case R.id.read_course_image:
		case R.id.read_course_cn:
		case R.id.read_course_en:
			startReadCourse();
			break;
		case R.id.navigation_layout:
			slideHolder.open();
			break;
		default:
			break;
		}

	}

	/**
	 * Every extra comes from the MainDataEntity singleton, so it holds whatever the most recent
	 * parse left there.
	 */
	private void startReadCourse() {
		Intent intent = new Intent(this, ReadActivity.class);
		intent.putExtra("READ_URL", MainDataEntity.getInstance().getExtensiveUrl());
		intent.putExtra("READ_ID", MainDataEntity.getInstance().getExtensiveId());
		intent.putExtra("READ_TITLE", MainDataEntity.getInstance().getExtensiveTitle());
		intent.putExtra("READ_IMAGE_URL", MainDataEntity.getInstance().getExtensiveImg());
		startActivity(intent); 
	}
	
	private void startTotalCourse() {
		Intent intent = new Intent(this, TotalCourseActivity.class);
		startActivity(intent);
	}

	/**
	 * Builds a title-less popup listing one package's courses. Picking a course opens
	 * LessonListActivity with that course's id and name, then closes the popup.
	 */
	private void showListDialog(final PackageItemEntity packageItemEntity) {
		LayoutInflater mInflater = getLayoutInflater();
		View view = mInflater.inflate(R.layout.course_result_list, null);
		TextView titleView = (TextView) view.findViewById(R.id.package_title);
		titleView.setText(packageItemEntity.getPkgName());
		ListView searchResultLv = (ListView) view.findViewById(R.id.course_lv);
		ListAdapter adapter = new ListAdapter(this);
		adapter.setData(packageItemEntity.getSpreakItemList());
		searchResultLv.setAdapter(adapter);

		// Any earlier popup is dismissed first, so at most one exists and mDialog always refers to
		// the visible one.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = new Dialog(this);
		mDialog.setCanceledOnTouchOutside(true);
		Window dialogWindow = mDialog.getWindow();
		// Window features must be requested before content is set, which is why this comes before
		// setContentView.
		dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(view);
		mDialog.show();

		searchResultLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads from the entity's list, which is the same list the adapter was given, so
				// positions match.
				SpreakPackageItemEntity item = packageItemEntity.getSpreakItemList().get(position);
				Intent intent = new Intent(MainActivity.this, LessonListActivity.class);
				intent.putExtra("COURSE_ID", item.getId());
				intent.putExtra("COURSE_NAME", item.getName());
				startActivity(intent);
				// Dismissing and nulling lets the grid accept taps again.
				mDialog.dismiss();
				mDialog = null;
			}
		});
	}

	/**
	 * Minimal adapter over a course list. getCount dereferences data, so setData must be called
	 * before the adapter is attached, as showListDialog does.
	 */
	class ListAdapter extends BaseAdapter {
		private Context mContext;
		private List<SpreakPackageItemEntity> data;

		public ListAdapter(Context context) {
			mContext = context;
		}

		public void setData(List<SpreakPackageItemEntity> arr) {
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
			// The row position serves as the item id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewResultHolder mViewResultHolder;
			// View-holder reuse: the row layout is inflated once, its TextView is cached in the
			// tag, and recycled rows only get new text.
			if (convertView == null) {
				mViewResultHolder = new ViewResultHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.course_result_item, null);
				mViewResultHolder.lessonNameTv = (TextView) convertView.findViewById(R.id.lesson_name_tv);
				convertView.setTag(mViewResultHolder);
			} else {
				mViewResultHolder = (ViewResultHolder) convertView.getTag();
			}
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back never finishes the activity directly. It shows the exit dialog and consumes the
		// key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	private void showExitDialog() {
		DialogBuilder builder = new DialogBuilder();
		builder.buildExitDialog(this);
		builder.setOnDialogCtrListener(new DialogBuilder.DialogCtrListener() {
			@Override
			public void onOkBtnClick() {
				// Confirming sends the logout request, quits the app through AppApplication, and
				// finishes this activity.
				logout();
				AppApplication.getInstance().quitApp();
				finish();
			}

			@Override
			public void onCancelBtnClick() {
			}

			@Override
			public void onClickListPosition(int pos) {
			}
		});
	}

	/**
	 * Shows one daily entry chosen by weekday. Tuesday to Friday map to indexes 1 to 4, and
	 * Saturday, Sunday and Monday all use index 0. For example, a Thursday shows entry 3.
	 */
	private void updateDailyView(List<DailyContent> dailyList) {
		if (dailyList != null && dailyList.size() >= 1) {
			DailyContent item = null;
			Calendar c = Calendar.getInstance();
			// Uses the default time zone so the weekday follows the device's local clock.
			c.setTimeZone(TimeZone.getDefault());
			int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
			int position = 0; // 0-4 ( monday to friday )
			switch (dayOfWeek) {
			case Calendar.SUNDAY:
			case Calendar.MONDAY:
			case Calendar.SATURDAY:
				position = 0;
				break;
			case Calendar.TUESDAY:
				position = 1;
				break;
			case Calendar.WEDNESDAY:
				position = 2;
				break;
			case Calendar.THURSDAY:
				position = 3;
				break;
			case Calendar.FRIDAY:
				position = 4;
				break;
			default:
				break;
			}
			item = dailyList.get(position);
			mEnOneWord.setText(item.getEnu());
			mCnOneWord.setText(item.getChu());
			ImageLoaderHelper.getInstance().displayImage(item.getImage(),
					mEveryDayImage, R.drawable.homepage_spreak, null);
		}
	}

	/**
	 * The chosen picture's path is sent to the server and also shown locally at once, without
	 * waiting for the upload reply.
	 */
	@Override
	public void onSelectPictureZeroCallBack(byte[] data, String path) {
		if (mSelectPicturePresenter != null) {
			updateUserAvatar(path);
			Flog.d(TAG, "onSelectPictureZeroCallBack path:" + path);
			mUserHead.setImageDrawable(ImageUtil.bitmap2Drawable(ImageUtil.decodeFile(path, 0)));
		}
	}
	
	/**
	 * Holds a plain Context because it is created from the static startMainPage. Opening the home
	 * screen needs an OK code and CDATA starting with login_success. A null bundle or a non-OK
	 * code shows a failure toast, and an OK reply with other CDATA does nothing.
	 */
	private static class SendLoginReceiver extends WeakRefResultReceiver<Context> {

		public SendLoginReceiver(Context reference, Handler handler) {
			super(reference, handler);
		}

		@Override
		protected void onResult(Context object, int resultCode, Bundle resultData) {
			Flog.d(TAG, "onReceiveResult login result:" + resultData);
			if (resultData != null && resultCode == BackstageLogic.RESPONSE_RESULT_CODE_OK) {
				String result = resultData.getString("com.selvirel.activity.RESPONSE_RESULT");
				String cData = NetworkUtil.getNetworkCdata(result);
				Flog.d(TAG, "onReceiveResult login cData:" + cData);
				if (!TextUtils.isEmpty(cData) && resultCode == BackstageLogic.RESPONSE_RESULT_CODE_OK && cData.startsWith("login_success")) {
					Intent i = new Intent(object, MainActivity.class);
					object.startActivity(i);
				}
			} else {
				AndroidUtil.toast(object, R.string.login_selvirel_fail);
			}
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After returning from the institution page, the bind state may have changed, so the red
		// markers are recomputed.
		if (requestCode == REQUEST_INSTITUTION_INFO_PAGE) {
			refreshBindView();
		}
		// Every result is also forwarded to the picture presenter, whatever its request code.
		mSelectPicturePresenter.onActivityResult(requestCode, resultCode, data);
	}

	private void updateUserAvatar(String path) {
		String url = "http://homework.example/cp.php?ac=updateavatar&f=mobile";
		SelviRelRequestHelper.updateUserAvatar(this, url, path, new UpdateUserAvatarReceiver(this, new Handler()));
	}
	
	/**
	 * Success is judged only by the reply text not being blank, so a reply of whitespace counts as
	 * a failure. Non-OK codes show nothing.
	 */
	private static class UpdateUserAvatarReceiver extends WeakRefResultReceiver<MainActivity> {

		public UpdateUserAvatarReceiver(MainActivity reference, Handler handler) {
			super(reference, handler);
		}

		@Override
		protected void onResult(MainActivity object, int resultCode, Bundle resultData) {
			if (resultCode == BackstageLogic.RESPONSE_RESULT_CODE_OK) {
				String result = resultData.getString("com.selvirel.activity.RESPONSE_RESULT");
				Flog.d(TAG, "updateUserAvatar result:[" + result + "] result:" + (result != null ? result.trim() : null));
				if (!TextUtils.isEmpty(result) && !TextUtils.isEmpty(result.trim())) {
					AndroidUtil.toast(object, R.string.update_head_success);
				} else {
					AndroidUtil.toast(object, R.string.update_head_fail);
				}
			}
		}
	}

	@Override
	public void onSlideCompleted(boolean opened) {

	}
	
	private void logout() {
		// The loading dialog stays up until SendLogoutReceiver closes it on any result.
		showInitDialog();
		String url = "http://homework.example/cp.php?ac=common&op=logout&f=mobile";
		SelviRelRequestHelper.sendLogout(this, url, new SendLogoutReceiver(this, new Handler()));
	}
	
	private static class SendLogoutReceiver extends WeakRefResultReceiver<MainActivity> {

		public SendLogoutReceiver(MainActivity reference, Handler handler) {
			super(reference, handler);
		}

		@Override
		protected void onResult(MainActivity object, int resultCode, Bundle resultData) {
			object.dismissInitDialog();
			// On an OK reply it opens the login page and then finishes every activity managed by
			// ActivityManager. Other result codes only close the dialog.
			if (resultData != null && resultCode == BackstageLogic.RESPONSE_RESULT_CODE_OK) {
				String result = resultData.getString("com.selvirel.activity.RESPONSE_RESULT");
				Flog.d(TAG, "exit result:" + result);
				LoginActivity.startLoginPage(object);
				ActivityManager.getInstance().finishAll();
			}
		}
	}

	// slide callback
	@Override
	public void onTouchActionUp() {
		// Acts only when the recording layer is visible, which means a long-press recording has
		// started; any other finger lift returns here.
		if (mCenterLayout != null) {
			if (mCenterLayout.getVisibility() != View.VISIBLE) {
				return;
			}
			mCenterLayout.setVisibility(View.GONE);
		}
		AndroidUtil.toast(this, R.string.tip_upload_loading);
		// The recorder is stopped and released before the upload, so the file on disk is complete
		// when it is sent.
		stopRecoder();
		String url = "http://homework.example/mbservice.php?ac=daily&op=upload&f=mobile";
		SelviRelRequestHelper.uploadMainRecoder(this, url, FileOperator.getMainRecoderPath(), new UploadMainRecoderReceiver(this, new Handler()));
	}
	
	private static class UploadMainRecoderReceiver extends WeakRefResultReceiver<MainActivity> {

		public UploadMainRecoderReceiver(MainActivity reference, Handler handler) {
			super(reference, handler);
		}

		@Override
		protected void onResult(MainActivity object, int resultCode, Bundle resultData) {
			// A failed upload is only logged; the user sees a toast on success only.
			if (resultCode != BackstageLogic.RESPONSE_RESULT_CODE_OK) {
				Flog.d(TAG, "uploadMainRecoder fail");
			} else {
				AndroidUtil.toast(object, R.string.tip_upload_ok);
				Flog.d(TAG, "uploadMainRecoder ok");
			}
		}

	}

	@Override
	public Pair<Integer, Integer> getSpreakViewSize() {
		// Gives the vertical screen span of the speaking scroller as (top, bottom). For example, a
		// top of 400 px and a height of 300 px give (400, 700).
		int[] location = new int[2];
		mSpreakLayoutView.getLocationOnScreen(location);
		int start = location[1];
		int end = start + mSpreakLayoutView.getHeight();
		Flog.d(TAG, "move start:" + start + " ,end:" + end);
		return Pair.create(start, end);
	}

	private void startRecoder() {
		try {
			// Any earlier recording is deleted and an empty file is created at the same path. The
			// recorder is built lazily, and its output file must be set before prepare and start.
			String fileName = FileOperator.getMainRecoderPath();
			File recoderFile = new File(fileName);
			if (recoderFile.exists()) {
				recoderFile.delete();
			}
			recoderFile.createNewFile();
			if (mExtAudioRecorder == null) {
				mExtAudioRecorder = ExtAudioRecorder.getInstance(false);           
			}
			mExtAudioRecorder.setOutputFile(fileName);
			mExtAudioRecorder.prepare();
			mExtAudioRecorder.start();
		} catch (Exception e) {
			Flog.e(TAG, "startRecoder exception:" + e);
		}
	}

	private void stopRecoder() {
		if (mExtAudioRecorder != null) {
			// Stop, release, then null, so the next startRecoder builds a fresh recorder.
			mExtAudioRecorder.stop();
			mExtAudioRecorder.release();
			mExtAudioRecorder = null;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The popup is dismissed so it does not outlive the activity's window.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		// Stops a recording that is still running if the activity dies before the finger lifts.
		stopRecoder();
		stopAnimation();
		Flog.commitByFileSize();
	}
	
	
	// judge the file is expired
	private boolean adjustExpired() {
		LoginContent loginContent = LoginContent.getInstance();
		long tempTime = 0;
		if (loginContent.getCurrenttime() > AndroidUtil.getClientDayTime(this)) {
			tempTime= AndroidUtil.getClientDayTime(this);
		} else {
			tempTime = loginContent.getCurrenttime();
		}
		// The XML file stores a long time in seconds
		long xmlTime = tempTime / (60*60*24);
		long curTime = System.currentTimeMillis() / (1000*60*60*24);
		return curTime-xmlTime > 90;
	}
	// show the dialog
	private void showTipDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.allready_expired_tip).setCancelable(false)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						AndroidUtil.clearSharedPreferences(MainActivity.this);
						String loginPath = FileOperator.getRoot() + "/" +FileOperator.getMainFileName();
						File loginFile = new File(loginPath);
						if (loginFile != null && loginFile.exists()) {
							loginFile.delete();
						}
						jumpIntoStartPage();
						ActivityManager.getInstance().finishAll();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	private void jumpIntoStartPage() {
		Intent intent = new Intent(this, StartActivity.class);
		startActivity(intent);
	}
	
	/**
	 * The bind flag is stored per user name, so switching accounts reads a different flag.
	 */
	public boolean isBindOk() {
		return AndroidUtil.getBindSuccess(
				getApplicationContext(),
				AccountUtils.getInstance().getUserName());
	}
	
	private void refreshBindView() {
		// Returns early if either marker view is missing, as it would be before onCreate has found
		// them.
		if (mTitleReadIcon == null || mInstitutionRedIcon == null) {
			return;
		}
		// When bound, both markers become INVISIBLE and keep their layout space; when not bound,
		// both are shown.
		if (isBindOk()) {
			mTitleReadIcon.setVisibility(View.INVISIBLE);
			mInstitutionRedIcon.setVisibility(View.INVISIBLE);
		} else {
			mTitleReadIcon.setVisibility(View.VISIBLE);
			mInstitutionRedIcon.setVisibility(View.VISIBLE);
		}
	}
}
