/*
 * Plays a read-along lesson whose text and audio segments come from an XML file and a WAV file.
 * onCreate uses a cached XML or downloads it, and uses a cached WAV or downloads the matching .isb
 * file, which FileDataUtil.parseIsbFile turns into a WAV path. Whichever of the two arrives last
 * calls updateUI to build the text views, and only then does the play button become clickable.
 * play() hands one segment's start and end times to SelvirelPlayer, which posts STOP_MSG to
 * mHandler; the handler treats arg1 as the next index and plays it, or resets through initRes
 * after the last segment. mControlsPlay, set by the click handler and lifecycle methods, stops
 * that auto-advance after a pause or stop.
 */
package com.selvirel.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvafen.spoken.R;
import com.selvirel.entity.Content;
import com.selvirel.entity.ReadDataEntity;
import com.selvirel.logic.BackstageLogic;
import com.selvirel.services.SelviRelRequestHelper;
import com.selvirel.util.AndroidUtil;
import com.selvirel.util.FileDataUtil;
import com.selvirel.util.FileOperator;
import com.selvirel.util.Flog;
import com.selvirel.util.SelvirelPlayer;
import com.selvirel.util.WeakRefResultReceiver;
import com.selvirel.util.XmlParseUtil;
import com.selvirel.view.readview.ReadView;
import com.selvirel.view.readview.ReadViewManager;

import java.util.LinkedList;

public class ReadActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "ReadActivity";
	public static final String READ_URL = "READ_URL";
	public static final String READ_ID = "READ_ID";
	public static final String READ_TITLE = "READ_TITLE";
	public static final String READ_IMAGE_URL = "READ_IMAGE_URL";
	private ReadDataEntity mData;
	private String mReadTitle;
	private String mReadImageUrl;
	private TextView mBottomCenterText;
	private RelativeLayout mBottomCenterView;
	private String mReadUrl;
	private String mReadId;
	private LinkedList<Content> mPlayList;
	private String mSdcardWavFilePath;
	private LinkedList<ReadView> mUiList;
	private SelvirelPlayer mSelvirelPlayer;
	/**
	 * Index into mPlayList of the segment being played; play() reads it and the handler advances
	 * it.
	 */
	private int mCurrentPos = 0;
	private boolean mPlayMode = true;
	/**
	 * True while the user has paused or the activity has stopped, so the handler ignores STOP_MSG
	 * instead of advancing.
	 */
	private boolean mControlsPlay = false;
	/**
	 * The segment before the current one, kept so its highlight can be cleared when the next one
	 * is highlighted.
	 */
	private Content mPreContent = null;

    /**
     * Created without a looper argument on the activity's thread, so player messages are handled
     * on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
			switch (msg.what) {
			case SelvirelPlayer.STOP_MSG:
				Flog.d(TAG, "Handler STOP_MSG msg.arg1=" + msg.arg1
						+ " ,data.size=" + mPlayList.size());
				// Plays the next segment, or resets once the last one has finished.
				if (!mControlsPlay) {
					// With three segments, arg1 of 1 or 2 plays that segment, while arg1 of 3 is
					// past the end and resets to the start.
					if (mPlayList.size() > msg.arg1) {
						mCurrentPos = msg.arg1;
						play();
					} else {
						initRes();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_read);

		mReadUrl = getIntent().getStringExtra(READ_URL);
		mReadId = getIntent().getStringExtra(READ_ID);
		mReadTitle = getIntent().getStringExtra(READ_TITLE);
		mReadImageUrl = getIntent().getStringExtra(READ_IMAGE_URL);
		findViewById(R.id.top_left_layout).setOnClickListener(this);
		findViewById(R.id.top_right).setVisibility(View.GONE);
		TextView centerView = (TextView) findViewById(R.id.top_center);
		centerView.setText(mReadTitle);
		AndroidUtil.toast(this, R.string.tip_loading);
		mSelvirelPlayer = new SelvirelPlayer(mHandler);
		findViewById(R.id.bottom_left_layout).setVisibility(View.INVISIBLE);
		findViewById(R.id.bottom_rigth_view).setVisibility(View.INVISIBLE);
		mBottomCenterView = (RelativeLayout) findViewById(R.id.bottom_center_view);
		mBottomCenterText = (TextView) findViewById(R.id.bottom_center_text);
		mBottomCenterText.setText(R.string.play);
		mBottomCenterView.setOnClickListener(this);
		// The cache file is named after the last path part of the URL, so "a/b/lesson1.xml" maps
		// to "lesson1.xml" in FileOperator's folder; READ_URL must be present or this throws.
		String sdcardXmlFilePath = FileOperator.getSinglePath() + "/"
				+ mReadUrl.substring(mReadUrl.lastIndexOf("/") + 1);
		if (FileOperator.adjustFileExists(sdcardXmlFilePath)) {
			mData = XmlParseUtil.parseReadXML(this, sdcardXmlFilePath);
		} else {
			showInitDialog();
			requestReadXml(mReadUrl);
		}
		// replace changes every ".xml" in the path, so "lesson1.xml" becomes "lesson1.isb" and
		// "lesson1.wav".
		String isbUrl = mReadUrl.replace(".xml", ".isb");
		String wavUrl = mReadUrl.replace(".xml", ".wav");
		String wavPath = FileOperator.getSinglePath() + "/"
				+ wavUrl.substring(wavUrl.lastIndexOf("/") + 1);
		// The cache is checked for the WAV name, but a miss downloads the .isb file, which the
		// receiver converts to a WAV path.
		if (FileOperator.adjustFileExists(wavPath)) {
			mSdcardWavFilePath = wavPath;
		} else {
			showInitDialog();
			requestSingleWav(isbUrl);
		}

		// If either download is pending, the button stays disabled and the receiver that completes
		// last calls updateUI.
		if (mSdcardWavFilePath != null && mData != null) {
			updateUI();
			mBottomCenterView.setClickable(true);
		} else {
			mBottomCenterView.setClickable(false);
		}
	}

	/**
	 * Must run only once both mData and the WAV path exist; it also dismisses the loading dialog
	 * opened for the downloads.
	 */
	private void updateUI() {
		mUiList = mData.getUiList();
		mPlayList = mData.getPlayList();
		LinearLayout ll = (LinearLayout) findViewById(R.id.read_main_layout);
		ReadViewManager manager = new ReadViewManager(this, ll);
		manager.initView(mUiList);
		dismissInitDialog();
	}

	private void requestReadXml(String readUrl) {
		// The lesson path is appended to a fixed server base address.
		String url = "http://server.example/" + readUrl;
		SelviRelRequestHelper.requestReadSingleCourse(this, url,
				new ReadSingleXmlCourseReceiver(this, new Handler()));
	}

	private static class ReadSingleXmlCourseReceiver extends
			WeakRefResultReceiver<ReadActivity> {
		public ReadSingleXmlCourseReceiver(ReadActivity reference,
				Handler handler) {
			super(reference, handler);
		}

		@Override
		protected void onResult(ReadActivity reference, int resultCode,
				Bundle resultData) {
			// Results other than OK leave the state as it is.
			switch (resultCode) {
			case BackstageLogic.RESPONSE_RESULT_CODE_OK: {
				String path = resultData
						.getString("com.selvirel.activity.RESPONSE_SAVE_PATH");
				reference.mData = XmlParseUtil.parseReadXML(reference, path);
				// A file that fails to parse closes the screen, since there is nothing to display
				// or play.
				if (reference.mData == null) {
					reference.finish();
				} else {
					reference.mUiList = reference.mData.getUiList();
					reference.mPlayList = reference.mData.getPlayList();
					if (reference.mSdcardWavFilePath != null) {
						reference.updateUI();
						reference.mBottomCenterView.setClickable(true);
					} else {
						reference.mBottomCenterView.setClickable(false);
					}
				}
				break;
			}
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_layout:
			finish();
			break;
		case R.id.bottom_center_view:
			// An empty or missing play list means the lesson data never arrived, so the screen
			// closes instead of playing.
			if (mPlayList != null && mPlayList.size() > 0) {
				if (mSelvirelPlayer.isPlaying()) {
					mSelvirelPlayer.stopPlayer();
					mBottomCenterText.setText(R.string.play);
				} else {
					play();
					mBottomCenterText.setText(R.string.pause);
				}
				// Derived after the toggle: a pause leaves the player stopped, so this becomes
				// true and the handler ignores STOP_MSG; a play sets it back to false.
				mControlsPlay = !(mSelvirelPlayer.isPlaying());
			} else {
				Flog.e(TAG, "download err do not play");
				this.finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Rewinds to the first segment and resets the button label; re-setting the last segment's text
	 * as a plain String drops its highlight span.
	 */
	private void initRes() {
		mCurrentPos = 0;
		mPlayMode = true;
		if (mPlayList != null && !mPlayList.isEmpty()) {
			Content lastContent = mPlayList.get(mPlayList.size() - 1);
			TextView curTextView = mData.getCurrentPlayTextView(lastContent.getEn());
			if (curTextView != null) {
				String readContent = curTextView.getText().toString();
				curTextView.setText(readContent);
			}
		}
		mBottomCenterText.setText(R.string.play);
	}

	private void play() {
		// mCurrentPos must be a valid index into mPlayList; the handler checks the bound before
		// calling.
		Content item = mPlayList.get(mCurrentPos);
		String startTime = item.getStartTime();
		String endTime = item.getEndTime();
		mSelvirelPlayer.playAndOffsetNext(mSdcardWavFilePath, getMsec(startTime),
				getMsec(endTime), mCurrentPos);
		updateSpanText(item);
	}

	// Converts a "minutes:seconds" time value to milliseconds.
	private int getMsec(String timeValue) {
		// Expects "minutes:seconds" with fractional seconds allowed: "1:02.5" gives 60000 + 2500 =
		// 62500 ms; input without a colon or with non-numeric parts throws.
		String[] times = timeValue.split(":");
		int min = Integer.parseInt(times[0]) * 60 * 1000;
		int msec = (int) (Double.parseDouble(times[1]) * 1000);
		return min + msec;
	}

	private void updateSpanText(Content item) {
		// At position 0 mPreContent keeps the value from the previous pass, so after a reset the
		// last segment's view is still cleared.
		if (mCurrentPos > 0) {
			mPreContent = mPlayList.get(mCurrentPos - 1);
		}
		String curContent = item.getEn();
		TextView curTextView = mData.getCurrentPlayTextView(curContent);
		if (curTextView == null)
			return;
		String curtotalContent = curTextView.getText().toString();
		Flog.d(TAG, "updateSpanText curtotalContent:" + curtotalContent);
		if (!TextUtils.isEmpty(curtotalContent)
				&& !TextUtils.isEmpty(curContent)) {
			SpannableString span = new SpannableString(curtotalContent);
			// Only the first occurrence of the segment text in its view is highlighted.
			if (curtotalContent.contains(curContent)) {
				int start = curtotalContent.indexOf(curContent);
				int end = start + curContent.length();
				span.setSpan(new ForegroundColorSpan(getResources().getColor(
						R.color.green)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			curTextView.setText(span);
			if (mPreContent != null) {
				TextView preConTextView = mData
						.getCurrentPlayTextView(mPreContent.getEn());
				// Several segments can share one TextView; skipping the current view keeps the
				// highlight just applied from being wiped.
				if (preConTextView != null && !preConTextView.equals(curTextView)) {
					String contString = preConTextView.getText().toString();
					// toString drops the spans, so this clears the previous segment's highlight.
					preConTextView.setText(contString);
				}
			}
		} else {
			Flog.d(TAG, "updateSpanText readContent or item.getEn() is null");
		}

	}

	private void requestSingleWav(String readUrl) {
		// Downloads the .isb file that parseIsbFile later turns into the WAV path.
		String url = "http://server.example/" + readUrl;
		SelviRelRequestHelper.requestReadSingleCourse(this, url,
				new ReadSingleCourseWavReceiver(this, new Handler()));
	}

	private static class ReadSingleCourseWavReceiver extends
			WeakRefResultReceiver<ReadActivity> {
		public ReadSingleCourseWavReceiver(ReadActivity reference,
				Handler handler) {
			super(reference, handler);
		}

		@Override
		protected void onResult(ReadActivity reference, int resultCode,
				Bundle resultData) {
			// Results other than OK are ignored, leaving the WAV path unset and the button
			// disabled.
			if (resultCode == BackstageLogic.RESPONSE_RESULT_CODE_OK) {
				String isbPath = resultData
						.getString("com.selvirel.activity.RESPONSE_SAVE_PATH");
				// The WAV path comes from parsing the downloaded .isb file, not from the saved
				// path itself.
				reference.mSdcardWavFilePath = FileDataUtil.parseIsbFile(isbPath);
				Flog.d(TAG, "requestSingleWav mSdcardWavFilePath:" + reference.mSdcardWavFilePath);
				if (reference.mData != null) {
					reference.updateUI();
					reference.mBottomCenterView.setClickable(true);
				} else {
					reference.mBottomCenterView.setClickable(false);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mSelvirelPlayer != null && mSelvirelPlayer.isPlaying()) {
			mSelvirelPlayer.stop();
		}
		// Blocks any STOP_MSG still queued from starting another segment after destruction.
		mControlsPlay = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mSelvirelPlayer != null && mSelvirelPlayer.isPlaying()) {
			mSelvirelPlayer.stop();
		}
		// Stopping also rewinds, so returning to the screen restarts from the first segment;
		// mControlsPlay stays true until the user taps play again.
		initRes();
		mControlsPlay = true;
	}
}
