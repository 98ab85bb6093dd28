/*
 * Connects the command dialog's four buttons to their handlers. The constructor finds each
 * required view by id, attaches a debouncing listener that passes the clicked view to the matching
 * target method, and records the view; unbind later detaches all four listeners. Unlike the dash
 * binding, it writes no view fields into the target, so unbind only clears listeners and its own
 * references.
 */
package com.calvilin.tracking.track.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvilin.tracking.track.R;

public class dialogCommands_ViewBinding implements Unbinder {
  private dialogCommands target;

  private View btnOilCutButton;
  private View btnOilRestoreButton;
  private View btnStatusButton;
  private View btnFindButton;

  @UiThread
  public dialogCommands_ViewBinding(dialogCommands target) {
    // Searches from the target window's decor view, so the dialog's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public dialogCommands_ViewBinding(final dialogCommands target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException if the id is missing, so every button field is non-null once
    // the constructor returns.
    view = Utils.findRequiredView(source, R.id.btnoilcut, "method 'onBtnoilcut_Click'");
    btnOilCutButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnoilcut_Click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnoilrestore, "method 'onbtnoilrestore_Click'");
    btnOilRestoreButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onbtnoilrestore_Click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnStatus, "method 'onbtnstatus_Click'");
    btnStatusButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onbtnstatus_Click(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFind, "method 'onbtnfind_Click'");
    btnFindButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onbtnfind_Click(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Checking and nulling the target first makes a second unbind throw this clear error instead
    // of a NullPointerException on the already-nulled button fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    btnOilCutButton.setOnClickListener(null);
    btnOilCutButton = null;
    btnOilRestoreButton.setOnClickListener(null);
    btnOilRestoreButton = null;
    btnStatusButton.setOnClickListener(null);
    btnStatusButton = null;
    btnFindButton.setOnClickListener(null);
    btnFindButton = null;
  }
}
