/*
 * Shows and edits the signed-in user's profile. It first fills the views from values cached
 * through AndroidUtil.getData, with QQApi values taking precedence where present, then requests
 * the profile from the server. RequestUserInfoReceiver parses the reply into mInfo and pushes it
 * into the views through updateView. Sex and age dialogs and the location picker store each choice
 * locally as it is made. onStop copies the edited view text back into mInfo, and onDestroy uploads
 * mInfo, but only if the server profile was loaded. A newly picked avatar is uploaded and shown at
 * once.
 */
package com.selvirel.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvafen.spoken.R;
import com.selvirel.entity.PersonalInfo;
import com.selvirel.logic.BackstageLogic;
import com.selvirel.select.picture.SelectPicturePresenter;
import com.selvirel.select.picture.listener.ISelectPictureListener;
import com.selvirel.services.SelviRelRequestHelper;
import com.selvirel.third.QQApi;
import com.selvirel.util.AccountUtils;
import com.selvirel.util.AndroidUtil;
import com.selvirel.util.Flog;
import com.selvirel.util.ImageUtil;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.WeakRefResultReceiver;
import com.selvirel.util.imageloader.ImageLoaderHelper;
import com.selvirel.view.widget.CircleImageView;

public class InformationActivity extends BaseActivity implements
		View.OnClickListener, ISelectPictureListener {
	/**
	 * Instance field rather than static; the static receiver classes read it through their
	 * activity reference.
	 */
	private final String TAG = InformationActivity.class.getCanonicalName();
	/**
	 * Keys under which the dialog choices are cached with AndroidUtil.saveData and read back in
	 * onCreate.
	 */
	private static final String KEY_SEX_INFO = "key_sex_info";
	private static final String KEY_AGE_INFO = "key_age_info";
	private static final String KEY_CONSTELLATION_INFO = "key_constellation_info";
	/**
	 * Province and city are cached under separate keys and shown joined as "province-city".
	 */
	public static final String KEY_POSITION_PROVINCE = "key_postion_province";
	public static final String KEY_POSITION_CITY = "key_postion_city";

	/**
	 * Lets onActivityResult tell the location picker's result apart from results that belong to
	 * the picture presenter.
	 */
	private static final int REQUEST_SELECT_POSITION_INFO = 0x01;

	private CircleImageView mHeadInfo;
	private TextView mSexInfo;
	private TextView mAgeInfo;
	private EditText mSchoolInfo;
	private TextView mPositionInfo;
	private TextView mIdInfo;
	private TextView mUsernameInfo;
	private EditText mNameInfo;
	private EditText mUserQQ;

	/**
	 * Stays null until a server reply has been parsed, so onStop and saveUserInfo do nothing
	 * unless the load succeeded.
	 */
	private PersonalInfo mInfo;
	private SelectPicturePresenter mSelectPicturePresenter;

	public static void startInfoPage(final Context context) {
		Intent infoPage = new Intent(context, InformationActivity.class);
		context.startActivity(infoPage);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information);
		mInfo = null;
		// The wait dialog is dismissed in RequestUserInfoReceiver.onResult, whatever the outcome
		// of the request.
		showWaitDialog();
		getUserInfo();
		TextView pageName = (TextView) findViewById(R.id.page_name_tv);
		pageName.setText(R.string.write_top_info);

		ImageView navigationIcon = (ImageView) findViewById(R.id.navigation_iv);
		navigationIcon.setImageResource(R.drawable.menu_icon);
		findViewById(R.id.navigation_layout).setOnClickListener(this);

		mHeadInfo = (CircleImageView) findViewById(R.id.head_info);
		// The cached local avatar is shown first; the QQApi head URL below, when both it and the
		// saved ID are non-empty, is loaded afterwards into the same view.
		if (!TextUtils.isEmpty(AndroidUtil.getData(this,
				"selvirel_user_head_path"))) {
			ImageLoaderHelper.getInstance().displayImage(
					AndroidUtil.getData(this,
							"selvirel_user_head_path"), mHeadInfo,
					R.drawable.ic_launcher, null);
		}
		
		if (!TextUtils.isEmpty(QQApi.getSaveID()) && !TextUtils.isEmpty(QQApi.getHeadUrl())) {
			int headRes = R.drawable.default_head;
			ImageLoaderHelper.getInstance().displayImageFromNetwork(QQApi.getHeadUrl(),
					headRes, headRes, headRes, false, mHeadInfo, null);
		}

		mSexInfo = (TextView) findViewById(R.id.sex_info);
		if (!TextUtils.isEmpty(AndroidUtil.getData(this, KEY_SEX_INFO))) {
			mSexInfo.setText(AndroidUtil.getData(this, KEY_SEX_INFO));
		}
		// A non-empty QQApi gender overrides the cached sex choice.
		if (!TextUtils.isEmpty(QQApi.getGender())) {
			mSexInfo.setText(QQApi.getGender());
		}

		mAgeInfo = (TextView) findViewById(R.id.age_info);
		if (!TextUtils.isEmpty(AndroidUtil.getData(this, KEY_AGE_INFO))) {
			mAgeInfo.setText(AndroidUtil.getData(this, KEY_AGE_INFO));
		}

		// The field named for a school is bound to the constellation view and the constellation
		// cache key.
		mSchoolInfo = (EditText) findViewById(R.id.constellation_info);
		if (!TextUtils.isEmpty(AndroidUtil.getData(this,
				KEY_CONSTELLATION_INFO))) {
			mSchoolInfo.setText(AndroidUtil.getData(this,
					KEY_CONSTELLATION_INFO));
		}

		mPositionInfo = (TextView) findViewById(R.id.position_info);
		// The city is only appended when a province exists. For example, province "A" with city
		// "B" shows "A-B", and "A" with no city shows just "A".
		if (!TextUtils.isEmpty(AndroidUtil.getData(this, KEY_POSITION_PROVINCE))) {

			if (!TextUtils.isEmpty(AndroidUtil
					.getData(this, KEY_POSITION_CITY))) {
				String saveInfo = AndroidUtil.getData(this,
						KEY_POSITION_PROVINCE)
						+ "-"
						+ AndroidUtil.getData(this, KEY_POSITION_CITY);
				mPositionInfo.setText(saveInfo);
			} else {
				mPositionInfo.setText(AndroidUtil.getData(this,
						KEY_POSITION_PROVINCE));
			}
		}

		mSchoolInfo = (EditText) findViewById(R.id.constellation_info);
		if (!TextUtils.isEmpty(AndroidUtil.getData(this,
				KEY_CONSTELLATION_INFO))) {
			mSchoolInfo.setText(AndroidUtil.getData(this,
					KEY_CONSTELLATION_INFO));
		}

		mNameInfo = (EditText) findViewById(R.id.set_name_info_et);
		mUserQQ = (EditText) findViewById(R.id.set_user_qq_info_edit);
		mIdInfo = (TextView) findViewById(R.id.id_info);
		mUsernameInfo = (TextView) findViewById(R.id.username_info);
		// Falls back to the QQApi nickname when the account has no user name.
		String userName = TextUtils.isEmpty(AccountUtils.getInstance()
				.getUserName()) ? QQApi.getNickName() : AccountUtils
				.getInstance().getUserName();
		mUsernameInfo.setText(userName);

		// Clicks from these rows are dispatched by view id in onClick.
		findViewById(R.id.set_head_info).setOnClickListener(this);
		findViewById(R.id.set_sex_info).setOnClickListener(this);
		findViewById(R.id.set_age_info).setOnClickListener(this);
		findViewById(R.id.set_constellation_info).setOnClickListener(this);
		findViewById(R.id.set_position_info).setOnClickListener(this);
		findViewById(R.id.set_id_info).setOnClickListener(this);
		findViewById(R.id.set_username_info).setOnClickListener(this);
		
		// Created last, so a picture callback can already rely on mHeadInfo being bound.
		mSelectPicturePresenter = new SelectPicturePresenter(this, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_head_info:
			mSelectPicturePresenter.startSelectPicture(this);
			break;
		case R.id.set_sex_info:
			setSexInfo();
			break;
		case R.id.set_age_info:
			setAgeInfo();
			break;
		case R.id.set_position_info:
			setPositionInfo();
			break;
		case R.id.navigation_layout:
			finish();
			break;

		default:
			break;
		}

	}
	
	@Override
	public void onSelectPictureZeroCallBack(byte[] data, String imagePath) {
		if (mSelectPicturePresenter != null) {
			updateUserAvatar(imagePath);
			mHeadInfo.setImageDrawable(ImageUtil.bitmap2Drawable(ImageUtil.decodeFile(imagePath, 0)));
			Flog.d(TAG, "onSelectPictureZeroCallBack path:" + imagePath);
		}
	}

	private void updateUserAvatar(String filePath) {
		String url = "http://api.example/cp.php?ac=updateavatar&f=mobile";
		SelviRelRequestHelper.updateUserAvatar(InformationActivity.this, url, filePath, new UpdateUserAvatarReceiver(this, new Handler()));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful location result is handled here; every other result is forwarded to
		// the picture presenter, which started its own activities.
		if (requestCode == REQUEST_SELECT_POSITION_INFO
				&& resultCode == RESULT_OK) {
			String province = data
					.getStringExtra("result_key_province");
			String city = data
					.getStringExtra("result_key_city");
			// An empty province discards the whole result, even if a city was returned.
			if (!TextUtils.isEmpty(province)) {
				AndroidUtil.saveData(this, KEY_POSITION_PROVINCE, province);
				if (!TextUtils.isEmpty(city)) {
					// For example, "A" and "B" are shown as "A-B", and only the city part is
					// cached under its own key.
					String saveInfo = province + "-" + city;
					mPositionInfo.setText(saveInfo);
					AndroidUtil.saveData(this, KEY_POSITION_CITY, city);
				} else {
					mPositionInfo.setText(province);
				}
			}
		} else if (mSelectPicturePresenter != null) {
			mSelectPicturePresenter.onActivityResult(requestCode, resultCode, data);
		}
	}
	

	private void setSexInfo() {
		String[] sexData = getResources().getStringArray(R.array.sex_options);
		showInfoDialog(R.string.set_sex_info, mSexInfo, sexData, KEY_SEX_INFO);
	}

	/**
	 * Index i holds i + 1, so the list runs from "1" to "150".
	 */
	private String[] getAgeData() {
		String[] data = new String[150];
		for (int i = 0; i < data.length; i++) {
			data[i] = String.valueOf(i + 1);
		}
		return data;
	}

	private void setAgeInfo() {
		showInfoDialog(R.string.set_age_info, mAgeInfo, getAgeData(),
				KEY_AGE_INFO);
	}

	/**
	 * Shared list dialog. The picked string is cached under callBackKey and written into
	 * setInfoView, so the next onCreate restores it. The window has no title bar, so the question
	 * is shown through the layout's own title view.
	 */
	private void showInfoDialog(int questionID, final TextView setInfoView,
			final String[] data, final String callBackKey) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setTitle(questionID);
		View dialogWidget = LayoutInflater.from(this).inflate(
				R.layout.dialog_list_view_layout, null);
		TextView titleTv = (TextView) dialogWidget
				.findViewById(R.id.dialog_text_title);
		titleTv.setText(questionID);

		ListView dialogListView = (ListView) dialogWidget
				.findViewById(R.id.dialog_list_content);
		DialogListAdapter listAdapter = new DialogListAdapter(this, data);
		dialogListView.setAdapter(listAdapter);
		dialog.setContentView(dialogWidget);
		// Touching outside does not close the dialog; picking a row is what dismisses it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		dialogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				AndroidUtil.saveData(InformationActivity.this, callBackKey,
						data[position]);
				setInfoView.setText(data[position]);
				dialog.dismiss();
			}

		});
	}

	private void setConstellationInfo() {
		String[] constellationData = getResources().getStringArray(
				R.array.constellaction_options);
		showInfoDialog(R.string.set_constellation_info, mSchoolInfo,
				constellationData, KEY_CONSTELLATION_INFO);
	}

	private void setPositionInfo() {
		Intent intent = new Intent(this, SelectLocationActivity.class);
		// Passes the cached province, which may be empty, to the picker.
		intent.putExtra("key_data", AndroidUtil.getData(this, KEY_POSITION_PROVINCE));
		startActivityForResult(intent,
				REQUEST_SELECT_POSITION_INFO);
	}

	private void getUserInfo() {
		String url = "https://api.example/cp.php?ac=profile&op=getprofile&f=mobile";
		SelviRelRequestHelper.requestUserInfo(this, url, new RequestUserInfoReceiver(this, new Handler()));
	}

	/**
	 * Each entry is expected as "key=value". The first matching prefix wins and every occurrence
	 * of it is removed, so "region=X" sets the location to "X". Entries with no known key are
	 * skipped.
	 */
	private PersonalInfo getPersonalInfo(String[] datas) {
		PersonalInfo info = new PersonalInfo();
		for (String s : datas) {
			// "userName=" must be checked before "name=", which it contains
			if (s.contains("userName="))
				info.setUserName(s.replace("userName=", ""));
			else if (s.contains("name="))
				info.setName(s.replace("name=", ""));
			else if (s.contains("region="))
				info.setLocation(s.replace("region=", ""));
			else if (s.contains("school="))
				info.setSchool(s.replace("school=", ""));
			else if (s.contains("email="))
				info.setEmail(s.replace("email=", ""));
			else if (s.contains("qq="))
				info.setQq(s.replace("qq=", ""));
			else if (s.contains("sex="))
				info.setSex(s.replace("sex=", ""));

		}
		return info;
	}

	private void updateView(PersonalInfo mInfo) {

		// Only non-empty fields overwrite a view, so values cached in onCreate survive fields the
		// server left blank.
		if (mInfo != null) {
			if (!TextUtils.isEmpty(mInfo.getHeadUrl())) {
				ImageLoaderHelper.getInstance().displayImage(mInfo.getHeadUrl(),
						mHeadInfo, R.drawable.ic_launcher, null);
			}
			String[] rawSexData = getResources().getStringArray(
					R.array.sex_options);
			// The server sends sex as a numeric index into sex_options: " 1 " is trimmed to 1 and
			// shows rawSexData[1]. A non-number is logged, an out-of-range index is ignored, and
			// in both cases the text is left unchanged.
			if (!TextUtils.isEmpty(mInfo.getSex())) {
				int sexIndex = -1;
				try {
					sexIndex = Integer.parseInt(mInfo.getSex().trim());
				} catch (NumberFormatException e) {
					Flog.d(TAG, "updateView sex:" + mInfo.getSex());
				}
				if (sexIndex >= 0 && sexIndex < rawSexData.length)
					mSexInfo.setText(rawSexData[sexIndex]);
			}
			if (!TextUtils.isEmpty(mInfo.getAge()))
				mAgeInfo.setText(String.valueOf(mInfo.getAge()));
			if (!TextUtils.isEmpty(mInfo.getSchool()))
				mSchoolInfo.setText(mInfo.getSchool());
			if (!TextUtils.isEmpty(mInfo.getLocation()))
				mPositionInfo.setText(mInfo.getLocation());
			if (!TextUtils.isEmpty(mInfo.getId()))
				mIdInfo.setText(mInfo.getId());
			if (!TextUtils.isEmpty(mInfo.getUserName()))
				mUsernameInfo.setText(mInfo.getUserName());
			if (!TextUtils.isEmpty(mInfo.getName()))
				mNameInfo.setText(mInfo.getName());

			if (!TextUtils.isEmpty(mInfo.getQq()))
				mUserQQ.setText(mInfo.getQq());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (mInfo != null) {
			String sexInfo = mSexInfo.getText().toString();
			int sex = -1;
			if (!TextUtils.isEmpty(sexInfo)) {
				// Maps the displayed label back to server codes 0, 1 or 2, the reverse of
				// updateView's index lookup. Any other label keeps sex at -1, leaving mInfo
				// unchanged.
				if ("保密".equals(sexInfo))
					sex = 0;
				else if ("男".equals(sexInfo))
					sex = 1;
				else if ("女".equals(sexInfo))
					sex = 2;
				if (sex >= 0)
					mInfo.setSex(String.valueOf(sex));
			}
			if (!TextUtils.isEmpty(mSchoolInfo.getText().toString()))
				mInfo.setSchool(mSchoolInfo.getText().toString());

			if (!TextUtils.isEmpty(mPositionInfo.getText().toString()))
				mInfo.setLocation(mPositionInfo.getText().toString());
			if (!TextUtils.isEmpty(mNameInfo.getText().toString()))
				mInfo.setName(mNameInfo.getText().toString());
			if (!TextUtils.isEmpty(mUserQQ.getText().toString()))
				mInfo.setQq(mUserQQ.getText().toString());
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Relies on onStop having already merged the edited view values into mInfo.
		saveUserInfo();
	}

	private void saveUserInfo() {
		if (mInfo != null) {
			String url = "https://api.example/cp.php?ac=profile&f=mobile";
			SelviRelRequestHelper.requestSaveUserInfo(this, url, mInfo, new SaveUserInfoReceiver(this, new Handler()));
		}
	}

	/**
	 * One text row per string. Recycled rows are reused, and their text is always reset for the
	 * new position.
	 */
	class DialogListAdapter extends BaseAdapter {
		private Context mContext;
		private String[] mDatas;

		public DialogListAdapter(Context context, String[] data) {
			mContext = context;
			mDatas = data;
		}

		@Override
		public int getCount() {
			return mDatas.length;
		}

		@Override
		public Object getItem(int position) {
			return mDatas[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.dialog_list_item, parent, false);
			}

			TextView dialogItem = (TextView) convertView
					.findViewById(R.id.list_item_text);
			dialogItem.setText(mDatas[position]);

			return convertView;
		}
	}

	/**
	 * 保存用户信息回调receiver
	 */
	private static class SaveUserInfoReceiver
			extends WeakRefResultReceiver<InformationActivity> {

		public SaveUserInfoReceiver(
				InformationActivity reference,
				Handler handler) {
			super(reference, handler);
		}

		/**
		 * Only logs. Success is judged by the reply containing "successful", and an empty reply
		 * logs nothing further.
		 */
		@Override
		protected void onResult(InformationActivity reference, int resultCode, Bundle resultData) {
			String result = resultData.getString("com.selvirel.activity.RESPONSE_RESULT");
			Flog.d(reference.TAG, "saveUserInfo result:" + result);
			if (!TextUtils.isEmpty(result)) {
				if (result.contains("successful")) {
					Flog.d(reference.TAG, "saveUserInfo 成功");
				} else {
					Flog.d(reference.TAG, "saveUserInfo 失败");
				}
			}
		}
	}
	
	/**
	 * 请求用户信息receiver
	 * 
	 */
	private static class RequestUserInfoReceiver
			extends WeakRefResultReceiver<InformationActivity> {

		public RequestUserInfoReceiver(
				InformationActivity reference,
				Handler handler) {
			super(reference, handler);
		}

		@Override
		protected void onResult(InformationActivity reference, int resultCode, Bundle resultData) {
			// Dismissed before any check, so a failed or empty reply still clears the wait dialog.
			reference.dismissWaitDialog();
			String result = resultData.getString("com.selvirel.activity.RESPONSE_RESULT");
			Flog.d(reference.TAG, "getUserInfo result:" + result);
			if (!TextUtils.isEmpty(result)) {
				String cdata = NetworkUtil
						.getNetworkCdata(result);
				if (!TextUtils.isEmpty(cdata) && resultCode == BackstageLogic.RESPONSE_RESULT_CODE_OK) {
					// Only the part before the first "|" is used. For example, "name=a&qq=1|x"
					// gives "name=a&qq=1", which then splits into two entries.
					String datas = cdata.split("\\|")[0];
					// A payload without "&" is dropped, so a reply holding a single field leaves
					// mInfo null and disables saving.
					if (!TextUtils.isEmpty(datas) && datas.contains("&")) {
						String[] dt = datas.split("&");
						if (dt != null && dt.length != 0) {
							reference.mInfo = reference.getPersonalInfo(dt);
							Flog.d("InformationActivity",
									"reference.mInfo:"
											+ String.valueOf(reference.mInfo));
							// Views are refreshed only when parsing succeeded, and mInfo is set
							// first so onStop can then write edits into it.
							reference.updateView(reference.mInfo);
						}
					}
				}
			}
		}
	}
	
	/**
	 * 更新用户头像receiver
	 * 
	 */
	private static class UpdateUserAvatarReceiver
			extends WeakRefResultReceiver<InformationActivity> {

		public UpdateUserAvatarReceiver(
				InformationActivity reference,
				Handler handler) {
			super(reference, handler);
		}

		@Override
		protected void onResult(InformationActivity reference, int resultCode, Bundle resultData) {
			// Non-OK results are ignored; the avatar already shown locally is kept either way.
			if (resultCode == BackstageLogic.RESPONSE_RESULT_CODE_OK) {
				String data = resultData.getString("com.selvirel.activity.RESPONSE_RESULT");
				Flog.d(reference.TAG, "updateUserAvatar result:" + data);
			}
		}
	}
}
