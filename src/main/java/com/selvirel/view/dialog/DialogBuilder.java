/*
 * Builds two styled dialogs, a list of choices and a title-and-message box with up to two buttons,
 * shows each at once and returns it. Every click is forwarded to the one DialogCtrListener held by
 * the builder and then dismisses the dialog. The listener is read when the click happens, so it
 * may be set before or after a dialog is built, and all dialogs from one builder share it.
 */
package com.selvirel.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.velvafen.spoken.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DialogBuilder {
	private static final String TAG = "DialogBuilder";
	/**
	 * May be null; clicks then only dismiss the dialog.
	 */
	protected DialogCtrListener mDialogListener;

	public void setOnDialogCtrListener(DialogCtrListener dialogListener) {
		mDialogListener = dialogListener;
	}

	/**
	 * 
	 * 构建选项列表dialog
	 * 
	 * @param activity
	 * @param items
	 * @return
	 */
	public Dialog buildListDialog(final Activity activity, String[] items) {
		// A tap reports the row's position to the listener, then dismisses; the dialog is already
		// showing when returned.
		final Dialog dialog = buildDialogBaseProperty(activity);
		ListView listview = (ListView) dialog.findViewById(R.id.list_content);
		listview.setVisibility(View.VISIBLE);

		// 遍历
		List<HashMap<String, Object>> lists = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map = null;
		// CustomListAdapter gets one map per row, with the item under key "text"; an empty array
		// gives an empty list.
		for (int i = 0; i < items.length; i++) {
			map = new HashMap<String, Object>();
			map.put("text", items[i]);
			lists.add(map);
		}
		CustomListAdapter cla = new CustomListAdapter(activity, lists);
		// The first row starts marked as selected, whatever the caller chose before.
		cla.setSelectedPosition(0);
		listview.setAdapter(cla);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mDialogListener != null) {
					mDialogListener.onClickListPosition(position);
				}
				dialog.dismiss();
			}
		});
		dialog.show();
		return dialog;
	}

	/**
	 * Returns the dialog unshown; touching outside cancels it without any listener call.
	 */
	private Dialog buildDialogBaseProperty(final Activity activity) {
		final Dialog dialog = new Dialog(activity, R.style.DialogTheme);
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_list_layout, null);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	/**
	 * 
	 * 系统退出的提示对话框
	 * 
	 * @param activity
	 * @return Dialog
	 */
	public Dialog buildExitDialog(final Activity activity) {
		// Only shows the confirm-exit box; what OK or cancel does is left to the listener.
		return buildBaseDialog(activity,
				activity.getString(R.string.title_exit),
				activity.getString(R.string.sure_exit),
				activity.getString(R.string.ok),
				activity.getString(R.string.cancel));
	}

	/**
	 * 
	 * 创建统一风格的对话框
	 * 
	 * @param activity
	 *            当前activity
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 * @param ok
	 *            确定
	 * @param cancel
	 *            取消
	 * @return dialog
	 */
	public Dialog buildBaseDialog(final Activity activity, String title,
			String content, String ok, String cancel) {
		final Dialog dialog = new Dialog(activity, R.style.DialogTheme);
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_layout, null);
		dialog.setContentView(view);
		TextView titleView = (TextView) view
				.findViewById(R.id.txt_confirmdialog_title);
		TextView contentView = (TextView) view.findViewById(R.id.text_content);
		Button leftBtn = (Button) view.findViewById(R.id.dialog_button_cancel);
		// Looked up through the dialog rather than the view, which works only because
		// setContentView has already run.
		Button rightBtn = (Button) dialog.findViewById(R.id.dialog_button_ok);
		// An empty title or content keeps whatever text the layout defines.
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		}
		if (!TextUtils.isEmpty(content)) {
			contentView.setText(content);
		}
		// An empty label hides its button, so null for cancel gives a one-button box; the right
		// button reports OK and the left reports cancel.
		if (TextUtils.isEmpty(ok)) {
			rightBtn.setVisibility(View.GONE);
		} else {
			rightBtn.setVisibility(View.VISIBLE);
			rightBtn.setText(ok);
			rightBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mDialogListener != null) {
						mDialogListener.onOkBtnClick();
					}
					dialog.dismiss();
				}
			});
		}

		if (TextUtils.isEmpty(cancel)) {
			leftBtn.setVisibility(View.GONE);
		} else {
			leftBtn.setText(cancel);
			leftBtn.setVisibility(View.VISIBLE);
			leftBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mDialogListener != null) {
						mDialogListener.onCancelBtnClick();
					}
					dialog.dismiss();
				}
			});
		}
		dialog.show();
		return dialog;
	}

	public interface DialogCtrListener {
		void onCancelBtnClick();

		void onOkBtnClick();

		void onClickListPosition(int position);
	}
}
