/*
 * Lists the top-up services returned by the server in a single-column RecyclerView, using a
 * Retrofit client built from the base_url string resource with Gson conversion. A fetch runs in
 * onCreate and again in every onStart, so the first launch sends two requests and returning to the
 * screen refreshes the list. A 200 reply hides the loading overlay and binds a ServicesAdapter,
 * while any other code or a failure shows an error alert whose OK button leads to the home screen.
 */
package pocket.com.bn.topups;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

import pocket.com.bn.R;
import pocket.com.bn.general_class.alert;
import pocket.com.bn.homepage.newFace;
import pocket.com.bn.topups.adapters.ServicesAdapter;
import pocket.com.bn.topups.api.TopupsClient;
import pocket.com.bn.topups.api.requests.GetServicesRequest;
import pocket.com.bn.topups.api.responses.GetServicesResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Services extends AppCompatActivity  {
    Context mContext;
    private RecyclerView rvServices;
    ServicesAdapter servicesAdapter;
    alert myAlert;
    ImageView ivBack;
    LinearLayout lyloading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topup_services);

        rvServices = (RecyclerView) findViewById(R.id.rvServices);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        lyloading = (LinearLayout) findViewById(R.id.lyloading);

        mContext = Services.this;
        myAlert = new alert(mContext);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        lyloading.setVisibility(View.VISIBLE);
        // onStart runs right after onCreate, so this request and the one in onStart are both sent
        // on first launch.
        getServices();

    }

    @Override
    protected void onStart() {
        super.onStart();

        getServices();
    }

    /**
     * Builds a new Retrofit instance on each call; the request object is made from the context,
     * and Gson maps the JSON reply into a GetServicesResponse array.
     */
    private void getServices(){
        GetServicesRequest getServicesRequest = new GetServicesRequest(mContext);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        TopupsClient topupsClient = retrofit.create(TopupsClient.class);

        topupsClient.getTopupServices(getServicesRequest).enqueue(new Callback<GetServicesResponse[]>() {
            @Override
            public void onResponse(Call<GetServicesResponse[]> call, Response<GetServicesResponse[]> response) {
                System.out.println("=== response service " + response);
                // Only an exact 200 hides the loading overlay; any other code, such as 204 or 500,
                // shows the error alert with the overlay still visible.
                if (response.code() == 200) {
                    lyloading.setVisibility(View.GONE);
                    GetServicesResponse[] getServicesResponses = response.body();
                    System.out.println("=== reply getservice "+ Arrays.asList(getServicesResponses).toString());

                    servicesAdapter = new ServicesAdapter(mContext, Arrays.asList(getServicesResponses));
                    // A GridLayoutManager with a span count of 1 lays the services out as one
                    // column.
                    rvServices.setLayoutManager(new GridLayoutManager(mContext, 1));
                    rvServices.setAdapter(servicesAdapter);

                } else {
                    myerroralert(mContext.getResources().getString(R.string.errortittle_prob),
                            mContext.getResources().getString(R.string.error_internet),
                            R.drawable.onehand);
                }
            }

            @Override
            public void onFailure(Call<GetServicesResponse[]> call, Throwable t) {
                System.out.println(t.toString());
                myerroralert(mContext.getResources().getString(R.string.errortittle_prob),
                        mContext.getResources().getString(R.string.error_internet),
                        R.drawable.onehand);
            }
        });
    }

    public void clickOk(View view) {
        myAlert.myalerterrorplaceholder.dismiss();
        finish();
        startActivity(new Intent(this, newFace.class));
        overridePendingTransition (0, 0);
    }
    /**
     * Posts to the UI thread so it can be called from any callback thread, and takes
     * already-resolved strings rather than resource ids.
     */
    public void myerroralert(final String mytitle, final String mymessage, final int myimage) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // a screen left before its call failed shows nothing
                if (isFinishing()) {
                    return;
                }
                myAlert.alerterrorplaceholder();
                myAlert.myalerterrorplaceholder.show();
                myAlert.tveptittle.setText(mytitle);
                myAlert.tvepmessage.setText(mymessage);
                myAlert.imepimage.setImageResource(myimage);
            }
        });
    }

    /**
     * The system back press is ignored; the toolbar back icon is the way to leave this screen.
     */
    @Override
    public void onBackPressed() {
    }
}
