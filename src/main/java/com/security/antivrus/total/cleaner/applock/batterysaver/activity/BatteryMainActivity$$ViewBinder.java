/*
 * Connects BatteryMainActivity's view fields to the views of its inflated layout. bind looks up
 * each field's view ID in source through the Finder, casts the view to the field's declared type
 * and stores it straight into the target's package-visible field. unbind sets the same fields back
 * to null. bind needs the layout to be set already, because every lookup here is required. The
 * quoted field description passed with each call is used only to build the error message when a
 * view is missing or has the wrong class.
 */
package com.security.antivrus.total.cleaner.applock.batterysaver.activity;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.security.antivrus.total.cleaner.applock.R;

// Generated code from Butter Knife. Do not modify!
public class BatteryMainActivity$$ViewBinder<T extends com.security.antivrus.total.cleaner.applock.batterysaver.activity.BatteryMainActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The target is the activity whose fields are filled, and the Finder decides how source is
   * searched. Lookups run one after another in the order written, so if the layout lacks one of
   * these IDs, binding stops with an exception at that view and every field further down stays
   * unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each field takes two steps. findRequiredView returns the view with the ID or throws.
    // castView then checks it against the field's declared type, so a layout element of the wrong
    // class fails here rather than on first use in the activity.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.appBarLayout, "field 'mAppBarLayout'");
    target.mAppBarLayout = finder.castView(view, R.id.appBarLayout, "field 'mAppBarLayout'");
    view = finder.findRequiredView(source, R.id.progress_text, "field 'mProgressText'");
    target.mProgressText = finder.castView(view, R.id.progress_text, "field 'mProgressText'");
    // The quick-setting rows all follow one pattern, for wifi, bluetooth, GPS, flight mode, data,
    // sound, timeout and brightness. Each has an ImageView icon that the activity swaps to show
    // the state, a TextView caption that it may resize or hide by screen size, and a LinearLayout
    // row that it makes clickable.
    view = finder.findRequiredView(source, R.id.imgbtnwifi, "field 'mImgbtnwifi'");
    target.mImgbtnwifi = finder.castView(view, R.id.imgbtnwifi, "field 'mImgbtnwifi'");
    view = finder.findRequiredView(source, R.id.txtwifioption, "field 'mTxtwifioption'");
    target.mTxtwifioption = finder.castView(view, R.id.txtwifioption, "field 'mTxtwifioption'");
    view = finder.findRequiredView(source, R.id.llwifi, "field 'mLlwifi'");
    target.mLlwifi = finder.castView(view, R.id.llwifi, "field 'mLlwifi'");
    view = finder.findRequiredView(source, R.id.imgbtnbluetooth, "field 'mImgbtnbluetooth'");
    target.mImgbtnbluetooth = finder.castView(view, R.id.imgbtnbluetooth, "field 'mImgbtnbluetooth'");
    view = finder.findRequiredView(source, R.id.txtbluetoothoption, "field 'mTxtbluetoothoption'");
    target.mTxtbluetoothoption = finder.castView(view, R.id.txtbluetoothoption, "field 'mTxtbluetoothoption'");
    view = finder.findRequiredView(source, R.id.llbluetooth, "field 'mLlbluetooth'");
    target.mLlbluetooth = finder.castView(view, R.id.llbluetooth, "field 'mLlbluetooth'");
    view = finder.findRequiredView(source, R.id.imgbtngps, "field 'mImgbtngps'");
    target.mImgbtngps = finder.castView(view, R.id.imgbtngps, "field 'mImgbtngps'");
    view = finder.findRequiredView(source, R.id.txtgpsoption, "field 'mTxtgpsoption'");
    target.mTxtgpsoption = finder.castView(view, R.id.txtgpsoption, "field 'mTxtgpsoption'");
    view = finder.findRequiredView(source, R.id.llgps, "field 'mLlgps'");
    target.mLlgps = finder.castView(view, R.id.llgps, "field 'mLlgps'");
    view = finder.findRequiredView(source, R.id.imgbtnFlightmode, "field 'mImgbtnFlightmode'");
    target.mImgbtnFlightmode = finder.castView(view, R.id.imgbtnFlightmode, "field 'mImgbtnFlightmode'");
    view = finder.findRequiredView(source, R.id.txtFlightmodeoption, "field 'mTxtFlightmodeoption'");
    target.mTxtFlightmodeoption = finder.castView(view, R.id.txtFlightmodeoption, "field 'mTxtFlightmodeoption'");
    view = finder.findRequiredView(source, R.id.llFlightmode, "field 'mLlFlightmode'");
    target.mLlFlightmode = finder.castView(view, R.id.llFlightmode, "field 'mLlFlightmode'");
    view = finder.findRequiredView(source, R.id.imgbtnData, "field 'mImgbtnData'");
    target.mImgbtnData = finder.castView(view, R.id.imgbtnData, "field 'mImgbtnData'");
    view = finder.findRequiredView(source, R.id.txtData, "field 'mTxtData'");
    target.mTxtData = finder.castView(view, R.id.txtData, "field 'mTxtData'");
    view = finder.findRequiredView(source, R.id.llData, "field 'mLlData'");
    target.mLlData = finder.castView(view, R.id.llData, "field 'mLlData'");
    view = finder.findRequiredView(source, R.id.imgbtnSound, "field 'mImgbtnSound'");
    target.mImgbtnSound = finder.castView(view, R.id.imgbtnSound, "field 'mImgbtnSound'");
    view = finder.findRequiredView(source, R.id.txtSound, "field 'mTxtSound'");
    target.mTxtSound = finder.castView(view, R.id.txtSound, "field 'mTxtSound'");
    view = finder.findRequiredView(source, R.id.llSound, "field 'mLlSound'");
    target.mLlSound = finder.castView(view, R.id.llSound, "field 'mLlSound'");
    view = finder.findRequiredView(source, R.id.imgbtnTimeout, "field 'mImgbtnTimeout'");
    target.mImgbtnTimeout = finder.castView(view, R.id.imgbtnTimeout, "field 'mImgbtnTimeout'");
    view = finder.findRequiredView(source, R.id.txtTimeout, "field 'mTxtTimeout'");
    target.mTxtTimeout = finder.castView(view, R.id.txtTimeout, "field 'mTxtTimeout'");
    view = finder.findRequiredView(source, R.id.llTimeout, "field 'mLlTimeout'");
    target.mLlTimeout = finder.castView(view, R.id.llTimeout, "field 'mLlTimeout'");
    view = finder.findRequiredView(source, R.id.imgbtnbrightness, "field 'mImgbtnbrightness'");
    target.mImgbtnbrightness = finder.castView(view, R.id.imgbtnbrightness, "field 'mImgbtnbrightness'");
    view = finder.findRequiredView(source, R.id.txtbrightnessoption, "field 'mTxtbrightnessoption'");
    target.mTxtbrightnessoption = finder.castView(view, R.id.txtbrightnessoption, "field 'mTxtbrightnessoption'");
    view = finder.findRequiredView(source, R.id.llbrightness, "field 'mLlbrightness'");
    target.mLlbrightness = finder.castView(view, R.id.llbrightness, "field 'mLlbrightness'");
    // The estimate rows differ from the toggle rows. Standby, phone, network, music and video each
    // pair a TextView label with a TextView value inside a LinearLayout, and the activity writes
    // its hour estimates into the txt value fields only.
    view = finder.findRequiredView(source, R.id.lblstandby, "field 'mLblstandby'");
    target.mLblstandby = finder.castView(view, R.id.lblstandby, "field 'mLblstandby'");
    view = finder.findRequiredView(source, R.id.txtstandby, "field 'mTxtstandby'");
    target.mTxtstandby = finder.castView(view, R.id.txtstandby, "field 'mTxtstandby'");
    view = finder.findRequiredView(source, R.id.llstandby, "field 'mLlstandby'");
    target.mLlstandby = finder.castView(view, R.id.llstandby, "field 'mLlstandby'");
    view = finder.findRequiredView(source, R.id.lblphone, "field 'mLblphone'");
    target.mLblphone = finder.castView(view, R.id.lblphone, "field 'mLblphone'");
    view = finder.findRequiredView(source, R.id.txtphone, "field 'mTxtphone'");
    target.mTxtphone = finder.castView(view, R.id.txtphone, "field 'mTxtphone'");
    view = finder.findRequiredView(source, R.id.llphone, "field 'mLlphone'");
    target.mLlphone = finder.castView(view, R.id.llphone, "field 'mLlphone'");
    view = finder.findRequiredView(source, R.id.lblNetwork, "field 'mLblNetwork'");
    target.mLblNetwork = finder.castView(view, R.id.lblNetwork, "field 'mLblNetwork'");
    view = finder.findRequiredView(source, R.id.txtNetwork, "field 'mTxtNetwork'");
    target.mTxtNetwork = finder.castView(view, R.id.txtNetwork, "field 'mTxtNetwork'");
    view = finder.findRequiredView(source, R.id.llnetwork, "field 'mLlnetwork'");
    target.mLlnetwork = finder.castView(view, R.id.llnetwork, "field 'mLlnetwork'");
    view = finder.findRequiredView(source, R.id.lblmusic, "field 'mLblmusic'");
    target.mLblmusic = finder.castView(view, R.id.lblmusic, "field 'mLblmusic'");
    view = finder.findRequiredView(source, R.id.txtMusic, "field 'mTxtMusic'");
    target.mTxtMusic = finder.castView(view, R.id.txtMusic, "field 'mTxtMusic'");
    view = finder.findRequiredView(source, R.id.llmusic, "field 'mLlmusic'");
    target.mLlmusic = finder.castView(view, R.id.llmusic, "field 'mLlmusic'");
    view = finder.findRequiredView(source, R.id.lblvideo, "field 'mLblvideo'");
    target.mLblvideo = finder.castView(view, R.id.lblvideo, "field 'mLblvideo'");
    view = finder.findRequiredView(source, R.id.txtVideo, "field 'mTxtVideo'");
    target.mTxtVideo = finder.castView(view, R.id.txtVideo, "field 'mTxtVideo'");
    view = finder.findRequiredView(source, R.id.llvideo, "field 'mLlvideo'");
    target.mLlvideo = finder.castView(view, R.id.llvideo, "field 'mLlvideo'");
    // Temperature and health are single labels with no row container around them. The activity
    // rewrites both on each refresh from the latest battery values.
    view = finder.findRequiredView(source, R.id.lbltemperature, "field 'mLbltemperature'");
    target.mLbltemperature = finder.castView(view, R.id.lbltemperature, "field 'mLbltemperature'");
    view = finder.findRequiredView(source, R.id.lblhealth, "field 'mLblhealth'");
    target.mLblhealth = finder.castView(view, R.id.lblhealth, "field 'mLblhealth'");
    // The battery image is switched among several drawables by charge percentage, so this view has
    // to be bound before the first battery level update runs.
    view = finder.findRequiredView(source, R.id.iv_battery, "field 'mIvBattery'");
    target.mIvBattery = finder.castView(view, R.id.iv_battery, "field 'mIvBattery'");
  }

  /**
   * Clears the fields in the same order that bind set them, which drops the activity's references
   * to the layout's views. Any code that touches these fields after this call meets null, so
   * unbind must come after the last use of the views.
   */
  @Override public void unbind(final T target) {
    target.mToolbar = null;
    target.mAppBarLayout = null;
    target.mProgressText = null;
    target.mImgbtnwifi = null;
    target.mTxtwifioption = null;
    target.mLlwifi = null;
    target.mImgbtnbluetooth = null;
    target.mTxtbluetoothoption = null;
    target.mLlbluetooth = null;
    target.mImgbtngps = null;
    target.mTxtgpsoption = null;
    target.mLlgps = null;
    target.mImgbtnFlightmode = null;
    target.mTxtFlightmodeoption = null;
    target.mLlFlightmode = null;
    target.mImgbtnData = null;
    target.mTxtData = null;
    target.mLlData = null;
    target.mImgbtnSound = null;
    target.mTxtSound = null;
    target.mLlSound = null;
    target.mImgbtnTimeout = null;
    target.mTxtTimeout = null;
    target.mLlTimeout = null;
    target.mImgbtnbrightness = null;
    target.mTxtbrightnessoption = null;
    target.mLlbrightness = null;
    target.mLblstandby = null;
    target.mTxtstandby = null;
    target.mLlstandby = null;
    target.mLblphone = null;
    target.mTxtphone = null;
    target.mLlphone = null;
    target.mLblNetwork = null;
    target.mTxtNetwork = null;
    target.mLlnetwork = null;
    target.mLblmusic = null;
    target.mTxtMusic = null;
    target.mLlmusic = null;
    target.mLblvideo = null;
    target.mTxtVideo = null;
    target.mLlvideo = null;
    target.mLbltemperature = null;
    target.mLblhealth = null;
    target.mIvBattery = null;
  }
}
