/*
 * Builds a four-digit PIN entry pad from an inflated layout: a row of indicator images and up to
 * ten digit keys, tied together by a shared position index that is -1 when nothing is entered.
 * Each digit press selects the next indicator and keeps the pressed key in that indicator's tag,
 * and the delete key clears the latest one. The first digit fires the optional first-digit
 * listener. The fourth digit hands the digits, read back from the tags, to the validation
 * listener. reset() restores the empty state.
 */
package com.security.antivrus.total.cleaner.applock.phone.lock.view;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.phone.lock.listener.PasswordValidationListener;

import java.util.ArrayList;

public class PasswordKeypadView extends LinearLayout implements OnClickListener{

    /**
     * Index i shows (i + 1) % 10, so the tenth key reads "0".
     */
    private ArrayList<TextView> keys;
    /**
     * A selected indicator's tag holds the key view pressed for that slot, which is the only
     * record of the entered digits.
     */
    private ArrayList<ImageView> indicators;

    /**
     * Index of the last filled indicator: -1 when empty, 3 once four digits are in.
     */
    private int position;
    private boolean enabled;
    private FirstDigitListener numberListener;
    private PasswordValidationListener validatePasswordListener;
    private int highlightColor;
    private boolean tactileFeedback;

    private LinearLayout backLayout;

    public PasswordKeypadView(Context context) {
        super(context);
        initView(null, 0);
    }

    public PasswordKeypadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs, 0);
    }

    public PasswordKeypadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs, defStyleAttr);
    }


    private void initView(AttributeSet attrs, int defStyleAttr) {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.password_keypad_layout, this, true);

        backLayout = (LinearLayout) findViewById(R.id.ll_back);

        ViewGroup passwordList = (ViewGroup) findViewById(R.id.password_list);
        int numOfChildren = passwordList.getChildCount();
        indicators = new ArrayList<>();
        for (int i = 0; i < numOfChildren; i++) {
            View child = passwordList.getChildAt(i);
            if (child instanceof ImageView) {
                indicators.add((ImageView)child);
            }
        }

        ViewGroup touchKeypad = (ViewGroup) findViewById(R.id.touch_keypad);
        numOfChildren = touchKeypad.getChildCount();

        // only the first ten TextView children are used as digit keys
        keys = new ArrayList<TextView>(10);
        for (int i = 0; i < numOfChildren; i++) {
            View child = touchKeypad.getChildAt(i);
            if (child instanceof TextView) {
                keys.add((TextView)child);
                if (keys.size() >= 10) {
                    break;
                }
            }
        }

        enabled = true;
        for (int i = 0; i < keys.size(); i++) {
            // Maps key order to labels: i = 0 gives "1", i = 8 gives "9", i = 9 gives 10 % 10,
            // which is "0".
            String numberText = String.valueOf((i + 1) % 10);
            TextView keyChild = keys.get(i);
            keyChild.setText(numberText);
            keyChild.setOnClickListener(this);
        }

        View delete = touchKeypad.findViewById(R.id.touch_key_delete);
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no digit entered nothing is cleared. Otherwise the current slot is cleared
                // and position drops by one, so the next digit refills that same slot.
                if (position > -1) {
                    ImageView currentIndicator = indicators.get(position--);
                    currentIndicator.setSelected(false);
                    currentIndicator.setTag(null);
                }

                if (tactileFeedback) {
                    // Both ignore flags make the vibration happen whenever tactile feedback is on
                    // here, whatever the view's or the system's haptic setting.
                    performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                }
            }
        });

        position = -1;
    }

    public void setLLBack(@ColorInt int color){
        backLayout.setBackgroundColor(color);
    }

    public void setTextColor(@ColorInt int color){
        for(int i = 0;i<keys.size();i++){
            keys.get(i).setTextColor(color);
        }
    }

    public void setDeleteImageViewColor(@ColorInt int color){
        // Besides tinting the delete icon, every indicator switches to the alternate drawable, so
        // this also restyles the entry dots.
        ImageView imageView = (ImageView) findViewById(R.id.touch_keypad).findViewById(R.id.touch_key_delete);
        if (imageView != null) {
            imageView.setColorFilter(color);
        }
        if(indicators != null){
            for(ImageView indicator : indicators){
                indicator.setImageResource(R.drawable.number_password_indicator2);
            }
        }
    }

    public void setOnValidatePasswordListener(PasswordValidationListener listener) {
        validatePasswordListener = listener;
    }

    public PasswordValidationListener getValidatePasswordListener() {
        return validatePasswordListener;
    }

    public void setKeysEnabled(boolean enabled) {
        this.enabled = enabled;
        for (TextView key : keys) {
            key.setEnabled(enabled);
        }
    }

    public void onClick(View v) {
        if (v instanceof TextView) {
            // Once four digits are in (position 3), further presses only give haptic feedback
            // until a delete or reset.
            if (position < 3) {
                ImageView nextIndicator = indicators.get(++position);
                nextIndicator.setSelected(true);
                nextIndicator.setTag(v);
                if (position == 0 && numberListener != null) {
                    numberListener.onFirstDigit();
                }
                else if (position == 3) {
                    // Called without a null check when the fourth digit lands, so a validation
                    // listener has to be registered before then.
                    validatePasswordListener.validatePassword(getPassword());
                }
            }
            if (tactileFeedback) {
                performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
            }
        }
    }

    /**
     * Joins the label of the key stored in each indicator's tag, in indicator order; pressing 1,
     * 5, 9, 0 gives "1590". It expects every indicator to carry a tag, as it does after the fourth
     * digit.
     */
    private String getPassword() {
        StringBuilder passwordBuilder = new StringBuilder();
        for (ImageView indicator : indicators) {
            passwordBuilder.append(((TextView)indicator.getTag()).getText());
        }
        return passwordBuilder.toString();
    }

    public void setHighlightColor(int color) {
        highlightColor = color;
    }

    /**
     * Clears every indicator and tag and sets position back to -1, so the next press fills the
     * first slot.
     */
    public void reset() {
        for (ImageView indicator : indicators) {
            indicator.setSelected(false);
            indicator.setTag(null);
        }
        position = -1;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedback = enabled;
    }

    public void setOnNumberListener(FirstDigitListener listener) {
        numberListener = listener;
    }

    public interface FirstDigitListener {
        void onFirstDigit();
    }
}
