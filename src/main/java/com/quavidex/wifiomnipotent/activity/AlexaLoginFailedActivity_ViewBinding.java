/*
 * Wires the home, try-again and skip views of AlexaLoginFailedActivity to its onClick through
 * debouncing listeners. The activity has no bound fields, so nothing on it is assigned or cleared.
 * The three View fields keep the clicked views only so unbind can detach their listeners.
 */
package com.quavidex.wifiomnipotent.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.wifiomnipotent.R;

public class AlexaLoginFailedActivity_ViewBinding implements Unbinder {
  private AlexaLoginFailedActivity target;

  private View view7f080064;

  private View view7f080035;

  private View view7f080034;

  @UiThread
  public AlexaLoginFailedActivity_ViewBinding(AlexaLoginFailedActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AlexaLoginFailedActivity_ViewBinding(final AlexaLoginFailedActivity target, View source) {
    this.target = target;

    View view;
    // The lookup fails with this description if the layout lacks the id, so all three ids must
    // exist in the failed-login layout.
    view = Utils.findRequiredView(source, R.id.home, "method 'onClick'");
    view7f080064 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_try_again, "method 'onClick'");
    view7f080035 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_skip, "method 'onClick'");
    view7f080034 = view;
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
    // This unbind checks and clears the field directly, since no activity fields need nulling. A
    // second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f080064.setOnClickListener(null);
    view7f080064 = null;
    view7f080035.setOnClickListener(null);
    view7f080035 = null;
    view7f080034.setOnClickListener(null);
    view7f080034 = null;
  }
}
