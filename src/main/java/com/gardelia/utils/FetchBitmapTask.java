/*
 * Downloads an image over HTTP on a background thread and decodes it into a Bitmap, resizing it to
 * fit a preferred box when both preferred dimensions are positive. execute(Uri) picks the
 * executor, doInBackground fetches and decodes, and scaleBitmap resizes. Any failure yields null
 * rather than an exception.
 */
package com.gardelia.utils;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public abstract class FetchBitmapTask extends AsyncTask<Uri, Void, Bitmap> {

	private final int mPreferredWidth;
	private final int mPreferredHeight;

	public FetchBitmapTask(int preferredWidth, int preferredHeight) {
		super();
		mPreferredWidth = preferredWidth;
		mPreferredHeight = preferredHeight;
	}

	public FetchBitmapTask() {
		this(0, 0);
	}

	@Override
	protected Bitmap doInBackground(Uri... uris) {
		Bitmap result = null;

		// Only a single non-null Uri is fetched; any other argument list returns null.
		if (uris.length == 1 && uris[0] != null) {
			HttpURLConnection urlConnection = null;
			try {
				URL uri = new URL(uris[0].toString());
				urlConnection = (HttpURLConnection) uri.openConnection();
				urlConnection.setDoInput(true);
				// A status other than 200 leaves the result null without reading the body.
				if (urlConnection.getResponseCode() == 200) {
					InputStream is = new BufferedInputStream(
							urlConnection.getInputStream());
					result = BitmapFactory.decodeStream(is);
					if (result != null && mPreferredWidth > 0 && mPreferredHeight > 0) {
						result = scaleBitmap(result);
					}
				}
			} catch (MalformedURLException e) {
				result = null;
			} catch (IOException e) {
				result = null;
			} finally {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
			}
		}

		return result;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void execute(Uri uri) {
		// From Honeycomb on, plain execute runs tasks one at a time, so the thread pool lets
		// several fetches proceed at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uri);
		} else {
			// array form so the varargs AsyncTask.execute is called, not this method
			execute(new Uri[] { uri });
		}
	}

	private Bitmap scaleBitmap(Bitmap bitmap) {
		Bitmap result = bitmap;
		float factor;
		int recWidth = result.getWidth();
		int recHeight = result.getHeight();
		int deltaW = recWidth - mPreferredWidth;
		int deltaH = recHeight - mPreferredHeight;

		// Both branches take the smaller of the two ratios, so the image fits inside the box with
		// its aspect ratio kept. For example, 400x300 into a 200x200 box gives min(0.5, 0.667) =
		// 0.5, hence 200x150.
		if (deltaW != 0 || deltaH != 0) {
			if (deltaW > 0 || deltaH > 0) {
				factor = Math.min((float) mPreferredWidth / recWidth,
						(float) mPreferredHeight / recHeight);
			} else {
				factor = Math.min((float) mPreferredWidth / recWidth,
						(float) mPreferredHeight / recHeight);
			}
			// Adding 0.5 before the cast rounds to the nearest pixel.
			recWidth = (int) (recWidth * factor + 0.5f);
			recHeight = (int) (recHeight * factor + 0.5f);

			result = Bitmap.createScaledBitmap(result, recWidth, recHeight,
					false);
		}

		return result;
	}
}
