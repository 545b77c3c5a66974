/*
 * A placeholder fragment whose overrides do nothing: the two switch methods are empty,
 * getSpreakData returns null and getSelectIndex returns 0.
 */
package com.velvafen.spoken.fragment;

import com.velvafen.spoken.bean.entity.Content;

import java.util.List;

public class EmptyFragment extends SpreakFragment {
    @Override
    public void switchShowText() {

    }

    @Override
    public void switchReadMode() {

    }

    @Override
    public List<Content> getSpreakData() {
        return null;
    }

    @Override
    public int getSelectIndex() {
        return 0;
    }
}
