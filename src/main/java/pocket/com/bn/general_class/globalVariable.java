package pocket.com.bn.general_class;

import java.io.IOException;

/**
 * Where the activation and message scripts live (validate.php, activate.php, checkmsg2.php,
 * checkmsg3.php: the wallet scripts), the saved credential, and the pin and activation-date files.
 */
public class globalVariable {
    public String hostUrl;
    profileClass myProfile;

    public globalVariable() throws IOException {
        hostUrl = new generalFunction().readwalleturl();
        myProfile = new profileClass();
    }

    /**
     * The saved phone and pin as a query, e.g. "phone=7123456&pin=4821".
     */
    public String getCredential() {
        return myProfile.getProfileData();
    }

    /**
     * The file profileClass reads myPin from.
     */
    public androidFile getPinFile() {
        androidFile pinFile = new androidFile();
        pinFile.setPath("pin");
        return pinFile;
    }

    /**
     * The file that holds the activation date (dd/MM/yyyy).
     */
    public androidFile getActiveFile() {
        androidFile activeFile = new androidFile();
        activeFile.setPath("active");
        return activeFile;
    }
}
