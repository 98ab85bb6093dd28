/*
 * Connects the fields of a main activity to the views in its layout and routes clicks on nine of
 * those views to main's handler methods. The constructor looks up each view by id and stores it in
 * the matching field of target. For the clickable ones it also keeps the view here and attaches a
 * listener that calls target. unbind reverses this: it nulls every field it set on target, removes
 * each listener and drops its own references, and may be called only once.
 */
package com.calvilin.tracking.track;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class main_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by the first unbind, which is how a second unbind is
   * detected.
   */
  private main target;

  /**
   * This and the other View fields hold the clickable views so unbind can detach their listeners
   * after target's fields are cleared.
   */
  private View imgInfoView;

  private View btnCommandsView;

  private View btnFleetView;

  private View stBtnAllView;

  private View stBtnOnlView;

  private View stBtnOffView;

  private View stBtnSPDView;

  private View stBtnIngView;

  private View btnDayNightView;

  @UiThread
  public main_ViewBinding(main target) {
    // Uses the window's decor view as the search root, so any view in the activity's window can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public main_ViewBinding(final main target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an exception naming the field when the id is absent or the
    // view has another type, so a layout change shows up at binding time instead of as a null
    // later.
    target.lstVeh = Utils.findRequiredViewAsType(source, R.id.lstVehicles, "field 'lstVeh'", RecyclerView.class);
    target.lstVeh1 = Utils.findRequiredViewAsType(source, R.id.lstVehicles1, "field 'lstVeh1'", RecyclerView.class);
    target.mSlidLayout = Utils.findRequiredViewAsType(source, R.id.sliding_layout, "field 'mSlidLayout'", SlidingUpPanelLayout.class);
    target.txtSpeed = Utils.findRequiredViewAsType(source, R.id.txtSpeed, "field 'txtSpeed'", TextView.class);
    target.txtVhtitle = Utils.findRequiredViewAsType(source, R.id.txtVhtitle, "field 'txtVhtitle'", TextView.class);
    target.imgbattry = Utils.findRequiredViewAsType(source, R.id.imgbattry, "field 'imgbattry'", ImageView.class);
    target.imgnetwork = Utils.findRequiredViewAsType(source, R.id.imgnetwork, "field 'imgnetwork'", ImageView.class);
    target.imgacc = Utils.findRequiredViewAsType(source, R.id.imgacc, "field 'imgacc'", ImageView.class);
    target.txtSpd = Utils.findRequiredViewAsType(source, R.id.txtSpd, "field 'txtSpd'", TextView.class);
    target.txtD1 = Utils.findRequiredViewAsType(source, R.id.txtD1, "field 'txtD1'", TextView.class);
    target.imgDotsts = Utils.findRequiredViewAsType(source, R.id.imgDotsts1, "field 'imgDotsts'", ImageView.class);
    target.infoTopPanel = Utils.findRequiredViewAsType(source, R.id.infoTopPanel, "field 'infoTopPanel'", RelativeLayout.class);
    target.bottomsheet = Utils.findRequiredViewAsType(source, R.id.bottomsheet, "field 'bottomsheet'", BottomSheetLayout.class);
    // Looked up and cast in two steps because the same view is both stored in target and kept here
    // for its listener.
    view = Utils.findRequiredView(source, R.id.imgInfo, "field 'imgInfo' and method 'onInfoClick'");
    target.imgInfo = Utils.castView(view, R.id.imgInfo, "field 'imgInfo'", ImageButton.class);
    imgInfoView = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so
    // rapid repeated clicks do not all reach onInfoClick; it captures target, which is why unbind
    // removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onInfoClick(v);
      }
    });
    target.imgoil = Utils.findRequiredViewAsType(source, R.id.imgoil, "field 'imgoil'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btnCommands, "field 'btnCommands' and method 'onCommandClick'");
    target.btnCommands = Utils.castView(view, R.id.btnCommands, "field 'btnCommands'", ImageButton.class);
    btnCommandsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCommandClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFleet, "field 'btnFleet' and method 'onViewAllClick'");
    // btnFleet is bound as an ImageView, so its layout view must be an ImageView or a subclass of
    // it; the same holds for btnDayNight.
    target.btnFleet = Utils.castView(view, R.id.btnFleet, "field 'btnFleet'", ImageView.class);
    btnFleetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewAllClick(v);
      }
    });
    // The five st buttons follow one pattern: each is a Button and each has its own handler on
    // target.
    view = Utils.findRequiredView(source, R.id.stBtnAll, "field 'stBtnAll' and method 'onStBtnAllClick'");
    target.stBtnAll = Utils.castView(view, R.id.stBtnAll, "field 'stBtnAll'", Button.class);
    stBtnAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onStBtnAllClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.stBtnOnl, "field 'stBtnOnl' and method 'onStBtnOnlClick'");
    target.stBtnOnl = Utils.castView(view, R.id.stBtnOnl, "field 'stBtnOnl'", Button.class);
    stBtnOnlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onStBtnOnlClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.stBtnOff, "field 'stBtnOff' and method 'onStBtnOffClick'");
    target.stBtnOff = Utils.castView(view, R.id.stBtnOff, "field 'stBtnOff'", Button.class);
    stBtnOffView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onStBtnOffClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.stBtnSPD, "field 'stBtnSPD' and method 'onStBtnSPDClick'");
    target.stBtnSPD = Utils.castView(view, R.id.stBtnSPD, "field 'stBtnSPD'", Button.class);
    stBtnSPDView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onStBtnSPDClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.stBtnIng, "field 'stBtnIng' and method 'onStBtnIngClick'");
    target.stBtnIng = Utils.castView(view, R.id.stBtnIng, "field 'stBtnIng'", Button.class);
    stBtnIngView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onStBtnIngClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDayNight, "field 'btnDayNight' and method 'onBtnDayNightClick'");
    target.btnDayNight = Utils.castView(view, R.id.btnDayNight, "field 'btnDayNight'", ImageView.class);
    btnDayNightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnDayNightClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    main target = this.target;
    // Throws on a second call, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing target's fields lets the views be collected even if the activity object outlives
    // its layout.
    target.lstVeh = null;
    target.lstVeh1 = null;
    target.mSlidLayout = null;
    target.txtSpeed = null;
    target.txtVhtitle = null;
    target.imgbattry = null;
    target.imgnetwork = null;
    target.imgacc = null;
    target.txtSpd = null;
    target.txtD1 = null;
    target.imgDotsts = null;
    target.infoTopPanel = null;
    target.bottomsheet = null;
    target.imgInfo = null;
    target.imgoil = null;
    target.btnCommands = null;
    target.btnFleet = null;
    target.stBtnAll = null;
    target.stBtnOnl = null;
    target.stBtnOff = null;
    target.stBtnSPD = null;
    target.stBtnIng = null;
    target.btnDayNight = null;

    // Each listener captures target, so removing it cuts the link from the views back to the
    // activity through this binding.
    imgInfoView.setOnClickListener(null);
    imgInfoView = null;
    btnCommandsView.setOnClickListener(null);
    btnCommandsView = null;
    btnFleetView.setOnClickListener(null);
    btnFleetView = null;
    stBtnAllView.setOnClickListener(null);
    stBtnAllView = null;
    stBtnOnlView.setOnClickListener(null);
    stBtnOnlView = null;
    stBtnOffView.setOnClickListener(null);
    stBtnOffView = null;
    stBtnSPDView.setOnClickListener(null);
    stBtnSPDView = null;
    stBtnIngView.setOnClickListener(null);
    stBtnIngView = null;
    btnDayNightView.setOnClickListener(null);
    btnDayNightView = null;
  }
}
