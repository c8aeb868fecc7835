/*
 * Binds AlexaLanguageActivity's views from a root view. It finds the selected-language text view
 * and stores it in tvLanguageSelected. Clicks on that view, on the home view and on the dropdown
 * view go to onClick through debouncing listeners. The three View fields hold those views so
 * unbind can remove the listeners. unbind nulls the activity field and target, and it throws if
 * called again.
 */
package com.quavidex.wifiomnipotent.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavidex.wifiomnipotent.R;

public class AlexaLanguageActivity_ViewBinding implements Unbinder {
  private AlexaLanguageActivity target;

  private View view7f0800fd;

  private View view7f080064;

  private View view7f08006e;

  @UiThread
  public AlexaLanguageActivity_ViewBinding(AlexaLanguageActivity target) {
    // The one-argument form searches the window's decor view, so setContentView must have run
    // first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AlexaLanguageActivity_ViewBinding(final AlexaLanguageActivity target, View source) {
    this.target = target;

    View view;
    // The lookup fails with this description if the id is absent from the layout, so the layout
    // must contain all three ids.
    view = Utils.findRequiredView(source, R.id.tv_language_selected, "field 'tvLanguageSelected' and method 'onClick'");
    target.tvLanguageSelected = Utils.castView(view, R.id.tv_language_selected, "field 'tvLanguageSelected'", TextView.class);
    // One view serves as both a bound field and a click source; only this reference is used to
    // detach its listener.
    view7f0800fd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.home, "method 'onClick'");
    view7f080064 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_dropdown, "method 'onClick'");
    view7f08006e = view;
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
    AlexaLanguageActivity target = this.target;
    // Clearing target first makes any second call throw instead of dereferencing views already set
    // to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLanguageSelected = null;

    view7f0800fd.setOnClickListener(null);
    view7f0800fd = null;
    view7f080064.setOnClickListener(null);
    view7f080064 = null;
    view7f08006e.setOnClickListener(null);
    view7f08006e = null;
  }
}
