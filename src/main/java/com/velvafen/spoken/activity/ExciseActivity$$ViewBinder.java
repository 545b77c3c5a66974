/*
 * Connects an ExciseActivity to its layout with Butter Knife: bind looks up each required view by
 * id in source, casts it into the matching field of target and routes two views' clicks to
 * target.onClick, and unbind clears the stored fields once the activity no longer needs them.
 */
package com.velvafen.spoken.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.velvafen.spoken.R;
import com.velvafen.spoken.view.voiceAnim.VoiceAnimator;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The type bound on T lets bind write straight into the activity's package-visible view fields and
 * call its onClick.
 */
public class ExciseActivity$$ViewBinder<T extends ExciseActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error when the id is absent from the layout, and the quoted
    // description is the text that error uses to name the missing binding.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
    view = finder.findRequiredView(source, R.id.tv_last_score, "field 'tv_last_score'");
    target.tv_last_score = finder.castView(view, R.id.tv_last_score, "field 'tv_last_score'");
    view = finder.findRequiredView(source, R.id.tv_index, "field 'tv_index'");
    target.tv_index = finder.castView(view, R.id.tv_index, "field 'tv_index'");
    view = finder.findRequiredView(source, R.id.iv_play_anim, "field 'iv_play_anim'");
    target.iv_play_anim = finder.castView(view, R.id.iv_play_anim, "field 'iv_play_anim'");
    view = finder.findRequiredView(source, R.id.tv_lesson_content, "field 'tv_lesson_content'");
    target.tv_lesson_content = finder.castView(view, R.id.tv_lesson_content, "field 'tv_lesson_content'");
    view = finder.findRequiredView(source, R.id.iv_user_head, "field 'iv_user_head'");
    target.iv_user_head = finder.castView(view, R.id.iv_user_head, "field 'iv_user_head'");
    view = finder.findRequiredView(source, R.id.rl_record, "field 'rl_record'");
    target.rl_record = finder.castView(view, R.id.rl_record, "field 'rl_record'");
    view = finder.findRequiredView(source, R.id.ll_play, "field 'll_play'");
    target.ll_play = finder.castView(view, R.id.ll_play, "field 'll_play'");
    view = finder.findRequiredView(source, R.id.voiceAnimatorLeft, "field 'voiceAnimatorLeft'");
    target.voiceAnimatorLeft = finder.castView(view, R.id.voiceAnimatorLeft, "field 'voiceAnimatorLeft'");
    view = finder.findRequiredView(source, R.id.voiceAnimatorRight, "field 'voiceAnimatorRight'");
    target.voiceAnimatorRight = finder.castView(view, R.id.voiceAnimatorRight, "field 'voiceAnimatorRight'");
    // The description names both the field and the method because this one view is stored in a
    // field and also gets a click listener.
    view = finder.findRequiredView(source, R.id.btn_play_pause, "field 'btn_play_pause' and method 'onClick'");
    target.btn_play_pause = finder.castView(view, R.id.btn_play_pause, "field 'btn_play_pause'");
    // DebouncingOnClickListener drops repeated taps that arrive in quick succession, so a double
    // tap on play/pause does not toggle the state twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_record_time, "field 'tv_record_time'");
    target.tv_record_time = finder.castView(view, R.id.tv_record_time, "field 'tv_record_time'");
    view = finder.findRequiredView(source, R.id.tv_play_time, "field 'tv_play_time'");
    target.tv_play_time = finder.castView(view, R.id.tv_play_time, "field 'tv_play_time'");
    // The back area is only looked up to attach a listener; it has no field on the activity, so
    // unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.rl_back, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the thirteen fields assigned in bind are nulled; the click listeners stay attached to
    // their views.
    target.tv_title = null;
    target.tv_last_score = null;
    target.tv_index = null;
    target.iv_play_anim = null;
    target.tv_lesson_content = null;
    target.iv_user_head = null;
    target.rl_record = null;
    target.ll_play = null;
    target.voiceAnimatorLeft = null;
    target.voiceAnimatorRight = null;
    target.btn_play_pause = null;
    target.tv_record_time = null;
    target.tv_play_time = null;
  }
}
