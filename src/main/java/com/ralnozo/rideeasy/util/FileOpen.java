/*
 * Opens a local file through a FileProvider content Uri in an activity that handles ACTION_VIEW
 * for its MIME type, and shows a short toast when no such activity exists.
 */
package com.ralnozo.rideeasy.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.util.Locale;

/**
 * Opens a local file in an app that shows its type (chosen by the file's extension).
 */
public class FileOpen {

	public static void openFile(File file, Context context) {
		String name = file.getName();
		// A name with no dot gives lastIndexOf -1, so the whole name is taken as the extension;
		// "a.PDF" gives "pdf".
		String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		// The authority is the package name plus ".fileprovider", which has to match a provider
		// declared for the app.
		Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, type == null ? "*/*" : type);
		// The read grant lets the viewer open the content Uri, and NEW_TASK lets a non-activity
		// Context start it.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "没有可以打开此文件的应用", Toast.LENGTH_SHORT).show();
		}
	}
}
