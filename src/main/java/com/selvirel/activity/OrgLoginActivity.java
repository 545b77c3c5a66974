/*
 * Runs an organization login screen. startLoginPage packs a title name, a banner path and two hint
 * strings into the intent, and onCreate reads them back to fill the title, the floating hint
 * labels and the input hints, and to load the banner through the image loader as a view
 * background. Each input's text watcher shows its label only while that field holds text. Tapping
 * the finish button sends the typed account and password through SelviRelRequestHelper.orgLogin.
 * SendOrgLoginReceiver then gets the reply: on success it stores the credentials, opens the main
 * page and asks ActivityManager to finish all activities; otherwise it shows a failure toast.
 */
package com.selvirel.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvafen.spoken.R;
import com.selvirel.logic.BackstageLogic;
import com.selvirel.services.SelviRelRequestHelper;
import com.selvirel.util.AccountUtils;
import com.selvirel.util.ActivityManager;
import com.selvirel.util.AndroidUtil;
import com.selvirel.util.Flog;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.WeakRefResultReceiver;
import com.selvirel.util.imageloader.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class OrgLoginActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "OrgLoginActivity";
    private TextView mHitAccountView;
    private TextView mHitPassView;
    private EditText mAccountView;
    private EditText mPassView;
    /**
     * Screen width in pixels, read once in onCreate before updateLogo registers its listener,
     * which uses it to size the logo.
     */
    private int mScreenWidth;

    /**
     * Extra keys shared by startLoginPage, which writes them, and onCreate, which reads them back;
     * both sides must use the same constants.
     */
    public static final String KEY_S_NAME = "key_s_name";
    public static final String KEY_BANNER_URL = "key_banner_url";
    public static final String KEY_HIT_ACCOUNT = "key_hit_accout";
    public static final String KEY_HIT_PASS = "key_hit_pass";

    public static void startLoginPage(Context from, String name, String banner_url, String hit_account, String hit_pass) {
        Intent intent = new Intent(from, OrgLoginActivity.class);
        intent.putExtra(KEY_S_NAME, name);
        intent.putExtra(KEY_BANNER_URL, banner_url);
        intent.putExtra(KEY_HIT_ACCOUNT, hit_account);
        intent.putExtra(KEY_HIT_PASS, hit_pass);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_login);

        findViewById(R.id.top_left_layout).setOnClickListener(this);
        Intent intent = getIntent();
        String titleName = intent.getStringExtra(KEY_S_NAME);
        String bannerUrl = intent.getStringExtra(KEY_BANNER_URL);
        String hitAccount = intent.getStringExtra(KEY_HIT_ACCOUNT);
        String hitPass = intent.getStringExtra(KEY_HIT_PASS);
        TextView titleView = (TextView) findViewById(R.id.top_center);
        titleView.setText(getString(R.string.org_title_name, titleName));
        mHitAccountView = (TextView) findViewById(R.id.hit_accout_view);
        mHitPassView = (TextView) findViewById(R.id.hit_pass_view);
        mHitAccountView.setText(hitAccount);
        mHitPassView.setText(hitPass);
        mAccountView = (EditText)findViewById(R.id.input_login_accout_et);
        mPassView = (EditText)findViewById(R.id.input_login_password_et);
        mAccountView.setHint(hitAccount);
        mPassView.setHint(hitPass);
        mAccountView.addTextChangedListener(new TextWatcher(){
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // INVISIBLE rather than GONE keeps the label's space in the layout, so the
                    // form does not shift when the field is emptied.
                    mHitAccountView.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            }
        );

        mPassView.addTextChangedListener(new TextWatcher(){
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    mHitPassView.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            }
        );

        // Set only after both watchers are attached, so their onTextChanged runs now and both
        // labels become visible at once; setting the text earlier would leave the labels at their
        // layout visibility.
        mAccountView.setText("ACCOUNT_PLACEHOLDER");
        mPassView.setText("PASSWORD_PLACEHOLDER");

        findViewById(R.id.finish_login_btn).setOnClickListener(this);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        mScreenWidth = wm.getDefaultDisplay().getWidth();
        ImageView logoView = (ImageView)findViewById(R.id.logo_iv);
        // The banner path from the intent is appended to a fixed base address; a missing extra is
        // concatenated as the text "null".
        String url = "http://server.example/ishome/" + bannerUrl;
        ImageLoaderHelper.getInstance().displayImage(url, new BgImageViewAware(logoView));

        // The pre-draw listener resizes the logo only while this tag is Boolean false; with no tag
        // it would remove itself without resizing.
        logoView.setTag(false);
        updateLogo(logoView);

    }

    // Shows the loaded bitmap as the view's background instead of its image.
    public class BgImageViewAware extends ImageViewAware {

        /**
         * Defaults to checking the view's actual size when the loader decodes the image.
         */
        public BgImageViewAware(ImageView imageView) {
            this(imageView, true);
        }
        public BgImageViewAware(ImageView imageView, boolean checkActualViewSize) {
            super(imageView, checkActualViewSize);
        }
        @Override
        public boolean setImageBitmap(Bitmap bitmap) {
            // The bitmap is applied only on the main thread; elsewhere false tells the loader it
            // was not displayed.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // imageViewRef comes from ImageViewAware and is null once the view is gone, in
                // which case nothing is set.
                ImageView imageView = imageViewRef.get();
                if (imageView != null) {
                    // A background fills the whole view bounds and ignores padding, so the
                    // 24-pixel padding set in updateLogo does not inset the banner.
                    imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
                    return true;
                }
            }

            return false;
        }

        @Override
        public boolean setImageDrawable(Drawable drawable) {
            // Drawables passed by the loader still go to the image slot through the parent class;
            // only bitmaps become the background.
            return super.setImageDrawable(drawable);
        }
    }

    // Resizes the logo to the screen width once, before it is first drawn.
    private void updateLogo(final ImageView iv) {
        // These layout params are captured now and mutated later inside the listener, then set
        // back on the same view.
        final ViewGroup.LayoutParams lp = iv.getLayoutParams();
        iv.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // A missing or non-Boolean tag means there is nothing to resize, so the listener
                // removes itself and cancels this frame.
                Object obj = iv.getTag();
                if (obj == null) {
                    iv.getViewTreeObserver().removeOnPreDrawListener(this);
                    return false;
                }

                if (!(obj instanceof Boolean)) {
                    iv.getViewTreeObserver().removeOnPreDrawListener(this);
                    return false;
                }

                if (!((Boolean)obj)) {
                    int w = iv.getMeasuredWidth();
                    int h = iv.getMeasuredHeight();
                    iv.setAdjustViewBounds(true);
                    iv.setScaleType(ImageView.ScaleType.FIT_XY);
                    lp.width = mScreenWidth;
                    // The height is two thirds of the width: on a 1080-pixel-wide screen the logo
                    // becomes 1080 by 720.
                    lp.height = mScreenWidth * 2 / 3;
                    iv.setLayoutParams(lp);
                    Flog.d(TAG, "old width:" + w + ", height:" + h + " ,new Width:" + lp.width + " ,new height:" + lp.height);
                    iv.setMaxWidth(mScreenWidth);
                    iv.setMaxHeight(mScreenWidth);
                    // Padding values are raw pixels, not density-independent units.
                    iv.setPadding(24, 24, 24, 24);
                    // Marks the logo as resized so a later pass through this listener skips the
                    // resize block.
                    iv.setTag(true);
                }

                // Removed after the first pass whatever happened; returning false cancels this
                // draw so the next frame uses the new layout params.
                iv.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.finish_login_btn :
                orgLogin();
                break;
            case R.id.top_left_layout:
                this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Reads the fields at tap time and sends them as typed, empty strings included; the new
     * Handler is bound to this thread, so onResult runs on the UI thread.
     */
    private void orgLogin() {
        String url = "https://server.example/ishome/atclcn4mobile.php?ac=login";
        String name = mAccountView.getText().toString();
        String pass = mPassView.getText().toString();
        SelviRelRequestHelper.orgLogin(this, url, new SendOrgLoginReceiver(this, new Handler(), name, pass), name, pass);
    }

    /**
     * Static so it holds no implicit reference to the activity; it keeps the submitted name and
     * password so they are saved only after the server accepts them.
     */
    private static class SendOrgLoginReceiver extends WeakRefResultReceiver<OrgLoginActivity> {
        private String mUserName;
        private String mPassword;
        public SendOrgLoginReceiver(OrgLoginActivity reference, Handler handler, String userName, String password) {
            super(reference, handler);
            mUserName = userName;
            mPassword = password;
        }

        @Override
        protected void onResult(OrgLoginActivity reference, int resultCode, Bundle resultData) {
            // A null bundle or a non-OK code gives the generic failure string resource, while an
            // OK reply without success in its CDATA gives the fixed failure message below.
            if (resultData != null && resultCode == BackstageLogic.RESPONSE_RESULT_CODE_OK) {
                String result = resultData.getString("com.selvirel.activity.RESPONSE_RESULT");
                Flog.d(TAG, "SendQrgLoginReceiver result:" + result);
                String cData = NetworkUtil.getNetworkCdata(result);
                // Success is judged by the CDATA text that NetworkUtil extracts from the raw
                // response containing "success".
                if (!TextUtils.isEmpty(cData) && cData.contains("success")) {
                    AccountUtils.getInstance().saveUserName(mUserName);
                    AccountUtils.getInstance().saveUserPassword(mPassword);
                    MainActivity.startMainPage(reference);
                    // Runs after the main page is started, so the finished activities are those
                    // ActivityManager tracks at this point.
                    ActivityManager.getInstance().finishAll();
                } else {
                    AndroidUtil.toast(reference, "对不起,登录失败,请重新登录");
                }
            } else {
                AndroidUtil.toast(reference, R.string.login_selvirel_fail);
            }
        }
    }

}
