/*
 * Four-digit PIN entry widget. It inflates a layout of indicator images and a keypad, labels up to
 * ten text keys 1–9 then 0, and records each tapped key as the tag of the next indicator. When the
 * fourth digit is entered, the digits are read back from those tags and handed to the validation
 * listener. The first digit also notifies the optional start listener. The cursor inputCount is
 * shared by the key, delete, clear and reject paths: -1 means empty, delete steps it back, and
 * clearPasswordInput or the end of the reject shake resets it.
 */
package com.security.antivrus.total.cleaner.applock.view;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.app.lock.view2.PasswordLockView;
import com.security.antivrus.total.cleaner.applock.app.lock.b.PasswordEnteredListener;

import java.util.ArrayList;
import java.util.Random;

public class PasswordKeypadView extends LinearLayout
        implements View.OnClickListener, PasswordLockView {

    /**
     * Index of the last filled indicator: -1 means nothing entered, 3 means four digits and a
     * completed entry.
     */
    private int                        inputCount = -1;
    private boolean                    hapticEnabled;
    private boolean                    keypadEnabled;
    private int                        highlightColor;
    private PasswordKeypadListener     numberListener;
    private LinearLayout               backLayout;
    private PasswordEnteredListener validatePasswordListener;
    /**
     * Keys in layout order; index i is labelled (i + 1) % 10, so indices 0–8 show 1–9 and index 9
     * shows 0.
     */
    private ArrayList<TextView>        numberViews;
    /**
     * A selected indicator holds, as its tag, the TextView key that filled it; getPassword reads
     * digits from these tags.
     */
    private ArrayList<ImageView>       indicatorViews;

    public PasswordKeypadView(Context context) {
        super(context);
        init(null, 0);
    }

    public PasswordKeypadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public PasswordKeypadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        LayoutInflater inflater = (LayoutInflater)getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.password_keypad_layout, this, true);

        backLayout = (LinearLayout)findViewById(R.id.ll_back);

        // Only ImageView children become indicators, so any other children of the list are skipped
        // and don't shift the cursor.
        ViewGroup passwordList = (ViewGroup)findViewById(R.id.password_list);
        int pass_cnt = passwordList.getChildCount();
        indicatorViews = new ArrayList<>();
        for (int i = 0; i < pass_cnt; i++) {
            View view = passwordList.getChildAt(i);
            if (view instanceof ImageView) {
                indicatorViews.add((ImageView)view);
            }
        }

        ViewGroup touchKeypad = (ViewGroup)findViewById(R.id.touch_keypad);
        int key_cnt = touchKeypad.getChildCount();
        // At most ten TextView keys are collected; any later TextView children get no label or
        // click listener here.
        numberViews = new ArrayList<>(10);
        for (int i = 0; i < key_cnt; i++) {
            View view = touchKeypad.getChildAt(i);
            if (view instanceof TextView) {
                numberViews.add((TextView)view);
                if (numberViews.size() >= 10) {
                    break;
                }
            }
        }
        keypadEnabled = true;
        for (int i = 0; i < numberViews.size(); i++) {
            // Example: i = 9 gives (9 + 1) % 10 = 0, so the tenth key reads "0".
            String value = String.valueOf((i + 1) % 10);
            TextView keypad = numberViews.get(i);
            keypad.setText(value);
            keypad.setOnClickListener(this);
        }

        touchKeypad.findViewById(R.id.touch_key_delete)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Does nothing on an empty entry. The post-decrement clears the indicator
                        // at the cursor, then moves the cursor back one, so the next key tap
                        // refills that same slot.
                        if (inputCount > -1) {
                            ImageView indicatorView = indicatorViews.get(inputCount--);
                            indicatorView.setSelected(false);
                            indicatorView.setTag(null);
                        }
                        if (hapticEnabled) {
                            // These flags play the feedback even when the view's or the system's
                            // haptic setting is off; only hapticEnabled decides.
                            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                                    HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING
                                            | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                        }
                    }
                });

        inputCount = -1;
    }

    public void setLLBack(@ColorInt int color){
        backLayout.setBackgroundColor(color);
    }

    public void setTextColor(@ColorInt int color) {
        for (int i = 0; i < numberViews.size(); i++) {
            TextView keypad = numberViews.get(i);
            keypad.setTextColor(color);
        }
    }

    public void setDeleteImageViewColor(@ColorInt int color) {
        // The delete key is looked up inside the keypad container on each call.
        ImageView delete = (ImageView) findViewById(R.id.touch_keypad).findViewById(R.id.touch_key_delete);
        if (delete != null) {
            delete.setColorFilter(color);
        }
        if (indicatorViews != null) {
            for (ImageView indicatorView : indicatorViews) {
                // Indicators switch to an alternate drawable along with the delete-key tint.
                indicatorView.setImageResource(R.drawable.number_password_indicator2);
            }
        }
    }

    @Override
    public void setOnValidatePasswordListener(PasswordEnteredListener listener) {
        validatePasswordListener = listener;
    }

    public PasswordEnteredListener getValidatePasswordListener() {
        return validatePasswordListener;
    }

    public void setKeypadEnabled(boolean enabled) {
        keypadEnabled = enabled;
        // Disabled key views stop delivering clicks, so onClick is not reached while the keypad is
        // off.
        for (TextView keypad : numberViews) {
            keypad.setEnabled(enabled);
        }
    }

    @Override
    public void onClick(View v) {
        if (v instanceof TextView) {
            // Taps after the fourth digit are ignored until the entry is cleared, though haptic
            // feedback still plays.
            if (inputCount < 3) {
                // Pre-increment: the first tap moves the cursor from -1 to 0 and fills indicator
                // 0.
                ImageView indicatorView = indicatorViews.get(++inputCount);
                indicatorView.setSelected(true);
                indicatorView.setTag(v);

                // The start callback fires only for the first digit; validation fires when the
                // cursor reaches 3. The entry stays filled until it is cleared or rejected.
                if (inputCount == 0 && numberListener != null) {
                    numberListener.onKeypadStart();
                } else if (inputCount == 3) {
                    validatePasswordListener.onPasswordEntered(getPassword());
                }
            }
            if (hapticEnabled) {
                performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                        HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING
                                | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
            }
        }
    }

    /**
     * Concatenates the current label of each indicator's tagged key in indicator order; taps on 7,
     * 3, 3, 0 give "7330".
     */
    private String getPassword() {
        StringBuilder sb = new StringBuilder();
        for (ImageView indicatorView : indicatorViews) {
            TextView keypad = (TextView)indicatorView.getTag();
            sb.append(keypad.getText());
        }
        return sb.toString();
    }

    public void setHighlightColor(int color) {
        highlightColor = color;
    }

    @Override
    public void clearPasswordInput() {
        // Clears selection and tags and resets the cursor, so the next tap starts again at
        // indicator 0.
        for (ImageView indicatorView : indicatorViews) {
            indicatorView.setSelected(false);
            indicatorView.setTag(null);
        }
        inputCount = -1;
    }

    @Override
    public void rejectPasswordInput() {
        // The shake disables the view while it runs and clears the entry only when it ends, so the
        // rejected digits stay visible during the shake.
        Animation a = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setEnabled(true);
                clearPasswordInput();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(a);
    }

    @Override
    public void setTactileFeedbackEnabled(boolean enabled) {
        hapticEnabled = enabled;
    }

    @Override
    public void setRandomKeyboard(boolean randomKeyboard) {
        if (randomKeyboard) {
            // Swaps each of the first six keys with a randomly chosen one of the ten; a key can
            // swap with itself. Only labels move and listeners stay, so getPassword still reads
            // whatever label the tapped key shows.
            Random random = new Random();
            for (int i = 0; i < 6; i++) {
                TextView keypad = numberViews.get(i);
                CharSequence temp = keypad.getText();
                int randOp = random.nextInt(10);
                TextView op = numberViews.get(randOp);
                keypad.setText(op.getText());
                op.setText(temp);
            }
        } else {
            // Restores the fixed 1–9, 0 labels.
            for (int i = 0; i < numberViews.size(); i++) {
                String value = String.valueOf((i + 1) % 10);
                TextView keypad = numberViews.get(i);
                keypad.setText(value);
                keypad.setOnClickListener(this);
            }
        }
        postInvalidate();
    }

    public void setOnNumberListener(PasswordKeypadListener listener) {
        numberListener = listener;
    }

    /**
     * Notified when the first digit of a new entry is entered.
     */
    public interface PasswordKeypadListener {
        void onKeypadStart();
    }
}
