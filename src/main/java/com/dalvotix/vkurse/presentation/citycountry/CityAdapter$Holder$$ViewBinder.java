/*
 * Binds a CityAdapter.Holder to its row view. bind looks up the city and region TextViews in the
 * source view, casts them into the holder's two fields, and returns an unbinder that nulls those
 * fields again when unbind is called.
 */
package com.dalvotix.vkurse.presentation.citycountry;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalvotix.vkurse.R;

public class CityAdapter$Holder$$ViewBinder<T extends CityAdapter.Holder> implements ViewBinder<T> {
    @Override public Unbinder bind(final Finder finder, final T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        // findRequiredView fails with the given description when the id is absent, so a row layout
        // without R.id.city or R.id.region stops binding instead of leaving a null field.
        view = finder.findRequiredView(source, R.id.city, "field 'cityTextView'");
        target.cityTextView = finder.castView(view, R.id.city, "field 'cityTextView'");
        view = finder.findRequiredView(source, R.id.region, "field 'regionTextView'");
        target.regionTextView = finder.castView(view, R.id.region, "field 'regionTextView'");
        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<T>(target);
    }

    protected static class InnerUnbinder<T extends CityAdapter.Holder> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        protected  void clearViews(T target) {
            target.cityTextView = null;
            target.regionTextView = null;
        }

        /**
         * The target is nulled after the first call, so a second unbind throws instead of clearing
         * twice.
         */
        @Override public final void unbind() {
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            clearViews(target);
            target = null;
        }
    }
}
