/*
 * Connects the twelve view fields of the activity to the views of its layout by resource id, and
 * later clears them. ButterKnife.bind(this) in the activity's onCreate leads to bind, so the
 * fields are set before initViews and the handler use them; unbind is the reverse step and leaves
 * every one of those fields null.
 */
package com.security.antivrus.total.cleaner.applock.antivirus.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.view.cleanview.ProgressBarCircularIndeterminate;
import com.security.antivrus.total.cleaner.applock.view.NumberProgressBar;

public class MnualActivity$$ViewBinder<T extends com.security.antivrus.total.cleaner.applock.antivirus.activity.MnualActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls finds one view by id in source and casts it to the type of the matching
   * field on target; the third argument names that field in any error raised for that view.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView does not accept a missing id, so a layout lacking any of these views fails
    // here instead of leaving a null field for later code to trip over.
    view = finder.findRequiredView(source, R.id.tv_file, "field 'mTvFile'");
    target.mTvFile = finder.castView(view, R.id.tv_file, "field 'mTvFile'");
    view = finder.findRequiredView(source, R.id.tv_state, "field 'mTvState'");
    target.mTvState = finder.castView(view, R.id.tv_state, "field 'mTvState'");
    view = finder.findRequiredView(source, R.id.tv_tip, "field 'mTvTip'");
    target.mTvTip = finder.castView(view, R.id.tv_tip, "field 'mTvTip'");
    view = finder.findRequiredView(source, R.id.lv, "field 'mLv'");
    target.mLv = finder.castView(view, R.id.lv, "field 'mLv'");
    view = finder.findRequiredView(source, R.id.tv_safe, "field 'mTvSafe'");
    target.mTvSafe = finder.castView(view, R.id.tv_safe, "field 'mTvSafe'");
    view = finder.findRequiredView(source, R.id.bt_cancel, "field 'mBtCancel'");
    target.mBtCancel = finder.castView(view, R.id.bt_cancel, "field 'mBtCancel'");
    view = finder.findRequiredView(source, R.id.bt_delete, "field 'mBtDelete'");
    target.mBtDelete = finder.castView(view, R.id.bt_delete, "field 'mBtDelete'");
    view = finder.findRequiredView(source, R.id.fl_bottom, "field 'mFlBottom'");
    target.mFlBottom = finder.castView(view, R.id.fl_bottom, "field 'mFlBottom'");
    view = finder.findRequiredView(source, R.id.npb, "field 'mNpb'");
    target.mNpb = finder.castView(view, R.id.npb, "field 'mNpb'");
    view = finder.findRequiredView(source, R.id.pbci, "field 'mPbci'");
    target.mPbci = finder.castView(view, R.id.pbci, "field 'mPbci'");
    view = finder.findRequiredView(source, R.id.bt_back, "field 'mBtBack'");
    target.mBtBack = finder.castView(view, R.id.bt_back, "field 'mBtBack'");
    view = finder.findRequiredView(source, R.id.bt_try_again, "field 'mBtTryAgain'");
    target.mBtTryAgain = finder.castView(view, R.id.bt_try_again, "field 'mBtTryAgain'");
  }

  /**
   * Clears the same twelve fields that bind sets, so the target stops referring to the layout's
   * views; none of them may be used after this runs.
   */
  @Override
  public void unbind(T target) {
    target.mTvFile = null;
    target.mTvState = null;
    target.mTvTip = null;
    target.mLv = null;
    target.mTvSafe = null;
    target.mBtCancel = null;
    target.mBtDelete = null;
    target.mFlBottom = null;
    target.mNpb = null;
    target.mPbci = null;
    target.mBtBack = null;
    target.mBtTryAgain = null;
  }
}
