/*
 * Shows a user's order history. onCreate shows a loading layout and calls queorderWebcall, which
 * asks the server for history by the profile's phone number through OkHttp. On the UI thread it
 * splits the <br>, <and> and <eq> delimited reply into the shared result table and hands it to
 * historyAdapter. Tapping a row finishes this screen and opens ereceipt with that row's seven
 * columns as extras. A failed call or a non-success status hides the loader and shows an error
 * dialog, and clickOk then leads to newFace. Swipe-to-refresh restarts the activity, which fetches
 * again.
 */
package pocket.com.bn.tapau.restaurant.status;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import pocket.com.bn.R;
import pocket.com.bn.general_class.alert;
import pocket.com.bn.general_class.profileClass;
import pocket.com.bn.homepage.newFace;
import pocket.com.bn.tapau.restaurant.receipt.ereceipt;
import pocket.com.bn.tapau.restaurant.restaurant.restaurantList;

public class historyTapau extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener{

    LinearLayout lyloading;
    ListView myStatusListview;
    /**
     * Table of seven columns per row, in the order menuname, date, time, orderid, total,
     * orderstatus, mid. The click listener reads it by list position, so row index and item
     * position must match.
     */
    String[][] result;
    profileClass myProfile;
    alert myAlert;
    /**
     * flag is set just before each navigation and sent as the "flag" extra.
     */
    String flag, paytype;
    ProgressDialog pdialog;
    SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public void onBackPressed() {
        // back navigation is disabled on this screen
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_tapau);
        myStatusListview = (ListView)findViewById(R.id.lvTapauStatus);
        lyloading = (LinearLayout)findViewById(R.id.lyloading);
        mSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipeToRefresh);

        // The loader stays visible until the reply arrives; the failure, success and error paths
        // each hide it.
        lyloading.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.darkGrey);
        mSwipeRefreshLayout.setOnRefreshListener(this);


        myAlert = new alert(this);

        // The profileClass constructor can throw IOException. It is printed and setup goes on,
        // leaving myProfile unassigned.
        try {
            myProfile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The request is only enqueued here, so the toolbar setup that follows is not held up by
        // the network.
        queorderWebcall();

        //toolbar
        configureToolbar();
    }

    /**
     * Builds a URL such as .../queorder.php?phone=P&command=history from myProfile.myPhone and
     * enqueues it. A new OkHttpClient is created on each call.
     */
    public void queorderWebcall() {
        OkHttpClient client = new OkHttpClient();

        String myurl = "https://orders.example/dapau/queorder.php";
        myurl = myurl + "?phone=" + myProfile.myPhone;
        myurl = myurl + "&command=history";

        System.out.println("=== url status" + myurl);
        // build request with its endpoints
        Request request = new Request.Builder()
                .url(myurl)
                .build();

        // enqueue the request asynchronously so the UI does not wait for the response
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {
            // Runs on OkHttp's callback thread, so view changes go through runOnUiThread.
            // myerroralert posts its own UI work.
            @Override
            public void onFailure(Call call, IOException e) {
                historyTapau.this.runOnUiThread(new Runnable() {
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
                // Any non-success status code takes the else branch further down instead.
                if (response.isSuccessful()) {

                    historyTapau.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            lyloading.setVisibility(View.GONE);
                        }
                    });


                    // string() reads the whole body on this background thread. A body can be read
                    // only once, so the text is kept in a final local for the UI runnable.
                    final String myRespone = response.body().string();
                    historyTapau.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // rows are separated by <br>, fields by <and>, key and value by <eq>
                            String[] parts = myRespone.split("<br>", -1);
                            // One row is made per <br> segment. With the -1 limit, a reply ending
                            // in <br> keeps a trailing empty segment, so "A<br>B<br>" gives three
                            // parts and a 3x7 table.
                            result = new String[parts.length - 0][7];
                            // The last segment is never parsed, so in that example row 2 stays all
                            // null and historyAdapter hides it. An empty body gives one part, no
                            // loop pass, and no adapter is set.
                            for (int i = 0; i < parts.length - 1; i++) {
                                String[] parispart = parts[i].split("<and>", -1);
                                if (parispart.length > 0) {
                                    System.out.println("=== paris length : " + parispart.length);
                                    for (String eachItem : parispart) {
                                        // Each field must contain <eq>, because index 1 is read.
                                        // Unknown keys are skipped, and a repeated key overwrites
                                        // the earlier value in that row.
                                        String[] keyvaluepair = eachItem.split("<eq>", -1);

                                        if (keyvaluepair[0].equals("menuname")) {
                                            result[i][0] = keyvaluepair[1];
                                        }
                                        else if (keyvaluepair[0].equals("date")) {
                                            result[i][1] = keyvaluepair[1];
                                        }
                                        else if (keyvaluepair[0].equals("time")) {
                                            result[i][2] = keyvaluepair[1];
                                            System.out.println("++ time" + result[i][2]);
                                        }
                                        else if (keyvaluepair[0].equals("orderid")) {
                                            result[i][3] = keyvaluepair[1];
                                        }
                                        else if (keyvaluepair[0].equals("total")) {
                                            result[i][4] = keyvaluepair[1];
                                        }
                                        else if (keyvaluepair[0].equals("orderstatus")) {
                                            result[i][5] = keyvaluepair[1];
                                            System.out.println("++ orderstatus" + result[i][5]);
                                        }
                                        else if (keyvaluepair[0].equals("mid")) {
                                            result[i][6] = keyvaluepair[1];
                                            System.out.println("++ mid" + result[i][6]);
                                        }
                                        // Both calls sit inside the field loop, so the listener is
                                        // attached again and a new adapter set after every field.
                                        // The final pass leaves an adapter over the fully filled
                                        // table.
                                        list();
                                        myStatusListview.setAdapter(new historyAdapter(historyTapau.this, result));

                                    }

                                }

                            }

                        }

                    });
                } else {
                    // Closing releases the unread body on this error path.
                    response.close();
                    historyTapau.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            lyloading.setVisibility(View.GONE);
                        }
                    });
                    myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
                }
            }
        });
    }


    /**
     * Attaches the row click handler. It reads result when the click happens, so it sees whatever
     * table the last parse produced. The activity finishes, then ereceipt starts with flag
     * "historyflag" and the row's seven columns as extras.
     */
    public void list() {

        myStatusListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                flag="historyflag";
                finish();
                startActivity(new Intent(historyTapau.this, ereceipt.class)
                        .putExtra("flag",flag)
                .putExtra("paytype",paytype)
                .putExtra("menuname",result[position][0])
                .putExtra("date",result[position][1])
                .putExtra("time",result[position][2])
                .putExtra("orderid",result[position][3])
                .putExtra("total",result[position][4])
                .putExtra("orderstatus",result[position][5])
                .putExtra("mid",result[position][6]));
            }
        });

    }
    /**
     * Replaces this screen with statusList, passing flag "flagHistory".
     * overridePendingTransition(0, 0) turns off the transition animation.
     */
    public void goStatusList(View view) {
        flag="flagHistory";
        finish();
        startActivity(new Intent(historyTapau.this, statusList.class).putExtra("flag",flag));
        overridePendingTransition(0, 0);
    }





    /**
     * Fills and shows the error dialog on the UI thread, so it may be called from OkHttp
     * callbacks. The three arguments are resource ids for the title text, the message text and the
     * image.
     */
    public void myerroralert(final int mytittle, final int mymessage, final int myimage) {
        historyTapau.this.runOnUiThread(new Runnable() {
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
     * Closes the error dialog, ends this screen and opens newFace with no transition animation.
     */
    public void clickOk(View view) {
        myAlert.myalerterrorplaceholder.dismiss();
        finish();
        startActivity(new Intent(this, newFace.class));
        overridePendingTransition(0, 0);
    }
    /**
     * Sets the toolbar title, and makes the back icon finish this screen and open restaurantList
     * with flag "fromstatus".
     */
    private void configureToolbar() {
        ((TextView) findViewById(R.id.tv_toolbar2title)).setText("MY ORDER");

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                historyTapau.this.finish();
                Intent intent = new Intent(historyTapau.this, restaurantList.class);
                intent.putExtra("flag","fromstatus");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onRefresh() {
        // After 500 ms the spinner stops and this activity is replaced by a fresh instance. Its
        // onCreate calls queorderWebcall again, so the list is rebuilt from a new server reply.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Stop the refresh animation and reload the screen
                mSwipeRefreshLayout.setRefreshing(false);
                finish();
                startActivity(new Intent(historyTapau.this, historyTapau.class));
                overridePendingTransition(0, 0);
            }
        }, 500); // Delay in millis
    }
}
