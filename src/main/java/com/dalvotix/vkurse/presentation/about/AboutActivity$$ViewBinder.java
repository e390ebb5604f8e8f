/*
 * Binds AboutActivity's build text and toolbar fields to views from the layout and routes clicks
 * on the htc_link view to onHtcClick. bind looks up each required view through Finder, casts it,
 * and keeps the link view on an InnerUnbinder so its listener can be removed later. unbind works
 * only once: it clears the two activity fields and the click listener, then drops the target, and
 * a second call throws IllegalStateException.
 */
package com.dalvotix.vkurse.presentation.about;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalvotix.vkurse.R;

public class AboutActivity$$ViewBinder<T extends AboutActivity> implements ViewBinder<T> {

    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        target.buildTextView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.build_text, "field 'buildTextView'"), R.id.build_text, "field 'buildTextView'");
        target.toolbar = (Toolbar) finder.castView((View) finder.findRequiredView(source, R.id.tool_bar, "field 'toolbar'"), R.id.tool_bar, "field 'toolbar'");
        unbinder.htcLinkView = (View) finder.findRequiredView(source, R.id.htc_link, "method 'onHtcClick'");
        // Clicks reach doClick, which casts the clicked view to ImageView to match onHtcClick's
        // parameter.
        unbinder.htcLinkView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onHtcClick((ImageView) finder.castParam(view, "doClick", 0, "onHtcClick", 0));
            }
        });
        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends AboutActivity> implements Unbinder {
        View htcLinkView;
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        protected void unbind(T activity) {
            activity.buildTextView = null;
            activity.toolbar = null;
            htcLinkView.setOnClickListener(null);
        }

        @Override
        public final void unbind() {
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            unbind(target);
            // Nulling target releases the activity and makes any later call fail the check above.
            target = null;
        }
    }
}
