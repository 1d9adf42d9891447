/*
 * Binds the tab strip, pager and toolbar of PhoneAndImageLockActivity's layout into its fields by
 * id, casting each to the field's type; unbind nulls the same three fields. bind must come before
 * any use of those fields, and a missing id makes findRequiredView fail with the quoted field
 * description.
 */
package com.security.antivrus.total.cleaner.applock.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.security.antivrus.total.cleaner.applock.R;

public class PhoneAndImageLockActivity$$ViewBinder<T extends PhoneAndImageLockActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tl_apail_title, "field 'tlApailTitle'");
        target.tlApailTitle = finder.castView(view, R.id.tl_apail_title, "field 'tlApailTitle'");
        view = finder.findRequiredView(source, R.id.vp_apail, "field 'vpApail'");
        target.vpApail = finder.castView(view, R.id.vp_apail, "field 'vpApail'");
        view = finder.findRequiredView(source, R.id.toobar, "field 'toobar'");
        target.toobar = finder.castView(view, R.id.toobar, "field 'toobar'");
    }

    @Override
    public void unbind(T target) {
        target.tlApailTitle = null;
        target.vpApail = null;
        target.toobar = null;
    }
}
