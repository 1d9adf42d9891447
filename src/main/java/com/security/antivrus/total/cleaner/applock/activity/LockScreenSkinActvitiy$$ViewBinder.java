/*
 * Connects the lock screen skin activity's six annotated view fields to views in its layout, and
 * clears them again. bind looks up each view by resource id in the given source, casts it to the
 * field's declared type and assigns it to the target. unbind sets the same six fields back to
 * null. bind must run after the layout is set, because every lookup is required.
 */
package com.security.antivrus.total.cleaner.applock.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.security.antivrus.total.cleaner.applock.R;

public class LockScreenSkinActvitiy$$ViewBinder<T extends LockScreenSkinActvitiy> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so ButterKnife fails with the quoted field description in its
    // message when the id is absent, instead of leaving the field null.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.sw_enable_lockscreen, "field 'swEnableLockscreen'");
    target.swEnableLockscreen = finder.castView(view, R.id.sw_enable_lockscreen, "field 'swEnableLockscreen'");
    view = finder.findRequiredView(source, R.id.tv_switch, "field 'tvSwitch'");
    target.tvSwitch = finder.castView(view, R.id.tv_switch, "field 'tvSwitch'");
    view = finder.findRequiredView(source, R.id.fl_google_mar10, "field 'flGoogleMar10'");
    target.flGoogleMar10 = finder.castView(view, R.id.fl_google_mar10, "field 'flGoogleMar10'");
    view = finder.findRequiredView(source, R.id.rv_lock, "field 'rvLock'");
    target.rvLock = finder.castView(view, R.id.rv_lock, "field 'rvLock'");
    view = finder.findRequiredView(source, R.id.srl, "field 'srl'");
    target.srl = finder.castView(view, R.id.srl, "field 'srl'");
  }

  /**
   * Clearing the fields means the target no longer holds any of the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.swEnableLockscreen = null;
    target.tvSwitch = null;
    target.flGoogleMar10 = null;
    target.rvLock = null;
    target.srl = null;
  }
}
