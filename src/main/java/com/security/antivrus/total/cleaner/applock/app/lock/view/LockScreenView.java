/*
 * Shows a lock overlay that asks for either a pattern or a numeric password, themed from JSON
 * stored in the default SharedPreferences, and hides itself once the entry equals the matching
 * password held by LockSettings. initViews inflates the layout and calls applyKeypad, which
 * replaces the container's single child, stores the chosen keypad type and wires the keypad back
 * to this view as its listener. The default_keypad_type preference, 1 for pattern and 0 for
 * numbers, is shared state that the menu, visibility changes, the theme broadcast and a successful
 * unlock all read or write. Two receivers are registered on attach and dropped on detach: one for
 * close-system-dialog broadcasts and one for local setting broadcasts that update the live keypad.
 * Going GONE rebuilds the keypad, so each showing starts with fresh input.
 */
package com.security.antivrus.total.cleaner.applock.app.lock.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.app.lock.activity.ThreeStepWizardActivity;
import com.security.antivrus.total.cleaner.applock.app.lock.b.PasswordEnteredListener;
import com.security.antivrus.total.cleaner.applock.app.lock.c.LockServiceStarter;
import com.security.antivrus.total.cleaner.applock.app.lock.c.LockSettings;
import com.security.antivrus.total.cleaner.applock.app.lock.c.MiuiDetector;
import com.security.antivrus.total.cleaner.applock.app.lock.c.NotificationHelper;
import com.security.antivrus.total.cleaner.applock.app.lock.c.ThemeUtils;
import com.security.antivrus.total.cleaner.applock.app.lock.entity.NumberEntity;
import com.security.antivrus.total.cleaner.applock.app.lock.entity.PatternEntity;
import com.security.antivrus.total.cleaner.applock.app.lock.service.DetectorService;
import com.security.antivrus.total.cleaner.applock.app.lock.view2.LockControls;
import com.security.antivrus.total.cleaner.applock.app.lock.view2.PasswordLockView;
import com.security.antivrus.total.cleaner.applock.app.lock.view2.StealthLockView;
import com.security.antivrus.total.cleaner.applock.common.AntiVirusApplication;
import com.security.antivrus.total.cleaner.applock.view.PasswordKeypadView;
import com.security.antivrus.total.cleaner.applock.view.ThemeLockPatternView;
import com.security.antivrus.total.cleaner.applock.view.ThemePasswordKeypadView;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen lock overlay. It builds a pattern or number keypad from the stored preferences and
 * checks each entered password against LockSettings. It hides itself on a match, or when the home
 * key or voice interaction closes system dialogs. As the PasswordEnteredListener, it receives every
 * password the keypads report in onPasswordEntered.
 */
public class LockScreenView extends RelativeLayout implements PasswordEnteredListener {

    /**
     * Plain 500 ms fade that hideWithAnimation runs through layoutAnimation; its listener puts
     * alpha back to 1 and sets the view GONE, so the overlay is opaque when next shown.
     */
    AnimationSet hideAnimation = null;
    /**
     * Runs hideAnimation on each child of this layout; hideWithAnimation falls back to a plain
     * delayed hide when this is null.
     */
    LayoutAnimationController layoutAnimation = null;

    /**
     * Created lazily by registerHomeWatcher and reset to null on unregister, so at most one
     * registration is live at a time.
     */
    private HomeWatcherReceiver homeWatcher = null;
    /**
     * Same lazy pattern as homeWatcher, but registered with LocalBroadcastManager rather than the
     * context.
     */
    private PreferenceChangeReceiver preferenceReceiver;
    /**
     * Package name carried in the unlock broadcast; null until setPackageInfo is called.
     */
    private String packageName;
    private String activityName;
    /**
     * Pop-up menu holding the forget-password and change-keypad entries; it starts GONE and is
     * scaled in and out by the more button and by taps on the overlay.
     */
    private LinearLayout menuLayout;
    /**
     * The keypad currently in the container, either pattern or number type; the create methods
     * assign it and PreferenceChangeReceiver checks its runtime type to forward setting changes.
     */
    private View keypadView;
    /**
     * Static, so it is shared by every instance; set to true on each successful unlock and not
     * reset anywhere in this view.
     */
    public static boolean unlocked = false;

    /**
     * Builds everything at construction, so the keypad reflects the preferences as they stand at
     * that moment.
     */
    public LockScreenView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Inflates the layout into this view, installs the keypad of the stored type, then wires the
     * more menu, overlay taps and the fade animation. self is captured so the animation listener
     * can reach this view.
     */
    private void initViews() {
        final LockScreenView self = this;
        final Context context = getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.lock_screen_layout, this);

        LinearLayout container = (LinearLayout) findViewById(R.id.container);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key defaults to 1, the pattern keypad; 0 selects the number keypad.
        int keypadType = sharedPreferences.getInt("default_keypad_type", 1);

        // The theme passed matches the type: num_theme for 0, pattern_theme otherwise. A null
        // theme yields the default keypad of that type.
        applyKeypad(context, container, keypadType == 0 ? sharedPreferences.getString("num_theme", null) : sharedPreferences.getString("pattern_theme", null), keypadType);

        menuLayout = (LinearLayout) findViewById(R.id.menu);
        // The menu stays hidden until the more button is tapped.
        menuLayout.setVisibility(GONE);
        String email = sharedPreferences.getString("security_email", null);
        String gesturePassword = LockSettings.getInstance(context).getGesturePassword();
        String numPassword = LockSettings.getInstance(context).getNumberPassword();
        // The more button is hidden only when there is no security email and at least one password
        // is missing. For example, both passwords set with no email still shows it, and an email
        // with only one password shows it as well.
        if (TextUtils.isEmpty(email) && (TextUtils.isEmpty(gesturePassword) || TextUtils.isEmpty(numPassword))) {
            findViewById(R.id.more).setVisibility(GONE);

            System.out.println("不显示----------------");
        } else {
            System.out.println("显示----------------");
            findViewById(R.id.more).setVisibility(VISIBLE);
        }
        // Each tap re-reads the preferences and both passwords, so the menu entries follow changes
        // made after the view was built.
        findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(v.getContext());
                String security_answer = sharedPreferences.getString("security_answer", null);
                String email = sharedPreferences.getString("security_email", null);
                String gesturePassword = LockSettings.getInstance(context).getGesturePassword();
                String numPassword = LockSettings.getInstance(context).getNumberPassword();
                // isShown serves as the open test. An open menu scales from 1 to 0 over 200 ms and
                // becomes GONE only when the animation ends. A closed menu is made VISIBLE when
                // the animation starts, so the grow from 0 to 1 can be seen.
                if (menuLayout.isShown()) {
                    PropertyValuesHolder pvHolderY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0);
                    PropertyValuesHolder pvHolderX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0);
                    ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(menuLayout, pvHolderY, pvHolderX);
                    objectAnimator.setDuration(200);
                    objectAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            super.onAnimationEnd(animator);
                            menuLayout.setVisibility(GONE);
                        }
                    });
                    objectAnimator.start();
                } else {
                    PropertyValuesHolder pvHolderY = PropertyValuesHolder.ofFloat("scaleY", 0, 1f);
                    PropertyValuesHolder pvHolderX = PropertyValuesHolder.ofFloat("scaleX", 0, 1f);
                    ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(menuLayout, pvHolderY, pvHolderX);
                    objectAnimator.setDuration(200);
                    objectAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            super.onAnimationStart(animator);
                            menuLayout.setVisibility(VISIBLE);
                        }
                    });
                    objectAnimator.start();
                }
                // Forget-password needs a recovery route: it shows when a security answer or an
                // email is stored, and it is hidden only when both are null or empty.
                if ((security_answer == null || security_answer.isEmpty()) && (email == null || email.isEmpty())) {
                    findViewById(R.id.forget_password).setVisibility(GONE);
                } else {
                    findViewById(R.id.forget_password).setVisibility(VISIBLE);
                }
                // Switching keypads needs both passwords; with either one null or empty, the entry
                // is hidden.
                if ((numPassword == null || numPassword.isEmpty()) || (gesturePassword == null || gesturePassword.isEmpty())) {
                    findViewById(R.id.change_keypad).setVisibility(GONE);
                } else {
                    findViewById(R.id.change_keypad).setVisibility(VISIBLE);
                }

                // The container holds a single keypad at index 0. The label names the other type,
                // so it offers numbers while a pattern is shown.
                LinearLayout container = (LinearLayout) findViewById(R.id.container);
                View view = container.getChildAt(0);
                if (view instanceof StealthLockView) {
                    ((TextView) findViewById(R.id.change_keypad)).setText(R.string.applock_numeric_keypad);
                } else {
                    ((TextView) findViewById(R.id.change_keypad)).setText(R.string.applock_gesture_keypad);
                }

                // Both entry listeners are reassigned on every tap of more, replacing the previous
                // ones rather than stacking.
                findViewById(R.id.forget_password).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Starts the wizard in its reset-password mode: the extra key and the
                        // integer value both come from resources. FLAG_ACTIVITY_NEW_TASK lets the
                        // start work from a non-activity context.
                        Intent intent = new Intent(context, ThreeStepWizardActivity.class).putExtra(context.getString(R.string.applock_wizard_type),
                                context.getResources().getInteger(R.integer.applock_reset_password_wizard));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        findViewById(R.id.menu).setVisibility(GONE);
                        // Hides the overlay without setting unlocked.
                        setVisibility(GONE);
                    }
                });
                findViewById(R.id.change_keypad).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LinearLayout container = (LinearLayout) findViewById(R.id.container);
                        // Flips to the opposite of the stored type, not of the visible child;
                        // applyKeypad then stores the new type, so the choice persists.
                        if (sharedPreferences.getInt("default_keypad_type", 1) == 0) {
                            String styleStr = sharedPreferences.getString("pattern_theme", null);
                            applyKeypad(context, container, styleStr, 1);
                        } else {
                            String styleStr = sharedPreferences.getString("num_theme", null);
                            applyKeypad(context, container, styleStr, 0);
                        }
                        LinearLayout menu = (LinearLayout) findViewById(R.id.menu);
                        menu.setVisibility(GONE);
                    }
                });
            }
        });

        // A tap on the overlay outside its children closes an open menu with the same 200 ms
        // shrink; a closed menu is left alone.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuLayout.isShown()) {
                    PropertyValuesHolder pvHolderY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0);
                    PropertyValuesHolder pvHolderX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0);
                    ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(menuLayout, pvHolderY, pvHolderX);
                    objectAnimator.setDuration(200);
                    objectAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            super.onAnimationEnd(animator);
                            menuLayout.setVisibility(GONE);
                        }
                    });
                    objectAnimator.start();
                }
            }
        });

        // true shares one interpolator across the set; the set holds only a 1-to-0 alpha.
        hideAnimation = new AnimationSet(true);
        hideAnimation.addAnimation(new AlphaAnimation(1.0f, 0.0f));
        hideAnimation.setDuration(500);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // Alpha is reset before hiding so the view is not transparent when next made
                // visible.
                self.setAlpha(1.0f);
                self.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        // Applying the fade through a LayoutAnimationController animates the children rather than
        // this view itself.
        layoutAnimation = new LayoutAnimationController(hideAnimation);
    }

    /**
     * Replaces the container's child with a keypad of the given type (1 for pattern, any other
     * value for numbers), themed from styleStr when that JSON applies, and stores the type as
     * default_keypad_type. A theme that fails is cleared and the plain keypad is built instead.
     * For example, type 1 with a theme whose drawables do not load writes null to pattern_theme
     * and builds the default pattern view. The theme clearing is committed by the same apply that
     * writes the type.
     */
    private void applyKeypad(Context context, LinearLayout container, String styleStr, int keypadType) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Removing first keeps exactly one keypad in the container, which onPasswordEntered and
        // the menu read at index 0.
        container.removeAllViews();
        if (keypadType == 1) {
            if (styleStr != null) {
                keypadView = createThemePatternView(container, context);
                if (!applyPatternTheme((ThemeLockPatternView) keypadView, styleStr)) {
                    editor.putString("pattern_theme", null);
                    keypadView = null;
                    keypadView = createPatternView(container, context);
                }
            } else {
                keypadView = createPatternView(container, context);
            }
            editor.putInt("default_keypad_type", 1).apply();
            // Casts to StealthLockView to register this view as listener and apply the stealth and
            // vibration settings.
            setupPatternKeypad(context, (StealthLockView) keypadView);
        } else {
            if (styleStr != null) {
                keypadView = createThemeNumberKeypad(container, context);
                if (!applyNumberTheme((ThemePasswordKeypadView) keypadView, styleStr)) {
                    editor.putString("num_theme", null);
                    keypadView = null;
                    keypadView = createNumberKeypadView(container, context);
                }
            } else {
                keypadView = createNumberKeypadView(container, context);
            }
            editor.putInt("default_keypad_type", 0).apply();

            // Casts to PasswordLockView to register this view as listener and apply the vibration
            // and random-key settings.
            setupNumberKeypad(context, (PasswordLockView) keypadView);
        }
        // Added after setup, so the keypad is wired before it appears.
        container.addView(keypadView);
        // The change-keypad label must name the type that was not just built.
        refreshKeypadLabel();
    }

    @NonNull
    private TextView refreshKeypadLabel() {
        TextView changeKeypadView = (TextView) findViewById(R.id.change_keypad);
        if (keypadView instanceof StealthLockView) {
            changeKeypadView.setText(R.string.applock_numeric_keypad);
        } else {
            changeKeypadView.setText(R.string.applock_gesture_keypad);
        }
        return changeKeypadView;
    }

    private View createThemeNumberKeypad(LinearLayout container, Context context) {
        // A themed number keypad fills the container, so padding is cleared; the background is
        // left for applyNumberTheme to set.
        keypadView = new ThemePasswordKeypadView(context);
        container.setPadding(0, 0, 0, 0);
        return keypadView;
    }

    @NonNull
    private View createPatternView(LinearLayout container, Context context) {
        findViewById(R.id.background).setBackgroundDrawable(getResources().getDrawable(R.drawable.default_lock_view_background));
        keypadView = new LockPatternView(context);
        ((LockPatternView) keypadView).setNormalColorResourceId(R.color.normal_color);
        ((LockPatternView) keypadView).setHightlightColorResourceId(R.color.normal_color);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280, dm);
        int width = dm.widthPixels;
        // Example: a 1080 px wide screen at density 3 gives 280 dp = 840 px, so each side gets
        // (1080 - 840) / 2 = 120 px.
        int padding = (width - px) / 2;
        container.setPadding(padding, 0, padding, 0);
        return keypadView;
    }

    @NonNull
    private View createNumberKeypadView(LinearLayout container, Context context) {
        findViewById(R.id.background).setBackgroundDrawable(getResources().getDrawable(R.drawable.default_lock_view_background));
        keypadView = new PasswordKeypadView(context);
        ((PasswordKeypadView) keypadView).setLLBack(getResources().getColor(android.R.color.transparent));
        ((PasswordKeypadView) keypadView).setTextColor(getResources().getColor(R.color.normal_color));
        ((PasswordKeypadView) keypadView).setDeleteImageViewColor(getResources().getColor(R.color.normal_color));
        container.setPadding(0, 0, 0, 0);
        return keypadView;
    }

    /**
     * Registers this view as listener and applies the vibration and random-key settings, both of
     * which are off when unset. setRandomKeyboard is called only to turn it on; otherwise a fresh
     * keypad keeps its own default.
     */
    private LockControls setupNumberKeypad(Context context, PasswordLockView passwordLockView) {
        passwordLockView.setOnValidatePasswordListener(this);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        passwordLockView.setTactileFeedbackEnabled(sharedPreferences.getBoolean("vibration_feedback", false));
        boolean randomKeyboard = sharedPreferences.getBoolean("random_keyboard", false);
        if (randomKeyboard) {
            passwordLockView.setRandomKeyboard(randomKeyboard);
        }
        return passwordLockView;
    }

    /**
     * pattern_visible defaults to true, so stealth mode is off unless the user chose to hide the
     * drawn path.
     */
    private StealthLockView setupPatternKeypad(Context context, StealthLockView lockPatternView) {
        lockPatternView.setOnValidatePasswordListener(this);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        lockPatternView.setInStealthMode(!sharedPreferences.getBoolean("pattern_visible", true));
        lockPatternView.setTactileFeedbackEnabled(sharedPreferences.getBoolean("vibration_feedback", false));
        return lockPatternView;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            final Context context = getContext();
            ((AntiVirusApplication) getContext().getApplicationContext()).finishLockActivities();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            LockServiceStarter.hideLockScreen(getContext());
            LinearLayout container = (LinearLayout) findViewById(R.id.container);
            View view = container.getChildAt(0);
            if (view instanceof StealthLockView) {
            }
        }
        return true;
    }

    /**
     * Hides the overlay after a 100 ms delay. It fades the children through layoutAnimation when
     * that is set, and otherwise just restores alpha and sets GONE.
     */
    public void hideWithAnimation(View view) {
        if (layoutAnimation != null) {
            // The controller is set at once but started from a posted runnable, so the fade begins
            // 100 ms later; hideAnimation's listener then sets GONE.
            setLayoutAnimation(layoutAnimation);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    startLayoutAnimation();
                }
            }, 100);
        } else {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    LockScreenView.this.setAlpha(1.0f);
                    LockScreenView.this.setVisibility(GONE);
                }
            }, 100);
        }
    }

    /**
     * Registers for ACTION_CLOSE_SYSTEM_DIALOGS with the given context; the null check keeps
     * attach plus repeated VISIBLE changes from adding a second receiver.
     */
    private void registerHomeWatcher(Context context) {
        if (homeWatcher == null) {
            homeWatcher = new HomeWatcherReceiver(this);
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.registerReceiver(homeWatcher, intentFilter);
        }
    }

    /**
     * An IllegalArgumentException, thrown when the receiver is not registered with this context,
     * is only logged. The field is cleared either way so a later register starts fresh.
     */
    private void unregisterHomeWatcher(Context context) {
        if (homeWatcher != null) {
            try {
                context.unregisterReceiver(homeWatcher);
            } catch (IllegalArgumentException exception) {
                exception.printStackTrace();
            }
            homeWatcher = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Both receivers start when the view enters a window, so home presses and setting changes
        // are seen while it is attached.
        super.onAttachedToWindow();
        final Context context = getContext();
        registerHomeWatcher(context);
        registerPreferenceReceiver();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Receivers are dropped before the super call, pairing each registration made in
        // onAttachedToWindow.
        final Context context = getContext();
        unregisterHomeWatcher(context);
        unregisterPreferenceReceiver();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        if (visibility == VISIBLE) {
            Context context = getContext();
            registerHomeWatcher(context);

        } else if (visibility == GONE) {
            final Context context = getContext();
            unregisterHomeWatcher(context);
            LinearLayout container = (LinearLayout) findViewById(R.id.container);

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
            if (sharedPreferences.getInt("default_keypad_type", 1) == 0) {
                String styleStr = sharedPreferences.getString("num_theme", null);
                applyKeypad(getContext(), container, styleStr, 0);
            } else {
                String styleStr = sharedPreferences.getString("pattern_theme", null);
                applyKeypad(getContext(), container, styleStr, 1);
            }
        }

        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    public void onPasswordEntered(String password) {
        LinearLayout container = (LinearLayout) findViewById(R.id.container);
        View view = container.getChildAt(0);
        Context context = getContext();
        LockSettings lockSettings = LockSettings.getInstance(context);
        String truePassword = (view instanceof StealthLockView) ? lockSettings.getGesturePassword() : lockSettings.getNumberPassword();
        LockControls lockControls = (view instanceof LockControls) ? (LockControls) view : null;

        if (password.equals(truePassword)) {

            unlocked = true;

            // This local set shadows the field: it scales the children from 1x to 2x about their
            // centres while fading them out over 500 ms.
            AnimationSet hideAnimation = new AnimationSet(true);
            hideAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            hideAnimation.addAnimation(new ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
            hideAnimation.addAnimation(new AlphaAnimation(1.0f, 0.0f));
            hideAnimation.setDuration(500);
            hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Sets GONE only if the view is still shown; alpha is reset either way so the
                    // next showing is opaque.
                    if (isShown()) {
                        setVisibility(GONE);
                    }
                    setAlpha(1.0f);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}
            });

            LayoutAnimationController animationController = new LayoutAnimationController(hideAnimation);
            setLayoutAnimation(animationController);
            startLayoutAnimation();

            // Sends packageName in a LocalBroadcastManager broadcast, which reaches only receivers
            // in this process; the name is null until setPackageInfo has been called.
            Intent intent = new Intent("com.androapplite.applock.applicationpassedtest").putExtra("com.androapplite.applock.extra.package.name", packageName);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

            SharedPreferences.Editor editor = sharedPreferences.edit();
            // The keypad type that just unlocked becomes the default for the next showing.
            if (view instanceof StealthLockView) {
                editor.putInt("default_keypad_type", 1);
            } else {
                editor.putInt("default_keypad_type", 0);
            }
            editor.apply();
            // When the tag equals notification, unlocking also turns the detector service off: the
            // static running flag and the stored enabled setting are cleared, the service is
            // stopped, a stopped notice is posted, and the tag is removed so a later unlock does
            // not repeat this.
            String value = (String) getTag(R.id.applock_show_lock_view_from);
            if (value != null && value.equals("notification")) {
                System.out.println("停止了服务,并且显示解锁的notification--------》");
                DetectorService.running = false;
                LockSettings.getInstance(context).setServiceEnabled(false);
                context.stopService(new Intent(context, DetectorService.class));
                NotificationHelper.showServiceStoppedNotification(context);
                setTag(R.id.applock_show_lock_view_from, null);
            }
            // Input is cleared after the hide animation has started.
            lockControls.clearPasswordInput();
        } else {
            lockControls.rejectPasswordInput();
        }
    }

    /**
     * Stores the names of the locked app; packageName is later sent in the unlock broadcast.
     */
    public void setPackageInfo(String packageName, String activityName) {
        this.packageName = packageName;
        this.activityName = activityName;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        newConfig.orientation = Configuration.ORIENTATION_PORTRAIT;
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Uses the same 280 dp centring as the default pattern view, but leaves the background for
     * applyPatternTheme.
     */
    private ThemeLockPatternView createThemePatternView(LinearLayout container, Context context) {
        ThemeLockPatternView lockPatternView = new ThemeLockPatternView(context);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280, dm);
        int width = dm.widthPixels;
        int padding = (width - px) / 2;
        container.setPadding(padding, 0, padding, 0);
        return lockPatternView;
    }

    /**
     * Parses styleStr into a PatternEntity with Gson and loads, through ThemeUtils for its theme
     * id, the background and the normal and selected dot drawables. Only when all three load are
     * they applied together with the line colour and width, returning true. Otherwise the loaded
     * drawables have their callbacks cleared and false is returned. A null string gives false, and
     * JSON or state errors are logged and give false.
     */
    private boolean applyPatternTheme(ThemeLockPatternView lockPatternView, String styleStr) {
        boolean successfull = false;
        if (styleStr != null) {
            try {
                Context context = getContext();
                Gson gson = new Gson();
                PatternEntity style = gson.fromJson(styleStr, new TypeToken<PatternEntity>() {}.getType());
                Drawable bg = ThemeUtils.loadThemeDrawable(context, style.getThemeId(), style.getBgImagePath());
                Drawable normal = ThemeUtils.loadThemeDrawable(context, style.getThemeId(), style.getNumberInfo().getDefaultbgfilePath());
                Drawable selected = ThemeUtils.loadThemeDrawable(context, style.getThemeId(), style.getNumberInfo().getSelectedbgfilePath());
                if (bg != null && normal != null && selected != null) {
                    findViewById(R.id.background).setBackgroundDrawable(bg);
                    lockPatternView.setNormalDrawable(normal);
                    lockPatternView.setSelectedDrawable(selected);
                    int color_r = style.getDrawlineColor().getR();
                    int color_b = style.getDrawlineColor().getB();
                    int color_g = style.getDrawlineColor().getG();
                    // Color.argb takes alpha, red, green, blue, so g and b are passed in that
                    // order even though they were read as b then g.
                    int color = Color.argb(style.getDrawlineColor().getAlpha(), color_r, color_g, color_b);
                    lockPatternView.setPathColor(color);
                    lockPatternView.setPathSize(style.getDrawLineSize());
                    successfull = true;
                } else {
                    if (bg != null) {
                        // Partially loaded drawables will not be shown, so their callbacks are
                        // cleared.
                        bg.setCallback(null);
                    }
                    if (normal != null) {
                        normal.setCallback(null);
                    }
                    if (selected != null) {
                        selected.setCallback(null);
                    }
                }
            } catch (IllegalStateException | JsonSyntaxException exception) {
                exception.printStackTrace();
            }
        }
        return successfull;
    }

    /**
     * Parses styleStr into a NumberEntity, then applies the background, the delete-key pair, the
     * indicator pairs and the digit pairs, in that order. Any indicator or digit pair that fails
     * returns false at once, and whatever was already set stays on the keypad. For example, a
     * digit missing its selected image stops after the background, the delete image and all
     * indicators are set. A null string gives false, and parse errors are logged and give false.
     */
    private boolean applyNumberTheme(ThemePasswordKeypadView passwordKeypadView, String styleStr) {
        boolean successfull = false;
        try {
            if (styleStr != null) {
                Context context = getContext();
                Gson gson = new Gson();
                NumberEntity style = gson.fromJson(styleStr, new TypeToken<NumberEntity>() {}.getType());

                Drawable bg = ThemeUtils.loadThemeDrawable(context, style.getThemeId(), style.getBgImagePath());
                Drawable defaultDrawable = ThemeUtils.loadThemeDrawable(context, style.getThemeId(), style.getNumberInfo().getCancelNormalfilePath());
                Drawable selectedDrawable = ThemeUtils.loadThemeDrawable(context, style.getThemeId(), style.getNumberInfo().getCancelPressfilePath());

                // The background and both delete-key images must all load before anything is
                // applied.
                if (bg != null && defaultDrawable != null && selectedDrawable != null) {
                    findViewById(R.id.background).setBackgroundDrawable(bg);
                    passwordKeypadView.setDeleteImage(ThemeUtils.createDrawablePair(defaultDrawable, selectedDrawable));
                    // titles collects one normal and selected pair per indicator, in JSON order.
                    List<ThemeUtils.DrawablePair> titles = new ArrayList<>();
                    for (NumberEntity.NumberInfoBean.IndicatorInfosBean indicatorInfosBean : style.getNumberInfo().getIndicatorInfos()) {
                        Drawable normalBackground = ThemeUtils.loadThemeDrawable(context, style.getThemeId(), indicatorInfosBean.getDefaultbgfilePath());
                        Drawable selectedBackground = ThemeUtils.loadThemeDrawable(context, style.getThemeId(), indicatorInfosBean.getSelectedbgfilePath());
                        if (normalBackground != null && selectedBackground != null) {
                            titles.add(ThemeUtils.createDrawablePair(normalBackground, selectedBackground));
                        } else {
                            if (normalBackground != null) {
                                normalBackground.setCallback(null);
                            }
                            if (selectedBackground != null) {
                                selectedBackground.setCallback(null);
                            }
                            return false;
                        }
                    }
                    passwordKeypadView.setPasswordImages(titles);
                    // A fresh list is used for the digits, so the list already passed for the
                    // indicators is left untouched.
                    titles = new ArrayList<>();

                    // Digits follow the same all-or-nothing rule per pair as the indicators.
                    for (NumberEntity.NumberInfoBean.NumberInfosBean numberinfoBean : style.getNumberInfo().getNumberInfos()) {
                        Drawable normalBackground = ThemeUtils.loadThemeDrawable(context, style.getThemeId(), numberinfoBean.getDefaultbgfilePath());
                        Drawable selectedBackground = ThemeUtils.loadThemeDrawable(context, style.getThemeId(), numberinfoBean.getSelectedbgfilePath());
                        if (normalBackground != null && selectedBackground != null) {
                            titles.add(ThemeUtils.createDrawablePair(normalBackground, selectedBackground));
                        } else {
                            if (normalBackground != null) {
                                normalBackground.setCallback(null);
                            }
                            if (selectedBackground != null) {
                                selectedBackground.setCallback(null);
                            }
                            return false;
                        }
                    }
                    passwordKeypadView.setNumberImages(titles);
                    successfull = true;
                } else {
                    if (bg != null) {
                        bg.setCallback(null);
                    }
                    if (defaultDrawable != null) {
                        defaultDrawable.setCallback(null);
                    }
                    if (selectedDrawable != null) {
                        selectedDrawable.setCallback(null);
                    }
                }
            }
        } catch (IllegalStateException | JsonSyntaxException exception) {
            exception.printStackTrace();
        }
        return successfull;
    }

    /**
     * Listens through LocalBroadcastManager for four actions named after the settings they carry;
     * the null guard prevents a second registration on a repeat attach.
     */
    private void registerPreferenceReceiver() {
        if (preferenceReceiver == null) {
            preferenceReceiver = new PreferenceChangeReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("pattern_visible");
            intentFilter.addAction("vibration_feedback");
            intentFilter.addAction("random_keyboard");
            intentFilter.addAction("theme");
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(preferenceReceiver, intentFilter);
        }
    }

    /**
     * Clearing the field lets a later attach register again.
     */
    private void unregisterPreferenceReceiver() {
        if (preferenceReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(preferenceReceiver);
            preferenceReceiver = null;
        }
    }

    /**
     * Applies setting changes to the keypad already on screen without rebuilding it, except for
     * theme, which replaces the keypad. A missing boolean extra reads as false.
     */
    class PreferenceChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            String action = intent.getAction();

            // The filter matches only these four actions, so action is one of them here.
            if (action.equals("pattern_visible")) {

                // Visible means not stealth. An intent without the extra gives false and so turns
                // stealth mode on, unlike the preference default of true.
                boolean enabled = intent.getBooleanExtra("pattern_visible", false);
                if (keypadView instanceof StealthLockView) {
                    ((StealthLockView) keypadView).setInStealthMode(!enabled);
                }
            } else if (action.equals("vibration_feedback")) {
                // Vibration reaches either keypad kind, checked by its runtime type.
                boolean enabled = intent.getBooleanExtra("vibration_feedback", false);
                if (keypadView instanceof StealthLockView) {
                    ((StealthLockView) keypadView).setTactileFeedbackEnabled(enabled);
                } else if (keypadView instanceof PasswordKeypadView) {
                    ((PasswordKeypadView) keypadView).setTactileFeedbackEnabled(enabled);
                }
            } else if (action.equals("random_keyboard")) {
                // Random key order applies only to the number keypad; a pattern keypad ignores it.
                boolean enabled = intent.getBooleanExtra("random_keyboard", false);
                if (keypadView instanceof PasswordLockView) {
                    ((PasswordLockView) keypadView).setRandomKeyboard(enabled);
                }
            } else if (action.equals("theme")) {
                // A non-empty pattern theme is used before a number theme, each on its own keypad
                // type. With neither, the default keypad of the stored type is rebuilt.
                String str = intent.getStringExtra("num_theme");
                String pattern_str = intent.getStringExtra("pattern_theme");
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                int default_type = sharedPreferences.getInt("default_keypad_type", 1);
                LinearLayout container = (LinearLayout) findViewById(R.id.container);
                if (pattern_str != null && !pattern_str.isEmpty()) {
                    applyKeypad(context, container, pattern_str, 1);
                } else if (str != null && !str.isEmpty()) {
                    applyKeypad(context, container, str, 0);
                } else {
                    applyKeypad(context, container, null, default_type);
                }
                // applyKeypad already refreshes the label, so this second call sets the same text.
                refreshKeypadLabel();
            }
        }
    }

    /**
     * Static receiver that holds the lock view and hides it for some close-dialog reasons.
     * miui is fixed at construction from MiuiDetector.isMiui().
     */
    public static class HomeWatcherReceiver extends BroadcastReceiver {

        /**
         * The LockScreenView this receiver hides; it is held as a View and cast on each hide.
         */
        private View homeView;
        private boolean miui;

        HomeWatcherReceiver(View homeView) {
            this.homeView = homeView;
            this.miui = MiuiDetector.isMiui();
        }

        @Override
        public void onReceive(final Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // "homekey" and "voiceinteraction" always hide the view. "recentapps" hides it
                // only when miui is false. "lock", "assist" and "globalactions" leave it
                // showing.
                String reason = intent.getStringExtra("reason");
                if ("homekey".equals(reason)) {
                    ((LockScreenView) homeView).hideWithAnimation(homeView);
                } else if ("recentapps".equals(reason)) {
                    if (!miui) ((LockScreenView) homeView).hideWithAnimation(homeView);
                } else if ("lock".equals(reason)) {
                } else if ("assist".equals(reason)) {
                } else if ("voiceinteraction".equals(reason)) {
                    ((LockScreenView) homeView).hideWithAnimation(homeView);
                } else if ("globalactions".equals(reason)) {
                }
            }
        }
    }
}
