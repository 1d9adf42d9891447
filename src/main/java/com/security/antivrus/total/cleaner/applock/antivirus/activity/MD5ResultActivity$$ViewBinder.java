/*
 * Copies six views from the activity's inflated layout into its fields on bind, and sets those
 * fields back to null on unbind. Binding has to run after the activity's content view is set, so
 * that the ids can be found. Each quoted field name is the text the finder uses in its error when
 * a required view is missing or has the wrong type.
 */
package com.security.antivrus.total.cleaner.applock.antivirus.activity;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.security.antivrus.total.cleaner.applock.R;

public class MD5ResultActivity$$ViewBinder<T extends MD5ResultActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_icon, "field 'mIvIcon'");
        target.mIvIcon = finder.castView(view, R.id.iv_icon, "field 'mIvIcon'");
        view = finder.findRequiredView(source, R.id.lv, "field 'mLv'");
        target.mLv = finder.castView(view, R.id.lv, "field 'mLv'");
        view = finder.findRequiredView(source, R.id.bt_uninstall, "field 'mBtUninstall'");
        target.mBtUninstall = finder.castView(view, R.id.bt_uninstall, "field 'mBtUninstall'");
        view = finder.findRequiredView(source, R.id.tv_safe, "field 'mTvSafe'");
        target.mTvSafe = finder.castView(view, R.id.tv_safe, "field 'mTvSafe'");
        view = finder.findRequiredView(source, R.id.tv_name, "field 'mTvName'");
        target.mTvName = finder.castView(view, R.id.tv_name, "field 'mTvName'");
        view = finder.findRequiredView(source, R.id.native_layout, "field 'mNativeLayout'");
        target.mNativeLayout = finder.castView(view, R.id.native_layout, "field 'mNativeLayout'");
    }

    /**
     * Nulling each field drops the activity's references to its views. Any later use of these
     * fields before another bind will then throw.
     */
    @Override public void unbind(T target) {
        target.mIvIcon = null;
        target.mLv = null;
        target.mBtUninstall = null;
        target.mTvSafe = null;
        target.mTvName = null;
        target.mNativeLayout = null;
    }
}
