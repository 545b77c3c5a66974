package com.selvirel.view.readview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text block of an article. It holds the paragraph text as its data and reports MODEL_TEXT;
 * ReadViewManager shows the data as its text. Both read view packages use this one class.
 */
public class ReadTextView extends TextView implements ReadView,
        com.velvafen.spoken.view.previously.ReadView {

    private String mText;

    public ReadTextView(Context context) {
        super(context);
    }

    public ReadTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getType() {
        return ReadView.MODEL_TEXT;
    }

    @Override
    public String getData() {
        return mText;
    }

    @Override
    public void setData(String data) {
        mText = data;
    }
}
