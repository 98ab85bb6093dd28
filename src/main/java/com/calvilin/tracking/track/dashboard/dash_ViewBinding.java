/*
 * Wires the dash screen to its layout. The constructor looks up six display views by id and stores
 * them into the target's fields. It then finds nine clickable views, attaches a debouncing
 * listener to each that forwards to the matching target method, and keeps each clickable view so
 * unbind can detach it later. The constructor must run after the layout is in place, and unbind
 * clears everything exactly once; a second unbind throws.
 */
package com.calvilin.tracking.track.dashboard;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvilin.tracking.track.R;

public class dash_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null afterwards marks the binding as cleared and makes a repeated
   * unbind throw.
   */
  private dash target;

  /**
   * Each button field is kept solely so unbind can remove its listener; the listeners capture the
   * target, so a view left holding one would keep the target reachable.
   */
  private View livetrackingButton;
  private View historyButton;
  private View milegerptButton;
  private View settingsButton;
  private View speedreportButton;
  private View tripButton;
  private View manageVehButton;
  private View fuelEntryButton;
  private View schoolTripButton;

  @UiThread
  public dash_ViewBinding(dash target) {
    // Searches from the window's decor view, so the lookups below see every view in the window but
    // fail if the window's content has not been set yet.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public dash_ViewBinding(final dash target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException naming the field if the id is absent or
    // the view is not of the given class, so a layout change surfaces at bind time rather than as
    // a later null.
    target.imgLive = Utils.findRequiredViewAsType(source, R.id.imgLive, "field 'imgLive'", ImageView.class);
    target.txtTotalCt = Utils.findRequiredViewAsType(source, R.id.txtTotalCt, "field 'txtTotalCt'", TextView.class);
    target.txtOnlineCt = Utils.findRequiredViewAsType(source, R.id.txtOnlineCt, "field 'txtOnlineCt'", TextView.class);
    target.txtOfflineCt = Utils.findRequiredViewAsType(source, R.id.txtOfflineCt, "field 'txtOfflineCt'", TextView.class);
    target.txtMovingCt = Utils.findRequiredViewAsType(source, R.id.txtMovingCt, "field 'txtMovingCt'", TextView.class);
    target.txtSpeed = Utils.findRequiredViewAsType(source, R.id.txtSpeed, "field 'txtSpeed'", TextView.class);
    // Every clickable follows the same pattern; the description string only feeds the error
    // message when the id is missing.
    view = Utils.findRequiredView(source, R.id.livetracking, "method 'livetracking_click'");
    livetrackingButton = view;
    // DebouncingOnClickListener shares one enabled flag across all its instances, so after a click
    // is handled, further clicks on any of these buttons are dropped until the main thread runs
    // the re-enable it posts; a quick double tap therefore runs only one handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.livetracking_click();
      }
    });
    view = Utils.findRequiredView(source, R.id.history, "method 'history_click'");
    historyButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.history_click();
      }
    });
    view = Utils.findRequiredView(source, R.id.milegerpt, "method 'milegerpt_click'");
    milegerptButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.milegerpt_click();
      }
    });
    view = Utils.findRequiredView(source, R.id.settings, "method 'settings_click'");
    settingsButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.settings_click();
      }
    });
    view = Utils.findRequiredView(source, R.id.speedreport, "method 'speedreport_click'");
    speedreportButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.speedreport_click();
      }
    });
    view = Utils.findRequiredView(source, R.id.trip, "method 'trip_click'");
    tripButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.trip_click();
      }
    });
    view = Utils.findRequiredView(source, R.id.manage_veh, "method 'manage_veh_click'");
    manageVehButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.manage_veh_click();
      }
    });
    // The handler named in the string does not match the id, but it does match the method actually
    // called below.
    view = Utils.findRequiredView(source, R.id.fuelentry, "method 'fuel_entry_click'");
    fuelEntryButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.fuel_entry_click();
      }
    });
    view = Utils.findRequiredView(source, R.id.schooltrip, "method 'schooltrip_click'");
    schoolTripButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.schooltrip_click();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the field can be nulled at once while the local is still used to clear
    // the target's view fields.
    dash target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling before the clearing below means the binding already counts as cleared even if a
    // later line throws.
    this.target = null;

    // Releases the target's view references so a retained target no longer pins the old view
    // hierarchy.
    target.imgLive = null;
    target.txtTotalCt = null;
    target.txtOnlineCt = null;
    target.txtOfflineCt = null;
    target.txtMovingCt = null;
    target.txtSpeed = null;

    // Each button field is non-null here because the constructor either set all nine or threw;
    // removing a listener drops the anonymous instance that captured the target.
    livetrackingButton.setOnClickListener(null);
    livetrackingButton = null;
    historyButton.setOnClickListener(null);
    historyButton = null;
    milegerptButton.setOnClickListener(null);
    milegerptButton = null;
    settingsButton.setOnClickListener(null);
    settingsButton = null;
    speedreportButton.setOnClickListener(null);
    speedreportButton = null;
    tripButton.setOnClickListener(null);
    tripButton = null;
    manageVehButton.setOnClickListener(null);
    manageVehButton = null;
    fuelEntryButton.setOnClickListener(null);
    fuelEntryButton = null;
    schoolTripButton.setOnClickListener(null);
    schoolTripButton = null;
  }
}
