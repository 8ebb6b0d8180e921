/*
 * TextView that sets the regular typeface from Statics in all three constructors. It keeps the
 * default font in layout editor previews.
 */
package com.ralvanex.kart27.utils.customwidgets.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralvanex.kart27.utils.Statics;

/**
 * Custom text view, typeface: Regular.
 */

public class EkentGeneralText extends TextView {

    public EkentGeneralText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public EkentGeneralText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EkentGeneralText(Context context) {
        super(context);
        init(context);
    }

    public void init(Context context) {
        // isInEditMode is true in the layout editor preview, where the typeface lookup is skipped
        // and the default font shows.
        if (!isInEditMode()) {
            setTypeface(Statics.typeRegular(context), Typeface.NORMAL);
        }
    }
}
