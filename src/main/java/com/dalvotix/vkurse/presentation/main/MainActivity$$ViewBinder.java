/*
 * Binds MainActivity's annotated view fields and click handlers. bind looks up each required view
 * by id in the source and casts it into the matching target field. For the five clickable views it
 * also sets a ButterKnife debouncing listener that calls the target's handler. The views that got
 * listeners are kept in the returned unbinder, whose unbind clears those listeners and nulls the
 * fields. unbind may be called once; a second call throws because target has been set to null.
 */
package com.dalvotix.vkurse.presentation.main;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalvotix.vkurse.R;

public class MainActivity$$ViewBinder<T extends com.dalvotix.vkurse.presentation.main.MainActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup so that each view with a listener can be stored in
    // it as soon as it is bound.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView raises an error carrying this description when the id is not found in the
    // source, so every id listed here must exist in the layout.
    view = finder.findRequiredView(source, R.id.user_photo, "field 'photoImageView' and method 'onPhotoClick'");
    target.photoImageView = finder.castView(view, R.id.user_photo, "field 'photoImageView'");
    unbinder.photoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhotoClick();
      }
    });
    view = finder.findRequiredView(source, R.id.user_name, "field 'nameTextView'");
    target.nameTextView = finder.castView(view, R.id.user_name, "field 'nameTextView'");
    view = finder.findRequiredView(source, R.id.country_spinner, "field 'countrySpinner'");
    target.countrySpinner = finder.castView(view, R.id.country_spinner, "field 'countrySpinner'");
    view = finder.findRequiredView(source, R.id.city_text, "field 'cityTextView' and method 'onCityClick'");
    target.cityTextView = finder.castView(view, R.id.city_text, "field 'cityTextView'");
    unbinder.cityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCityClick();
      }
    });
    view = finder.findRequiredView(source, R.id.drawer_layout, "field 'drawerLayout'");
    target.drawerLayout = finder.castView(view, R.id.drawer_layout, "field 'drawerLayout'");
    view = finder.findRequiredView(source, R.id.tool_bar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.tool_bar, "field 'toolbar'");
    // Share, logout and about are bound only for clicks; MainActivity has no field holding these
    // views.
    view = finder.findRequiredView(source, R.id.share_view, "method 'onShareClick'");
    unbinder.shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClick();
      }
    });
    view = finder.findRequiredView(source, R.id.logout_view, "method 'onLogout'");
    unbinder.logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogout();
      }
    });
    view = finder.findRequiredView(source, R.id.about_view, "method 'onAboutClick'");
    unbinder.aboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAboutClick();
      }
    });
    return unbinder;
  }

  /**
   * Because this is protected, a subclass binder can override it to return its own InnerUnbinder
   * subclass.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the clickable views so their listeners can still be removed after the target fields are
   * nulled. Share, logout and about can only be reached through the references kept here.
   */
  protected static class InnerUnbinder<T extends com.dalvotix.vkurse.presentation.main.MainActivity> implements Unbinder {
    private T target;

    View photoView;

    View cityView;

    View shareView;

    View logoutView;

    View aboutView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Listeners are removed through the stored view references because three of these views have
     * no field on the target.
     */
    protected void clearFields(T target) {
      photoView.setOnClickListener(null);
      target.photoImageView = null;
      target.nameTextView = null;
      target.countrySpinner = null;
      cityView.setOnClickListener(null);
      target.cityTextView = null;
      target.drawerLayout = null;
      target.toolbar = null;
      shareView.setOnClickListener(null);
      logoutView.setOnClickListener(null);
      aboutView.setOnClickListener(null);
    }

    @Override
    public final void unbind() {
      // target is set to null below, which is what makes a second unbind throw here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      clearFields(target);
      target = null;
    }
  }
}
