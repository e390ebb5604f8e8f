/*
 * Binds an EventListAdapter.Holder for Butter Knife. It finds the photo, name and event marker
 * views by id in the row, casts each to the holder's field type and assigns it, then returns an
 * unbinder for that holder.
 */
package com.dalvotix.vkurse.presentation.eventlistsheet;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalvotix.vkurse.R;

public class EventListAdapter$Holder$$ViewBinder<T extends EventListAdapter.Holder> implements ViewBinder<T> {

  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = createUnbinder(target);
    target.photoView = finder.castView(finder.findRequiredView(source, R.id.photo, "field 'photoView'"), R.id.photo, "field 'photoView'");
    target.nameView = finder.castView(finder.findRequiredView(source, R.id.name, "field 'nameView'"), R.id.name, "field 'nameView'");
    // The marker view is required like the others, so a row layout without event_marker fails at
    // bind time.
    target.markerView = finder.castView(finder.findRequiredView(source, R.id.event_marker, "field 'markerView'"), R.id.event_marker, "field 'markerView'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends EventListAdapter.Holder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    protected void clearBindings(T target) {
      target.photoView = null;
      target.nameView = null;
      target.markerView = null;
    }

    /**
     * Nulls all three fields once, and calling unbind again throws IllegalStateException.
     */
    public final void unbind() {
      if(this.target == null) {
        throw new IllegalStateException("Bindings already cleared.");
      } else {
        this.clearBindings(this.target);
        this.target = null;
      }
    }
  }
}
