/*
 * Shows short, centered toasts built from the inf_toast layout (a text line plus an image) through
 * one shared, lazily created instance. Each ToastShow overload first cancels the toast it showed
 * last, then inflates a fresh view from the application context and fills in the text and image.
 * It keeps the new toast in the toast field, so the next call or ToastCancel can reach it.
 */
package com.velvafen.spoken.view;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvafen.spoken.AppApplication;
import com.velvafen.spoken.R;

public class ImageToast {
    /**
     * Created on the first getToastInstance call and returned to every later caller.
     */
    public static ImageToast mInstance = null;
    private TextView tvToastText;
    private ImageView ivToastImage;
    /**
     * The toast most recently shown by any overload; it stays null until the first show, so
     * ToastCancel does nothing before then.
     */
    private Toast toast;

    public static ImageToast getToastInstance() {
        if (mInstance == null) {
            mInstance = new ImageToast();
        }
        return mInstance;
    }

    /**
     * 消息提示(2000ms)  固定图标（toast_msg_error）
     *
     * @param msg
     */
    public void ToastShow(String msg) {
        // Cancelling first keeps a new message from waiting behind the previous one.
        ToastCancel();
        View view = LayoutInflater.from(AppApplication.getInstance()).inflate(R.layout.inf_toast, null);
        TextView tvToastText = (TextView) view.findViewById(R.id.tvToastText);
        ImageView ivToastImage = (ImageView) view.findViewById(R.id.ivToastImage);
        // This overload always uses the toast_msg_error drawable, set as the image's background
        // rather than its source.
        ivToastImage.setBackgroundResource(R.drawable.toast_msg_error);
        tvToastText.setText(msg);
        toast = new Toast(AppApplication.getInstance());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

    /**
     * 消息提示 (2000ms)
     *
     * @param msg
     */
    public void ToastShow(int msg) {
        // Here msg is a string resource id, resolved by setText(int), and the icon is fixed to
        // pwdhint.
        ToastCancel();
        View view = LayoutInflater.from(AppApplication.getInstance()).inflate(R.layout.inf_toast, null);
        TextView tvToastText = (TextView) view.findViewById(R.id.tvToastText);
        ImageView ivToastImage = (ImageView) view.findViewById(R.id.ivToastImage);
        tvToastText.setText(msg);
        ivToastImage.setBackgroundResource(R.drawable.pwdhint);
        toast = new Toast(AppApplication.getInstance());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

    /**
     * 消息提示(2000ms)
     *
     * @param msg
     * @param icon
     */
    public void ToastShow(String msg, int icon) {
        ToastCancel();
        View view = LayoutInflater.from(AppApplication.getInstance()).inflate(R.layout.inf_toast, null);
        // Unlike the other overloads, this one stores the looked-up views in the fields rather
        // than in locals.
        tvToastText = (TextView) view.findViewById(R.id.tvToastText);
        ivToastImage = (ImageView) view.findViewById(R.id.ivToastImage);
        tvToastText.setText(msg);
        ivToastImage.setBackgroundResource(icon);
        toast = new Toast(AppApplication.getInstance());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

    /**
     * 消息提示(2000ms)
     *
     * @param msg
     * @param icon
     */
    public void ToastShow(int msg, int icon) {
        ToastCancel();
        View view = LayoutInflater.from(AppApplication.getInstance()).inflate(R.layout.inf_toast, null);
        TextView tvToastText = (TextView) view.findViewById(R.id.tvToastText);
        ImageView ivToastImage = (ImageView) view.findViewById(R.id.ivToastImage);
        tvToastText.setText(msg);
        ivToastImage.setBackgroundResource(icon);
        toast = new Toast(AppApplication.getInstance());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

    /**
     * 提示消息
     *
     * @param msg
     * @param bitmap
     */
    public void ToastShow(String msg, Bitmap bitmap) {
        ToastCancel();
        View view = LayoutInflater.from(AppApplication.getInstance()).inflate(R.layout.inf_toast, null);
        TextView tvToastText = (TextView) view.findViewById(R.id.tvToastText);
        ImageView ivToastImage = (ImageView) view.findViewById(R.id.ivToastImage);
        tvToastText.setText(msg);
        // The bitmap becomes the image source, not a background as in the icon overloads, and this
        // toast uses LENGTH_LONG.
        ivToastImage.setImageBitmap(bitmap);
        toast = new Toast(AppApplication.getInstance());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);
        toast.show();
    }

    /**
     * toast  取消
     */
    public void ToastCancel() {
        // Only the last toast can be cancelled, since each show replaces this reference.
        if (toast != null) {
            toast.cancel();
        }
    }
}
