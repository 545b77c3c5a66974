/*
 * A centered loading dialog that the user cannot cancel, with a message line that can be set.
 */
package com.velvafen.spoken.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velvafen.spoken.R;

public class UserLoadDialog extends Dialog {

    private UserLoadDialog instance = null;
    @Bind(R.id.tv_tip)
    TextView loadingMsg;
    @Bind(R.id.loading_view)
    LinearLayout loadingLayout;

    public UserLoadDialog(Context context) {
        super(context, R.style.UserLoadDialog);
        initDialog();
    }

    /**
     * This constructor skips initDialog, so no layout is set and loadingMsg stays null, which
     * setMessage tolerates.
     */
    public UserLoadDialog(Context context, int theme) {
        super(context, theme);
    }

    private void initDialog() {
        setContentView(R.layout.dialog_user_loading);
        // Binding must follow the first setContentView, because loadingLayout only exists in the
        // inflated layout, and the next line needs it.
        ButterKnife.bind(this);
        setContentView(loadingLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        setCancelable(false);
        getWindow().getAttributes().gravity = Gravity.CENTER;
    }


    /**
     * 设置提示文字
     *
     * @param strMessage
     * @return
     */
    public UserLoadDialog setMessage(String strMessage) {
        if (loadingMsg != null) loadingMsg.setText(strMessage);
        // Returns this so that calls can be chained.
        return this;
    }
}
