/*
 * Wires EventListFragment's RecyclerView and ProgressBar fields to views found by id in the
 * source, casting each one. It returns an unbinder that sets both fields back to null.
 */
package com.dalvotix.vkurse.presentation.eventlistsheet;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalvotix.vkurse.R;

public class EventListFragment$$ViewBinder<T extends EventListFragment> implements ViewBinder<T> {

  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = createUnbinder(target);
    target.eventRecyclerView = finder.castView(finder.findRequiredView(source, R.id.event_list_view, "field 'eventRecyclerView'"), R.id.event_list_view, "field 'eventRecyclerView'");
    // Both views are required, so the source layout must contain event_list_view and progress.
    target.progressBar = finder.castView(finder.findRequiredView(source, R.id.progress, "field 'progressBar'"), R.id.progress, "field 'progressBar'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends EventListFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    protected void clearBindings(T target) {
      target.eventRecyclerView = null;
      target.progressBar = null;
    }

    /**
     * The unbinder works only once. After the first call it has forgotten the fragment, and a
     * repeat call throws IllegalStateException.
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
