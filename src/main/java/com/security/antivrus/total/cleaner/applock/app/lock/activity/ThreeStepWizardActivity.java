/*
 * Runs one of three lock wizards in a single ViewPager, chosen by an integer extra: startup
 * (pattern, PIN, security email), change password (pattern, PIN) and reset password (email check,
 * pattern, PIN). Each password page reports to onPasswordEntered. The first accepted entry is kept
 * in pattern or pin, and a second equal entry either moves the pager on or calls onFragmentReady.
 * onFragmentReady stores both values in LockSettings and finishes with RESULT_OK. onBackPressed
 * clears a half-confirmed value or steps back a page, leaving the activity only from page 0. Every
 * index check in these methods depends on the page order each adapter constructor builds.
 */
package com.security.antivrus.total.cleaner.applock.app.lock.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.app.lock.b.PasswordEnteredListener;
import com.security.antivrus.total.cleaner.applock.app.lock.b.SecurityEmailListener;
import com.security.antivrus.total.cleaner.applock.app.lock.b.FragmentListener;
import com.security.antivrus.total.cleaner.applock.app.lock.c.LockServiceStarter;
import com.security.antivrus.total.cleaner.applock.app.lock.c.LockSettings;
import com.security.antivrus.total.cleaner.applock.app.lock.fragment.WizardPasswordStepFragment;
import com.security.antivrus.total.cleaner.applock.app.lock.fragment.WizardSecurityEmailCheckStepFragment;
import com.security.antivrus.total.cleaner.applock.app.lock.fragment.WizardSecurityEmailStepFragment;
import com.security.antivrus.total.cleaner.applock.base.LockActivity;

import java.util.ArrayList;
import java.util.List;

public class ThreeStepWizardActivity extends LockActivity implements PasswordEnteredListener, SecurityEmailListener,
        FragmentListener {
    /**
     * First accepted pattern entry, waiting for confirmation; it stays null until then, and Back
     * on the pattern page resets it to null. pin works the same way for the PIN page.
     */
    private String pattern;
    private String pin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_three_step_wizard);
        final ViewPager viewPager = (ViewPager) findViewById(R.id.wizard_pager);
        Intent mIntent = getIntent();

        WizardPagerAdapter adapter = null;
        // With no intent, or with the type extra absent, the startup wizard is used, because the
        // extra's default is the startup value.
        if (mIntent == null) {
            adapter = new StartupWizardPagerAdapter(getSupportFragmentManager());
        } else {
            final int adapterType = mIntent.getIntExtra(getResources().getString(R.string.applock_wizard_type),
                    getResources().getInteger(R.integer.applock_startup_wizard));

            if (adapterType == getResources().getInteger(R.integer.applock_startup_wizard)) {
                adapter = new StartupWizardPagerAdapter(getSupportFragmentManager());
            } else if (adapterType == getResources().getInteger(R.integer.applock_change_password_wizard)) {
                adapter = new ChangePasswordWizardPagerAdapter(getSupportFragmentManager());
            } else if (adapterType == getResources().getInteger(R.integer.applock_reset_password_wizard)) {
                adapter = new ResetPasswordWizardPagerAdapter(getSupportFragmentManager());
            }
        }

        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Nothing to do here
            }

            @Override
            public void onPageSelected(int position) {
                final ViewPager viewPager = (ViewPager) findViewById(R.id.wizard_pager);
                final FragmentPagerAdapter adapter = (FragmentPagerAdapter) viewPager.getAdapter();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Nothing to do here
            }

        });
    }

    @Override
    public void onPasswordEntered(String password) {
        final ViewPager viewPager = (ViewPager) findViewById(R.id.wizard_pager);
        final int currentItem = viewPager.getCurrentItem();
        final FragmentPagerAdapter adapter = (FragmentPagerAdapter) viewPager.getAdapter();
        if (adapter instanceof StartupWizardPagerAdapter) {
            // Startup page 0 is the pattern. For example, a valid first entry sets pattern and
            // asks for confirmation, and an equal second entry moves to page 1.
            if (currentItem == 0) {
                WizardPasswordStepFragment f = (WizardPasswordStepFragment) adapter.getItem(0);

                // Entries shorter than the applock_max_password_length integer resource are
                // rejected before anything is stored, whether they are a first entry or a
                // confirmation.
                if (password.length() < getResources().getInteger(R.integer.applock_max_password_length)) {
                    // Pattern too short
                    f.dismiss();
                    f.setPromptResId(R.string.applock_error_at_least_4);
                } else if (pattern == null) {
                    pattern = password;
                    f.clearPasswordInput();
                    f.setPromptResId(R.string.applock_confirm_pattern);
                } else if (!pattern.equals(password)) {
                    // Mismatch: ask to try again
                    f.dismiss();
                    f.setPromptResId(R.string.applock_try_again);
                } else {
                    // Success: Advance to the next step
                    viewPager.setCurrentItem(1);
                }
            } else if (currentItem == 1) {
                WizardPasswordStepFragment f = (WizardPasswordStepFragment) adapter.getItem(1);

                // The PIN page has no length check; any entry is accepted as the first PIN.
                if (pin == null) {
                    pin = password;
                    f.clearPasswordInput();
                    f.setPromptResId(R.string.applock_confirm_pin);
                } else if (!pin.equals(password)) {
                    f.dismiss();
                    f.setPromptResId(R.string.applock_error_wrong_pin);
                } else {
                    // Go to final
                    viewPager.setCurrentItem(2);
                }
            }
        } else if (adapter instanceof ChangePasswordWizardPagerAdapter) {
            // Change mode has the same pattern page as startup, but a confirmed PIN saves at once
            // because there is no email page.
            if (currentItem == 0) {
                WizardPasswordStepFragment f = (WizardPasswordStepFragment) adapter.getItem(0);

                if (password.length() < getResources().getInteger(R.integer.applock_max_password_length)) {
                    // Pattern too short
                    f.dismiss();
                    f.setPromptResId(R.string.applock_error_at_least_4);
                } else if (pattern == null) {
                    pattern = password;
                    f.clearPasswordInput();
                    f.setPromptResId(R.string.applock_confirm_pattern);
                } else if (!pattern.equals(password)) {
                    // Mismatch: ask to try again
                    f.dismiss();
                    f.setPromptResId(R.string.applock_try_again);
                } else {
                    // Success: Advance to the next step
                    viewPager.setCurrentItem(1);
                }
            } else if (currentItem == 1) {
                WizardPasswordStepFragment f = (WizardPasswordStepFragment) adapter.getItem(1);

                if (pin == null) {
                    pin = password;
                    f.clearPasswordInput();
                    f.setPromptResId(R.string.applock_confirm_pin);
                } else if (!pin.equals(password)) {
                    f.dismiss();
                    f.setPromptResId(R.string.applock_error_wrong_pin);
                } else {
                    // Fast forward to final
                    onFragmentReady(f);
                }
            }
        } else if (adapter instanceof ResetPasswordWizardPagerAdapter) {
            // Reset mode shifts both password pages up by one: page 0 is the email check, which
            // onSecurityEmailEntered handles, so entries there are ignored.
            if (currentItem == 1) {
                WizardPasswordStepFragment f = (WizardPasswordStepFragment) adapter.getItem(1);

                if (password.length() < getResources().getInteger(R.integer.applock_max_password_length)) {
                    // Pattern too short
                    f.dismiss();
                    f.setPromptResId(R.string.applock_error_at_least_4);
                } else if (pattern == null) {
                    pattern = password;
                    f.clearPasswordInput();
                    f.setPromptResId(R.string.applock_confirm_pattern);
                } else if (!pattern.equals(password)) {
                    // Mismatch: ask to try again
                    f.dismiss();
                    f.setPromptResId(R.string.applock_try_again);
                } else {
                    // Success: Advance to the next step
                    viewPager.setCurrentItem(2);
                }
            } else if (currentItem == 2) {
                WizardPasswordStepFragment f = (WizardPasswordStepFragment) adapter.getItem(2);

                if (pin == null) {
                    pin = password;
                    f.clearPasswordInput();
                    f.setPromptResId(R.string.applock_confirm_pin);
                } else if (!pin.equals(password)) {
                    f.dismiss();
                    f.setPromptResId(R.string.applock_error_wrong_pin);
                } else {
                    // Fast forward to final
                    onFragmentReady(f);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        final ViewPager viewPager = (ViewPager) findViewById(R.id.wizard_pager);
        final int currentItem = viewPager.getCurrentItem();
        final FragmentPagerAdapter adapter = (FragmentPagerAdapter) viewPager.getAdapter();
        // The fragment on the current page, used below when resetting that page's own prompt.
        final Fragment fragment = adapter.getItem(currentItem);

        if (adapter instanceof StartupWizardPagerAdapter) {
            // Back from the email page returns to the PIN page with pin still set, so the user is
            // asked to confirm it again.
            if (currentItem == 2) {
                // Go back to the PIN step to retry
                WizardPasswordStepFragment f = (WizardPasswordStepFragment) adapter.getItem(1);
                f.setPromptResId(R.string.applock_confirm_pin);
                f.clearPasswordInput();
                viewPager.setCurrentItem(1);
            } else if (currentItem == 1) {
                // PIN already entered once: restart PIN entry
                if (pin != null) {
                    pin = null;
                    WizardPasswordStepFragment f = (WizardPasswordStepFragment) fragment;
                    f.setPromptResId(R.string.applock_first_pin);
                    f.clearPasswordInput();
                } else {
                    // Otherwise go back to the pattern step
                    WizardPasswordStepFragment f = (WizardPasswordStepFragment) adapter.getItem(0);
                    f.setPromptResId(R.string.applock_confirm_pattern);
                    f.clearPasswordInput();
                    // The pattern stays set, so the pattern page asks for confirmation rather than
                    // a new pattern.
                    viewPager.setCurrentItem(0);
                }
            } else if (currentItem == 0) {
                // Pattern already entered once: restart pattern entry
                if (pattern != null) {
                    pattern = null;
                    WizardPasswordStepFragment f = (WizardPasswordStepFragment) fragment;
                    f.setPromptResId(R.string.applock_first_pattern);
                    f.clearPasswordInput();
                } else {
                    try {
                        // Only when nothing is half-entered on page 0 does Back leave the wizard;
                        // an exception from the default handling finishes the activity.
                        super.onBackPressed();
                    } catch (Exception e) {
                        finish();
                    }
                }
            }
        } else if (adapter instanceof ChangePasswordWizardPagerAdapter) {
            // Change mode follows the startup rules but has no page 2.
            if (currentItem == 1) {
                if (pin != null) {
                    pin = null;
                    WizardPasswordStepFragment f = (WizardPasswordStepFragment) fragment;
                    f.setPromptResId(R.string.applock_first_pin);
                    f.clearPasswordInput();
                } else {
                    // Otherwise go back to the pattern step
                    WizardPasswordStepFragment f = (WizardPasswordStepFragment) adapter.getItem(0);
                    f.setPromptResId(R.string.applock_confirm_pattern);
                    f.clearPasswordInput();
                    viewPager.setCurrentItem(0);
                }
            } else if (currentItem == 0) {
                if (pattern != null) {
                    pattern = null;
                    WizardPasswordStepFragment f = (WizardPasswordStepFragment) fragment;
                    f.setPromptResId(R.string.applock_first_pattern);
                    f.clearPasswordInput();
                } else {
                    try {
                        super.onBackPressed();
                    } catch (Exception e) {
                        finish();
                    }
                }
            }
        } else if (adapter instanceof ResetPasswordWizardPagerAdapter) {
            // In reset mode, Back on the PIN page clears a first PIN, or else goes to the pattern
            // page and keeps pattern for confirmation.
            if (currentItem == 2) {
                // PIN already entered once: restart PIN entry
                if (pin != null) {
                    pin = null;
                    WizardPasswordStepFragment f = (WizardPasswordStepFragment) fragment;
                    f.setPromptResId(R.string.applock_first_pin);
                    f.clearPasswordInput();
                } else {
                    // Otherwise go back to the pattern step
                    WizardPasswordStepFragment f = (WizardPasswordStepFragment) adapter.getItem(1);
                    f.setPromptResId(R.string.applock_confirm_pattern);
                    f.clearPasswordInput();
                    viewPager.setCurrentItem(1);
                }
            } else if (currentItem == 1) {
                // Pattern already entered once: restart pattern entry
                if (pattern != null) {
                    pattern = null;
                    WizardPasswordStepFragment f = (WizardPasswordStepFragment) fragment;
                    f.setPromptResId(R.string.applock_first_pattern);
                    f.clearPasswordInput();
                } else {
                    // With no pattern entered, Back returns to the email check page.
                    viewPager.setCurrentItem(0);
                }
            } else if (currentItem == 0) {
                // Leaving reset mode from the email check page calls clearState first.
                clearState();
                try {
                    super.onBackPressed();
                } catch (Exception e) {
                    finish();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Called on every resume, so the lock screen is hidden each time the wizard returns to the
        // foreground.
        LockServiceStarter.hideLockScreen(this);
        final ViewPager viewPager = (ViewPager) findViewById(R.id.wizard_pager);
        final FragmentPagerAdapter adapter = (FragmentPagerAdapter) viewPager.getAdapter();
    }

    /**
     * Saves pin and pattern as they stand, so both must already be confirmed. In change mode it is
     * reached from onPasswordEntered after the PIN matches.
     */
    @Override
    public void onFragmentReady(Fragment fragment) {
        final ViewPager viewPager = (ViewPager) findViewById(R.id.wizard_pager);
        int currentItem = viewPager.getCurrentItem();
        final FragmentPagerAdapter adapter = (FragmentPagerAdapter) viewPager.getAdapter();

        if (adapter instanceof StartupWizardPagerAdapter) {
            // In startup mode the email is read from the passed fragment's view, so that fragment
            // must be the email page with its view created and an EditText with id security_email.
            final View fragmentRoot = fragment.getView();
            final EditText emailInput = (EditText) fragmentRoot.findViewById(R.id.security_email);
            final String email = emailInput.getText().toString().trim();

            LockSettings.getInstance(this).setNumberPassword(pin);
            LockSettings.getInstance(this).setGesturePassword(pattern);

            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            final SharedPreferences.Editor editor = prefs.edit();
            editor.putString("security_email", email);
            // apply saves asynchronously, unlike the commit used elsewhere; the activity finishes
            // without waiting for the write.
            editor.apply();

            // finish only schedules the close, so the refresh broadcast below is still sent.
            setResult(Activity.RESULT_OK);
            finish();

            // Broadcast
            Intent i = new Intent();
            i.setAction(AppListActivity.class.getSimpleName() + ".need_refresh");
            LocalBroadcastManager.getInstance(this).sendBroadcast(i);
        } else if (adapter instanceof ChangePasswordWizardPagerAdapter) {
            // Change mode stores only the two passwords; the saved security email is left as it
            // is.
            LockSettings.getInstance(this).setNumberPassword(pin);
            LockSettings.getInstance(this).setGesturePassword(pattern);

            setResult(Activity.RESULT_OK);
            finish();
        } else if (adapter instanceof ResetPasswordWizardPagerAdapter) {
            LockSettings.getInstance(this).setNumberPassword(pin);
            LockSettings.getInstance(this).setGesturePassword(pattern);

            setResult(Activity.RESULT_OK);
            finish();
            // Runs after finish has been requested; clearState has no body.
            clearState();
        }
    }

    @Override
    public void onSecurityEmailEntered(String email) {
        final ViewPager viewPager = (ViewPager) findViewById(R.id.wizard_pager);
        int currentItem = viewPager.getCurrentItem();
        final FragmentPagerAdapter adapter = (FragmentPagerAdapter) viewPager.getAdapter();

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        final String savedEmail = prefs.getString("security_email", "");
        // Only an exact, case-sensitive match advances to the pattern page; any other entry leaves
        // the pager on page 0, and nothing here tells the user.
        if (email.equals(savedEmail)) {
            viewPager.setCurrentItem(1); // Email matches the saved one: move on to the pattern page
        }
    }

    /**
     * Subclasses fill fragments once in their constructors, and getItem returns those same
     * instances instead of new ones. The activity depends on this: it calls getItem(i) to reach a
     * page's fragment when changing its prompt or clearing its input.
     */
    abstract static class WizardPagerAdapter extends FragmentPagerAdapter {
        /**
         * The lower-bounded wildcard lets Fragment instances be added, but reading them back needs
         * the cast in getItem.
         */
        protected List<? super Fragment> fragments = new ArrayList<>();

        WizardPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // fragments is set when the object is created, so in practice the count is the list
            // size.
            return fragments != null ? fragments.size() : 0;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments != null ? (Fragment) fragments.get(position) : null;
        }
    }

    /**
     * Pages: 0 is the pattern (mode 1), 1 is the PIN (mode 0), 2 is the security email.
     * onPasswordEntered and onBackPressed depend on these indexes.
     */
    public static class StartupWizardPagerAdapter extends WizardPagerAdapter {

        /**
         * setStep gives each page its position index; setMode 1 marks the pattern page and 0 the
         * PIN page.
         */
        StartupWizardPagerAdapter(FragmentManager fm) {
            super(fm);

            // Add the child fragments
            final WizardPasswordStepFragment patternStep = new WizardPasswordStepFragment();
            patternStep.setStep(0);
            patternStep.setPromptResId(R.string.applock_first_pattern);
            patternStep.setMode(1);

            final WizardPasswordStepFragment pinStep = new WizardPasswordStepFragment();
            pinStep.setPromptResId(R.string.applock_new_pin);
            pinStep.setStep(1);
            pinStep.setMode(0);

            final WizardSecurityEmailStepFragment finalStep = new WizardSecurityEmailStepFragment();
            finalStep.setStep(2);

            fragments.add(patternStep);
            fragments.add(pinStep);
            fragments.add(finalStep);
        }

        /**
         * Same result as the base version, without the null check.
         */
        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return (Fragment) fragments.get(position);
        }
    }

    /**
     * Two pages: 0 is the pattern and 1 is the PIN, both with the step indicator hidden and no
     * setStep call.
     */
    public static class ChangePasswordWizardPagerAdapter extends WizardPagerAdapter {

        ChangePasswordWizardPagerAdapter(FragmentManager fm) {
            super(fm);

            // Add the child fragments
            final WizardPasswordStepFragment patternStep = new WizardPasswordStepFragment();
            patternStep.setPromptResId(R.string.applock_first_pattern);
            patternStep.setMode(1);
            patternStep.setIndicatorVisibility(View.GONE);

            final WizardPasswordStepFragment pinStep = new WizardPasswordStepFragment();
            pinStep.setPromptResId(R.string.applock_new_pin);
            pinStep.setMode(0);
            pinStep.setIndicatorVisibility(View.GONE);

            fragments.add(patternStep);
            fragments.add(pinStep);
        }
    }

    /**
     * Pages: 0 checks the security email, then 1 and 2 are the pattern and PIN pages of change mode.
     */
    public static class ResetPasswordWizardPagerAdapter extends WizardPagerAdapter {

        /**
         * The email check page is added first, so the pattern and PIN pages sit at indexes 1 and
         * 2.
         */
        ResetPasswordWizardPagerAdapter(FragmentManager fm) {
            super(fm);

            // Add the child fragments
            fragments.add(new WizardSecurityEmailCheckStepFragment());
            final WizardPasswordStepFragment patternStep = new WizardPasswordStepFragment();
            patternStep.setPromptResId(R.string.applock_first_pattern);
            patternStep.setMode(1);
            patternStep.setIndicatorVisibility(View.GONE);

            final WizardPasswordStepFragment pinStep = new WizardPasswordStepFragment();
            pinStep.setPromptResId(R.string.applock_new_pin);
            pinStep.setMode(0);
            pinStep.setIndicatorVisibility(View.GONE);

            fragments.add(patternStep);
            fragments.add(pinStep);
        }
    }

    /**
     * Called when reset mode is left or completed; the method has no body.
     */
    private void clearState() {
        // No state to clear
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
