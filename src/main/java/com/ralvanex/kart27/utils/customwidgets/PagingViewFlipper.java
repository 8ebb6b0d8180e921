/*
 * Draws one dot per child on top of the flipper's own drawing, centred along the bottom edge, and
 * paints the dot for the current page red and the rest white. The dot radius comes from Statics
 * once, at construction.
 */
package com.ralvanex.kart27.utils.customwidgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

import com.ralvanex.kart27.utils.Statics;

/**
 * View flipper that draws a row of round page dots along its bottom edge.
 */

public class PagingViewFlipper extends ViewFlipper {

    private static String TAG = PagingViewFlipper.class.getName();

    /**
     * One Paint is reused for every dot, with its colour reset before each draw.
     */
    Paint paint = new Paint();

    float radius;

    public PagingViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        radius = Statics.dotRadiusOfPager(context);
    }

    @Override
    protected void dispatchDraw(@NonNull Canvas canvas) {

        // Children are drawn first, so the dots end up on top of them.
        super.dispatchDraw(canvas);

        // Each dot takes (radius + 2) * 2 pixels, and the row is centred on the view. For example,
        // width 400, radius 6 and 4 children give 200 - (16 * 4) / 2 = 168 for the first centre.
        float cx = (getWidth() / 2) - (((radius + 2) * 2) * getChildCount()) / 2;

        // Dot centres sit 15 pixels above the bottom edge.
        float cy = (getHeight() - 15);

        canvas.save();

        // Maps the displayed child to a dot position: 0→0, 3→1, 2→2, and any other index (such as
        // 1)→3.
        int displayedChild = getDisplayedChild() == 0 ? 0 : getDisplayedChild() == 3 ? 1 : getDisplayedChild() == 2 ? 2 : 3;

        for (int i = 0; i < getChildCount(); i++) {

            if (i == displayedChild) {
                paint.setColor(Color.parseColor("#f15f5f"));
                canvas.drawCircle(cx, cy, radius, paint);
            } else {
                paint.setColor(Color.WHITE);
                canvas.drawCircle(cx, cy, radius, paint);
            }
            cx = cx + (((radius + 2) * 2));
        }
        canvas.restore();
    }
}
