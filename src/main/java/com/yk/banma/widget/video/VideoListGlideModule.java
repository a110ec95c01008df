package com.yk.banma.widget.video;

import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Glide loading over OkHttp for the video list: getOkHttpUrlLoader is Glide's OkHttpUrlLoader over one
 * shared OkHttpClient, which reports the bytes read of every download to the listener registered
 * for its url (see expect).
 */
public class VideoListGlideModule {

	public interface ProgressListener {
		/**
		 * Called on a network thread; contentLength is -1 when the server did not send it.
		 */
		void onProgress(long bytesRead, long contentLength);
	}

	private static final Map<String, ProgressListener> LISTENERS = new ConcurrentHashMap<String, ProgressListener>();

	private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
			.addNetworkInterceptor(new Interceptor() {
				@Override
				public Response intercept(Chain chain) throws IOException {
					Response response = chain.proceed(chain.request());
					return response.newBuilder()
							.body(new ProgressResponseBody(chain.request().url().toString(), response.body()))
							.build();
				}
			}).build();

	public static ModelLoader<GlideUrl, InputStream> getOkHttpUrlLoader() {
		return new OkHttpUrlLoader(CLIENT);
	}

	/**
	 * Reports the download progress of url to listener until forget(url).
	 */
	public static void expect(String url, ProgressListener listener) {
		LISTENERS.put(key(url), listener);
	}

	public static void forget(String url) {
		LISTENERS.remove(key(url));
	}

	/** The url as OkHttp writes it, so it matches the request's url. */
	private static String key(String url) {
		HttpUrl httpUrl = HttpUrl.parse(url);
		return httpUrl == null ? url : httpUrl.toString();
	}

	private static class ProgressResponseBody extends ResponseBody {

		private final String mUrl;
		private final ResponseBody mBody;
		private BufferedSource mSource;

		ProgressResponseBody(String url, ResponseBody body) {
			mUrl = url;
			mBody = body;
		}

		@Override
		public MediaType contentType() {
			return mBody.contentType();
		}

		@Override
		public long contentLength() {
			return mBody.contentLength();
		}

		@Override
		public BufferedSource source() {
			if (mSource == null) {
				mSource = Okio.buffer(new ForwardingSource(mBody.source()) {
					private long mRead;

					@Override
					public long read(Buffer sink, long byteCount) throws IOException {
						long n = super.read(sink, byteCount);
						if (n != -1) {
							mRead += n;
						}
						ProgressListener listener = LISTENERS.get(mUrl);
						if (listener != null) {
							listener.onProgress(mRead, contentLength());
						}
						return n;
					}
				});
			}
			return mSource;
		}
	}
}
