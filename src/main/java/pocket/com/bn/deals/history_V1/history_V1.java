/*
 * Lists the user's deals and coupons, fetched from the server rather than taken from the Intent.
 * onCreate sets up the toolbar, views and helpers, reads the coupon, deal, "flag" and "already"
 * extras, and starts an asynchronous Retrofit request keyed by the profile's phone number. On an
 * HTTP 200 reply it hides the loading layout, shows the content, and attaches a HistoryAdapter
 * built from the reply's deals and coupons to the RecyclerView. Other codes and failures leave
 * both layouts as they were. The Up arrow returns to newFace, and goPurchased opens availableAct.
 */
package pocket.com.bn.deals.history_V1;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import pocket.com.bn.R;
import pocket.com.bn.deals.Available_V1.Api.CouponClient;
import pocket.com.bn.deals.Available_V1.Api.Request.GetVoucherRequest;
import pocket.com.bn.deals.Available_V1.Api.Response.CouponObjects;
import pocket.com.bn.deals.Available_V1.Api.Response.DealsObjects;
import pocket.com.bn.deals.Available_V1.Api.Response.GetVoucherResponse;
import pocket.com.bn.deals.Available_V1.adapter.HistoryAdapter;
import pocket.com.bn.deals.available.availableAct;
import pocket.com.bn.deals.collections.myCollectionsSplitClass;
import pocket.com.bn.general_class.FileSystem;
import pocket.com.bn.general_class.alert;
import pocket.com.bn.general_class.generalFunction;
import pocket.com.bn.general_class.profileClass;
import pocket.com.bn.general_class.universe;
import pocket.com.bn.homepage.newFace;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class history_V1 extends AppCompatActivity {

    // back button is intentionally disabled
     @Override
    public void onBackPressed() {
    }

    public String hint;
    String[][] benda;
    RecyclerView myRvList;
    RelativeLayout rlPurchasedActivity;
    String flag;
    myCollectionsSplitClass myCollSplitClass;
    alert myAlert;
    String alreadyExecuted;

    //my-Class
    profileClass myProfile;
    File pocketFolder;
    universe myuniverse;
    FileSystem myFileSystem;
    String myRoot;
    generalFunction mygeneralfunction;
    LinearLayout lyloading;
    LinearLayout lycontent;

    DealsObjects[] myDealsObject;
    CouponObjects[]myCouponObject;
    HistoryAdapter myHistoryAdapter;

    /**
     * Keeps the Activity as a Context for the anonymous Callback, where "this" would refer to the
     * Callback rather than the screen.
     */
    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_v1);
        toolbar();
        holderdeclaration();
        // Must run before productsHistoryWebcall, because the request reads myProfile.myPhone.
        classdeclaration();
        flag = getIntent().getStringExtra("flag");
            // getSerializableExtra returns null when an extra is absent, so either array may be
            // null.
            myCouponObject = (CouponObjects[]) getIntent().getSerializableExtra("getcoupon");
            myDealsObject = (DealsObjects[]) getIntent().getSerializableExtra("getdeals");
            System.out.println("=== myDealsObject " + myDealsObject);

        // The request is enqueued and returns at once, so the "already" extra below is read before
        // any reply arrives.
        productsHistoryWebcall();


        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            alreadyExecuted = extras.getString("already");
            System.out.println("=== alreadyex available oncreate " + alreadyExecuted);
        }
    }

    public void holderdeclaration()
    {
        myRvList = findViewById(R.id.myRvList);
        rlPurchasedActivity = findViewById(R.id.rlPurchasedActivity);

        lyloading =findViewById(R.id.lyloading);
        lycontent =findViewById(R.id.lycontent);
    }

    public void classdeclaration()
    {
        mContext = this;
        myAlert = new alert(this);
        mygeneralfunction = new generalFunction();
        myCollSplitClass = new myCollectionsSplitClass();

        try {
            myProfile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }

        myuniverse = new universe();
        myRoot = String.valueOf(myuniverse.getMypath());
        pocketFolder = new File(myRoot);

        try {
            myFileSystem = new FileSystem(pocketFolder,getApplicationContext());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new Retrofit client on each call, against the base_url string resource with Gson
     * conversion. It creates the CouponClient interface and enqueues getVoucherServices with a
     * GetVoucherRequest that carries the phone number. On Android, Retrofit runs the callbacks on
     * the main thread, so they may touch views directly.
     */
    public void productsHistoryWebcall() {
        System.out.println("=== available v1 myProfile.myPhone "+myProfile.myPhone);


        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        CouponClient api = retrofit.create(CouponClient.class);
        api.getVoucherServices(new GetVoucherRequest(myProfile.myPhone)).enqueue(new Callback<GetVoucherResponse>() {
            @Override
            public void onResponse(Call<GetVoucherResponse> call, Response<GetVoucherResponse> response) {
                System.out.println("=== response getvoucher " + response);
                // Only status 200 changes the screen; 210, 220 and every other code fall into
                // empty branches.
                if(response.code() == 200) {
                    lyloading.setVisibility(View.GONE);
                    lycontent.setVisibility(View.VISIBLE);
                    GetVoucherResponse reply = (GetVoucherResponse) response.body();
                    System.out.println("=== reply getvoucher " + Arrays.asList(reply).toString());

                    // Arrays.asList wraps the reply's deals and coupon arrays as fixed-size lists.
                    // A new adapter is built for every successful reply.
                    myHistoryAdapter = new HistoryAdapter(mContext,  Arrays.asList(reply.getDeals()),Arrays.asList(reply.getCoupon()));
                    // A LinearLayoutManager gives a vertical single-column list; it is set before
                    // the adapter so the RecyclerView can lay out the rows.
                    myRvList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                    myRvList.setAdapter(myHistoryAdapter);
                } else if (response.code() == 210) {

                }
                else if(response.code() == 220) {

                }
                else {

                }
            }

            // Network or conversion errors are only logged, so the loading layout stays as it was.
            @Override
            public void onFailure(Call<GetVoucherResponse> call, Throwable tstring) {
                System.out.println("=== tstring " + tstring.toString());
            }
        });
    }



    // toolbar
    public void toolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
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
        if (item.getItemId() == android.R.id.home) {
            // Finishes this screen, then starts newFace with alreadyExecuted under key "1" and no
            // transition animation; returning true stops further handling of the Up press.
            finish();

            startActivity(new Intent(this, newFace.class).putExtra("1", alreadyExecuted));
            overridePendingTransition(0, 0);

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void goPurchased(View view) {
        // Replaces this screen with availableAct without animation and passes no extras.
        finish();

        startActivity(new Intent(this,availableAct.class));
        overridePendingTransition(0, 0);
    }
}
