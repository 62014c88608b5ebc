package com.chat.citylove;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * The device's media store as a test sets it up (MediaStore "media" authority): its videos table with, through
 * Robolectric's MediaMetadataRetriever, the frame Android reads from each video; and its pictures, one a row.
 */
public class DeviceMedia extends ContentProvider {
	private final java.util.List<Object[]> videos = new java.util.ArrayList<Object[]>();
	private final java.util.List<String> images = new java.util.ArrayList<String>();

	public static DeviceMedia install() {
		DeviceMedia media = new DeviceMedia();
		// Every call makes a new, empty provider and registers it for the media authority.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
		return media;
	}

	/** A 4 s, 320x240 video at path, whose middle frame is a grey picture. */
	public void addVideo(String path, long size) {
		addUnreadableVideo(path, size);
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
		Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		frame.eraseColor(0xff808080);
		// Frame times are in microseconds: 2 000 000 µs is 2 s, the middle of the 4000 ms
		// duration.
		ShadowMediaMetadataRetriever.addFrame(path, 2000000, frame);
	}

	/** A video listed by the media store whose frames Android cannot read. */
	public void addUnreadableVideo(String path, long size) {
		// Columns in the order the query declares: _ID (1-based position), display name (the last
		// path segment, "/sd/a.mp4" gives "a.mp4"), path, duration in ms, size.
		videos.add(new Object[] { videos.size() + 1, path.substring(path.lastIndexOf('/') + 1), path, 4000, size });
	}

	/** A JPEG picture of that size put in the gallery as file; returns its content Uri. */
	public Uri addPicture(java.io.File file, int width, int height) throws java.io.IOException {
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
			// A blank bitmap compressed at JPEG quality 90, so the file decodes at width x height.
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return addImage(file.getPath());
	}

	/** A picture in the gallery; returns its content Uri, as the gallery hands it to the app. */
	public Uri addImage(String path) {
		images.add(path);
		// The id is the picture's 1-based position; query subtracts 1 to find it.
		return android.content.ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, images.size());
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Image URIs get only the DATA column of that one picture. Any other URI gets the whole
		// videos table, whatever the projection, selection or order.
		if (uri.getPath().contains("/images/")) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { images.get((int) android.content.ContentUris.parseId(uri) - 1) });
			return cursor;
		}
		MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Video.Media._ID,
				MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION,
				MediaStore.Video.Media.SIZE });
		for (Object[] row : videos)
			cursor.addRow(row);
		return cursor;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
