/*
 * TextView that adds no behaviour and offers only the two-argument constructor used when inflating
 * from XML.
 */
package com.pribetec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class HandyTextView extends TextView {

	public HandyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
