/*
 * Connects a FriendListAdapter.Holder to its row views for Butter Knife. bind looks up the photo
 * and name views by id, casts them to the holder's field types and assigns them, then returns an
 * unbinder tied to that holder.
 */
package com.dalvotix.vkurse.presentation.eventdetail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.dalvotix.vkurse.R;

public class FriendListAdapter$Holder$$ViewBinder<T extends FriendListAdapter.Holder> implements ViewBinder<T> {

  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = createUnbinder(target);
    // findRequiredView fails if the row lacks the id, and the string names the field in that
    // failure message.
    target.photoView = finder.castView(finder.findRequiredView(source, R.id.photo, "field 'photoView'"), R.id.photo, "field 'photoView'");
    target.nameView = finder.castView(finder.findRequiredView(source, R.id.name, "field 'nameView'"), R.id.name, "field 'nameView'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends FriendListAdapter.Holder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    protected void clearBindings(T target) {
      target.photoView = null;
      target.nameView = null;
    }

    /**
     * Clearing nulls both fields and forgets the holder, so a second unbind on the same unbinder
     * throws IllegalStateException.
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
