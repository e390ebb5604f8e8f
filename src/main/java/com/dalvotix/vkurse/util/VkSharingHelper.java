package com.dalvotix.vkurse.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;

import com.dalvotix.vkurse.R;
import com.dalvotix.vkurse.data.model.EventDetailModel;
import com.vk.sdk.api.photo.VKImageParameters;
import com.vk.sdk.api.photo.VKUploadImage;
import com.vk.sdk.dialogs.VKShareDialogBuilder;

/**
 * Shares the app or an event on the user's VK wall through the VK SDK's share dialog.
 */
public class VkSharingHelper {

	public static void share(Activity activity) {
		show(activity, new VKShareDialogBuilder()
				.setText(activity.getString(R.string.app_name))
				.setAttachmentLink(activity.getString(R.string.app_name),
						"https://play.google.com/store/apps/details?id=".concat(activity.getPackageName())));
	}

	/**
	 * The image is attached only when there is one.
	 */
	public static void shareEvent(Activity activity, EventDetailModel event, Bitmap image) {
		VKShareDialogBuilder builder = new VKShareDialogBuilder()
				.setText(event.getTitle())
				.setAttachmentLink(event.getTitle(), event.getUrl());
		if (image != null) {
			builder.setAttachmentImages(new VKUploadImage[]{new VKUploadImage(image, VKImageParameters.jpgImage(0.9f))});
		}
		show(activity, builder);
	}

	private static void show(Activity activity, VKShareDialogBuilder builder) {
		builder.show(((FragmentActivity) activity).getSupportFragmentManager(), "VK_SHARE_DIALOG");
	}
}
