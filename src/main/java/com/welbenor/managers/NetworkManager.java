/*
 * Sends HTTP POST requests and turns the response body into an object of a class the caller names,
 * through ParseManager.parseServerResponse. requestDataFromServer writes a plain string body.
 * uploadFile writes a multipart entity and parses the reply only when the status is 200. Both read
 * the body through a helper that joins its lines with the line breaks removed. Both return null on
 * an empty body or on any exception, so a caller cannot tell a failure from an empty reply.
 */
package com.welbenor.managers;

import android.util.Log;

import com.welbenor.utils.Constants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.entity.mime.MultipartEntity;

public class NetworkManager {

	private static final String _TAG = "NetworkManager";

	public static <T> T requestDataFromServer(String serverUrl,
			Class<T> returnClass, String postData) {
		

		try {
			
			
			URL url = new URL(serverUrl);

			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();

 			connection.setReadTimeout(Constants.DEFAULT_TIME_OUT);
			connection.setConnectTimeout(Constants.DEFAULT_TIME_OUT);
			connection.setInstanceFollowRedirects(true);
			connection.setRequestMethod("POST");
			connection.setDoInput(true);
			connection.setDoOutput(true);

			// postData is written in the platform default charset, and no Content-Type header is
			// set here. A null postData throws in write, lands in the catch, and the method
			// returns null.
			OutputStreamWriter writer = new OutputStreamWriter(
					connection.getOutputStream());

			writer.write(postData);
			writer.flush();

			 // Reading the status line makes the request go out before the body stream is opened.
			 // The code itself is discarded. For error statuses, getInputStream below throws,
			 // which ends in the catch and a null result.
			 connection.getResponseCode();
		
			InputStream is = connection.getInputStream();

			if (is != null) {
				String responseString = convertInputStreamToString(is);
				
				if (responseString == null || responseString.isEmpty()) {
					return null;
				}
				
				T responseObject = ParseManager.parseServerResponse(
						responseString, returnClass);
				
				return responseObject;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return null;
	}

	private static String convertInputStreamToString(InputStream is)
			throws IOException {

		BufferedReader bufferReader = new BufferedReader(
				new InputStreamReader(is));

		String line = "";
		String result = "";

		// readLine drops line terminators, so a body "a\nb" comes back as "ab".
		while ((line = bufferReader.readLine()) != null) {
			result += line;
		}

		is.close();

		return result;
	}
	
	public static <T> T uploadFile(String serverUrl, Class<T> returnClass,MultipartEntity entity) {
	       String responseString="";
		try{
			URL url = new URL(serverUrl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // These timeouts are fixed at 70000 ms, while requestDataFromServer uses
        // Constants.DEFAULT_TIME_OUT.
        conn.setReadTimeout(70000);
        conn.setConnectTimeout(70000);//70 sec
      		conn.setRequestMethod("POST");
				conn.setUseCaches(false);
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setRequestProperty("Connection", "Keep-Alive");
				// The length and Content-Type headers both come from the entity, so the multipart
				// boundary the server reads matches the bytes written below.
				conn.addRequestProperty("Content-length", entity.getContentLength()+"");
				conn.addRequestProperty(entity.getContentType().getName(), entity.getContentType().getValue());
				OutputStream os = conn.getOutputStream();
				entity.writeTo(conn.getOutputStream());
				os.close();
				conn.connect();
			int responseCode=conn.getResponseCode();
		
	 System.out.println("Sending 'POST' request to URL : " + serverUrl);
	 

        System.out.println("Response Code : " + responseCode);
	    	
			// Only status 200 is parsed. Any other status, even another 2xx, returns null without
			// reading the body.
			if(conn.getResponseCode() == 200)
			{
				responseString = readStream(conn.getInputStream());

				if (responseString == null || responseString.isEmpty()) {
					return null;
				}
				
				T responseObject = ParseManager.parseServerResponse(
						responseString, returnClass);
				
				return responseObject;
			}
			
			
		}
	 catch(Exception e){
		 Log.e("TAG", "multipart post error " + e + "("+serverUrl+")");
	    }
		return null;
	}

private static String readStream(InputStream in) {
	BufferedReader reader = null;
	StringBuilder builder = new StringBuilder();
	try {
		reader = new BufferedReader(new InputStreamReader(in));
		String line = "";
		while ((line = reader.readLine()) != null) {
			builder.append(line);
		}
	} catch (IOException e) {
		// If an IOException happens mid-read, the lines already read are still returned, so a
		// cut-off body can reach the parser.
		e.printStackTrace();
	} finally {
		if (reader != null) {
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	return builder.toString();
}
	
	
}
