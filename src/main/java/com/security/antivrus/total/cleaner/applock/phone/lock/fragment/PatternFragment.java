/*
 * Runs the pattern setup step: the user draws a pattern, then draws it again to confirm.
 * firstPattern carries the first drawing between the two stages. A match stores confirmedPattern
 * and notifies a SetupCallback host, which can read it through getConfirmedPassword. A too-short
 * or mismatched drawing shakes the grid. Listeners and the first-stage prompt are set in
 * onActivityCreated, after onCreateView has found the views, and the switch button swaps
 * NumberFragment into R.id.container.
 */
package com.security.antivrus.total.cleaner.applock.phone.lock.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.phone.lock.callback.SetupCallback;
import com.security.antivrus.total.cleaner.applock.phone.lock.listener.PasswordValidationListener;
import com.security.antivrus.total.cleaner.applock.phone.lock.password.PasswordProvider;
import com.security.antivrus.total.cleaner.applock.app.lock.view.LockPatternView;

import java.util.List;

public class PatternFragment extends Fragment implements PasswordProvider, PasswordValidationListener {

    private TextView promptText;
    /**
     * Null while waiting for the first drawing; set while waiting for the confirmation.
     */
    private String firstPattern;

    private LockPatternView patternView;
    private ImageView step1;
    private ImageView step2;
    private ImageView step3;
    /**
     * Stays null until two drawings match.
     */
    private String confirmedPattern;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pattern_phone_lock, container, false);
        patternView = (LockPatternView) view.findViewById(R.id.password_view_pattern_fragment);
        patternView.setNormalColor(getResources().getColor(R.color.normal_color));
        patternView.setHightlightColor(getResources().getColor(R.color.normal_color));
        promptText = (TextView) view.findViewById(R.id.password_prompt);
        step1 = (ImageView) view.findViewById(R.id.imgv_first_pattern_fragment);
        step2 = (ImageView) view.findViewById(R.id.imgv_second_pattern_fragment);
        step3 = (ImageView) view.findViewById(R.id.imgv_three_pattern_fragment);
        // Mirrors NumberFragment's switch: the PIN step takes this fragment's place.
        view.findViewById(R.id.switch_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().beginTransaction().replace(R.id.container, new NumberFragment()).commitAllowingStateLoss();
            }
        });
        return view;
    }

    /**
     * initView runs before the superclass call and relies on onCreateView having already assigned
     * patternView, promptText and the step images.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        initView();
        super.onActivityCreated(savedInstanceState);
    }

    private void initView() {
        bindPatternListener();
        showFirstPatternStep();
    }

    /**
     * Sets Wrong display mode right away and disables the grid until the shake ends, then
     * re-enables it and clears the drawing.
     */
    public void playWrongAnimation() {
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                patternView.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                patternView.setEnabled(true);
                patternView.clearPattern();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        patternView.startAnimation(anim);
        patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
    }

    /**
     * The length check comes first, so a too-short string is rejected in either stage without
     * touching firstPattern. Example: a three-character string shows the at-least-4 error. A
     * five-character first entry moves to the confirm stage, the same string again succeeds, and
     * any other string shows "try again" while keeping firstPattern.
     */
    @Override
    public void validatePassword(String password) {
        if (password.length() < 4) {
            // 至少4个点
            playWrongAnimation();
            promptText.setText(R.string.applock_error_at_least_4);

        } else if (firstPattern == null) {
            // 设置第一次密码
            firstPattern = password;
            patternView.resetPattern();
            promptText.setText(R.string.applock_confirm_pattern);
            step1.setSelected(false);
            step2.setSelected(false);
            step3.setSelected(true);

        } else if (firstPattern.equals(password)) {
            showFirstPatternStep();
            patternView.resetPattern();
            // Cleared so any later drawing begins a new setup.
            firstPattern = null;
            // Stored before onResult so getConfirmedPassword returns it during the callback.
            confirmedPattern = password;
            FragmentActivity activity = getActivity();
            // Hosts that do not implement SetupCallback are not notified.
            if (activity instanceof SetupCallback) {
                ((SetupCallback) activity).onResult(this);
            }
        } else {
            playWrongAnimation();
            promptText.setText(R.string.applock_try_again);
        }
    }

    @Override
    public String getConfirmedPassword() {
        return confirmedPattern;
    }

    /**
     * Replaces any existing arguments with a bundle holding only the title under "wizard:title".
     * Call it before the fragment is added, as NumberFragment does, since Android rejects
     * setArguments once the fragment's state has been saved.
     */
    public void setWizardTitle(@StringRes int wizardTitle) {
        Bundle args = new Bundle();
        args.putInt("wizard:title", wizardTitle);
        setArguments(args);
    }

    private void bindPatternListener() {
        patternView.setOnValidatePasswordListener(this);

        // Starting a drawing replaces any stage or error prompt with the release-finger hint;
        // validatePassword then sets the prompt for the outcome.
        patternView.setOnPatternListener(new LockPatternView.PatternListener() {
            @Override
            public void onPatternStart() {
                promptText.setText(R.string.applock_release_finger);
            }

            @Override
            public void onPatternCleared() {

            }

            @Override
            public void onPatternCellAdded(List<LockPatternView.PatternCell> pattern) {

            }

            @Override
            public void onPatternDetected(List<LockPatternView.PatternCell> pattern) {

            }
        });
    }

    /**
     * The first stage is shown with step1 unselected and step2 and step3 selected; the confirm
     * stage leaves only step3 selected.
     */
    private void showFirstPatternStep() {
        promptText.setText(R.string.applock_first_pattern);
        step1.setSelected(false);
        step2.setSelected(true);
        step3.setSelected(true);

    }
}
