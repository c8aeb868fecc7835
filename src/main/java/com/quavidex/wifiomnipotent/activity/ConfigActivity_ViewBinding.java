/*
 * Connects ConfigActivity's annotated fields and its click handler to its views. The constructor
 * looks up each view by id and fails if a view is missing or of the wrong type. It then sets
 * debounced click listeners on the back label and the connect button, and both call onClick.
 * unbind may run only once; it clears the fields and the listeners so neither the activity nor its
 * views stay referenced from here.
 */
package com.quavidex.wifiomnipotent.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.baselibrary.widget.CircleProgressBar;
import com.quavidex.wifiomnipotent.R;

public class ConfigActivity_ViewBinding implements Unbinder {
  private ConfigActivity target;

  private View homeView;
  private View btnConnectView;

  @UiThread
  public ConfigActivity_ViewBinding(ConfigActivity target) {
    // With no view given, the window's decor view is searched, which covers the whole content
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConfigActivity_ViewBinding(final ConfigActivity target, View source) {
    this.target = target;

    View view;
    target.lvWifi = Utils.findRequiredViewAsType(source, R.id.lv_wifi, "field 'lvWifi'", ListView.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
    target.circleProgress = Utils.findRequiredViewAsType(source, R.id.circle_progress, "field 'circleProgress'", CircleProgressBar.class);
    view = Utils.findRequiredView(source, R.id.home, "method 'onClick'");
    homeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_connect, "method 'onClick'");
    btnConnectView = view;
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
    ConfigActivity target = this.target;
    // A second unbind throws instead of clearing a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvWifi = null;
    target.etPassword = null;
    target.circleProgress = null;

    homeView.setOnClickListener(null);
    homeView = null;
    btnConnectView.setOnClickListener(null);
    btnConnectView = null;
  }
}
