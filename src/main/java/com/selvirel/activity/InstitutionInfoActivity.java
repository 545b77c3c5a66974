/*
 * Shows the current user's institution binding and lets the user bind to the institution found for
 * their network address. On creation the activity sends a query request. QueryInstitutionReceiver
 * passes the raw reply to showInstitutionInfo, which takes the CDATA payload, splits it into the
 * address, school, bound-institution and expiry fields, and fills the text views. The bind button
 * sends a bind request, and BindInstitutionReceiver runs a fresh query when the reply reports
 * success, so the screen shows the new binding. A per-user "bind ok" flag, read and written
 * through AndroidUtil, controls the red marker in the title bar.
 */
package com.selvirel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvafen.spoken.R;
import com.selvirel.logic.BackstageLogic;
import com.selvirel.services.SelviRelRequestHelper;
import com.selvirel.util.AccountUtils;
import com.selvirel.util.AndroidUtil;
import com.selvirel.util.Flog;
import com.selvirel.util.WeakRefResultReceiver;

public class InstitutionInfoActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "InstitutionInfoActivity";
	private TextView mCenterText;
	private TextView mMyIp;
	private TextView mMyInstitution;
	private TextView mMySchool;
	private TextView mValidityDate;
	private Button mBindInstitution;
	private View mTitleReadIcon;

	/**
	 * The requestCode variant lets the caller get this screen's result back in onActivityResult,
	 * while the other variant starts it without expecting a result.
	 */
	public static void startActivity(Activity context, int requestCode) {
		Intent intent = new Intent(context, InstitutionInfoActivity.class);
		context.startActivityForResult(intent, requestCode);
	}

	public static void startActivity(Activity context) {
		Intent intent = new Intent(context, InstitutionInfoActivity.class);
		context.startActivity(intent);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_institution_info);

		ImageView backIv = (ImageView) findViewById(R.id.navigation_iv);
		backIv.setImageResource(R.drawable.menu_icon);
		backIv.setOnClickListener(this);
		findViewById(R.id.navigation_layout).setOnClickListener(this);
		mTitleReadIcon = findViewById(R.id.title_red_icon);
		// The red marker shows until the stored flag for the current user name is true;
		// showInstitutionInfo sets that flag and hides the marker once a binding is confirmed.
		mTitleReadIcon.setVisibility(isBindOk() ? View.INVISIBLE : View.VISIBLE);

		mCenterText = (TextView) findViewById(R.id.page_name_tv);
		mCenterText.setText(R.string.institution_set);
		mBindInstitution = (Button) findViewById(R.id.bind_institution_view);
		mBindInstitution.setOnClickListener(this);
		findViewById(R.id.again_bind_view).setOnClickListener(this);
		mMyIp = (TextView) findViewById(R.id.real_my_ip);
		mMySchool = (TextView) findViewById(R.id.real_my_school);
		mMyInstitution = (TextView) findViewById(R.id.real_bind_institution);
		mValidityDate = (TextView) findViewById(R.id.real_validity_date);
		// The query runs once per creation, and its reply arrives later through the receiver, so
		// every field starts empty.
		queryInstitution();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navigation_layout:
			this.finish();
			break;
		case R.id.bind_institution_view:
			// mMySchool is filled only by showInstitutionInfo, so pressing the button does nothing
			// until a query has returned a non-empty school name.
			String institutionText = mMySchool.getText().toString();
			if (!TextUtils.isEmpty(institutionText)) {
				bindInstitution();
			}
			break;
		default:
			break;
		}
	}

	private void queryInstitution() {
		String url = "http://homework.example/cp.php?ac=org&op=getorg&f=mobile";
		// The Handler is created on the calling thread, so it uses that thread's looper, and the
		// receiver may update views from its callback.
		SelviRelRequestHelper.handleInstitution(this, url,
				new QueryInstitutionReceiver(this, new Handler()));
	}

	private void bindInstitution() {
		String url = "http://homework.example/cp.php?ac=org&op=bindorg&f=mobile";
		SelviRelRequestHelper.handleInstitution(this, url,
				new BindInstitutionReceiver(this, new Handler()));
	}

	private void showInstitutionInfo(String result) {
		// getNetworkCdata returns null when the CDATA markers are missing, and that case is
		// treated like an empty reply: the user sees a toast and the screen closes.
		if (TextUtils.isEmpty(result) || getNetworkCdata(result) == null) {
			AndroidUtil.toast(this, "获取机构失败");
			finish();
		} else {
			String cData = getNetworkCdata(result);
			// A payload containing "to_login" carries a message after the "to_login|" prefix; only
			// that message is shown before the screen closes.
			if (cData.contains("to_login")) {
				AndroidUtil.toast(this, cData.replace("to_login|", ""));
				finish();
			} else {
				Flog.d(TAG, "showInsitutionInfo cData:" + cData);
				String[] splits = cData.split("&");
				String myBindOrgName = splits[0];

				String myBindOrgExpDate = null;
				String[] split = splits[1].split("=");
				if (split != null && split.length > 1) {
					myBindOrgExpDate = split[1];
				}

				String myIpOrgName = null;
				split = splits[2].split("=");
				if (split != null && split.length > 1) {
					myIpOrgName = split[1];
				}

				String myipOrgExpDate = null;
				split = splits[3].split("=");
				if (split != null && split.length > 1) {
					myipOrgExpDate = split[1];
				}

				String myIp = null;
				split = splits[4].split("=");
				if (split != null && split.length > 1) {
					myIp = split[1];
				}
				
				if(!TextUtils.isEmpty(myIp)) {
					myIp = myIp.substring(0, myIp.indexOf("myBindOrgName") - 1);
					mMyIp.setText(myIp);
				}

				if (!TextUtils.isEmpty(myIpOrgName)) {
					mMySchool.setText(myIpOrgName);
				}

				// The screen counts as bound only if the address institution is non-empty and the
				// bound-institution part has a value after "=". Then the button is disabled and
				// grayed, the flag is saved as true and the marker is hidden. Nothing on this path
				// ever saves the flag as false.
				if (!TextUtils.isEmpty(myIpOrgName)
						&& myBindOrgName.split("=").length > 1) {
					mMyInstitution.setText(myBindOrgName.split("=")[1]);
					mBindInstitution.setText(R.string.allready_bind_institution_ok);
					mBindInstitution.setEnabled(false);
					mBindInstitution.setBackgroundResource(R.color.gray);
					saveBindInfo(true);
					mTitleReadIcon.setVisibility(View.INVISIBLE);
				}
				
				if(!TextUtils.isEmpty(myBindOrgExpDate)) {
					mValidityDate.setText(myBindOrgExpDate);
				}
			}
		}
	}

	/**
	 * Reads the reply text from the "com.selvirel.activity.RESPONSE_RESULT" extra and hands it to
	 * showInstitutionInfo. A result code other than RESPONSE_RESULT_CODE_OK is ignored, so the
	 * fields stay empty.
	 */
	private static class QueryInstitutionReceiver extends
			WeakRefResultReceiver<InstitutionInfoActivity> {

		public QueryInstitutionReceiver(InstitutionInfoActivity reference,
				Handler handler) {
			super(reference, handler);
		}

		@Override
		protected void onResult(InstitutionInfoActivity reference,
				int resultCode, Bundle resultData) {
			switch (resultCode) {
			case BackstageLogic.RESPONSE_RESULT_CODE_OK:
				String result = resultData
						.getString("com.selvirel.activity.RESPONSE_RESULT");
				Flog.d(TAG, "queryInstitution result:" + result);
				reference.showInstitutionInfo(result);
				break;
			}
		}
	}

	private static class BindInstitutionReceiver extends
			WeakRefResultReceiver<InstitutionInfoActivity> {

		public BindInstitutionReceiver(InstitutionInfoActivity reference,
				Handler handler) {
			super(reference, handler);
		}

		@Override
		protected void onResult(InstitutionInfoActivity reference,
				int resultCode, Bundle resultData) {
			switch (resultCode) {
			case BackstageLogic.RESPONSE_RESULT_CODE_OK:
				String result = resultData
						.getString("com.selvirel.activity.RESPONSE_RESULT");
				Flog.d(TAG, "bindInstitution result:" + result);
				// Success is detected by a substring test on the raw reply, not on its CDATA
				// payload.
				if (result.contains("bindorg_success")) {
					AndroidUtil.toast(reference, R.string.bind_success);
					reference.queryInstitution();
				} else {
					AndroidUtil.toast(reference, R.string.bind_fail);
				}
				break;
			}
		}
	}

	/**
	 * Returns the text between the first "<![CDATA[" (9 characters) and the last "]]></root>". It
	 * returns null if the opening marker is missing or the closing marker starts before the
	 * payload would begin. Example: in "<root><![CDATA[abc]]></root>" the opening marker is at 6
	 * and the closing marker at 18, so substring(15, 18) gives "abc".
	 */
	private String getNetworkCdata(String result) {
		int index = result.indexOf("<![CDATA[");
		String cData;
		if (index < 0 || result.lastIndexOf("]]></root>") < index + 9) {
			cData = null;
		} else {
			int lastIndex = result.lastIndexOf("]]></root>");
			if (lastIndex > result.length()) {
				lastIndex = result.length();
			}
			cData = result.substring(index + 9, lastIndex);
		}
		return cData;
	}

	/**
	 * The flag is stored per user name, so switching accounts gives each user their own marker
	 * state.
	 */
	public boolean isBindOk() {
		return AndroidUtil.getBindSuccess(getApplicationContext(),
				AccountUtils.getInstance().getUserName());
	}

	public void saveBindInfo(boolean isOk) {
		AndroidUtil.saveBindSuccess(getApplicationContext(),
				AccountUtils.getInstance().getUserName(), isOk);
	}
}
