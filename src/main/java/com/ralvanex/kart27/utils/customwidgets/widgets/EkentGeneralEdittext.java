/*
 * EditText that applies the regular typeface from Statics in every constructor. It therefore gets
 * that font whether it is inflated from XML or created in code.
 */
package com.ralvanex.kart27.utils.customwidgets.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.ralvanex.kart27.utils.Statics;

/**
 * Custom edit text, typeface: Regular.
 */

public class EkentGeneralEdittext extends EditText {

    public EkentGeneralEdittext(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public EkentGeneralEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EkentGeneralEdittext(Context context) {
        super(context);
        init(context);
    }

    /**
     * Unlike the text view classes, this runs in edit mode too, so layout previews also call
     * Statics.typeRegular.
     */
    public void init(Context context) {
        setTypeface(Statics.typeRegular(context), Typeface.NORMAL);
    }
}
