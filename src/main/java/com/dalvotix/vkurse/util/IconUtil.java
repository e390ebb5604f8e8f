/*
 * Chooses marker graphics for events from their selection flag and member status, once as Mapbox
 * map Icons and once as plain Drawables, using the Context given at construction.
 */
package com.dalvotix.vkurse.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.dalvotix.vkurse.R;
import com.dalvotix.vkurse.data.model.EventDetailModel;
import com.dalvotix.vkurse.data.model.MarkerEventModel;
import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;

public class IconUtil {

	private Context context;

	public IconUtil(Context context) {
		this.context = context;
	}

	/**
	 * Icon follows selection and getMemberStatus(): 1 and 2 have their own drawables, and every
	 * other status, including 0 or negative values, gets the dont_go icon; selected markers use the
	 * _f variants.
	 */
	public Icon getMarkerIcon(MarkerEventModel marker) {
		// Every switch branch assigns result, including default, so it is always set before
		// return. For example, a selected marker with status 2 gets ic_marker_may_go_f, and an
		// unselected one with status 3 gets ic_marker_dont_go.
		Icon result;

		if(marker.isSelected()) {
			switch(marker.getMemberStatus()) {
				// IconFactory.getInstance(context) is looked up on each call; no icon is cached in
				// this class.
				case 1: result = IconFactory.getInstance(context).fromResource(R.drawable.ic_marker_f); break;
				case 2: result = IconFactory.getInstance(context).fromResource(R.drawable.ic_marker_may_go_f); break;
				default: result = IconFactory.getInstance(context).fromResource(R.drawable.ic_marker_dont_go_f); break;
			}
		} else {
			switch(marker.getMemberStatus()) {
				case 1: result = IconFactory.getInstance(context).fromResource(R.drawable.ic_marker); break;
				case 2: result = IconFactory.getInstance(context).fromResource(R.drawable.ic_marker_maygo); break;
				default: result = IconFactory.getInstance(context).fromResource(R.drawable.ic_marker_dont_go); break;
			}
		}
		return result;
	}

	/**
	 * Same mapping as getMarkerIcon, keyed on isSelected() and getMemberStatus(), but returns
	 * a Drawable rather than a map Icon.
	 */
	public Drawable getEventIcon(EventDetailModel event) {
		Drawable icon;

		// The resource chosen for each case matches getMarkerIcon, so a list item and its map
		// marker show the same graphic.
		if(event.isSelected()) {
			switch (event.getMemberStatus()) {
				case 1: icon = ContextCompat.getDrawable(context, R.drawable.ic_marker_f); break;
				case 2: icon = ContextCompat.getDrawable(context, R.drawable.ic_marker_may_go_f); break;
				default: icon = ContextCompat.getDrawable(context, R.drawable.ic_marker_dont_go_f); break;
			}
		} else {
			switch (event.getMemberStatus()) {
				case 1: icon = ContextCompat.getDrawable(context, R.drawable.ic_marker); break;
				case 2: icon = ContextCompat.getDrawable(context, R.drawable.ic_marker_maygo); break;
				default: icon = ContextCompat.getDrawable(context, R.drawable.ic_marker_dont_go); break;
			}
		}
		return icon;
	}

	/**
	 * The multiple-marker graphic ignores status and selection, unlike the two methods above.
	 */
	public Icon getMultipleMarkerIcon() {
		return IconFactory.getInstance(context).fromResource(R.drawable.ic_multiple_marker);
	}
}
