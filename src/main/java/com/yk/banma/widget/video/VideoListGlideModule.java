// Stand-in for Glide's okhttp3-integration loader (not served): only what the app calls.
package com.yk.banma.widget.video;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Glide loading over OkHttp for the video list: getOkHttpUrlLoader fetches a GlideUrl through one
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
		return new ModelLoader<GlideUrl, InputStream>() {
			@Override
			public DataFetcher<InputStream> getResourceFetcher(GlideUrl model, int width, int height) {
				return new OkHttpStreamFetcher(model);
			}
		};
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

	private static class OkHttpStreamFetcher implements DataFetcher<InputStream> {

		private final GlideUrl mUrl;
		private volatile Call mCall;
		private ResponseBody mBody;

		OkHttpStreamFetcher(GlideUrl url) {
			mUrl = url;
		}

		@Override
		public InputStream loadData(Priority priority) throws Exception {
			Request.Builder builder = new Request.Builder().url(mUrl.toStringUrl());
			for (Map.Entry<String, String> header : mUrl.getHeaders().entrySet()) {
				builder.addHeader(header.getKey(), header.getValue());
			}
			mCall = CLIENT.newCall(builder.build());
			Response response = mCall.execute();
			mBody = response.body();
			if (!response.isSuccessful()) {
				throw new IOException("Request failed with code: " + response.code());
			}
			return mBody.byteStream();
		}

		@Override
		public void cleanup() {
			if (mBody != null) {
				mBody.close();
			}
		}

		@Override
		public String getId() {
			return mUrl.getCacheKey();
		}

		@Override
		public void cancel() {
			Call call = mCall;
			if (call != null) {
				call.cancel();
			}
		}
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
