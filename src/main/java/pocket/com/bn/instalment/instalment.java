/*
 * An activity lists the user's instalment plans. It fetches them over HTTP with the profile's
 * phone and PIN, parses the reply into a String[][] with 13 columns per plan, and shows them in a
 * ListView through instalmentAdapter. Tapping a row finishes this activity and opens
 * instalmentDetails, passing every column of that row as an Intent extra. A network failure or
 * non-success status shows an error dialog built by alert. A reply of exactly "<blank>" swaps the
 * list for a no-instalments layout. Up navigation returns to newFace carrying the "already" extra
 * this activity received.
 */
package pocket.com.bn.instalment;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;
import java.lang.reflect.Array;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import pocket.com.bn.R;
import pocket.com.bn.general_class.alert;
import pocket.com.bn.general_class.profileClass;
import pocket.com.bn.homepage.newFace;

public class instalment extends AppCompatActivity {
    /**
     * The columns are, in order: date, datetime, merchant, ref, amount, monthly, duration,
     * startdate, status, balance, desc, deposit and fee. This order is used both by the parser and
     * by the extras in list().
     */
    String[][] result;
    profileClass myProfile;
    ListView myListview;
    String flag;
    LinearLayout lynoinstalment;
    alert myAlert;
    /**
     * This comes from the "already" extra and is passed back to newFace under the key "1". It
     * stays null when the Intent has no extras.
     */
    String alreadyExecuted;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instalment);
        toolbar();
        myListview = findViewById(R.id.myList);
        lynoinstalment = findViewById(R.id.lynoinstalment);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            alreadyExecuted = extras.getString("already");
            System.out.println("=== alreadyex available oncreate " + alreadyExecuted);
        }
        try {
            myProfile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }
        myAlert = new alert(this);
        // This must come after myProfile and myAlert are set, because the request reads the
        // profile and its failure path shows the alert.
        installmentWebcall();
    }
    /**
     * Hides the toolbar title and tints the back drawable with textColor before installing it as
     * the up indicator.
     */
    public void toolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(),R.color.white));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Drawable upArrow = getResources().getDrawable(R.drawable.back);
        upArrow.setColorFilter(getResources().getColor(R.color.textColor), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button finishes this activity before starting newFace, and
        // overridePendingTransition(0, 0) removes the switch animation.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                startActivity(new Intent(instalment.this, newFace.class).putExtra("1",alreadyExecuted));
                overridePendingTransition(0, 0);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
    public void clickOk(View view) {
        myAlert.myalerterrorplaceholder.dismiss();
    }
    /**
     * Takes string and drawable resource ids. It is wrapped in runOnUiThread because the OkHttp
     * callbacks call it from a background thread. alerterrorplaceholder runs before the dialog's
     * text views are set.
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
    public void installmentWebcall (){
        OkHttpClient client = new OkHttpClient();
        // The query holds only the phone and PIN, appended as stored.
        String url = "https://wallet.example/instalment/myinstalments2.php?" +
                "phone=" + myProfile.myPhone +
                "&pin=" + myProfile.myPin ;

        // The URL carries the PIN, so it is not logged
        System.out.println("=== url status");

        FirebasePerfOkHttpClient.enqueue(client.newCall(new Request.Builder().url(url).build()),
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                        myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
                    }

                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {
                        if (response.isSuccessful()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                }
                            });

                            // The body is read on the callback thread before any posting, because
                            // string() does blocking I/O and an OkHttp body can be consumed only
                            // once.
                            final String myRespone = response.body().string();
                            System.out.println("=== myrespone " + myRespone);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Rows are separated by <br>, fields by <and>, key and value by <eq>
                                    String[] data1 = myRespone.split("<br>", -1);
                                    // This equals new String[data1.length][13]. Splitting with
                                    // limit -1 keeps a trailing empty segment, so "a<br>b<br>"
                                    // gives three segments and three rows.
                                    result = (String[][]) Array.newInstance(String.class, new int[]{data1.length - 0, 13});

                                    // The loop stops before the last segment. With "a<br>b<br>",
                                    // rows 0 and 1 are parsed and row 2 stays all null. A reply
                                    // with no "<br>" is never parsed.
                                    for (int index = 0; index < data1.length - 1; ++index) {
                                        String data[] = data1[index].split("<and>", -1);

                                        if (data.length > 0) {
                                            System.out.println("=== paris length : " + data.length);
                                            String myChild;
                                            for (int i = 0; i < data.length; i++) {
                                                myChild = data[i];
                                                // With limit -1, an empty value such as "fee<eq>"
                                                // becomes "". A pair without "<eq>" gives a single
                                                // element, and reading data2[1] would throw if that
                                                // element matched one of the keys below.
                                                String data2[] = myChild.split("<eq>", -1);

                                                // Unknown keys are skipped, and a repeated key
                                                // overwrites the earlier value in the same row.
                                                if (data2[0].equals("date")) {
                                                    result[index][0] = data2[1];
                                                    System.out.println("=== date:= " + result[index][0]);

                                                } else if (data2[0].equals("datetime")) {
                                                    result[index][1] = data2[1];
                                                    System.out.println("=== myDateTime:= " + result[index][1]);

                                                } else if (data2[0].equals("merchant")) {
                                                    result[index][2] = data2[1];
                                                    System.out.println("=== merchant:= " + result[index][2]);

                                                } else if (data2[0].equals("ref")) {
                                                    result[index][3] = data2[1];
                                                    System.out.println("=== ref:= " + result[index][3]);

                                                } else if (data2[0].equals("amount")) {
                                                    result[index][4] = data2[1];
                                                    System.out.println("=== amount:= " + result[index][4]);

                                                } else if (data2[0].equals("monthly")) {
                                                    result[index][5] = data2[1];
                                                    System.out.println("=== myMonthly:= " + result[index][5]);

                                                } else if (data2[0].equals("duration")) {
                                                    result[index][6] = data2[1];
                                                    System.out.println("=== myDuration:= " + result[index][6]);

                                                } else if (data2[0].equals("startdate")) {
                                                    result[index][7] = data2[1];
                                                    System.out.println("=== myStart:= " + result[index][7]);
                                                }
                                                else if (data2[0].equals("status")) {
                                                    result[index][8] = data2[1];
                                                    System.out.println("=== status:= " + result[index][8]);

                                                }
                                                else if (data2[0].equals("balance")) {
                                                    result[index][9] = data2[1];
                                                    System.out.println("=== myBalance:= " + result[index][9]);

                                                }
                                                else if (data2[0].equals("desc")) {
                                                    result[index][10] = data2[1];
                                                    System.out.println("=== myDesc:= " + result[index][10]);

                                                }
                                                else if (data2[0].equals("deposit")) {
                                                    result[index][11] = data2[1];
                                                    System.out.println("=== depositequal:= " + result[index][11]);

                                                }
                                                else if (data2[0].equals("fee")) {
                                                    result[index][12] = data2[1];
                                                    System.out.println("=== fee:= " + result[index][12]);

                                                }
                                                // This runs once per parsed pair, inside the loop,
                                                // each time with the same result array. The final
                                                // call therefore sees every row filled in.
                                                list();
                                                myListview.setAdapter(new instalmentAdapter(instalment.this, result));
                                            }
                                        }
                                    }

                                }
                            });
                            // "<blank>" contains no "<br>", so the parse above fills nothing. Both
                            // runnables are posted to the UI thread in order, and this one runs
                            // after the parse runnable.
                            if (myRespone.equals("<blank>")) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        lynoinstalment.setVisibility(View.VISIBLE);
                                        myListview.setVisibility(View.GONE);
                                    }
                                });
                            }
                        } else {
                            // This branch closes the response itself and shows the same error
                            // dialog as a network failure.
                            response.close();
                            myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
                        }
                    }
                });
    }
    /**
     * The listener reads result when a row is tapped, so it uses the array that is current at that
     * moment.
     */
    public void list(){
        myListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                flag = "installmentflag";
                // This activity is finished before instalmentDetails starts, so going back from
                // the details screen does not return here.
                finish();
                startActivity(new Intent(instalment.this, instalmentDetails.class)
                        .putExtra("flag",flag)
                        .putExtra("date",result[position][0])
                        .putExtra("datetime",result[position][1])
                        .putExtra("merchant",result[position][2])
                        .putExtra("ref",result[position][3])
                        .putExtra("amount",result[position][4])
                        .putExtra("monthly",result[position][5])
                        .putExtra("duration",result[position][6])
                        .putExtra("startdate",result[position][7])
                        .putExtra("status",result[position][8])
                        .putExtra("balance",result[position][9])
                        .putExtra("desc",result[position][10])
                        .putExtra("deposit",result[position][11])
                        .putExtra("fee",result[position][12])
                );
                System.out.println("=== listview amount " + result[position][4] );
                System.out.println("=== listview monthly " + result[position][5] );
                System.out.println("=== listview duration " + result[position][6] );
                System.out.println("=== listview desc " + result[position][10] );
                System.out.println("=== listview depo " + result[position][11] );

            }
        });
    }
    // Back button is disabled; navigation goes through the toolbar's up button
    @Override
    public void onBackPressed() {
    }
}
