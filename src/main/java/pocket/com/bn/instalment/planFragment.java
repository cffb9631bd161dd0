/*
 * Shows the payment schedule of the plan open in instalmentDetails. onCreateView builds the
 * profile and security helpers, copies the reference, amount, date and status from
 * instalmentDetails' static getters, toggles the header by status and starts scheduleWebcall. That
 * call fetches the schedule asynchronously; its callback reads the body on the network thread,
 * then on the UI thread parses it into the result array and attaches an adapter built on it to the
 * RecyclerView.
 */
package pocket.com.bn.instalment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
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

public class planFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    String[][] result;
    profileClass myProfile;
    dataClass myDataClass;
    security mysecurity;
    String securityString, amount, ref, status, date;
    String refAdapter, amountAdapter, dateAdapter, statusAdapter;
    String refSplit, amtSplit, dateSplit, statusSplit;
    ListAdapter myListAdapter;

    RecyclerView listRecyclerview;
    TextView headerStatus;

    private String mParam1;
    private String mParam2;

    public planFragment() {
        // Required empty public constructor
    }

    /**
     * Packs both values into the arguments Bundle, which onCreate reads back into mParam1 and
     * mParam2.
     */
    public static planFragment newInstance(String param1, String param2) {
        planFragment fragment = new planFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.activity_plan_fragment, container, false);

        listRecyclerview = (RecyclerView) view.findViewById(R.id.listRecyclerview);
        headerStatus = (TextView) view.findViewById(R.id.headerStatus);
        myListAdapter = new ListAdapter(getContext(), result);

        try {
            myProfile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }
        myDataClass = new dataClass();
        try {
            mysecurity = new security(getActivity());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The generated ticket is handed to the data class before any request is made.
        securityString = mysecurity.generateTicket();
        myDataClass.setSecurityInput(securityString);

        // These static values come from the hosting instalmentDetails, which assigns them in its
        // onCreate.
        ref = instalmentDetails.getRef1();
        amount = instalmentDetails.getamt();
        date = instalmentDetails.getDate();
        status = instalmentDetails.getStatus();
        System.out.println("=== status planfrag " + status);

        // A biller launch sets status to "pending", so the header is hidden for it; "Active" or
        // any other status shows it.
        if (status.contains("pending"))
            headerStatus.setVisibility(View.GONE);
        else
            headerStatus.setVisibility(View.VISIBLE);

        scheduleWebcall();
        return view;
    }

    // Loads the payment schedule for the current reference and shows it in the list
    public void scheduleWebcall(){
        System.out.println("=== ref planfrag " + ref);

        OkHttpClient client = new OkHttpClient();

        // The query carries the profile's phone and PIN plus the plan reference read in
        // onCreateView.
        String url = "https://pocket.example/instalment/myschedule.php?phone=" + myProfile.myPhone + "&pin=" + myProfile.myPin +
                "&ref=" + ref;
        System.out.println("=== scheduleWebcall ref " + ref);
        Request request = new Request.Builder()
                .url(url)
                .build();

        Call call = client.newCall(request);

        // The Firebase Performance wrapper enqueues the call like OkHttp's own enqueue while
        // recording its timing; both callbacks run on a background thread.
        FirebasePerfOkHttpClient.enqueue(call, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request is only logged; the list keeps whatever it showed before.
                System.out.println("=== failed");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // the screen may be gone by the time the schedule comes back
                final Activity activity = getActivity();
                if (activity == null) {
                    response.close();
                    return;
                }
                if (response.isSuccessful()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });

                    // The body is read here on the network thread and captured as a final string
                    // for the UI runnable.
                    final String myRespone = response.body().string();
                    System.out.println("=== myrespone " + myRespone);

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Rows are separated by <br>, fields by <and>, key and value by <eq>
                            String line[] = myRespone.split("<br>", -1);
                            // One row per <br> segment and ten columns, of which only 0 to 3 are
                            // filled: ref, amount, charge date and status.
                            result = new String[line.length - 0][10];
                            // The last segment is skipped because a body ending in <br> leaves an
                            // empty final part; e.g. "ref<eq>R1<and>status<eq>Paid<br>" splits
                            // into two segments, row 0 gets R1 and Paid, and row 1 stays all null.
                            // An empty body yields one row and no iterations.
                            for (int i = 0; i < line.length - 1; i++) {
                                String[] parse = line[i].split("<and>", -1);
                                if (parse.length > 0) {
                                    System.out.println("=== paris length : " + parse.length);
                                    for (String childparse : parse) {
                                        String[] childparse1 = childparse.split("<eq>", -1);

                                        if (childparse1[0].equals("ref")) {
                                            result[i][0] = childparse1[1];
                                            System.out.println("=== ref:= " + result[i][0]);

                                        } else if (childparse1[0].equals("amount")) {
                                            result[i][1] = childparse1[1];
                                            System.out.println("=== amount:= " + result[i][1]);

                                        } else if (childparse1[0].equals("chargedate")) {
                                            result[i][2] = childparse1[1];
                                            System.out.println("=== chargedate:= " + result[i][2]);

                                        } else if (childparse1[0].equals("status")) {
                                            result[i][3] = childparse1[1];
                                            System.out.println("=== status:= " + result[i][3]);

                                        }

                                        LinearLayoutManager manager = new LinearLayoutManager(activity);
                                        listRecyclerview.setLayoutManager(manager);
                                        // The RecyclerView gets a layout manager and an adapter
                                        // over result inside the loop, so the last pass binds the
                                        // fully parsed array.
                                        listRecyclerview.setAdapter(new ListAdapter(activity, result));
                                        myListAdapter = new ListAdapter(activity, result);
                                    }
                                }
                            }
                        }
                    });
                }
                else {
                    // Unsuccessful responses are closed without touching the UI.
                    response.close();
                }
            }
        });
    }
}
