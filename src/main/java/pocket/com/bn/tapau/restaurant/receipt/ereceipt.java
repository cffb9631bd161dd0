/*
 * Shows the receipt for one takeaway order and keeps checking it until the order is collected.
 * onCreate fills the header from intent extras, sets the status icon, and requests the order's
 * rows. The response text is re-sent as an in-app broadcast, and the receiver registered by
 * buatRadioAddon passes it to prepareDetails. prepareDetails splits the rows into parallel arrays,
 * fills the list adapter, draws the pickup QR code and starts a timer that polls the scan-check
 * endpoint every 3 seconds. When that endpoint reports the order collected, the timer stops and
 * the history screen opens.
 */
package pocket.com.bn.tapau.restaurant.receipt;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import pocket.com.bn.R;
import pocket.com.bn.general_class.alert;
import pocket.com.bn.general_class.generalFunction;
import pocket.com.bn.general_class.profileClass;
import pocket.com.bn.homepage.newFace;
import pocket.com.bn.tapau.restaurant.status.historyTapau;
import pocket.com.bn.tapau.restaurant.status.statusList;

/**
 * The intent extras, the parsed row arrays, the polling timer and the registered receiver are all
 * fields, so the network callbacks, the timer task and the receiver share the same state.
 */
public class ereceipt extends AppCompatActivity {

    TextView tvOrderNo, tvRestName, tvDate, tvTime, tvAmount, tvPaymentType, tvQuantity, tvItems;
    TextView tvQRprep, tvQRready, tvQRcollected;
    ListView myListOrder;
    ProgressDialog pdialog;
    /**
     * Parallel arrays, one slot per receipt row, all sized to the row count in prepareDetails; the
     * same index across the arrays describes one row.
     */
    String[] myRec, myMenuItemName, myItemPrice, myQuantity, myActionitem, myActionPrice, myCommand, myOrderid, myRef, myPaytype, myPickuptime, headernumArray;
    ImageView ImQR, ImPickup, ImWaiting, ImDeclined, ImPreparing, Imready, ImCollected, imSquare, ImExpired;
    ereceiptAdapter myereceiptAdapter;
    LinearLayout myLinearLayout, lyloading;

    String Paytype;
    /**
     * Values taken from the launching intent; OrderStatusStr drives both the status icon and where
     * the toolbar back button goes.
     */
    String flag, DateStr, TimeStr, OrderidStr, MenunameStr, TotalStr, OrderStatusStr, PaytypeStr, mid, status;

    alert myAlert;

    addonEreceiptSplitClass addonEreceiptSplitClass;

    /**
     * Replaced on each prepareDetails call because a cancelled Timer cannot take new tasks;
     * cancelled again in scanCheckFinisher and onDestroy.
     */
    Timer myTimer;
    profileClass myProfile;
    generalFunction myGeneralFunction;
    /**
     * Receiver that gets the details response as a broadcast; kept so onDestroy can unregister it.
     */
    BroadcastReceiver myOldRadio;
    ProgressDialog progressDialog;
    /**
     * Becomes true once a details response body has been read in responseTextStatement.
     */
    Boolean okTpDone = false;
    /**
     * Running quantity total as text, shown in tvQuantity.
     */
    String totalSum;
    int sum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ereceipt);

        tvOrderNo = (TextView)findViewById(R.id.tvOrderNo);
        tvRestName = (TextView)findViewById(R.id.tvRestName);
        tvDate = (TextView)findViewById(R.id.tvDate);
        tvTime = (TextView)findViewById(R.id.tvTime);
        tvAmount = (TextView)findViewById(R.id.tvAmount);
        myLinearLayout = (LinearLayout) findViewById(R.id.myLinearLayout1);
        ImQR = (ImageView)findViewById(R.id.ImQR);
        tvQRprep = (TextView)findViewById(R.id.tvQRprep);
        tvQRcollected = (TextView)findViewById(R.id.tvQRcollected);
        tvQRready = (TextView)findViewById(R.id.tvQRready);
        ImPickup = (ImageView)findViewById(R.id.ImPickup);
        ImWaiting = (ImageView)findViewById(R.id.ImWaiting);
        ImExpired = (ImageView)findViewById(R.id.ImExpired);
        ImDeclined = (ImageView)findViewById(R.id.ImDeclined);
        Imready = (ImageView)findViewById(R.id.Imready);
        ImPreparing = (ImageView)findViewById(R.id.ImPreparing);
        ImCollected = (ImageView)findViewById(R.id.ImCollected);
        imSquare = (ImageView)findViewById(R.id.ImSquare);
        tvQuantity = (TextView)findViewById(R.id.tvQuantity);
        lyloading = (LinearLayout)findViewById(R.id.lyloading);
        myListOrder = (ListView)findViewById(R.id.myListOrder);

        // The loading view stays up until the details call fails or a response reaches the
        // receiver or prepareDetails.
        lyloading.setVisibility(View.VISIBLE);

        // Returning false after blocking parent interception lets the ListView still handle the
        // touch itself, so it scrolls inside the scrolling parent.
        myListOrder.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        Bundle extras = getIntent().getExtras();
        // The launching intent must carry extras with a "flag" string, because flag.equals is
        // called on it directly below.
        flag = extras.getString("flag");
        DateStr = extras.getString("date");
        TimeStr = extras.getString("time");
        OrderidStr = extras.getString("orderid");
        MenunameStr = extras.getString("menuname");
        TotalStr = extras.getString("total");
        OrderStatusStr = extras.getString("orderstatus");
        PaytypeStr = extras.getString("paytype");

        // Only the "historyflag" launch also reads "mid"; for any other flag mid stays null.
        if(flag.equals("historyflag")){
            DateStr = extras.getString("date");
            TimeStr = extras.getString("time");
            OrderidStr = extras.getString("orderid");
            MenunameStr = extras.getString("menuname");
            TotalStr = extras.getString("total");
            OrderStatusStr = extras.getString("orderstatus");
            PaytypeStr = extras.getString("paytype");
            mid = extras.getString("mid");
        }

        System.out.println("=== timestr " + TimeStr);
        System.out.println("=== DateStr " + DateStr);
        System.out.println("=== flag " + flag);

        tvOrderNo.setText(OrderidStr);
        tvRestName.setText(MenunameStr);
        tvDate.setText(DateStr);
        tvTime.setText(TimeStr);
        tvAmount.setText(TotalStr);
        System.out.println("=== tvamount"+TotalStr);

        myAlert = new alert(this);
        myTimer = new Timer();
        myGeneralFunction = new generalFunction();

        // Only status "4" sets this, to "merchant decline"; every other status leaves it empty.
        status ="";

        // Maps the status code to one icon. "0" shows a square in place of the QR. "1" and "2"
        // show the QR with the ready text. "3" shows the collected text. "4" is declined, "5"
        // expired and "6" ready. A null or unknown code shows no status icon.
        if(OrderStatusStr != null && OrderStatusStr.equals("0")){
            System.out.println("=== i am zero");
            ImWaiting.setVisibility(View.VISIBLE);
            tvQRready.setVisibility(View.GONE);
            ImQR.setVisibility(View.GONE);
            imSquare.setVisibility(View.VISIBLE);
        } else if (OrderStatusStr != null && OrderStatusStr.equals("1")){
            System.out.println("=== i am zero");
            ImPreparing.setVisibility(View.VISIBLE);
            tvQRready.setVisibility(View.VISIBLE);
            ImQR.setVisibility(View.VISIBLE);
            imSquare.setVisibility(View.GONE);
        } else if (OrderStatusStr != null && OrderStatusStr.equals("2")){
            System.out.println("=== i am zero");
            System.out.println("=== i am OrderStatusStr" + OrderStatusStr);
            ImPickup.setVisibility(View.VISIBLE);
            tvQRready.setVisibility(View.VISIBLE);
            ImQR.setVisibility(View.VISIBLE);
            imSquare.setVisibility(View.GONE);
        } else if (OrderStatusStr != null && OrderStatusStr.equals("3")){
            System.out.println("=== i am zero");
            ImCollected.setVisibility(View.VISIBLE);
            tvQRcollected.setVisibility(View.VISIBLE);
        } else if (OrderStatusStr != null && OrderStatusStr.equals("4")){
            System.out.println("=== i am zero");
            status = "merchant decline";
            ImDeclined.setVisibility(View.VISIBLE);
        } else if (OrderStatusStr != null && OrderStatusStr.equals("5")){
            System.out.println("=== i am zero");
            ImExpired.setVisibility(View.VISIBLE);
        } else if (OrderStatusStr != null && OrderStatusStr.equals("6")){
            System.out.println("=== i am zero");
            Imready.setVisibility(View.VISIBLE);
        }

        // If profileClass throws, the error is only printed and myProfile stays null, which the
        // URL builders below read from.
        try {
            myProfile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }
        addonEreceiptSplitClass = new addonEreceiptSplitClass();
        myereceiptAdapter = new ereceiptAdapter(getApplicationContext());
        myListOrder.setAdapter(myereceiptAdapter);
        // The request is sent asynchronously, and its result arrives only through the broadcast
        // that buatRadioAddon registers for.
        detailsWebcall();
        buatRadioAddon();
        configureToolbar();

    }

    public void detailsWebcall(){
        OkHttpClient myDetails_Client = new OkHttpClient();
        // Identifies the order by the profile phone number and the order id taken from the intent
        // extras.
        String mydetails_url = "https://shop.example/dapau/listorder.php?phone="+myProfile.myPhone+"&orderid="+OrderidStr;
        System.out.println("=== url detailswebcall "+mydetails_url);
        Request myDetails_Request = new Request.Builder()
                .url(mydetails_url)
                .build();
        FirebasePerfOkHttpClient.enqueue(myDetails_Client.newCall(myDetails_Request), new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // The OkHttp callback runs off the main thread, so hiding the loading view is
                // posted to the UI thread before the network error alert is shown.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lyloading.setVisibility(View.GONE);
                    }
                });

                e.printStackTrace();
                System.out.println("call error = " + e.getMessage());
                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Instead of parsing here on the network thread, the body text is broadcast; the
                // receiver registered with registerReceiver runs on the main thread and parses it
                // there.
                panggilRadioAddon(responseTextStatement(response));
            }
        });
    }

    /**
     * Reads the whole body line by line and joins the lines with no separator, so "a\nb" becomes
     * "ab". Receipt rows must therefore be delimited by "<br>" rather than by newlines.
     */
    public String responseTextStatement(Response responsetext) throws IOException {
        final StringBuilder myResponseBuilder = new StringBuilder();
        okTpDone  = true;

        System.out.println("=== Response Report = " + responsetext.toString());
        Reader charstream2 = responsetext.body().charStream();
        BufferedReader myRedBuff2 = new BufferedReader(charstream2);
        String line = myRedBuff2.readLine();

        while (line != null) {
            myResponseBuilder.append(line);
            line = myRedBuff2.readLine();
        }

        final String myResponse = myResponseBuilder.toString();
        System.out.println("=== responseText = " + myResponse);

        return myResponse;
    }

    /**
     * Encodes the text as a 300 x 300 QR bit matrix, converts it to a bitmap and shows it in ImQR;
     * an encoding failure only prints the stack trace and leaves the image unchanged.
     */
    public void createQR(String information) {
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        try {
            BitMatrix bitMatrix = multiFormatWriter.encode(information, BarcodeFormat.QR_CODE, 300, 300);
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            Bitmap bitmap = barcodeEncoder.createBitmap(bitMatrix);
            ImQR.setImageBitmap(bitmap);

        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the "<br>"-separated receipt rows into the parallel arrays, updates the item count,
     * draws the QR code, restarts polling and refreshes the list adapter.
     */
    public void prepareDetails(String myrecTemp){

        System.out.println("=== Preparing list from eReceipt.php: "+myrecTemp);
        Integer index = 0;
        // String.split drops trailing empty strings, so "r1<br>r2<br>" yields two rows, the same
        // as "r1<br>r2".
        String[] myQRdata = myrecTemp.split("<br>");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                lyloading.setVisibility(View.GONE);
            }
        });

        Integer myLength = myQRdata.length;
        System.out.println("=== myLength: " + myLength);

        myRec = new String[myLength];
        myMenuItemName = new String[myLength];
        myItemPrice = new String[myLength];
        myQuantity = new String[myLength];
        myActionitem = new String[myLength];
        myActionPrice = new String[myLength];
        myCommand = new String[myLength];
        myOrderid = new String[myLength];
        myRef = new String[myLength];
        myPaytype = new String[myLength];
        myPickuptime = new String[myLength];
        headernumArray = new String[myLength];

        for(String r: myQRdata){
            // One splitter instance is reused for every row, so its fields are copied into slot
            // index straight after each setInput call.
            addonEreceiptSplitClass.setInput(r);
            myRec[index]=addonEreceiptSplitClass.myRec;
            myMenuItemName[index]=addonEreceiptSplitClass.myMenuItemName;
            myItemPrice[index]=addonEreceiptSplitClass.myItemPrice;
            myQuantity[index]=addonEreceiptSplitClass.myQuantity;
            myActionitem[index]=addonEreceiptSplitClass.myActionitem;
            myActionPrice[index]=addonEreceiptSplitClass.myActionPrice;
            myCommand[index]=addonEreceiptSplitClass.myCommand;
            myOrderid[index]=addonEreceiptSplitClass.myOrderid;
            myRef[index]=addonEreceiptSplitClass.myRef;
            myPaytype[index]=addonEreceiptSplitClass.myPaytype;
            myPickuptime[index]=addonEreceiptSplitClass.myPickuptime;
            headernumArray[index]=addonEreceiptSplitClass.headernum;

            //plusing index since forloop to differentiate the string that has been splitted
            index = index + 1;

            //testing
            System.out.println("=== myQuantity splitting " + addonEreceiptSplitClass.myQuantity);
            System.out.println("=== meenuitem " + Arrays.toString(myMenuItemName));
            System.out.println("=== myItemPrice " + Arrays.toString(myItemPrice));
            System.out.println("=== myItemPrice " + Arrays.toString(myQuantity));
            // Recomputes the total over the whole quantities array after every row; slots not yet
            // filled are null and skipped. With quantities "2", "" and "1" the sum is 3 and the
            // text reads "3 items".
            int sum = 0;
            for (int i =0 ; i < myQuantity.length ;i++) {
                System.out.println("=== myqty nya " + myQuantity[i]);
                if (myQuantity[i] != null && !myQuantity[i].trim().isEmpty()) {
                    // A non-blank quantity must be a plain integer string; anything else makes
                    // parseInt throw NumberFormatException.
                    int qty = Integer.parseInt(myQuantity[i]);
                    System.out.println("=== qty "+qty);
                    sum += qty;
                    System.out.println("=== sum "+sum);
                    totalSum = String.valueOf(sum);
                    // A sum of 0 or 1 uses the singular, so 1 gives "1 item" and 2 gives "2
                    // items".
                    if(sum <= 1){
                        tvQuantity.setText(totalSum+" item");
                    } else {
                        tvQuantity.setText(totalSum+" items");
                    }
                }
            }
        }
        // The first row whose rec field contains "3" triggers the QR code, and the loop stops
        // there. If no row matches, no QR is drawn.
        for (int i =0 ; i < myRec.length ;i++) {
            if (myRec[i].contains("3")) {
                //qr
                int orderFirst = findIndex(myCommand, "tapauscan");
                System.out.println("=== paytype"+Paytype);
                // The payload is key/value pairs, each written as "<and>key<eq>value", for
                // command, orderid, ref and pickuptime.
                createQR("<and>command<eq>" + myCommand[orderFirst] + "<and>orderid<eq>" + myOrderid[orderFirst] + "<and>ref<eq>" + myRef[orderFirst] + "<and>pickuptime<eq>" + myPickuptime[orderFirst]);
                System.out.println("=== orderid" + myOrderid[orderFirst]);
                System.out.println("=== myCommand" + myCommand[orderFirst]);
                System.out.println("=== ref" + myRef[orderFirst]);
                System.out.println("=== pickuptime" + myPickuptime[orderFirst]);
                break;
            } else {
                System.out.println("=== myRec receipt " + myRec);
            }
        }

        // Polls scan status every 3000 ms, starting immediately, on the timer's own thread. Once
        // the status is "3" (collected), ticks only hide the loading view and no request is sent.
        myTimer.cancel();
        // A cancelled Timer rejects new tasks, so a fresh one is created before scheduling.
        myTimer = new Timer();
        myTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if(OrderStatusStr != null && OrderStatusStr.equals("3")){
                    lyloading.setVisibility(View.GONE);
                } else{
                    scanCheckWebcall();
                }
            }
        }, 0, 3000);

        // Hands all parallel arrays to the adapter; notifyDataSetChanged then redraws the list
        // with the new rows.
        myereceiptAdapter.setData(myRec, myMenuItemName, myItemPrice, myQuantity, myActionitem, myActionPrice,
                headernumArray);
        System.out.println("=== adapternya" + myereceiptAdapter);
        System.out.println("=== myRec ereceipt" + myRec);
        System.out.println("=== myMenuItemName ereceipt" + myMenuItemName);
        myereceiptAdapter.notifyDataSetChanged();

    }

    /**
     * Polls whether the order has been scanned. It is called from the timer thread every 3 seconds
     * and queues its own asynchronous request each time.
     */
    public void scanCheckWebcall(){
        String myscancheck_url = "https://shop.example/dapau/scancheck.php?phone="+myProfile.myPhone+"&orderno="+OrderidStr;
        OkHttpClient myScanCheck_Client = new OkHttpClient();
        System.out.println("=== scancheckwebcall (ereceipt):"+myscancheck_url);
        Request myScanCheck_Request = new Request.Builder()
                .url(myscancheck_url)
                .build();
        FirebasePerfOkHttpClient.enqueue(myScanCheck_Client.newCall(myScanCheck_Request), new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                System.out.println("call error = " + e.getMessage());
                // Each failed poll tries to show the network error alert; myerroralert returns
                // early while that alert is already showing, so repeated failures do not stack
                // dialogs.
                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The response text goes to scanCheckFinisher on the OkHttp callback thread.
                scanCheckFinisher(myGeneralFunction.responseText(response));

            }
        });
    }

    /**
     * Acts only on a response containing "<ok>" or "<error>"; any other text changes nothing and
     * polling continues.
     */
    public void scanCheckFinisher(final String responsenya){
        System.out.println("=== scancheckfinisher (couponsact):"+responsenya);
        // a response containing <ok> means the order has been collected
        if(responsenya.contains("<ok>")){
            // Stops polling at once, so no further checks are sent while the alert is up.
            myTimer.cancel();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    myAlert = new alert(ereceipt.this);
                    myAlert.alertstatus();
                    myAlert.myalertstatus.show();
                    myAlert.tvTittle.setText("Order Collected");
                    myAlert.imStatus.setImageResource(R.drawable.okhand);
                    // Keeps the "Order Collected" alert visible for 2000 ms before history opens.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            myAlert.myalertstatus.dismiss();
                            myTimer.cancel();
                            finish();
                            // The current screen is finished first and the history screen opens
                            // with no transition animation.
                            startActivity(new Intent(ereceipt.this, historyTapau.class));
                            overridePendingTransition(0, 0);
                        }
                    }, 2000);
                }
            });
        } else if(responsenya.contains("<error>")){
            // On an error reply the status alert is dismissed, polling stops and the user returns
            // to the status list.
            myAlert.myalertstatus.dismiss();
            myTimer.cancel();
            finish();
            startActivity(new Intent(this, statusList.class));
            overridePendingTransition(0,0);
        }
    }

    /**
     * Converts using the screen's horizontal physical dpi over the 160 dpi baseline; for example,
     * 10 dp at 320 xdpi gives round(10 * 2.0) = 20 px.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }

    //CALLING RADIO
    public void panggilRadioAddon(final String msg) {
        System.out.println("=== calling radio statement: "+msg);
        // setPackage limits delivery to this app, and extra "z" carries the response text to the
        // receiver from buatRadioAddon.
        Intent Cls = new Intent("android.intent.action.STATE");
        Cls.setPackage(getPackageName());
        sendBroadcast(Cls.putExtra("z", msg));
    }

    /**
     * Registers the receiver for the details broadcast; onDestroy unregisters it.
     */
    public void buatRadioAddon() {
        myOldRadio = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                System.out.println("=== radio wakeup ");
                Bundle extras = new Bundle();
                // The broadcast must carry a "z" string extra; panggilRadioAddon always sets one.
                String myja = intent.getExtras().getString("z");
                myja = myja.toString();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lyloading.setVisibility(View.GONE);
                    }
                });
                // Only text containing "<br>" is parsed as receipt rows. Any other response,
                // including a single row with no separator, just hides the loading view.
                if (myja.contains("<br>")) {
                    prepareDetails(myja);
                }
            }
        };

        IntentFilter Tapau2 = new IntentFilter("android.intent.action.STATE");
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching this receiver.
        ContextCompat.registerReceiver(this, myOldRadio, Tapau2, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Linear search that returns the first index whose element equals myelement. A null array or
     * no match gives -1, and {"a","tapauscan"} searched for "tapauscan" gives 1. Every element
     * must be non-null, because equals is called on each one.
     */
    public static int findIndex(String[] myarray, String myelement) {
        if (myarray == null) {
            return -1;
        } else {
            int i = 0;
            int length = myarray.length;
            while (i < length) {
                if (myarray[i].equals(myelement)) {
                    return i;
                }
                i = i + 1;
            }
            return -1;
        }
    }

    private void configureToolbar() {
        TextView tv_toolbartitle = findViewById(R.id.tv_toolbar2title);
        tv_toolbartitle.setText("ORDER RECEIPT");

        ImageView iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Statuses "3", "4", "5" and "6" go back to the order history, and any other
                // status goes to the status list. Both routes carry the same receipt extras with
                // flag "fromreceipt". OrderStatusStr must be non-null here, because equals is
                // called on it directly.
                if(OrderStatusStr.equals("3")){
                    finish();
                    Intent intent = new Intent(ereceipt.this, historyTapau.class);
                    intent.putExtra("flag", "fromreceipt");
                    intent.putExtra("date", DateStr);
                    intent.putExtra("time", TimeStr);
                    intent.putExtra("orderid", OrderidStr);
                    intent.putExtra("total", TotalStr);
                    startActivity(intent);
                } else if (OrderStatusStr.equals("4")){
                    finish();
                    Intent intent = new Intent(ereceipt.this, historyTapau.class);
                    intent.putExtra("flag", "fromreceipt");
                    intent.putExtra("date", DateStr);
                    intent.putExtra("time", TimeStr);
                    intent.putExtra("orderid", OrderidStr);
                    intent.putExtra("total", TotalStr);
                    startActivity(intent);
                }     else if (OrderStatusStr.equals("5")){
                    finish();
                    Intent intent = new Intent(ereceipt.this, historyTapau.class);
                    intent.putExtra("flag", "fromreceipt");
                    intent.putExtra("date", DateStr);
                    intent.putExtra("time", TimeStr);
                    intent.putExtra("orderid", OrderidStr);
                    intent.putExtra("total", TotalStr);
                    startActivity(intent);
                }  else if (OrderStatusStr.equals("6")){
                    finish();
                    Intent intent = new Intent(ereceipt.this, historyTapau.class);
                    intent.putExtra("flag", "fromreceipt");
                    intent.putExtra("date", DateStr);
                    intent.putExtra("time", TimeStr);
                    intent.putExtra("orderid", OrderidStr);
                    intent.putExtra("total", TotalStr);
                    startActivity(intent);
                }
                else {
                    finish();
                    Intent intent = new Intent(ereceipt.this, statusList.class);
                    intent.putExtra("flag", "fromreceipt");
                    intent.putExtra("date", DateStr);
                    intent.putExtra("time", TimeStr);
                    intent.putExtra("orderid", OrderidStr);
                    intent.putExtra("total", TotalStr);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Runs on the UI thread so network callbacks can call it. It returns without change while the
     * error dialog is already showing; otherwise it builds the dialog and fills in the title,
     * message and image resources.
     */
    public void myerroralert(final int mytittle, final int mymessage, final int myimage){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (myAlert.myalerterrorplaceholder != null && myAlert.myalerterrorplaceholder.isShowing()) {
                    return;
                }
                myAlert.alerterrorplaceholder();
                myAlert.myalerterrorplaceholder.show();
                myAlert.tveptittle.setText(mytittle);
                myAlert.tvepmessage.setText(mymessage);
                myAlert.imepimage.setImageResource(myimage);
            }
        });
    }

    /**
     * Dismisses the error dialog, closes this screen and opens newFace with no transition
     * animation.
     */
    public void clickOk(View v){
        myAlert.myalerterrorplaceholder.dismiss();
        finish();
        startActivity(new Intent(this, newFace.class));
        overridePendingTransition(0,0);
    }

    @Override
    public void onBackPressed() {
        //do nothing
    }

    @Override
    protected void onDestroy() {
        // Stops polling so the timer thread makes no more scan-check requests once the activity is
        // gone.
        myTimer.cancel();
        if (myOldRadio != null) {
            unregisterReceiver(myOldRadio);
            // Set to null after unregistering, so the receiver is only unregistered once.
            myOldRadio = null;
        }
        super.onDestroy();
    }

}
