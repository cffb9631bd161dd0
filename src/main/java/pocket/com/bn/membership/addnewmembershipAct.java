/*
 * onCreate loads the merchant list, and picking a merchant loads its plans. onStart reads the
 * three signed files and fetches the user's payment cards. clickbuy checks the form, the payment
 * dialog picks a card, and clickpconfirm reads that card's token and asks the server which check
 * applies. Every request goes through webcall, which hands the reply text to its finisher on the
 * UI thread; most failures end in the error dialog, whose OK leaves for newFace. The chosen
 * merchant, plan, card and signed values live in fields that purchase() gathers, so the purchase
 * is only complete after clickpconfirm.
 */
package pocket.com.bn.membership;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import pocket.com.bn.R;
import pocket.com.bn.fingerprint.fingerprintAct;
import pocket.com.bn.fingerprint.fingerprintstatusAct;
import pocket.com.bn.general_class.alert;
import pocket.com.bn.general_class.androidFile;
import pocket.com.bn.general_class.dataClass;
import pocket.com.bn.general_class.generalFunction;
import pocket.com.bn.general_class.pinview;
import pocket.com.bn.general_class.profileClass;
import pocket.com.bn.general_class.security;
import pocket.com.bn.homepage.addNewCard;
import pocket.com.bn.homepage.newFace;

/**
 * Buys a new membership card: the user picks a merchant and one of its plans (midtype.php, as the
 * renewal does), fills in the member's details and a payment card, and the purchase goes through
 * the payment security check. <biometric> hands the details to fingerprintAct with the flag
 * "addnewmembership"; <ok>, or <pin> with the right security PIN, hands them to
 * fingerprintstatusAct the way fingerprintAct does, which buys the card and stores it. A merchant
 * with general "0" asks for a Malaysian IC as well; one with general "2" does not.
 */
public class addnewmembershipAct extends AppCompatActivity {

    /**
     * Base addresses; each request appends a script name and its query string directly.
     */
    static final String MEMBERSHIP_URL = "https://payapp.example/membership/";
    static final String WALLET_URL = "https://payapp.example/wallet/";

    Spinner merchantspinner, planspinner;
    EditText etname, etbruic, etmyic, etemail, etaddress;
    TextView tvdob;
    LinearLayout lymyic, lyloading;
    Button btnbuy;

    profileClass myProfile;
    security mySecurity;
    dataClass myDataClass;
    generalFunction mygeneralfunction;
    androidFile myAndroidfile;
    alert myAlert;

    /**
     * midArray, merchantArray and generalArray share index i with item i of the merchant spinner;
     * typearray and pricearray follow the plan spinner the same way, and cardSlotArray follows the
     * card spinner.
     */
    String[] midArray, merchantArray, generalArray;
    String[] typearray, pricearray;
    String[] cardSlotArray;
    ArrayList<String> cardList;
    /**
     * listis starts as "" and becomes "ada" once the card list reply has rows, or "empty" when it
     * reports none; clickbuy only proceeds on "ada". The plan and card fields stay null until a
     * spinner selection sets them.
     */
    String mymid, mymerchant, general, mytype, getprice, mySelectedSlot, bacaSlot, listis = "";
    /**
     * The three signed values, always joined with ";" wherever they are sent.
     */
    String mySigned1, mySigned2, mySigned3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addnewmembership);
        toolbar();
        holderdeclaration();
        classdeclaration();
        // Views and helpers must exist before this request, because its URL reads
        // myProfile.myPhone and its finisher touches lyloading.
        merchantlistwebcall();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the card list is fetched again when the user comes back. The
        // signed values are read first because the card list URL carries them.
        panggilSigned();
        bankListWebcall();
    }

    public void toolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The back icon is tinted to the text colour before it replaces the default up arrow.
        Drawable upArrow = getResources().getDrawable(R.drawable.back);
        upArrow.setColorFilter(getResources().getColor(R.color.textColor), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    public void holderdeclaration() {
        merchantspinner = findViewById(R.id.spinnermerchant);
        planspinner = findViewById(R.id.spinner1);
        etname = findViewById(R.id.etname);
        etbruic = findViewById(R.id.etbruic);
        etmyic = findViewById(R.id.etmyic);
        lymyic = findViewById(R.id.lymyic);
        tvdob = findViewById(R.id.tvdob);
        etemail = findViewById(R.id.etemail);
        etaddress = findViewById(R.id.etaddress);
        lyloading = findViewById(R.id.lyloading);
        btnbuy = findViewById(R.id.btnbuy);
    }

    public void classdeclaration() {
        myAlert = new alert(this);
        myDataClass = new dataClass();
        mygeneralfunction = new generalFunction();
        myAndroidfile = new androidFile();
        try {
            mySecurity = new security(this);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            myProfile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Name and e-mail are prefilled from the saved profile; on a fresh install both are empty.
        etname.setText(myProfile.myName);
        etemail.setText(myProfile.myEmail);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up returns to the membership card list. It is the only way back, since onBackPressed is
        // empty.
        if (item.getItemId() == android.R.id.home) {
            finish();
            startActivity(new Intent(this, membershipcardAct.class));
            overridePendingTransition(0, 0);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The hardware back button is ignored on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    // a GET whose text reply goes to the finisher; a network failure shows the internet error
    private interface Finisher {
        void finish(String serverreturn);
    }

    /**
     * Sends a GET with a fresh OkHttpClient. The reply body is turned into text on the OkHttp
     * thread, and only the finisher runs on the UI thread, so finishers may touch views. A network
     * failure never reaches the finisher.
     */
    private void webcall(String url, final Finisher finisher) {
        Request request = new Request.Builder().url(url).build();
        FirebasePerfOkHttpClient.enqueue(new OkHttpClient().newCall(request), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String serverreturn = mygeneralfunction.responseText(response);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finisher.finish(serverreturn);
                    }
                });
            }
        });
    }

    // reads key<eq>value pairs of one row into values, in the order of keys
    static String[] fields(String row, String... keys) {
        // Each pair splits on "<eq>" with limit -1, so an empty value is kept as "". Pairs without
        // "<eq>", such as the empty text before a leading "<and>", are ignored. Keys absent from
        // the row stay null, and a repeated key keeps its last value. Example:
        // fields("<and>mid<eq>7<and>merchant<eq>Gym", "mid", "merchant", "general") gives {"7",
        // "Gym", null}.
        String[] values = new String[keys.length];
        for (String pair : row.split("<and>")) {
            String[] tag = pair.split("<eq>", -1);
            for (int k = 0; k < keys.length; k++) {
                if (tag.length > 1 && tag[0].equals(keys[k])) {
                    values[k] = tag[1];
                }
            }
        }
        return values;
    }

    public void merchantlistwebcall() {
        lyloading.setVisibility(View.VISIBLE);
        webcall(MEMBERSHIP_URL + "merchantlist.php?phone=" + myProfile.myPhone, new Finisher() {
            @Override
            public void finish(String serverreturn) {
                lyloading.setVisibility(View.GONE);
                System.out.println("=== merchantlist return: " + serverreturn);
                // Any reply holding an "<and>" pair counts as a list; "<closed>" means the service
                // is down, and anything else is a communication error.
                if (serverreturn.contains("<and>")) {
                    merchantlist(serverreturn);
                } else if (serverreturn.contains("<closed>")) {
                    myerroralert(R.string.errortittle_serviceunavailable, R.string.error_serviceunavailable, R.drawable.errorplaceholderservermaintenance);
                } else {
                    myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);
                }
            }
        });
    }

    public void merchantlist(String reply) {
        String[] rows = reply.split("<br>");
        ArrayList<String> mids = new ArrayList<>(), names = new ArrayList<>(), generals = new ArrayList<>();
        for (String row : rows) {
            // Rows without a mid are skipped, so an empty row after the last "<br>" adds nothing.
            // A missing name falls back to the mid, and a missing general falls back to "0", which
            // shows the IC field.
            String[] v = fields(row, "mid", "merchant", "general");
            if (v[0] != null) {
                mids.add(v[0]);
                names.add(v[1] == null ? v[0] : v[1]);
                generals.add(v[2] == null ? "0" : v[2]);
            }
        }
        midArray = mids.toArray(new String[0]);
        merchantArray = names.toArray(new String[0]);
        generalArray = generals.toArray(new String[0]);

        // Android reports item 0 as selected once the adapter is laid out, which loads the first
        // merchant's plans without a tap.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        merchantspinner.setAdapter(adapter);
        merchantspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                mymid = midArray[i];
                mymerchant = merchantArray[i];
                general = generalArray[i];
                // General "0" shows the extra IC field; clickbuy and purchase() read the same
                // flag.
                lymyic.setVisibility(general.equals("0") ? View.VISIBLE : View.GONE);
                midtypewebcall();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                mymid = null;
            }
        });
    }

    public void midtypewebcall() {
        // The previous plan is cleared first, so clickbuy refuses to buy until the new merchant's
        // plans arrive and one is selected.
        getprice = null;
        mytype = null;
        lyloading.setVisibility(View.VISIBLE);
        webcall(MEMBERSHIP_URL + "midtype.php?phone=" + myProfile.myPhone + "&mid=" + mymid, new Finisher() {
            @Override
            public void finish(String serverreturn) {
                lyloading.setVisibility(View.GONE);
                // A reply without pairs is ignored and leaves the price cleared.
                if (serverreturn.contains("<and>")) {
                    midtypelist(serverreturn);
                }
            }
        });
    }

    public void midtypelist(String reply) {
        String[] rows = reply.split("<br>");
        ArrayList<String> displays = new ArrayList<>(), types = new ArrayList<>(), prices = new ArrayList<>();
        for (String row : rows) {
            // Rows without a display text are skipped. A missing type or price is stored as null
            // at the same index, so the arrays stay aligned with the spinner.
            String[] v = fields(row, "display", "type", "price");
            if (v[0] != null) {
                displays.add(v[0]);
                types.add(v[1]);
                prices.add(v[2]);
            }
        }
        typearray = types.toArray(new String[0]);
        pricearray = prices.toArray(new String[0]);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, displays);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        planspinner.setAdapter(adapter);
        planspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                mytype = typearray[i];
                getprice = pricearray[i];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                getprice = null;
            }
        });
    }

    // the date of birth is only chosen through the picker, as "dd-MM-yyyy"
    public void clickdob(View v) {
        // The picker opens on today. onDateSet gets a zero-based month, which Calendar.set also
        // expects, so year 2001, month 2, day 5 shows as "05-03-2001".
        final Calendar cldr = Calendar.getInstance();
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                cldr.set(year, monthOfYear, dayOfMonth);
                tvdob.setText(new SimpleDateFormat("dd-MM-yyyy").format(cldr.getTime()));
            }
        }, cldr.get(Calendar.YEAR), cldr.get(Calendar.MONTH), cldr.get(Calendar.DAY_OF_MONTH)).show();
    }

    public void panggilSigned() {
        mySigned1 = readSigned("signed/signed_1");
        mySigned2 = readSigned("signed/signed_2");
        mySigned3 = readSigned("signed/signed_3");
    }

    /**
     * A missing or unreadable file gives the text "null", so the joined signed value always has
     * three parts, e.g. "a;null;null".
     */
    private String readSigned(String path) {
        myAndroidfile.setPath(path);
        if (myAndroidfile.exists()) {
            try {
                return myAndroidfile.read();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "null";
    }

    public void bankListWebcall() {
        webcall(WALLET_URL + "cardlist.php?phone=" + myProfile.myPhone + "&pin=" + myProfile.myPin
                + "&signed=" + mySigned1 + ";" + mySigned2 + ";" + mySigned3, new Finisher() {
            @Override
            public void finish(String serverreturn) {
                // A reply with rows means cards exist, and "<empty>" sends the user to add one
                // first. Any other reply changes nothing, so listis stays "" and clickbuy keeps
                // asking for a card.
                if (serverreturn.contains("<br>")) {
                    listis = "ada";
                    prepareBankList(serverreturn);
                } else if (serverreturn.contains("<empty>")) {
                    listis = "empty";
                    Toast.makeText(addnewmembershipAct.this, "Please add a card", Toast.LENGTH_SHORT).show();
                    addnewmembershipAct.this.finish();
                    startActivity(new Intent(addnewmembershipAct.this, addNewCard.class));
                    overridePendingTransition(0, 0);
                }
            }
        });
    }

    public void prepareBankList(String reply) {
        ArrayList<String> slots = new ArrayList<>();
        cardList = new ArrayList<>();
        for (String row : reply.split("<br>")) {
            myDataClass.setCardInput(row);
            // Rows whose slot parses empty are skipped, keeping cardSlotArray aligned with
            // cardList position by position.
            if (myDataClass.mycardslot.isEmpty()) {
                continue;
            }
            // Wallet entries show mySecurity.amount in place of a card mask.
            String mask = myDataClass.mycardbank.contains("Wallet") ? mySecurity.amount : myDataClass.mycardmask;
            slots.add(myDataClass.mycardslot);
            cardList.add(myDataClass.mycardbank + " (" + mask + ")");
        }
        cardSlotArray = slots.toArray(new String[0]);
    }

    public void clickbuy(View v) {
        // Checks run in this order and the first failure shows its toast; only a fully valid form
        // opens the payment dialog.
        if (mymid == null || getprice == null) {
            Toast.makeText(this, "Please choose a membership", Toast.LENGTH_SHORT).show();
        } else if (etname.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "Please enter your name", Toast.LENGTH_SHORT).show();
        } else if (etbruic.getText().toString().trim().isEmpty()
                && (!general.equals("0") || etmyic.getText().toString().trim().isEmpty())) {
            // Reached when etbruic is empty and etmyic cannot stand in for it. With general "0" a
            // filled etmyic is enough; with any other general only etbruic counts.
            Toast.makeText(this, "Please enter your IC number", Toast.LENGTH_SHORT).show();
        } else if (tvdob.getText().toString().isEmpty()) {
            Toast.makeText(this, "Please choose your date of birth", Toast.LENGTH_SHORT).show();
        } else if (!Patterns.EMAIL_ADDRESS.matcher(etemail.getText().toString().trim()).matches()) {
            Toast.makeText(this, "Please enter a valid email", Toast.LENGTH_SHORT).show();
        } else if (!listis.equals("ada")) {
            // listis is set to "ada" only by a card list reply with rows, which onStart requests.
            Toast.makeText(this, "Please add a card", Toast.LENGTH_SHORT).show();
        } else {
            mypaymentmethodalert();
        }
    }

    public void mypaymentmethodalert() {
        myAlert.alertpaymentmethod();
        myAlert.myalertpaymentmethod.show();
        // The plan price is shown with two decimals, e.g. "12.5" as "12.50".
        myAlert.tvpamount.setText(String.format("%.2f", Double.parseDouble(getprice)));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, cardList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        myAlert.pmspinner.setAdapter(adapter);
        // Item 0 is reported on layout, so mySelectedSlot holds the first card unless the user
        // picks another.
        myAlert.pmspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                mySelectedSlot = cardSlotArray[i];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                mySelectedSlot = null;
            }
        });
    }

    public void clickpconfirm(View v) {
        myAlert.myalertpaymentmethod.dismiss();
        lyloading.setVisibility(View.VISIBLE);
        // The buy button stays disabled until the security reply arrives, so a second tap cannot
        // start another check.
        btnbuy.setEnabled(false);
        // The chosen card's token file is read now because purchase() sends it as cardtoken; slot
        // "2", for example, reads "card/card_2".
        myAndroidfile.setPath("card/card_" + mySelectedSlot);
        try {
            bacaSlot = myAndroidfile.read();
        } catch (IOException e) {
            e.printStackTrace();
        }
        webcall(WALLET_URL + "checkpaymentsecurity.php?phone=" + myProfile.myPhone + "&pin=" + myProfile.myPin, new Finisher() {
            @Override
            public void finish(String serverreturn) {
                checkPaymentSecurityFinisher(serverreturn);
            }
        });
    }

    public void clickpcancel(View v) {
        myAlert.myalertpaymentmethod.dismiss();
    }

    public void checkPaymentSecurityFinisher(String serverreturn) {
        System.out.println("=== checkPaymentSecurityFinisher (addnewmembershipAct): " + serverreturn);
        lyloading.setVisibility(View.GONE);
        btnbuy.setEnabled(true);
        // Order of the checks: "<ok>" needs no further step, "<biometric>" hands off to
        // fingerprintAct, and "<pin>" asks for the PIN here.
        if (serverreturn.contains("<ok>")) {
            toStatus();
        } else if (serverreturn.contains("<biometric>")) {
            Intent intent = new Intent(this, fingerprintAct.class).putExtra("flag", "addnewmembership");
            Bundle purchase = purchase();
            // Every purchase value travels as a string extra next to the flag.
            for (String key : purchase.keySet()) {
                intent.putExtra(key, purchase.getString(key));
            }
            finish();
            startActivity(intent);
            overridePendingTransition(0, 0);
        } else if (serverreturn.contains("<pin>")) {
            myAlert.alertsecurityauth();
            myAlert.myalertsecurityauth.show();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Forces the keyboard open for the PIN boxes.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            // Each completed PIN is checked by the server; a wrong one leaves the dialog open for
            // another try.
            myAlert.pinview1.setPinViewEventListener(new pinview.PinViewEventListener() {
                @Override
                public void onDataEntered(pinview pinview, boolean fromUser) {
                    confirmsecurepinWebCall(pinview.getValue());
                }
            });
        } else if (serverreturn.contains("<closed>")) {
            myerroralert(R.string.errortittle_serviceunavailable, R.string.error_serviceunavailable, R.drawable.errorplaceholderservermaintenance);
        } else {
            myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);
        }
    }

    public void confirmsecurepinWebCall(String realpin) {
        webcall(WALLET_URL + "confirmsecurepin.php?phone=" + myProfile.myPhone + "&confirm=" + realpin, new Finisher() {
            @Override
            public void finish(String serverreturn) {
                if (serverreturn.contains("<ok>")) {
                    myAlert.myalertsecurityauth.dismiss();
                    toStatus();
                } else if (serverreturn.contains("<error>")) {
                    // The PIN dialog stays open so the user can retry.
                    new AlertDialog.Builder(addnewmembershipAct.this)
                            .setTitle("Error")
                            .setMessage("Your pin is incorrect")
                            .setPositiveButton("OK", null)
                            .show();
                } else {
                    // Any reply other than "<ok>" or "<error>" closes the PIN dialog before the
                    // error is shown.
                    myAlert.myalertsecurityauth.dismiss();
                    myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);
                }
            }
        });
    }

    /**
     * The purchase under the keys fingerprintAct reads for "addnewmembership".
     */
    Bundle purchase() {
        // Call only after clickpconfirm, because cardtoken and cardslot come from the card chosen
        // there.
        Bundle b = new Bundle();
        b.putString("mid", mymid);
        b.putString("name", etname.getText().toString().trim());
        b.putString("bruic", etbruic.getText().toString().trim());
        // What was typed in etmyic is dropped when the merchant's general is not "0", even if text
        // was left in the hidden field.
        b.putString("myic", general.equals("0") ? etmyic.getText().toString().trim() : "");
        b.putString("type", mytype);
        b.putString("dob", tvdob.getText().toString());
        b.putString("email", etemail.getText().toString().trim());
        b.putString("address", etaddress.getText().toString().trim());
        b.putString("cardtoken", bacaSlot);
        b.putString("cardslot", mySelectedSlot);
        b.putString("getuseramount", getprice);
        // Same ";"-joined form that the card list request used.
        b.putString("signed", mySigned1 + ";" + mySigned2 + ";" + mySigned3);
        b.putString("general", general);
        return b;
    }

    // as fingerprintAct does once the user is authorised: the purchase goes to fingerprintstatusAct
    private void toStatus() {
        // Writes the flag and every purchase key. commit writes synchronously, so the values are
        // stored before fingerprintstatusAct starts.
        SharedPreferences.Editor editor = getSharedPreferences("", MODE_PRIVATE).edit();
        editor.putString("flag", "addnewmembership");
        Bundle purchase = purchase();
        for (String key : purchase.keySet()) {
            editor.putString(key, purchase.getString(key));
        }
        editor.commit();
        finish();
        startActivity(new Intent(this, fingerprintstatusAct.class));
        overridePendingTransition(0, 0);
    }

    public void myerroralert(final int mytittle, final int mymessage, final int myimage) {
        // Posts to the UI thread because webcall's failure callback calls this from the OkHttp
        // thread. It also undoes the loading state, so the form works again.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                lyloading.setVisibility(View.GONE);
                btnbuy.setEnabled(true);
                myAlert.alerterrorplaceholder();
                myAlert.myalerterrorplaceholder.show();
                myAlert.tveptittle.setText(mytittle);
                myAlert.tvepmessage.setText(mymessage);
                myAlert.imepimage.setImageResource(myimage);
            }
        });
    }

    public void clickBack(View view) {
        // Closes the PIN dialog without buying; the buy button was already re-enabled when the
        // security reply came.
        myAlert.myalertsecurityauth.dismiss();
    }

    public void clickOk(View v) {
        // Any error here leaves the purchase screen for newFace.
        myAlert.myalerterrorplaceholder.dismiss();
        finish();
        startActivity(new Intent(this, newFace.class));
        overridePendingTransition(0, 0);
    }
}
