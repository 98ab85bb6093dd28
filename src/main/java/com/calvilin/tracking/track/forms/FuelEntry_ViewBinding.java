/*
 * Connects FuelEntry's progressBar, webView and rgb fields to views looked up by id, throwing if
 * any view is missing or has the wrong type. The one-argument constructor searches the window's
 * decor view. unbind sets the fields back to null.
 */
package com.calvilin.tracking.track.forms;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvilin.tracking.track.R;

public class FuelEntry_ViewBinding implements Unbinder {
  private FuelEntry target;

  @UiThread
  public FuelEntry_ViewBinding(FuelEntry target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FuelEntry_ViewBinding(FuelEntry target, View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.rgb = Utils.findRequiredViewAsType(source, R.id.rgbtype, "field 'rgb'", RadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FuelEntry target = this.target;
    // target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.webView = null;
    target.rgb = null;
  }
}
