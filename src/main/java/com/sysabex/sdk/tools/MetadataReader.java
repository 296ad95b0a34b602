/*
 * Finds the app's project id, first in the manifest meta-data and then in an XML resource. readTag
 * queries the package manager for application meta-data. readProjectId calls it and, only when
 * that gives nothing, streams the resource through LibraryInfoDownloader.getResourceStream and
 * scans it with a pull parser.
 */
package com.sysabex.sdk.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class MetadataReader {

	final static private String SYSABEX_FILE = "Sysabex.xml";
	final static private String PROJECT_ID_TAG = "sysabex_project_id";

	public static String readTag(Context context, String tag) {
		try {
			PackageManager packageManager = context.getPackageManager();
			String packageName = context.getPackageName();
			int flags = PackageManager.GET_META_DATA;
			ApplicationInfo ai = packageManager.getApplicationInfo(packageName, flags);
			Bundle bundle = ai.metaData;
			// With no meta-data the bundle is null, and the resulting exception is caught, giving
			// null; a missing key also gives null.
			return bundle.getString(tag);
		}
		catch (Exception e) {
			Log.e("Sysabex", "Failed to load Identity Version " + e.getMessage());
			return null;
		}
	}

	public static String readProjectId(Context context) {
		String result = readTag(context, PROJECT_ID_TAG);

		// fall back to the project id stored in the Sysabex.xml resource
		if (TextUtils.isEmpty(result)) {
			InputStream inputStream = null;
			try {
				XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
				XmlPullParser parser = pullParserFactory.newPullParser();

				inputStream = LibraryInfoDownloader.getResourceStream(context, SYSABEX_FILE);
				if (inputStream == null) { // retry with the lowercase file name
					inputStream = LibraryInfoDownloader.getResourceStream(context, SYSABEX_FILE.toLowerCase());
				}

				parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
				// If neither file name was found, the input is null; the exception that follows is
				// caught, and result keeps readTag's value.
				parser.setInput(inputStream, null);
				int eventType = parser.getEventType();

				while (eventType != XmlPullParser.END_DOCUMENT) {

					switch (eventType) {

						case XmlPullParser.START_TAG:
							String name = parser.getName();
							// The match ignores case, and each match overwrites result, so the
							// last matching tag in the file wins.
							if (name.equalsIgnoreCase(PROJECT_ID_TAG)) {
								// nextText returns the element's text and moves the parser to its
								// end tag.
								result = parser.nextText();
							}
							break;
					}
					eventType = parser.next();
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				// Closed in finally, so the stream is released even when parsing fails.
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return result;
	}

}
