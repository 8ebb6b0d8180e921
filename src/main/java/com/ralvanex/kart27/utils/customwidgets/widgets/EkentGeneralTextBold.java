/*
 * TextView that sets the bold typeface from Statics in every constructor, except in layout editor
 * previews.
 */
package com.ralvanex.kart27.utils.customwidgets.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralvanex.kart27.utils.Statics;

/**
 * Custom text view, typeface: Bold.
 */

public class EkentGeneralTextBold extends TextView {

    public EkentGeneralTextBold(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public EkentGeneralTextBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EkentGeneralTextBold(Context context) {
        super(context);
        init(context);
    }

    public void init(Context context) {
        // With Typeface.BOLD, TextView fakes bold when the given typeface is not itself bold.
        if (!isInEditMode())
            setTypeface(Statics.typeBold(context), Typeface.BOLD);
    }
}
