/*
 * Inflates or reuses a row layout per map and paints its text green when the row is the selected
 * one; setSelectedPosition redraws the list through notifyDataSetChanged.
 */
package com.selvirel.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvafen.spoken.R;

import java.util.HashMap;
import java.util.List;

/**
 * The rows of DialogBuilder's list dialog: the "text" of each map, the selected row in green.
 */
public class CustomListAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<HashMap<String, Object>> mList;
	/**
	 * -1 matches no row, so nothing is green until a position is set.
	 */
	private int mSelectedPosition = -1;

	public CustomListAdapter(Context context, List<HashMap<String, Object>> list) {
		mContext = context;
		mList = list;
	}

	public void setSelectedPosition(int position) {
		mSelectedPosition = position;
		notifyDataSetChanged();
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
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.dialog_list_item, parent, false);
		}
		TextView itemText = (TextView) convertView.findViewById(R.id.list_item_text);
		// A map without "text" shows the word null, since String.valueOf turns a null into that.
		itemText.setText(String.valueOf(mList.get(position).get("text")));
		// The colour is set in both cases because a reused row may still carry green from another
		// position.
		itemText.setTextColor(mContext.getResources().getColor(
				position == mSelectedPosition ? R.color.common_green : R.color.black));
		return convertView;
	}
}
