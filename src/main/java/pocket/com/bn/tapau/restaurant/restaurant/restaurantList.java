/*
 * Fetches the user's menu list with OkHttp, traced through Firebase Performance. It parses the
 * delimited text reply into a seven-column string array and shows it through restaurantAdapter.
 * Tapping a row copies that row's columns into fields and sends a second request; only a reply
 * carrying the direct flag opens menulist with those fields as extras. The cart button opens
 * statusList, and the toolbar arrow or the error dialog's OK opens newFace, each finishing this
 * activity first. Network callbacks run on a worker thread, so view changes inside them are posted
 * with runOnUiThread.
 */
package pocket.com.bn.tapau.restaurant.restaurant;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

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
import pocket.com.bn.tapau.restaurant.menulist.menulist;
import pocket.com.bn.tapau.restaurant.status.statusList;

public class restaurantList extends AppCompatActivity {
    ListView myListview;
    /**
     * Hold the columns of either the last parsed row or the tapped row. These are the values the
     * outgoing intents carry.
     */
    String mymid, mymenuid, mymenuname,mydescription,myterminal, flag,mytime, mypreparingtime;
    profileClass myprofileclass;
    LinearLayout lyloading, lyEats, lyAdvert;
    ImageView imtapaucart;

    alert myAlert;

    /**
     * Columns: 0 menuid, 1 mid, 2 terminal, 3 menuname, 4 description, 5 eatstime, 6
     * preparingtime. The click listener reads them by list position.
     */
    String result[][];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restaurant_list);

        myListview = findViewById(R.id.myListview);
        imtapaucart = findViewById(R.id.imtapaucart);
        lyloading = findViewById(R.id.lyloading);
        lyEats = findViewById(R.id.lyEats);
        lyAdvert = findViewById(R.id.lyAdvert);
        lyloading.setVisibility(View.VISIBLE);

        myAlert = new alert(this);

        // restaurantListWebcall reads myPhone from this object, so it depends on this construction
        // succeeding.
        try {
            myprofileclass = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }

        imtapaucart.setBackgroundResource(R.drawable.tapaubadge);
        // The loading layout was made visible above. Each callback path hides it again.
        restaurantListWebcall();

        toolbar();

    }

    public void restaurantListWebcall() {
        OkHttpClient client = new OkHttpClient();
        String url = "https://shop.example/dapau/listmenu.php?phone="+myprofileclass.myPhone;

        Request request = new Request.Builder()
                .url(url)
                .build();

        System.out.println("=== url " + url);

        // enqueue returns at once, and the callbacks arrive later on an OkHttp worker thread.
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable(){
                    public void run(){
                        lyloading.setVisibility(View.GONE);
                    }
                });

                e.printStackTrace();
                System.out.println("call error = " + e.getMessage());
                // myerroralert posts to the UI thread itself, so it is called directly from the
                // worker thread.
                myerroralert(R.string.errortittle_prob,R.string.error_internet,R.drawable.errorplaceholderinternet);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.isSuccessful()){
                    runOnUiThread(new Runnable(){
                        public void run(){
                            lyloading.setVisibility(View.GONE);
                        }
                    });

                    // string() reads the whole body and closes it, so this branch needs no
                    // explicit close.
                    String myRespone = response.body().string();

                    System.out.println("=== myresponse " + myRespone);

                    // A reply containing "<block>" switches to the advert layout and hides the
                    // cart button. No rows are parsed in that case.
                    if(myRespone.contains("<block>")){

                        runOnUiThread(new Runnable(){
                            public void run(){
                                lyEats.setVisibility(View.GONE);
                                lyAdvert.setVisibility(View.VISIBLE);
                                imtapaucart.setVisibility(View.GONE);
                                    }
                        });
                        }else{
                        runOnUiThread(new Runnable(){
                            public void run(){
                                lyEats.setVisibility(View.VISIBLE);
                                lyAdvert.setVisibility(View.GONE);
                                imtapaucart.setVisibility(View.VISIBLE);

                                // Records are separated by <br>, fields by <and>, key and value by <eq>
                                String parent[] = myRespone.split("<br>", -1);
                                // The limit of -1 keeps trailing empty strings. Example:
                                // "a<br>b<br>" splits into ["a", "b", ""], giving three rows that
                                // the loop fills only for c = 0 and 1. The last row stays all
                                // null, and the adapter hides it.
                                result = new String[parent.length][7];
                        System.out.println("=== result rest list " + result);
                        System.out.println("=== myRespone rest list " + myRespone);

                                for (int c = 0; c<parent.length-1; c++){

                                    String child[] = parent[c].split("<and>", -1);


                                    if (child.length > 0)  {
                                        System.out.println("=== paris length : " + child.length);

                                        for (String lookin : child) {

                                            // Fields are placed by key name, not by their order in
                                            // the reply. Keys not listed below are ignored.
                                            String[] pair = lookin.split("<eq>", -1);

                                            if(pair[0].equals("menuid")){
                                                result[c][0] = pair[1];

                                            } else if(pair[0].equals("mid")){
                                                result[c][1] = pair[1];
                                            }
                                            else if(pair[0].equals("terminal")){
                                                result[c][2] = pair[1];
                                            }
                                            else if(pair[0].equals("menuname")){
                                                result[c][3] = pair[1];
                                            }
                                            else if (pair[0].equals("description")){
                                                result[c][4] = pair[1];
                                            }
                                            else if (pair[0].equals("eatstime")){
                                                result[c][5] = pair[1];
                                            }
                                            else if (pair[0].equals("preparingtime")){
                                                result[c][6] = pair[1];
                                            }

                                            // These run once per field. Each new adapter wraps the
                                            // same result array, so the list ends up showing every
                                            // parsed row.
                                            listClick();
                                            myListview.setAdapter(new restaurantAdapter(restaurantList.this, result));

                                        }
                                    }

                                    // After the loop these hold the last parsed row. clickmytapau
                                    // sends them when no row has been tapped.
                                    mymid = result[c][1];
                                    myterminal = result[c][2];
                                    mymenuname = result[c][3];
                                    mydescription = result[c][4];
                                    mytime = result[c][5];
                                    mypreparingtime = result[c][6];

                                    System.out.println("=== mymenuname count " + mymenuname);
                                    System.out.println("=== myterminal count " + myterminal);
                                    System.out.println("=== menu id rest ku " + result[c][0]);

                                }



                            }
                        });
                    }
                } else {
                    // The body is never read on this path, so the response is closed explicitly.
                    response.close();
                    runOnUiThread(new Runnable(){
                        public void run(){
                            lyloading.setVisibility(View.GONE);
                        }
                    });
                    myerroralert(R.string.errortittle_prob,R.string.error_internet,R.drawable.errorplaceholderinternet);
                }
            }
        });
    }

    /**
     * A list position indexes result directly, which works because the adapter hides nameless rows
     * instead of dropping them.
     */
    public void listClick(){
        myListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mymenuid = result[position][0];
                mymid = result[position][1];
                myterminal = result[position][2];
                mymenuname = result[position][3];
                mydescription = result[position][4];
                mytime = result[position][5];
                mypreparingtime = result[position][6];

                System.out.println("=== mymenuname result " + mymenuname);
                System.out.println("=== myterminal result " + myterminal);

                // Sent after the fields are set, so the request carries the tapped row's menuid.
                clearWebcall();
                System.out.println("=== clearwebcall");
            }
        });
    }

    public void clearWebcall(){


        OkHttpClient client = new OkHttpClient();
        // The request carries command=direct, the profile phone and the tapped menuid.
        String url = "https://shop.example/dapau/cart.php?command=direct&phone="+myprofileclass.myPhone+"&menuid="+mymenuid;

        System.out.println("=== url orderlist " + url);

        Request request = new Request.Builder()
                .url(url)
                .build();

        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("call error = " + e.getMessage());
                myerroralert(R.string.errortittle_prob,R.string.error_internet,R.drawable.errorplaceholderinternet);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String myresponse = response.body().string();
                    System.out.println("=========" + myresponse);
                    // Only a reply containing the exact text "<and>direct<eq>1" navigates. Any
                    // other successful reply does nothing visible. flag is sent empty here,
                    // whereas clickmytapau sends "restaurantlist".
                    if (myresponse.contains("<and>direct<eq>1")){
                        flag = "";
                        finish();
                        startActivity(new Intent(restaurantList.this, menulist.class).putExtra("menuid", mymenuid).putExtra("mid", mymid).putExtra("terminal", myterminal).putExtra("flag",flag).putExtra("menuname", mymenuname).putExtra("description", mydescription).putExtra("eatstime", mytime).putExtra("preparingtime", mypreparingtime));


                        System.out.println("=== menu id rest " + mymenuid);
                        System.out.println("=== description rest " + mydescription);
                        System.out.println("=== eatstime rest " + mytime);
                    }

                } else {
                    response.close();
                    myerroralert(R.string.errortittle_prob,R.string.error_internet,R.drawable.errorplaceholderinternet);
                }
            }
        });


    }

    /**
     * Empty override, so the back key does nothing. Leaving goes through the toolbar arrow or
     * clickOk, both of which open newFace.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Sends flag "restaurantlist" plus the current mid, terminal and menuname. CLEAR_TASK with
     * NEW_TASK clears the existing task first, so statusList becomes the root of the task, and
     * overridePendingTransition(0,0) drops the transition animation.
     */
    public void clickmytapau(View view){
        flag = "restaurantlist";
        finish();
        Intent intentTapau = new Intent(restaurantList.this, statusList.class);
        intentTapau.putExtra("flag", flag);
        intentTapau.putExtra("mid", mymid);
        intentTapau.putExtra("terminal", myterminal);
        intentTapau.putExtra("menuname", mymenuname);
        System.out.println("=== mymenuname click" + mymenuname);
        intentTapau.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intentTapau);
        overridePendingTransition(0,0);
    }
    /**
     * Posts to the UI thread so worker-thread callbacks can call it. alerterrorplaceholder must
     * run before the dialog's views are used, and the three arguments are resource ids passed
     * straight to setText and setImageResource.
     */
    public void myerroralert(int mytittle, int mymessage, int myimage){
        runOnUiThread(new Runnable(){
            public void run(){
                myAlert.alerterrorplaceholder();
                myAlert.myalerterrorplaceholder.show();
                myAlert.tveptittle.setText(mytittle);
                myAlert.tvepmessage.setText(mymessage);
                myAlert.imepimage.setImageResource(myimage);
            }
        });

    }

    /**
     * Dismisses the dialog that myerroralert built, then replaces this screen with newFace.
     */
    public void clickOk(View view){
        myAlert.myalerterrorplaceholder.dismiss();
        finish();
        startActivity(new Intent(restaurantList.this,newFace.class));
        overridePendingTransition(0,0);
    }

    /**
     * Hides the title text and shows a home-as-up arrow in place of it.
     */
    public void toolbar(){
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));

        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // SRC_ATOP tints only the drawable's opaque pixels with textColor.
        Drawable upArrow = getResources().getDrawable(R.drawable.back);
        upArrow.setColorFilter(getResources().getColor(R.color.textColor), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The arrow opens newFace after finishing this activity, instead of only closing this
            // screen.
            case android.R.id.home:
                finish();
                startActivity(new Intent(restaurantList.this,newFace.class));
                overridePendingTransition(0,0);

                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
