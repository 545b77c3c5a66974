/*
 * Callbacks an activity can invoke on a fragment, going by their names: read-mode changes, a
 * headset check, playback by path or index, selection counts and score lookup.
 */
package com.selvirel.view;

public interface OnActivityToFragmentListener {
	public void resetReadMode();
	
	public void onItemModeClick(int mode);
	
	public void onCheckHeadSetDialog();

	public void onPlayContent(String path);

	public void centerWindowShow(boolean isEvaluatePlay);

	public void onSelectClick(int size);

	public String onGetScore(String name, int models);

	public void onPlayIndex(int index);
}
