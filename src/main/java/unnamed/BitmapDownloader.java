/*
 * Fetches an image over HTTP and decodes it into a Bitmap, returning null instead of throwing on
 * any failure. The whole response body is read into memory before decoding, so BitmapFactory
 * always sees the complete byte array.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class BitmapDownloader {

	/**
	 * Returns null for a malformed URL, an I/O error, a non-200 status, or bytes BitmapFactory
	 * cannot decode; scaling to width and height happens later, in ImageLoader.decodeDrawable.
	 */
	public static Bitmap download(String url, int width, int height) {
		Bitmap bitmap = null;
		HttpURLConnection conn = null;
		BufferedInputStream buf = null;
		try {
			URL imageurl = new URL(url);

			conn = (HttpURLConnection) imageurl.openConnection();
			conn.setConnectTimeout(60 * 1000);
			conn.connect();

			// Only a 200 response is decoded; any other code leaves bitmap null.
			if (conn.getResponseCode() == 200) {
				InputStream inputStream = conn.getInputStream();

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len;
				// read returns -1 at end of stream; each pass copies just len bytes, so a short
				// final read adds no stale buffer data.
				while ((len = inputStream.read(buffer)) != -1) {
					baos.write(buffer,0,len);
				}
				
				byte[] bytes = baos.toByteArray();
				bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			}
		} catch (MalformedURLException e) {
		} catch (IOException e) {
		} catch (Exception e) {
		} finally {
			// Disconnecting in finally releases the connection on both the success and failure
			// paths.
			if (conn != null)
				conn.disconnect();
			if (buf != null) {
				try {
					buf.close();
				} catch (IOException e) {
					return null;
				}
			}
		}
		return bitmap;
	}
}
