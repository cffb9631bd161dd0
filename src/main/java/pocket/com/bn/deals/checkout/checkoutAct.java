/*
 * Shows the result of a deal checkout: it sends an order request to the deals service and lists
 * the returned products with status, promo number, merchant and image. The "flag" extra picks the
 * request: "dealwallet" sends a GET with slot "0", and "dealcard" posts the card slot, token and
 * the signed text stored for that slot. Both network callbacks pass the raw reply to panggilRadio,
 * which broadcasts it inside the app; the receiver from buatRadio hides the loader and, for
 * replies containing <br>, fills checkoutAdapter through orderRequestList.
 */
package pocket.com.bn.deals.checkout;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import pocket.com.bn.R;
import pocket.com.bn.deals.available.availableAct;
import pocket.com.bn.deals.dealservices.dealserviceAct;
import pocket.com.bn.general_class.FileSystem;
import pocket.com.bn.general_class.alert;
import pocket.com.bn.general_class.androidFile;
import pocket.com.bn.general_class.dataClass;
import pocket.com.bn.general_class.generalFunction;
import pocket.com.bn.general_class.httpnetwork.ResponseListener;
import pocket.com.bn.general_class.httpnetwork.WebAsyncTaskOrderRequest;
import pocket.com.bn.general_class.httpnetwork.httpResponse;
import pocket.com.bn.general_class.profileClass;
import pocket.com.bn.general_class.security;
import pocket.com.bn.general_class.universe;

public class checkoutAct extends AppCompatActivity {
    Dialog myDialog;
    String fromServer;
    String flag;

    /**
     * Created in onCreate before either request; orderrequestPost gives it the generated security
     * string and then reads its myTicket and myAuth for the post body.
     */
    dataClass myDataClass;

    alert myAlert;
    universe myuniverse;
    generalFunction mygeneralfunction;
    FileSystem myFileSystem;
    security mysecurity;
    profileClass myProfile;
    checkOutSplitClass myCheckOutSplitClass;

    /**
     * Registered in buatRadio and unregistered in onDestroy; setting it to null there prevents a
     * second unregister.
     */
    BroadcastReceiver myOldRadio;

    checkoutAdapter myCheckOutAdapter;

    String securityString;
    String auth;
    String mySelectedSlot;

    String sevenDigits;
    public String hint;

    String status;
    String myRoot;
    File pocketFolder;
    String myAndroid;
    String osName;

    String signed;
    String mySigned1;
    String mySigned2;
    String mySigned3;

    LinearLayout lycontent;
    LinearLayout lyloading;
    ListView myCheckOutListview;
    /**
     * Parallel arrays with one entry per reply row, so index e in each array describes the same
     * product.
     */
    String[] productNameArray;
    String[] productStatusArray;
    String[] productPromonoArray;
    String[] merchantArray;
    String[] imgUrlArray;

    /**
     * A single file helper whose path is reset before each read, so reads must not overlap;
     * panggilSigned creates it and must run before either request method.
     */
    androidFile myAndroidfile;
    String[][] benda;
    String slot;
    String token;
    String ticket;
    String mySecretEncrypt;
    String payWith;
    String cardType;
    String cvv;

    /**
     * Order matters: panggilSigned creates myAndroidfile, classdeclaration creates the security,
     * profile, split and adapter objects, and buatRadio registers the receiver, all before any
     * request can reply.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);

        panggilSigned ();

        toolbar ();
        holderdeclaration();
        classdeclaration();

        myAlert = new alert (this);

        Bundle bundle = getIntent().getExtras();
        // The extras bundle and flag must be present; a flag other than the two handled values
        // sends no request.
        flag = bundle.getString("flag");
        myDataClass = new dataClass ();
        System.out.println ("=== flag (checkoutAct): " + flag);
        myAndroid = "android";
        osName = myAndroid + " " + Build.VERSION.RELEASE;

        buatRadio ();

        if (flag.equals("dealwallet")) {

            // A wallet checkout always uses slot "0".
            slot = "0";

            orderRequestWebcall (mysecurity.generateTicket());
        }

        else if (flag.equals("dealcard")) {
            // A card checkout takes slot, token, ticket and auth from the extras; slot also
            // selects which signed_ file orderrequestPost reads.
            slot = bundle.getString("cardslot");
            token = bundle.getString("cardtoken");
            ticket = bundle.getString("ticket");
            auth = bundle.getString("auth");

            System.out.println ("=== slot (checkoutact): " + slot);


            orderrequestPost();
        }

        // The adapter is attached empty here; orderRequestList later fills it and calls
        // notifyDataSetChanged.
        myCheckOutListview.setAdapter(myCheckOutAdapter);

    }

    public void toolbar() {

        Toolbar toolbar  = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Tints the back arrow with textColor; getSupportActionBar is called outside the null
        // check, so this relies on setSupportActionBar having just installed the toolbar.
        final Drawable upArrow = getResources().getDrawable(R.drawable.back);
        upArrow.setColorFilter(getResources().getColor(R.color.textColor), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    public void holderdeclaration() {

        myCheckOutListview = findViewById(R.id.myList);
        lycontent = findViewById(R.id.lycontent);
        lyloading = findViewById(R.id.lyloading);

        myDialog = new Dialog(this);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    public void classdeclaration (){

        myuniverse = new universe();
        mygeneralfunction = new generalFunction();

        // A failing constructor is only logged, which leaves that field null for later calls.
        try {
            mysecurity = new security (this);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            myProfile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }
        myCheckOutSplitClass = new checkOutSplitClass ();
        myCheckOutAdapter = new checkoutAdapter (this);

        //set folder
        myRoot = String.valueOf(myuniverse.getMypath ());
        // The pocket folder path comes from universe and is handed to FileSystem.
        pocketFolder = new File(myRoot);

        try {
            myFileSystem = new FileSystem(pocketFolder, getApplicationContext());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void myerroralert (final int mytittle, final int mymessage, final int myimage ){

        // Posts to the UI thread, so network callbacks that run off the main thread can call this
        // directly.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The placeholder dialog is built and shown before its title, message and image
                // are set from the resource ids.
                myAlert.alerterrorplaceholder ();
                myAlert.myalerterrorplaceholder.show ();
                myAlert.tveptittle.setText(mytittle);
                myAlert.tvepmessage.setText(mymessage);
                myAlert.imepimage.setImageResource(myimage);
            }
        });

    }

    /**
     * Layout click handler for the alert's OK button.
     */
    public void clickOk(View view) {
        myAlert.myalerterrorplaceholder.dismiss();
    }

    public void orderrequestPost () {

        // Reads the signed text for the card slot; for example, slot "2" reads signed/signed_2. A
        // failed read is only logged, and signed keeps its previous value.
        myAndroidfile.setPath("signed/signed_" + slot);

        try {
            signed = myAndroidfile.read();
        } catch (IOException e) {
            e.printStackTrace();
        }

        securityString = mysecurity.generateTicket();

        // The generated ticket goes into myDataClass first because the ticket and auth posted
        // below are read back from it.
        myDataClass.setSecurityInput(securityString);

        //create hashmap
        HashMap<String, String> hashMap = new HashMap<>();

        //post value
        hashMap.put("phone", Integer.toString(myProfile.myPhone));
        // Body fields: phone and pin come from the profile as integers turned into text, plus
        // slot, token, signed text, app version and OS name.
        hashMap.put("slot", slot);
        hashMap.put("token", token);
        hashMap.put("ticket", myDataClass.myTicket);
        hashMap.put("auth", myDataClass.myAuth);
        hashMap.put("signed", signed);
        hashMap.put("version", "3.47.03");
        hashMap.put("os", osName);
        hashMap.put("pin", Integer.toString(myProfile.myPin));

        WebAsyncTaskOrderRequest task = new WebAsyncTaskOrderRequest("https://shop-service.example/deals", hashMap, new ResponseListener() {
            @Override
            public void onResponse(httpResponse response) {
                ///this is what i get from web api
                String myReturn = response.getResult();

                // The reply is broadcast rather than handled here, so the receiver from buatRadio
                // does the parsing.
                panggilRadio (myReturn);

                System.out.println ("=== myReturn for orderrequest php post: " + myReturn);
            }

            @Override
            public void onError(String error) {
                //this is what i get if failed
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // On failure the loader is hidden and an internet error alert is shown.
                        lyloading.setVisibility(View.GONE);
                        myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);

                    }
                });
                System.out.println ("=== myReturn for orderrequest php post error: " + error);
            }
        });
        //execute web api
        task.execute();
    }

    public void orderRequestWebcall(final String sevendigits) {

        myAndroidfile.setPath("signed/signed_" + mySelectedSlot);

        try {
            signed = myAndroidfile.read();
        } catch (IOException e) {
            e.printStackTrace();
        }

        //webCall to orderrequest_cdn.php
        String url = "https://shop-service.example/deals/orderrequest_cdn.php?phone=" + myProfile.myPhone + sevendigits + "&pin=" + myProfile.myPin+ "&slot=" + slot + "&version=3.47.03&os=android" + Build.VERSION.RELEASE;


        // A new OkHttpClient is made for each call; the request is a plain GET whose query carries
        // the phone number with the generated ticket appended directly, then pin, slot, version
        // and OS.
        final OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder()
                .url(url)
                .build();

        Call call = client.newCall(request);
        // Enqueued through FirebasePerfOkHttpClient so Firebase Performance Monitoring traces the
        // call; the callbacks arrive on an OkHttp background thread.
        FirebasePerfOkHttpClient.enqueue(call, new Callback() {

            @Override
            public void onFailure(final Call call, IOException e) {
                // Error
                System.out.println ("call error = " + e.getMessage());
                // myerroralert switches to the UI thread itself, so calling it from this
                // background callback works.
                myerroralert(R.string.errortittle_prob, R.string.error_internet,R.drawable.errorplaceholderinternet);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // responseText turns the body into a String, which is then broadcast in the same
                // way as the post reply.
                String result = mygeneralfunction.responseText (response);
                panggilRadio (result);
            }
        });

    }

    /**
     * Creates the shared file helper and loads the signed text for slots 1 to 3 into mySigned1 to
     * mySigned3, storing the literal text "null" when a file does not exist.
     */
    public void panggilSigned () {

        myAndroidfile = new androidFile();
        myAndroidfile.setPath("signed/signed_1");
        if (myAndroidfile.exists()) {
            try {
                mySigned1 = myAndroidfile.read();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        else {
            mySigned1 = "null";
        }

        myAndroidfile.setPath("signed/signed_2");
        if (myAndroidfile.exists()) {
            try {
                mySigned2 = myAndroidfile.read();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        else {
            mySigned2 = "null";
        }

        myAndroidfile.setPath("signed/signed_3");
        if (myAndroidfile.exists()) {
            try {
                mySigned3 = myAndroidfile.read();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        else {
            mySigned3 = "null";
        }
    }

    public void panggilRadio (String myName) {
        System.out.println("=== calling radio: " + myName);
        // The broadcast is limited to this app's package and carries the reply under key "z"; the
        // receiver registered in buatRadio listens for the same MAIN action.
        sendBroadcast(new Intent("android.intent.action.MAIN").setPackage(getPackageName()).putExtra("z", myName));
    }

    public void buatRadio () {

        // Registered without a handler, so onReceive runs on the main thread and can change views
        // directly.
        myOldRadio = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                System.out.println ("=== radio wakeup ");
                Bundle bundle = new Bundle();
                bundle=intent.getExtras();
                String message = bundle.getString("z")
                        .toString();

                // Only a reply containing <br> is treated as a product list; any other reply,
                // including a single row without <br>, just hides the loader.
                if(message.contains("<br>")) {
                    lyloading.setVisibility(View.GONE);
                    lycontent.setVisibility(View.VISIBLE);
                    orderRequestList(message);
                }

                else {
                    lyloading.setVisibility(View.GONE);                }

            }
        };
        IntentFilter myIntentFilter = new IntentFilter("android.intent.action.MAIN");
        // RECEIVER_NOT_EXPORTED stops other apps from delivering this action to the receiver.
        ContextCompat.registerReceiver(this, myOldRadio, myIntentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    public void orderRequestList(String response) {

        System.out.println ("=== orderRequestList from: " + response);

        //initial integer
        Integer e = 0;
        //initiallise string
        String[] arr = null;
        String mid = null;

        // Rows are separated by <br>; for example, "productname<eq>A<br>productname<eq>B" gives
        // two rows. String.split drops trailing empty pieces, so a final <br> adds no row.
        arr = response.split("<br>");
        Integer arraySize = arr.length;

        //initiallise array for each catergory with dynamic size
        productNameArray =  new String[arraySize];
        // All five arrays are replaced and sized to the row count, so a new reply replaces the old
        // list rather than adding to it.
        productStatusArray =  new String[arraySize];
        productPromonoArray =  new String[arraySize];
        merchantArray =  new String[arraySize];
        imgUrlArray =  new String[arraySize];

        for (String s : arr) {

            mid = s;

            // The same split object is reused, so its fields must be copied out before the next
            // row overwrites them.
            myCheckOutSplitClass.setInput(mid);

            // Set
            productNameArray[e] = myCheckOutSplitClass.myproductname;
            productStatusArray[e] = myCheckOutSplitClass.myproductstatus;
            productPromonoArray[e] = myCheckOutSplitClass.myproductpromono;
            merchantArray[e] = myCheckOutSplitClass.mymerchant;
            imgUrlArray[e] = myCheckOutSplitClass.myimgurl;

            System.out.println ("=== productNameArray checkout: " + myCheckOutSplitClass.myproductname);


            e = e + 1;
        }

        //set the data to list adapter to pass it to list view
        myCheckOutAdapter.setData(productNameArray, productStatusArray, productPromonoArray, merchantArray, imgUrlArray);
        // Redraws the list that was attached to the adapter in onCreate.
        myCheckOutAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Take appropriate action for each action item click
        switch (item.getItemId()) {
            // Toolbar up arrow: finishes this screen and reopens dealserviceAct without an
            // animation.
            case android.R.id.home:
                // Home menu item
                finish();
                startActivity(new Intent(checkoutAct.this, dealserviceAct.class));
                overridePendingTransition(0, 0);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void viewMyCoupons(View view) {

        // Finishes checkout before opening the coupon list, so going back from there does not
        // return here.
        finish();
        Intent profileAct = new Intent(checkoutAct.this, availableAct.class);
        profileAct.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        overridePendingTransition(0, 0);
        startActivity(profileAct);
    }

    public void continueShopping(View v) {

        // Also finishes first, so checkout leaves the back stack when shopping resumes.
        finish();
        Intent intent = new Intent(this, dealserviceAct.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        overridePendingTransition(0,0);
    }

    /**
     * Consumes the back button, so the screen is left only through the toolbar arrow or the two
     * buttons.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        if (myOldRadio != null) {
            unregisterReceiver(myOldRadio);
            myOldRadio = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Any touch hides the soft keyboard while a view has focus, and the event is then
        // dispatched normally.
        if (getCurrentFocus() != null) {
            InputMethodManager hideKeyboard = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            hideKeyboard.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

        return super.dispatchTouchEvent(ev);
    }

}
