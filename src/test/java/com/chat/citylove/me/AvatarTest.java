/*
 * Follows the avatar change on MainActivity's me tab: tapping the avatar, choosing the album in
 * the dialog, returning a gallery picture, cropping, uploading, and the result on the server and
 * in the local reg_info row. The other two tests stop this chain early, with a picture that is too
 * small or a crop that is cancelled, and check that the server still shows the default avatar.
 * crop and download are package-level so AlbumTest can reuse them.
 */
package com.chat.citylove.me;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.net.URL;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.chat.citylove.DeviceMedia;
import com.chat.citylove.R;
import com.chat.citylove.activity.MainActivity;
import com.chat.citylove.imagefactory.ImageFactoryActivity;

/** Job 38: a new avatar from the album, cropped by ImageFactoryActivity, uploaded and shown. */
public class AvatarTest extends MeTest {

	/** Runs the crop screen the app started and returns its result. */
	static Intent crop(Intent started) {
		// The app has to start the crop screen itself, and that screen is built from the very
		// intent it sent.
		assertEquals(ImageFactoryActivity.class.getName(), started.getComponent().getClassName());
		ImageFactoryActivity crop = Robolectric.buildActivity(ImageFactoryActivity.class, started).setup().get();
		// The right-hand button confirms the crop, which must finish with RESULT_OK and a result
		// intent. The caller passes that intent back through receiveResult.
		crop.findViewById(R.id.imagefactory_btn_right).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		return shadowOf(crop).getResultIntent();
	}

	static BufferedImage download(String url) throws Exception {
		// Reads the stored picture over HTTP from the test server so its pixel size can be
		// checked.
		return ImageIO.read(new URL(url));
	}

	@Test
	public void job38_newAvatarIsCroppedUploadedAndShown() throws Exception {
		login("小芳同学", 2);
		MainActivity main = openMeTab();
		me(main).findViewById(R.id.me_avatar_box_frame).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn2).performClick(); // 相册添加
		IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// A 400x300 picture, larger than the minimum in both directions.
		Uri picked = DeviceMedia.install().addPicture(new File(main.getCacheDir(), "gallery.jpg"), 400, 300);
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

		IntentForResult cropping = shadowOf(main).getNextStartedActivityForResult();
		shadowOf(main).receiveResult(cropping.intent, Activity.RESULT_OK, crop(cropping.intent));
		// The upload reply arrives from a worker thread, so the test polls for the success toast.
		waitFor(() -> "头像上传成功,请等待审核".equals(lastToast()));

		String big = space().getString("avatar_big");
		// The server must no longer hand out the default avatar.
		assertFalse(big.contains("noavatar"));
		BufferedImage stored = download(big);
		// The stored avatar is a 300x300 square, matching the shorter side of the 400x300 picture.
		assertEquals(300, stored.getWidth());
		assertEquals(300, stored.getHeight());
		// The new URL is also written to the local reg_info row.
		assertEquals(big, db().getReg().get(0).getRuserphoto());
	}

	@Test
	public void job38_tooSmallPictureIsNotUploaded() throws Exception {
		login("小梅同学", 2);
		MainActivity main = openMeTab();
		me(main).findViewById(R.id.me_avatar_box_frame).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn2).performClick();
		IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		// At 150x150 the picture is refused right after the pick with a toast.
		Uri picked = DeviceMedia.install().addPicture(new File(main.getCacheDir(), "gallery.jpg"), 150, 150);
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals("上传的图片太小，请重新选择上传", lastToast());
		// A null here shows that no crop screen was started.
		assertNull(shadowOf(main).getNextStartedActivityForResult());
		assertTrue(space().getString("avatar_big").contains("noavatar"));
	}

	@Test
	public void job38_cancelledCropUploadsNothing() throws Exception {
		login("小菊同学", 2);
		MainActivity main = openMeTab();
		me(main).findViewById(R.id.me_avatar_box_frame).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn2).performClick();
		IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		Uri picked = DeviceMedia.install().addPicture(new File(main.getCacheDir(), "gallery.jpg"), 400, 400);
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		IntentForResult cropping = shadowOf(main).getNextStartedActivityForResult();
		ImageFactoryActivity crop = Robolectric.buildActivity(ImageFactoryActivity.class, cropping.intent).setup()
				.get();
		// The left-hand button cancels the crop, so the screen finishes with RESULT_CANCELED.
		crop.findViewById(R.id.imagefactory_btn_left).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
		// The cancelled result goes back to the main screen just as Android would deliver it.
		shadowOf(main).receiveResult(cropping.intent, Activity.RESULT_CANCELED, shadowOf(crop).getResultIntent());
		// One turn of the looper gives any upload a chance to start before the server is checked
		// for the default avatar.
		waitFor(() -> true);
		assertTrue(space().getString("avatar_big").contains("noavatar"));
	}
}
