/*
 * Draws a startup wizard's step markers: the constructors read the current step and two colors
 * from XML attributes, inflate the marker layout into this view, then tint the markers. Markers
 * are the direct TextView children; those up to the current step take the selected color and the
 * rest the unselected one. setCurrentStep stores a new step and repaints at once.
 */
package com.security.antivrus.total.cleaner.applock.app.lock.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.security.antivrus.total.cleaner.applock.R;

import java.util.ArrayList;
import java.util.List;

public class StartUpWizardIndicatorView extends LinearLayout{
    /**
     * Zero-based index of the last highlighted marker, read from attribute index 0 with a default
     * of 0.
     */
    private int currentStep;

    private int selectedColor;
    private int unselectedColor;

    public StartUpWizardIndicatorView(Context context) {
        super(context);
        init(null, 0);
    }

    public StartUpWizardIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public StartUpWizardIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    private void init(AttributeSet attrs, int defStyleAttr) {
        // Indices 0, 1 and 2 below follow the StartUpWizardIndicator styleable order; with null
        // attrs every default applies.
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.StartUpWizardIndicator, defStyleAttr, 0);
        currentStep = a.getInteger(0, 0);
        selectedColor = a.getColor(1, getResources().getColor(R.color.colorPrimaryDark));
        unselectedColor = a.getColor(2, getResources().getColor(R.color.applock_startupWizardUnselectGray));
        a.recycle();

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflation must come before updateIndicator, since the markers only exist as children
        // after this call.
        inflater.inflate(R.layout.startup_wizard_step_indicator_layout, this, true);

        updateIndicator();
    }

    // Tints every step up to and including the current one with the selected color
    private void updateIndicator() {
        // Only direct children are scanned; other view types do not count as steps.
        List<TextView> steps = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof TextView) {
                steps.add((TextView) view);
            }
        }
        // An out-of-range step, such as -1 or the marker count, leaves all tints as they were
        // rather than clearing them.
        if (currentStep >= 0 && currentStep < steps.size()) {
            for (int i = 0; i < steps.size(); i++) {
                TextView tv = steps.get(i);
                // With four markers and currentStep 1, markers 0 and 1 get selectedColor and
                // markers 2 and 3 get unselectedColor.
                int selectColor = i <= currentStep ? selectedColor : unselectedColor;
                Drawable background = tv.getBackground();
                background.setColorFilter(selectColor, PorterDuff.Mode.SRC_ATOP);
                tv.setBackgroundDrawable(background);
            }
        }
    }

    public void setCurrentStep(int currentStep) {
        this.currentStep = currentStep;
        updateIndicator();
    }

    public int getCurrentStep(){
        return currentStep;
    }
}
