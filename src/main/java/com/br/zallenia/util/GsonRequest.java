/*
 * Volley calls getParams to build the form body, then parseNetworkResponse on its worker thread,
 * then deliverResponse with the parsed object for the success listener. A reply that is not valid
 * JSON for the given class becomes a ParseError, which goes to the error listener instead.
 */
package com.br.zallenia.util;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * A Volley request that posts a form map and parses the reply with Gson into the given class.
 */
public class GsonRequest<T> extends Request<T> {
	private final Gson gson = new Gson();
	private final Class<T> clazz;
	private final Response.Listener<T> listener;
	private final Map<String, String> params;

	public GsonRequest(int method, String url, Class<T> clazz, Response.Listener<T> listener,
			Response.ErrorListener errorListener, Map<String, String> params) {
		super(method, url, errorListener);
		this.clazz = clazz;
		this.listener = listener;
		this.params = params;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// Volley cannot encode null values, so entries without a value are left out.
		Map<String, String> map = new HashMap<String, String>();
		// A null map gives no form fields at all.
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (entry.getKey() != null && entry.getValue() != null) {
					map.put(entry.getKey(), entry.getValue());
				}
			}
		}
		return map;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			// The body is always read as UTF-8, whatever charset the response headers name.
			String json = new String(response.data, "UTF-8");
			// parseCacheHeaders lets Volley cache the reply according to its HTTP headers.
			return Response.success(gson.fromJson(json, clazz),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JsonSyntaxException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(T response) {
		listener.onResponse(response);
	}
}
