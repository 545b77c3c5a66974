/*
 * The start screen: it offers registration, account login, guest browsing, QQ login and
 * institution login. On creation it dims the root layout, routes all five clickable views to one
 * onClick dispatcher, and clears shared preferences and the account cache. QQ login is handed to
 * QQApi with a wait dialog up; the SDK result comes back through onActivityResult, then onSuccess
 * posts the openID to the server and SendQQLoginReceiver handles the reply. Institution login
 * queries the server through SendOrgQueryReceiver and shows the returned entries in a bottom popup
 * whose rows open OrgLoginActivity, with the window dimmed while it is open.
 */
package com.selvirel.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvafen.spoken.R;
import com.selvirel.logic.BackstageLogic;
import com.selvirel.services.SelviRelRequestHelper;
import com.selvirel.third.IQQLoginResult;
import com.selvirel.third.OrgParseUtil;
import com.selvirel.third.OrgResponse;
import com.selvirel.third.QQApi;
import com.selvirel.util.AccountUtils;
import com.selvirel.util.ActivityManager;
import com.selvirel.util.AndroidUtil;
import com.selvirel.util.Flog;
import com.selvirel.util.NetworkUtil;
import com.selvirel.util.WeakRefResultReceiver;
import com.selvirel.util.imageloader.ImageLoaderHelper;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动页面
 */
public class StartActivity extends BaseActivity implements
		View.OnClickListener, IQQLoginResult {
	/**
	 * log tag
	 */
	private static final String TAG = "StartActivity";
	
	/**
	 * 登录界面id
	 */
	public static final int VIEW_LOGIN = 0;
	
	/**
	 * 引导界面id
	 */
	public static final int VIEW_GUIDE = 1;
	
	/**
	 * Created in initLoginView. It both starts QQ login and supplies the listener that
	 * onActivityResult forwards to, so it is null until onCreate has run initLoginView.
	 */
	private QQApi mQQApi = null;
	
	private Button mRegistrationBtn;
	
	private Button mLoginBtn;
	
	private TextView mBeforeLookTv;
	
	private View mOrgView;
	
	private View mQQView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		// The root layout stays at 70% opacity for the life of the screen. setAlpha below changes
		// the window alpha, not this view.
		findViewById(R.id.root_layout).setAlpha(0.7f);
		prepareLogin();
		initLoginView();
		
		// Runs on every creation, after the views are wired, so stored preferences and the account
		// cache are cleared each time this screen is built.
		AndroidUtil.clearSharedPreferences(this);
		AccountUtils.getInstance().clearCache();
	}
	
	/**
	 * 准备登陆
	 */
	private void prepareLogin() {

	}
	
	private void initLoginView() {
		mRegistrationBtn = (Button) findViewById(R.id.registration_btn);
		mLoginBtn = (Button) findViewById(R.id.login_btn);
		mBeforeLookTv = (TextView) findViewById(R.id.before_enter_look_tv);
		mOrgView = findViewById(R.id.orgin_login_view);
		mQQView = findViewById(R.id.qq_login_view);
		
		mRegistrationBtn.setOnClickListener(this);
		mLoginBtn.setOnClickListener(this);
		mBeforeLookTv.setOnClickListener(this);
		mOrgView.setOnClickListener(this);
		mQQView.setOnClickListener(this);
		// This activity is passed here and again to qqLogin. It implements IQQLoginResult, whose
		// onSuccess and onFail continue the QQ flow.
		mQQApi = new QQApi(this);
	}

	@Override
	public void onClick(View v) {
		// One listener serves all five views by id. Any other id reaches default and does nothing.
		switch (v.getId()) {
		case R.id.qq_login_view:
			qqLogin();
			break;
			
		case R.id.orgin_login_view:
			orgQuery();
			break;
			
		case R.id.login_btn:
			Flog.d(TAG, "onclick login in");
			LoginActivity.startLoginPage(this);
			break;

		case R.id.registration_btn:
			Flog.d(TAG, "onclick registration page");
	        RegistrationActivity.startRegistrationPage(this);
			break;
			
		case R.id.before_enter_look_tv:
			// Guest browsing needs a network. If AndroidUtil.detect is false, a refusal toast is
			// shown and this screen stays. Otherwise MainActivity opens and this activity
			// finishes, so back does not return here.
			if (!AndroidUtil.detect(this)) {
				AndroidUtil.toast(this, R.string.network_refuse);
			} else {
				Flog.d(TAG, "onclick before enter look");
				MainActivity.startMainPage(this);
				finish();
			}
			break;

		default:
			break;
		}
		
	}

	
	
	
	/**
	 * 设置view的状态
	 * 
	 * @param resultCode
	 */
	private void  setViewStatus(final int resultCode) {

	}


	/**
	 * QQ登录
	 */
	private void qqLogin() {
	    // The wait dialog stays up until onFail runs or SendQQLoginReceiver gets a reply, since
	    // both dismiss it.
	    showWaitDialog();
		mQQApi.qqLogin(this);
    }

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the SDK's result to Tencent together with QQApi's listener; this is how the QQ
        // login outcome reaches the app.
        Tencent.onActivityResultData(requestCode, resultCode, data, mQQApi.getQQListener());
    }

	/**
	 * 登录成功
	 */
	@Override
	public void onSuccess(final String openID) {
	    // The openID is posted to the server. The reply is delivered through a Handler bound to
	    // the calling thread's looper, and the openID travels with the receiver so it can be saved
	    // later.
	    String url = "https://api.example/ishome/atqq.php";
	    SelviRelRequestHelper.sendQQLogin(this, url, openID, new SendQQLoginReceiver(this, new Handler(), openID));
	    Flog.i(TAG, "send requestLogin url:" + url);
	    
	   
	}
	
	/**
	 * app登录结果
	 * 
	 */
	private static class SendQQLoginReceiver extends WeakRefResultReceiver<StartActivity> {
		/**
		 * Held until the server answers, so the openID is saved only once login is confirmed.
		 */
		private final String mID;
		
        public SendQQLoginReceiver(StartActivity reference, Handler handler, String id) {
            super(reference, handler);
            mID = id;
        }

        @Override
        protected void onResult(StartActivity reference, final int resultCode, final Bundle resultData) {
            // Both a non-null bundle and the OK code are needed. Any other case dismisses the
            // dialog, calls QQApi.save with an empty value and shows the login-failure toast.
            if (resultData != null && resultCode == BackstageLogic.RESPONSE_RESULT_CODE_OK) {
                String result = resultData.getString("com.selvirel.activity.RESPONSE_RESULT");
                Flog.d(TAG, "SendQQLoginReceiver result:" + result);
                // If cData comes back empty, the dialog is dismissed and nothing else happens: no
                // toast, no navigation.
                String cData = NetworkUtil.getNetworkCdata(result);
                reference.dismissWaitDialog();
                if (!TextUtils.isEmpty(cData)) {
                    // Any cData containing "success" counts as a login: the openID is saved,
                    // MainActivity is started, then ActivityManager.finishAll is called. Any other
                    // text shows a failure toast and keeps this screen.
                    if (cData.contains("success")) {
                        /*
                         * 保存openid信息
                         */
                        QQApi.save(mID);
                        MainActivity.startMainPage(reference);
                        ActivityManager.getInstance().finishAll();
                    } else {
                        AndroidUtil.toast(reference, "对不起,登录失败,请重新登录");
                    }
                }
            } else {
                reference.dismissWaitDialog();
                QQApi.save("");
                AndroidUtil.toast(reference, R.string.login_selvirel_fail);
            }
        }
    }



    @Override
	public void onFail() {
		// Failure on the QQ side: the dialog is dismissed and the same toast as a failed server
		// reply is shown.
		dismissWaitDialog();
		AndroidUtil.toast(this, R.string.login_selvirel_fail);
	}
	
	
	/**
	 * 机构查询登录
	 */
	private void orgQuery() {
		
		// No wait dialog is shown for this query. Because onClick runs on the main thread, the
		// receiver's Handler delivers the reply there.
		String url = "https://api.example/ishome/logininfo.php";
		SelviRelRequestHelper.queryOrg(this, url,  new SendOrgQueryReceiver(this, new Handler()));
		
	}
	
	/**
	 * 机构查询接受器
	 * 
	 */
	private static class SendOrgQueryReceiver extends WeakRefResultReceiver<StartActivity> {
		
        public SendOrgQueryReceiver(StartActivity reference, Handler handler) {
            super(reference, handler);
        }

        @Override
        protected void onResult(StartActivity reference, final int resultCode, final Bundle resultData) {
            if (resultData != null && resultCode == BackstageLogic.RESPONSE_RESULT_CODE_OK) {
                String result = resultData.getString("com.selvirel.activity.RESPONSE_RESULT");
                // the response carries account credentials, so it is not logged
                Flog.d(TAG, "SendQrgQueryReceiver result received");
                // A null list and an empty list both give the same failure toast as a bad response
                // code.
                List<OrgResponse> orgResps = OrgParseUtil.parseOrgData(result);
                if (orgResps != null && !orgResps.isEmpty()) {
                	//init pop window
                	reference.initPopWindow(orgResps);
                	
                } else {
                	AndroidUtil.toast(reference, R.string.query_org_selvirel_fail);
                }
            } else {
            	AndroidUtil.toast(reference, R.string.query_org_selvirel_fail);
            }
        }
    }
	
	/**
	 * Builds a new popup on every call, with one row per OrgResponse, in list order.
	 */
	private void initPopWindow(List<OrgResponse> orgResps) {
	    final View mPopView = getLayoutInflater().inflate(
	            R.layout.org_login_pop, null);
	    // Full width and content height. The final true argument makes the popup focusable, and a
	    // background drawable is set so the back key can dismiss it.
	    final PopupWindow popupWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.MATCH_PARENT,
	            ViewGroup.LayoutParams.WRAP_CONTENT, true);
	    //listener for outside
	    popupWindow.setOutsideTouchable(false);
	    //let pop window can response back key
	    popupWindow.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xffffffff);
        popupWindow.setBackgroundDrawable(dw);
	    // The popup is placed at bottom centre with zero offsets. A freshly inflated activity_main
	    // view serves as the parent passed for positioning.
	    popupWindow.showAtLocation(getLayoutInflater().inflate(
	            R.layout.activity_main, null), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
	            0, 0);
	    //change foreground color
	    setAlpha(0.5f);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            
            @Override
            public void onDismiss() {
                setAlpha(1f);
                
            }
        });
	    
	    LinearLayout contentView = (LinearLayout)mPopView.findViewById(R.id.content_layout);
	    // Each row's logo URL is a fixed server prefix plus getLogo, with ic_launcher as the
	    // placeholder. The row's name is the school name.
	    for (final OrgResponse item : orgResps) {
            final View itemV = LayoutInflater.from(this).inflate(R.layout.item_pop_layout, null);
           
            
            ImageView orgIv = (ImageView)itemV.findViewById(R.id.org_iv);
            String url = "http://api.example/ishome/" + item.getLogo();
            ImageLoaderHelper.getInstance().displayImage(url, orgIv, R.drawable.ic_launcher, null);
           
            
            TextView nameText = (TextView)itemV.findViewById(R.id.org_name);
            nameText.setText(item.getSchoolname());
            Flog.d(TAG, "url:" + url + " ,name:" + item.getSchoolname());
            itemV.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // A row tap dismisses the popup if it is still showing, then opens
                    // OrgLoginActivity with that row's name, banner, account and password. The
                    // explicit setAlpha(1f) resets the dimming even when the popup was already
                    // hidden.
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    } 
                    setAlpha(1f);
                    OrgLoginActivity.startLoginPage(StartActivity.this, item.getSchoolname(), item.getBanner(), item.getAccount(), item.getPassword());
                }
            });
           
            contentView.addView(itemV);
        }
	    
	    // Cancel closes the popup and restores full window alpha without starting any login.
	    mPopView.findViewById(R.id.cancel_org_btn).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                setAlpha(1f);
            }
        });
	    
	    
	}
	
	/**
	 * 设置透明度
	 * 
	 * @param alpha
	 */
	private void setAlpha(float alpha) {
	    // Changes the alpha of the whole window, from 0 for invisible to 1 for opaque.
	    // setAttributes must be called for the changed value to take effect.
	    WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
	}
	
	/**
	 * ListView adapter over OrgResponse rows. It binds the logo and name the same way
	 * initPopWindow does, looking up the views again for each row.
	 */
	class OrgAdapter extends BaseAdapter {
        private List<OrgResponse> mList = new ArrayList<OrgResponse>();
        private final Context mContext;

        public OrgAdapter(Context context, List<OrgResponse> list) {
            mContext = context;
            // The list passed in replaces the default empty list. It must not be null, because
            // getCount and getItem read it directly.
            mList = list;
        }
        
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pop_layout, null);
               
            } 
            final OrgResponse item = mList.get(position);
            ImageView orgIv = (ImageView)convertView.findViewById(R.id.org_iv);
            String url = "http://api.example/ishome/" + item.getLogo();
            ImageLoaderHelper.getInstance().displayImage(url, orgIv, R.drawable.ic_launcher, null);
           
            
            TextView nameText = (TextView)convertView.findViewById(R.id.org_name);
            nameText.setText(item.getSchoolname());
            Flog.d(TAG, "url:" + url + " ,name:" + item.getSchoolname());
            return convertView;
        }
    }


}
