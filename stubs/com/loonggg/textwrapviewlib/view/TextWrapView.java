/*
 * Stand-in for loonggg's com.loonggg.textwrapviewlib.view.TextWrapView (not served by a
 * registry): a TextView that shows the text wrapped in the given colour and size (px).
 */
package com.loonggg.textwrapviewlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class TextWrapView extends TextView {

    public TextWrapView(Context context) {
        super(context);
    }

    public TextWrapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(String text, int textColor, int textSize) {
        setTextColor(textColor);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        setText(text);
    }
}
