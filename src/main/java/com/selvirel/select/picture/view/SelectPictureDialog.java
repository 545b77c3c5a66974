/*
 * A Dialog subclass whose protected constructor only calls the superclass constructor.
 */
package com.selvirel.select.picture.view;

import android.app.Dialog;
import android.content.Context;

public class SelectPictureDialog extends Dialog {

	protected SelectPictureDialog(Context context) {
		super(context);
	}

}
