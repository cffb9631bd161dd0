/*
 * Shows one restaurant's menu as an expandable list and lets the user build a cart entry: pick an
 * item, choose add-ons, set a quantity and send it to the cart service. onCreate reads the launch
 * extras, requests the cart total and the menu, and registers a receiver. The menu response is
 * rebroadcast inside the app, and the receiver parses it with getData into group titles and child
 * strings for the adapter. Tapping a child opens the quantity dialog and fetches the item's
 * add-ons, which prepareListState turns into checkboxes and radio buttons. The fields
 * currentPrice, count and answer carry the unit price, quantity and chosen add-on IDs between the
 * dialog handlers until okButton, a successful add or clickCancel1 resets them.
 */
package pocket.com.bn.tapau.restaurant.menulist;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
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
import pocket.com.bn.tapau.restaurant.orderlist.orderList;
import pocket.com.bn.tapau.restaurant.restaurant.restaurantList;

public class menulist extends AppCompatActivity {
    Dialog myDialog;
    Dialog myDialog1;
    TextView tvTotalPrice, tvRestaurantList;
    alert myAlert;
    generalFunction myGeneralfunction;
    ImageView IMRest, imStatus;
    profileClass myProfile;
    boolean okTpDone = false;
    /**
     * Launch data from the extras. flag decides which extras fill menuname and myAmount,
     * thisItemid holds the item whose quantity dialog is open, and myAmount holds the latest cart
     * total text.
     */
    String menuid, menuname, terminal, myAmount, mydescription, mytime, flag, thisItemid, mypreparingtime;
    /**
     * Static so the static getData can stamp each parsed item with it; it also names the
     * restaurant image and the item images.
     */
    static String mid;
    /**
     * total is the dialog amount recomputed by the add-on handlers and by decrement; totalAll and
     * AddonPrice are set by increment.
     */
    float total, totalAll, AddonPrice, priceforAddons;
    /**
     * currentPrice is the unit price of the open item plus its chosen add-ons, in currency units
     * rather than cents; initialPrice is the item's base price.
     */
    float currentPrice, initialPrice, additionalPrice, totalincrement, oriprice;
    TextView tapautime, tvpreparingTime;
    LinearLayout lyTotalPrice, lyloading;
    ExpandableListView expandableListView;
    HashMap<String, List<String>> expandableListDetail;
    List<String> expandableListTitle;
    /**
     * Static adapter read by the child click listener to map a tapped position back to its child
     * string.
     */
    private static menulistAdapter mymenulistAdapter;
    private static Boolean[][] openmenu;
    /**
     * Grid written by clickContent: one row per response row, with columns 0 to 5 for submenuid,
     * submenuname, itemid, menuitemname, description and price.
     */
    String [][] benda;
    TextView tvTittle;
    /**
     * Action IDs of the checked add-ons, in the order they were checked; addItemWebcall joins them
     * with semicolons.
     */
    final ArrayList<String> answer = new ArrayList<>();
    /**
     * Parallel arrays indexed by row of the add-on response, filled from addonSplitclass by
     * prepareListState.
     */
    String [] myRecArray, myHeaderArray, myHeadertypeArray, myActionIDArray, myActionitemArray, myPriceArray;
    BroadcastReceiver myOldRadio;
    float myTotal;
    addonlistSplitClass addonSplitclass;
    /**
     * Quantity in the open dialog. decrement keeps it at 1 or more, and okButton and clickCancel1
     * reset it to 1.
     */
    int count = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menulist);

        // hook up UI
        tvTotalPrice        = (TextView) findViewById(R.id.tvTotalPrice);
        lyTotalPrice        = (LinearLayout) findViewById(R.id.lyTotalPrice);
        tvRestaurantList    = (TextView) findViewById(R.id.tvRestaurantList);
        IMRest              = (ImageView) findViewById(R.id.IMRest);
        expandableListView  = (ExpandableListView) findViewById(R.id.expandableListView);
        lyloading           = (LinearLayout) findViewById(R.id.lyloading);
        tapautime           = (TextView) findViewById(R.id.tapautime);
        tvpreparingTime     = (TextView) findViewById(R.id.tvpreparingTime);
        // The loading panel stays up until a menu, total or error response hides it.
        lyloading.setVisibility(View.VISIBLE);

        // declared class
        myGeneralfunction = new generalFunction();
        myDialog = new Dialog(this);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.setCancelable(false);
        // Helper holding the quantity, reset-order and error dialogs whose views this activity
        // fills.
        myAlert = new alert(this);

        // intent from restaurant
        menuid          = getIntent().getStringExtra("menuid");
        mid             = getIntent().getStringExtra("mid");
        terminal        = getIntent().getStringExtra("terminal");
        menuname        = getIntent().getStringExtra("menuname");
        flag            = getIntent().getStringExtra("flag");
        mydescription   = getIntent().getStringExtra("description");
        mytime          = getIntent().getStringExtra("eatstime");
        mypreparingtime = getIntent().getStringExtra("preparingtime");
        System.out.println("=== flag "+ flag);
        System.out.println("=== menuname "+ menuname);
        System.out.println("=== menuid menulist "+ menuid);


        // When coming back from checkout, the restaurant name arrives as restname and the cart
        // total as total, so those extras replace menuname and fill myAmount.
        if (flag.equals("fromcheckout")){
            flag            = getIntent().getStringExtra("flag");
            menuname        = getIntent().getStringExtra("restname");
            myAmount        = getIntent().getStringExtra("total");
            menuid          = getIntent().getStringExtra("menuid");
            mid             = getIntent().getStringExtra("mid");

            System.out.println("=== flag checkout "+ flag);
            System.out.println("=== menuname checkout "+ menuname);
        }

        tvRestaurantList.setText(menuname);
        tapautime.setText("Order time: "+mytime);
        tvpreparingTime.setText("Preparing time: "+mypreparingtime);
        // The restaurant picture is looked up by the merchant id mid.
        String myImageUrl = "https://shop-backend.example/main/merchant_image/"+mid+".png";
        Picasso.with(getApplicationContext()).load(myImageUrl).into(IMRest);

        // toolbar
        toolbar();

        // profile class
        try {
            // profileClass can throw IOException. Its myPhone identifies the user in the total,
            // cart and clear requests.
            myProfile   = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // onCreate already runs on the main thread, so this runs at once; totalWebcall only
        // enqueues its request and returns.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                totalWebcall();
            }
        });

        // first webcall for menu>category
        menucatWebCall(menuid);

        // buat radio list
        buatRadioList();

        // addon split
        addonSplitclass = new addonlistSplitClass();

        // The success popup and its tvTittle and imStatus must exist before addItemWebcall reports
        // a successful add.
        myalerttick();
    }

    /**
     * Requests the sub-menus and items of one menu. On success the raw text is handed to
     * panggilRadio from the OkHttp callback thread. On failure the loader is hidden and the error
     * dialog is shown, and its OK button leads to the home screen.
     */
    public void menucatWebCall(String menuids) {
        OkHttpClient client = new OkHttpClient();
        String url = "https://shop-backend.example/dapau/menudesc.php?menuid="+ menuids;
        Request request = new Request.Builder().url(url).build();
        System.out.println("=== menucatWebCall: "+url);

        // The Firebase wrapper enqueues the call as usual and measures it; both callbacks run on
        // an OkHttp thread, not the main thread.
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lyloading.setVisibility(View.GONE);
                    }
                });
                System.out.println("call error = " + e.getMessage() );
                myerroralert(R.string.errortittle_prob,R.string.error_internet,R.drawable.errorplaceholderinternet);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // responseText from generalFunction turns the response into the string that
                // getData later parses.
                panggilRadio(myGeneralfunction.responseText(response));
            }
        });
    }

    /**
     * Relays the menu text to the receiver from buatRadioList as the "z" extra of an ACTION_MAIN
     * broadcast; setPackage keeps delivery within this app's package.
     */
    public void panggilRadio(String z) {
        System.out.println("=== calling radio: "+z);
        Intent wakeupRadio = new Intent(Intent.ACTION_MAIN).setPackage(getPackageName()).putExtra("z",z);
        sendBroadcast(wakeupRadio);
    }

    /**
     * Registers the receiver that turns a relayed menu response into the list; onDestroy
     * unregisters it.
     */
    public void buatRadioList() {
        myOldRadio = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                System.out.println("=== radio wakeup " );
                Bundle bundle = new Bundle();
                String receivedMes;
                // The whole menu text travels in the "z" extra set by panggilRadio.
                receivedMes = i.getExtras().getString("z").toString();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A receiver registered without a handler already gets onReceive on the
                        // main thread; this only queues the loader hide.
                        lyloading.setVisibility(View.GONE);
                    }
                });


                // Only text containing the row separator is treated as a menu. Any other text just
                // clears the loader and leaves the list as it was.
                if (receivedMes.contains("<br>")){
                    expandableListDetail = getData(receivedMes);
                    // clickContent fills benda and installs the child click listener.
                    clickContent(receivedMes);
                    // getData returns a LinkedHashMap, so the titles keep the sub-menu order of
                    // the response.
                    expandableListTitle = new ArrayList<String>(expandableListDetail.keySet());
                    mymenulistAdapter = new menulistAdapter(getApplicationContext(), expandableListTitle, expandableListDetail);

                    expandableListView.setAdapter(mymenulistAdapter);

                }


            }
        };
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MAIN);
        // RECEIVER_NOT_EXPORTED limits this receiver to broadcasts sent from within the app.
        ContextCompat.registerReceiver(this, myOldRadio, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Parses menu text in which rows are split by "<br>", fields by "<and>" and each field into
     * key and value by "<eq>". A submenuid opens a new group, and every later itemid,
     * menuitemname, description and price goes into that latest group, so an item's fields must
     * follow its sub-menu. Each group is keyed by its submenuname in order of appearance, and each
     * child is "title& BND price&itemid&mid&description".
     */
    public static HashMap<String, List<String>> getData(String mesej) {
        List<String> submenuid = new ArrayList<>();
        List<String> submenuname = new ArrayList<>();
        List<List<String>> iditem = new ArrayList<>();
        List<List<String>> menuitemname = new ArrayList<>();
        List<List<String>> description = new ArrayList<>();
        List<List<String>> price = new ArrayList<>();
        List<List<String>> myid = new ArrayList<>();
        List<List<Boolean>> mybol = new ArrayList<>();

        Integer mycount = 0;


        String [] rows = mesej.split("<br>");

        for(String row : rows){
            System.out.println("=== this rows" + row);
            String [] fields = row.split("<and>");
            for (String field : fields){
                // The -1 limit keeps an empty value, so "price<eq>" still gives value[1] as ""
                // instead of a one-element array.
                String [] value = field.split("<eq>", -1);

                if (value[0].equals("submenuid")){
                    submenuid.add(value[1]);
                    // Index of the group just opened; the item fields that follow land in it.
                    mycount = submenuid.size()-1;
                    System.out.println("=== this is mycounter"+ mycount);
                    iditem.add(new ArrayList<>());
                    mybol.add(new ArrayList<>());
                    myid.add(new ArrayList<>());
                    menuitemname.add(new ArrayList<>());
                    description.add(new ArrayList<>());
                    price.add(new ArrayList<>());
                } else if (value[0].equals("submenuname")){
                    submenuname.add(value[1]);
                }else if(value[0].equals("itemid")) {
                    iditem.get(mycount).add(value[1]);
                    mybol.get(mycount).add(false);
                    // Every item gets the same restaurant id, taken from the static mid.
                    myid.get(mycount).add(mid);
                }else if(value[0].equals("menuitemname")) {
                    menuitemname.get(mycount).add(value[1]);
                }else if(value[0].equals("description")) {
                    description.get(mycount).add(value[1]);
                } else if(value[0].equals("price")){
                    price.get(mycount).add(value[1]);
                }
            }
        }
        System.out.println("== this is submenuname" + submenuname);
        System.out.println("== this is menuitemname" + menuitemname);

        LinkedHashMap<String, List<String>> expandableListDetail = new LinkedHashMap<>();

        // Pairs the i-th submenuname with the i-th submenuid group, so the two must come in the
        // same order and number.
        for (int i = 0; i < submenuname.size(); i++){

            List<String> gabung = new ArrayList<>();
            String foamount, fotitle, fomyid, foiditem, fodescription;

            for (int j = 0; j < menuitemname.get(i).size(); j++) {
                // Prices arrive in cents: "350" becomes 3.5, is formatted as "3.50" and is shown
                // as "BND 3.50".
                float famount = Float.parseFloat(price.get(i).get(j))/100;
                String stringmount = String.format("%.02f", famount);
                foamount = "BND "+ stringmount;
                fotitle = menuitemname.get(i).get(j);
                fomyid = myid.get(i).get(j);
                foiditem= iditem.get(i).get(j);
                fodescription = description.get(i).get(j);
                // The separator after the title is "& " with a space, so splitting on "&" gives "
                // BND 3.50", with a leading space, as the second part.
                gabung.add(fotitle+"& "+foamount+"&"+foiditem+"&"+fomyid+"&"+fodescription);
            }

            // A repeated submenuname replaces the earlier group's items, since map keys are
            // unique.
            expandableListDetail.put(submenuname.get(i), gabung);
        }

        System.out.println("== expandablelist "+ expandableListDetail);
        return expandableListDetail;
    }

    /**
     * Stores the fields of each response row into benda, one column per known key, and installs
     * the child click listener.
     */
    private void clickContent(String mesej) {

        String [] rows = mesej.split("<br>",-1);

        // The grid has one row fewer than the pieces. That fits text ending in "<br>": the last,
        // empty piece matches no key and writes nothing.
        benda = new String[rows.length-1][100];

        // break into rows
        for(int i=0; i<rows.length; i++) {
            String [] fields = rows[i].split("<and>", -1);
            if (fields.length > 0) {

                // break into fields
                for (int j = 0; j < fields.length; j++) {
                    String [] value = fields[j].split("<eq>", -1);

                    if (value[0].equals("submenuid")) {
                        benda[i][0] = value[1];

                    } else if (value[0].equals("submenuname")) {
                        benda[i][1] = value[1];
                    }else if (value[0].equals("itemid")) {
                        benda[i][2] = value[1];

                    }else if (value[0].equals("menuitemname")) {
                        benda[i][3] = value[1];

                    } else if (value[0].equals("description")) {
                        benda[i][4] = value[1];

                    }else if (value[0].equals("price")) {
                        benda[i][5] = value[1];
                    }

                    // Called once per field. Each call replaces the listener with an identical
                    // one, so one listener remains in the end.
                    listClickListener();
                }

            }

        }

    }

    /**
     * Fetches the user's cart total by phone and shows it in the total bar. The loader is hidden
     * whether or not the reply is successful.
     */
    public void totalWebcall() {
        OkHttpClient client = new OkHttpClient();
        String url = "https://shop-backend.example/dapau/total.php?phone="+myProfile.myPhone;

        Request request = new Request.Builder().url(url).build();
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lyloading.setVisibility(View.GONE);
                    }
                });

                e.printStackTrace();
                System.out.println("call error = "+e.getMessage());
                myerroralert(R.string.errortittle_prob,R.string.error_internet,R.drawable.errorplaceholderinternet);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lyloading.setVisibility(View.GONE);
                    }
                });

                if (response.isSuccessful()) {
                    // Reads the whole body on the callback thread; only the parsing and the view
                    // updates are posted to the main thread.
                    final String myResponse = response.body().string();
                    System.out.println("=========" +myResponse);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Reply fields are split by "<and>", and each field into key and value
                            // by "<eq>"; only the "total" field is used.
                            String [] wordsTotalPrice = myResponse.split("<and>");
                            for (String word: wordsTotalPrice){
                                String [] wordsAmount = word.split("<eq>");
                                if (wordsAmount[0].equals("total")){
                                    myAmount = wordsAmount[1];
                                    System.out.println("=== tvTotalPrice: "+myAmount);
                                    System.out.println("=== myResponse: "+myResponse);

                                    // This is an exact text compare: "0.00" hides the bar, and any
                                    // other text, "0" included, shows it with the "BND " prefix.
                                    if (myAmount.equals("0.00")){
                                        lyTotalPrice.setVisibility(View.GONE);
                                    } else {
                                        lyTotalPrice.setVisibility(View.VISIBLE);
                                    }

                                    tvTotalPrice.setText("BND "+myAmount);
                                    System.out.println("====bnd  "+ myAmount);
                                }
                            }
                        }
                    });

                }

            }
        });

    }

    /**
     * Sends the "direct" cart command for this user and menu. When the reply contains
     * "<and>direct<eq>1", the screen closes and the restaurant list opens; otherwise nothing
     * changes.
     */
    public void clearWebcall() {
        OkHttpClient client = new OkHttpClient();
        String url = "https://shop-backend.example/dapau/cart.php?command=direct&phone="+myProfile.myPhone+"&menuid="+menuid;
        System.out.println("=== url orderlist "+url);

        Request request = new Request.Builder().url(url).build();
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    System.out.println("call error = "+e.getMessage());
                    myerroralert(R.string.errortittle_prob,R.string.error_internet,R.drawable.errorplaceholderinternet);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        final String myResponse = response.body().string();
                        System.out.println("=========" +myResponse);

                        if (myResponse.contains("<and>direct<eq>1"))  {
                            menulist.this.finish();
                            Intent intent = new Intent(menulist.this, restaurantList.class);
                            startActivity(intent);
                            overridePendingTransition(0,0);

                        }

                    }

                }
            });

    }

    /**
     * Builds the reset-order dialog in the alert helper and shows it on the main thread.
     */
    public void myalertresetorder() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                myAlert.alertresetorder();
                myAlert.myalertresetorder.show();
            }
        });
    }

    /**
     * Needs the reset dialog from myalertresetorder to have been built first.
     */
    public void clickCancel(View view) {
        myAlert.myalertresetorder.dismiss();
    }

    /**
     * Installs the toolbar as the action bar with an up arrow and no title text; the restaurant
     * name is shown in tvRestaurantList instead.
     */
    public void toolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Tints the back icon with textColor before it becomes the up indicator.
        Drawable back = getResources().getDrawable(R.drawable.back);
        back.setColorFilter(getResources().getColor(R.color.textColor), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(back);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow asks for confirmation. Only OK in the reset dialog calls clearWebcall,
        // which leaves the screen on success.
        if (id == android.R.id.home) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Called on the main thread, so its runOnUiThread body runs at once and tvok
                    // exists before the listener is set.
                    myalertresetorder();
                    myAlert.tvok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            clearWebcall();
                        }
                    });

                }
            });
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Left empty, so the system back key does nothing here. The screen is left through the up
     * arrow, the total bar or the error dialog.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Opens the order list with flag "frommenu" and the current total, restaurant and menu data,
     * and closes this screen.
     */
    public void clickTotalPrice(View view) {
        flag = "frommenu";
        this.finish();
        Intent n = new Intent(this, orderList.class);
        n.putExtra("flag",flag);
        n.putExtra("total",myAmount);
        n.putExtra("restname",menuname);
        n.putExtra("terminal",terminal);
        n.putExtra("menuid",menuid);
        n.putExtra("mid",mid);
        startActivity(n);
        overridePendingTransition(0,0);
    }

    /**
     * Fetches the add-on options of one item; the item title is sent as submenuname. The reply is
     * read on a new thread with its own Looper, 600 ms after it arrives, so prepareListState runs
     * off the main thread and must post each view change through runOnUiThread.
     */
    public void mymenuWebcall(String iMenuID, String iMenutitle, String iitemsID) {
        OkHttpClient client = new OkHttpClient();
        final String url = "https://shop-backend.example/dapau/mymenu.php?menuid="+iMenuID+"&submenuname="+iMenutitle+"&itemid="+iitemsID;
        System.out.println("=== mymenu url : "+url);

        Request request = new Request.Builder().url(url).build();
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                System.out.println("call error = "+e.getMessage());
                myerroralert(R.string.errortittle_prob,R.string.error_internet,R.drawable.errorplaceholderinternet);
            }

            @Override
            public void onResponse(Call newStateCall, final Response newStateResponse) throws IOException {
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        // Looper.prepare lets this plain thread own a Handler. Looper.loop blocks
                        // until the posted task quits it, and then the thread ends.
                        Looper.prepare();
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    prepareListState(myGeneralfunction.responseText(newStateResponse));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                handler.removeCallbacks(this);
                                // Quitting the looper makes Looper.loop below return, which ends
                                // the thread.
                                Looper.myLooper().quit();
                            }
                        }, 600);
                        Looper.loop();
                    }
                };
                thread.start();
            }
        });
    }

    /**
     * Builds the add-on controls in the quantity dialog from the reply z. addonSplitclass parses
     * each row into a record, header, header type, action ID, item name and price. A header row
     * starts a section with a bold title. The rows after it become checkboxes for type "1" or
     * radio buttons in one group for type "2", until any other type ends the section.
     */
    public void prepareListState(final String z) {

                    System.out.println("=== Preparing list from mymenu.php: "+z);

                    Integer mycount = 0;
                   final String [] rows = z.split("<br>");

                    Integer myLength = rows.length;
                    System.out.println("=== myLength: "+myLength);

                    // One slot per row, so each index refers to the same row in all six arrays.
                    myRecArray          = new String[myLength];
                    myHeaderArray       = new String[myLength];
                    myHeadertypeArray   = new String[myLength];
                    myActionIDArray     = new String[myLength];
                    myActionitemArray   = new String[myLength];
                    myPriceArray        = new String[myLength];
                    for(String row : rows){
                        addonSplitclass.setInput(row);

                        myRecArray[mycount] = addonSplitclass.myRec;
                        myHeaderArray[mycount] = addonSplitclass.myHeader;
                        myHeadertypeArray[mycount] = addonSplitclass.myHeaderType;
                        myActionIDArray[mycount] = addonSplitclass.myActionID;
                        myActionitemArray[mycount] = addonSplitclass.myActionitem;
                        myPriceArray[mycount] = addonSplitclass.myPrice;
                        mycount = mycount+1;
                        System.out.println("=== myheader menulist "+ addonSplitclass.myHeader);
                        System.out.println("=== myrec menulist "+ addonSplitclass.myRec);

                        // Each row posts its own visibility change and these run in order, so the
                        // last row's record decides whether imLine1 shows.
                        if (addonSplitclass.myRec.equals("2")){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    myAlert.imLine1.setVisibility(View.VISIBLE);
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    myAlert.imLine1.setVisibility(View.GONE);
                                }
                            });
                        }
                    }

                    int i = 0;
                    while (i < myRecArray.length){

                        if (myHeaderArray[i] != ""){

                            // Section box holding the bold header. It is queued onto
                            // myLinearLayout before the controls of its section.
                            final LinearLayout lymyhead = new LinearLayout(this);
                            LinearLayout.LayoutParams llayoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT ,LinearLayout.LayoutParams.WRAP_CONTENT);
                            lymyhead.setLayoutParams(llayoutParams2);
                            lymyhead.setOrientation(LinearLayout.VERTICAL);
                            lymyhead.setPadding(0,0,0,10);



                            final TextView tvHeader = new TextView(this);
                            LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT ,LinearLayout.LayoutParams.WRAP_CONTENT);
                            tvHeader.setLayoutParams(tvParams);
                            tvHeader.setText(myHeaderArray[i]);
                            tvHeader.setTypeface(tvHeader.getTypeface(), Typeface.BOLD);
                            tvHeader.setTextSize(15);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    lymyhead.addView(tvHeader);
                                    myAlert.myLinearLayout.addView(lymyhead);
                                }
                            });

                            final RadioGroup myradioGR = new RadioGroup(getApplicationContext());
                            LinearLayout.LayoutParams radioGrLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT ,LinearLayout.LayoutParams.WRAP_CONTENT);
                            myradioGR.setLayoutParams(radioGrLP);
                            myradioGR.setPadding(50,0,0,80);

                            myradioGR.setOrientation(RadioGroup.VERTICAL);

                            // Steps past the header so the inner loop starts at the first option.
                            i++;

                            int j = 0;
                            // j counts the options in this section. i is shared with the outer
                            // loop, so scanning resumes where the section ended.
                            for (; i < myRecArray.length; i++, j++){
                                if (myHeadertypeArray[i].equals("1")){

                                    final LinearLayout lymyRb= new LinearLayout(this);
                                    final CheckBox rbtn = new CheckBox(this);
                                    // Add-on prices are also in cents: "150" is shown as "(+
                                    // 1.50)".
                                    float amount = Float.parseFloat(myPriceArray[i])/100;
                                    String famount = String.format("%.02f", amount);
                                    rbtn.setText(myActionitemArray[i]+" (+ "+famount+")");
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 100);
                                    rbtn.setLayoutParams(params);
                                    rbtn.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                                    rbtn.setPadding(50,20,0,0);
                                    rbtn.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                                    rbtn.setGravity(Gravity.START);

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            lymyRb.addView(rbtn);
                                            myAlert.myLinearLayout.addView(lymyRb);
                                        }
                                    });

                                    // Captures the row index so the listener reads this row's
                                    // price and action ID.
                                    final int finalJ = i;
                                    rbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                        @Override
                                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                            if (b) {

                                                        // Checking adds the add-on to the unit price and
                                                        // rescales by quantity. For example, a 3.50 base
                                                        // with count 2 and a 1.00 add-on gives currentPrice
                                                        // 4.50 and total 9.00.
                                                        currentPrice= currentPrice+Float.parseFloat(myPriceArray[finalJ].replace("$", ""))/100;
                                                        total = currentPrice * count;
                                                        myAlert.tvAmount.setText(String.format("%.02f",total));
                                                        answer.add(myActionIDArray[finalJ]);
                                                        System.out.println("=== array now be ~"+ answer);

                                            } else {
                                                System.out.println("=== Unchecked" + myActionIDArray[finalJ]);

                                                        // Unchecking subtracts the same amount, and the
                                                        // remove below drops the first equal action ID from
                                                        // answer.
                                                        currentPrice=currentPrice-Float.parseFloat(myPriceArray[finalJ].replace("$", ""))/100;
                                            total = currentPrice*count;
                                            myAlert.tvAmount.setText(String.format("%.02f", total));
                                            System.out.println("=== cb total cb untick " +total);


                                            answer.remove(myActionIDArray[finalJ]);
                                                        System.out.println("=== array now be 2 ~"+ answer);
                                            }
                                        }
                                    });

                                } else if(myHeadertypeArray[i].equals("2")){

                                    final RadioButton rb = new RadioButton(getApplicationContext());
                                    float amount = Float.parseFloat(myPriceArray[i])/100;
                                    String famount = String.format("%.02f", amount);
                                    rb.setText(myActionitemArray[i]+" (+"+famount+")");
                                    System.out.println("=== famount rb "+String.format("%.02f", amount));
                                    final int xy = i;
                                    // LinearLayout params (width, height)
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 100);
                                    rb.setLayoutParams(params);
                                    rb.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                                    rb.setPadding(0,0,0,0);
                                    rb.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                                    rb.setGravity(Gravity.START);
                                    // The button is added before the check below, so the group
                                    // tracks its checked state.
                                    myradioGR.addView(rb);

                                    // -1 means no button in this group is checked yet, so only the
                                    // first radio of each group is selected by default.
                                    int rbid = myradioGR.getCheckedRadioButtonId();
                                    System.out.println("=== rbid "+rbid);

                                    if (rbid==-1){
                                        // check the first option
                                        rb.setChecked(true);
                                        // The default check happens before this button's listener
                                        // is attached, so its price and ID are added here by hand.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                currentPrice= currentPrice+Float.parseFloat(myPriceArray[xy].replace("$", ""))/100;
                                                total = currentPrice * count;
                                                System.out.println("=== rb count rb "+count);
                                                System.out.println("=== rb total rb "+total);
                                                myAlert.tvAmount.setText(String.format("%.02f",total));
                                                answer.add(myActionIDArray[xy]);
                                            }
                                        });

                                    }

                                    final int finalJ = i;
                                    // Picking another radio unchecks the old one in the same
                                    // group, so both listeners fire: switching from 0.50 to 1.00
                                    // subtracts 0.50, adds 1.00 and swaps the action IDs.
                                    rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                        @Override
                                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                                            if (b) {

                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            currentPrice= currentPrice+Float.parseFloat(myPriceArray[finalJ].replace("$", ""))/100;
                                                            total = currentPrice * count;
                                                            System.out.println("=== rb count rb "+count);
                                                            System.out.println("=== rb total rb "+total);
                                                            System.out.println("=== rb currentPrice rb "+currentPrice);
                                                            myAlert.tvAmount.setText(String.format("%.02f",total));
                                                            answer.add(myActionIDArray[finalJ]);

                                                        }
                                                    });

                                            } else {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        currentPrice= currentPrice-Float.parseFloat(myPriceArray[finalJ].replace("$", ""))/100;
                                                        System.out.println("=== currentprice "+currentPrice);
                                                        total = currentPrice * count;
                                                        System.out.println("=== rb count rb untick "+count);
                                                        System.out.println("=== rb total rb untick "+total);
                                                        System.out.println("=== rb currentPrice rb untick "+currentPrice);
                                                        myAlert.tvAmount.setText(String.format("%.02f",total));
                                                        answer.remove(myActionIDArray[finalJ]);

                                                    }
                                                });
                                            }
                                        }
                                    });

                                    continue;

                                } else {
                                    // Any other header type ends the section, and the outer loop
                                    // then examines this same row again.
                                    break;
                                }

                            }

                            // The radio group is queued after the section's checkboxes, so the
                            // radios show below them.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    myAlert.myLinearLayout.addView(myradioGR);
                                }
                            });

                            System.out.println("count=="+j);
                            // the row that ended this group is checked again as a header
                            continue;
                        }
                        i++;
                    }
                    }

    /**
     * Opens the quantity dialog for a tapped item and starts the add-on fetch for it. The price
     * arrives as " BND 3.50"; removing "BND " leaves " 3.50", which parseFloat reads as 3.5 after
     * trimming spaces. That value becomes initialPrice, currentPrice and total.
     */
    public void myquantityalert(final String itemname, final String price, final String getItemID, final String description, final String menuid) {

        mymenuWebcall(menuid,itemname,getItemID);
        // Kept for addItemWebcall, which sends it as the item id.
        thisItemid = getItemID;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                myAlert.alertquantity();
                myAlert.myalertresetquantity.show();
                // Item pictures are named by restaurant id and item id.
                String image = "https://shop-backend.example/dapau/tapau_image/"+mid+"_"+getItemID+".png";
                System.out.println("=== image:" +image);
                Picasso.with(getApplicationContext()).load(image).into(myAlert.iv_menuimg);
                myAlert.tvMenuTitle.setText(itemname);
                initialPrice=Float.parseFloat(price.replace("BND ", ""));
                myAlert.tvAmount.setText(price.replace("BND ", ""));
                currentPrice = initialPrice;
                total = initialPrice;
                myAlert.tvIngredients.setText("Ingredients: "+description);

                System.out.println("=== currentPrice " +currentPrice);
                System.out.println("=== initialPrice " +initialPrice);
                System.out.println("=== total " +total);
                System.out.println("=== ingredient " +description);
                System.out.println("=== tvAmount " +price);
            }
        });
    }

    /**
     * Child strings are split on "&": index 0 is the title, 1 the " BND" price, 2 the item id, 3
     * the restaurant id and 4 the description. Returning false leaves the click unconsumed.
     */
    public void listClickListener() {
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
                final String selected = (String) mymenulistAdapter.getChild(groupPosition, childPosition);
                String[] words1 = selected.split("&");
                System.out.println("=== menu id"+words1[1]);
                System.out.println("=== menu id"+menuid);
                myquantityalert(words1[0], words1[1], words1[2],words1[4], menuid);
                System.out.println("++ selected"+selected);
                System.out.println("++ ini apa1 "+words1[1]);
                System.out.println("++ ini apa2 "+words1[2]);
                System.out.println("++ ini apa4 "+words1[4]);

                return false;
            }
        });
    }

    /**
     * Raises the quantity with no upper bound and shows currentPrice times count: 4.50 with count
     * going to 3 shows 13.50.
     */
    public void increment(View view){
        count = count+1;
        Float flCount = Float.valueOf(count);
        AddonPrice = currentPrice*flCount;

        totalAll = AddonPrice;
        myAlert.tvAmount.setText(String.format("%.02f",AddonPrice));
        myAlert.qCount.setText(""+String.valueOf((int) count));

        System.out.println("=== increment addonprice "+AddonPrice);
        System.out.println("=== increment priceforAddons "+priceforAddons);
        System.out.println("=== increment oriprice "+oriprice);
        System.out.println("=== increment totalAll "+totalAll);
        System.out.println("=== increment count "+ count);
    }

    /**
     * Keeps the quantity at least 1. The new total is computed from count-1 before count drops, so
     * 4.50 at count 3 shows 9.00.
     */
    public void decrement(View view){
        if (count <= 1){
            count = 1;
        } else {
            total = currentPrice*(count-1);
            count = count-1;
                myAlert.tvAmount.setText(String.format("%.02f",total));

        }
        myAlert.qCount.setText(""+count);
    }

    /**
     * Converts dp to pixels using the screen's horizontal dpi over the 160 baseline: 10 dp at 320
     * xdpi gives 20.
     */
    public int dpToPx(int dp) {
        float density = getApplicationContext().getResources()
                .getDisplayMetrics()
                .xdpi;
        return Math.round(dp * (density / 160));
    }

    /**
     * Sends the open item to the cart with quantity count and, when add-ons were chosen, their IDs
     * joined by ";". On a reply containing "<and>add<eq>1", it closes the quantity dialog, shows
     * the success popup for two seconds, clears currentPrice and answer, and refreshes the total.
     * Any other reply leaves the dialog open.
     */
    public void addItemWebcall(String getItemID) {
        final String addquantity = "add";
        StringBuilder buf = new StringBuilder(100);

        for(int i = 0 ;i < answer.size();i++){
            // ["7","9"] gives "7;9;", and the substring below drops the final ";".
            buf.append(answer.get(i)).append(";");
        }
        OkHttpClient client = new OkHttpClient();
        System.out.println("====answer"+answer);
        String url;
        // With no add-ons, the request uses thisItemid and omits actionid; otherwise it uses the
        // getItemID argument.
        if(answer.isEmpty()  == true) {

            url = "https://shop-backend.example/dapau/cart.php?phone="+myProfile.myPhone+"&command="+addquantity+"&menuid="+menuid+"&itemid="+thisItemid+"&quantity="+count;
        } else {
            url = "https://shop-backend.example/dapau/cart.php?phone="+myProfile.myPhone+"&command="+addquantity+"&menuid="+menuid+"&itemid="+getItemID+"&actionid="+buf.substring(0,buf.length()-1)+"&quantity="+count;
        }

        Request request = new Request.Builder().url(url).build();
        System.out.println("=== additemWebcall "+request);

        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lyloading.setVisibility(View.GONE);
                    }
                });

                e.printStackTrace();
                System.out.println("call error = "+e.getMessage());
                myerroralert(R.string.errortittle_prob,R.string.error_internet,R.drawable.errorplaceholderinternet);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            lyloading.setVisibility(View.GONE);
                        }
                    });

                    // The body is read only for successful replies; the add is confirmed by
                    // matching this text, not by the status alone.
                    final String myResponse = response.body().string();
                    System.out.println("=== result : "+myResponse);
                    if(myResponse.contains("<and>add<eq>1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                myAlert.myalertresetquantity.dismiss();
                                myDialog1.show();
                                tvTittle.setText("Added to Order");
                                imStatus.setImageResource(R.drawable.goodhand);
                                currentPrice = 0;
                                answer.clear();
                                totalWebcall();
                                // The timer thread cancels the popup two seconds later and then
                                // stops its own timer.
                                final Timer timer = new Timer();
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        timer.cancel();
                                        myDialog1.cancel();
                                    }
                                }, 2000);
                            }
                        });

                    }
                }
            }
        });
    }

    /**
     * Builds the non-cancelable success popup and keeps its title and image views for
     * addItemWebcall.
     */
    public void myalerttick() {

        myDialog1 = new Dialog(this);
        myDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog1.setCancelable(false);
        myDialog1.setContentView(R.layout.custompopup_payment);

        tvTittle = (TextView) myDialog1.findViewById(R.id.tvTittle);
        imStatus = (ImageView) myDialog1.findViewById(R.id.imStatus);
    }

    /**
     * The request URL is built before count is reset, so the order keeps the chosen quantity.
     * currentPrice and answer are cleared only on success.
     */
    public void okButton(View view) {
        addItemWebcall(thisItemid);
        count = 1;
    }

    /**
     * Closes the quantity dialog and drops its state, so the next item starts at quantity 1 with
     * no price or add-ons.
     */
    public void clickCancel1(View view){
        count = 1;
        currentPrice = 0;
        answer.clear();
        myAlert.myalertresetquantity.dismiss();
    }

    /**
     * Shows the error dialog with the given string and drawable resources. It posts to the main
     * thread, so the OkHttp callbacks can call it directly.
     */
    public void myerroralert(final int mytittle,final int mymessage,final int myimage) {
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
     * Leaving the error dialog closes this screen and opens the home screen.
     */
    public void clickOk(View view) {
        myAlert.myalerterrorplaceholder.dismiss();
        this.finish();
        Intent h = new Intent(this, newFace.class);
        startActivity(h);
        overridePendingTransition(0,0);
    }

    @Override
    protected void onDestroy() {
        // The null check and the reset keep the receiver from being unregistered twice.
        if (myOldRadio != null) {
            unregisterReceiver(myOldRadio);
            myOldRadio = null;
        }
        super.onDestroy();
    }
}
