/*
 * Wires the map fragment's layout into its fields and click handlers. findRequiredView fails when
 * an id is missing from the inflated view, and castView converts the view to the field's declared
 * type. The four map buttons get debouncing listeners that call the matching fragment methods. The
 * returned unbinder keeps those four button views. Its unbind detaches their listeners and nulls
 * the fragment's view fields, and it may run only once.
 */
package com.dalvotix.vkurse.presentation.map;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalvotix.vkurse.R;

public class MapboxFragment$$ViewBinder<T extends MapboxFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first so that each click view can be stored on it as soon as it is
    // found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.bottom_sheet_event, "field 'eventBottomSheetView'");
    target.eventBottomSheetView = view;
    view = finder.findRequiredView(source, R.id.bottom_sheet_event_list, "field 'eventListBottomSheetView'");
    target.eventListBottomSheetView = view;
    view = finder.findRequiredView(source, R.id.loading_view, "field 'loadingViewGroup'");
    // Casts to the field's declared type (ViewGroup or ProgressBar). The description string names
    // the field in any failure message.
    target.loadingViewGroup = finder.castView(view, R.id.loading_view, "field 'loadingViewGroup'");
    view = finder.findRequiredView(source, R.id.map_view_group, "field 'mapViewGroup'");
    target.mapViewGroup = finder.castView(view, R.id.map_view_group, "field 'mapViewGroup'");
    view = finder.findRequiredView(source, R.id.progress_horiz, "field 'loadingProgressBar'");
    target.loadingProgressBar = finder.castView(view, R.id.progress_horiz, "field 'loadingProgressBar'");
    view = finder.findRequiredView(source, R.id.no_events_screen, "field 'noEventsViewGroup'");
    target.noEventsViewGroup = finder.castView(view, R.id.no_events_screen, "field 'noEventsViewGroup'");
    view = finder.findRequiredView(source, R.id.zoom_in, "method 'onZoomIn'");
    unbinder.zoomInView = view;
    // The debouncing listener collapses rapid repeated taps into one call of the fragment method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onZoomIn();
      }
    });
    view = finder.findRequiredView(source, R.id.zoom_out, "method 'onZoomOut'");
    unbinder.zoomOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onZoomOut();
      }
    });
    view = finder.findRequiredView(source, R.id.location, "method 'onLocationClick'");
    unbinder.locationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onLocationClick();
      }
    });
    view = finder.findRequiredView(source, R.id.target_location, "method 'onTargetLocationClick'");
    unbinder.targetLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onTargetLocationClick();
      }
    });
    return unbinder;
  }

  /** Creates the unbinder for the bound fragment. */
  protected InnerUnbinder<T> createUnbinder(T target) {
    // This method is protected, so a subclass of this binder can supply its own unbinder.
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends MapboxFragment> implements Unbinder {
    private T target;

    /**
     * These button views are kept here, not on the fragment, only so clearFields can remove their
     * listeners.
     */
    View zoomInView;

    View zoomOutView;

    View locationView;

    View targetLocationView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Nulls the six bound fields and removes the four click listeners, which drops the listeners'
     * references to the fragment.
     */
    protected void clearFields(T target) {
      target.eventBottomSheetView = null;
      target.eventListBottomSheetView = null;
      target.loadingViewGroup = null;
      target.mapViewGroup = null;
      target.loadingProgressBar = null;
      target.noEventsViewGroup = null;

      zoomInView.setOnClickListener(null);
      zoomOutView.setOnClickListener(null);
      locationView.setOnClickListener(null);
      targetLocationView.setOnClickListener(null);
    }

    @Override public final void unbind() {
      // target is nulled after the first unbind, so a second call throws instead of clearing
      // twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }
  }
}
