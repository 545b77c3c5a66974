/*
 * Shows three caption choices and, on a tap, returns the matching code (1, 2 or 3) as the activity
 * result, then finishes.
 */
package com.selvirel.activity;

import android.os.Bundle;
import android.view.View;

import com.velvafen.spoken.R;

public class CaptionsViewActivity extends BaseActivity implements
		View.OnClickListener {

	public static final int RESULT_ITEM_EN = 1;
	public static final int RESULT_ITEM_CN = 2;
	public static final int RESULT_ITEM_OFF = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spreak_captions_view);

		findViewById(R.id.show_cn_view).setOnClickListener(this);
		findViewById(R.id.show_en_view).setOnClickListener(this);
		findViewById(R.id.off_captions_view).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {

		int id = view.getId();
		// A click from any other view leaves 0, which equals Activity.RESULT_CANCELED.
		int tempResultCode = 0;
		switch (id) {
		case R.id.show_en_view:
			tempResultCode = RESULT_ITEM_EN;
			break;

		case R.id.show_cn_view:
			tempResultCode = RESULT_ITEM_CN;
			break;

		case R.id.off_captions_view:
			tempResultCode = RESULT_ITEM_OFF;
			break;

		default:
			break;
		}

		// The caller reads this value as the resultCode in onActivityResult, since no Intent data
		// is attached.
		setResult(tempResultCode);
		finish();
	}
}
