/*
 * Encodes the map with Utilities.getPostDataString, then sends it as a UTF-8 form body for POST or
 * as a query string for any other method, and reads the whole reply as UTF-8 text. Both timeouts
 * use Constants.DEFAULT_TIME_OUT. Any exception yields null, including the one getInputStream
 * throws on an error status, so callers must check for null before parsing.
 */
package com.welbenor.managers;

import com.welbenor.utils.Constants;
import com.welbenor.utils.Utilities;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Sends form parameters to a backend operation and hands back the reply body as text, or null
 * when the request fails.
 */
public class JSONParser {

    public String makeHttpRequest(String url, String method, Map<String, String> params) {
        try {
            String data = Utilities.getPostDataString(params);
            // The match ignores case, and null or any other method becomes GET.
            boolean post = "POST".equalsIgnoreCase(method);
            // A GET with data "a=1" goes to url?a=1, while empty data leaves the address as it is.
            HttpURLConnection connection = (HttpURLConnection) new URL(post || data.isEmpty() ? url : url + "?" + data).openConnection();
            connection.setReadTimeout(Constants.DEFAULT_TIME_OUT);
            connection.setConnectTimeout(Constants.DEFAULT_TIME_OUT);
            connection.setRequestMethod(post ? "POST" : "GET");
            if (post) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
                writer.write(data);
                // Closing the writer flushes the body before the reply is read.
                writer.close();
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder body = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line endings, so each line gets '\n' back, the last one too: a
                // reply {"ok":1} comes back as {"ok":1}\n.
                body.append(line).append('\n');
            }
            reader.close();
            return body.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
