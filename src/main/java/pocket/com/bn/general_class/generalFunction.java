package pocket.com.bn.general_class;

import java.io.BufferedReader;
import java.io.IOException;

import okhttp3.Response;

public class generalFunction {
    static final String DEFAULT_WALLET_URL = "https://www.portal.example/wallet/";

    /**
     * The reply body with its lines joined and no separator, so records stay apart only by their
     * "<br>" and "<and>" tags.
     */
    public String responseText(Response response) throws IOException {
        StringBuilder text = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(response.body().charStream())) {
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line);
            }
        }
        return text.toString();
    }

    /**
     * The wallet base URL kept in the "switch" file, or the default wallet URL when that file is
     * missing or unreadable. Either ends in "/" so script names can be appended.
     */
    public String readwalleturl() {
        androidFile switchFile = new androidFile();
        switchFile.setPath("switch");
        if (switchFile.exists()) {
            try {
                return switchFile.read();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return DEFAULT_WALLET_URL;
    }
}
