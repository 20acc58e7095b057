/*
 * Asks a remote version service whether a newer build of the app exists. hasUpdate posts a JSON
 * description of the app, platform, SDK level and installed version code, and returns the download
 * URL and user-facing version only when the reply reports an update. The model keeps no state, so
 * finalizeModel has nothing to release.
 */
package com.quavetro.journal2.models;

import android.content.Context;
import android.os.Build;

import com.quavetro.journal2.others.PR;
import com.quavetro.journal2.parent.ModelParent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public final class StartModel extends ModelParent {

	public StartModel(Context c) {
		super(c);
	}

	@Override
	public void finalizeModel() {

	}

	/**
	 * HttpClient.execute blocks the calling thread until the reply arrives; null is returned when
	 * PR.isNetworkAvailable(context) is false, on any status other than 200, when result is false,
	 * or when anything throws.
	 */
	public String[] hasUpdate() {
		String[] d = null;
		if (!PR.isNetworkAvailable(context)) {
			return null;
		}
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost("https://app.update-service.example/version/");

		List<NameValuePair> postData = new ArrayList<NameValuePair>(1);
		// The whole request is one JSON string sent as the form field "data".
		JSONObject dataForPost = new JSONObject();

		try {
			dataForPost.put("app", 1);
			dataForPost.put("platform", 1);
			dataForPost.put("sdk", Build.VERSION.SDK_INT);
			// getPackageInfo can throw NameNotFoundException; like every other failure it falls
			// into the catch below and leaves d null.
			dataForPost.put("versionDev", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
			postData.clear();
			postData.add(new BasicNameValuePair("data", dataForPost.toString()));
			post.setEntity(new UrlEncodedFormEntity(postData));
			HttpResponse response = client.execute(post);
			if (response.getStatusLine().getStatusCode() == 200) {
				JSONObject jsonObject = new JSONObject(EntityUtils.toString(response.getEntity()));
				if (jsonObject.getBoolean("result")) {
					// app has new version
					d = new String[] { jsonObject.getString("downloadUrl"), jsonObject.getString("versionUser") };
				}
			}
		} catch (Exception e) {
			// errors in handling
		}
		// Callers cannot tell a failed check from "no update", since both return null.
		return d;
	}
}
