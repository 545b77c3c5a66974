/*
 * Runs the pick-a-picture flow for a host activity. startSelectPicture shows an option list: the
 * first option opens the camera with a new output file, and the second opens a gallery pick. The
 * host must forward onActivityResult here. Camera and gallery results are turned into a file path,
 * which is handed to CropImageActivity under RETURN_DATA. The crop's returned path goes to the
 * listener with null bytes. mUri and the value stored under KEY_CAMERA_PATH carry the camera file
 * path between the launch and its result.
 */
package com.selvirel.select.picture;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.selvirel.select.picture.listener.ISelectPictureListener;
import com.selvirel.util.AndroidUtil;
import com.selvirel.util.ImageUtil;
import com.selvirel.view.dialog.DialogBuilder;

public class SelectPicturePresenter {
	
	/**
	 * 拍照返回
	 */
	public static final int PICK_CAMERA = 100;
	/**
	 * 相册返回
	 */
	public static final int PICK_GALLERY = 101;
	/**
	 * 裁剪界面返回
	 */
	public static final int RETURN_DATA = 103;
	/**
	 * 拍照图片路径的保存键
	 */
	private static final String KEY_CAMERA_PATH = "select_picture_camera_path";

	private final Activity mActivity;
	private final ISelectPictureListener mListener;
	
	private Dialog mDialog;
	private TextView mTitleView;
	private Button mCancelBtn;
	private ListView mDialogListView;

	
	/**
	 * Inflates the dialog layout and keeps its title, cancel and list views for the setTitle
	 * methods.
	 */
	public SelectPicturePresenter(Activity ctx, ISelectPictureListener listener){
		this.mActivity = ctx;
		this.mListener = listener;
		
		mDialog = new Dialog(mActivity,
				com.velvafen.spoken.R.style.SelectDialogTheme);
		LayoutInflater inflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View copyView = inflater.inflate(com.velvafen.spoken.R.layout.select_picture_dialog_layout, null);
		mTitleView = (TextView)copyView.findViewById(com.velvafen.spoken.R.id.dialog_text_title);

		mCancelBtn = (Button)copyView.findViewById(com.velvafen.spoken.R.id.dialog_button_cancel);

		mDialogListView = (ListView) copyView.findViewById(com.velvafen.spoken.R.id.dialog_list_content);

		mDialog.setContentView(copyView);
		// The dialog cannot be dismissed by a touch outside it.
		mDialog.setCanceledOnTouchOutside(false);
	}
	
	
	
	/**
	 * 开始添加图片操作 之前需要调用
	 * @param activity
	 */
	public void startSelectPicture(Activity activity){
		// Skipped for a null or finishing activity, which cannot show a dialog.
		if (activity != null && !activity.isFinishing()) {
			DialogBuilder mDialogBuilder = new DialogBuilder();
			// 注意动态资源必须用getResources().getStringArray(int id)方式来取得
			String [] options = activity.getResources().getStringArray(com.velvafen.spoken.R.array.select_picture_options);
			mDialogBuilder.buildListDialog(activity, options);
			mDialogBuilder
					.setOnDialogCtrListener(new DialogBuilder.DialogCtrListener() {

						@Override
						public void onOkBtnClick() {
						}

						@Override
						public void onClickListPosition(int position) {

							// Positions follow the order of the select_picture_options array: 0 is
							// the camera, 1 is the gallery, and any other position does nothing.
							switch (position) {
							case 0:
								// Kept so the camera result can read the file the camera wrote.
								mUri = startCamera(PICK_CAMERA);
								break;
							case 1:
								startGallery(PICK_GALLERY);
								break;
							default:
								break;
							}

						}

						@Override
						public void onCancelBtnClick() {
						}

					});
		}
	}
	
	/**
	 * 使用Dialog里面的方式
	 * @param title
	 */
	public void setTitle(String title) {
		if (null != mDialog) {
			// A null or empty title falls back to the default dialog title.
			if (!TextUtils.isEmpty(title)) {
				mTitleView.setText(title);
			} else {
				mTitleView.setText(com.velvafen.spoken.R.string.dialog_title);
			}
		}
	}

	/**
	 * 使用Dialog里面的方式
	 * @param titleId
	 */
	public void setTitle(int titleId) {
		if (null != mDialog) {
			// Zero or negative ids are not resource ids, so the default title is used.
			if (titleId > 0) {
				mTitleView.setText(titleId);
			} else {
				mTitleView.setText(com.velvafen.spoken.R.string.dialog_title);
			}
		}
	}
	
	/**
	 * 启动系统相机拍照
	 * 
	 * @param requestCode
	 * @return 返回一个图片path的uri，需要自己保存，用于onActivityResult()中取照相后的图片
	 */
	private Uri startCamera(int requestCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		String path = getImagePath();
		// A file URI makes the camera write to exactly this path, for example THUMB_PATH + name +
		// ".jpeg".
		Uri imagePath = Uri.parse("file://" + path);
		// Kept outside the activity too, since the camera may outlive this activity or its process.
		AndroidUtil.saveData(mActivity, KEY_CAMERA_PATH, path);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imagePath);
		mActivity.startActivityForResult(intent, requestCode);
		return imagePath;
	}

	/**
	 * 从系统相册选择图片
	 * 
	 * @param requestCode
	 */
	private void startGallery(int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		try {
			mActivity.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			// no gallery app available, ignore
		}
	}

	/**
	 * Resolves a picked Uri to a file path. A content Uri is looked up through the DATA column;
	 * any other scheme uses the Uri's own path. Returns null for a null Uri or a failed lookup.
	 */
	private String getImagePath(Context mCtx, Uri selectedImage) {
		String imagePath = null;
		if (null == selectedImage) {
			return imagePath;
		}
		if (selectedImage.getScheme().equals("content")) {
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = mCtx.getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			try {
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				imagePath = cursor.getString(columnIndex);
			} catch (RuntimeException e) {
				// no row or no data column: the pick gives no path
			} finally {
				// Closed in finally so the cursor is released even when the lookup throws.
				cursor.close();
			}
		} else {
			imagePath = selectedImage.getPath();
		}
		return imagePath;
	}
	
	/**
	 * 创建缩略图目录并返回要操作的文件的路径
	 * @return
	 */
	private String getImagePath() {
		// The thumbnail directory must exist before the camera tries to write into it.
		ImageUtil.createThumbPath();
		return ImageUtil.THUMB_PATH + ImageUtil.createImageName() + ".jpeg";
	}
	
	private Uri mUri = null;
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancel at any step, camera, gallery or crop, ends the flow with no listener call.
		if (resultCode == Activity.RESULT_CANCELED)
			return;

		String imagePath = null;
		switch (requestCode) {
		case PICK_CAMERA:
			// mUri is null if this presenter was recreated after the camera started, so the
			// persisted path is used instead.
			imagePath = mUri != null ? mUri.getPath() : AndroidUtil.getData(mActivity, KEY_CAMERA_PATH);
			startCropActivity(imagePath);
			break;
		case PICK_GALLERY:
			Uri selectedImage = data.getData();
			imagePath = getImagePath(mActivity, selectedImage);
			// A pick that resolves to no path does not open the crop screen.
			if (imagePath != null) {
				startCropActivity(imagePath);
			}
			break;
		case RETURN_DATA:
			Bundle extras = data.getExtras();
			// CropImageActivity puts the saved file path under "data".
			String path = extras.getString("data");
			// The path is given and the bytes are left null.
			mListener.onSelectPictureZeroCallBack(null, path);
			break;

		}
	}
	
	private void startCropActivity(String path) {
		Intent intent = new Intent(mActivity, CropImageActivity.class);
		// This key matches CropImageActivity.IMAGE_PATH.
		intent.putExtra("image_path", path);
		mActivity.startActivityForResult(intent, RETURN_DATA);
	}

}
