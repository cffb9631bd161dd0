package pocket.com.bn.general_class.httpnetwork;

import java.util.HashMap;

/**
 * Buys a new membership card: posted to "newmember.php" under the membership URL.
 */
public class WebAsyncTaskNewMember extends WebAsyncTaskPost {

    public WebAsyncTaskNewMember(String url, HashMap<String, String> data, ResponseListener listener) {
        super(url, "newmember.php", data, listener);
    }
}
