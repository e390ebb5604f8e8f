/*
 * Connects EventDetailFragment's fields to the views of an inflated layout and attaches click
 * listeners that forward to the fragment's handlers. bind finds each view by id and casts it into
 * the target field. For the four clickable views (photo, title, change status and share) it keeps
 * the view in an InnerUnbinder so that unbind can later detach the listener. unbind nulls every
 * field that bind set, and it may run only once.
 */
package com.dalvotix.vkurse.presentation.eventdetail;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalvotix.vkurse.R;

/**
 * T is bounded by EventDetailFragment so the binder, which is in the same package, can write the
 * fragment's package-private fields directly.
 */
public class EventDetailFragment$$ViewBinder<T extends EventDetailFragment>
        implements ViewBinder<T> {

    /**
     * source is the object that views are looked up in; for this fragment it is the root view that
     * setupDialog passes to ButterKnife.bind. findRequiredView fails with a message that names the
     * field when an id is missing from the layout, so a layout without any of these ids fails here
     * instead of later with a null field.
     */
    @Override
    public Unbinder bind(final Finder finder, final T target, final Object source) {
        // createUnbinder is protected so that a subclass can supply its own InnerUnbinder.
        final InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;

        view = finder.findRequiredView(source, R.id.friends_recyclerview, "field 'friendsRecyclerView'");
        target.friendsRecyclerView = finder.castView(view, R.id.friends_recyclerview, "field 'friendsRecyclerView'");
        view = finder.findRequiredView(source, R.id.image, "field 'groupPhotoView' and method 'onPhotoClick'");
        target.groupPhotoView = finder.castView(view, R.id.image, "field 'groupPhotoView'");
        // The view is kept in the unbinder because releaseFields must remove its listener after
        // the fragment field has been nulled.
        unbinder.photoView = view;
        // The anonymous listener captures target, so the view holds a reference to the fragment
        // until releaseFields removes the listener.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View clickedView) {
                target.onPhotoClick();
            }
        });

        view = finder.findRequiredView(source, R.id.title, "field 'titleTextView' and method 'onTitleClick'");
        target.titleTextView = finder.castView(view, R.id.title, "field 'titleTextView'");
        unbinder.titleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View clickedView) {
                target.onTitleClick();
            }
        });

        target.descrTextView = finder.castView(finder.findRequiredView(source, R.id.description, "field 'descrTextView'"), R.id.description, "field 'descrTextView'");
        target.statusTextView = finder.castView(finder.findRequiredView(source, R.id.status, "field 'statusTextView'"), R.id.status, "field 'statusTextView'");
        target.dateTextView = finder.castView(finder.findRequiredView(source, R.id.date, "field 'dateTextView'"), R.id.date, "field 'dateTextView'");
        target.locationTextView = finder.castView(finder.findRequiredView(source, R.id.location, "field 'locationTextView'"), R.id.location, "field 'locationTextView'");

        // onGoingClick receives the clicked view, which the fragment uses as the anchor of its
        // status popup menu.
        view = finder.findRequiredView(source, R.id.change_status, "field 'changeStatusTextView' and method 'onGoingClick'");
        target.changeStatusTextView = finder.castView(view, R.id.change_status, "field 'changeStatusTextView'");
        unbinder.statusView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View clickedView) {
                target.onGoingClick(clickedView);
            }
        });

        target.memberStatusTextView = finder.castView(finder.findRequiredView(source, R.id.member_status, "field 'memberStatusTextView'"), R.id.member_status, "field 'memberStatusTextView'");
        target.nofriendsView = finder.castView(finder.findRequiredView(source, R.id.no_friends_view, "field 'nofriendsView'"), R.id.no_friends_view, "field 'nofriendsView'");
        target.progressBar = finder.castView(finder.findRequiredView(source, R.id.progress, "field 'progressBar'"), R.id.progress, "field 'progressBar'");
        target.clockViewGroup = finder.castView(finder.findRequiredView(source, R.id.clock_group, "field 'clockViewGroup'"), R.id.clock_group, "field 'clockViewGroup'");
        target.locationViewGroup = finder.castView(finder.findRequiredView(source, R.id.location_group, "field 'locationViewGroup'"), R.id.location_group, "field 'locationViewGroup'");
        target.statusViewGroup = finder.castView(finder.findRequiredView(source, R.id.status_group, "field 'statusViewGroup'"), R.id.status_group, "field 'statusViewGroup'");
        target.descriptionViewGroup = finder.castView(finder.findRequiredView(source, R.id.description_group, "field 'descriptionViewGroup'"), R.id.description_group, "field 'descriptionViewGroup'");

        // The share view has no field on the fragment; the unbinder's reference is the only way to
        // reach it again when unbinding.
        view = finder.findRequiredView(source, R.id.share_view, "method 'onShareClick'");
        unbinder.shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View clickedView) {
                target.onShareClick();
            }
        });
        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(final T target) {
        return new InnerUnbinder<>(target);
    }

    /**
     * Holds the target together with the clickable views whose listeners must be cleared, since
     * their fragment fields are nulled and the share view has no field at all.
     */
    protected static class InnerUnbinder<T extends EventDetailFragment> implements Unbinder {
        private T target;

        View photoView;
        View titleView;
        View statusView;
        View shareView;

        protected InnerUnbinder(final T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // A second call throws, which also keeps releaseFields from running twice and
            // dereferencing views that it has already nulled.
            if (target == null)
                throw new IllegalStateException("Bindings already cleared.");
            releaseFields(target);
            this.target = null;
        }

        /**
         * Each stored view has its listener removed before the reference is dropped, so a view
         * that outlives the fragment no longer references it through a listener.
         */
        protected void releaseFields(final T target) {
            target.friendsRecyclerView = null;
            photoView.setOnClickListener(null);
            photoView = null;
            target.groupPhotoView = null;
            titleView.setOnClickListener(null);
            titleView = null;
            target.titleTextView = null;
            target.descrTextView = null;
            target.statusTextView = null;
            target.dateTextView = null;
            target.locationTextView = null;
            statusView.setOnClickListener(null);
            statusView = null;
            target.changeStatusTextView = null;
            target.memberStatusTextView = null;
            target.nofriendsView = null;
            target.progressBar = null;
            target.clockViewGroup = null;
            target.locationViewGroup = null;
            target.statusViewGroup = null;
            target.descriptionViewGroup = null;
            shareView.setOnClickListener(null);
            shareView = null;
        }
    }
}
