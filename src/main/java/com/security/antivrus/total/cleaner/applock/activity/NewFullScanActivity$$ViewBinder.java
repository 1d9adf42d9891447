/*
 * Connects the scan screen's view fields to the views of its inflated layout, and releases them
 * again. bind looks up each id in the source, casts the view to the field's type and assigns it.
 * unbind sets the same eleven fields back to null, so the two methods must name the same fields.
 */
package com.security.antivrus.total.cleaner.applock.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.security.antivrus.total.cleaner.applock.R;

/**
 * The type parameter lets one binder fill the activity or a subclass of it, because it only writes
 * fields declared on NewFullScanActivity.
 */
public class NewFullScanActivity$$ViewBinder<T extends NewFullScanActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One reused local holds each found view just long enough to cast it. Every id here is
        // required: findRequiredView throws when the id is absent from the source, and the quoted
        // field description goes into the message.
        View view;
        view = finder.findRequiredView(source, R.id.tv_dir, "field 'tv_dir'");
        // The target type comes from the field's declared type. If the layout has a view of
        // another class under this id, castView throws instead of assigning it.
        target.tv_dir = finder.castView(view, R.id.tv_dir, "field 'tv_dir'");
        view = finder.findRequiredView(source, R.id.tv_file, "field 'tv_file'");
        target.tv_file = finder.castView(view, R.id.tv_file, "field 'tv_file'");
        view = finder.findRequiredView(source, R.id.bt_cancel, "field 'mBtCancel'");
        target.mBtCancel = finder.castView(view, R.id.bt_cancel, "field 'mBtCancel'");
        view = finder.findRequiredView(source, R.id.lv, "field 'mLv'");
        target.mLv = finder.castView(view, R.id.lv, "field 'mLv'");
        view = finder.findRequiredView(source, R.id.tv_result, "field 'mResult'");
        target.mResult = finder.castView(view, R.id.tv_result, "field 'mResult'");
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.iv_logo, "field 'ivLogo'");
        target.ivLogo = finder.castView(view, R.id.iv_logo, "field 'ivLogo'");
        view = finder.findRequiredView(source, R.id.iv_scan_line, "field 'ivScanLine'");
        target.ivScanLine = finder.castView(view, R.id.iv_scan_line, "field 'ivScanLine'");
        view = finder.findRequiredView(source, R.id.fl_bottom, "field 'flBottom'");
        target.flBottom = finder.castView(view, R.id.fl_bottom, "field 'flBottom'");
        view = finder.findRequiredView(source, R.id.rl_afs_top, "field 'rlAfsTop'");
        target.rlAfsTop = finder.castView(view, R.id.rl_afs_top, "field 'rlAfsTop'");
        view = finder.findRequiredView(source, R.id.fl_google_mar10_2, "field 'flGoogleMar102'");
        target.flGoogleMar102 = finder.castView(view, R.id.fl_google_mar10_2, "field 'flGoogleMar102'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields drops the activity's references to the view tree. Any use of these
        // fields after unbind and before another bind sees null.
        target.tv_dir = null;
        target.tv_file = null;
        target.mBtCancel = null;
        target.mLv = null;
        target.mResult = null;
        target.toolbar = null;
        target.ivLogo = null;
        target.ivScanLine = null;
        target.flBottom = null;
        target.rlAfsTop = null;
        target.flGoogleMar102 = null;
    }
}
