/*
 * Wires the views of the Main_Scan_Result layout into that activity's fields for ButterKnife. bind
 * looks up each id through the Finder, casts the found view to the field's declared type and
 * stores it on the target. One card also gets a click listener that calls the target's
 * onViewClicked. unbind later nulls each of the fourteen fields that bind set, so it is meant to
 * run after bind, and it releases the references into the view tree.
 */
package com.security.antivrus.total.cleaner.applock.activity;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.security.antivrus.total.cleaner.applock.R;

public class Main_Scan_Result$$ViewBinder<T extends Main_Scan_Result> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup, so each findRequiredView and castView pair must
        // use the same id. The quoted description names the field in the error ButterKnife raises
        // when the id is missing or the view has the wrong type.
        View view;
        view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
        target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
        view = finder.findRequiredView(source, R.id.tv_titile_main, "field 'tvTitileMain'");
        target.tvTitileMain = finder.castView(view, R.id.tv_titile_main, "field 'tvTitileMain'");
        view = finder.findRequiredView(source, R.id.iv_fullscan, "field 'ivFullscan'");
        target.ivFullscan = finder.castView(view, R.id.iv_fullscan, "field 'ivFullscan'");
        view = finder.findRequiredView(source, R.id.rl_tool, "field 'rlTool'");
        target.rlTool = finder.castView(view, R.id.rl_tool, "field 'rlTool'");
        view = finder.findRequiredView(source, R.id.iv_flag, "field 'ivFlag'");
        target.ivFlag = finder.castView(view, R.id.iv_flag, "field 'ivFlag'");
        view = finder.findRequiredView(source, R.id.tv_flag, "field 'tvFlag'");
        target.tvFlag = finder.castView(view, R.id.tv_flag, "field 'tvFlag'");
        view = finder.findRequiredView(source, R.id.rv, "field 'rv'");
        target.rv = finder.castView(view, R.id.rv, "field 'rv'");
        view = finder.findRequiredView(source, R.id.bt_removeall, "field 'btRemoveall'");
        target.btRemoveall = finder.castView(view, R.id.bt_removeall, "field 'btRemoveall'");
        view = finder.findRequiredView(source, R.id.cd_viruslist, "field 'cdViruslist'");
        target.cdViruslist = finder.castView(view, R.id.cd_viruslist, "field 'cdViruslist'");
        view = finder.findRequiredView(source, R.id.ad_daily_view, "field 'adDailyView'");
        target.adDailyView = finder.castView(view, R.id.ad_daily_view, "field 'adDailyView'");
        view = finder.findRequiredView(source, R.id.cd_daily_showadv, "field 'cdDailyShowadv'");
        target.cdDailyShowadv = finder.castView(view, R.id.cd_daily_showadv, "field 'cdDailyShowadv'");
        // The description names both the field and the method because this id feeds two bindings:
        // the cast into cvRecommentSuperclean and the click listener set just below.
        view = finder.findRequiredView(source, R.id.cv_recomment_superclean, "field 'cvRecommentSuperclean' and method 'onViewClicked'");
        target.cvRecommentSuperclean = finder.castView(view, R.id.cv_recomment_superclean, "field 'cvRecommentSuperclean'");
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
        // on the card calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.ll_sr_bottom, "field 'llSrBottom'");
        target.llSrBottom = finder.castView(view, R.id.ll_sr_bottom, "field 'llSrBottom'");
        // There is no castView here because the field is a plain View, so the found view is
        // assigned as is.
        view = finder.findRequiredView(source, R.id.view_sr_bottom, "field 'viewSrBottom'");
        target.viewSrBottom = view;
    }

    @Override
    public void unbind(T target) {
        target.ivBack = null;
        target.tvTitileMain = null;
        target.ivFullscan = null;
        target.rlTool = null;
        target.ivFlag = null;
        target.tvFlag = null;
        target.rv = null;
        target.btRemoveall = null;
        target.cdViruslist = null;
        target.adDailyView = null;
        target.cdDailyShowadv = null;
        target.cvRecommentSuperclean = null;
        target.llSrBottom = null;
        target.viewSrBottom = null;
    }
}
