package pocket.com.bn.general_class;

import java.io.IOException;

/**
 * The saved user profile, kept in the app files "phone", "pin", "name" and "email" under
 * universe.getMypath(). A missing, unreadable or non-numeric file leaves 0 or "", so a fresh
 * install reads phone 0 (no profile yet).
 */
public class profileClass {
    public Integer myPhone = 0;
    public Integer myPin = 0;
    public String myName = "";
    public String myEmail = "";
    androidFile myAndroidFile;

    // Callers catch IOException, but an absent file only leaves its default.
    public profileClass() throws IOException {
        myAndroidFile = new androidFile();
        myPhone = readNumber("phone");
        myPin = readNumber("pin");
        myName = readText("name");
        myEmail = readText("email");
    }

    /**
     * Writes phone, name and e-mail. The pin file is left alone: it holds the server pin, which
     * security.saveSecurity and completeactivationAct write.
     */
    public void save() {
        myAndroidFile.setPath("phone");
        myAndroidFile.save(String.valueOf(myPhone));
        myAndroidFile.setPath("name");
        myAndroidFile.save(myName);
        myAndroidFile.setPath("email");
        myAndroidFile.save(myEmail);
    }

    /**
     * The credential part of the wallet queries, e.g. "phone=7123456&pin=4821".
     */
    public String getProfileData() {
        return "phone=" + myPhone + "&pin=" + myPin;
    }

    private Integer readNumber(String fileName) {
        try {
            return Integer.parseInt(readText(fileName).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private String readText(String fileName) {
        myAndroidFile.setPath(fileName);
        try {
            return myAndroidFile.read();
        } catch (IOException e) {
            return "";
        }
    }
}
