/*
 * onCreate reads the card's mid, id and cardno and the two row lists from the extras. It rebuilds
 * the rows with rows() and turns the editable ones into two aligned editModel lists, one of values
 * and one of labels, for the list adapter. clickSave builds one GET from the profile credentials
 * and the adapter's edited fields, locks the screen and sends it, and editFinisher shows the
 * outcome. On success a status dialog shows for three seconds before backToCard reopens the
 * details screen with the same ids; on failure the error dialog leaves the form open.
 */
package pocket.com.bn.membership;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import pocket.com.bn.R;
import pocket.com.bn.general_class.alert;
import pocket.com.bn.general_class.generalFunction;
import pocket.com.bn.general_class.profileClass;
import pocket.com.bn.membership.adapter.editmembershipAdapter;

/**
 * Edits the member details of a card. membershipcarddetailsAct passes the rows of its viewdetail
 * reply as Arrays.toString text: rec1array holds the titles ("<and>rec<eq>1<and>title<eq>Name"),
 * rec2array the values ("<and>rec<eq>2<and>name<eq>Ali<and>edit<eq>1"), paired by index. The rows
 * marked edit 1 become the form of editmembershipAdapter; Save sends each field under its key and
 * returns to the card.
 */
public class editmembershipcardAct extends AppCompatActivity {

    /**
     * Ends in "?", so clickSave appends the first parameter without a separator.
     */
    static final String EDIT_URL = "https://members-portal.example/membership/editdetail.php?";

    /**
     * Kept only to reopen membershipcarddetailsAct on the same card.
     */
    String mymid, myid, mycardno;
    ListView mylist;
    LinearLayout lyloading;
    Button btnsave;
    /**
     * Same length and order: entry i of labelList titles entry i of valueList.
     */
    ArrayList<editModel> valueList, labelList;
    editmembershipAdapter myadapter;
    profileClass myProfile;
    generalFunction mygeneralfunction;
    alert myAlert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editmembershipcard);
        toolbar();

        mylist = findViewById(R.id.mylist);
        lyloading = findViewById(R.id.lyloading);
        btnsave = findViewById(R.id.btnsave);
        myAlert = new alert(this);
        mygeneralfunction = new generalFunction();
        try {
            myProfile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Bundle extras = getIntent().getExtras();
        mymid = extras.getString("mid");
        myid = extras.getString("id");
        mycardno = extras.getString("cardno");

        valueList = new ArrayList<>();
        labelList = new ArrayList<>();
        // A missing rec1array or rec2array becomes an empty array, so the form is simply empty.
        buildForm(rows(extras.getString("rec1array")), rows(extras.getString("rec2array")), valueList, labelList);

        myadapter = new editmembershipAdapter(this, valueList, labelList);
        mylist.setAdapter(myadapter);
    }

    /**
     * Splits Arrays.toString text back into its rows. A row may hold ", " itself (an address), so
     * only ", " before the next "<and>rec<eq>" separates rows.
     */
    static String[] rows(String arrayText) {
        if (arrayText == null) {
            return new String[0];
        }
        String inner = arrayText.trim();
        // Brackets are stripped only when both are present; "[]" ends up empty and yields no rows.
        if (inner.startsWith("[") && inner.endsWith("]")) {
            inner = inner.substring(1, inner.length() - 1);
        }
        if (inner.isEmpty()) {
            return new String[0];
        }
        // The lookahead splits only at ", " followed by "<and>rec<eq>" and keeps that text in the
        // next row. "[<and>rec<eq>1<and>title<eq>A, <and>rec<eq>1<and>title<eq>B]" gives two rows,
        // while "...address<eq>5, Main St" stays whole.
        return inner.split(", (?=<and>rec<eq>)");
    }

    /**
     * Fills values (key as title, value as text) and labels (the title shown) with the rows whose
     * value is marked edit 1. Titles and values are paired by index.
     */
    static void buildForm(String[] titles, String[] values, ArrayList<editModel> valueList, ArrayList<editModel> labelList) {
        // Stops at the shorter array, so a title without a value, or a value without a title, is
        // dropped.
        for (int i = 0; i < titles.length && i < values.length; i++) {
            String title = "";
            for (String pair : titles[i].split("<and>")) {
                String[] tag = pair.split("<eq>", -1);
                // The leading "<and>" yields an empty first pair, which matches nothing; with
                // several title pairs the last one wins.
                if (tag[0].equals("title") && tag.length > 1) {
                    title = tag[1];
                }
            }
            String key = "", value = "", edit = "";
            for (String pair : values[i].split("<and>")) {
                String[] tag = pair.split("<eq>", -1);
                // rec pairs and pairs without "<eq>" are not fields, and edit is a flag. The first
                // remaining pair gives the key and value, and later pairs are ignored.
                if (tag.length < 2 || tag[0].equals("rec")) {
                    continue;
                }
                if (tag[0].equals("edit")) {
                    edit = tag[1];
                } else if (key.isEmpty()) {
                    key = tag[0];
                    value = tag[1];
                }
            }
            // For example, "<and>rec<eq>2<and>name<eq>X<and>edit<eq>1" gives key "name", value "X"
            // and edit "1", so the row is added. Edit "0", no edit pair, or no field pair skips
            // the row in both lists, which keeps them aligned.
            if (edit.equals("1") && !key.isEmpty()) {
                editModel valueModel = new editModel();
                valueModel.setTittleValue(key);
                valueModel.setEditTextValue(value);
                valueList.add(valueModel);

                // The label carries the same key as its value entry.
                editModel labelModel = new editModel();
                labelModel.setTittleValue(key);
                labelModel.setTetxviewValue(title);
                labelList.add(labelModel);
            }
        }
    }

    public void toolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Drawable menu = getResources().getDrawable(R.drawable.back);
        menu.setColorFilter(getResources().getColor(R.color.textColor), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up is the only way back, since onBackPressed is empty.
        if (item.getItemId() == android.R.id.home) {
            backToCard();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
    }

    private void backToCard() {
        finish();
        Intent i = new Intent(this, membershipcarddetailsAct.class);
        i.putExtra("mid", mymid);
        i.putExtra("id", myid);
        i.putExtra("cardno", mycardno);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        overridePendingTransition(0, 0);
    }

    public void clickSave(View v) {
        // phone and pin come from the saved profile, as in the other membership requests.
        StringBuilder url = new StringBuilder(EDIT_URL)
                .append("phone=").append(myProfile.myPhone)
                .append("&pin=").append(myProfile.myPin)
                .append("&mid=").append(mymid)
                .append("&id=").append(myid);
        try {
            // Fields are read from editmembershipAdapter.editModelArrayList. Each value is
            // URL-encoded in UTF-8, e.g. "5, Main St" becomes "5%2C+Main+St", while the key is
            // appended as it stands.
            for (editModel field : editmembershipAdapter.editModelArrayList) {
                url.append("&").append(field.gettittle()).append("=")
                        .append(URLEncoder.encode(field.getEditTextValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Disabling the button, showing lyloading and setting FLAG_NOT_TOUCHABLE block every touch
        // until stopLoading undoes all three.
        btnsave.setEnabled(false);
        lyloading.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        System.out.println("=== editdetail mid = " + mymid);

        Request request = new Request.Builder().url(url.toString()).build();
        FirebasePerfOkHttpClient.enqueue(new OkHttpClient().newCall(request), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                myerroralert(R.string.errortittle_prob, R.string.error_internet, R.drawable.errorplaceholderinternet);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // onResponse runs on the OkHttp thread, so editFinisher moves its view work onto
                // the UI thread.
                editFinisher(mygeneralfunction.responseText(response));
            }
        });
    }

    public void editFinisher(final String serverreturn) {
        System.out.println("=== editdetail return: " + serverreturn);
        if (serverreturn.contains("<ok>")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stopLoading();
                    myAlert.alertstatus();
                    myAlert.myalertstatus.show();
                    myAlert.tvTittle.setText("Saved");
                    myAlert.imStatus.setImageResource(R.drawable.goodhand);
                }
            });
            // After 3000 ms the status dialog closes and the details screen reopens.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    myAlert.myalertstatus.dismiss();
                    backToCard();
                }
            }, 3000);
        } else if (serverreturn.contains("<closed>")) {
            myerroralert(R.string.errortittle_serviceunavailable, R.string.error_serviceunavailable, R.drawable.errorplaceholderservermaintenance);
        } else {
            myerroralert(R.string.errortittle_servercommunication, R.string.error_servercommunication, R.drawable.errorplaceholderservercommunication);
        }
    }

    /**
     * Undoes the three locking steps of clickSave; the success path and the error path both call
     * it.
     */
    private void stopLoading() {
        lyloading.setVisibility(View.GONE);
        btnsave.setEnabled(true);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * Posts to the UI thread because the OkHttp callbacks call this off the main thread.
     */
    public void myerroralert(final int mytittle, final int mymessage, final int myimage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stopLoading();
                myAlert.alerterrorplaceholder();
                myAlert.myalerterrorplaceholder.show();
                myAlert.tveptittle.setText(mytittle);
                myAlert.tvepmessage.setText(mymessage);
                myAlert.imepimage.setImageResource(myimage);
            }
        });
    }

    public void clickOk(View v) {
        // Only the dialog closes; the form and its values stay for another try.
        myAlert.myalerterrorplaceholder.dismiss();
    }
}
