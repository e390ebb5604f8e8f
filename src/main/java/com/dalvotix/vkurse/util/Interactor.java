/*
 * Swaps the fragment in a container, tagging it by its simple class name and adding the swap to
 * the back stack.
 */
package com.dalvotix.vkurse.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Helper class for fragment navigation.
 */
public class Interactor {

	public static void replaceFragment(FragmentManager fm, Fragment fragment, int container) {
		fm.beginTransaction()
				.replace(container, fragment, fragment.getClass().getSimpleName())
				.addToBackStack(null)
				.commit();
	}
}
