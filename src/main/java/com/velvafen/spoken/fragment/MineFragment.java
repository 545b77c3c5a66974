/*
 * Shows the signed-in user's profile screen and keeps it in step with stored data and login
 * events. The view is first filled from the user info and avatar URL held in
 * SharePreferenceManager. When the user is logged in, it also asks MineFragPresenter to fetch
 * fresh user info and a fresh avatar. onResume and the EventBus login and avatar events redraw the
 * page from the same stored values. The two rows open their screens only for a logged-in user;
 * otherwise they send the user to login first.
 */
package com.velvafen.spoken.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velvafen.spoken.AppApplication;
import com.velvafen.spoken.R;
import com.velvafen.spoken.activity.CountSettingActivity;
import com.velvafen.spoken.activity.HistoryScoreActivity;
import com.velvafen.spoken.activity.LoginActivity;
import com.velvafen.spoken.bean.DaDaUser;
import com.velvafen.spoken.bean.UserLoginMsg;
import com.velvafen.spoken.bean.event.HeadUrlEvent;
import com.velvafen.spoken.presenter.MineFragPresenter;
import com.velvafen.spoken.presenter.viewInterface.MineFragView;
import com.velvafen.spoken.utils.SharePreferenceManager;
import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MineFragment extends BaseFragment implements MineFragView{
    MineFragPresenter mPresenter;
    private Context mContext;
    @Bind(R.id.title_layout) RelativeLayout titleLayout;
    @Bind(R.id.tv_title) TextView tv_title;
    @Bind(R.id.imgView_user_icon) SimpleDraweeView headIcon;
    @Bind(R.id.tv_nickName) TextView tv_nickName;
    @Bind(R.id.tv_realName) TextView tv_realName;
    @Bind(R.id.tv_school) TextView tv_school;
    @Bind(R.id.tv_class) TextView tv_class;
    private boolean fromCreate = false;

    public static MineFragment newInstance(Bundle bundle) {
        MineFragment mineFragment = new MineFragment();
        mineFragment.setArguments(bundle);
        return mineFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This register call in onCreate is paired with unregister in onDestroy, so the
        // subscriptions last for the whole fragment lifetime, not just the lifetime of the view.
        EventBus.getDefault().register(this);
        // The hosting activity is kept as the context for starting activities from the click
        // handlers.
        mContext = getActivity();
        fromCreate = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mine_fragment, null);
        // Binding has to come before initFragView, because that method writes to titleLayout,
        // tv_title and the profile text views.
        ButterKnife.bind(this, view);
        // The presenter is created before requestUserInfo, which calls it directly. The stored
        // data is drawn first, and the network requests follow.
        mPresenter = new MineFragPresenter(this);
        initFragView(view);
        requestUserInfo();
        return view;
    }



    /**
     * When the user is not logged in, nothing is requested and the page shows only what is stored.
     * When logged in, the info request and the avatar request are sent one after the other.
     */
    private void requestUserInfo() {
        if(isUserLogin()){
            mPresenter.requestUserInfo();
            mPresenter.requestUserHeadIcon();
        }
    }

    private  void initFragView(View view){
        int marginTop = marginTopValue();
        // Only the top padding changes; it is set to the value returned by marginTopValue().
        titleLayout.setPadding(0, marginTop, 0, 0);
        tv_title.setText("我的");
        renderPageByLocalData(SharePreferenceManager.getUserInfo(AppApplication.getInstance()));
    }

    @Override
    public void renderPageByLocalData(DaDaUser userInfo){
        if(userInfo != null){
            tv_nickName.setText("用户名:" + userInfo.userName);
            tv_realName.setText("真实姓名:"+ userInfo.name);
            tv_school.setText("所在学校:" + userInfo.school);
            tv_class.setText("所在班级:"+ userInfo.classname);
            //显示头像
            String userHeadIcon = SharePreferenceManager.getUserHeadIcon(AppApplication.getInstance());
            // A null or empty stored URL falls back to the bundled avatar. A stored URL is handed
            // to the drawee view as a Uri.
            if(!TextUtils.isEmpty(userHeadIcon)){
                headIcon.setImageURI(Uri.parse(userHeadIcon));
            } else {
                headIcon.setImageResource(R.mipmap.avatar);
            }
        }
    }

    @OnClick({R.id.rl_count_setting,R.id.rl_history})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_count_setting:
                if(validateUserLogin()){
                    Intent intentSet = new Intent(mContext, CountSettingActivity.class);
                    mContext.startActivity(intentSet);
                }
                break;
            case R.id.rl_history:
                if(validateUserLogin()){
                    Intent intentHis = new Intent(mContext, HistoryScoreActivity.class);
                    mContext.startActivity(intentHis);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns false and starts LoginActivity when the user is not logged in. The request goes
     * through getActivity(), so the result with request code 104 reaches the activity, not this
     * fragment.
     */
    private boolean validateUserLogin(){
        boolean result = true;
        if(!isUserLogin()){
            Intent intent = new Intent(mContext, LoginActivity.class);
            intent.putExtra("code",104);
            getActivity().startActivityForResult(intent, 104);
            result = false;
        }
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redrawing on resume shows any changes saved to preferences while another screen was in
        // front.
        renderPageByLocalData(SharePreferenceManager.getUserInfo(AppApplication.getInstance()));
    }

    @Subscribe
    public  void onEventMainThread(UserLoginMsg userLoginMsg){
        //发送请求
        requestUserInfo();
        //界面恢复
        renderPageByLocalData(SharePreferenceManager.getUserInfo(AppApplication.getInstance()));
    }

    @Subscribe
    public void onEventMainThread(HeadUrlEvent headUrlEvent) {
        // Unlike renderPageByLocalData, an empty URL here leaves the current image in place
        // instead of restoring the default avatar.
        String userHeadIcon = SharePreferenceManager.getUserHeadIcon(AppApplication.getInstance());
        if (!TextUtils.isEmpty(userHeadIcon)) {
            headIcon.setImageURI(Uri.parse(userHeadIcon));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
