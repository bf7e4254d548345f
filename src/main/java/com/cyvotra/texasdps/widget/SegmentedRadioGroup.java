package com.cyvotra.texasdps.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cyvotra.texasdps.R;

/**
 * A RadioGroup drawn as one segmented control: its radio buttons lose their circles and become
 * joined segments, the first with rounded left corners and the last with rounded right corners.
 * The checked segment is filled with the primary colour and shows white text.
 */
public class SegmentedRadioGroup extends RadioGroup {

    private static final int CORNER_RADIUS_DP = 5;
    private static final int STROKE_WIDTH_DP = 1;

    public SegmentedRadioGroup(Context context) {
        super(context);
    }

    public SegmentedRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        changeButtonsImages();
    }

    /**
     * Gives every RadioButton child its segment background and text colours. Other children are
     * left alone.
     */
    private void changeButtonsImages() {
        int count = getChildCount();
        int primary = getResources().getColor(R.color.primary);
        ColorStateList textColors = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}},
                new int[]{Color.WHITE, primary});

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (!(child instanceof RadioButton)) {
                continue;
            }
            RadioButton button = (RadioButton) child;
            button.setButtonDrawable(new StateListDrawable());
            button.setGravity(Gravity.CENTER);
            button.setTextColor(textColors);
            button.setBackground(segmentBackground(primary, i == 0, i == count - 1));
        }
    }

    private StateListDrawable segmentBackground(int color, boolean first, boolean last) {
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_checked}, segment(color, color, first, last));
        background.addState(new int[]{}, segment(Color.WHITE, color, first, last));
        return background;
    }

    private GradientDrawable segment(int fillColor, int strokeColor, boolean first, boolean last) {
        float r = dp(CORNER_RADIUS_DP);
        float left = first ? r : 0;
        float right = last ? r : 0;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // Corner order: top-left, top-right, bottom-right, bottom-left, each as an x/y pair.
        drawable.setCornerRadii(new float[]{left, left, right, right, right, right, left, left});
        drawable.setColor(fillColor);
        drawable.setStroke(Math.round(dp(STROKE_WIDTH_DP)), strokeColor);
        return drawable;
    }

    private float dp(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
