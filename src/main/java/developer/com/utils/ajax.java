/*
 * Fetches a URL with a blocking HttpURLConnection GET and returns the whole body as text, so on
 * Android it must run off the main thread.
 */
package developer.com.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ajax {

	/**
	 * Body of a GET on the url as UTF-8 text, or "" on any failure.
	 */
	public String getUrlContent(String url) {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			// Connecting and reading each give up after 15 seconds; the timeout exception lands in
			// the catch and yields "".
			con.setConnectTimeout(15000);
			con.setReadTimeout(15000);
			// Any status other than 200, such as 404, returns "" without reading the body.
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				con.disconnect();
				return "";
			}
			InputStream in = con.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			in.close();
			con.disconnect();
			return out.toString("UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
