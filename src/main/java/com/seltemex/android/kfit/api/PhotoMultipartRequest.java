package com.seltemex.android.kfit.api;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.seltemex.android.kfit.util.CommonUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.HttpEntity;

/**
 * Multipart POST that uploads one file plus its name and reports only "Uploaded" on success.
 */
public class PhotoMultipartRequest extends Request<String> {

	/** The Constant KEY_PICTURE. */
	public static final String KEY_PICTURE = "file";

	/** The Constant KEY_PICTURE_NAME. */
	public static final String KEY_PICTURE_NAME ="filename";

	/** The multi part entity. */
	private HttpEntity mHttpEntity;

	/** The listener. */
	private Response.Listener mListener;

	/**
	 * Stays null when the File constructor is used, and getHeaders passes it to CommonUtil as is.
	 */
	public Context context;


	/**
	 * Instantiates a new multipart request.
	 *
	 * @param url the url
	 * @param filePath the file path
	 * @param errorListener the error listener
	 * @param listener the listener
	 * @param context the context
	 */
	public PhotoMultipartRequest(String url, String filePath, Response.ErrorListener errorListener,
			Response.Listener<String> listener,Context context) {
		super(Method.POST, url, errorListener);
		this.context = context;
		mListener = listener;
		mHttpEntity = buildMultipartEntity(filePath);
	}

	public PhotoMultipartRequest(String url, File file, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(Method.POST, url, errorListener);
		mListener = listener;
		mHttpEntity = buildMultipartEntity(file);
	}

	/**
	 * Builds the multipart entity.
	 *
	 * @param filePath the file path
	 * @return the multipart entity
	 */
	private HttpEntity buildMultipartEntity(String filePath) {
		File file = new File(filePath);
		// The size is computed but never used.
		int size = (int) file.length();  

		return buildMultipartEntity(file);
	}

	private HttpEntity buildMultipartEntity(File file) {
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		String fileName = file.getName();

		/*
		 	Note that each of the below parameters is a 'param' of the
		 	webservice being called. 

		 	KEY_PICTURE is the param where the file (any file) will be sent
		 	KEY_PICTURE_NAME is the param where the file name will be sent
		*/
		builder.addPart(KEY_PICTURE,
				new FileBody(file));
		// The file name goes as a separate text part next to the file part.
		builder.addTextBody(KEY_PICTURE_NAME, fileName);
		return builder.build();
	}

	@Override
	public String getBodyContentType() {
		return mHttpEntity.getContentType().getValue();
	}

	@Override
	public byte[] getBody() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			// The entity is written to memory on each call; an IOException is only logged, and a
			// partial body is still returned.
			mHttpEntity.writeTo(bos);	
		} catch (IOException e) {
			VolleyLog.e(e.toString());
		}
		return bos.toByteArray();
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		// The response body is ignored; every successful status maps to the fixed string
		// "Uploaded".
		return Response.success("Uploaded", getCacheEntry());
	}

	@Override
	protected void deliverResponse(String string) {
		mListener.onResponse(string);
	}

	@Override
	public Map<String, String> getHeaders() {
		// A null content type is passed so the multipart type from getBodyContentType is not
		// overridden.
		return CommonUtil.getAuthParams(context,null);
	}

}
