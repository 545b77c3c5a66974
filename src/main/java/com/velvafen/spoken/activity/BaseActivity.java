/*
 * Common base for the app's screens. It creates a Navigator on creation and offers toast helpers,
 * status-bar tinting and two separate loading-dialog mechanisms. showLoadingDialog and
 * dismissLoadingDialog manage a UserLoadDialog. showInitDialog and dismissInitDialog manage a
 * LoadingDialog that is created once and reused. Subclasses must implement initData.
 */
package com.velvafen.spoken.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.velvafen.spoken.AppApplication;
import com.velvafen.spoken.navigation.Navigator;
import com.velvafen.spoken.utils.CustomToast;
import com.velvafen.spoken.view.ImageToast;
import com.velvafen.spoken.view.SystemBarTintManager;
import com.velvafen.spoken.view.UserLoadDialog;
import com.selvirel.view.dialog.LoadingDialog;

public abstract class  BaseActivity extends AppCompatActivity {
    private UserLoadDialog waitingDialog;
    /**
     * getClass runs on the concrete subclass, so each screen logs under its own simple name.
     */
    protected final String TAG=getClass().getSimpleName();
    /**
     * Request code that subclasses pass to permission checks.
     */
    public int Check_Permission=101;//检查权限

    Navigator navigator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navigator = new Navigator();
    }
    public void showLoadingDialog(String msg, Context context){
        // A new dialog is built on each call and replaces the stored reference;
        // dismissLoadingDialog only closes the most recent one.
        waitingDialog = new UserLoadDialog(context);
        waitingDialog.setMessage(msg);
        waitingDialog.show();
    }
    public void dismissLoadingDialog() {
        if (waitingDialog != null) {
            waitingDialog.dismiss();
        }
    }

    public void showToast(String msg) {
        CustomToast.showToast(this, msg, Toast.LENGTH_SHORT);
    }
    public void showToast(int resId) {
        CustomToast.showToast(this, resId, Toast.LENGTH_SHORT);
    }
    public void showImageToast(String msg, int drawable) {
        ImageToast.getToastInstance().ToastShow(msg, drawable);
    }

    public void showImageToast(int msg, int drawable) {
        ImageToast.getToastInstance().ToastShow(msg, drawable);
    }
    public void showImageToast(int msg) {
        ImageToast.getToastInstance().ToastShow(msg);
    }

    @TargetApi(19)
    protected void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // Sets or clears only the translucent-status bit and keeps every other window flag as it
        // is.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;

        }
        win.setAttributes(winParams);
    }

    protected abstract void initData();
    public boolean isUserLogin(){
        return AppApplication.getInstance().isUserLogin();
    }

    /**
     * color is a color resource id. Below API 19 the call does nothing, because translucent status
     * flags need KitKat.
     */
    protected  void setStatusBarBackGroundColor(int color){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(color);//通知栏所需颜色
        }

    }
    protected Dialog mInitDialog = null;
    protected void showInitDialog(String string) {
        // The dialog is created only once, so a later call does not replace the message of the
        // existing dialog.
        if (mInitDialog == null) {
            mInitDialog = LoadingDialog.show(this, string);
        }
        mInitDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning false leaves every key event, Back included, to the dialog's default
                // handling.
                return false;
            }
        });
    }


    protected void dismissInitDialog() {
        // Skipped while the activity is finishing, so dismiss is not called on a window that is
        // being torn down.
        if (mInitDialog != null && mInitDialog.isShowing() && !isFinishing()) {
            mInitDialog.dismiss();
        }
    }

}
