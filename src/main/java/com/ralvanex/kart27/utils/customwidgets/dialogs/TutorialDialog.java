/*
 * Shows a ViewFlipper of tutorial pages in an untitled, transparent dialog. Horizontal swipes move
 * between pages: ACTION_DOWN records x, and ACTION_UP compares it to pick a direction, animation
 * pair and step. Four close buttons all dismiss the dialog. isFirst, fixed at construction,
 * decides in initLayouts which of the buttons and their labels are visible.
 */
package com.ralvanex.kart27.utils.customwidgets.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ralvanex.kart27.R;

/**
 * Swipeable tutorial pages in a dialog; on first use only the second page can be closed.
 */

public class TutorialDialog extends Dialog implements View.OnClickListener {

    ViewFlipper viewFlipper;
    Context context;

    Animation slide_in_left, slide_out_right;

    Animation slide_back_left, slide_back_right;
    /**
     * Set on ACTION_DOWN and read on the following ACTION_UP, so each swipe decision depends on
     * this order.
     */
    float downXValue;
    private boolean isFirst;
    ImageButton tut1Close, tut2Close, tut3Close, tut4Close;
    TextView tut1CloseText, tut2CloseText, tut3CloseText, tut4CloseText;

    public TutorialDialog(Context context, boolean isFirst) {
        super(context);
        this.context = context;
        this.isFirst = isFirst;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_usage);
        setCanceledOnTouchOutside(false);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().isFloating();

        viewFlipper = (ViewFlipper) findViewById(R.id.flipper);


        slide_in_left = AnimationUtils.loadAnimation(context, R.anim.view_transition_in_right);
        slide_out_right = AnimationUtils.loadAnimation(context,
                R.anim.view_transition_out_right);

        slide_back_left = AnimationUtils.loadAnimation(context, R.anim.view_transition_in_left);
        slide_back_right = AnimationUtils.loadAnimation(context,
                R.anim.view_transition_out_left);

        // Starts with the same pair that a rightward swipe sets.
        viewFlipper.setInAnimation(slide_in_left);
        viewFlipper.setOutAnimation(slide_out_right);

        initLayouts();
    }

    @Override
    public void onClick(View v) {

        // Each close button simply dismisses; the visibility set in initLayouts controls which
        // ones a user can reach.
        switch (v.getId()) {
            case R.id.tut1Close:
                dismiss();
                break;
            case R.id.tut2Close:
                dismiss();
                break;
            case R.id.tut3Close:
                dismiss();
                break;
            case R.id.tut4Close:
                dismiss();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent touchevent) {
        switch (touchevent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downXValue = touchevent.getX();
                break;
            case MotionEvent.ACTION_UP:
                float currentX = touchevent.getX();

                // A finger moving right advances with showNext, unless child 0 is showing; the
                // break there leaves the whole switch, so no page changes. Equal x values match
                // neither branch.
                if (downXValue < currentX) {
                    if (viewFlipper.getDisplayedChild() == 0)
                        break;

                    viewFlipper.setInAnimation(slide_in_left);
                    viewFlipper.setOutAnimation(slide_out_right);

                    viewFlipper.showNext();
                }

                if (downXValue > currentX) {
                    // A finger moving left goes back with showPrevious, except when child 1 is
                    // showing.
                    if (viewFlipper.getDisplayedChild() == 1)
                        break;

                    viewFlipper.setInAnimation(slide_back_left);
                    viewFlipper.setOutAnimation(slide_back_right);

                    viewFlipper.showPrevious();
                }
                break;
            default:
                break;
        }
        // Returns true for every action, so the dialog consumes all touches that reach it.
        return true;
    }

    private void initLayouts() {

        tut1CloseText = (TextView) findViewById(R.id.tut1CloseText);
        tut1Close = (ImageButton) findViewById(R.id.tut1Close);
        tut1Close.setOnClickListener(this);

        tut2CloseText = (TextView) findViewById(R.id.tut2CloseText);
        tut2Close = (ImageButton) findViewById(R.id.tut2Close);
        tut2Close.setOnClickListener(this);

        tut3CloseText = (TextView) findViewById(R.id.tut3CloseText);
        tut3Close = (ImageButton) findViewById(R.id.tut3Close);
        tut3Close.setOnClickListener(this);

        tut4CloseText = (TextView) findViewById(R.id.tut4CloseText);
        tut4Close = (ImageButton) findViewById(R.id.tut4Close);
        tut4Close.setOnClickListener(this);

        // INVISIBLE rather than GONE keeps the hidden buttons' layout space, so page layouts look
        // the same in both modes.
        if (isFirst) {

            tut1Close.setVisibility(View.INVISIBLE);
            tut2Close.setVisibility(View.VISIBLE);
            tut3Close.setVisibility(View.INVISIBLE);
            tut4Close.setVisibility(View.INVISIBLE);

            tut1CloseText.setVisibility(View.INVISIBLE);
            tut2CloseText.setVisibility(View.VISIBLE);
            tut3CloseText.setVisibility(View.INVISIBLE);
            tut4CloseText.setVisibility(View.INVISIBLE);

        } else {

            tut1Close.setVisibility(View.VISIBLE);
            tut2Close.setVisibility(View.VISIBLE);
            tut3Close.setVisibility(View.VISIBLE);
            tut4Close.setVisibility(View.VISIBLE);

            tut1CloseText.setVisibility(View.VISIBLE);
            tut2CloseText.setVisibility(View.VISIBLE);
            tut3CloseText.setVisibility(View.VISIBLE);
            tut4CloseText.setVisibility(View.VISIBLE);

        }
    }
}
