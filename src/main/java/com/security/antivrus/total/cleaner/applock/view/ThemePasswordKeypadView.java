/*
 * A themed PIN keypad that turns digit-button presses into a password string for a
 * PasswordEnteredListener. setup inflates the layout and treats every ImageView child of the
 * keypad, except the delete key, as a digit button. It tags each button with its index string and
 * collects the ImageView children of the password row as dots. Each press fills the next dot and
 * stores the pressed button in that dot's tag, with dotIndex tracking the last filled dot. When
 * the final dot fills, the digits are rebuilt from those buttons' tags and handed to the listener.
 * setNumberImages must run before setRandomKeyboard, which reads numberDrawables.
 */
package com.security.antivrus.total.cleaner.applock.view;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.app.lock.b.PasswordEnteredListener;
import com.security.antivrus.total.cleaner.applock.app.lock.c.ThemeUtils.DrawablePair;
import com.security.antivrus.total.cleaner.applock.app.lock.view2.PasswordLockView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ThemePasswordKeypadView extends LinearLayout implements View.OnClickListener, PasswordLockView {

    /**
     * Dots in layout order; their count is the password length, and each filled dot's tag holds
     * the button that filled it.
     */
    private ArrayList<ImageView> passwordDots;
    /**
     * Digit buttons in keypad order; each tag is a decimal index string that selects both the
     * button's drawable and its digit, (index + 1) % 10.
     */
    private ArrayList<ImageButton> numberKeys;
    /**
     * State drawables per digit index, built by setNumberImages; null until that call.
     */
    private ArrayList<StateListDrawable> numberDrawables;

    /**
     * Index of the last filled dot, from -1 (none filled) up to passwordDots.size() - 1.
     */
    private int dotIndex;
    private PasswordEnteredListener validateListener;
    private boolean hapticEnabled;
    private boolean clearPassword;

    public ThemePasswordKeypadView(Context context) {
        super(context);
        setup(null, 0);
    }

    public ThemePasswordKeypadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(attrs, 0);
    }

    public ThemePasswordKeypadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup(attrs, defStyle);
    }

    private void setup(AttributeSet attrs, int defStyle) {
        inflate(getContext(), R.layout.theme_number_keypad_layout, this);

        ViewGroup keypad = (ViewGroup) findViewById(R.id.touch_keypad);
        int childCount = keypad.getChildCount();

        numberKeys = new ArrayList<>();
        // Only ImageView children count, so other views in the keypad are skipped, and the delete
        // key is excluded here because it gets its own listener below.
        for (int i = 0; i < childCount; i++) {
            View child = keypad.getChildAt(i);

            if (child instanceof ImageView) {
                if (child.getId() != R.id.touch_key_delete) {
                    numberKeys.add((ImageButton) child);
                }
            }
        }

        clearPassword = true;
        ImageButton button;
        String index;
        // Tags start as "0", "1", ... in layout order, which is the identity layout that
        // setRandomKeyboard(false) restores.
        for (int i = 0; i < numberKeys.size(); i++) {
            index = String.valueOf(i);
            button = numberKeys.get(i);
            button.setTag(index);
            button.setOnClickListener(this);
        }

        ViewGroup passwordList = (ViewGroup) findViewById(R.id.password_list);
        childCount = passwordList.getChildCount();

        passwordDots = new ArrayList<>();
        for (int i = 0; i < childCount; i++) {
            View child = passwordList.getChildAt(i);

            if (child instanceof ImageView) {
                ImageView passwordDot = (ImageView) child;
                passwordDots.add(passwordDot);
            }
        }

        View deleteButton = keypad.findViewById(R.id.touch_key_delete);
        deleteButton.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // The post-decrement clears the current last dot and then steps back, e.g.
                        // dotIndex 2 clears dot 2 and leaves 1; an empty row (-1) is left alone.
                        if (dotIndex > -1) {
                            ImageView dot;
                            dot = passwordDots.get(dotIndex--);
                            dot.setSelected(false);
                            ImageButton digit = (ImageButton) dot.getTag();
                            dot.setTag(null);

                            // Selecting the key for 200 ms gives the same brief pressed look the
                            // digit keys use.
                            view.setSelected(true);
                            view.postDelayed(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            view.setSelected(false);
                                        }
                                    }, 200);
                        }
                        // Haptic feedback fires on every delete press, even with nothing to
                        // delete; the flags bypass view and system settings, so only hapticEnabled
                        // decides.
                        if (hapticEnabled) {
                            performHapticFeedback(
                                    HapticFeedbackConstants.VIRTUAL_KEY,
                                    HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING
                                            | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                        }
                    }
                });

        // Start with an empty row.
        dotIndex = -1;
    }

    @Override
    public void setOnValidatePasswordListener(PasswordEnteredListener listener) {
        validateListener = listener;
    }

    public PasswordEnteredListener getValidatePasswordListener() {
        return validateListener;
    }

    @Override
    public void onClick(final View view) {
        // Once every dot is filled, further presses are ignored until clearPasswordInput resets the
        // row.
        if (dotIndex < passwordDots.size() - 1) {
            // Flash the pressed key's selected drawable for 200 ms as press feedback.
            view.setSelected(true);
            view.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            view.setSelected(false);
                        }
                    }, 200);

            // Pre-increment fills the next free dot; storing the button rather than its digit
            // means the digit is read from the button's tag only when the password is complete.
            ImageView dot = passwordDots.get(++dotIndex);
            dot.setTag(view);
            dot.setSelected(true);

            // Without a listener the row just stays full, and later presses are ignored until it
            // is cleared.
            if (dotIndex == passwordDots.size() - 1 && validateListener != null) {
                StringBuilder password = new StringBuilder();
                int number;
                for (int i = 0; i < passwordDots.size(); i++) {
                    dot = passwordDots.get(i);
                    ImageView key = (ImageView) dot.getTag();

                    // Key tags are indexes 0..9; index 9 stands for digit 0
                    number = (Integer.parseInt((String) key.getTag()));
                    // E.g. four dots filled by keys tagged 0, 4, 9, 2 give "1", "5", "0", "3", so
                    // the password is "1503".
                    password.append(String.valueOf((number + 1) % 10));
                }
                validateListener.onPasswordEntered(password.toString());
            }

            // Inside the bounds check, so presses on a full row give no haptic feedback.
            if (hapticEnabled) {
                performHapticFeedback(
                        HapticFeedbackConstants.VIRTUAL_KEY,
                        HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING
                                | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
            }
        }
    }

    @Override
    public void clearPasswordInput() {
        ImageView dot;
        for (int i = 0; i < passwordDots.size(); i++) {
            dot = passwordDots.get(i);
            dot.setSelected(false);
            ImageButton key = (ImageButton) dot.getTag();
            dot.setTag(null);
        }

        dotIndex = -1;
    }

    @Override
    public void rejectPasswordInput() {
        // The view is disabled while the shake plays and cleared only when it ends, so the filled
        // dots stay visible during the shake.
        final Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
        shake.setAnimationListener(
                new Animation.AnimationListener() {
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
        startAnimation(shake);
    }

    @Override
    public void setTactileFeedbackEnabled(boolean enabled) {
        hapticEnabled = enabled;
    }

    /**
     * Digits follow tags, so a shuffled key both shows and enters its new digit. The random branch
     * reads indexes 0..9 and needs at least ten keys. Six swaps pair key i with a random key,
     * which may be key i itself, making that swap a no-op.
     */
    @Override
    public void setRandomKeyboard(boolean randomKeyboard) {
        if (randomKeyboard) {
            // Scramble the key layout by swapping random pairs of keys
            Random random = new Random();
            ImageButton key1, key2;
            String text1, text2;
            int randomIndex;
            for (int i = 0; i < 6; i++) {
                key1 = numberKeys.get(i);
                text1 = (String) key1.getTag();

                randomIndex = random.nextInt(10);
                key2 = numberKeys.get(randomIndex);
                text2 = (String) key2.getTag();

                // Tag and background move together so the picture and the entered digit stay in
                // step. E.g. swapping position 0 (tag "0") with position 7 (tag "7") makes
                // position 0 show drawable 7 and enter digit 8.
                key1.setTag(text2);
                key1.setBackgroundDrawable(numberDrawables.get(Integer.parseInt(text2)));

                key2.setTag(text1);
                key2.setBackgroundDrawable(numberDrawables.get(Integer.parseInt(text1)));
            }
        } else {
            String text;
            ImageButton key;
            // Restores the identity layout from setup, where tag i and drawable i sit on key i.
            for (int i = 0; i < numberKeys.size(); i++) {
                text = String.valueOf(i);
                key = numberKeys.get(i);
                key.setTag(text);
                key.setBackgroundDrawable(numberDrawables.get(i));
            }
        }

        postInvalidate();
    }

    /**
     * Pair i themes dot i, so the list may not hold more pairs than there are dots.
     */
    public void setPasswordImages(List<DrawablePair> pairs) {
        for (int i = 0; i < pairs.size(); i++) {
            StateListDrawable drawable = createStateDrawable(pairs.get(i));
            passwordDots.get(i).setBackgroundDrawable(drawable);
        }
    }

    @NonNull
    private StateListDrawable createStateDrawable(DrawablePair pair) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_selected}, pair.second);
        drawable.addState(new int[]{android.R.attr.state_pressed}, pair.second);
        drawable.addState(new int[]{}, pair.first);
        return drawable;
    }

    /**
     * Drawables are applied by each button's current tag rather than its position, so a shuffled
     * layout keeps its digits; every tag must index into pairs.
     */
    public void setNumberImages(List<DrawablePair> pairs) {
        numberDrawables = new ArrayList<>();

        for (int i = 0; i < pairs.size(); i++) {
            StateListDrawable drawable = createStateDrawable(pairs.get(i));
            numberDrawables.add(drawable);
        }

        for (ImageButton button : numberKeys) {
            int index = Integer.parseInt((String) button.getTag());
            button.setBackgroundDrawable(numberDrawables.get(index));
        }
    }

    public void setDeleteImage(DrawablePair pair) {
        // The delete key gets the same selected/pressed styling as the digits, which its 200 ms
        // selected flash relies on.
        ImageView button = (ImageView) findViewById(R.id.touch_key_delete);
        StateListDrawable drawable = createStateDrawable(pair);
        button.setBackgroundDrawable(drawable);
    }
}
