package pocket.com.bn.general_class.httpnetwork;

import java.util.HashMap;

/**
 * e-KYC identity card, posted to "ekyc.php": command "new" submits the card, "view" reads it back.
 */
public class WebAsyncTaskEkyc extends WebAsyncTaskPost {

    public WebAsyncTaskEkyc(String url, HashMap<String, String> data, ResponseListener listener) {
        super(url, "ekyc.php", data, listener);
    }
}
