/*
 * Shows the signed-in user's deals cart. It fetches the cart rows, the cart total and the cart
 * count from the wallet service, lets a row be swiped away and deleted, and sends the chosen
 * payment slot through a security check that leads to checkout, fingerprint or PIN entry. Each web
 * call runs on OkHttp's background thread and ends in a finisher method, which switches to the UI
 * thread with runOnUiThread for any view work. The cart-row reply takes an extra hop: it is
 * broadcast to a one-shot receiver, registered in onCreate before the request goes out, which
 * fills both the adapter arrays and the benda table that the delete menu reads. Replies are plain
 * text, split on <br> into rows, on <and> into fields and on <eq> into key and value, and the
 * branch taken depends on which marker, such as <ok>, the text contains.
 */
package pocket.com.bn.deals.mycart;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import pocket.com.bn.R;
import pocket.com.bn.deals.checkout.checkoutAct;
import pocket.com.bn.deals.dealservices.dealserviceAct;
import pocket.com.bn.deals.dealspayment;
import pocket.com.bn.fingerprint.fingerprintAct;
import pocket.com.bn.general_class.alert;
import pocket.com.bn.general_class.androidFile;
import pocket.com.bn.general_class.dataClass;
import pocket.com.bn.general_class.generalFunction;
import pocket.com.bn.general_class.pinview;
import pocket.com.bn.general_class.profileClass;
import pocket.com.bn.general_class.security;

/**
 * Also acts as the item-selected listener of the payment-method spinner, so that a chosen position
 * becomes mySelectedSlot.
 */
public class mycartAct extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    /**
     * flag holds the mode (dealwallet, dealcard or deal) that is put into the next activity's
     * intent. totalServerReturn and myquantity hold the parsed total reply, and bacaSlot holds the
     * card token read from a slot file.
     */
    String mysec, mysec1, mysec2, mysec3, mysec4, flag, totalServerReturn, myquantity, listis, fromServer,bacaSlot;
    String mytotal;
    BroadcastReceiver myOldRadio;
    /**
     * The random UUID makes this action unique to each instance, so the receiver from buatRadio
     * only takes the broadcast sent by this same activity. The setPackage call in panggilRadio
     * also limits delivery to this app.
     */
    private final String radioAction = mycartAct.class.getName() + ".CART_" + UUID.randomUUID().toString();
    /**
     * Set to "1" or "0" by cartqtyFinisher, and left unchanged when the reply carries neither
     * marker.
     */
    String count;
    TextView tvCProductNoItems, tvCProductGrandTotal;
    LinearLayout lyLoading,lyTotal;
    FrameLayout lyContent;
    SwipeMenuListView myCartListview;
    mycartAdapter cartAdapter;
    myCartSplitClass cartSplitClass;
    /**
     * Parallel arrays: index i in each one describes row i of the cart reply. prepareCartList
     * fills them together and hands them to the adapter.
     */
    String productCartPromoNoArray[], productCartQuantityArray[], productCartNameArray[],
            productCartDiscountPriceArray[], productCartNoArray[], merchantArray[], imgUrlArray[];

    alert myAlert;
    profileClass myProfile;
    androidFile myandroidfile,myCartCountFile;
    generalFunction mygeneralfunction;
    security mySecurity;
    String jawapanWebBank, thisbal;
    /**
     * Parallel arrays filled by prepareBankList. The index in cardSlotArray is the spinner
     * position used by onItemSelected.
     */
    String cardMaskArray[], cardBankNameArray[], cardSlotArray[];

    List<String> spinnerArray;
    ArrayAdapter<String> spinnerAdapter;
    /**
     * "0" selects the wallet path. Any other value is a card slot, used as the suffix of the file
     * "card/card_<slot>". Both security finishers need it to be set before they run.
     */
    String mySelectedSlot;
   dataClass myDataClass;
    /**
     * Each holds the content of one signed file, or the literal text "null" when that file does
     * not exist.
     */
    String mySigned1,mySigned2,mySigned3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycart);
        toolbar();
        holderdeclaration();
        classdeclaration();
        // Touch is blocked while the cart loads. The receiver clears this flag once the cart reply
        // arrives, whatever kind of reply it is.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // The receiver is registered before the request is sent, so the broadcast from the
        // response callback always has a receiver waiting for it.
        buatRadio();
        // The argument goes into the query verbatim, so it must carry the "phone=" key itself.
        productsCartWebcall("phone=" + myProfile.myPhone);
        myCartListview.setAdapter(cartAdapter);
        // The swipe menu has a single delete item. Its index 0 is the case that the listener set
        // in cartList handles.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                deleteItem.setBackground(R.color.redAmount);
                // The width is in pixels; the title size of 10 is in the units the swipe library
                // uses.
                deleteItem.setWidth(200);
                deleteItem.setTitleSize(10);
                deleteItem.setTitleColor(Color.WHITE);
                deleteItem.setIcon(R.drawable.ic_action_delete);
                menu.addMenuItem(deleteItem);
            }
        };
        myCartListview.setMenuCreator(creator);
        // The total request runs at the same time as the cart request. Their replies fill separate
        // views, so either one may arrive first.
        totalWebcall();
    }

    /**
     * Hides the title text and shows an up arrow tinted with textColor. A tap on that arrow is
     * handled in onOptionsItemSelected.
     */
    public void toolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Drawable ic = getResources().getDrawable(R.drawable.back);
        ic.setColorFilter(getResources().getColor(R.color.textColor),
                PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(ic);
    }
    /**
     * onStart calls this again, which binds the same views a second time.
     */
    public void holderdeclaration() {
        tvCProductGrandTotal = findViewById(R.id.tvCProductGrandTotal);
        tvCProductNoItems = findViewById(R.id.tvCProductNoItems);
        myCartListview = findViewById(R.id.myList1);
        lyContent = findViewById(R.id.lyContent);
        lyTotal = findViewById(R.id.lyTotal);
        lyLoading = findViewById(R.id.lyLoading);
    }

    /**
     * Must run before the cart request in onCreate, because that URL is built from myProfile's
     * phone and pin.
     */
    public void classdeclaration() {
        myAlert = new alert(this);
        myDataClass=new dataClass();
        try {
            mySecurity = new security(mycartAct.this);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        mygeneralfunction = new generalFunction();
        myandroidfile= new androidFile();
        try {
            myProfile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }
        myCartCountFile=new androidFile();
        // The "cartcount" file holds the "0" or "1" written by cartqtyFinisher.
        myCartCountFile.setPath("cartcount");
        cartSplitClass = new myCartSplitClass();
        cartAdapter = new mycartAdapter(this);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up finishes this screen and reopens dealserviceAct. NEW_TASK together with CLEAR_TASK
        // removes the older activities, so the deals screen starts a fresh task.
        if (id == android.R.id.home) {
            finish();
            Intent i = new Intent(mycartAct.this, dealserviceAct.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            // Passing 0 and 0 turns off both the enter and the exit animation.
            overridePendingTransition(0, 0);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The reply is not parsed here. Its raw text is passed to panggilRadio, and the receiver from
     * buatRadio does the parsing.
     */
    public void productsCartWebcall(String phone) {
        String cartURL = "https://wallet-service.example/deals/cart2_cdn.php?" + phone + "&pin=" + myProfile.myPin + "&version=3.47.03&os=android" + Build.VERSION.RELEASE;
        OkHttpClient cartRequest = new OkHttpClient();
        Request cartReq = new Request.Builder()
                .url(cartURL)
                .build();
        FirebasePerfOkHttpClient.enqueue(cartRequest.newCall(cartReq), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                System.out.println("=== cart webcall response: " + response);
                // The body is read on OkHttp's thread. The broadcast then carries the text to the
                // receiver, which runs on the main thread.
                panggilRadio(mygeneralfunction.responseText(response));
            }
        });

    }
    /**
     * promoNo is appended right after "cartno=", so the caller adds "&phone=..." after the cart
     * number to send a second parameter.
     */
    public void deleteCartWebcall(String promoNo) {
        // Before the request, the list and totals are swapped for the loading view.
        // deleteMyCartFinisher undoes this when the server refuses.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                lyLoading.setVisibility(View.VISIBLE);
                lyContent.setVisibility(View.GONE);
                lyTotal.setVisibility(View.GONE);
            }
        });
        String deleteCartURL = "https://wallet-service.example/deals/cart.php?command=remove&cartno=" + promoNo + "&pin=" + myProfile.myPin;
        OkHttpClient deletecartRequest = new OkHttpClient();
        Request deletecartReq = new Request.Builder()
                .url(deleteCartURL)
                .build();
        FirebasePerfOkHttpClient.enqueue(deletecartRequest.newCall(deletecartReq), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The delete dialog is closed on failure as well as on success, so it does
                        // not stay open beneath the error alert.
                        myAlert.myalertdeletecart.dismiss();
                    }
                });
                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
                System.out.println("=== call error cart.php remove (mycartact) = " + e.getMessage());
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
              deleteMyCartFinisher(mygeneralfunction.responseText(response));

            }
        });
    }
    /**
     * Runs on OkHttp's thread, which is why the dialog and layout changes are wrapped in
     * runOnUiThread.
     */
    public void deleteMyCartFinisher(String thistext) {
       fromServer = thistext;
       System.out.println("=== deleteMyCartFinisher (mycartact): " + fromServer);
       runOnUiThread(new Runnable() {
            @Override
            public void run() {
                myAlert.myalertdeletecart.dismiss();
            }
        });
        // On <ok>, the activity restarts itself, so the cart, the total and the count are all
        // fetched again. Any other reply only undoes the loading view, and the row stays.
        if (fromServer.contains("<ok>")) {
            finish();
            startActivity(new Intent(mycartAct.this, mycartAct.class));
            overridePendingTransition(0, 0);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    lyLoading.setVisibility(View.GONE);
                    lyContent.setVisibility(View.VISIBLE);
                    lyTotal.setVisibility(View.VISIBLE);
                }
            });
        }
    }
    /**
     * The raw reply travels in the extra "z", which the receiver reads back.
     */
    public void panggilRadio(String thistext) {
        System.out.println("=== calling radio: " + thistext);
        sendBroadcast(new Intent(radioAction).setPackage(getPackageName()).putExtra("z", thistext));
    }
    /**
     * Builds a one-shot receiver for the cart reply and registers it for radioAction.
     */
    public void buatRadio() {
        myOldRadio = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                System.out.println("=== radio wakeup ");
                // Ignores any broadcast whose action differs or that has no "z" text.
                if (!radioAction.equals(intent.getAction()) || intent.getExtras() == null
                        || intent.getExtras().getString("z") == null) {
                    return;
                }
                Bundle extrasWaktuFailed = new Bundle();
                String myFromServer = intent.getExtras().getString("z").toString();
                // Clears the touch block set in onCreate, for a list reply, an empty reply and any
                // other reply alike.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // Only a reply that contains <br> is treated as a cart list. prepareCartList feeds
                // the adapter, and cartList builds the benda table. Any other reply shows the
                // content area without the totals bar.
                if (myFromServer.contains("<br>")) {
                    prepareCartList(myFromServer);
                    cartList(myFromServer);
                    lyLoading.setVisibility(View.GONE);
                    lyContent.setVisibility(View.VISIBLE);
                    lyTotal.setVisibility(View.VISIBLE);
                    lyTotal.setVisibility(View.VISIBLE);
                } else if (myFromServer.isEmpty()) {
                    lyLoading.setVisibility(View.GONE);
                    lyContent.setVisibility(View.VISIBLE);
                    lyTotal.setVisibility(View.GONE);
                }
                else {
                    lyLoading.setVisibility(View.GONE);
                    lyContent.setVisibility(View.VISIBLE);
                    lyTotal.setVisibility(View.GONE);
                }
                // The receiver unregisters itself after one reply. Setting the field to null makes
                // the check in checkPaymentSecurityFinisher skip a second unregister.
                unregisterReceiver(myOldRadio);
                myOldRadio = null;
            }
        };
        IntentFilter intentFilter = new IntentFilter(radioAction);
        registerReceiver(myOldRadio, intentFilter);
    }

    /**
     * split without a limit drops trailing empty strings, so "a<br>b<br>" yields two rows.
     * myCartSplitClass parses each row, and its fields are copied into every array at the same
     * index.
     */
    public void prepareCartList(String fromServer) {
        System.out.println("=== prepareProductsDetailsList from: " + fromServer);
        Integer indeks = 0;
        String data[] = fromServer.split("<br>");
        Integer bilangbaris = data.length;
        productCartPromoNoArray = new String[bilangbaris];
        productCartQuantityArray = new String[bilangbaris];
        productCartNameArray = new String[bilangbaris];
        productCartDiscountPriceArray = new String[bilangbaris];
        productCartNoArray = new String[bilangbaris];
        merchantArray = new String[bilangbaris];
        imgUrlArray = new String[bilangbaris];
        for (String s : data) {
            // The same parser object is reused for every row, so its fields are copied out before
            // the next setInput call overwrites them.
            cartSplitClass.setInput(s);
            productCartPromoNoArray[indeks] = cartSplitClass.myproductpromono;
            productCartQuantityArray[indeks] = cartSplitClass.myproductquantity;
            productCartNameArray[indeks] = cartSplitClass.myproductname;
            productCartDiscountPriceArray[indeks] = cartSplitClass.myproductdiscountprice;
            productCartNoArray[indeks] = cartSplitClass.myproductcartno;
            merchantArray[indeks] = cartSplitClass.mymerchant;
            imgUrlArray[indeks] = cartSplitClass.myImgUrlArray;
            System.out.println("=== productCartNameArray: " + cartSplitClass.myproductname);
            indeks++;
        }
        // notifyDataSetChanged follows setData so the list redraws with the new arrays. This runs
        // on the main thread because the receiver calls it.
        cartAdapter.setData(productCartPromoNoArray, productCartQuantityArray, productCartNameArray, productCartDiscountPriceArray, productCartNoArray, merchantArray, imgUrlArray);
        cartAdapter.notifyDataSetChanged();
    }
    /**
     * One row per cart entry. Column 0 is promono, 1 is productname, 2 is discountprice and 3 is
     * cartno; only these four columns are ever written. Row numbers match adapter positions, so a
     * swipe position indexes this table directly.
     */
    String[][] benda;

    private void cartList(String cartlist) {
        // With limit -1 the trailing empty segment is kept, and the table gets one row fewer than
        // there are segments. So the text after the last <br> must contain none of the four keys.
        // Example: "promono<eq>12<and>cartno<eq>5<br>" gives the segments
        // ["promono<eq>12<and>cartno<eq>5", ""], one row, with benda[0][0]="12" and
        // benda[0][3]="5".
        String[] detailsbybaris = cartlist.split("<br>", -1);
        benda = new String[detailsbybaris.length - 1][10];
        for (int j = 0; j < detailsbybaris.length; j++) {
            // Empty fields are kept. A field without <eq> splits into one element, matches no key,
            // and so never reads index 1.
            String[] detailsbydetails = detailsbybaris[j].split("<and>", -1);
            if (detailsbydetails.length > 0) {
                for (String detailsbydetail : detailsbydetails) {
                    String[] finaldetails;
                    finaldetails = detailsbydetail.split("<eq>", -1);
                    if (finaldetails[0].equals("promono")) {
                        benda[j][0] = finaldetails[1];
                        System.out.println("=== promono: " + benda[j][0]);
                    } else if (finaldetails[0].equals("productname")) {
                        benda[j][1] = finaldetails[1];
                    } else if (finaldetails[0].equals("discountprice")) {
                        benda[j][2] = finaldetails[1];
                    } else if (finaldetails[0].equals("cartno")) {
                        benda[j][3] = finaldetails[1];
                    }
                    // This listener is set again for every field of every row. Each call replaces
                    // the previous listener, so only one stays active, and it reads benda at the
                    // moment of the click.
                    myCartListview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                            switch (index) {
                                case 0:
                                    // delete
                                    runOnUiThread(new Runnable() {
                                        public void run() {

                                            myalertdeletecart();
                                            // The dialog's delete button uses column 3, the cart
                                            // number, of the swiped position. This is why row
                                            // order must match between the adapter and benda.
                                            myAlert.tvdeletecart.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    String pos = benda[position][3];
                                                    System.out.println("=== click promono to delete: " + pos);
                                                    // "&phone=" follows the cart number because
                                                    // deleteCartWebcall appends its argument right after
                                                    // "cartno=".
                                                    deleteCartWebcall(pos + "&phone=" + myProfile.myPhone);
                                                    // This only redraws the unchanged arrays. The
                                                    // deletion becomes visible when deleteMyCartFinisher
                                                    // restarts the activity.
                                                    cartAdapter.notifyDataSetChanged();
                                                    System.out.println("=== case0: " + index);
                                                }
                                            });
                                        }
                                    });
                                    break;
                            }
                            return false;
                        }
                    });
                }
            }
        }
    }

    /**
     * Fetches the cart total and the item count. setInputTotal parses the reply.
     */
    public void totalWebcall() {
        String totalURL = "https://wallet-service.example/deals/total.php?phone=" + myProfile.myPhone + "&pin=" + myProfile.myPin;
        OkHttpClient totalRequest = new OkHttpClient();
        // The log line is cut at "&pin=", so the pin is not printed.
        System.out.println("=== totalURL = " + totalURL.substring(0, totalURL.indexOf("&pin=")));
        Request totalReq = new Request.Builder()
                .url(totalURL)
                .build();
        FirebasePerfOkHttpClient.enqueue(totalRequest.newCall(totalReq), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("call error = " + e.getMessage());
                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                couponFinisher(mygeneralfunction.responseText(response));
            }
        });

    }

    /**
     * Passes the reply unchanged to setInputTotal.
     */
    public void couponFinisher(String thisText) {
        setInputTotal(thisText);
    }

    public void setInputTotal(String toClass) {
        totalServerReturn = toClass;
        System.out.println("=== totalServerReturn: " + totalServerReturn);
        // Example: "total<eq>12.50<and>quantity<eq>2" sets mytotal="12.50" and myquantity="2",
        // which display as "BND12.50" and "2 items". Unknown keys are skipped.
        String[] detailsbybaris = totalServerReturn.split("<and>");
        for (String detailsbybari : detailsbybaris) {
            String[] finaldetails = detailsbybari.split("<eq>", -1);
            if (finaldetails[0].equals("total")) {
                mytotal = finaldetails[1];
                System.out.println("=== mytotal: " + mytotal);
            } else if (finaldetails[0].equals("quantity")) {
                myquantity = finaldetails[1];
                System.out.println("=== myquantity: " + myquantity);
            }
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // a reply with no quantity (an error) has no total to show
                if (myquantity == null) {
                    myerroralert(R.string.errortittle_erroroccured, R.string.error_msgoccured, R.drawable.notgood);
                    return;
                }
                DecimalFormat formatter = new DecimalFormat("##.00");
                tvCProductGrandTotal.setText("BND"+mytotal);
                // "0" and "1" take the singular form. For "0", the check below then replaces the
                // text with " No item yet ".
                if(myquantity.equals("0")||myquantity.equals("1")){
                    tvCProductNoItems.setText(myquantity+" item");}
                else {
                    tvCProductNoItems.setText(myquantity+" items");
                }
                if(myquantity.equals("0")){
                  tvCProductNoItems.setText(" No item yet ");
                }
            }
        });

    }

    /**
     * Fetches whether the cart has content and records the answer in the cartcount file.
     */
    public void cartqtyWebcall() {
        String countURL = "https://wallet-service.example/deals/cartqty.php?phone=" + myProfile.myPhone + "&pin=" + myProfile.myPin;
        OkHttpClient totalRequest = new OkHttpClient();
        System.out.println("=== cartqtyWebcall = " + countURL.substring(0, countURL.indexOf("&pin=")));
        Request totalReq = new Request.Builder()
                .url(countURL)
                .build();
        FirebasePerfOkHttpClient.enqueue(totalRequest.newCall(totalReq), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("call error = " + e.getMessage());
                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                cartqtyFinisher(mygeneralfunction.responseText(response));
            }
        });

    }
    public void cartqtyFinisher(String thisText) {
        System.out.println("=== cartqtyfinisher (mycartact): " + thisText);
        // <cart> is checked first, so a reply that contains both markers counts as "1".
        if (thisText.contains("<cart>")) {
            count = "1";
            myCartCountFile.save("1");
        } else if (thisText.contains("<empty>")) {
            count = "0";
            myCartCountFile.save("0");
        }
    }

    /**
     * Builds the payment labels from a card reply. setCardInput parses each row into mycardbank,
     * mycardslot and mycardmask, which are copied into the card arrays. list and spinnerArray are
     * recreated on every pass, and the label loop covers the whole array, including entries for
     * rows not yet parsed. After the last row, list therefore holds one label for each counted
     * row.
     */
    public void prepareBankList(String fromServer) {
        String data[];
        System.out.println("=== prepareProductsDetailsList from: " + fromServer);
        Integer indeks = 0;
        data = fromServer.split("<br>");
        Integer bilangbaris = data.length;
        cardBankNameArray = new String[bilangbaris];
        cardSlotArray = new String[bilangbaris];
        cardMaskArray = new String[bilangbaris];
        for (String s : data) {
            myDataClass.setCardInput(s);
            cardBankNameArray[indeks] = myDataClass.mycardbank;
            cardSlotArray[indeks] = myDataClass.mycardslot;
            cardMaskArray[indeks] = myDataClass.mycardmask;
            spinnerArray=  new ArrayList<>();
             spinnerArray.add(cardSlotArray[indeks]);
            System.out.println("=== cardBankNameArray: " + cardBankNameArray[indeks]);
            list = new ArrayList<>();
            // When thisbal lacks <nw> and the reply contains <empty>, the loop stops one short and
            // the last row gets no label. Otherwise every row gets one. thisbal must be non-null
            // when this runs.
            if (!thisbal.contains("<nw>") && fromServer.contains("<empty>")) {
                for (int i = 0; i < cardBankNameArray.length - 1; i++) {
                    if (cardBankNameArray[i] != null && !cardBankNameArray[i].isEmpty()) {
                        // A bank name containing "Wallet" shows the balance in place of a card
                        // mask, giving a label such as "Name (balance)". Other rows show "Name
                        // (mask)".
                        if (cardBankNameArray[i].contains("Wallet")) {
                            cardMaskArray[i] = thisbal;
                        }
                    }
                    list.add(cardBankNameArray[i]+" (" +  cardMaskArray[i]+")");
                    System.out.println("=== wallet" + mySecurity.amount);
                    System.out.println("=== list " + list);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            } else {
                for (int i = 0; i < cardBankNameArray.length; i++) {
                    if (cardBankNameArray[i] != null && !cardBankNameArray[i].isEmpty()) {
                        if (cardBankNameArray[i].contains("Wallet")) {
                            cardMaskArray[i] = thisbal;
                        }
                    }
                    list.add(cardBankNameArray[i]+" (" +  cardMaskArray[i]+")");
                    System.out.println("=== wallet" + mySecurity.amount);
                    System.out.println("=== list " + list);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            }
            indeks++;
        }
    }

    /**
     * Asks the server which security step the payment needs. clickpconfirm shows the loading view
     * before calling this, and both outcomes hide it again.
     */
    public void checkPaymentSecurityWebcall() {
        String paymentURL = "https://wallet-service.example/wallet/checkpaymentsecurity.php?phone=" + myProfile.myPhone + "&pin=" + myProfile.myPin;
        OkHttpClient requestpaySecure = new OkHttpClient();
        System.out.println("=== checkPaymentSecurityWebcall = " + paymentURL.substring(0, paymentURL.indexOf("&pin=")));
        Request reqPaySecure = new Request.Builder()
                .url(paymentURL)
                .build();
        FirebasePerfOkHttpClient.enqueue(requestpaySecure.newCall(reqPaySecure), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lyLoading.setVisibility(View.GONE);
                    }
                });
                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                checkPaymentSecurityFinisher(mygeneralfunction.responseText(response));
            }
        });
    }
    /**
     * The markers are tested in the order <ok>, <biometric>, <pin>, <closed>, and the first one
     * found wins. Any other text shows the server-communication error.
     */
    public void checkPaymentSecurityFinisher(String thistext) {
        System.out.println("=== checkPaymentSecurityFinisher (withdrawalAct): " + thistext);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                lyLoading.setVisibility(View.GONE);
            }
        });
        if (thistext.contains("<ok>")) {
           // Slot "0" goes to the wallet checkout. Any other slot reads its token from
           // "card/card_<slot>" and passes it as cardtoken. If that read throws, bacaSlot keeps
           // its earlier value.
           if (mySelectedSlot.equals("0")){
                flag = "dealwallet";
                finish();
                startActivity(new Intent(mycartAct.this, checkoutAct.class)
                        .putExtra("flag", flag).putExtra("ticket",myDataClass.myTicket).putExtra("auth",myDataClass.myAuth));
                overridePendingTransition(0, 0);
            } else {
                flag = "dealcard";
                myandroidfile.setPath("card/card_" + mySelectedSlot);
                try {
                    bacaSlot = myandroidfile.read();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                finish();
                startActivity(new Intent(mycartAct.this, checkoutAct.class).putExtra("flag", flag).putExtra("cardslot", mySelectedSlot).putExtra("cardtoken", bacaSlot)
                        .putExtra("ticket",myDataClass.myTicket).putExtra("auth",myDataClass.myAuth));
                overridePendingTransition(0, 0);
            }
        } else if (thistext.contains("<biometric>")) {
            if (mySelectedSlot.equals("0")) {
                flag = "dealwallet";
                finish();
                startActivity(new Intent(mycartAct.this, fingerprintAct.class)
                        .putExtra("flag", flag));
                overridePendingTransition(0, 0);
            } else {
                flag = "dealcard";
                myandroidfile.setPath("card/card_" + mySelectedSlot);
                try {
                    bacaSlot = myandroidfile.read();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                finish();
                startActivity(new Intent(mycartAct.this, fingerprintAct.class).putExtra("flag", flag).putExtra("cardslot", mySelectedSlot).putExtra("cardtoken", bacaSlot));
                overridePendingTransition(0, 0);
            }
        } else if (thistext.contains("<pin>")) {
            flag = "deal";
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Shows the PIN dialog and forces the keyboard open. onDataEntered fires once
                    // the PIN is entered; it sends the PIN for confirmation and then hides the
                    // keyboard.
                    myAlert.alertsecurityauth();
                    myAlert.myalertsecurityauth.show();
                    InputMethodManager input = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    input.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    myAlert.pinview1.setPinViewEventListener(new pinview.PinViewEventListener() {
                        @Override
                        public void onDataEntered(pinview pinview, boolean fromUser) {
                            confirmsecurepinWebCall(pinview.getValue());
                            forceHide(mycartAct.this, myAlert.pinview1);
                        }
                    });
                }
            });
        }else if (thistext.contains("<closed>")) {
            myerroralert(R.string.errortittle_serviceunavailable, R.string.error_serviceunavailable, R.drawable.errorplaceholderservermaintenance);
        } else {
            myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);
        }
        // Removes the cart receiver if it is still registered because no cart reply ever arrived.
        if (myOldRadio != null) {
            unregisterReceiver(myOldRadio);
            myOldRadio = null;
        }
    }
    // pin view
    public void confirmsecurepinWebCall(String thisText) {
        // The entered PIN is sent as the confirm parameter. The log line is cut before it.
        String paymentURL = "https://wallet-service.example/wallet/confirmsecurepin.php?phone=" + myProfile.myPhone + "&confirm=" + thisText;
        OkHttpClient request = new OkHttpClient();
        System.out.println("=== confirmsecurepinwebcall (settingsact) = " + paymentURL.substring(0, paymentURL.indexOf("&confirm=")));
        Request req = new Request.Builder()
                .url(paymentURL)
                .build();
        FirebasePerfOkHttpClient.enqueue(request.newCall(req), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                myAlert.myalertsecurityauth.dismiss();
                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
                System.out.println("=== call error confirmsecurepin.php (settingsact) = " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                confirmSecurePinFinisher(mygeneralfunction.responseText(response));
            }
        });
    }

    /**
     * <ok> leads to checkout under the same slot rule as checkPaymentSecurityFinisher. <error>
     * shows "Your pin is incorrect" and leaves the PIN dialog open. Any other reply shows the
     * server-communication error.
     */
    public void confirmSecurePinFinisher(String thistext) {
        System.out.println("=== confirmsecurepinFinisher (settingsact): " + thistext);
        if (thistext.contains("<ok>")) {
            myAlert.myalertsecurityauth.dismiss();
            if (mySelectedSlot.equals("0")){
                flag = "dealwallet";
                finish();
                startActivity(new Intent(mycartAct.this, checkoutAct.class)
                        .putExtra("flag", flag).putExtra("cardslot", mySelectedSlot));
                overridePendingTransition(0, 0);
            } else {
                flag = "dealcard";
                myandroidfile.setPath("card/card_" + mySelectedSlot);
                try {
                    bacaSlot = myandroidfile.read();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                finish();
                startActivity(new Intent(mycartAct.this, checkoutAct.class).putExtra("flag", flag).putExtra("cardslot", mySelectedSlot).putExtra("cardtoken", bacaSlot));
                overridePendingTransition(0, 0);
            }
        } else if (thistext.contains("<error>")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builderError1 = new AlertDialog.Builder(mycartAct.this);
                    builderError1.setTitle("Error");
                    builderError1.setMessage("Your pin is incorrect");
                    builderError1.setPositiveButton("OK", null);
                    builderError1.show();
                }
            });

        } else {
            myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);
        }
    }
    /**
     * Runs after onCreate and again each time the screen becomes visible. It refreshes the
     * balance, the signed files and the cart count.
     */
    @Override
    protected void onStart() {
        super.onStart();
        holderdeclaration();
        mySecurity.checkBal();
        panggilSigned();
        cartqtyWebcall();
    }
    /**
     * Takes string and drawable resource ids. runOnUiThread lets the web-call callbacks on
     * background threads use it directly.
     */
    public void myerroralert(final int mytittle, final int mymessage, final int myimage){
        runOnUiThread(new Runnable() {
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
     * The View parameter fits the android:onClick signature. Closing the error alert also leaves
     * for the deals screen, so no error leaves the cart half-loaded behind it.
     */
    public void clickOk(View view) {
        myAlert.myalerterrorplaceholder.dismiss();
        finish();
        startActivity(new Intent(mycartAct.this, dealserviceAct.class));
        overridePendingTransition(0, 0);
    }
    /**
     * The spinner is filled from list only when listis is "ada". Its selections are reported to
     * onItemSelected.
     */
    public void mypaymentmethodalert(final String myamount) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                System.out.println("=== mypaymentmethodalert amount = "+myamount);
                myAlert.alertpaymentmethod();
                myAlert.myalertpaymentmethod.show();
                myAlert.tvpamount.setText(myamount);
                if (listis.equals("ada")) {
                    spinnerAdapter = new ArrayAdapter<>(mycartAct.this, android.R.layout.simple_spinner_item, list);
                    spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    myAlert.pmspinner.setAdapter(spinnerAdapter);
                    myAlert.pmspinner.setOnItemSelectedListener(mycartAct.this);
                }
            }
        });
    }
    public void clickpcancel(View view) {
        myAlert.myalertpaymentmethod.dismiss();
    }

    /**
     * Closes the dialog and shows the loading view. checkPaymentSecurityFinisher then handles the
     * server's answer.
     */
    public void clickpconfirm(View view) {
        myAlert.myalertpaymentmethod.dismiss();
        lyLoading.setVisibility(View.VISIBLE);
        checkPaymentSecurityWebcall();



    }
    /**
     * Opens dealspayment with the total last stored by setInputTotal. That value is null if the
     * total reply has not arrived yet.
     */
    public void goCheckout(View view) {
        flag = "dealcard";
        finish();
        Intent i = new Intent(mycartAct.this, dealspayment.class);
        i.putExtra("flag", flag);
        i.putExtra("total", mytotal);
        startActivity(i);
        overridePendingTransition(0, 0);
    }
    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
        // The position indexes cardSlotArray directly, so the labels in list must be in the same
        // order as cardSlotArray.
        mySelectedSlot = cardSlotArray[position];
        ((TextView) arg0.getChildAt(0)).setTextColor(getResources().getColor(R.color.bluelink));
        System.out.println("=== my Selected slot" + mySelectedSlot);
    }
    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }
    /**
     * Handles signed_1 to signed_3 the same way. A missing file stores the literal text "null",
     * and a read that throws leaves the earlier value in place.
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
    public void myalertdeletecart(){
        runOnUiThread(new Runnable() {
            public void run() {
                myAlert.alertdeletecart();
                myAlert.myalertdeletecart.show();
            }
        });
    }
    /**
     * Hides the keyboard opened for the PIN dialog. If the focus is not on an EditText, the PIN
     * view takes focus first. Setting ALWAYS_HIDDEN stops a later focus change from reopening the
     * keyboard.
     */
    public static void forceHide(Activity activity, pinview editText) {
        if (activity.getCurrentFocus() == null
                || !(activity.getCurrentFocus() instanceof EditText))
            editText.requestFocus();

        ((InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                editText.getWindowToken(), 0);
        activity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
    public void clickCancel(View view) {
        myAlert.myalertdeletecart.dismiss();
    }
    public void clickBack(View view) {
        myAlert.myalertsecurityauth.dismiss();
    }
    /**
     * Any touch on the screen closes the keyboard if some view has focus, and the event is still
     * passed on as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getCurrentFocus()!= null)
            ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        return super.dispatchTouchEvent(ev);
    }
    /**
     * Holds the "bank (mask)" labels built by prepareBankList, which feed the payment spinner.
     */
    ArrayList<String> list;


}
