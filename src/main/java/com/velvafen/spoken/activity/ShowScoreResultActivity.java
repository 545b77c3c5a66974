/*
 * Shows the outcome of one scored attempt: it reads the score from the intent, draws it as stars,
 * and compares it with the pass score held in World.mData. A passing score posts a refresh event
 * and bumps the current lesson's passed count, both in World.item and in the matching entry of
 * World.mData.mLessonList. It then picks the continue label by whether this lesson, and then every
 * lesson, has reached the pass count. The star list shows passed against required counts, and the
 * buttons return a label to the caller as the result.
 */
package com.velvafen.spoken.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velvafen.spoken.AppApplication;
import com.velvafen.spoken.R;
import com.velvafen.spoken.adapter.StarAdapter;
import com.velvafen.spoken.bean.event.RefreshClassDetailBean;
import com.velvafen.spoken.bean.event.YHScoreToStars;
import com.velvafen.spoken.utils.SharePreferenceManager;
import com.velvafen.spoken.utils.World;
import com.velvafen.spoken.view.HorizontalListView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jaeger.library.StatusBarUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 评分界面
 */
public class ShowScoreResultActivity extends BaseActivity {

    @Bind(R.id.imgView_user_icon)
    SimpleDraweeView imgView_user_icon;
    @Bind(R.id.tv_score)
    TextView tv_score;
    @Bind(R.id.tv_pass_time)
    TextView tv_pass_time;
    @Bind(R.id.iv_result)
    ImageView iv_result;
    @Bind(R.id.btn_continue)
    Button btn_continue;
    @Bind(R.id.star_in_item)
    HorizontalListView star_in_item;
    StarAdapter starAdapter;
    private int mScore = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_show_result);
        ButterKnife.bind(this);
        setupTopBar();
        // initData must run before initView, because initView ends by calling setData on the
        // adapter created there.
        initData();
        initView();
    }

    @Override
    protected void initData() {
        starAdapter = new StarAdapter(this);
        star_in_item.setAdapter(starAdapter);
    }

    @OnClick({R.id.btn_continue, R.id.rl_confirm_container, R.id.btn_look_score})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_continue:
                Intent intent = new Intent();
                // The button's current label goes back as the next extra, so the caller learns
                // which of the labels set in initView was shown.
                intent.putExtra("next", btn_continue.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.btn_look_score:
                Intent lookIntent = new Intent();
                lookIntent.putExtra("next", "查看成绩");
                setResult(RESULT_OK, lookIntent);
                finish();
                break;
        }
    }

    protected void setupTopBar() {
        // Makes the status bar translucent with alpha 0, letting the layout draw behind it.
        StatusBarUtil.setTranslucent(this, 0);
    }


    public void initView() {
        String score = getIntent().getStringExtra("score");
        tv_score.setText("星级:");
        showScore(score, R.id.tv_stars);
        int scoreValue = Integer.parseInt(score);
        String uri = SharePreferenceManager.getUserHeadIcon(AppApplication.getInstance());
        // These defaults apply when World's values don't parse: a pass score of 0 lets any score
        // pass, and three passes are required.
        int passScore = 0;
        int passCount = 3;
        int donePassCount = 0;
        if (!TextUtils.isEmpty(uri)) {
            imgView_user_icon.setImageURI(Uri.parse(uri));
        }
        // Parsing stops at the first failure. A bad pass count leaves passCount at 3 and
        // donePassCount at 0, while passScore keeps its parsed value. mScore is set only when all
        // three parse.
        try {
            passScore = Integer.parseInt(World.mData.passscore);
            passCount = Integer.parseInt(World.mData.passcount);
            donePassCount = Integer.parseInt(World.item.passedcount);
            mScore = passScore;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For example, a score of 85 against a pass score of 60 takes this branch, while 50 would
        // take the failure branch.
        if (scoreValue >= passScore) {
            //评分成功 刷新节目详情
            RefreshClassDetailBean bean = new RefreshClassDetailBean();
            bean.needRefresh = true;
            EventBus.getDefault().post(bean);
            iv_result.setImageResource(R.mipmap.flag_sucess);
            btn_continue.setText("下一篇");
            // For example, with passCount 3 and donePassCount 2, this pass is the third one and
            // the lesson reaches its target.
            if ((donePassCount + 1) >= passCount) {
                iv_result.setImageResource(R.mipmap.flag_over);
                btn_continue.setText("下一篇");
                boolean isAllDone = true;
                for (int i = 0; i < World.mData.mLessonList.size(); i++) {
                    // The current lesson's count is written rather than tested, because this pass
                    // has just completed it. Any other lesson below passCount, or with an
                    // unparsable count (treated as 0), clears isAllDone.
                    if(World.mData.mLessonList.get(i).lessonid.equals(World.item.lessonid)){
                        World.mData.mLessonList.get(i).passedcount = (donePassCount + 1) + "";
                    }else{
                        int passedCount = 0;
                        try {
                            passedCount = Integer.parseInt(World.mData.mLessonList.get(i).passedcount);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (passedCount < passCount) {
                            isAllDone = false;
                        }
                    }
                }
                if(isAllDone){
                    btn_continue.setText("完成作业");
                }else{
                    btn_continue.setText("下一篇");
                }
            } else {
                // Below the target, only the current lesson's entry in the list is updated, and
                // other lessons are not checked.
                iv_result.setImageResource(R.mipmap.flag_sucess);
                btn_continue.setText("继续完成");
                for (int i = 0; i < World.mData.mLessonList.size(); i++) {
                    if(World.mData.mLessonList.get(i).lessonid.equals(World.item.lessonid)){
                        World.mData.mLessonList.get(i).passedcount = (donePassCount + 1) + "";
                    }
                }
            }
            // The increment runs after both inner branches, so the star list below counts this
            // pass. A failed attempt leaves the count unchanged.
            donePassCount++;
            World.item.passedcount = donePassCount + "";
        } else {
            iv_result.setImageResource(R.mipmap.flag_faile);
            // INVISIBLE hides the icon but keeps its space, so the layout doesn't shift.
            imgView_user_icon.setVisibility(View.INVISIBLE);
            btn_continue.setText("再接再厉");
        }
        tv_pass_time.setText("已达标次数:");
        starAdapter.setData(passCount, donePassCount);
    }

    public void showScore(String score, @IdRes int resId) {
        // The score is drawn into the group with id tv_stars, with animation turned on.
        ViewGroup viewGroup = (ViewGroup) findViewById(resId);
        final YHScoreToStars yhScoreToStars = new YHScoreToStars();
        yhScoreToStars.scoreStr = score;
        yhScoreToStars.group = viewGroup;
        yhScoreToStars.activity = this;
        yhScoreToStars.isAnimation = true;
        yhScoreToStars.showStars();
    }
}
