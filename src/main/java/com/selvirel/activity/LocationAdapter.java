package com.selvirel.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvafen.spoken.R;

/**
 * The rows of SelectLocationActivity: one name each, the provinces first, then a province's cities.
 */
public class LocationAdapter extends BaseAdapter {

	private final Context mContext;
	private String[] mData = new String[0];

	public LocationAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Shows the given names in place of the previous ones.
	 */
	public void setData(String[] data) {
		mData = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.length;
	}

	@Override
	public Object getItem(int position) {
		return mData[position];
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
		itemText.setText(mData[position]);
		return convertView;
	}
}
