/*
 * Shows the signed-in user's pending food orders, fetched as delimited text from an order endpoint
 * keyed by the profile phone number and parsed into a seven-column string table that statusAdapter
 * renders. The incoming "flag" extra decides whether onCreate fetches at once, but a Timer started
 * in every onCreate also re-fetches every 3 seconds until onDestroy cancels it. Each response
 * replaces the shared result table, which the row click handler later reads to open the receipt
 * screen. Pull-to-refresh restarts the activity, and the toolbar back icon returns to the
 * restaurant list.
 */
package pocket.com.bn.tapau.restaurant.status;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import pocket.com.bn.R;
import pocket.com.bn.general_class.alert;
import pocket.com.bn.general_class.androidFile;
import pocket.com.bn.general_class.dataClass;
import pocket.com.bn.general_class.profileClass;
import pocket.com.bn.general_class.security;
import pocket.com.bn.homepage.newFace;
import pocket.com.bn.tapau.restaurant.receipt.ereceipt;
import pocket.com.bn.tapau.restaurant.restaurant.restaurantList;

/**
 * Implements OnRefreshListener so the swipe layout can call onRefresh on this activity directly.
 */
public class statusList extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * paytype is forwarded to the receipt screen; it is "" unless the activity was opened with the
     * "tapaulater" flag, which sets it to "2".
     */
    String flag,time,amount,paytype;
    alert myAlert;
    dataClass myDataClass;
    androidFile myAndroidfile;
    security mySecurity;
    profileClass myProfile;
    String myterminal,mymid,mymenuname;
    LinearLayout lyloading;
    /**
     * One row per response segment with columns 0 menuname, 1 date, 2 time, 3 orderid, 4 total, 5
     * orderstatus, 6 mid; replaced on every response and indexed by list position in the click
     * handler.
     */
    String[][] result;
    ListView myStatusListview;
    Timer myTimer;
    SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_list);
            myStatusListview = findViewById(R.id.lvTapauStatus);
        lyloading = findViewById(R.id.lyloading);
        mSwipeRefreshLayout = findViewById(R.id.swipeToRefresh);
        // The loading overlay stays visible until the first request succeeds, fails or returns a
        // non-success code.
        lyloading.setVisibility(View.VISIBLE);

        mSwipeRefreshLayout.setColorSchemeResources(R.color.darkGrey);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        myAlert = new alert(this);
        myAndroidfile = new androidFile();
        try {
            myProfile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }
        myDataClass = new dataClass();
        try {
            mySecurity = new security(this);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Bundle extras = getIntent().getExtras();
        flag = extras != null ? extras.getString("flag") : null;

        System.out.println("=== flag (checkoutAct): " + flag);

        paytype = "";

        // Only "tapaucard", "restaurantlist", "fromreceipt" and "flagHistory" fetch immediately;
        // "tapaulater" only records time, amount and paytype, and a missing flag does nothing
        // here, so in those cases the timer below makes the first fetch.
        if (flag != null && flag.equals("tapaucard")) {
            flag = extras.getString("flag");
            System.out.println("=== statuslist flag " + flag);
            queorderWebcall("pending");

        } else if (flag != null && flag.equals("tapaulater")){
            time = extras.getString("time");
            System.out.println("=====timelater"+time);

            amount = extras.getString("amount");

            paytype = "2";

            System.out.println("iam in tapaulater"+ paytype);

        }
        else if (flag != null && flag.equals("restaurantlist")) {
            mymid = extras.getString("mid");
            myterminal = extras.getString("terminal");
            mymenuname = extras.getString("menuname");

            System.out.println("=== mymenuname status" + mymenuname);
            System.out.println("=== myterminal status" + myterminal);
            System.out.println("=== mymid status" + mymid);

            queorderWebcall("pending");
        }
        else if (flag != null && flag.equals("fromreceipt")) {
            queorderWebcall("pending");
        }
        if (flag != null && flag.equals("flagHistory")) {
            queorderWebcall("pending");
        }
        myTimer = new Timer();
        // With a delay of 0 and a period of 3000 ms the first poll runs at once on the Timer's
        // background thread, then every 3 seconds; queorderWebcall only enqueues, so the timer
        // thread is not blocked by the network.
        myTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                queorderWebcall("pending");
            }
        }, 00, 3000);

        configureToolbar();

    }

    /**
     * Builds the query URL from the profile phone and the given command ("pending" or "history"),
     * creates a new OkHttpClient for each call and enqueues it through Firebase Performance's
     * OkHttp wrapper so the request is traced; both callbacks arrive off the UI thread, hence
     * every view change is posted with runOnUiThread.
     */
    public void queorderWebcall(String myparam) {
        final OkHttpClient mClient = new OkHttpClient();
        String mUrl = "https://orders.example/dapau/queorder.php?phone=" + myProfile.myPhone
                + "&command=" + myparam;

        System.out.println("=== url status" + mUrl);
        Request request = new Request.Builder().url(mUrl).build();

        FirebasePerfOkHttpClient.enqueue(mClient.newCall(request), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lyloading.setVisibility(View.GONE);
                    }
                });
                System.out.println("call error = " + e.getMessage());

                // myerroralert posts to the UI thread itself, so it is safe to call from this
                // network callback.
                myerroralert(R.string.errortittle_prob, R.string.error_internet,
                        R.drawable.errorplaceholderinternet);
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

                    // The body is read here on the callback thread, since string() does network
                    // I/O, and only the finished text is handed to the UI thread.
                    final String myRespone = response.body().string();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // rows are separated by <br>, fields by <and>, key and value by <eq>
                            String[] separated = myRespone.split("<br>", -1);
                            result = new String[separated.length - 0][7];
                            // The loop stops before the last segment, so text after the final
                            // "<br>" is never parsed and that row of result stays null.
                            for (int i = 0; i < separated.length - 1; i++) {
                                String[] paris = separated[i].split("<and>", -1);
                                if (paris.length > 0) {
                                    System.out.println("=== paris length : " + paris.length);
                                    for (String pari : paris) {
                                        // Keys not in the list below are ignored, leaving their
                                        // columns null.
                                        String[] pair = pari.split("<eq>", -1);
                                        if (pair[0].equals("menuname")) {
                                            result[i][0] = pair[1];
                                        } else if (pair[0].equals("date")) {
                                            result[i][1] = pair[1];
                                        } else if (pair[0].equals("time")) {
                                            result[i][2] = pair[1];
                                            System.out.println("++ time" + result[i][2]);
                                        } else if (pair[0].equals("orderid")) {
                                            result[i][3] = pair[1];
                                        } else if (pair[0].equals("total")) {
                                            result[i][4] = pair[1];
                                        } else if (pair[0].equals("orderstatus")) {
                                            result[i][5] = pair[1];
                                            System.out.println("++ orderstatus" + result[i][5]);
                                        } else if (pair[0].equals("mid")) {
                                            result[i][6] = pair[1];
                                            System.out.println("++ mid" + result[i][6]);
                                        }
                                        // After every key/value pair the click handler is
                                        // re-registered and a new statusAdapter is bound to the
                                        // same result array.
                                        list();
                                        myStatusListview.setAdapter(new statusAdapter(statusList.this,result));
                                    }
                                }
                            }
                        }
                    });
                } else {
                    response.close();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            lyloading.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
    }

    /**
     * Registers the row click handler; it reads result at click time, so it always sees the latest
     * response.
     */
    public void list() {

        myStatusListview.setOnItemClickListener( new AdapterView.OnItemClickListener(){
            public void onItemClick(AdapterView<?> adapterView, View v, int i, long l){
                // A row whose status is "0" does nothing when tapped; any other status opens the
                // receipt with that row's fields and the "statusflag" flag.
                if (!result[i][5].equals("0")) {
                    flag = "statusflag";
                    // finish() only marks this activity to close, so startActivity below still
                    // runs and the list is not left on the back stack.
                    finish();
                    Intent intent = new Intent(statusList.this, ereceipt.class)
                            .putExtra("flag",flag)
                            .putExtra("paytype",paytype)
                            .putExtra("menuname",result[i][0])
                            .putExtra("date",result[i][1])
                            .putExtra("time", result[i][2])
                            .putExtra("orderid", result[i][3])
                            .putExtra("total", result[i][4])
                            .putExtra("orderstatus", result[i][5])
                            .putExtra("mid",result[i][6]);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Sends a "history" query whose response is parsed into this closing instance, then opens the
     * history screen with no transition animation.
     */
    public void goHistoryTapau(View view){
        finish();
        queorderWebcall("history");
        startActivity(new Intent(this, historyTapau.class));
        overridePendingTransition (0, 0);
    }

    /**
     * Empty on purpose of the code: the system back press is ignored, so leaving goes through the
     * toolbar icon or other buttons.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the 3-second polling; without it the Timer thread would keep calling
        // queorderWebcall after the activity is gone.
        if (myTimer != null) {
            myTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Takes string and drawable resource ids and builds the alert before setting its texts, since
     * the alert views are set up by alerterrorplaceholder().
     */
    public void myerroralert(final int mytittle, final int mymessage, final int myimage) {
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
     * Takes a View so it can serve as a layout click handler; it closes the alert and this screen
     * and returns to the home screen.
     */
    public void clickOk(View view) {
        myAlert.myalerterrorplaceholder.dismiss();
        finish();
        startActivity(new Intent(this, newFace.class));
        overridePendingTransition (0, 0);
    }

    private void configureToolbar() {
        // Assign the toolbar
        TextView txTitle;

        txTitle = findViewById(R.id.tv_toolbar2title);
        txTitle.setText("MY ORDER");

        ImageView now = this.findViewById(R.id.iv_back);
        now .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // The "fromstatus" flag tells the restaurant list where the user came from.
                Intent intent = new Intent(statusList.this, restaurantList.class).putExtra("flag", "fromstatus");
                startActivity(intent);
            }
        });

    }
    @Override
    public void onRefresh() {

        // After 500 ms the spinner is stopped and the activity restarts with no extras, so flag is
        // null and the new instance's first fetch comes from its timer.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(false);
                finish();
                startActivity(new Intent(statusList.this, statusList.class));
                overridePendingTransition(0, 0);
            }
        }, 500);

    }
}
