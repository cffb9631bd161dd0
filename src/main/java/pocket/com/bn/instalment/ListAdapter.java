/*
 * A RecyclerView adapter lists the payments of one instalment plan from a String[][] whose columns
 * are reference, amount, date and payment status. Each row shows a pending, failed or paid icon. A
 * failed row can retry its payment over HTTP. Each view holder reads the plan's overall status
 * from instalmentDetails when it is created and prepares profile and security data for the
 * request. A retry tap hides the icons, shows a loading row and starts retryWebcall, whose
 * callback puts the icons back on the main thread according to the reply.
 */
package pocket.com.bn.instalment;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import pocket.com.bn.R;
import pocket.com.bn.general_class.dataClass;
import pocket.com.bn.general_class.profileClass;
import pocket.com.bn.general_class.security;

public class ListAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    /**
     * Because this is static, constructing another ListAdapter replaces the rows that every
     * existing adapter and holder reads.
     */
    private static String[][] result;
    private Context context;
    private CountDownTimer timerCount;
    profileClass myProfile;
    /**
     * These outer fields are shared by all view holders. Each holder constructor and each bindView
     * overwrites them, so they hold the values from the most recently created holder or bound row.
     */
    String date, amount, status, ref;
    security mysecurity;
    String securityString;
    dataClass myDataClass;

    public ListAdapter(Context context, String[][] result) {
        this.context = context;
        ListAdapter.result = result;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses plan_item, and viewType is ignored.
        int layoutToload = R.layout.plan_item;
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutToload, parent, false);


        return new ListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        ((ListViewHolder) viewholder).bindView(position);

    }

    @Override
    public int getItemCount() {
        // Counts one item per row of result, including rows with a null reference, which bindView
        // hides rather than removes.
        return result.length;
    }


    private class ListViewHolder extends RecyclerView.ViewHolder {
        private TextView tvDatePlan, tvRefPlan, tvAmtPlan, tvAmtPlan1;
        LinearLayout lyloading,lybtn,listplan;
        ImageView greencircle, retryBtn,pendingBtn;

        public ListViewHolder(View view) {
            super(view);
            tvRefPlan = view.findViewById(R.id.tvRefPlan);
            tvDatePlan = view.findViewById(R.id.tvDatePlan);
            tvAmtPlan = view.findViewById(R.id.tvAmtPlan);
            greencircle = view.findViewById(R.id.greencircle);
            retryBtn = view.findViewById(R.id.retryBtn);
            pendingBtn = view.findViewById(R.id.pendingBtn);
            listplan = view.findViewById(R.id.listplan);
            tvAmtPlan1 = view.findViewById(R.id.tvAmtPlan1);
            lybtn = view.findViewById(R.id.lybtn);
            lyloading = view.findViewById(R.id.lyloading);

            // Status is read once per holder creation. bindView compares it with equals, so it
            // must be non-null by then.
            amount = instalmentDetails.getamt();
            status = instalmentDetails.getStatus();


            // A failure is only printed, so myProfile keeps whatever an earlier holder set, and
            // retryWebcall reads its phone and PIN from that.
            try {
                myProfile = new profileClass();
            } catch (IOException e) {
                e.printStackTrace();
            }

            myDataClass = new dataClass();
            try {
                mysecurity = new security(context);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The ticket is generated after security is constructed and handed to myDataClass,
            // which retryWebcall later reads for myTicket and myAuth.
            securityString = mysecurity.generateTicket();
            myDataClass.setSecurityInput(securityString);


        }

        public void bindView(int position) {
            date = result[position][2];
            ref = result[position][0];
            System.out.println("=== date listadpter " + date);
            System.out.println("=== ref listadpter " + ref);
            // A null reference hides the row, but the plan-status check after this branch still
            // runs for it.
            if (result[position][0] == null) {
                listplan.setVisibility(View.GONE);
            } else {
                    System.out.println("=== status apa " + status);
                    listplan.setVisibility(View.VISIBLE);
                    tvAmtPlan.setVisibility(View.VISIBLE);
                    tvAmtPlan1.setVisibility(View.GONE);
                    tvRefPlan.setText(result[position][0]);
                    tvAmtPlan.setText(result[position][1]);
                    tvDatePlan.setText(result[position][2]);
                    System.out.println("=== result[position]3 " + result[position][3]);
                    System.out.println("=== result[position]1 " + result[position][1]);
                    // Matching is exact and case-sensitive on column 3. "Pending", "Failed" and
                    // "Paid" each show a single icon. Any other value, including null, hides all
                    // three, and the null checks come first so equals is never called on null.
                    if (result[position][3] != null && result[position][3].equals("Pending")) {
                        pendingBtn.setVisibility(View.VISIBLE);
                        greencircle.setVisibility(View.GONE);
                        retryBtn.setVisibility(View.GONE);
                    }
                    else if (result[position][3] != null && result[position][3].equals("Failed")) {
                        retryBtn.setVisibility(View.VISIBLE);
                        retryBtn.setEnabled(true);
                        greencircle.setVisibility(View.GONE);
                        pendingBtn.setVisibility(View.GONE);
                    }
                    else if (result[position][3] != null && result[position][3].equals("Paid")) {
                        greencircle.setVisibility(View.VISIBLE);
                        retryBtn.setVisibility(View.GONE);
                        pendingBtn.setVisibility(View.GONE);
                    }
                    else {
                            greencircle.setVisibility(View.GONE);
                            retryBtn.setVisibility(View.GONE);
                            pendingBtn.setVisibility(View.GONE);
                    }
                    // When the plan status is exactly "pending", the button area is hidden for
                    // every visible row.
                    if (status.equals("pending")){
                        System.out.println("=== status == "+ status);
                        lybtn.setVisibility(View.GONE);
                    }
            }

            // This also runs for hidden rows. It moves the amount into the alternate text view and
            // overrides the visibility set a few lines above.
            if (status.equals("pending")){
                tvAmtPlan1.setText(result[position][1]);
                tvAmtPlan.setVisibility(View.GONE);
                tvAmtPlan1.setVisibility(View.VISIBLE);
            }
            // The listener is replaced on every bind, so it retries the position this holder was
            // last bound to. Disabling the button before the call stops a second tap from starting
            // another request until showRetry enables it again.
            retryBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    System.out.println("=== click retry");
                    lyloading.setVisibility(View.VISIBLE);
                    greencircle.setVisibility(View.GONE);
                    retryBtn.setVisibility(View.GONE);
                    pendingBtn.setVisibility(View.GONE);
                    retryBtn.setEnabled(false);
                    retryWebcall(position);
                }
            });
        }

        private void showRetry() {
            // OkHttp callbacks run off the main thread, so view changes are posted to the main
            // looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    retryBtn.setVisibility(View.VISIBLE);
                    retryBtn.setEnabled(true);
                    lyloading.setVisibility(View.GONE);
                    greencircle.setVisibility(View.GONE);
                    pendingBtn.setVisibility(View.GONE);
                }
            });
        }

        /**
         * Builds a GET query from the profile's phone and PIN, the row's reference, amount and
         * date, and the ticket and auth values held by myDataClass. The values are concatenated
         * exactly as stored.
         */
        public void retryWebcall(int position) {

            String url = "https://wallet.example/instalment/retrypay.php?" +
                    "phone=" + myProfile.myPhone +
                    "&pin=" + myProfile.myPin +
                    "&ref=" + result[position][0] +
                    "&amount=" + result[position][1] +
                    "&date=" + result[position][2] +
                    "&ticket=" + myDataClass.myTicket +
                    "&auth=" + myDataClass.myAuth;

            OkHttpClient client;
            // A new client is created for every retry.
            client = new OkHttpClient();
            // The URL carries the PIN and auth ticket, so only the reference is logged
            System.out.println("=== retryWebcall " + result[position][0]);
            // FirebasePerfOkHttpClient.enqueue runs the call asynchronously and records it with
            // Firebase Performance Monitoring, and both callbacks arrive on a background thread.
            FirebasePerfOkHttpClient.enqueue(client.newCall(new Request.Builder().url(url).build()),
                    new Callback() {

                        @Override
                        public void onFailure(Call call, IOException e) {
                            System.out.println("=== failed");
                            showRetry();
                        }

                        @Override
                        public void onResponse(Call call, final Response response) throws IOException {
                            // Only a successful HTTP status whose body contains "<paid>" shows the
                            // green circle. A body containing "<failed>", any other body, a
                            // non-success status and a network failure all end in showRetry, and
                            // the "<failed>" branch differs only in what it logs.
                            if (response.isSuccessful()) {
                                final String myRespone = response.body().string();
                                System.out.println("=== myrespone " + myRespone);
                                if (myRespone.contains("<paid>")) {
                                    System.out.println("=== paid retry");
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            greencircle.setVisibility(View.VISIBLE);
                                            lyloading.setVisibility(View.GONE);
                                            retryBtn.setVisibility(View.GONE);
                                            pendingBtn.setVisibility(View.GONE);
                                        }
                                    });
                                } else if (myRespone.contains("<failed>")) {
                                    System.out.println("=== cancelled retry");
                                    showRetry();
                                } else {
                                    showRetry();
                                }
                            } else {
                                showRetry();
                            }
                            // The response is closed on every path that reaches onResponse.
                            response.close();
                        }

                    });
        }
    }
}
