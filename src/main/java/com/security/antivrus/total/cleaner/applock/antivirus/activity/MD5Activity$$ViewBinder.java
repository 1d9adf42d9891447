/*
 * Binds the nine views of MD5Activity's layout to its fields by id and clears them again. bind
 * finds each id under the given source with findRequiredView and casts the found view to the
 * field's declared type. The text argument names the field in the error that is reported when a
 * view is missing or has the wrong type. unbind sets the same fields to null.
 */
package com.security.antivrus.total.cleaner.applock.antivirus.activity;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.security.antivrus.total.cleaner.applock.R;

/**
 * The bound T may be MD5Activity or any subclass, because only fields declared on MD5Activity are
 * assigned.
 */
public class MD5Activity$$ViewBinder<T extends MD5Activity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // A single local holds each looked-up view only until it is cast into its field.
    View view;
    view = finder.findRequiredView(source, R.id.iv_logo, "field 'mIvLogo'");
    target.mIvLogo = finder.castView(view, R.id.iv_logo, "field 'mIvLogo'");
    view = finder.findRequiredView(source, R.id.lv, "field 'mLv'");
    target.mLv = finder.castView(view, R.id.lv, "field 'mLv'");
    view = finder.findRequiredView(source, R.id.bt_cancel, "field 'mBtCancel'");
    target.mBtCancel = finder.castView(view, R.id.bt_cancel, "field 'mBtCancel'");
    view = finder.findRequiredView(source, R.id.iv_scan_line, "field 'mIvScanLine'");
    target.mIvScanLine = finder.castView(view, R.id.iv_scan_line, "field 'mIvScanLine'");
    view = finder.findRequiredView(source, R.id.rl_top, "field 'mRlTop'");
    target.mRlTop = finder.castView(view, R.id.rl_top, "field 'mRlTop'");
    view = finder.findRequiredView(source, R.id.bt_out, "field 'mBtOut'");
    target.mBtOut = finder.castView(view, R.id.bt_out, "field 'mBtOut'");
    view = finder.findRequiredView(source, R.id.bt_full_scan, "field 'mBtFullScan'");
    target.mBtFullScan = finder.castView(view, R.id.bt_full_scan, "field 'mBtFullScan'");
    view = finder.findRequiredView(source, R.id.ll_scan_result, "field 'mLlScanResult'");
    target.mLlScanResult = finder.castView(view, R.id.ll_scan_result, "field 'mLlScanResult'");
    view = finder.findRequiredView(source, R.id.fl_bottom, "field 'mFlBottom'");
    target.mFlBottom = finder.castView(view, R.id.fl_bottom, "field 'mFlBottom'");
  }

  @Override
  public void unbind(T target) {
    // These are exactly the fields bind fills, so after unbind the activity holds none of the
    // bound views.
    target.mIvLogo = null;
    target.mLv = null;
    target.mBtCancel = null;
    target.mIvScanLine = null;
    target.mRlTop = null;
    target.mBtOut = null;
    target.mBtFullScan = null;
    target.mLlScanResult = null;
    target.mFlBottom = null;
  }
}
