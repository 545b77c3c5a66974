/*
 * Shows an image for cropping and returns the cropped copy as a file. It reads a path from the
 * launching intent, decodes it with a limit of MAX_RESOLUTION, and shows it in a CropImageView
 * paired with a crop-rectangle view. Save crops the bitmap to the view's mapped rectangle, stores
 * the result to a file and returns that file's path under "data" with RESULT_OK. Cancel finishes
 * with no result.
 */
package com.selvirel.select.picture;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.selvirel.select.picture.view.CropImageView;
import com.selvirel.util.ImageUtil;

public class CropImageActivity extends Activity {
	
	/**
	 * Must equal the "image_path" literal the presenter puts into its intent.
	 */
	public static final String IMAGE_PATH = "image_path";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.velvafen.spoken.R.layout.activity_crop_image);
		
		mBitmap = null;

		String path = getIntent().getStringExtra(IMAGE_PATH);

		mBitmap = ImageUtil.decodeFile(path, MAX_RESOLUTION);

		initView();
	}
	
	private void initView() {
		mImageView = (CropImageView) findViewById(com.velvafen.spoken.R.id.crop_image);
		// The bitmap must already be decoded here, since the view is given it directly.
		mImageView.setImageBitmap(mBitmap);

		ImageView cropImage = (ImageView) findViewById(com.velvafen.spoken.R.id.crop_rect);
		mImageView.setCropView(cropImage);

		Button saveButton = (Button) findViewById(com.velvafen.spoken.R.id.save_button);
		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The rectangle goes straight to cropBitmap on mBitmap, so it must be in the
				// bitmap's pixel coordinates, not the view's.
				Rect rect =mImageView.getMapCropRect();
				mBitmap = ImageUtil.cropBitmap(mBitmap, rect);
				byte[] bytes = ImageUtil.bitmap2Bytes(mBitmap);
				String path = ImageUtil.storeImageToFile(bytes);
				Bundle bundle = new Bundle();
				// The presenter's RETURN_DATA branch reads this "data" key.
				bundle.putString("data", path);
				CropImageActivity.this
				.setResult(RESULT_OK, new Intent().putExtras(bundle));
				CropImageActivity.this.finish();
			}
		});
		
		Button cancelButton = (Button) findViewById(com.velvafen.spoken.R.id.cancel_button);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no setResult call the caller receives RESULT_CANCELED, which the presenter
				// ignores.
				CropImageActivity.this.finish();
			}
		});
	}
	
	private CropImageView mImageView;
	
    public Bitmap mBitmap;

	
	private static final int MAX_RESOLUTION = 512;

}
