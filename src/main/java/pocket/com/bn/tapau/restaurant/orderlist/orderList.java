/*
 * Shows a restaurant takeaway cart, lets the user remove rows, pick pickup or dine-in and a pickup
 * time, and starts payment. onCreate fetches the cart and the total. The cart text is not parsed
 * in the network callback; it is rebroadcast inside the app, and the receiver registered by
 * buatRadioAddon parses it on the main thread, fills the list adapter and the pickup spinner, then
 * unregisters itself. onStart loads the signed values before requesting the card list, because
 * that request carries them. Payment goes through a server security check whose reply tag decides
 * between statusList, fingerprintAct or an in-place PIN prompt; confirmOrder hands the order to
 * tapaupayment.
 */
package pocket.com.bn.tapau.restaurant.orderlist;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import pocket.com.bn.R;
import pocket.com.bn.fingerprint.fingerprintAct;
import pocket.com.bn.general_class.alert;
import pocket.com.bn.general_class.androidFile;
import pocket.com.bn.general_class.dataClass;
import pocket.com.bn.general_class.generalFunction;
import pocket.com.bn.general_class.pinview;
import pocket.com.bn.general_class.profileClass;
import pocket.com.bn.tapau.restaurant.menulist.menulist;
import pocket.com.bn.tapau.restaurant.status.statusList;
import pocket.com.bn.tapau.restaurant.tapaupayment.tapaupayment;

/**
 * Also acts as the adapter's row-button callback, so a delete tap in a cart row reaches
 * onButtonClickListner with that row's position.
 */
public class orderList extends AppCompatActivity implements AdapterView.OnItemSelectedListener, orderlistAdapter.customButtonListener {
    TextView tvMerchantname, tvAmount, tvTotalPrice, tvSingle, pickuptimenow, test;
    LinearLayout myLinearLayout, lyList, lyloading, lySingle, lyDouble, lypickup, lydinein;
    ListView myListorder;
    ImageView imDelete;
    /**
     * Parallel per-row arrays: index i of menuitemname, quantity, myCartArray and the rest all
     * describe cart row i, filled together by prepareDetails; the card arrays are filled the same
     * way by prepareBankList.
     */
    String[] dineinArray, menuitemname, quantity, menuitemprice, myActionitemArray, actionprice, preparingtimeArray, pickupArray, headernumArray, pickupTime, cardBankNameArray, cardSlotArray, cardMaskArray, myCartArray, totalAllarray;
    /**
     * Order state passed between screens: myTime is the pickup time text, mySelectedSlot the
     * chosen card slot ("0" is treated as the wallet), bacaSlot the card token read from file, and
     * EatsSelection "1" for pickup or "2" for dine-in.
     */
    String myAmount, menuname, menuid, mid, mypaytype, mySelectedSlot, myTime, bacaSlot, jawapanWebBank, mySigned1, mySigned2, mySigned3, EatsSelection, terminal, preptime, flag, total, myselectioneats;
    /**
     * Picked time kept in 12-hour form: hour is reduced to 1–12 for afternoon values and am_pm
     * holds "AM" or "PM".
     */
    String am_pm;
    int hour, minute;

    orderlistAdapter myOrderlistAdapter;
    profileClass myProfile;
    alert myAlert;
    dataClass myDataClass;
    androidFile myandroidfile;

    addonlistSplitClass1 addonSplitclass1;
    generalFunction mygeneralfunction;
    /**
     * One row per cart line, with columns 0–7 holding cartno, menuitemname, menuitemprice,
     * actionitem, actionprice, preparingtime, pickup and dinein.
     */
    String[][] result;
    /**
     * Card labels shown in the payment-method spinner, in the same order as cardSlotArray.
     */
    ArrayList<String> list;

    ArrayAdapter<String> spinnerAdapter;
    List<String> spinnerArray, pickuptimeArray;

    generalFunction myGeneralFunction;
    /**
     * Pickup time chooser; its items come from pickupspinner and may be swapped for an "Advanced
     * Order: <time>" entry after the time picker is confirmed.
     */
    NDSpinner pickupSpinner;
    ProgressDialog progressDialog, progressDialog2,pdialog;
    /**
     * Set to true each time responseTextStatement reads a reply body.
     */
    Boolean okTpDone = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        tvAmount = (TextView) findViewById(R.id.tvAmount);
        myLinearLayout = (LinearLayout) findViewById(R.id.myLinearLayout1);
        tvTotalPrice = (TextView) findViewById(R.id.tvTotalPrice);
        tvMerchantname = (TextView) findViewById(R.id.tvMerchantname);
        pickupSpinner = (NDSpinner) findViewById(R.id.ptspinner);
        lyloading = (LinearLayout) findViewById(R.id.lyloading);
        lySingle = (LinearLayout) findViewById(R.id.lySingle);
        lyDouble = (LinearLayout) findViewById(R.id.lyDouble);
        lydinein = (LinearLayout) findViewById(R.id.lydinein);
        lypickup = (LinearLayout) findViewById(R.id.lypickup);
        tvSingle = (TextView) findViewById(R.id.tvsingle);
        myListorder = (ListView) findViewById(R.id.myListOrder);
        // The loading view stays visible until a cart or total reply, or its failure, hides it.
        lyloading.setVisibility(View.VISIBLE);
        myGeneralFunction = new generalFunction();
        myAlert = new alert(orderList.this);
        mygeneralfunction = new generalFunction();
        myandroidfile= new androidFile();
        myDataClass = new dataClass();
        try {
            myProfile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Every later step reads values from these extras, so this screen expects to be started
        // with them; "flag" selects which extra set applies.
        Bundle extra = getIntent().getExtras();
        flag = extra.getString("flag");
        myAmount = extra.getString("total");
        menuname = extra.getString("restname");
        menuid = extra.getString("menuid");
        mid = extra.getString("mid");
        terminal = extra.getString("terminal");

        System.out.println("=== menunamenya " + menuname);
        System.out.println("=== flag orderlist " + flag);
        System.out.println("=== flag terminal " + terminal);
        System.out.println("=== menuid terminal " + menuid);
        System.out.println("=== pickup" + pickupTime);

        tvMerchantname.setText(menuname);

        // Re-reads the same keys already read above, so coming from the menu leaves those values
        // as they were.
        if (flag.equals("frommenu"))
        {
            myAmount = extra.getString("total");
            menuname = extra.getString("restname");
            menuid = extra.getString("menuid");
            mid = extra.getString("mid");
            System.out.println("=== menuid frommenu " + menuid);
        }

        // Restores the payment state (pay type, card slot and token) passed back from a payment
        // screen; the "time" read here is replaced a few lines below.
        if (flag.equals("frompayment"))
        {
            myTime = getIntent().getStringExtra("time");
            menuname = getIntent().getStringExtra("restname");
            terminal = getIntent().getStringExtra("terminal");
            mid = getIntent().getStringExtra("mid");
            mypaytype = getIntent().getStringExtra("paytype");
            mySelectedSlot = getIntent().getStringExtra("cardslot");
            bacaSlot = getIntent().getStringExtra("cardtoken");
            myAmount = getIntent().getStringExtra("total");
            System.out.println("=== mytime "+myTime);
            System.out.println("=== myAmount "+myAmount);
        }

        // Formats the current time as hours, minutes and an AM/PM marker, e.g. 15:05 becomes
        // "03:05PM", the same shape the time picker produces later.
        Date date = new Date();
        String str = "hh:mma";
        SimpleDateFormat formatter = new SimpleDateFormat(str);
        myTime = formatter.format(date);

        System.out.println("myTime =" + formatter.format(date));
        addonSplitclass1 = new addonlistSplitClass1();
        // The adapter starts empty; rows arrive only when the cart broadcast is handled.
        myOrderlistAdapter = new orderlistAdapter(getApplicationContext());
        myOrderlistAdapter.setCustomButtonListner(orderList.this);
        myListorder.setAdapter(myOrderlistAdapter);
        // The two requests run in parallel, and their replies come back on OkHttp threads in any
        // order; the cart reply reaches the screen only through the receiver registered in the
        // next step.
        detailsWebcall();
        totalWebcall();
        buatRadioAddon();
        toolbar();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The signed values must be read before bankListWebcall builds its URL, which joins them
        // into the "signed" parameter.
        panggilSigned();
        bankListWebcall();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the cart receiver if it is still registered, so it does not outlive the
        // activity.
        releaseRadio();
        super.onDestroy();
    }

    /**
     * Nulling the field after unregistering makes repeat calls harmless; it can be reached from
     * onReceive, checkPaymentSecurityFinisher and onDestroy, and unregistering a receiver twice
     * would throw IllegalArgumentException.
     */
    private synchronized void releaseRadio() {
        if (myOldRadio != null) {
            unregisterReceiver(myOldRadio);
            myOldRadio = null;
        }
    }

    //get details cart from webcall
    public void detailsWebcall() {
        // Requests the cart for this phone and menu; the reply is not parsed here but rebroadcast
        // so the receiver handles it on the main thread.
        final OkHttpClient myClient = new OkHttpClient();
        String url = "https://shop.example/dapau/cart.php?phone="+myProfile.myPhone +"&menuid=" + menuid;
        Request request = new Request.Builder().url(url).build();
        okhttp3.Call call = myClient.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {

                // On failure only the spinner is hidden; the list stays empty and no error dialog
                // is shown.
                orderList.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lyloading.setVisibility(View.GONE);
                    }
                });
                e.printStackTrace();
            }

            @Override
            public void onResponse(okhttp3.Call call, final Response response) throws IOException {
                orderList.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lyloading.setVisibility(View.GONE);
                    }
                });

                // The reply body is read and closed first, then sent as the broadcast extra "z".
                panggilRadioAddon(responseTextStatement(response));
            }
        });
    }

    /**
     * Reads the whole body line by line and joins the lines with no separator, so a reply "a\nb"
     * becomes "ab"; the response is closed in finally even if reading throws.
     */
    public String responseTextStatement(Response response) throws IOException {
        StringBuilder responseText = new StringBuilder();
        okTpDone = true;
        System.out.println("=== Response Report = " + response.toString());
        try {
            Reader myReader = response.body().charStream();
            BufferedReader myBufferReader = new BufferedReader(myReader);
            String myLine = myBufferReader.readLine();
            while (myLine != null) {
                responseText.append(myLine);
                myLine = myBufferReader.readLine();
            }
        } finally {
            response.close();
        }
        System.out.println("=== responseText = " + responseText.toString());

        return responseText.toString();
    }

    //parse the cart rows
    public void prepareDetails(String products) {
        // Turns the cart text into the parallel row arrays and hands them to the adapter; one row
        // per "<br>" piece.
        System.out.println("=== Preparing list from tapaucheckout.php: " + products);
        Integer myCount = 0;
        // Without a limit, trailing empty pieces are dropped, so "r1<br>r2<br>" gives two rows; an
        // empty reply still gives one piece and so one blank row.
        String[] orderlistSpliter = products.split("<br>");
        Integer myLength = orderlistSpliter.length;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                lyloading.setVisibility(View.GONE);

            }
        });
        System.out.println("=== myLength: " + myLength);
        // All per-row arrays are reallocated at the piece count, replacing any earlier contents
        // rather than appending.
        myCartArray = new String[myLength];
        menuitemname = new String[myLength];
        quantity = new String[myLength];
        menuitemprice = new String[myLength];
        myActionitemArray = new String[myLength];
        actionprice = new String[myLength];
        preparingtimeArray = new String[myLength];
        pickupArray = new String[myLength];
        dineinArray = new String[myLength];
        headernumArray= new String[myLength];
        for (String aMyOutlet : orderlistSpliter) {

            // addonSplitclass1 is reused: setInput overwrites its fields, so each value must be
            // copied out before the next piece is parsed.
            addonSplitclass1.setInput(aMyOutlet);
            myCartArray[myCount] = addonSplitclass1.cartno;
            menuitemname[myCount] = addonSplitclass1.menuitemname;
            quantity[myCount] = addonSplitclass1.quantity;
            menuitemprice[myCount] = addonSplitclass1.menuitemprice;
            myActionitemArray[myCount] = addonSplitclass1.myActionitem;
            actionprice[myCount] = addonSplitclass1.actionprice;
            preparingtimeArray[myCount] = addonSplitclass1.preparingtime;
            pickupArray[myCount] = addonSplitclass1.pickup;
            dineinArray[myCount] = addonSplitclass1.dinein;
            headernumArray[myCount] = addonSplitclass1.headernum;
            myCount++;
        }

        //iniliaze field
        preptime = addonSplitclass1.preparingtime;

        System.out.println("=== preptime statement"+preptime);

        // The adapter receives the arrays themselves; notifyDataSetChanged then redraws the list
        // on the main thread, where the receiver calls this.
        myOrderlistAdapter.setData(myCartArray, menuitemname, menuitemprice, quantity, myActionitemArray, actionprice,headernumArray);
        myOrderlistAdapter.notifyDataSetChanged();

    }
    //STATEMENT LIST

    //Spil string
    private void statementList(String tessss) {
        // Parses the same cart text into result by key name, independent of the order of keys
        // inside a row.
        String dariserver = tessss;

        // The -1 limit keeps the trailing empty piece, so "r1<br>r2<br>" gives three pieces but
        // result gets only two rows; the last, empty piece matches no key and writes nothing.
        String[] beeArr = dariserver.split("<br>", -1);

        result = new String[beeArr.length - 1][11];

        System.out.println("=== beeArr " + beeArr);
        System.out.println("=== dariserver " + dariserver);

        for (int i = 0; i < beeArr.length; i++) {
            // Each row is "key<eq>value" pairs joined by "<and>"; e.g.
            // "cartno<eq>7<and>pickup<eq>1" sets result[i][0]="7" and result[i][6]="1".
            String[] myaddonOutlet = beeArr[i].split("<and>", -1);
            if (myaddonOutlet.length > 0) {
                for (String aMyaddonOutlet : myaddonOutlet) {
                    String[] mysubaddonArr = aMyaddonOutlet.split("<eq>", -1);
                    if (mysubaddonArr[0].equals("cartno")) {
                        result[i][0] = mysubaddonArr[1];
                        System.out.println("=== cartno " + result[i][0]);
                    } else if (mysubaddonArr[0].equals("menuitemname")) {
                        result[i][1] = mysubaddonArr[1];
                        System.out.println("=== menuitemname " + result[i][1]);
                    } else if (mysubaddonArr[0].equals("menuitemprice")) {
                        result[i][2] = mysubaddonArr[1];
                        System.out.println("=== menuitemprice " + result[i][2]);
                    } else if (mysubaddonArr[0].equals("actionitem")) {
                        result[i][3] = mysubaddonArr[1];
                        System.out.println("=== actionitem " + result[i][3]);
                    } else if (mysubaddonArr[0].equals("actionprice")) {
                        result[i][4] = mysubaddonArr[1];
                        System.out.println("=== actionprice " + result[i][4]);
                    }else if (mysubaddonArr[0].equals("preparingtime")) {
                        result[i][5] = mysubaddonArr[1];
                        System.out.println("=== preparingtime " + result[i][5]);
                    }else if (mysubaddonArr[0].equals("pickup")) {
                        result[i][6] = mysubaddonArr[1];
                        System.out.println("=== pickup " + result[i][6]);
                    }else if (mysubaddonArr[0].equals("dinein")) {
                        result[i][7] = mysubaddonArr[1];
                        System.out.println("=== dinein " + result[i][7]);
                    }

                    // Called once per key/value pair, so the pickup spinner is rebuilt with fresh
                    // items each time and ends up in its default two-item state.
                    pickupspinner();
                }//end of inner for loop aMyaddonOutlet
            }//end of if loop

        }//end of for loop

    }
    //end statement list

    public void pickupspinner() {
        // Builds a new list every call, dropping any "Advanced Order: <time>" entry added earlier;
        // preptime must already be set by prepareDetails or the label reads "Order Now (null)".
        pickuptimeArray = new ArrayList<String>();
        pickuptimeArray.add("Order Now (" + preptime + ")");
        pickuptimeArray.add("Advanced Order... ");

        if (pickuptimeArray.equals("Advanced Order... ")) {
            myTime = String.format("%02d:%02d", hour, minute) + am_pm;
            System.out.println("=== mytime ordernow "+myTime);
        } else {
            // On this path myTime is set to a single space, replacing the time formatted in
            // onCreate, so an order left at "Order Now" carries a blank time until the picker sets
            // one.
            myTime=" ";
        }

        System.out.println("=== pickuptimearray " + pickuptimeArray);

        // This local adapter shadows the spinnerAdapter field, and the time picker listener below
        // updates this one; ArrayAdapter keeps pickuptimeArray as its backing list, so edits to
        // the list show after notifyDataSetChanged.
        final ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, pickuptimeArray);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        pickupSpinner.setAdapter(spinnerAdapter);

        pickupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
           @Override
           public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Opens the picker for the default advanced entry and also for an already chosen
                // "Advanced Order: <time>" entry, so the user can change a picked time.
                if (parent.getItemAtPosition(position).equals("Advanced Order... ") || parent.getItemAtPosition(position).equals("Advanced Order: " + myTime)) {
                orderList.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        myAlert.alerttimepicker();
                        myAlert.myalerttimepicker.show();
                        myAlert.tvTPconfirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                myAlert.myalerttimepicker.dismiss();
                                // getHour and getMinute need API 23; older devices use the
                                // deprecated getters, which return the same 24-hour values.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    hour = myAlert.timePicker.getHour();
                                    minute = myAlert.timePicker.getMinute();
                                } else {
                                    hour = myAlert.timePicker.getCurrentHour();
                                    minute = myAlert.timePicker.getCurrentMinute();
                                }

                                // Converts to 12-hour text: 15:05 gives "03:05PM", 12:30 gives
                                // "12:30PM", and 00:10 stays "00:10AM" because hour 0 is not
                                // changed.
                                if (hour >= 12) {
                                    am_pm = "PM";
                                    if (hour > 12) {
                                        hour = hour - 12;
                                    }
                                } else {
                                    am_pm = "AM";
                                }
                                myTime = String.format("%02d:%02d", hour, minute) + am_pm;

                                System.out.println("=== mytime " + myTime);
                                // Adds the new entry before removing the selected one, so the list
                                // becomes ["Order Now (…)", "Advanced Order: 03:05PM"] and the
                                // selected item is the one that goes.
                                pickuptimeArray.add("Advanced Order: " + myTime);
                                pickuptimeArray.remove(pickupSpinner.getSelectedItem());
                                spinnerAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
            }
           }
           @Override
           public void onNothingSelected(AdapterView<?> parent) {

           }
       });
    }

    // to get dine in and pickup order
    public void dineinTab(View v) {
        // "2" marks dine-in; the value is sent as the "type" extra by confirmOrder and the
        // biometric payment path. The two tabs only swap backgrounds.
        EatsSelection = "2";
        lydinein.setBackgroundResource(R.drawable.green_rectangle);
        lypickup.setBackgroundResource(R.drawable.curve_rectangle);
        System.out.println("=== here str dinein" + EatsSelection);
    }

    public void pickupTab(View v) {
        // "1" marks pickup, the same value the receiver sets by default when a cart allows pickup.
        EatsSelection = "1";
        lypickup.setBackgroundResource(R.drawable.green_rectangle);
        lydinein.setBackgroundResource(R.drawable.curve_rectangle);
        System.out.println("=== here strpickup second " + EatsSelection);
    }

    //broadcast radio
    public void panggilRadioAddon(String xhantar) {
        System.out.println("=== calling radio statement: " + xhantar);
        // setPackage limits delivery to this app's receivers, and the receiver reads the text back
        // from the "z" extra.
        sendBroadcast(new Intent("android.intent.action.STATE").setPackage(getPackageName()).putExtra("z", xhantar));
    }

    /**
     * Uses the screen's horizontal physical dpi over the 160 dpi baseline, not the density bucket;
     * at xdpi 320, 10 dp gives round(10 × 2) = 20 px.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }
    /**
     * Registered in onCreate and set back to null by releaseRadio, which also marks it as
     * unregistered.
     */
    BroadcastReceiver myOldRadio = null;
    public void buatRadioAddon() {
        // Dynamically registered receivers run onReceive on the main thread, so views are updated
        // here directly without runOnUiThread.
        myOldRadio = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                System.out.println("=== radio wakeup ");
                Bundle myBundle = new Bundle();
                // The sender always attaches "z", so getString does not return null for broadcasts
                // sent by panggilRadioAddon.
                String beread = intent.getExtras().getString("z").toString();
                System.out.println("=== beread orderlist " + beread);
                lyloading.setVisibility(View.GONE);
                // Makes the window accept touches again once the cart reply has arrived.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                // Checked on the whole reply, so any cart row matching this pattern selects the
                // layout; pickup-only carts get the single layout with no dine-in choice.
                if (beread.contains("<and>pickup<eq>1<and>dinein<eq>0"))
                {
                    System.out.println("=== here pickup");
                    EatsSelection = "1";
                    System.out.println("=== here strpickup" + EatsSelection);
                    lySingle.setVisibility(View.VISIBLE);
                    lyDouble.setVisibility(View.GONE);
                    lyloading.setVisibility(View.GONE);
                    prepareDetails(beread);
                    statementList(beread);
                }

                else if (beread.contains("<and>pickup<eq>1<and>dinein<eq>1"))
                {
                    System.out.println("=== here pickup");
                    EatsSelection = "1";
                    System.out.println("=== here buatradio eatsselection " + EatsSelection);
                    lypickup.setBackgroundResource(R.drawable.green_rectangle);
                    lySingle.setVisibility(View.GONE);
                    lyDouble.setVisibility(View.VISIBLE);
                    lyloading.setVisibility(View.GONE);
                    prepareDetails(beread);
                    statementList(beread);
                }

                else if (beread.isEmpty())
                {
                    lyloading.setVisibility(View.GONE);
                }

                else
                    {
                        lyloading.setVisibility(View.GONE);
                    }

                // The receiver unregisters itself after the first broadcast, so later cart
                // broadcasts to this activity are ignored.
                releaseRadio();
            }
        };
        IntentFilter myFilter = new IntentFilter("android.intent.action.STATE");
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering this action to the receiver.
        ContextCompat.registerReceiver(this, myOldRadio, myFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
    //custom button listener onClick kena pakai adapter
    @Override
    public void onButtonClickListner(final int position, String value1, String value2, String value3, String value4, String value5, String value6) {
        // Runs on the UI thread, so the runOnUiThread inside myalertdeletecart executes at once
        // and the delete dialog is built before tvdeletecart gets its listener.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                myalertdeletecart();
                    myAlert.tvdeletecart.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // position indexes myCartArray, which prepareDetails filled in the
                            // same row order the adapter shows.
                            deleteWebcall(myProfile.myPhone.toString(),myCartArray[position]);
                        }
                    });

            }
        });
    }
    /**
     * Removes one cart row by phone and cart number; on success the screen restarts itself so the
     * cart and total are fetched again.
     */
    public void deleteWebcall(final String beli, final String bil) {
        OkHttpClient myCos = new OkHttpClient();
        String myUrl = "https://shop.example/dapau/cart.php?command=remove&phone=" + beli + "&cartno=" + bil;
        System.out.println("=== url orderlist "+myUrl);
        Request request = new Request.Builder().url(myUrl).build();
        okhttp3.Call call = myCos.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new Callback() {

            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                orderList.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A network failure closes the delete dialog and shows the internet error
                        // placeholder.
                        myAlert.myalertdeletecart.dismiss();
                    }
                });
                myerroralert(R.string.errortittle_prob,R.string.error_internet, R.drawable.errorplaceholderinternet);

            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                // A non-successful HTTP status takes no branch, so the delete dialog stays open.
                if (response.isSuccessful()) {

                     orderList.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lyloading.setVisibility(View.GONE);
                    }
                });
                    String myResponse = response.body().string();
                    System.out.println("=========" + myResponse);
                    orderList.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            myAlert.myalertdeletecart.dismiss();
                        }
                    });
                    // Only a reply containing "<and>remove<eq>1" reloads; any other reply just
                    // closes the dialog and keeps the current list.
                    if ((myResponse.contains("<and>remove<eq>1"))){
                        finish();
                        // Restarts this screen with the same identifying extras; "total" is not
                        // passed because totalWebcall fetches it again, and the zero transition
                        // makes the reload look in place.
                        Intent mylist = new Intent(orderList.this, orderList.class);
                        mylist.putExtra("flag", flag);
                        mylist.putExtra("menuid", menuid);
                        mylist.putExtra("restname", menuname);
                        mylist.putExtra("mid", mid);
                        mylist.putExtra("terminal", terminal);
                        startActivity(mylist);
                        overridePendingTransition(0,0);

                    }

                         }
                    }


        });

    }

    /**
     * Both creates and shows the delete dialog on the UI thread; callers that attach listeners
     * must do so after this has run.
     */
    public void myalertdeletecart() {
        orderList.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                myAlert.alertdeletecart();
                myAlert.myalertdeletecart.show();
            }
        });
    }

    public void clickCancel(View v) {
        myAlert.myalertdeletecart.dismiss();
    }

    /**
     * Fetches the cart total for this phone and shows it in both amount views.
     */
    public void totalWebcall() {
        final OkHttpClient myClient = new OkHttpClient();
        String url = "https://shop.example/dapau/total.php?phone="+myProfile.myPhone;
        Request request = new Request.Builder().url(url).build();
        okhttp3.Call call = myClient.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call, new Callback() {


            @Override
            public void onFailure(okhttp3.Call call, IOException e) {

                orderList.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lyloading.setVisibility(View.GONE);
                    }
                });
                e.printStackTrace();
            }

            @Override
            public void onResponse(okhttp3.Call call, final Response response) throws IOException {
                if (response.isSuccessful()) {
                    orderList.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            lyloading.setVisibility(View.GONE);
                        }
                    });
                    final String myResponse = response.body().string();
                    System.out.println("=========" + myResponse);
                    orderList.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Reads "key<eq>value" pairs joined by "<and>"; from
                            // "status<eq>1<and>total<eq>12.50", myAmount becomes "12.50". Without
                            // a "total" key, myAmount keeps the value from the extras.
                            String[] mybalSpliter = myResponse.split("<and>");
                            for (String aMybalSpliter : mybalSpliter) {
                                String[] mybalOutlet = aMybalSpliter.split("<eq>");
                                if (mybalOutlet[0].equals("total")) {
                                    myAmount = mybalOutlet[1];
                                    System.out.println("=== myTotal: " + myAmount);
                                    System.out.println("=== myResponse: " + myResponse);
                                    tvAmount.setText( myAmount);
                                    tvTotalPrice.setText( myAmount);

                                }

                            }

                        }
                    });
                }//end of if response.isSuccessful
            }
        });
    }

    //call error alert
    public void myerroralert(final int mytittle, final int mymessage, final int myimage){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                myAlert.alerterrorplaceholder();
                myAlert.myalerterrorplaceholder.show();
                myAlert.tveptittle.setText(mytittle);
                myAlert.tvepmessage.setText(mymessage);
                myAlert.imepimage.setImageResource(myimage);
            }
        });
    }

    /**
     * Asks the server which check this payment needs; the reply is handled by
     * checkPaymentSecurityFinisher on the OkHttp callback thread.
     */
    public void checkPaymentSecurityWebcall() {
        String url = "https://shop.example/wallet/checkpaymentsecurity.php?phone="+myProfile.myPhone+"&pin="+myProfile.myPin;
        OkHttpClient checkPaymentSecurityWebcallClient = new OkHttpClient();
        System.out.println("=== checkPaymentSecurityWebcall");
        Request request = new Request.Builder().url(url).build();
        okhttp3.Call call= checkPaymentSecurityWebcallClient.newCall(request);

        FirebasePerfOkHttpClient.enqueue(call,new Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                myerroralert(R.string.errortittle_prob,R.string.error_internet, R.drawable.errorplaceholderinternet);
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                checkPaymentSecurityFinisher(myGeneralFunction.responseText(response));
            }
        });
    }

    //Finisher method for the payment security check
    public void checkPaymentSecurityFinisher(String jawapanWeb) {
        // The payment method dialog is closed first, whatever the reply turns out to be.
        myAlert.myalertpaymentmethod.dismiss();
        System.out.println("=== checkPaymentSecurityFinisher (withdrawalAct): "+jawapanWeb);

        // Tags are checked in this order and the first match wins, so a reply containing both
        // "<ok>" and "<pin>" is treated as ok.
        if (jawapanWeb.contains("<ok>")) {

            flag = "tapaucard";
            // The card token is stored per slot in a file named after mySelectedSlot; if reading
            // fails, bacaSlot keeps its earlier value.
            myandroidfile.setPath("card/card_" + mySelectedSlot);

            try {
                bacaSlot = myandroidfile.read();
            } catch (IOException e) {
                e.printStackTrace();
            }
            finish();
            startActivity(new Intent(this, statusList.class).putExtra("flag", flag).putExtra("cardslot", mySelectedSlot).putExtra("cardtoken", bacaSlot).putExtra("amount",myAmount).putExtra("time",myTime).putExtra("paytype", mypaytype));
            overridePendingTransition(0,0);
        }

        else if (jawapanWeb.contains("<biometric>")){
            flag = "tapaucard";
            myandroidfile.setPath("card/card_" + mySelectedSlot);

            try {
                bacaSlot = myandroidfile.read();
            } catch (IOException e) {
                e.printStackTrace();
            }
            finish();
            // The biometric path forwards the full order (merchant, terminal, time, pay type,
            // total and eat type) because fingerprintAct continues the payment from there.
            startActivity(new Intent(this, fingerprintAct.class).putExtra("flag", flag).putExtra("cardslot", mySelectedSlot).putExtra("cardtoken", bacaSlot).putExtra("mid", mid).putExtra("terminal", terminal).putExtra("time",myTime).putExtra("paytype",mypaytype).putExtra("restname", menuname).putExtra("total", myAmount).putExtra("type", EatsSelection));

            System.out.println("=== ");
            overridePendingTransition(0,0);
        }

        else if (jawapanWeb.contains("<pin>")) {
            // The PIN path stays on this screen: a PIN dialog opens with the keyboard forced up,
            // and a completed entry is sent to confirmsecurepinWebCall.
            flag = "tapau";
            orderList.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    myAlert.alertsecurityauth();
                    myAlert.myalertsecurityauth.show();
                    InputMethodManager imm = (InputMethodManager) orderList.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT);
                    myAlert.pinview1.setPinViewEventListener(new pinview.PinViewEventListener() {
                        @Override
                        public void onDataEntered(pinview pinview, boolean b) {
                            confirmsecurepinWebCall(pinview.getValue());
                            // Hides the keyboard right after the PIN is sent, since the dialog
                            // stays open until the reply arrives.
                            forceHide(orderList.this, myAlert.pinview1);
                        }
                    });
                }
            });
        }

        else if (jawapanWeb.contains("<closed>")) {
            myerroralert(R.string.errortittle_serviceunavailable,R.string.error_serviceunavailable, R.drawable.errorplaceholderservermaintenance);
        } else {
            myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication,R.drawable.errorplaceholderservercommunication);
        }
        // Also drops the cart receiver, since the order is moving on to payment.
        releaseRadio();
    }//end Finisher method of checkPaymentSecurityFinisher

    /**
     * Sends the entered PIN for confirmation; the reply goes to confirmSecurePinFinisher.
     */
    public void confirmsecurepinWebCall(String pinkey) {
        String url = "https://shop.example/wallet/confirmsecurepin.php?phone="+myProfile.myPhone+"&confirm="+pinkey;
        OkHttpClient confirmSecurePinClient = new OkHttpClient();
        System.out.println("=== confirmsecurepinwebcall (settingsact)");
        Request request = new Request.Builder().url(url).build();
        okhttp3.Call call= confirmSecurePinClient.newCall(request);
        FirebasePerfOkHttpClient.enqueue(call,new Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                myAlert.myalertsecurityauth.dismiss();
                myerroralert(R.string.errortittle_prob,R.string.error_internet, R.drawable.errorplaceholderinternet);
                System.out.println("=== call error confirmsecurepin.php (settingsact) = " + e.getMessage());
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                confirmSecurePinFinisher(mygeneralfunction.responseText(response));
            }
        });
    }
    //Finisher method for the pin confirmation
    public void confirmSecurePinFinisher(String jawapanWeb) {
        // "<ok>" continues the payment, "<error>" means a wrong PIN and keeps the PIN dialog open,
        // any other reply shows the server error placeholder.
        System.out.println("=== confirmsecurepinFinisher (settingsact): "+jawapanWeb);

        if (jawapanWeb.contains("<ok>"))
        {
           myAlert.myalertsecurityauth.dismiss();

            // Slot "0" is the wallet, which needs no card token; other slots read their token from
            // the card file first.
            if (mySelectedSlot.equals("0"))
            {
                flag = "tapauwallet";
                finish();
                startActivity(new Intent(this, statusList.class).putExtra("flag", flag).putExtra("cardslot", mySelectedSlot));
                overridePendingTransition(0, 0);
            }

            else {
                flag = "tapaucard";
                myandroidfile.setPath("card/card_" + mySelectedSlot);
                //read the stored card token
                try {
                    bacaSlot = myandroidfile.read();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                orderList.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        myAlert.alertstatus();
                        myAlert.myalertstatus.show();
                        myAlert.tvTittle.setText("Successful");
                        myAlert.imStatus.setImageResource(R.drawable.goodhand);
                        // The success dialog stays for 3000 ms before the screen closes and
                        // statusList opens with the slot and token.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                myAlert.myalertstatus.dismiss();
                                finish();
                                startActivity(new Intent(orderList.this, statusList.class).putExtra("flag", flag).putExtra("cardslot", mySelectedSlot).putExtra("cardtoken", bacaSlot));
                                overridePendingTransition(0, 0);
                            }
                        }, 3000);
                    }
                });
            }
        }
        else if (jawapanWeb.contains("<error>")){
            orderList.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // This local builder shadows the myAlert field inside this block; the PIN
                    // dialog is not dismissed, so the user can try again.
                    AlertDialog.Builder myAlert = new AlertDialog.Builder(orderList.this);
                    myAlert.setTitle("Error");
                    myAlert.setMessage("Your pin is incorrect");
                    myAlert.setPositiveButton("OK", null);
                    myAlert.show();
                }
            });
        }
        else{
            myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication,R.drawable.errorplaceholderservercommunication);
        }
    }// end Finisher method confirmSecurePinFinisher

    /**
     * If focus is not on an EditText, it is moved to the PIN view first; the keyboard is then
     * hidden using that view's window token and kept hidden for this window.
     */
    public void forceHide(final Activity activity, final pinview editText){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.getCurrentFocus() == null || !(activity.getCurrentFocus() instanceof EditText)) {
                    editText.requestFocus();
                }
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        });
    }

    /**
     * Opens the payment method dialog with the amount and fills its spinner from list; before the
     * card list arrives, an empty list is used so the spinner shows no items instead of failing.
     */
    public void mypaymentmethodalert(final String myamount) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                myAlert.alertpaymentmethod();
                myAlert.myalertpaymentmethod.show();
                myAlert.tvpamount.setText(myamount);

                spinnerAdapter = new ArrayAdapter<String>
                        (orderList.this, android.R.layout.simple_spinner_item, list != null ? list : new ArrayList<String>());
                spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                myAlert.pmspinner.setAdapter(spinnerAdapter);
                myAlert.pmspinner.setOnItemSelectedListener(orderList.this);
            }
        });//end of runonUiThread
    }//end of mypaymentmethodalert

    /**
     * Only shows the payment type dialog.
     */
    public void mypaymenttypealert(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                myAlert.alertpaymenttype();
                myAlert.myalertpaymenttype.show();
            }
        });//end runonUiThread
    }//end mypamenttypealert

    /**
     * Online payment sets pay type "1" with flag "tapau"; both pay buttons then open the same
     * payment method dialog.
     */
    public void payOnline(View v) {
        flag ="tapau";
        mypaytype = "1";
        mypaymentmethodalert(myAmount);

    }

    /**
     * Pay-later sets pay type "2" with flag "tapaulater".
     */
    public void payCash(View v) {
        flag ="tapaulater";
        mypaytype = "2";
        mypaymentmethodalert(myAmount);
    }

    /**
     * Requests the saved cards; the three signed values are joined with ";", so a missing file
     * sends the literal text "null" in its place.
     */
    public void bankListWebcall() {
        String url = "https://shop.example/wallet/cardlist.php?phone=" + myProfile.myPhone + "&pin=" + myProfile.myPin + "&signed=" + mySigned1 + ";" + mySigned2 + ";" + mySigned3;
        OkHttpClient bankListClient = new OkHttpClient();
        System.out.println("=== bankListWebcall");
        Request request = new Request.Builder().url(url).build();
        okhttp3.Call call = bankListClient.newCall(request);

        FirebasePerfOkHttpClient.enqueue(call, new Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                System.out.println("call error = " + e.getMessage());
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                jawapanWebBank = mygeneralfunction.responseText(response);
                System.out.println("=== Bank list webcall " + jawapanWebBank);

                orderList.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only a reply containing "<br>" is parsed, so a reply with a single card
                        // and no separator leaves the card list unchanged.
                        if (jawapanWebBank.contains("<br>")) {
                            prepareBankList(jawapanWebBank);

                        }
                    }
                });//end of run on ui thread
            }
        });//end of call
    }//end of bankListWebcall

    /**
     * Each missing signed file sets the literal "null", not a null reference; if reading fails,
     * the field keeps its earlier value.
     */
    public void panggilSigned() {
        myandroidfile.setPath("signed/signed_1");
        if (myandroidfile.exists()) {
            try {
                mySigned1 = myandroidfile.read();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            mySigned1 = "null";
        }

        myandroidfile.setPath("signed/signed_2");
        if (myandroidfile.exists()) {
            try {
                mySigned2 = myandroidfile.read();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            mySigned2 = "null";
        }

        myandroidfile.setPath("signed/signed_3");
        if (myandroidfile.exists()) {
            try {
                mySigned3 = myandroidfile.read();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            mySigned3 = "null";
        }

    }

    /**
     * Turns the card list into parallel bank, slot and mask arrays; spinner position i therefore
     * maps to cardSlotArray[i].
     */
    public void prepareBankList(String products) {
        System.out.println("=== prepareProductsDetailsList from: " + products);
        Integer myCount = 0;
        String[] bankListSpliter = products.split("<br>");
        Integer myLength = bankListSpliter.length;

        cardBankNameArray = new String[myLength];
        cardSlotArray = new String[myLength];
        cardMaskArray = new String[myLength];

        for (String aBankListSpliter : bankListSpliter) {
            // myDataClass is reused, so each field is copied out before the next piece is parsed.
            myDataClass.setCardInput(aBankListSpliter);
            cardBankNameArray[myCount] = myDataClass.mycardbank;
            cardSlotArray[myCount] = myDataClass.mycardslot;
            cardMaskArray[myCount] = myDataClass.mycardmask;
            // Recreated on every row, so after the loop it holds only the last row's slot.
            spinnerArray = new ArrayList<String>();
            spinnerArray.add(cardSlotArray[myCount]);
            System.out.println("=== cardBankNameArray: " + cardBankNameArray[myCount]);
            // Rebuilt from scratch on every pass, so only the last pass counts: one "bank (mask)"
            // label per card in row order, e.g. two cards give ["A (1234)", "B (5678)"].
            list = new ArrayList<String>();
            for (int i = 0; i < cardBankNameArray.length; i++) {
                list.add(cardBankNameArray[i] + " (" + cardMaskArray[i] + ")");
                System.out.println("=== list "+list);
            }
            myCount++;
        }//end of for my products Outlet
    } //end of prepareproductlist

    /**
     * Hands the whole order to tapaupayment with flag "tapaucard" and pay type "2", overwriting
     * whatever payOnline or payCash set; this screen finishes first.
     */
    public void confirmOrder(View v) {
        flag ="tapaucard";
        mypaytype = "2";
        finish();
        Intent intent = new Intent(this, tapaupayment.class);
        intent.putExtra("flag", flag);
        intent.putExtra("cardslot", mySelectedSlot);
        intent.putExtra("cardtoken", bacaSlot);
        intent.putExtra("mid", mid);
        intent.putExtra("terminal", terminal);
        // myTime is blank for "Order Now" or holds the picked "hh:mmAM/PM" time.
        intent.putExtra("time",myTime);
        intent.putExtra("paytype",mypaytype);
        intent.putExtra("restname", menuname);
        intent.putExtra("total", myAmount);
        intent.putExtra("type", EatsSelection);
        System.out.println("=== time "+myTime);
        startActivity(intent);
        overridePendingTransition(0, 0);
        System.out.println("=== paytype order "+mypaytype);
        System.out.println("=== here EatsSelection "+EatsSelection);

        System.out.println("=== eats type "+EatsSelection);
        System.out.println("=== eats time "+myTime);
    }

    public void clickpconfirm(View v) {

        // Closes both payment dialogs before starting the security check.
        myAlert.myalertpaymentmethod.dismiss();myAlert.myalertpaymenttype.dismiss();
        checkPaymentSecurityWebcall();
    }



    public void clickpcancel(View v) {myAlert.myalertpaymentmethod.dismiss();}

    /**
     * Cancelling rebuilds the spinner, which resets it to its two default items and sets myTime
     * back to a blank.
     */
    public void clickTPcancel(View v){myAlert.myalerttimepicker.dismiss();pickupspinner();}

    /**
     * The time picker's confirm button is handled by the listener that pickupspinner attaches to
     * tvTPconfirm.
     */
    public void clickTPconfirm(View v){ }

    /**
     * Installs the toolbar as the action bar without a title and shows an up arrow tinted with
     * textColor.
     */
    public void toolbar(){

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        //back button color
        Drawable drawable = getResources().getDrawable(R.drawable.back);
        // The tint is applied to the drawable from resources before it becomes the up indicator.
        drawable.setColorFilter(getResources().getColor(R.color.textColor), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
    }

    //intent goback to menu to addmore order from merchant. It is set in oncreate getExtra flag.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        System.out.println("=== click back here");
        switch (item.getItemId()) {
            // Up returns to menulist with flag "fromcheckout" and the current total, so more items
            // can be added; terminal is not passed back.
            case android.R.id.home:

                flag = "fromcheckout";
                finish();
                Intent iRest = new Intent(orderList.this, menulist.class);
                iRest.putExtra("flag",flag);
                iRest.putExtra("total",myAmount);
                iRest.putExtra("restname", menuname);
                iRest.putExtra("menuid", menuid);
                iRest.putExtra("mid",mid);
                startActivity(iRest);
                overridePendingTransition(0,0);
                System.out.println("=== restname- "+menuname);
                System.out.println("=== total -"+myAmount);
                System.out.println("=== menuid orderlist"+menuid);
                System.out.println("=== mid -"+mid);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //to disable onback key for orderlist
    @Override
    public void onBackPressed() {}

    /**
     * Closes the error dialog opened by myerroralert.
     */
    public void clickOk(View view) {
        myAlert.myalerterrorplaceholder.dismiss();
    }

    /**
     * Closes the security PIN dialog.
     */
    public void clickBack(View view) {
        myAlert.myalertsecurityauth.dismiss();
    }
}
