/*
 * Offers a two-level location picker. It first lists provinces; tapping one replaces the list with
 * that province's cities, and tapping a city returns both names as RESULT_OK extras.
 * mCurrentSelect records which level is showing. onKeyDown makes the back key at city level return
 * to the province list instead of closing. Position 0 at either level returns at once.
 */
package com.selvirel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvafen.spoken.R;

import java.util.HashMap;
import java.util.Map;

public class SelectLocationActivity extends BaseActivity {
	/**
	 * Optional title from the caller. When it is empty, a "please select" plus "province" title is
	 * built instead.
	 */
	public final static String KEY_DATA = "key_data";
	public final static String RESULT_KEY_PROVINCE = "result_key_province";
	public final static String RESULT_KEY_CITY = "result_key_city";
	
	private final static int SELECT_PROVINCE = 1;
	private final static int SELECT_CITY = 2;
	
	private static Map<String,Integer> mPinyinMap = new HashMap<String, Integer>();

	
	private LocationAdapter mAdapter;
	private TextView mCenterView;
	/**
	 * Starts at province level; only onItemClick and onKeyDown change it.
	 */
	private int mCurrentSelect = SELECT_PROVINCE;
	
	/**
	 * Indexed by position in the province list, so its order must match
	 * R.array.province_name_array.
	 */
	private int[] CITY_IDS = null;
	
	private String mProvince = null;
	private String mCity = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_location);

		mCenterView = (TextView) findViewById(R.id.top_center);

		String keyData = getIntent().getStringExtra(KEY_DATA);
		if (TextUtils.isEmpty(keyData)) {
			keyData = getString(R.string.please_select_item)
					+ getString(R.string.province);
		}
		mCenterView.setText(keyData);

		// Must run before any click, since onItemClick reads CITY_IDS.
		initCityArrayIds();
		ListView seleListView = (ListView) findViewById(R.id.select_location_lv);
		mAdapter = new LocationAdapter(this);
		mAdapter.setData(getProvinceData());

		seleListView.setAdapter(mAdapter);
		seleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String itemData = (String) mAdapter.getItem(position);
				Intent intent = new Intent();
				
				//跳过选择所有项目
				if (position == 0) {
					// At province level only the province key is set. At city level the province
					// picked earlier goes with item 0 as the city.
					if (mCurrentSelect == SELECT_PROVINCE) {
						intent.putExtra(RESULT_KEY_PROVINCE, itemData);
					} else {
						intent.putExtra(RESULT_KEY_PROVINCE, mProvince);
						intent.putExtra(RESULT_KEY_CITY, itemData);
					}					
					setResult(RESULT_OK, intent);
					finish();
					return;
				}
				
				if (mCurrentSelect == SELECT_PROVINCE) {
					mProvince = itemData;
					
					mCenterView.setText(mProvince);
					// The tapped position selects the city array. For example, position 1 gives
					// R.array.bj_city_name_array. Valid positions are 1 to 34.
					String[] cityData = getResources().getStringArray(
							CITY_IDS[position]);
					
					mAdapter.setData(cityData);
					mCurrentSelect = SELECT_CITY;
				} else {
					// Picking a city finishes with both names. mProvince was set when the province
					// was tapped.
					mCity = itemData;
					intent.putExtra(RESULT_KEY_PROVINCE, mProvince);
					intent.putExtra(RESULT_KEY_CITY, mCity);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});

		findViewById(R.id.top_left_layout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	private void initCityArrayIds() {
		// Slot 0 holds 0 because position 0 returns before this array is read.
		final int[] cityIds = new int[] { 0, R.array.bj_city_name_array,
				R.array.sh_city_name_array, R.array.tj_city_name_array,
				R.array.cq_city_name_array, R.array.ah_city_name_array,
				R.array.fj_city_name_array, R.array.gd_city_name_array,
				R.array.gs_city_name_array, R.array.gx_city_name_array,
				R.array.gz_city_name_array, R.array.he_city_name_array,
				R.array.hb_city_name_array, R.array.hl_city_name_array,
				R.array.hi_city_name_array, R.array.ha_city_name_array,
				R.array.hn_city_name_array, R.array.jl_city_name_array,
				R.array.js_city_name_array, R.array.jx_city_name_array,
				R.array.ln_city_name_array, R.array.nm_city_name_array,
				R.array.nx_city_name_array, R.array.qh_city_name_array,
				R.array.sc_city_name_array, R.array.sd_city_name_array,
				R.array.sx_city_name_array, R.array.sn_city_name_array,
				R.array.xj_city_name_array, R.array.xz_city_name_array,
				R.array.yn_city_name_array, R.array.zj_city_name_array,
				R.array.tw_city_name_array, R.array.xg_city_name_array,
				R.array.am_city_name_array };
		CITY_IDS = cityIds;
	}

	private String[] getProvinceData() {
		return getResources().getStringArray(
				R.array.province_name_array);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// At city level, back restores the province list and title. Returning true consumes the
		// key, so the activity stays open. Any other key, or back at province level, falls through
		// to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && mCurrentSelect == SELECT_CITY) {
			mCenterView.setText(getString(R.string.please_select_item)
					+ getString(R.string.province));
			mAdapter.setData(getProvinceData());
			mCurrentSelect = SELECT_PROVINCE;
		} else {
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}

}
