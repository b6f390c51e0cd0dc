package com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.AT;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/**
 * Sends one JSON request for the tasks that share this step, as AsyncTaskLogin sends its own. It
 * returns the answer's body, read from the error stream when the status is not 200, or the
 * "Exception" marker when the server can't be reached or sends no body with a failure status.
 * AsyncTaskLogin, AsyncTaskAir and AsyncTaskUpdateProfile read their answers with read too.
 */
class ServerRequest {

    static String send(String url, String method, String token, JSONObject jsonObjectMessage) {
        try {
            HttpsURLConnection conn = (HttpsURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // A null token sends no Authorization header, as for the verify request.
            if (token != null) {
                conn.setRequestProperty("Authorization", "Token " + token);
            }
            conn.setDoOutput(true);
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            Writer writer = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
            writer.write(jsonObjectMessage.toString());
            writer.close();
            return read(conn);
        } catch (IOException e) {
            e.printStackTrace();
            return "Exception";
        }
    }

    /**
     * The answer's body, each line ending in a newline, read from the error stream when the status
     * is not 200. The connection is released after.
     */
    static String read(HttpsURLConnection conn) throws IOException {
        InputStream body = conn.getResponseCode() != 200 ? conn.getErrorStream() : conn.getInputStream();
        // A non-200 answer with no body has no error stream, and ends as a failure.
        if (body == null) {
            throw new IOException("No answer body, status " + conn.getResponseCode());
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(body));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();
        conn.disconnect();
        return sb.toString();
    }
}
