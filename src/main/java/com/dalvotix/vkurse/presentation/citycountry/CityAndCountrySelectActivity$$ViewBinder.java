/*
 * Binds a CityAndCountrySelectActivity to its views. bind looks up the country spinner, the city
 * text field and the next button, assigns them to the activity's fields, and routes clicks on the
 * button to onNextClick. The returned unbinder keeps its own reference to the button, so when it
 * nulls the fields it can also detach the click listener.
 */
package com.dalvotix.vkurse.presentation.citycountry;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalvotix.vkurse.R;

public class CityAndCountrySelectActivity$$ViewBinder<T extends CityAndCountrySelectActivity> implements ViewBinder<T> {
    @Override public Unbinder bind(final Finder finder, final T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        view = finder.findRequiredView(source, R.id.country_spinner, "field 'countrySpinner'");
        target.countrySpinner = finder.castView(view, R.id.country_spinner, "field 'countrySpinner'");
        view = finder.findRequiredView(source, R.id.city_text, "field 'cityTextView'");
        target.cityTextView = finder.castView(view, R.id.city_text, "field 'cityTextView'");
        view = finder.findRequiredView(source, R.id.next_btn, "field 'nextButton' and method 'onNextClick'");
        target.nextButton = finder.castView(view, R.id.next_btn, "field 'nextButton'");
        // Kept on the unbinder so clearViews can detach the listener through its own reference
        // rather than through the activity's field.
        unbinder.clickableView = view;
        // DebouncingOnClickListener ignores further clicks until the main thread's next pass, so a
        // quick double tap reaches onNextClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onNextClick();
            }
        });
        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<T>(target);
    }

    protected static class InnerUnbinder<T extends CityAndCountrySelectActivity> implements Unbinder {
        View clickableView;
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        protected  void clearViews(T target) {
            target.countrySpinner = null;
            target.cityTextView = null;
            // The listener is removed before the button field is nulled, so the released view no
            // longer calls back into the activity.
            clickableView.setOnClickListener(null);
            target.nextButton = null;
        }

        @Override public final void unbind() {
            // A second unbind throws, because target is nulled after the first one.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            clearViews(target);
            target = null;
        }
    }
}
