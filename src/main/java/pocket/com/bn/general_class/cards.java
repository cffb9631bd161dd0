/*
 * Fetches the user's card list from the wallet service and passes it to the rest of the app. The
 * constructor loads the profile, the local "bal" file and three signed values from files. getCard
 * then sends the phone, signatures and PIN in an asynchronous request. If the response does not
 * contain "<salahpin>", a Pocket entry may be placed in front of the text. setInput then parses it
 * into per-card arrays, and panggilRadio broadcasts the full text to receivers in this package.
 */
package pocket.com.bn.general_class;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class cards {

        Context myContext;
        generalFunction myGeneralFunction;
        String walletUrl = "";
        public String myResponseText = "";
        androidFile mybalfile;
        profileClass myProfileClass;
        dataClass myDataClass;
        security mySecurity;
        androidFile myAndroidFile;
        public String mySigned1, mySigned2, mySigned3;
        alert myAlert;

        public String
                imageCard,
                amount,
                bal;

        public String[]

                cardNo ,
                cardExpiry,
                bankName,
                cardType,
                slot,
                pocket,
                image;
        Integer cardCount;

public cards(Context c)
{
    myContext = c;

    myAndroidFile = new androidFile();
    // Failures here are only printed, which leaves myProfileClass or mySecurity null for later
    // calls.
    try {
        myProfileClass = new profileClass();
    } catch (IOException e) {
        e.printStackTrace();
    }
    try {
        mySecurity = new security(myContext);
    } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
    }

    mybalfile = new androidFile();                       //balance file stored locally
    mybalfile.setPath("bal");
    myAlert = new alert(myContext);

    // A missing or unreadable balance file leaves bal null, and getCard treats null the same as a
    // file without "<nw>".
    try {
        bal = mybalfile.read();
    } catch (IOException e) {
        e.printStackTrace();
    }

    // Must run before getCard, which puts mySigned1 to mySigned3 into the request.
    panggilSigned();

}

        public void getCard()
        {

    OkHttpClient client = new OkHttpClient.Builder().addNetworkInterceptor(new CacheInterceptor()).build();

            // The three signed values are joined with ";" into one signed parameter. A missing
            // signed file contributes the literal text "null".
            String cardurl =   "https://wallet-service.example/wallet/getmycardo.php?"
            + "phone="
                    + myProfileClass.myPhone

                    + "&signed="
                    + mySigned1
                    + ";"
                    + mySigned2
                    + ";"
                    + mySigned3


                   + "&pin="
                      + myProfileClass.myPin
            ;

            // the query carries the PIN and signatures, so only the address part is logged
            System.out.println("=== full url cardurl = " + cardurl.substring(0, cardurl.indexOf('?')));

            Request request = new Request.Builder()
                    .url(cardurl)
                    .build();

            // The callbacks run on OkHttp's background thread, so myResponseText and the card
            // arrays are set only after getCard has already returned.
            FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {

                    // A failed request is only logged: no arrays are reset and no broadcast is
                    // sent.
                    System.out.println("0");
                    System.out.println("=== failure sini");

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    myGeneralFunction = new generalFunction();
                    myResponseText = myGeneralFunction.responseText(response);
                    System.out.println("=== myResponseText (cards.java)=" + myResponseText);

                    // prepend the Pocket balance as slot 0 unless the balance file contains <nw>
                    if(!myResponseText.contains("<salahpin>")) {
                        if (bal == null || !bal.contains("<nw>")) {
                            // The Pocket entry ends with "<br>", so it becomes entry 0 after
                            // setInput splits the text. For example, a reply holding one card
                            // yields two entries, Pocket at 0 and that card at 1.
                            myResponseText = "<and>slot<eq>0<and>mask<eq>Pocket<and>bank<eq>Pocket<and>cardtype<eq>Pocket<and>" + "<br>"
                                    + myResponseText;
                            System.out.println("=== myResponsetext" + myResponseText);
                        }

                        setInput(myResponseText);
                        System.out.println("=== My response text " + myResponseText);
                        // The broadcast carries the same text that was parsed, including any
                        // Pocket entry.
                        panggilRadio(myResponseText);
                        System.out.println("===card bal print out3:" + amount);
                    }
                }
            });
        }


        public void setInput(String getResponse)
        {
            myDataClass = new dataClass();
            cardNo = new String[2];
            cardExpiry = new String[2];
            bankName = new String[2];
            cardType = new String[2];
            slot = new String[2];
            image = new String[2];

            String[] cardNo1;

            // Each array is sized to the number of "<br>"-separated entries, so an index in cardNo
            // matches the same index in slot, bankName, cardType and image.
            cardNo1 = getResponse.split("<br>");          // one entry per card

            cardNo = new String[cardNo1.length];
            cardExpiry = new String[cardNo1.length];
            bankName= new String[cardNo1.length];
            cardType = new String[cardNo1.length];
            slot = new String[cardNo1.length];
            image = new String[cardNo1.length];

            System.out.println("===this is the input = " + getResponse);

            dataClass dc = new dataClass();
            // repeat the process for each card
            for (int i = 0; i<= cardNo1.length-1 ; i++){

                    // One dataClass is reused for every entry, and setInput replaces its input
                    // each time.
                    dc.setInput(cardNo1[i]);
                    // An entry with an empty bank value leaves every array null at that index, so
                    // readers must skip nulls.
                    if(dc.findKey("bank").equals(""))       //check parsing
                    {
                        //no bank continue to next one
                    }
                    else
                    {
                        //bank available
                        cardNo[i] = "" + dc.findKey("mask");      //extract value from wallet key saved to class cards
                        cardType[i] = dc.findKey("cardtype");
                        bankName[i] = dc.findKey("bank");

                        slot[i] = dc.findKey("slot");
                        image[i] = dc.findKey("img");
                    }
            }
            System.out.println("=== number of card is "+cardNo1.length);
        }


        public void panggilSigned(){
            // The three signature files are read through the shared myAndroidFile, whose path is
            // moved before each check. A file that does not exist sets the literal string "null",
            // and a read failure leaves the previous value in place.
            myAndroidFile.setPath("signed/signed_1");
            if(myAndroidFile.exists()){
                try {
                    mySigned1 = myAndroidFile.read();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            else{
                mySigned1 = "null";

            }

            myAndroidFile.setPath("signed/signed_2");
            if(myAndroidFile.exists()){
                try {
                    mySigned2 = myAndroidFile.read();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            else{
                mySigned2 = "null";

            }

            myAndroidFile.setPath("signed/signed_3");
            if(myAndroidFile.exists()){
                try {
                    mySigned3 = myAndroidFile.read();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            else{
                mySigned3 = "null";
            }
        }


        public void panggilRadio(String caria)
        {
            // setPackage limits delivery to receivers in this app, and the full response travels
            // as extra "a".
            Intent intent = new Intent("android.intent.action.STATE")
                    .putExtra("a",caria)
                    .setPackage(myContext.getPackageName());
            myContext.sendBroadcast(intent);
        }




}
