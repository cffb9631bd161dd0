package pocket.com.bn.general_class.httpnetwork;

import java.util.HashMap;

/**
 * Renews a membership card: posted to "renewship.php" under the membership URL.
 */
public class WebAsyncTaskRenewship extends WebAsyncTaskPost {

    public WebAsyncTaskRenewship(String url, HashMap<String, String> data, ResponseListener listener) {
        super(url, "renewship.php", data, listener);
    }
}
