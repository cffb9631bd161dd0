/*
 * Posts the given key/value map as a URL-encoded form body to baseUrl plus "/paymentlist.php" on a
 * background thread, then reports the outcome to a ResponseListener on the UI thread.
 * getPostDataString builds the body from data, doInBackground sends it and wraps the status code
 * and reply text in an httpResponse, and onPostExecute turns that into onError or onResponse. Any
 * exception during the request yields null, which the listener sees as "Request time out". A
 * non-200 status yields an empty result, which is reported as "Server unresponsive".
 */
package pocket.com.bn;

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
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import pocket.com.bn.general_class.httpnetwork.ResponseListener;
import pocket.com.bn.general_class.httpnetwork.httpResponse;

public class WebAsyncTaskNewCard extends AsyncTask<Void, Void, httpResponse> {

    private String method ="POST";
    private final HashMap<String, String> data;
    private String endPoint = "paymentlist.php";
    private String baseUrl;
    private final ResponseListener listener;
    /**
     * Timeouts are in milliseconds: 6 seconds to connect and 60 seconds to read.
     */
    private int connectionTimeout = 6000;
    private int readTimeout = 60000;

    public WebAsyncTaskNewCard(String baseUrl, HashMap<String, String> data, ResponseListener listener) {
        this.baseUrl = baseUrl;
        this.data = data;
        this.listener = listener;
    }

    /**
     * Joins the entries as key=value pairs separated by "&", URL-encoding both sides as UTF-8; for
     * example {amount: "5 00"} becomes "amount=5+00". Pair order follows HashMap iteration, so it
     * is not fixed, and an empty map gives an empty body.
     */
    private String getPostDataString() {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for(Map.Entry<String, String> entry : data.entrySet()) {
            try {
                // The flag keeps the "&" separator out of the body before the first pair only.
                if (first)
                    first = false;
                else
                    result.append("&");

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
    protected httpResponse doInBackground(Void... strings) {
        URL url;
        HttpURLConnection urlConnection = null;
        httpResponse resp;

        try{
            String queryString = getPostDataString();

            Log.e("QueryString",queryString);
            System.out.println("===this queryString is = "+queryString);

            url = new URL(this.baseUrl + "/" + endPoint);
            System.out.println("===this url is = "+url);

            // The connection is passed through Firebase Performance instrumentation before being
            // configured.
            urlConnection = (HttpURLConnection) (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            urlConnection.setReadTimeout(readTimeout);
            urlConnection.setConnectTimeout(connectionTimeout);
            urlConnection.setRequestMethod(method);
            urlConnection.setDoInput(true);
            // Output must be enabled before getOutputStream, or writing the form body is refused.
            urlConnection.setDoOutput(true);

            // Getting the output stream already opens the connection, so the later connect() has
            // no further effect.
            OutputStream os = urlConnection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));
            writer.write(queryString);
            writer.flush();
            writer.close();
            os.close();

            urlConnection.connect();

            int responseCode=urlConnection.getResponseCode();
            BufferedReader br;
            StringBuilder responseOutput = new StringBuilder();

            // Only status 200 reads the body, and readLine drops line breaks, so a multi-line
            // reply arrives as one joined string.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                String line;
                while ((line = br.readLine()) != null) {
                    responseOutput.append(line);
                }
                br.close();

            } else {
                // Any other status leaves the result empty, which onPostExecute reports as "Server
                // unresponsive".
                responseOutput.append("");
            }

            resp = new httpResponse(responseCode, responseOutput.toString());
            return resp;

        }
        catch(MalformedURLException e){
            e.printStackTrace();
        }
        catch (ProtocolException e) {
            e.printStackTrace();
        }
        catch(IOException e){
            e.printStackTrace();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        finally {
            // Runs on both the success and failure paths, so the connection is released either
            // way.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(httpResponse s) {
        super.onPostExecute(s);

        System.out.println("=== s httpresponse: " + s);

        // Runs on the UI thread. With no listener the result is dropped. A 200 reply with an empty
        // body is also reported as "Server unresponsive".
        if (listener != null) {
            if (s == null)
                listener.onError("Request time out");
            else if (s.getResult().length() == 0)
                listener.onError("Server unresponsive");
            else
                listener.onResponse(s);
        }
    }
}
