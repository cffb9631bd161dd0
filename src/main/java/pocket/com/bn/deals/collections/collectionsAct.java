/*
 * Shows the user's collected coupons and fetches them for the stored phone and pin. onCreate sets
 * up the toolbar, views and helpers, starts an asynchronous HTTP request, attaches an adapter and
 * shows a spinner that cannot be cancelled. The response text goes to productpurchseFinisher,
 * which splits it into records and key/value fields and stores them in the benda table. That same
 * table feeds the item-click handler, which opens couponsAct for the tapped row's coupon. A
 * network failure shows an error dialog on the UI thread instead.
 */
package pocket.com.bn.deals.collections;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import pocket.com.bn.R;
import pocket.com.bn.deals.available.couponCollection;
import pocket.com.bn.deals.mycoupons.couponsAct;
import pocket.com.bn.general_class.FileSystem;
import pocket.com.bn.general_class.alert;
import pocket.com.bn.general_class.generalFunction;
import pocket.com.bn.general_class.profileClass;
import pocket.com.bn.general_class.universe;

public class collectionsAct extends AppCompatActivity
{
    generalFunction mygeneralfunction;
    profileClass myProfile;
    alert myAlert;
    universe myuniverse;
    FileSystem myFileSystem;
    File pocketFolder;
    String myRoot;
    ListView myAvailableListview;
    BroadcastReceiver myOldRadio;
    RelativeLayout rlPurchasedActivity;ProgressDialog pdialog;
    myCollectionsSplitClass myCollSplitClass;
    String[] categoryArray,statusArray,productCouponArray,productDiscountPriceArray,productBeforeArray,productLocationArray,productQuantityArray,productNameArray,productMsgArray,productStatusArray, merchantArray,shareableArray,productPromoNoArray;
    ArrayList<couponCollection> statusArrayList;
    /**
     * One row per response record, with 100 columns of which indices 0 to 11 are used. The list
     * position from a click is used directly as the row index.
     */
    String[][] benda;
    public String hint;
    collectionsAdapter myCollAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collections);

        toolbar();

        // View lookups come before the touch listener is attached, and classdeclaration must run
        // before the web call because the URL reads myProfile.
        holderdeclaration();

        classdeclaration();

        // Touching the root layout hides the soft keyboard. Returning false lets the touch still
        // reach other handlers.
        rlPurchasedActivity.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideKeyboard(view);
                return false;
            }

        });

        // The request is queued and returns at once, so the lines below run before any response
        // arrives.
        productsPurchasedWebcall();

        myAvailableListview.setAdapter(myCollAdapter);
        pdialog = new ProgressDialog(this);
        pdialog.setTitle("Loading");
        pdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pdialog.setCancelable(false);
        pdialog.show();
    }

    public void holderdeclaration()
    {
        myAvailableListview = findViewById(R.id.myList);
        rlPurchasedActivity = findViewById(R.id.rlPurchasedActivity);
    }

    public void classdeclaration()
    {


        myAlert = new alert(this);
        mygeneralfunction=new generalFunction();
        myCollSplitClass=new myCollectionsSplitClass();

        try {
            myProfile = new profileClass();
        } catch (IOException e)
        {
            e.printStackTrace();
        }


        myuniverse=new universe();
        myRoot=String.valueOf(myuniverse.getMypath());
        // The universe path is turned into a string and wrapped as the folder that FileSystem is
        // built on.
        pocketFolder = new File(myRoot);

        try {
            myFileSystem = new FileSystem(pocketFolder, getApplicationContext());
        } catch (IOException e) {
            e.printStackTrace();
        }


        // Starts empty. This same list object is handed to each collectionsAdapter created during
        // parsing.
        statusArrayList = new ArrayList<>();



    }

    public void toolbar()
    {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // SRC_ATOP tints the back arrow's opaque pixels with textColor and keeps its shape.
        Drawable backarrow=getResources().getDrawable(R.drawable.back);
        backarrow.setColorFilter(getResources().getColor(R.color.textColor), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backarrow);
    }

    protected void hideKeyboard(View view)
    {
        InputMethodManager in = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        in.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void productsPurchasedWebcall()
    {
        // Phone and pin travel as plain query parameters in the request URL.
        String dealslistURL = "https://deals-service.example/deals/collection.php?phone=" + myProfile.myPhone + "&pin=" +  myProfile.myPin;

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(dealslistURL).build();
        // The PIN is masked so it never reaches the log
        System.out.println("=== dealsListURL = " + "https://deals-service.example/deals/collection.php?phone=" + myProfile.myPhone + "&pin=****");

        // FirebasePerfOkHttpClient.enqueue wraps OkHttp's enqueue so Firebase Performance can time
        // the call. Both callbacks run on an OkHttp worker thread, not the UI thread.
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback()
        {
            @Override public void onFailure(Call call, IOException e)
            {
                myerroralert(R.string.errortittle_prob, R.string.error_internet,R.drawable.errorplaceholderinternet);
            }

            @Override public void onResponse(Call call, Response response) throws IOException
            {
                String responseStr = mygeneralfunction.responseText(response);
                // Parsing is called directly from the worker thread that delivered the response.
                productpurchseFinisher(responseStr);
            }
        });
    }

    public void productpurchseFinisher(String myresponse)
    {
        // A response with no "<br>" at all, even one complete record, is ignored and nothing is
        // parsed.
        if (myresponse.contains("<br>"))
        {
            // A limit of -1 keeps trailing empty strings, so "a<br>b<br>" gives three records. The
            // last one is empty and matches no key.
            String[] dataArray = myresponse.split("<br>", -1);
            String[] allArray;
            // Subtracting +0 leaves the length unchanged, so there is exactly one row per record.
            benda = new String[dataArray.length - (+0)][100];
            for (int i = 0; i < dataArray.length; i++)
            {
                allArray = dataArray[i].split("<and>", -1);
                if (allArray.length > 0)
                {
                    for (String s : allArray)
                    {
                        // Example: "coupon<eq>C12<and>status<eq>available" sets benda[i][0] to
                        // "C12" and benda[i][7] to "available". A recognised key with no "<eq>"
                        // after it has no index 1 and throws.
                        String[] testallArray = s.split("<eq>", -1);

                        if (testallArray[0].equals("coupon"))
                        {
                            benda[i][0] = testallArray[1];
                        }
                        else if (testallArray[0].equals("promono"))
                        {
                            benda[i][1] = testallArray[1];
                        }
                        else if (testallArray[0].equals("productname"))
                        {
                            benda[i][2] = testallArray[1];
                        }
                        else if (testallArray[0].equals("discountprice"))
                        {
                            benda[i][3] = testallArray[1];
                        }
                        else if (testallArray[0].equals("before"))
                        {
                            benda[i][4] = testallArray[1];
                        }
                        else if (testallArray[0].equals("location"))
                        {
                            benda[i][5] = testallArray[1];
                        }
                        else if (testallArray[0].equals("quantity"))
                        {
                            benda[i][6] = testallArray[1];
                        }
                        else if (testallArray[0].equals("status"))
                        {
                            benda[i][7] = testallArray[1];
                        }
                        else if (testallArray[0].equals("msg"))
                        {
                            benda[i][8] = testallArray[1];
                        }
                        else if (testallArray[0].equals("merchant"))
                        {
                            benda[i][9] = testallArray[1];
                        }
                        else if (testallArray[0].equals("category"))
                        {
                            benda[i][10] = testallArray[1];
                            System.out.println("=== benda10 "+benda[i][10]);
                        } else if (testallArray[0].equals("shareable"))
                        {
                            benda[i][11] = testallArray[1];
                        }
                        // These two lines run once per field, so 3 records of 12 fields reset the
                        // listener and adapter 36 times. The last call is the one that stays.
                        listClick();
                        myAvailableListview.setAdapter(new collectionsAdapter(this, statusArrayList));
                    }
                }
            }
        }
    }

    private void  listClick(){
        myAvailableListview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // finish() removes this screen before couponsAct starts.
                // overridePendingTransition(0, 0) turns off the switch animation.
                finish();
                Intent intent=new Intent(collectionsAct.this, couponsAct.class);
                intent.putExtra("coupon",benda[position][0]);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });

    }

    public void myerroralert(final int mytittle, final int mymessage, final int myimage)
    {
        // Posted to the UI thread because onFailure runs on an OkHttp worker thread, and views may
        // only be changed on the main thread.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                // The dialog and its title, message and image views are used only after
                // alerterrorplaceholder() runs.
                myAlert.alerterrorplaceholder();
                myAlert.myalerterrorplaceholder.show();
                myAlert.tveptittle.setText(mytittle);
                myAlert.tvepmessage.setText(mymessage);
                myAlert.imepimage.setImageResource(myimage);
            }
        });
    }

    /**
     * The public void (View) signature fits an android:onClick handler. It closes the dialog
     * opened by myerroralert.
     */
    public void clickOk(View view)
    {
        myAlert.myalerterrorplaceholder.dismiss();
    }


    @Override
    public void onBackPressed()
    {
        // Back navigation is disabled on this screen
    }

}
