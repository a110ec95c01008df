package com.yk.banma;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * The gallery's insertImage decodes the picture through ImageDecoder, which Robolectric's default graphics mode
 * can't run (its native mode has no Linux Arm library). This adds the gallery entry as the platform does, without
 * the decoder: a missing file throws, otherwise the entry's uri is returned.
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
}
