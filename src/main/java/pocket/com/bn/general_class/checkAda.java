/*
 * Refreshes three counters from the wallet service and stores each in its own local file: "count",
 * "coupon" and "ekyc". check deletes the old count and coupon files and sends the phone and PIN
 * asynchronously. When a reply arrives, it parses the data, coupon and ekyc keys and saves each
 * value as its positive integer form or "0". A failed request is only logged, so the count and
 * coupon files stay deleted.
 */
package pocket.com.bn.general_class;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class checkAda {

    /**
     * One androidFile is reused for all three counter files, and its path is reset before each
     * delete and each save.
     */
    androidFile myCountFile;

    /**
     * counttest and coupontest are set only when the parsed value is positive, so otherwise they
     * keep whatever they held before.
     */
    public String  coupontest, counttest, countStr, couponStr;

    String thisStr, inside;
    String checker = "0";
    int ekycToInt;

    generalFunction myGeneralFunction;
    profileClass myprofile;
    dataClass myDataClass;
    globalVariable myGlobal;


    public void check(){

        myGeneralFunction = new generalFunction();
        try {
            myprofile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }

        myCountFile = new androidFile();
        myCountFile.setPath("count");

        System.out.println("=== toolbar in");
            // Deleting before the request means a reader finds no count or coupon file while the
            // reply is pending or after the request fails.
            if (myCountFile.exists()) {
                myCountFile.delete();
            }
            myCountFile.setPath("coupon");
            if (myCountFile.exists()) {
                myCountFile.delete();
            }



        System.out.println("=== i am in ");

        OkHttpClient client = new OkHttpClient();
        String countUrl = "https://wallet-service.example/app/checkada5.php?"
                    +"&phone="
                    + myprofile.myPhone
                    + "&pin="
                     + myprofile.myPin

        ;

        // the query carries the PIN, so only the address part is logged
        System.out.println("=== checkAda full url  = " + countUrl.substring(0, countUrl.indexOf('?')));

            Request request = new Request.Builder()
                    .url(countUrl)
                    .build();

        // The callback runs on OkHttp's background thread, after check has returned.
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {

                    System.out.println("=== 0");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    dataClass dc = new dataClass();

                    thisStr = myGeneralFunction.responseText(response);

                    System.out.println("=== checkAda return class = " + thisStr);

                    dc.setInput(thisStr);

                    countStr = dc.findKey("data");
                    couponStr = dc.findKey("coupon");
                    String ekycStr = dc.findKey("ekyc");
                    System.out.println("=== countStr top class = " + countStr);

                    //NOTIFICATION
                    int countToInt = 0;
                    try {
                        // Parsing normalises the value, e.g. "007" is saved as "7". "-2", an empty
                        // value and "abc" are all saved as "0".
                        countToInt = Integer.parseInt(countStr);
                    } catch (NumberFormatException e)
                    { } // a missing or non-numeric value counts as 0
                    if (countToInt > 0) {

                        countStr = String.valueOf(countToInt);
                        counttest = countStr;
                        System.out.println("=== countstr " + countStr);
                        System.out.println("=== counttest " + counttest);
                    } else {
                        countStr = "0";
                        System.out.println("=== masuk 0");

                    }

                    myCountFile.setPath("count");
                    myCountFile.save(countStr);
                    inside = countStr;

                    // COUPON
                    int couponToInt = 0;
                    try {
                        couponToInt = Integer.parseInt(couponStr);
                    } catch (NumberFormatException e)
                    { } // a missing or non-numeric value counts as 0
                    if (couponToInt > 0) {
                        couponStr = String.valueOf(couponToInt);
                        System.out.println("=== coupontoint " + couponStr);
                        coupontest = couponStr;
                        System.out.println("=== coupontest " + coupontest);
                    } else {
                        couponStr = "0";
                        System.out.println("=== masuk 0 coupon");
                    }
                    myCountFile.setPath("coupon");
                    myCountFile.save(couponStr);

                    // eKycStr starts as "0" and is replaced only by a positive ekyc value, so the
                    // ekyc file holds that number or "0".
                    String eKycStr = "0";
                    try {
                        // ekycToInt is a field rather than a local like the two counters above, so
                        // on a fresh instance a failed parse leaves its default of 0.
                        ekycToInt = Integer.parseInt(ekycStr.toString());
                    } catch (NumberFormatException e)
                    { } // a non-numeric value keeps the previous ekycToInt
                    if (ekycToInt > 0)
                    {
                        eKycStr = String.valueOf(ekycToInt);
                        System.out.println("=== eKycStr " + eKycStr);
                    } else
                    {
                        System.out.println("=== masuk 0 ekyc");
                    }
                    myCountFile.setPath("ekyc");
                    myCountFile.save(eKycStr);
                    //end ekyc
                }
            });
    }

}
