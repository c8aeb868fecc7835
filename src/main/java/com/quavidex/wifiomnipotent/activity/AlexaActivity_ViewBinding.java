/*
 * Binds AlexaActivity's views from a root view. It finds the login button and the progress bar and
 * stores them in the activity's fields. Clicks on the login button and on the home view go to the
 * activity's onClick through debouncing listeners. unbind clears the fields and detaches both
 * listeners, and it can succeed only once.
 */
package com.quavidex.wifiomnipotent.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.wifiomnipotent.R;

public class AlexaActivity_ViewBinding implements Unbinder {
  private AlexaActivity target;

  private View view7f080028;

  private View view7f080064;

  @UiThread
  public AlexaActivity_ViewBinding(AlexaActivity target) {
    // The one-argument form searches the window's decor view, so the activity's content view must
    // already be set when it runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AlexaActivity_ViewBinding(final AlexaActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onClick'");
    target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", Button.class);
    // The view is kept so unbind can later detach its listener.
    view7f080028 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mCircleProgress = Utils.findRequiredViewAsType(source, R.id.loginProgressBar, "field 'mCircleProgress'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.home, "method 'onClick'");
    view7f080064 = view;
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
    AlexaActivity target = this.target;
    // A second unbind finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnLogin = null;
    target.mCircleProgress = null;

    view7f080028.setOnClickListener(null);
    view7f080028 = null;
    view7f080064.setOnClickListener(null);
    view7f080064 = null;
  }
}
