package com.yk.banma.upyun;

import com.yk.banma.BuildConfig;
import com.yk.banma.finals.InterfaceFinals;
import com.yk.banma.upyun.utils.UpYunException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Form upload of one file to the shop server's upload path (UPLOAD_FILE on BuildConfig.host): a
 * multipart POST of policy, signature, bucket and the file under "file". The server stores the file
 * under the policy's save-key and answers {"is_succ": "1", "url": <stored path>, ...}.
 */
public class Uploader {

	/**
	 * Returns the stored path the server reports.
	 */
	public static String upload(String policy, String signature, String bucket, String localPath)
			throws UpYunException {
		File file = new File(localPath);
		if (!file.exists()) {
			throw new UpYunException("no file " + localPath);
		}
		ContentType text = ContentType.create("text/plain", Charset.forName("UTF-8"));
		MultipartEntityBuilder entity = MultipartEntityBuilder.create();
		entity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
		entity.addTextBody("policy", policy, text);
		entity.addTextBody("signature", signature, text);
		entity.addTextBody("bucket", bucket, text);
		entity.addBinaryBody("file", file);
		HttpPost post = new HttpPost(BuildConfig.host + InterfaceFinals.UPLOAD_FILE.getPath());
		post.setEntity(entity.build());
		HttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(post);
			String body = EntityUtils.toString(response.getEntity(), "UTF-8");
			JSONObject json = new JSONObject(body);
			if (!"1".equals(json.optString("is_succ"))) {
				throw new UpYunException(json.optString("error_msg"));
			}
			return json.optString("url");
		} catch (IOException e) {
			throw new UpYunException("upload failed", e);
		} catch (JSONException e) {
			throw new UpYunException("bad reply", e);
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
