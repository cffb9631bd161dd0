package pocket.com.bn.general_class.httpnetwork;

/**
 * The HTTP status and body text of one POST. The body is "" unless the status was 200.
 */
public class httpResponse {
    private final int responseCode;
    private final String result;

    public httpResponse(int responseCode, String result) {
        this.responseCode = responseCode;
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
