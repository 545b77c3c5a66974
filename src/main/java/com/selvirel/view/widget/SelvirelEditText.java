/*
 * An EditText subclass. Each of its three constructors forwards to the matching EditText
 * constructor and keeps the given Context in mContext, and finalize only calls the superclass
 * version.
 */
package com.selvirel.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class SelvirelEditText extends EditText {

    private static final String TAG = "SelvirelEditText";
    private Context mContext;

    public SelvirelEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public SelvirelEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public SelvirelEditText(Context context) {
        super(context);
        mContext = context;
    }
    
    @Override  
    protected void finalize() throws Throwable {  
        super.finalize();
    }

}
