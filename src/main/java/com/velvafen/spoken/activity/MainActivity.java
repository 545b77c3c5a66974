package com.velvafen.spoken.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.velvafen.spoken.R;
import com.velvafen.spoken.bean.event.HomeWorkRefreshEvent;
import com.velvafen.spoken.fragment.HomeWorkFragment;
import com.velvafen.spoken.fragment.MineFragment;
import com.velvafen.spoken.presenter.viewInterface.MainTabListener;
import com.velvafen.spoken.presenter.viewInterface.MainView;

import org.greenrobot.eventbus.EventBus;

/**
 * Main page of the current UI: hosts the homework tab and the mine tab, switched by the bottom
 * bar. Both fragments stay added and are only shown or hidden, so both keep their EventBus
 * subscriptions.
 */
public class MainActivity extends BaseActivity implements MainView, MainTabListener, View.OnClickListener {
    /**
     * MineFragment starts LoginActivity for result through this activity with this code.
     */
    private static final int REQUEST_CODE_LOGIN = 104;

    private TextView tv_tab_home;
    private TextView tv_tab_mine;
    private HomeWorkFragment homeWorkFragment;
    private MineFragment mineFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        // The fragments draw their own title bars under the status bar (BaseFragment.marginTopValue).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        tv_tab_home = (TextView) findViewById(R.id.tv_tab_home);
        tv_tab_mine = (TextView) findViewById(R.id.tv_tab_mine);
        tv_tab_home.setOnClickListener(this);
        tv_tab_mine.setOnClickListener(this);
        initData();
    }

    @Override
    protected void initData() {
        homeWorkFragment = HomeWorkFragment.newInstance(new Bundle());
        homeWorkFragment.setTabListener(this);
        mineFragment = MineFragment.newInstance(new Bundle());
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_content, homeWorkFragment)
                .add(R.id.fl_content, mineFragment)
                .hide(mineFragment)
                .commit();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_tab_home:
                selectTab(true);
                break;
            case R.id.tv_tab_mine:
                selectTab(false);
                break;
        }
    }

    private void selectTab(boolean home) {
        getSupportFragmentManager().beginTransaction()
                .show(home ? homeWorkFragment : mineFragment)
                .hide(home ? mineFragment : homeWorkFragment)
                .commit();
        tv_tab_home.setTextColor(ContextCompat.getColor(this, home ? R.color.common_green : R.color.gray));
        tv_tab_mine.setTextColor(ContextCompat.getColor(this, home ? R.color.gray : R.color.common_green));
    }

    /**
     * HomeWorkFragment switched to the competition wording, so its tab follows.
     */
    @Override
    public void onTabChangeListener() {
        tv_tab_home.setText("比赛");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // MineFragment refreshes itself on the UserLoginMsg the login posts; the home tab only
        // reloads its term and homework on this event.
        if (requestCode == REQUEST_CODE_LOGIN && resultCode == RESULT_OK) {
            EventBus.getDefault().post(new HomeWorkRefreshEvent());
        }
    }
}
