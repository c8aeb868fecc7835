/*
 * Connects SpeakerInfoActivity to its layout. The constructor finds ten views by id and stores
 * them in the activity's fields, then wraps five clickable views in debouncing listeners that all
 * forward to the activity's onClick. It keeps the target and those five views so unbind can later
 * clear the fields and detach each listener. unbind works only once per binding.
 */
package com.quavidex.wifiomnipotent.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.wifiomnipotent.R;

public class SpeakerInfoActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null value marks a binding that has already
   * been unbound.
   */
  private SpeakerInfoActivity target;

  /**
   * The five stored views are kept only so unbind can remove their click listeners.
   */
  private View view2131230820;

  private View view2131230756;

  private View view2131230757;

  private View view2131230774;

  private View view2131230764;

  @UiThread
  public SpeakerInfoActivity_ViewBinding(SpeakerInfoActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set, or
    // the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SpeakerInfoActivity_ViewBinding(final SpeakerInfoActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the field if the id is missing or the view
    // has a different type.
    target.tvSpeaker = Utils.findRequiredViewAsType(source, R.id.tv_speaker, "field 'tvSpeaker'", TextView.class);
    target.tvIP = Utils.findRequiredViewAsType(source, R.id.tv_ip, "field 'tvIP'", TextView.class);
    target.tvMac = Utils.findRequiredViewAsType(source, R.id.tv_mac, "field 'tvMac'", TextView.class);
    target.tvSsid = Utils.findRequiredViewAsType(source, R.id.tv_ssid, "field 'tvSsid'", TextView.class);
    target.tvRelease = Utils.findRequiredViewAsType(source, R.id.tv_release, "field 'tvRelease'", TextView.class);
    target.tvFirmware = Utils.findRequiredViewAsType(source, R.id.tv_firmware, "field 'tvFirmware'", TextView.class);
    target.tvSpeakerUID = Utils.findRequiredViewAsType(source, R.id.tv_speaker_uid, "field 'tvSpeakerUID'", TextView.class);
    target.tvBluetoothVersion = Utils.findRequiredViewAsType(source, R.id.tv_bluetooth_version, "field 'tvBluetoothVersion'", TextView.class);
    target.tvNew = Utils.findRequiredViewAsType(source, R.id.tv_new, "field 'tvNew'", TextView.class);
    target.ivSignalLevel = Utils.findRequiredViewAsType(source, R.id.iv_signal_level, "field 'ivSignalLevel'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.home, "method 'onClick'");
    view2131230820 = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, then passes the clicked view to
    // target.onClick, whose switch on the view id picks the action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_amazon, "method 'onClick'");
    view2131230756 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_amazon_languages, "method 'onClick'");
    view2131230757 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_update, "method 'onClick'");
    view2131230774 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_remove, "method 'onClick'");
    view2131230764 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SpeakerInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so a second call to unbind throws IllegalStateException.
    this.target = null;

    target.tvSpeaker = null;
    target.tvIP = null;
    target.tvMac = null;
    target.tvSsid = null;
    target.tvRelease = null;
    target.tvFirmware = null;
    target.tvSpeakerUID = null;
    target.tvBluetoothVersion = null;
    target.tvNew = null;
    target.ivSignalLevel = null;

    // Removing each listener releases the anonymous listener objects, which hold a reference to
    // the activity.
    view2131230820.setOnClickListener(null);
    view2131230820 = null;
    view2131230756.setOnClickListener(null);
    view2131230756 = null;
    view2131230757.setOnClickListener(null);
    view2131230757 = null;
    view2131230774.setOnClickListener(null);
    view2131230774 = null;
    view2131230764.setOnClickListener(null);
    view2131230764 = null;
  }
}
