/*
 * Posts the given key/value map as a URL-encoded form body to baseUrl + "/order.php" off the main
 * thread and hands the outcome to a ResponseListener on the main thread. doInBackground builds the
 * body with getPostDataString and sends it over an HttpURLConnection wrapped for Firebase
 * Performance tracing. It reads the body only for status 200 and returns an httpResponse of code
 * and body, or null after any exception. onPostExecute then turns null into "Request time out", an
 * empty body into "Server unresponsive", and anything else into onResponse.
 */
package pocket.com.bn.general_class.httpnetwork;

import android.os.AsyncTask;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class WebAsyncTaskTapauOrderRequest extends AsyncTask<Void, Void, httpResponse> {

    private String method = "POST";
    private final ResponseListener listener;
    private final HashMap<String, String> data;
    private String endPoint = "order.php";
    /**
     * Both timeouts are in milliseconds: 6 s to connect, 60 s to wait for data once connected.
     */
    private int connectionTimeout = 6000;
    private int readTimeout = 60000;
    private String baseUrl;

    public WebAsyncTaskTapauOrderRequest(String url, HashMap<String, String> data, ResponseListener listener) {
        this.baseUrl = url;
        this.data = data;
        this.listener = listener;
    }

    /**
     * Joins entries as key=value pairs separated by &, each side encoded as UTF-8 form text, so
     * {a: "x y"} gives "a=x+y". Pair order follows HashMap iteration, and an empty map gives an
     * empty body.
     */
    private String getPostDataString() {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : data.entrySet()) {
            // The flag puts & only between pairs, never before the first.
            if (first)
                first = false;
            else
                result.append("&");

            try {
                result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                result.append("=");
                result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return result.toString();
    }

    @Override
    protected httpResponse doInBackground(Void... voids) {
        HttpURLConnection connection = null;
        try {
            String queryString = getPostDataString();
            Log.e("QueryString", queryString);
            System.out.println("===this queryString is = " + queryString);
            // The endpoint is joined with "/", so baseUrl is expected without a trailing slash.
            URL url = new URL(baseUrl + "/" + endPoint);
            System.out.println("===this url is = " + url);
            connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            connection.setReadTimeout(readTimeout);
            connection.setConnectTimeout(connectionTimeout);
            connection.setRequestMethod(method);
            connection.setDoInput(true);
            // Output must be enabled before getOutputStream, which also opens the connection, so
            // the later connect() has nothing left to do.
            connection.setDoOutput(true);
            OutputStream os = connection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(queryString);
            writer.flush();
            writer.close();
            os.close();
            connection.connect();

            int responseCode = connection.getResponseCode();
            StringBuilder stringBuilder = new StringBuilder();
            // Any other status, 201 or 500 alike, leaves the body empty, which onPostExecute
            // reports as "Server unresponsive".
            if (responseCode == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String inputLine;
                // readLine drops line breaks, so a body "a\nb" becomes "ab".
                while ((inputLine = reader.readLine()) != null) {
                    stringBuilder.append(inputLine);
                }
                reader.close();
            } else {
                stringBuilder.append("");
            }
            return new httpResponse(responseCode, stringBuilder.toString());

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including after the successful return, so the connection is
            // always released.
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
            } else {
                if (response.getResult().length() == 0) {
                    listener.onError("Server unresponsive");
                } else {
                    listener.onResponse(response);
                }
            }
        }
    }
}
