/*
 * Fetches a merchant list from the wallet server, lets the user pick one from a searchable dialog,
 * and passes the pick on to the payment amount screen. The request runs on an OkHttp background
 * thread, and its body is handed to the main thread for parsing. Parsing splits the body on
 * "<br>", runs each line through merchantSplit, fills five parallel arrays and rebuilds a list of
 * merchantName objects. Tapping the select area opens the dialog over that list. Picking a row
 * stores the merchant, and the Next button later reads it to start enterPayAmount.
 */
package pocket.com.bn.newpayment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import pocket.com.bn.R;
import pocket.com.bn.general_class.alert;
import pocket.com.bn.general_class.generalFunction;
import pocket.com.bn.general_class.profileClass;
import pocket.com.bn.payment.enterPayAmount;

public class merchantselection extends Fragment {
    String myResponse;
    ArrayList<merchantName> merchantArrayList;
    Button btnNext,btnNextgrey;
    generalFunction myGeneralFunction;
    String paymentcode;
    /**
     * Parallel arrays with one slot per "<br>"-separated line of the latest response; the same
     * index in each array belongs to the same merchant, and listClick reads them by list position.
     */
    String[] favArray,brandArray,nameArray,midArray,terminalArray;
    List<String> spinnerArray;
    ArrayAdapter<String> spinnerAdapter;
    alert myAlert;
    AutoCompleteTextView mySpinner;
    TextView myEdittext;
    ImageView imclose;
    profileClass myprofile;
    ArrayList<String> list;
    merchantSelectionAdapter mymerchantSelectionAdapter;
    merchantName myMerchantname;
    String myBrand,myName,myMid,myTerminal;
    String flag;
    LinearLayout lySelecthere;
    /**
     * Builds the fragment with an empty argument bundle; param1 and param2 are not stored.
     */
    public static merchantselection newInstance(String param1, String param2) {
        merchantselection fragment = new merchantselection();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_merchantselection, container, false);
        // Views are looked up before any listener is attached, because next(), clickspinner() and
        // listClick() all write to these fields.
        mySpinner = (AutoCompleteTextView) view.findViewById(R.id.spinner);
        myEdittext = (TextView) view.findViewById(R.id.edittext);
        imclose = (ImageView)view.findViewById(R.id.imclose);
        btnNext = (Button) view.findViewById(R.id.btnNext);
        btnNextgrey = (Button) view.findViewById(R.id.btnNextgrey);
        lySelecthere = (LinearLayout)view.findViewById(R.id.lySelecthere);
        // The profile must exist before merchantlistWebcall, which reads myPhone and myPin from
        // it; a failing constructor only prints the stack trace.
        try {
            myprofile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }
        myGeneralFunction = new generalFunction();
        merchantlistWebcall();
        // Assigned after the request is queued, yet still in time: the parse is posted to the main
        // looper, so it runs only after onCreateView returns.
        myMerchantSplit = new merchantSplit();
        myAlert = new alert(getActivity());

        next();
        return view;
    }
    /**
     * Sends one GET request and handles the reply asynchronously; only a successful reply reaches
     * prepareMerchantList.
     */
    public void merchantlistWebcall(){
        // Phone and pin come from the profile and are appended unencoded as query parameters.
        String url = "https://wallet.example/app/merchantlist.php?" + "phone=" + myprofile.myPhone + "&pin=" + myprofile.myPin;
        OkHttpClient client = new OkHttpClient();
        System.out.println("=== merchanlistwebcall phone = " + myprofile.myPhone);
        Request request = new Request.Builder().url(url).build();
        // enqueue goes through the Firebase Performance wrapper so the call is timed; the
        // callbacks below run on an OkHttp worker thread, not the UI thread.
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println("call error = " + e.getMessage());
                // Toasts must be shown on the main thread, and getActivity() is null once the
                // fragment is detached, so the toast is skipped then.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "Unable to load merchant list", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx reply is closed and dropped, which leaves the arrays and list from any
                // earlier load untouched.
                if(response.isSuccessful()){
                   myResponse = myGeneralFunction.responseText(response);
                    Handler myhandler = new Handler(Looper.getMainLooper());
                    // Parsing is posted to the main looper because prepareMerchantList attaches
                    // click listeners to views.
                    myhandler.post(new Runnable() {
                        @Override
                        public void run() {
                            prepareMerchantList(myResponse);
                        }
                    });
                } else {
                    response.close();
                }
            }
        });
    }

    merchantSplit myMerchantSplit;
    /**
     * For the body "A<br>B" the split gives two lines, so each array gets length 2, and slots 0
     * and 1 are filled from lines A and B in order.
     */
    public void prepareMerchantList(String thisstr){
        System.out.println("=== thisstr preparemerchantlist "+thisstr);
        Integer c = 0;
        Integer d = 0;
        String[] mylist = thisstr.split("<br>");
        favArray = new String[mylist.length];
        brandArray = new String[mylist.length];
        nameArray = new String[mylist.length];
        midArray = new String[mylist.length];
        terminalArray = new String[mylist.length];
        // c counts the lines already parsed and is the slot written on each pass.
        for (String thislist : mylist) {
            // setInput parses one line, and its myFav, myBrand, myName, myMid and myTerminal
            // fields are read straight afterwards, so they must hold that line's values.
            myMerchantSplit.setInput(thislist);
            favArray[c] = myMerchantSplit.myFav;
            brandArray[c] = myMerchantSplit.myBrand;
            nameArray[c] = myMerchantSplit.myName;
            midArray[c] = myMerchantSplit.myMid;
            terminalArray[c] = myMerchantSplit.myTerminal;
            // A new list is built on every pass from all slots of the arrays; after the last pass
            // it holds one merchantName per response line, in response order.
            merchantArrayList = new ArrayList<>();
            System.out.println("=== merchantArraylist " + merchantArrayList);
            for (d = 0; d < nameArray.length; d++) {
                merchantArrayList.add(new merchantName(favArray[d], brandArray[d], nameArray[d], midArray[d], terminalArray[d]));
            }
            // Each call replaces the click listener on lySelecthere, so only one listener is
            // active however many lines there are.
            clickspinner();
            c++;
        }
    }
    /**
     * Arms the "select here" area. Each tap builds a fresh adapter and dialog and rewires the list
     * click, search and close handlers on the new dialog.
     */
    public void clickspinner(){
        lySelecthere.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter wraps whatever merchantArrayList object exists at tap time; a later
                // parse assigns a new list object to the field.
                mymerchantSelectionAdapter = new merchantSelectionAdapter(getActivity(), merchantArrayList);
                // alertspinnersearch must run before show() and before mylist, mysearch or imclose
                // are used, because it creates the dialog these fields belong to.
                myAlert.alertspinnersearch();
                myAlert.myalertspinnersearch.show();
                // Starts another fetch while the dialog is open; when it returns,
                // prepareMerchantList refills the arrays and the field list.
                merchantlistWebcall();
                myAlert.mylist.setAdapter(mymerchantSelectionAdapter);
                listClick();
                myAlert.mysearch.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }
                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }
                    @Override
                    public void afterTextChanged(Editable editable) {

                        // Clearing the box calls filter("") so the adapter can show every row
                        // again; any other text is lowercased with the default locale first, so
                        // typing "Cafe" filters with "cafe".
                        if(myAlert.mysearch.getText().toString().length() == 0){
                            if(mymerchantSelectionAdapter != null) {
                                mymerchantSelectionAdapter.filter("");
                            }
                        }else {
                            String searchString = myAlert.mysearch.getText().toString().toLowerCase(Locale.getDefault());
                            if(mymerchantSelectionAdapter != null) {
                                mymerchantSelectionAdapter.filter(searchString);
                            }
                        }
                    }
                });
                clickBack();
            }
        });
    }
    /**
     * Handles a row tap in the dialog list by recording that merchant and updating the field and
     * buttons.
     */
    public void listClick(){
        myAlert.mylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // The tapped position indexes both the parallel arrays and the adapter, so the two
                // must list merchants in the same order.
                myBrand = brandArray[i];
                myName = nameArray[i];
                myMid = midArray[i];
                myTerminal = terminalArray[i];
                myMerchantname = mymerchantSelectionAdapter.getItem(i);
        // The dialog closes and the field shows "brand- name" only when the raw response contains
        // the "<and>fav<eq>" marker; a merchant with brand "X" and name "Y" shows as "X- Y".
        if(myResponse.contains("<and>fav<eq>")) {
                    System.out.println("=== myresponse "+myResponse);
                    myAlert.myalertspinnersearch.dismiss();
                    myEdittext.setText(myMerchantname.getBrand() + "- " + myMerchantname.getName());
                }
                // Shows the active Next button and hides the grey placeholder once a response
                // string is held.
                if(myResponse != null){
                    btnNext.setVisibility(View.VISIBLE);
                    btnNextgrey.setVisibility(View.GONE);
                }else{
                    btnNext.setVisibility(View.GONE);
                    btnNextgrey.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * Wires the dialog's close icon to dismiss the dialog and then call the alert's cancel().
     */
    public void clickBack(){
        myAlert.imclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myAlert.myalertspinnersearch.dismiss();
                myAlert.cancel();
            }
        });
    }
    /**
     * Next forwards the merchant chosen in listClick, so myMerchantname must be set by a row tap
     * before this button is pressed.
     */
    public void next(){
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flag = "frommerchantselection";
                // The flag "frommerchantselection" tells enterPayAmount which screen opened it;
                // brand, name, mid and terminal come from the chosen merchantName.
                startActivity(new Intent(getActivity(), enterPayAmount.class)
                        .putExtra("flag",flag)
                        .putExtra("brand", myMerchantname.getBrand())
                        .putExtra("name", myMerchantname.getName())
                        .putExtra("mid", myMerchantname.getMid())
                        .putExtra("paymentcode", paymentcode)
                        .putExtra("terminal", myMerchantname.getTerminal()));
                System.out.println("=== mercselect paymentcode " + paymentcode);
            }
        });
    }

}
