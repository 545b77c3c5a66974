/*
 * Shows a lesson's reading text as a list in which consecutive source lines are merged into
 * paragraphs, and highlights the passage currently being played. initData takes the data file from
 * a local copy when it passes the MD5 check and otherwise downloads it. Either way the parsed
 * lines reach setXatData, which keeps the raw list for getSpreakData and gives the merged list to
 * the adapter. Playback callbacks then scroll the list (onPlayIndex) and set the highlighted text
 * (onPlayContent), while getSelectIndex walks the merged rows and reports source indexes one row
 * at a time.
 */
package com.selvirel.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velvafen.spoken.R;
import com.selvirel.adapter.SelviRelBaseAdapter;
import com.selvirel.entity.Content;
import com.selvirel.logic.BackstageLogic;
import com.selvirel.services.SelviRelRequestHelper;
import com.selvirel.util.FileDataUtil;
import com.selvirel.util.FileOperator;
import com.selvirel.util.Flog;
import com.selvirel.util.WeakRefResultReceiver;

import java.util.ArrayList;
import java.util.List;

public class SpreakListenFragment extends SpreakFragment implements OnActivityToFragmentListener{
	private static final String TAG = "SpreakListenFragment";
	private ListView mListenListView;
	
	private ListenAdapter mContentAdapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The layout is inflated without a parent, so container's layout parameters are not
		// applied to its root.
		mContentView = inflater.inflate(R.layout.spreak_listen_fragment, null);
		mListenListView = (ListView) mContentView.findViewById(R.id.spreak_listen_lv);
		
		// The adapter must exist before initData runs, because setXatData does nothing while
		// mContentAdapter is null.
		mContentAdapter = new ListenAdapter(getActivity(), mListenListView);
		mListenListView.setAdapter(mContentAdapter);
		
		initData();
		return mContentView;
	}

	@Override
	public void switchShowText() {
	}
	
	@Override
	public void switchReadMode() {
	}

	@Override
	public void resetReadMode() {
		
	}

	/**
	 * Keeps the unmerged list as the adapter's source and shows the merged paragraphs; a null or
	 * empty list leaves an empty view with that null or empty list as source.
	 */
	public void setXatData(List<Content> list){
		if(mContentAdapter != null){
			mContentAdapter.setSourceData(list);
			List<Content> newList = reArrayData(list);
			mContentAdapter.setData(newList);
			mContentAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * A line whose English text starts with "[" opens a new paragraph, and each following line is
	 * appended to it, English and Chinese separately, with no separator. The first item always
	 * opens a paragraph, even without "[". Example: "[&]A", "B", "[&]C" gives "[&]AB" and "[&]C".
	 */
	private List<Content> reArrayData(List<Content> list){
		List<Content> newData = new ArrayList<Content>();
		if(list == null || list.size() == 0){
			return newData;
		}
		Content newItem = null;
		for(int i=0; i<list.size(); i++){
			Content item = list.get(i);
			if(newItem == null){
				newItem = Content.copy(item);
			}else{
				//重新对读文重组，基于[&]开始风格即为一段，即：[&]XX XXX XXXX ...
				if(item.getEn().startsWith("[")){
					newData.add(newItem);
					newItem = Content.copy(item);
				}else{
					newItem.setEn(newItem.getEn()+item.getEn());
					newItem.setCn(newItem.getCn()+item.getCn());
				}
			}
			// The last paragraph is added only here, since a paragraph is otherwise added only
			// when the next "[" line arrives.
			if(i == list.size() -1){
				newData.add(newItem);
			}
		}
		return newData;
	}
	
	@Override
	public List<Content> getSpreakData() {
		// Returns the raw, unmerged lines, not the paragraphs shown in the list.
		return mContentAdapter.getData();
	}

	private void initData(){
		Intent dataIntent  = getActivity().getIntent();
		if(dataIntent != null){
			String lesUrl   = dataIntent.getStringExtra("spreak_les_url");
			String isbUrl   = dataIntent.getStringExtra("spreak_isb_url");
			String xatUrl   = dataIntent.getStringExtra("spreak_xat_url");
			String xatMd5   = dataIntent.getStringExtra("spreak_xat_url_md5");
			Flog.d(TAG, "lesUrl:"+lesUrl +" ,isbUrl:"+isbUrl+" ,xatUrl:"+xatUrl);
			
			// The local file is used only when FileOperator.adjustFileExists accepts it for the
			// MD5 from the intent; otherwise the file is fetched and parsed when the response
			// arrives.
			String xatPath = getFilePath(xatUrl);
			if(FileOperator.adjustFileExists(xatPath, xatMd5)){
				List<Content> contentList = FileDataUtil.getLessonContentData(getActivity(), xatPath);
                setXatData(contentList);
			}else{
				requestXat(xatUrl);
			}
		}
	}
	
	private void requestXat(String xatUrl){
		String url = "http://homework.example/" + xatUrl;
		// The list stays empty until the receiver's onResult gets an OK code.
		SelviRelRequestHelper.requestSpreakPageData(getActivity(), url, new SpreakPageDataReceiver(this, new Handler()));
	}
	
	/**
	 * 获取当前播放到的view的index<br>
	 * 说明：因为读文获取到的数据进过重组合并操作了，导致view的index与content的index不相等，<br>
	 * 所以在这里需要额外处理
	 */
	@Override
	public int getSelectIndex() {
		// getCurrentPosition advances the adapter's cursor, so each call returns the next row's
		// source index instead of repeating the last one.
		return mContentAdapter == null ? 0 : mContentAdapter.getCurrentPosition();
	}
	
	@Override
	public void onItemModeClick(int value) {
		
	}

	@Override
	public void onSelectClick(int value) {
		
	}

	@Override
	public String onGetScore(String score, int consumingTime) {
		return null;
	}

	@Override
	public void centerWindowShow(boolean show) {
		
	}
	
	@Override
	public void onPlayIndex(int position) {
		// Only scrolls, treating position as a list row; the highlight is set separately by
		// onPlayContent.
		mListenListView.smoothScrollToPosition(position);
	}

	@Override
	public void onPlayContent(String content) {
		if(mContentAdapter != null){
			if(!TextUtils.isEmpty(content)){
				// Text before the first "]:" is dropped and the colon is kept, so "[1]:Hi" gives
				// ":Hi". A "]:" at index 0 leaves the string whole, and empty or null content
				// keeps the previous highlight.
				int startIndex = content.indexOf("]:");
				String s = content;
				if(startIndex>0){
					s = content.substring(startIndex+1,content.length());
				}
				mContentAdapter.setCurrentPlayContent(s);
			}
		}
	}

	@Override
	public void onCheckHeadSetDialog() {
		
	}
	
	/**
	 * Being a static nested class, it holds no implicit fragment reference; the fragment arrives
	 * as onResult's reference argument.
	 */
	private static class SpreakPageDataReceiver extends WeakRefResultReceiver<SpreakListenFragment>{

		public SpreakPageDataReceiver(SpreakListenFragment mReference,Handler handler) {
			super(mReference, handler);
		}

		@Override
		protected void onResult(SpreakListenFragment reference, int resultCode,Bundle resultData) {
			switch (resultCode) {
			case BackstageLogic.RESPONSE_RESULT_CODE_OK:
				// The result string is passed to getLessonContentData where a file path goes, as
				// the local path is in initData; codes other than OK are ignored.
				String result = resultData.getString("com.selvirel.activity.RESPONSE_RESULT");
				Flog.d(TAG, "requst xat onReceiveResult result:"+result);
				List<Content> contentList = FileDataUtil.getLessonContentData(reference.getActivity(), result);
                reference.setXatData(contentList);
				break;
				
			default:
				break;
			}
		}
		
	}
	
	class ListenAdapter extends SelviRelBaseAdapter{
		/**
		 * Cursor over merged rows; getCurrentPosition advances it and setOnPlayIndex sets it.
		 */
		private int mCurrentPosition = 0;
		private int mPlayIndex = 0;
		private String mCurrentPlayContent;
		
		/**
		 * Merged paragraphs, one per row; getView reads rows from it and the cursor indexes into
		 * it.
		 */
		public List<Content> mList = new ArrayList<Content>();
		/**
		 * Unmerged lines, returned by getData and matched against rows by text containment.
		 */
		private List<Content> mSourceData;
		
		public ListenAdapter(Context context, ListView listView) {
			super(context);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			super.getView(position, convertView, parent);
			if(convertView == null){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.spreak_listen_fragment_item, null);
			}
			TextView contentTv = (TextView)convertView.findViewById(R.id.spreak_listen_content);
			Content item = mList.get(position);
			contentTv.setText(item.getEn());
			// Must follow setText, because updateTextColor reads the text back from the view.
			updateTextColor(contentTv);
			return convertView;
		}
		
		/**
		 * Colours green the first occurrence of the playing text in this row, found by substring
		 * search. A row with no match is set again as a plain span, and nothing changes while no
		 * content is playing.
		 */
		private void updateTextColor(TextView contentTv){
			String curtotalContent = contentTv.getText().toString();
			if(!TextUtils.isEmpty(curtotalContent) && !TextUtils.isEmpty(mCurrentPlayContent)){
				SpannableString span = new SpannableString(curtotalContent);
				if(curtotalContent.contains(mCurrentPlayContent)){
					int start = curtotalContent.indexOf(mCurrentPlayContent);
					int end = start+mCurrentPlayContent.length();
					span.setSpan(new ForegroundColorSpan(SpreakListenFragment.this.getResources().getColor(R.color.green)), start, end	, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					
				}
				contentTv.setText(span);
			}
		}
		
		public void setSourceData(List<Content> sourceData){
			mSourceData = sourceData;
		}
		
		@Override
		public List<Content> getData() {
			return mSourceData;
		}
		
		/**
		 * notifyDataSetChanged rebinds the visible rows so that the green highlight moves to the
		 * new text.
		 */
		public void setCurrentPlayContent(String playContent){
			mCurrentPlayContent = playContent;
			notifyDataSetChanged();
		}
		
		/**
		 * Maps a source index to the last merged row whose English text contains that line's text,
		 * and stores it as the cursor.
		 */
		public void setOnPlayIndex(int onPlayIndex){
			mPlayIndex = onPlayIndex;
			String sourceText = mSourceData.get(mPlayIndex).getEn();
			for(int i=0; i<mList.size(); i++){
				if(mList.get(i).getEn().contains(sourceText)){
					mCurrentPosition = i;
				}
			}
		}
		
		/**
		 * Returns a source index and advances the cursor one row per call. The first call (cursor
		 * 0) returns 0; later calls return the first source line contained in the cursor's row;
		 * past the end, or with no match, the cursor resets to 0. With rows "[&]AB", "[&]C" built
		 * from "[&]A", "B", "[&]C", successive calls return 0, 2, then 0.
		 */
		public int getCurrentPosition(){
			if(mCurrentPosition <= 0){
				mCurrentPosition += 1;
				return 0;
			}
			if(mCurrentPosition < mList.size()){
				String viewContent = mList.get(mCurrentPosition).getEn();
				for(int i=0; i<mSourceData.size(); i++){
					String sourceContent = mSourceData.get(i).getEn();
					if(viewContent.contains(sourceContent)){
						mCurrentPosition+=1;
						return i;
					}
				}
			}else{
				mCurrentPosition = 0;
				return 0;
			}
			mCurrentPosition = 0;
			return 0;
		}
	}
	
}
