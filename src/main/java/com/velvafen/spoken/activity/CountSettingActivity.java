/*
 * Account settings screen. It shows the saved user's account, name and avatar, and it drives
 * avatar replacement and logout. Changing the avatar runs in steps: a permission check,
 * PhotoPicker with request code 233, CropImage, then onActivityResult passes the cropped file path
 * to CountSetPresenter.upLoadUserHeadIcon. The presenter answers through updateHeadSuccess or
 * logOutSuccess. Both callbacks read from or clear SharePreferenceManager rather than using values
 * passed in.
 */
package com.velvafen.spoken.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velvafen.spoken.AppApplication;
import com.velvafen.spoken.R;
import com.velvafen.spoken.bean.DaDaUser;
import com.velvafen.spoken.presenter.CountSetPresenter;
import com.velvafen.spoken.presenter.viewInterface.CountSetView;
import com.velvafen.spoken.utils.FileUtil;
import com.velvafen.spoken.utils.PermissionManager;
import com.velvafen.spoken.utils.SharePreferenceManager;
import com.velvafen.spoken.view.cropper.CropImage;
import com.velvafen.spoken.view.cropper.CropImageView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;

import me.iwf.photopicker.PhotoPicker;

public class CountSettingActivity extends BaseActivity implements CountSetView {

    CountSetPresenter mPresenter;

    private static final String SAMPLE_CROPPED_IMAGE_NAME = "PDHeadImage";
    public static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Request code handled in onActivityResult; the result's "data" extra is expected to hold a
     * Bitmap.
     */
    private static final int REQUEST_IMG_CROP = 4;// 相册图片剪裁

    @Bind(R.id.tv_title)
    TextView tv_title;
    @Bind(R.id.tv_count)
    TextView tv_count;

    @Bind(R.id.tv_name)
    TextView tv_name;
    @Bind(R.id.iv_user_head)
    SimpleDraweeView iv_user_head;
    private static final int REQUEST_IMG_CHOOSE = 5;//选择图片


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.count_setting_activity);
        ButterKnife.bind(this);
        setStatusBarBackGroundColor(R.color.common_green);
        // The presenter is created before initView, so that a click handled later always finds it.
        mPresenter = new CountSetPresenter(this);
        initView();
    }

    private void initView() {
        // The title, account and name are set only when a saved user exists. The avatar is also
        // shown only from a non-empty headIcon.
        DaDaUser user = SharePreferenceManager.getUserInfo(AppApplication.getInstance());
        if (user != null){
            tv_title.setText("帐户设置");
            if (!TextUtils.isEmpty(user.headIcon)){
                iv_user_head.setImageURI(Uri.parse(user.headIcon));
            }
            tv_count.setText(user.userName);
            tv_name.setText(user.name);
        }

        // Runs even when there is no user. A separately stored non-empty head icon overrides the
        // one from the user record.
        String headIcon = SharePreferenceManager.getUserHeadIcon(AppApplication.getInstance());
        if (!TextUtils.isEmpty(headIcon)){
            iv_user_head.setImageURI(Uri.parse(headIcon));
        }
    }


    @OnClick({R.id.rl_alter_head, R.id.rl_exit, R.id.rl_alter_psw,R.id.rl_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_alter_head:
                String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                // The picker opens only when activityPermission returns true for all three
                // permissions; otherwise nothing more happens in this handler.
                if (PermissionManager.activityPermission(CountSettingActivity.this, permissions, Check_Permission)){
                    showImgSelect();
                }
                break;
            case R.id.rl_alter_psw:
                Intent intent = new Intent(this, AlterPswActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_exit:
                mPresenter.userLogOut();
                break;
        }
    }

    private void showImgSelect() {
        // Exactly one photo, with a camera entry and GIFs allowed and preview off. The result
        // comes back with request code 233.
        PhotoPicker.builder()
                .setPhotoCount(1)
                .setShowCamera(true)
                .setShowGif(true)
                .setPreviewEnabled(false)
                .start(CountSettingActivity.this, 233);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 233: // 图片选择返回
                    ArrayList<String> photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                    // The picker is limited to one photo, so the first element is the chosen
                    // image. Its file path becomes a file Uri for the cropper.
                    String imgPath = photos.get(0);
                    Uri uri = Uri.fromFile(new File(imgPath));
                    goToCropImageView(uri);
                    break;
                case REQUEST_IMG_CROP: //裁剪返回
                    Bundle extras = data.getExtras();
                    if (null != extras) {
                        Bitmap bt = extras.getParcelable("data");
                        String fileName = "headIcon.png";
                        // The bitmap is written as headIcon.png under the cache temp folder, and
                        // that path is uploaded. The bitmap is recycled afterwards because only
                        // the file is used from then on.
                        String path = FileUtil.saveHeadFile(bt, fileName, getHeadTempPath());
                        mPresenter.upLoadUserHeadIcon(path);
                        if (null != bt && !bt.isRecycled()) {
                            bt.recycle();
                        }
                    }
                    break;

            }
        }
        // 裁剪页面返回
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                // Uploads the file path of the cropped image, not its Uri.
                mPresenter.upLoadUserHeadIcon(resultUri.getPath());
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                error.printStackTrace();
            }
        }
    }

    @Override
    protected void initData() {

    }


    private void goToCropImageView(Uri uri) {
        // Crop screen with guidelines on, multi-touch enabled, and one opaque ARGB value used for
        // both border lines and corners. start(this) delivers the result to onActivityResult with
        // CropImage's request code.
        CropImage.activity(uri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setBorderLineColor(0xff7bba40)
                .setBorderCornerColor(0xff7bba40)
                .setMultiTouchEnabled(true)
                .start(this);
    }

    private String getHeadTempPath() {
        // Concatenates the cache directory with "/temp/img/", so the result always ends with a
        // slash.
        return this.getCacheDir() + "/temp/img/";
    }

    @Override
    public void updateHeadSuccess() {
        // Reads the icon back from preferences instead of taking it from the callback, so it shows
        // whatever value was saved last.
        String headIcon = SharePreferenceManager.getUserHeadIcon(AppApplication.getInstance());
        if (!TextUtils.isEmpty(headIcon)){
            iv_user_head.setImageURI(Uri.parse(headIcon));
        }
    }

    @Override
    public void logOutSuccess() {
        SharePreferenceManager.clearUserCookie(AppApplication.getInstance());
        SharePreferenceManager.clearUserInfos(AppApplication.getInstance());
        SharePreferenceManager.clearUserHeadIcon(AppApplication.getInstance());
        Intent intent = new Intent(CountSettingActivity.this, LoginActivity.class);
        // Clearing the task after wiping the stored session means Back from login cannot reopen
        // this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
