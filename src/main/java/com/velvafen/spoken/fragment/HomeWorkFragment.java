/*
 * Shows the logged-in user's homework page: avatar and name, term counts with a circular progress
 * value, and a horizontal carousel of homework items. onCreateView binds the views, registers for
 * EventBus events, creates a HomeWorkPresenter and lays out the views. When the user is logged in,
 * it asks the presenter for user, avatar, term and homework data. The presenter answers through
 * the renderTermInfo, renderViewPagerData and renderPageByLocalData callbacks. A matching school
 * name switches the wording, and the isShaoNian flag then decides which text later term renders
 * use.
 */
package com.velvafen.spoken.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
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
import com.velvafen.spoken.activity.HistoryScoreActivity;
import com.velvafen.spoken.activity.LessonDetailActivity;
import com.velvafen.spoken.adapter.UltraPagerAdapter;
import com.velvafen.spoken.bean.DaDaUser;
import com.velvafen.spoken.bean.HomeWorkItemBean;
import com.velvafen.spoken.bean.ScreenSizeBean;
import com.velvafen.spoken.bean.TermWorkInfo;
import com.velvafen.spoken.bean.event.HeadUrlEvent;
import com.velvafen.spoken.bean.event.HomeWorkRefreshEvent;
import com.velvafen.spoken.presenter.HomeWorkPresenter;
import com.velvafen.spoken.presenter.viewInterface.HomeWorkFragView;
import com.velvafen.spoken.presenter.viewInterface.MainTabListener;
import com.velvafen.spoken.utils.LogUtil;
import com.velvafen.spoken.utils.PermissionManager;
import com.velvafen.spoken.utils.SharePreferenceManager;
import com.velvafen.spoken.view.UltraViewPagerIndicator;
import com.velvafen.spoken.view.WaterProgress;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tmall.ultraviewpager.UltraViewPager;
import com.tmall.ultraviewpager.transformer.UltraScaleTransformer;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HomeWorkFragment extends BaseFragment implements HomeWorkFragView, UltraPagerAdapter.OnLessonDetailClickListener {

    @Bind(R.id.title_layout)
    RelativeLayout titleLayout;
    @Bind(R.id.rl_indicator_container)
    RelativeLayout rl_indicator_container;
    @Bind(R.id.imgView_user_icon)
    SimpleDraweeView imgView_user_icon;
    @Bind(R.id.tv_count)
    TextView tv_count;
    @Bind(R.id.progress)
    WaterProgress progressView;
    @Bind(R.id.ultra_viewpager)
    UltraViewPager ultraViewPager;
    @Bind(R.id.page_indicator)
    UltraViewPagerIndicator pagerIndicator;
    @Bind(R.id.btn_history)
    TextView btn_history;
    @Bind(R.id.tv_student_time)
    TextView tv_student_time;
    @Bind(R.id.tv_term)
    TextView tv_term;
    @Bind(R.id.tv_no_data)
    TextView tv_no_data;
    @Bind(R.id.tv_teacher_time)
    TextView tv_teacher_time;
    @Bind(R.id.rl_progress)
    RelativeLayout rl_progress;
    @Bind(R.id.rl_bottom)
    RelativeLayout rl_bottom;
    @Bind(R.id.tv_work_title)
    TextView tv_work_title;
    @Bind(R.id.tv_work_status_title)
    TextView tv_work_status_title;
    /**
     * The last term info passed to renderTermInfo, possibly null; renderPageByLocalData reuses it
     * to redraw the counts with the other wording.
     */
    private TermWorkInfo workInfo;

    /**
     * The bundle is attached as the fragment arguments before the fragment is shown.
     */
    public static HomeWorkFragment newInstance(Bundle bundle) {
        HomeWorkFragment fragment = new HomeWorkFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private boolean fromCreate = false;
    HomeWorkPresenter mPresenter;
    private Context mContext;
    private UltraPagerAdapter adapter;
    private UltraViewPager.Orientation indicatorOrientation;
    /**
     * Default sizes; the empty-list path of renderViewPagerData overwrites both with values
     * derived from the screen size.
     */
    private int width = 180;
    private int height = 221;

    /**
     * Starts false and becomes true only in renderPageByLocalData when the school matches;
     * renderTermInfo reads it to choose the count labels.
     */
    private boolean isShaoNian = false;
    /**
     * Request code passed to PermissionManager when the lesson-detail permissions are checked.
     */
    public int Check_Permission = 101;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here because the intents in onClick and onDetailLessonClicked need a Context.
        mContext = getActivity();
        fromCreate = true;

    }

    /**
     * May stay null; it is called only when renderPageByLocalData switches to the school-specific
     * wording.
     */
    private MainTabListener tabListener;

    public void setTabListener(MainTabListener l) {
        tabListener = l;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife.bind must run before initFragView, because that method reads the bound
        // fields.
        View view = inflater.inflate(R.layout.home_work_fragment, null);
        ButterKnife.bind(this, view);
        // Paired with the unregister in onDestroyView, so each created view registers exactly
        // once.
        EventBus.getDefault().register(this);
        // The presenter must exist before requestUserInfo runs, and the presenter receives this
        // fragment as its view.
        mPresenter = new HomeWorkPresenter(this);
        initFragView(view);
        requestUserInfo();
        return view;
    }

    /**
     * Nothing is requested when isUserLogin() is false, so the page keeps only the locally stored
     * avatar and name.
     */
    private void requestUserInfo() {
        if (isUserLogin()) {
            mPresenter.requestUserInfo();
            mPresenter.requestUserHeadIcon();
            mPresenter.requestTermData();
            mPresenter.requestHomeWorkInfo();
        }
    }

    /**
     * Refreshes only the term counts and the homework list, not the user info or avatar, and only
     * for a logged-in user.
     */
    @Subscribe
    public void onEventMainThread(HomeWorkRefreshEvent event) {
        if (event != null) {
            if (isUserLogin()) {
                mPresenter.requestTermData();
                mPresenter.requestHomeWorkInfo();
            }
        }
    }

    private void initFragView(View view) {
        // The title bar gets top padding equal to marginTopValue() so that it sits below that
        // offset.
        int marginTop = marginTopValue();
        titleLayout.setPadding(0, marginTop, 0, 0);
        String url =
                SharePreferenceManager.getUserHeadIcon(AppApplication.getInstance());
        // An empty or missing stored URL falls back to the bundled default avatar.
        if (!TextUtils.isEmpty(url)) {
            imgView_user_icon.setImageURI(Uri.parse(url));
        } else {
            imgView_user_icon.setImageResource(R.mipmap.avatar);
        }
        DaDaUser userInfo = SharePreferenceManager.getUserInfo(AppApplication.getInstance());
        if (userInfo != null) {
            // A null userName shows as an empty string rather than the text "null".
            tv_count.setText((userInfo.userName == null) ? "" : "" + userInfo.userName);
        }
        ultraViewPager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
        // This adapter starts with no data; renderViewPagerData replaces it once the homework list
        // arrives.
        adapter = new UltraPagerAdapter(true, this);
        ultraViewPager.setAdapter(adapter);
        // A ratio of 0.6 sizes each page below the full pager width, so the neighbouring pages
        // show at the sides.
        ultraViewPager.setMultiScreen(0.6f);
        ultraViewPager.setItemRatio(1.0d);
        ultraViewPager.setAutoMeasureHeight(true);
        indicatorOrientation = UltraViewPager.Orientation.HORIZONTAL;
        ultraViewPager.setPageTransformer(false, new UltraScaleTransformer());
        pagerIndicator.setViewPager(ultraViewPager);
        // The dot radius is 5 dp converted to pixels; at a density of 3 this gives 15 px.
        pagerIndicator.setOrientation(UltraViewPager.Orientation.HORIZONTAL)
                .setFocusResId(R.mipmap.point_choose2x)
                .setNormalResId(R.mipmap.point_unchoosen2x)
                .setRadius((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));
        pagerIndicator.setGravity(Gravity.CENTER);

        ScreenSizeBean screenSizeBean = SharePreferenceManager.getScreenSize(AppApplication.getInstance());
        // The progress view is a square a quarter of the stored screen width wide; for a width of
        // 1080 this is 270 by 270.
        float width = screenSizeBean.screenWidth / 4;
        ViewGroup.LayoutParams layoutParams = progressView.getLayoutParams();
        layoutParams.width = (int) width;
        layoutParams.height = (int) width;
        progressView.setLayoutParams(layoutParams);


        ViewGroup.LayoutParams layoutParams1 = rl_progress.getLayoutParams();
        // Its container is 30 px larger on each axis (300 by 300 in the same example), which
        // leaves a margin around the progress view.
        layoutParams1.width = (int) width + 30;
        layoutParams1.height = (int) width + 30;
        rl_progress.setLayoutParams(layoutParams1);


        ViewGroup.LayoutParams layoutParams2 = rl_bottom.getLayoutParams();
        // The bottom area gets 254/1175 of the screen height; for a height of 1920 this is about
        // 415 px.
        float tempHeight = screenSizeBean.screenHeight * 254 / 1175;
        layoutParams2.height = (int) tempHeight;
        rl_bottom.setLayoutParams(layoutParams2);

    }

    @OnClick({R.id.btn_history})
    public void onClick(View view) {
        // The switch has only the btn_history case, because that is the only id wired to this
        // handler.
        switch (view.getId()) {
            case R.id.btn_history:

                //跳转到 成绩 页
                Intent intent = new Intent(mContext, HistoryScoreActivity.class);
                startActivity(intent);

                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlike initFragView, an empty stored URL leaves the current image as it is instead of
        // resetting it to the default.
        String url =
                SharePreferenceManager.getUserHeadIcon(AppApplication.getInstance());
        if (!TextUtils.isEmpty(url)) {
            imgView_user_icon.setImageURI(Uri.parse(url));
        }
    }

    @Subscribe
    public void onEventMainThread(HeadUrlEvent headUrlEvent) {
        // The event only serves as a signal: the URL is read again from shared preferences rather
        // than from the event.
        String userHeadIcon =
                SharePreferenceManager.getUserHeadIcon(AppApplication.getInstance());
        if (!TextUtils.isEmpty(userHeadIcon)) {
            imgView_user_icon.setImageURI(Uri.parse(userHeadIcon));
        }
    }

    @Override
    public void onDetailLessonClicked(HomeWorkItemBean bean) {
        // Opening a lesson needs storage read and write plus audio recording.
        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
        // The detail screen opens only when activityPermission returns true; otherwise this click
        // does nothing here.
        if (PermissionManager.activityPermission(getActivity(), permissions, Check_Permission)) {
            Intent intent = new Intent(mContext, LessonDetailActivity.class);
            intent.putExtra("bean", bean);
            startActivity(intent);
        }
    }

    @Override
    public void renderTermInfo(TermWorkInfo info) {
        // Stored before the null check, so a later school switch redraws whatever was last
        // received, including null.
        workInfo = info;
        int progress;
        if (info != null) {
            // The flag only chooses between the two wordings of the counts; the values are the
            // same.
            if (isShaoNian) {
                tv_teacher_time.setText("教师已布置比赛:" + info.workcount + "次");
                tv_student_time.setText("你已完成比赛: " + info.workpasscount + "次");
            } else {
                tv_teacher_time.setText("教师已布置作业:" + info.workcount + "次");
                tv_student_time.setText("你已完成作业: " + info.workpasscount + "次");
            }
            tv_term.setText((info.termname == null) ? "" : info.termname);
            // With no work assigned, progress is set to 0, which avoids dividing by zero.
            if (info.workcount == 0) {
                progress = 0;
            } else {
                // The percentage is truncated toward zero: 3 passed out of 8 gives 37.5, shown as
                // 37.
                double d = ((double) info.workpasscount / (double) info.workcount) * 100;
                progress = (int) d;
            }
            progressView.setProgress(progress);
        }
        // This runs even when info is null, so the stored sizes are logged after every call.
        ViewGroup.LayoutParams layoutParams = progressView.getLayoutParams();
        LogUtil.e("aaa", "width:" + layoutParams.width + "height:" + layoutParams.height);
        ViewGroup.LayoutParams layoutParams1 = rl_progress.getLayoutParams();
        LogUtil.e("aaa", "width:" + layoutParams1.width + "height:" + layoutParams1.height);
    }

    @Override
    public void renderViewPagerData(List<HomeWorkItemBean> homeWorkItemBeen) {
        // A null list and an empty list are handled the same way: the carousel is hidden and the
        // no-data text is shown.
        if (homeWorkItemBeen == null || (homeWorkItemBeen != null && homeWorkItemBeen.size() == 0)) {
            rl_indicator_container.setVisibility(View.GONE);
            tv_no_data.setVisibility(View.VISIBLE);
            ScreenSizeBean screenSizeBean = SharePreferenceManager.getScreenSize(AppApplication.getInstance());
            // The no-data text takes 442/1175 of the screen height (about 722 px for a height of
            // 1920) at full parent width; the computed width is only stored in the field.
            float tempWidth = screenSizeBean.screenWidth * 358 / 640;
            float tempHeight = screenSizeBean.screenHeight * 442 / 1175;
            width = (int) tempWidth;
            height = (int) tempHeight;
            ViewGroup.LayoutParams layoutParams2 = tv_no_data.getLayoutParams();
            layoutParams2.height = height;
            layoutParams2.width = ViewGroup.LayoutParams.MATCH_PARENT;
            tv_no_data.setLayoutParams(layoutParams2);
        } else {
            rl_indicator_container.setVisibility(View.VISIBLE);
            tv_no_data.setVisibility(View.GONE);
            // Each non-empty list gets a new adapter set on the pager, replacing the one set
            // earlier.
            adapter = new UltraPagerAdapter(true, this);
            adapter.setListData(homeWorkItemBeen);
            ultraViewPager.setAdapter(adapter);

        }

    }

    @Override
    public void renderPageByLocalData(DaDaUser userInfo) {
        if (userInfo != null) {
            String userHeadIcon =
                    SharePreferenceManager.getUserHeadIcon(AppApplication.getInstance());
            if (!TextUtils.isEmpty(userHeadIcon)) {
                imgView_user_icon.setImageURI(Uri.parse(userHeadIcon));
            } else {
                imgView_user_icon.setImageResource(R.mipmap.avatar);
            }
            tv_count.setText((userInfo.userName == null) ? "" : "" + userInfo.userName);
            // Only this exact school name switches the title, progress heading and history button
            // to the alternative labels.
            if ("北京市少年宫".equals(userInfo.school)) {
                tv_work_title.setText("口说秀场");
                tv_work_status_title.setText("我的学习进度");
                btn_history.setText("历史成绩");
                isShaoNian = true;
                // Redraws the stored term info so the counts use the new wording at once, without
                // a new request.
                renderTermInfo(workInfo);
                if (tabListener != null)
                    tabListener.onTabChangeListener();
                // The flag is set on the current adapter, and then the homework list is requested
                // again.
                adapter.setShaoNian(true);
                mPresenter.requestHomeWorkInfo();

            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration made in onCreateView, so events stop reaching this fragment
        // after its view is destroyed.
        EventBus.getDefault().unregister(this);

    }
}
