package com.yk.banma;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * The gallery's pictures as the platform handles them, where Robolectric's default graphics mode can't (its native
 * mode has no Linux Arm library): insertImage adds the entry without ImageDecoder (a missing file throws, otherwise
 * the entry's uri is returned), and getBitmap decodes the picture itself instead of answering a blank bitmap.
 */
@Implements(MediaStore.Images.Media.class)
public class ShadowImagesMedia {

	@Implementation
	protected static String insertImage(ContentResolver cr, String imagePath, String name, String description)
			throws FileNotFoundException {
		if (!new File(imagePath).isFile()) {
			throw new FileNotFoundException(imagePath);
		}
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, name);
		values.put(MediaStore.Images.Media.DESCRIPTION, description);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		Uri uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		return uri == null ? null : uri.toString();
	}

	@Implementation
	protected static Bitmap getBitmap(ContentResolver cr, Uri uri) throws IOException {
		try (InputStream in = cr.openInputStream(uri)) {
			return BitmapFactory.decodeStream(in);
		}
	}
}
