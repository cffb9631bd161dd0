/*
 * Keeps the wallet client's shared secret and signs its server requests with it. The constructor
 * derives an AES key from the built-in seed and marks the secret as available when the "suv" file
 * exists. retrieveSecret fetches a secret and PIN, and saveSecurity stores them with the secret
 * AES-encrypted. Before each request, generateTicket calls authorize, which decrypts the stored
 * secret and HMAC-signs a date plus random ticket. checkBal and checkCredentials send these signed
 * async requests through OkHttp and react in callbacks that write the shared fields (amount,
 * checkBalFinish, reported) from the network thread.
 */
package pocket.com.bn.general_class;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.util.Base64;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import pocket.com.bn.activation.activation;

public class security {
    /**
     * Last balance text from the server, or the "<nw>" marker; written from the checkBal callback.
     */
    public String amount;

    /**
     * Volatile because the OkHttp callback thread sets it and other threads poll it to learn that
     * checkBal is done, on failure or on any response.
     */
    public volatile Boolean checkBalFinish = false;


    /**
     * AES key built in the constructor from a SHA-256 digest of encryptSeed; decrypt and encrypt
     * both use it, so the stored "suv" text only reads back under the same seed.
     */
    SecretKeySpec mySecretKeySpec;
    dataClass mydataClass = new dataClass();
    hashClass myHashClass = new hashClass();
    Context myContext;
    generalFunction myGeneralFunction;
    alert myAlert;
    String osName;
    Handler myHandler;
    String sevenDigits;
    androidFile mybalancefile;
    androidFile myAndroidFile;
    boolean suvFromFile = false;
    /**
     * Set in the constructor when the "suv" file exists; authorize signs only while this is true.
     */
    boolean adaSecret = false;
    boolean adaKey = false;
    String encryptSeed = "<ENCRYPT_SEED>";
    String myResponseText;
    /**
     * Guard read through claimReport so at most one credential failure redirects to activation.
     */
    boolean reported = false;
    public String auth;
    public String dauth;
    public String mySecret;
    public String dtiket;
    public String tiketNo;
    public String myPin;
    public String[] slot;
    String mySecretEncrypt;
    String AES = "AES";
    Random random;
    String bal;
    profileClass myprofile;
    String walletUrl;
    String myWalletUrl = "";
    String mySUV;

    /**
     * Reverses encrypt: Base64-decodes the text, then decrypts with the same "AES" transformation
     * and key, and builds a String from the bytes with the platform default charset.
     */
    private String decrypt(String myData) throws Exception {
        SecretKeySpec skeySpec = mySecretKeySpec;
        Cipher cipher = Cipher.getInstance(AES);
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        byte[] decode = Base64.decode(myData, Base64.DEFAULT);
        byte[] original = cipher.doFinal((decode));
        String decryptedValue = new String(original);
        if (decode!=null)
        {
            return decryptedValue;
        } else {
            return "0";
        }
    }

    /**
     * Reads the "switch" file into walletUrl first, then builds the URL; generateTicket replaces
     * myAndroidFile during this call, so the read must come before it. myAndroidFile must already
     * be set, which the constructor does unless key setup throws an IOException.
     */
    public void checkBal() {
        ///// read website switch from file
        myAndroidFile.setPath("switch");
        try {
           walletUrl = myAndroidFile.read();
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.out.println("===i am inside");
        OkHttpClient client = new OkHttpClient();
        String fullUrl = "https://www.service-b.example/wallet/checkbal2.php?" + "phone=" + myprofile.myPhone + generateTicket();
        System.out.println("=== full url  = " + fullUrl);
        Request request = new Request.Builder()
                .url(fullUrl)
                .build();

        // The request runs asynchronously and this method returns at once; callers wait on
        // checkBalFinish instead of a return value.
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("0");
                checkBalFinish = true;
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                myGeneralFunction = new generalFunction();

                myResponseText = myGeneralFunction.responseText(response);
                mydataClass.setInput(myResponseText);
                // Looked up before the "bal" check, so bal is set even when the response carries
                // no balance.
                bal = mydataClass.findKey("bal");
                System.out.println("=== My response text " + myResponseText);

                if(myResponseText.contains("bal")) {
                    amount = mydataClass.findKey("bal");

                    mybalancefile = new androidFile();
                    mybalancefile.setPath("bal");
                    mybalancefile.save(amount);

                    System.out.println("===This amount is:" +amount);

                }else if (myResponseText.contains("<nw>")) {
                    String tests = "<nw>";
                    amount = tests;

                    mybalancefile = new androidFile();
                    mybalancefile.setPath("bal");
                    mybalancefile.save(amount);

                    System.out.println("===This amount is:" +amount);
                }
                // Runs whichever branch matched, so a response holding neither marker still ends
                // the wait but leaves amount and the "bal" file unchanged.
                checkBalFinish = true;
            }
        });
    }

    /**
     * Returns false with the placeholders auth "dummy" and ticket "0" when no secret is available
     * or the "suv" file can't be read or decrypted. Otherwise it signs a fresh ticket and returns
     * true.
     */
    public boolean authorize() {
        if (adaSecret) {

            // get today's date
            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
            String myDate = df.format(c.getTime());

            System.out.println("=== mydate today: " + myDate);

            // load SUV
            myAndroidFile = new androidFile();
            myAndroidFile.setPath("suv");

            // If the file is gone at this point, the method goes on with whatever mySecret already
            // holds.
            if (myAndroidFile.exists()) {

                System.out.println("=== file : " + myAndroidFile.toString());
                try {
                    mySecretEncrypt = myAndroidFile.read();
                } catch (IOException e) {
                    e.printStackTrace();
                    auth = "dummy";
                    tiketNo = "0";
                    return false;
                }

                try {
                    mySecret = decrypt(mySecretEncrypt);
                } catch (Exception e) {
                    System.out.println("=== decrypt fail: " + e);
                    e.printStackTrace();
                    auth = "dummy";
                    tiketNo = "0";
                    return false;
                }
            }
            // generate 9 random digits prefix with zeros
            random = new SecureRandom();
            // SecureRandom gives 0 to 999999999, and "%09d" zero-pads to nine digits, so 42
            // becomes "000000042".
            tiketNo = String.format("%09d", random.nextInt(1000000000));
            System.out.println("=== tiketNo: " + tiketNo);

            // The yyyyMMdd date plus nine ticket digits makes a 17-character message, and the
            // server gets the ticket alongside its HMAC.
            String dTicket = myDate + tiketNo; // 8 digits date + 9 digits tiketNo

            System.out.println("=== dTicket: " + dTicket);

            try {
                // A hash failure is only printed; auth keeps its earlier value and the method
                // still returns true.
                auth = hashClass.hmacSha1(dTicket, mySecret);
                System.out.println("=== myAuth: " + auth);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            }
            return true;
        } else {
            auth = "dummy";
            tiketNo = "0";
            return false;
        }
    }

    public String encrypt(String value) throws Exception {



        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, mySecretKeySpec);

        byte[] encrypted = cipher.doFinal(value.getBytes());
        return Base64.encodeToString(encrypted, Base64.DEFAULT);
    }

    /**
     * Signs a deal: mobile "123", amount "50" and bay "1" give "123900501" followed by today's
     * yyyyMMdd date. The secret is reloaded the same way authorize does it, and "dummy" is
     * returned if reading or decrypting fails.
     */
    public String generateDTicket(String mobile, String amount, String bay) { // dealsAuth
        // get today's date
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        String myDate = df.format(c.getTime());

        dtiket = mobile + "900" + amount + bay + myDate; // all string

        System.out.println("dealsTicket ===" + dtiket);

        // load SUV
        myAndroidFile = new androidFile();
        myAndroidFile.setPath("suv");

        if (myAndroidFile.exists()) {
            System.out.println("=== file : " + myAndroidFile.toString());
            try {
                mySecretEncrypt = myAndroidFile.read();
            } catch (IOException e) {
                e.printStackTrace();
                return "dummy";
            }

            try {
                mySecret = decrypt(mySecretEncrypt);
            } catch (Exception e) {
                System.out.println("=== decrypt fail: " + e);
                e.printStackTrace();
                return "dummy";
            }
        }

        try {
            // On a hash exception dauth keeps its previous value, possibly null, and that value is
            // returned.
            dauth = hashClass.hmacSha1(dtiket, mySecret);
            System.out.println("=== myAuth: " + auth);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }

        System.out.println("dealsAuth ===" + dauth);

        return dauth;
    }

    /**
     * Returns query parameters to append to a URL that already has its first parameter; failure
     * still yields parameters, with the placeholder values.
     */
    public String generateTicket() { // ticket & auth
        if (authorize()) {
            String myAddOnUrl = "&ticket=" + tiketNo + "&auth=" + auth;
            System.out.println("=== ticket auth URL :" + myAddOnUrl);
            return myAddOnUrl;
        } else {
            System.out.println("==== iam created but FAKE");
            return "&ticket=0&auth=dummy";
        }
    }

    /**
     * Writes the secret encrypted to "suv" and the PIN as plain text to "pin". If encrypt throws,
     * neither file is written. If saving the PIN throws, "suv" is already saved.
     */
    public void saveSecurity() {
        try {

            myAndroidFile.setPath("suv");
            myAndroidFile.save(encrypt(mySecret));

            myAndroidFile.setPath("pin");
            myAndroidFile.save(myPin);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the secret and PIN asynchronously and saves them only when both are non-empty. It
     * relies on myGeneralFunction from the constructor.
     */
    public void retrieveSecret() {

        OkHttpClient client = new OkHttpClient();
        String myUrl;
        myUrl = "https://service-a.example/wallet/smsverify.php";
        Request request = new Request.Builder().url(myUrl).build();
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("call error = " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String myResponseText = myGeneralFunction.responseText(response);

                mydataClass.setInput(myResponseText);
                mySecret = mydataClass.findKey("secret");
                myPin = mydataClass.findKey("pin");
                // when you get back mySecret & myPin, save them into appropriate files
                if (!mySecret.equals("") && !myPin.equals("")) {
                    saveSecurity();
                }

            }
        });
    }

    /**
     * Sends two independent requests at once, a PIN check and a ticket-signed check on the second
     * server. Both append the phone from the profile, and the PIN check also sends the app version
     * and OS release.
     */
    public void checkCredentials() {

        OkHttpClient client = new OkHttpClient();
        OkHttpClient client2 = new OkHttpClient();
        String myIdUrl = "https://service-a.example/app/verifypin.php?phone=" + myprofile.myPhone.toString() + "&pin=" + myprofile.myPin + "&version=3.47.03&os=android " + osName;
        String myIdUrl2 = "https://www.service-b.example/wallet/checkvitara.php?phone=" + myprofile.myPhone.toString() + generateTicket();
        System.out.println("=== check full url2  = " + myIdUrl2);

        Request request = new Request.Builder()
                .url(myIdUrl)
                .build();
        Request request2 = new Request.Builder()
                .url(myIdUrl2)
                .build();

        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("0");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                myGeneralFunction = new generalFunction();
                String myResponseText = myGeneralFunction.responseText(response);
                System.out.println("===Response pin check = " + myResponseText);
                // A PIN-check response without "<ok>" counts as a failure; a network failure only
                // prints and never redirects.
                if (!myResponseText.contains("<ok>")) // SUV TAK SAMA, CREDENTIALS SY FAKE
                {
                    System.out.println("=== failed pin check");
                    // Closes the current screen and opens activation; myContext must be an
                    // Activity for the cast to hold.
                    if (claimReport()) {
                        ((Activity) myContext).finish();
                        Intent myNextActivity = new Intent(myContext, activation.class);
                        myContext.startActivity(myNextActivity);
                    }
                }
            }
        });

        FirebasePerfOkHttpClient.enqueue(client2.newCall(request2), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("0");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                myGeneralFunction = new generalFunction();
                System.out.println("===Response comeback");
                String myResponseText = myGeneralFunction.responseText(response);
                // Unlike the PIN check, this one fails only when the response contains "<error>".
                if (myResponseText.contains("<error>")) // SUV TAK SAMA, CREDENTIALS SY FAKE
                {
                    System.out.println("=== failed SUV check");
                    // Both callbacks can fail on different threads, so claimReport lets only the
                    // first one finish the screen and start activation.
                    if (claimReport()) {
                        ((Activity) myContext).finish();
                        Intent myNextActivity = new Intent(myContext, activation.class);
                        myContext.startActivity(myNextActivity);
                    }
                }
            }


        });
    }

    /**
     * Synchronized so the check and set of reported happen together, and only the first caller
     * gets true.
     */
    private synchronized boolean claimReport() {
        if (reported) {
            return false;
        }
        reported = true;
        return true;
    }

    // key is the raw password bytes; the digest is not applied
    private SecretKeySpec generateKey2(String password) throws Exception {
        MessageDigest.getInstance("SHA-256");
        byte[] key = password.getBytes("UTF-8");
        // AES accepts only 16-, 24- or 32-byte keys, so passwords of other UTF-8 lengths make
        // cipher init throw InvalidKeyException.
        return new SecretKeySpec(key, "AES");
    }

    /**
     * Decrypts Base64 text in CBC mode without padding. The input must be a whole number of
     * 16-byte blocks or doFinal throws. Bytes the sender added to fill the last block stay in the
     * result.
     */
    public String decryptMerchant(String myData, String password) throws Exception {
        SecretKeySpec skeySpec = generateKey2(password);
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        // The IV is a fresh array of the cipher's block size with no bytes set, so the sender must
        // have used the same IV.
        byte[] iv = new byte[cipher.getBlockSize()];
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(iv));
        byte[] decode = Base64.decode(myData, Base64.DEFAULT);
        byte[] original = cipher.doFinal(decode);
        String decryptedValue = new String(original);
        if (decode == null) {
            System.out.println("=== decodedvalue " + decode);
            return "0";
        }
        return decryptedValue;
    }

    /**
     * Sets up the profile, the AES key and the secret flag. It does not decrypt the secret yet;
     * authorize does that on each call.
     */
    public security(Context context) throws UnsupportedEncodingException {

        myGeneralFunction = new generalFunction();
        myContext = context;
        myWalletUrl = myGeneralFunction.readwalleturl();
        System.out.println("myWalletUrl=" + myWalletUrl);
        osName = Build.VERSION.RELEASE;
        System.out.println("=== osname: " + osName);

        try {
            myprofile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }


        // set up key based on encryptSeed
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            byte[] key = encryptSeed.getBytes("UTF-8");
            sha.update(key, 0, key.length);
            // SHA-256 yields 32 bytes, so the key spec is a 256-bit AES key whatever the length of
            // the seed.
            byte[] keyBytes = sha.digest();
            mySecretKeySpec = new SecretKeySpec(keyBytes, "AES");
            adaKey = true;
        } catch (IOException e) {
            return;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // encryption codes end

        // load SUV
        myAndroidFile = new androidFile();
        myAndroidFile.setPath("suv"); // open suv file

        if (myAndroidFile.exists()) {
            try {
                // The encrypted text is kept in mySUV only; authorize and generateDTicket read the
                // file again.
                mySUV = myAndroidFile.read();
            } catch (IOException e) {
                e.printStackTrace();
            }
            suvFromFile = true;
        }

        if (suvFromFile) {
            try {
                // Availability rests on the file existing, not on a successful decrypt.
                adaSecret = true;
            } catch (Exception e) {
                System.out.println("=== decrypt fail: " + e);
                e.printStackTrace();
            }
        }

        if (!adaSecret) {
        }
    }
}
