/*
 * Switches fragments in one container when the listen or read tab title is tapped. The constructor
 * adds the first fragment and wires both title layouts to onClick, which hands a view id and a
 * fragment index to onClickFragment. That method adds or resumes the target, has showTab hide the
 * rest, and then notifies the optional listener. switchTitleColor and the bottom lines keep the
 * title bar in step with the chosen tab.
 */
package com.selvirel.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvafen.spoken.R;
import com.selvirel.view.EmptyFragment;

import java.util.LinkedList;

public class FragmentTabAdapter implements View.OnClickListener {
    private FragmentActivity mFragmentActivity;
    private LinearLayout mTabTitleLayout;
    private LinkedList<Fragment> mFragments;
    private int mFragmentContentId;
    private int mCurrentTab;
    private OnRgsExtraCheckedChangedListener mOnRgsExtraCheckedChangedListener;

    private View mListenBottomLine;
    private View mReadBottomLine;
    private TextView mListenTitle;
    private TextView mReadTitle;

    /**
     * onClick maps listen, other and read clicks to these positions in mFragments, so a read click
     * needs at least three fragments in the list.
     */
    public static final int INDEX_LISTEN = 0;
    public static final int INDEX_EMPTY = 1;
    public static final int INDEX_READ = 2;

    public FragmentTabAdapter(FragmentActivity fragmentActivity, LinkedList<Fragment> fragments, int fragmentContentId,
                              LinearLayout rgs) {
        mFragments = fragments;
        mTabTitleLayout = rgs;
        mFragmentActivity = fragmentActivity;
        mFragmentContentId = fragmentContentId;
        // Only the first fragment is added here; each other fragment is added the first time its
        // tab is chosen.
        FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
        ft.add(fragmentContentId, fragments.get(0));
        ft.commit();
        rgs.findViewById(R.id.tab_spreak_listen_layout).setOnClickListener(this);
        mListenTitle = (TextView) rgs.findViewById(R.id.tab_spreak_listen_text);
        rgs.findViewById(R.id.tab_spreak_read_layout).setOnClickListener(this);
        mReadTitle = (TextView) rgs.findViewById(R.id.tab_spreak_read_text);
        mListenBottomLine = rgs.findViewById(R.id.tab_spreak_listen_line);
        mReadBottomLine = rgs.findViewById(R.id.tab_spreak_read_line);
        switchTitleColor(INDEX_LISTEN);
    }

    /**
     * The matching child's position i, not index, is what showTab receives, so the title children
     * must sit in the same order as mFragments. An EmptyFragment target is skipped and the current
     * tab stays as it is.
     */
    private void onClickFragment(int checkId, int index) {
        int count = mTabTitleLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = mTabTitleLayout.getChildAt(i);
            if (v.getId() == checkId) {
                Fragment fragment = mFragments.get(index);
                if (fragment instanceof EmptyFragment) {
                    continue;
                }
                FragmentTransaction ft = obtainFragmentTransaction(index);
                // A fragment that is already added gets onResume instead of a second add.
                getCurrentFragment().onPause();
                if (fragment.isAdded()) {
                    fragment.onResume();
                } else {
                    ft.add(mFragmentContentId, fragment);
                }
                // The listener then receives the fragment index (0 or 2), not the child position.
                showTab(i);
                ft.commit();
                if (mOnRgsExtraCheckedChangedListener != null) {
                    mOnRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(index);
                }
            }
        }
    }

    /**
     * Commits one transaction per fragment. mCurrentTab is set only afterwards, because
     * obtainFragmentTransaction compares against the old value.
     */
    private void showTab(int idx) {
        for (int i = 0; i < mFragments.size(); i++) {
            Fragment fragment = mFragments.get(i);
            FragmentTransaction ft = obtainFragmentTransaction(idx);
            if (idx == i) {
                ft.show(fragment);
            } else {
                ft.hide(fragment);
            }
            ft.commit();
        }
        mCurrentTab = idx;
    }

    /**
     * A higher target index slides left and an equal or lower one slides right: going from 0 to 2
     * uses slide_left_in/out, and going back from 2 to 0 uses slide_right_in/out.
     */
    private FragmentTransaction obtainFragmentTransaction(int index) {
        FragmentTransaction ft = mFragmentActivity.getSupportFragmentManager().beginTransaction();
        if (index > mCurrentTab) {
            ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out);
        } else {
            ft.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out);
        }
        return ft;
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    public Fragment getCurrentFragment() {
        return mFragments.get(mCurrentTab);
    }

    public OnRgsExtraCheckedChangedListener getOnRgsExtraCheckedChangedListener() {
        return mOnRgsExtraCheckedChangedListener;
    }

    public void setOnRgsExtraCheckedChangedListener(OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener) {
        mOnRgsExtraCheckedChangedListener = onRgsExtraCheckedChangedListener;
    }

    @Override
    public void onClick(View v) {
        // The chosen tab's bottom line becomes INVISIBLE and the other one VISIBLE. The default
        // branch targets index 1 for any other view this listener is set on.
        int id = v.getId();
        switch (id) {
            case R.id.tab_spreak_listen_layout:
                onClickFragment(id, INDEX_LISTEN);
                switchTitleColor(INDEX_LISTEN);
                mListenBottomLine.setVisibility(View.INVISIBLE);
                mReadBottomLine.setVisibility(View.VISIBLE);
                break;
            case R.id.tab_spreak_read_layout:
                onClickFragment(id, INDEX_READ);
                switchTitleColor(INDEX_READ);
                mListenBottomLine.setVisibility(View.VISIBLE);
                mReadBottomLine.setVisibility(View.INVISIBLE);
                break;
            default:
                onClickFragment(id, INDEX_EMPTY);
                switchTitleColor(INDEX_EMPTY);
                break;
        }
    }

    /**
     * The chosen title takes the title bar background color and the other turns black; any other
     * index makes both black.
     */
    private void switchTitleColor(int index) {
        if (INDEX_LISTEN == index) {
            mListenTitle.setTextColor(mFragmentActivity.getResources().getColor(R.color.selvirel_title_bar_bg));
            mReadTitle.setTextColor(mFragmentActivity.getResources().getColor(R.color.black));
        } else if (INDEX_READ == index) {
            mListenTitle.setTextColor(mFragmentActivity.getResources().getColor(R.color.black));
            mReadTitle.setTextColor(mFragmentActivity.getResources().getColor(R.color.selvirel_title_bar_bg));
        } else {
            mListenTitle.setTextColor(mFragmentActivity.getResources().getColor(R.color.black));
            mReadTitle.setTextColor(mFragmentActivity.getResources().getColor(R.color.black));
        }
    }

    /**
     * A class rather than an interface, so callers subclass it and override only the callback,
     * whose default does nothing.
     */
    public static class OnRgsExtraCheckedChangedListener {
        public void OnRgsExtraCheckedChanged(int index) {

        }
    }
}
