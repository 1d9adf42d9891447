/*
 * Connects the full-scan screen's views to its fields and back. bind looks up each of the six
 * views by layout id in source, fails if one is absent, and casts it to the field's type. unbind
 * sets the same six fields to null so the activity no longer holds the views.
 */
package com.security.antivrus.total.cleaner.applock.antivirus.activity;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.security.antivrus.total.cleaner.applock.R;

public class FullScanActivity$$ViewBinder<T extends FullScanActivity> implements ButterKnife.ViewBinder<T> { @Override
public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each description string names the target field and is used in the error raised when the id
    // is missing or the cast fails.
    view = finder.findRequiredView(source, R.id.tv_dir, "field 'tv_dir'");
    target.tv_dir = finder.castView(view, R.id.tv_dir, "field 'tv_dir'");

    view = finder.findRequiredView(source, R.id.tv_file, "field 'tv_file'");
    target.tv_file = finder.castView(view, R.id.tv_file, "field 'tv_file'");

    view = finder.findRequiredView(source, R.id.bt_cancel, "field 'mBtCancel'");
    target.mBtCancel = finder.castView(view, R.id.bt_cancel, "field 'mBtCancel'");

    view = finder.findRequiredView(source, R.id.lv, "field 'mLv'");
    target.mLv = finder.castView(view, R.id.lv, "field 'mLv'");

    view = finder.findRequiredView(source, R.id.adView, "field 'mAdLayout'");
    target.mAdLayout = finder.castView(view, R.id.adView, "field 'mAdLayout'");

    view = finder.findRequiredView(source, R.id.tv_result, "field 'mResult'");
    target.mResult = finder.castView(view, R.id.tv_result, "field 'mResult'");
}

    @Override
    public void unbind(T target) {
        target.tv_dir = null;
        target.tv_file = null;
        target.mBtCancel = null;
        target.mLv = null;
        target.mAdLayout = null;
        target.mResult = null;
    }
}
