package pocket.com.bn.general_class.httpnetwork;

import android.os.AsyncTask;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The form POST that the WebAsyncTask* classes share, as in WebAsyncTaskTell3d: the data map is
 * posted form-encoded to the endPoint script under baseUrl on a background thread, and the result
 * goes to the listener on the UI thread. baseUrl may end in "/" or not.
 */
public abstract class WebAsyncTaskPost extends AsyncTask<Void, Void, httpResponse> {
    private String method = "POST";
    private final ResponseListener listener;
    private final HashMap<String, String> data;
    private final String endPoint;
    /**
     * Timeouts are in milliseconds: 6 s to connect and 60 s to wait for response data.
     */
    private int connectionTimeout = 6000;
    private int readTimeout = 60000;
    private String baseUrl;

    protected WebAsyncTaskPost(String url, String endPoint, HashMap<String, String> data, ResponseListener listener) {
        this.baseUrl = url;
        this.endPoint = endPoint;
        this.data = data;
        this.listener = listener;
    }

    /**
     * The script's address with exactly one "/" between baseUrl and endPoint.
     */
    String getUrl() {
        return baseUrl.endsWith("/") ? baseUrl + endPoint : baseUrl + "/" + endPoint;
    }

    /**
     * Builds a form-encoded body, e.g. {a="x y", b="1&2"} gives "a=x+y&b=1%262".
     */
    String getPostDataString() throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            if (result.length() > 0) {
                result.append("&");
            }
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }

    @Override
    protected httpResponse doInBackground(Void... voids) {
        HttpURLConnection connection = null;
        try {
            String queryString = getPostDataString();
            URL url = new URL(getUrl());
            // The body carries the pin, card token and ticket, so only the address is logged.
            System.out.println("===this url is = " + url);
            connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            connection.setReadTimeout(readTimeout);
            connection.setConnectTimeout(connectionTimeout);
            connection.setRequestMethod(method);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            OutputStream os = connection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(queryString);
            writer.flush();
            writer.close();
            os.close();

            int responseCode = connection.getResponseCode();
            StringBuilder stringBuilder = new StringBuilder();
            // Only a 200 body is read, and readLine drops the line breaks.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                String inputLine;
                while ((inputLine = reader.readLine()) != null) {
                    stringBuilder.append(inputLine);
                }
                reader.close();
            }
            return new httpResponse(responseCode, stringBuilder.toString());
        } catch (Exception e) {
            // Timeouts, a bad URL, I/O errors and a null key or value all end here.
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(httpResponse response) {
        super.onPostExecute(response);

        if (listener != null) {
            if (response == null) {
                listener.onError("Request time out");
            } else if (response.getResult().length() == 0) {
                listener.onError("Server unresponsive");
            } else {
                listener.onResponse(response);
            }
        }
    }
}
