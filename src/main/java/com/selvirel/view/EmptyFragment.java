/*
 * Each overridden SpreakFragment method does nothing: both toggles are empty, the data is null and
 * the selected index is 0.
 */
package com.selvirel.view;

import com.selvirel.entity.Content;

import java.util.List;

public class EmptyFragment extends SpreakFragment{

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
