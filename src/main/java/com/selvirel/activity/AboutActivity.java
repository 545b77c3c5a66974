/*
 * Shows the about screen: the app label read through the package manager, the build's version name
 * after a fixed prefix, and a back control that closes the screen. Other screens open it with
 * startHelpPage, passing only themselves.
 */
package com.selvirel.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velvafen.spoken.BuildConfig;
import com.velvafen.spoken.R;

/**
 * The about screen: the app name and its version.
 */
public class AboutActivity extends BaseActivity {

	public static void startHelpPage(Activity activity) {
		Intent intent = new Intent(activity, AboutActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		TextView appName = (TextView) findViewById(R.id.about_app_name);
		// Reads the label from the application info, so it matches the name the launcher shows.
		appName.setText(getApplicationInfo().loadLabel(getPackageManager()));
		TextView version = (TextView) findViewById(R.id.about_version);
		version.setText("版本 " + BuildConfig.VERSION_NAME);

		findViewById(R.id.about_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
