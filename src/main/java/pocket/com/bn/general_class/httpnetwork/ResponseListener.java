package pocket.com.bn.general_class.httpnetwork;

/**
 * Receives the outcome of a WebAsyncTask POST on the UI thread.
 */
public interface ResponseListener {
    void onResponse(httpResponse response);

    void onError(String error);
}
