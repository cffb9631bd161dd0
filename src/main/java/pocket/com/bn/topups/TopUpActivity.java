/*
 * Drives a mobile top-up screen: onCreate reads the service settings from the launching intent's
 * extras, then sets up either a free amount field or a grid of denominations, a saved-accounts
 * panel and a now-or-later date spinner. Saved accounts are fetched, created and deleted through
 * separate Retrofit calls to the same base URL, and each successful create or delete fetches the
 * list again, which rebuilds FavAdapter. Choosing a saved account writes it into tvSpinner, and
 * validation() enables btnNext only once the account and the amount or denomination are set.
 * clickNext posts the top-up and, on HTTP 200, opens TopUpPayment with the order details from the
 * reply. Fields such as phone, isSuccess, finalDeno and amountInRange carry state between the text
 * watchers, the network callbacks and the two validators.
 */
package pocket.com.bn.topups;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.SingleLineTransformationMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import pocket.com.bn.R;
import pocket.com.bn.general_class.alert;
import pocket.com.bn.general_class.profileClass;
import pocket.com.bn.tapau.restaurant.orderlist.NDSpinner;
import pocket.com.bn.topups.adapters.DenoAdapter;
import pocket.com.bn.topups.adapters.FavAdapter;
import pocket.com.bn.topups.api.TopupsClient;
import pocket.com.bn.topups.api.objects.DenosObject;
import pocket.com.bn.topups.api.requests.GetAccountNumberCheckRequest;
import pocket.com.bn.topups.api.requests.GetCreateFavRequest;
import pocket.com.bn.topups.api.requests.GetCreateTopUpRequest;
import pocket.com.bn.topups.api.requests.GetDeleteFavRequest;
import pocket.com.bn.topups.api.requests.GetFavRequest;
import pocket.com.bn.topups.api.responses.GetAccountNumberCheckResponse;
import pocket.com.bn.topups.api.responses.GetCreateFavResponse;
import pocket.com.bn.topups.api.responses.GetCreateTopUpResponse;
import pocket.com.bn.topups.api.responses.GetDeleteFavResponse;
import pocket.com.bn.topups.api.responses.GetFavResponse;
import pocket.com.bn.topups.ui.TopupDecorator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Receives the delete and add-new clicks from FavAdapter rows through onButtonClickListner and
 * onButtonClickListner1; the activity registers itself with setCustomButtonListner each time
 * favList() builds a new adapter.
 */
public class TopUpActivity extends AppCompatActivity implements FavAdapter.customButtonListener {
    ImageView ivBack,imLogo;
    TextView tvToolbar, tvSpinner, tvPhoneTitle,tvSpinnerDate, tvErrorAmount;
    EditText inputAmount;
    NDSpinner pickupSpinner;
    RecyclerView spinnerRecyclerView,rvDeno; 
    Context mContext;
    alert myAlert;
    profileClass myProfile;
    LinearLayout lyloading, lyAmount,lyDeno, topUpSpinnerLayout, lyFavPhone,lySpinnerDate, lyPhoneDetails;
    Button btnNext;

    /**
     * Denominations taken from the extras. Element 0 also supplies cents_allowed, min_amount and
     * max_amount for the free amount field, and moveedittext() reads it for every service, so the
     * array must hold at least one element.
     */
    DenosObject[] deno;
    /**
     * phone holds the prefix digits plus the typed number while the add dialog is edited;
     * finalDeno stays null until a denomination is tapped, which validation() uses to tell
     * "nothing chosen" apart.
     */
    String serviceName, serviceLogo, flag,serviceCode,accNoPrefix, accNoLength, phone, accNoPrefixCheck, description, acc_no,
            finalFav, favHeader, favField, accNoPrefixStr,finalDeno, favError;
    /**
     * Integer flags from the extras: accNoRequired and denoTypeId are compared with 1 and
     * isAlphaNumeric with 0, so any other value takes the else branch.
     */
    int serviceId, favouriteid, accNoRequired,denoTypeId, isAlphaNumeric;
    /**
     * Allowed total lengths, prefix digits included, parsed from acc_no_length; a 0 entry switches
     * off both the length check and the input length filter.
     */
    List<Integer> accNoLengthInteger;
    GetFavResponse [] reply;
    FavAdapter myFavAdapter;
    DenoAdapter myDenoAdapter;

    int service_activity, customDate;
    /**
     * Amount sent with the top-up; stays 0.00 while the amount field is empty, as it is for
     * denomination services.
     */
    Double myAmount = 0.00;
    Double amountDouble;
    /**
     * Written by maxandminAmount(); starts true so a field that has not been edited is not treated
     * as out of range.
     */
    boolean amountInRange = true;

    // topUpLaterSpinner
    int day, month, year;
    List<String> pickuptimeArray;
    /**
     * Largest allowed length minus the prefix digits, used as the maximum characters the add
     * dialog accepts.
     */
    int maxlength = 0;
    String myDate;

    //regex
    Pattern regex, regexPaste;
    /**
     * Outcome of the last length check or server check that matched the dialog's current text;
     * beautifulValidation() reads it.
     */
    Boolean isSuccess = false;


    /**
     * Request code that onActivityResult matches to recognise the contact picker's result.
     */
    static final int PICK_CONTACT_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_up);
        mContext = TopUpActivity.this;
        myAlert = new alert(mContext);
        // If the constructor throws, only the stack trace is printed and myProfile stays null;
        // later requests read myProfile.myPhone from it.
        try {
            myProfile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }

        //initialize field
        tvToolbar = findViewById(R.id.tvToolbar);
        ivBack = findViewById(R.id.iv_back);
        imLogo = findViewById(R.id.imLogo);
        inputAmount = findViewById(R.id.inputAmount);
        pickupSpinner = findViewById(R.id.ptspinner);
        lyAmount = findViewById(R.id.lyAmount);
        lyDeno = findViewById(R.id.lyDeno);
        rvDeno = findViewById(R.id.rvDeno);
        spinnerRecyclerView = findViewById(R.id.spinnerRecyclerView);
        tvSpinner = findViewById(R.id.tvSpinner);
        topUpSpinnerLayout = findViewById(R.id.topUpSpinnerLayout);
        lyFavPhone = findViewById(R.id.lyFavPhone);
        tvSpinnerDate = findViewById(R.id.tvSpinnerDate);
        lySpinnerDate = findViewById(R.id.lySpinnerDate);
        lyPhoneDetails = findViewById(R.id.lyPhoneDetails);
        tvErrorAmount = findViewById(R.id.tvErrorAmount);
        btnNext = findViewById(R.id.btnNext);
        tvPhoneTitle = findViewById(R.id.tvPhoneTitle);
        lyloading = findViewById(R.id.lyloading);


        //getIntent
        Intent intent = getIntent();
        // getExtras() is used without a null check, so the activity must be started with extras,
        // including acc_no_length and deno.
        Bundle bundle = intent.getExtras();

        flag = bundle.getString("flag"); //topup
        serviceLogo = bundle.getString("service_logo"); //service logo
        serviceName = bundle.getString("service_name"); //service name
        serviceId = bundle.getInt("service_id");
        serviceCode = bundle.getString("service_code"); //to pass to payment
        favHeader = bundle.getString("favourite_header"); // fav header "Nickname" - used in FavAdapter class
        favField = bundle.getString("favourite_field"); // fav label "Phone Number" - used in phone field
        favError = bundle.getString("favourite_error"); // error message shown for an invalid account number
        accNoRequired = bundle.getInt("acc_no_required"); // 1 = true to show phone details , 0 = false to hide phone details
        denoTypeId = bundle.getInt("deno_type_id"); //display denoList 1 = display edittext ; otherwise display deno list.
        customDate = bundle.getInt("custom_date");
        accNoLength = bundle.getString("acc_no_length"); //comma separated allowed lengths of the account number. Eg: 7
        accNoPrefix = bundle.getString("acc_no_prefix"); // prefix before phone number. Eg: +673 / 835
        isAlphaNumeric = bundle.getInt("is_alphanumeric");

        // A missing prefix becomes an empty string so the replace calls and string joins below
        // have a value to work on; accNoPrefixCheck gets the same treatment.
        if(accNoPrefix == null)
            accNoPrefix = "";
        accNoPrefixCheck = bundle.getString("acc_no_prefix_check");
        if(accNoPrefixCheck == null) {
            accNoPrefixCheck = "";
        }
        deno = (DenosObject[]) bundle.getSerializable("deno"); //denominations of the service

        accNoLengthInteger = new ArrayList<Integer>();
        // Each comma-separated piece must be an integer, or Integer.parseInt throws
        // NumberFormatException and onCreate fails.
        String accLength[] = accNoLength.split(",");


        // Collects every allowed length and keeps the largest: "7,10" gives the list [7, 10] and
        // maxlength 10.
        for (String accL : accLength) {
            accNoLengthInteger.add(Integer.parseInt(accL));

            if(maxlength < Integer.parseInt(accL)) {
                maxlength = Integer.parseInt(accL);
            }
        }

        // Prefix digits count toward the allowed length, so they are taken off the typing limit:
        // prefix "+673" with lengths "7,10" gives 10 - 3 = 7 characters the user may type.
        String newStr = accNoPrefix.replace("+", "");
        maxlength = maxlength - newStr.length();

        //populate UI
        tvToolbar.setText(serviceName);
        tvPhoneTitle.setText(favField);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A well-formed URL loads the service logo with a placeholder while it downloads; anything
        // else shows the bundled logo at the same size.
        if (URLUtil.isValidUrl(serviceLogo)) {

            Picasso.with(this)
                    .load(serviceLogo)
                    .placeholder(R.drawable.placeholder_empty)
                    .resize(500, 500)
                    .centerCrop()
                    .into(imLogo);


        } else {
            Picasso.with(this)
                    .load(R.drawable.pocket_orange_nobg)
                    .resize(500, 500)
                    .centerCrop()
                    .into(imLogo);
        }
        //display account prefix
        tvSpinner.setText(accNoPrefix);
        tvSpinner.requestFocus();
        topUpSpinnerLayout.setBackgroundResource(R.drawable.rounded_edittext_linegreen);
        // Any change to tvSpinner, such as picking a saved account, greys the account row and
        // moves focus and the green outline to the amount field.
        tvSpinner.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                    topUpSpinnerLayout.setBackgroundResource(R.drawable.rounded_edittext_linegrey);
                    inputAmount.requestFocus();
                    lyAmount.setBackgroundResource(R.drawable.rounded_edittext_linegreen);
            }
        });

        //display the phone details or not
        if(accNoRequired == 1) {
            lyPhoneDetails.setVisibility(View.VISIBLE);
        } else {
            lyPhoneDetails.setVisibility(View.GONE);
        }

        //display by denoType
        allDenos();

        // Runs for every denomination type, so deno[0] must exist even when the amount field
        // itself is hidden.
        moveedittext();

        //select favourites
        selectFav();

        //datepicker
        topUpLaterspinner();

        //api favList
        lyloading.setVisibility(View.VISIBLE);
        // The loading overlay shown just before is hidden in every outcome of favList(): success,
        // error code or failure.
        favList();
        //validation
        validation();

    }

    /**
     * Tapping the account row toggles the saved-accounts panel between shown and gone.
     */
    public void selectFav() {
        topUpSpinnerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(lyFavPhone.getVisibility() == View.GONE) {
                    lyFavPhone.setVisibility(View.VISIBLE);
                } else {
                    lyFavPhone.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * denoTypeId 1 shows the free amount field; any other value shows a three-column grid of
     * denominations whose taps set finalDeno and re-run validation().
     */
    public void allDenos() {
        if (denoTypeId == 1) {
            lyAmount.setVisibility(View.VISIBLE);
            lyDeno.setVisibility(View.GONE);
        } else {

            lyAmount.setVisibility(View.GONE);
            lyDeno.setVisibility(View.VISIBLE);

            myDenoAdapter = new DenoAdapter(mContext, Arrays.asList(deno), new TopupDenoInterface() {
                @Override
                public void onDenoSelected(String deno) {
                    finalDeno = deno;
                    System.out.println("=== finaldeno " + finalDeno);
                    onDenoSelected1(finalDeno);
                    validation();
                }
            });

            final RecyclerView.LayoutManager denoLayoutManager = new GridLayoutManager(mContext, 3);
            rvDeno.setLayoutManager(denoLayoutManager);
            rvDeno.setAdapter(myDenoAdapter);
            myDenoAdapter.notifyDataSetChanged();

            // allDenos() runs once from onCreate, so the spacing decoration is added to the grid a
            // single time.
            rvDeno.addItemDecoration(new TopupDecorator(getResources().getDimensionPixelSize(R.dimen.topup_spacing),3));
        }
    }

    /**
     * Has no body, so a denomination tap only updates finalDeno and the button state.
     */
    public void onDenoSelected1(String deno) {

    }

    /**
     * Opens the system phone-number picker; the chosen row comes back in onActivityResult under
     * PICK_CONTACT_REQUEST. The dialog field is cleared at once, which fires its watcher and
     * re-runs the length check.
     */
    public void bookAdd(View view) {
        Intent intentBookAdd = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        startActivityForResult(intentBookAdd, PICK_CONTACT_REQUEST);
        myAlert.etAddPhone.setText("");
    }

    /**
     * Suppresses the lint warning that getColumnIndex may return -1 for the column lookups below.
     */
    @SuppressLint("Range")
    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        // Only the contact picker's request with RESULT_OK is handled, and data is read only in
        // that case.
        if (reqCode == PICK_CONTACT_REQUEST) {
            if (resultCode == RESULT_OK) {
                Uri contactData = data.getData();

                // The picked phone row is queried and only its first row is read; the cursor is
                // closed whether or not a row was found.
                Cursor c = getContentResolver().query(contactData, null, null, null, null);

                if (c != null) {
                    if (c.moveToFirst()) {
                        String name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        System.out.println("=== select phone name from sim: " + name);


                        String number = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        System.out.println("=== select phone number from sim: " + number);

                        // Numbers containing "+673" lose that code and every space so they fit
                        // after the dialog's prefix label, e.g. "+673 712 3456" becomes "7123456";
                        // other numbers are copied as they are.
                        if (number.contains("+673")) {
                            String phoneSubs = number.replace("+673", "").replace(" ", "");
                            myAlert.etAddPhone.setText(phoneSubs);
                            System.out.println("=== phoneSubs: " + phoneSubs);
                        } else {
                            System.out.println("=== number " + number);
                            myAlert.etAddPhone.setText(number);
                        }
                    }
                    c.close();


                }
            }
        }
    }


    /**
     * Callback from DenoAdapter carrying the tapped denomination as a string.
     */
    public interface TopupDenoInterface {
        void onDenoSelected(String deno);
    }

    /**
     * Callback from FavAdapter carrying the chosen saved account, which favList() writes into
     * tvSpinner.
     */
    public interface TopupFavInterface {
        public void onFavSelected(String fav);
    }

    /**
     * Closes the add-number dialog and hides the keyboard that onButtonClickListner1 opened.
     */
    public void clickBack(View view) {
     myAlert.myalertAddNumber.dismiss();
     closeKeyboard();
    }

    /**
     * toggleSoftInput flips the keyboard's current state, so this shows it only when it was hidden
     * beforehand.
     */
    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager)
                this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Toggles the soft keyboard again, pairing with showKeyboard() when the add dialog is closed.
     */
    public void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
    }

    /**
     * Asks the server whether the prefix plus the typed text is a valid account for serviceCode;
     * HTTP 200 means valid. Each call builds its own Retrofit client from the base_url string
     * resource.
     */
    public void checkAccNumber() {

        //specify api url
        String BASE_URL = mContext.getString(R.string.base_url);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        //create object to interface client
        TopupsClient simpleClient = retrofit.create(TopupsClient.class);


        // The text is captured now so the reply can be compared with whatever the field holds when
        // the answer arrives.
        final String checkedText = myAlert.etAddPhone.getText().toString();
        // Sends accNoPrefix with its '+' kept, while phone, used for the length check, has the '+'
        // removed.
        Call<GetAccountNumberCheckResponse> getAccountNumberCheck = simpleClient.getAccountNumberCheck(new GetAccountNumberCheckRequest(mContext,serviceCode, accNoPrefix + checkedText));

        //validate
        getAccountNumberCheck.enqueue(new Callback<GetAccountNumberCheckResponse>() {
            @Override
            public void onResponse(Call<GetAccountNumberCheckResponse> call, Response<GetAccountNumberCheckResponse> response) {
                System.out.println("=== response checkAccNumber "+response);

                GetAccountNumberCheckResponse reply = response.body();

                // A reply for text that has since changed is ignored.
                if(!checkedText.equals(myAlert.etAddPhone.getText().toString())) {
                    return;
                }

                // Any status other than 200 marks the number invalid, outlines the field red and
                // shows favError under it.
                if(response.code() == 200) {
                    isSuccess = true;
                    beautifulValidation();
                } else {
                    isSuccess = false;

                    myAlert.lyerrornumber.setVisibility(View.VISIBLE);
                    myAlert.lyPhone.setBackgroundResource(R.drawable.rectangle_red);
                    myAlert.tvErrorNumber.setText(favError);
                }

            }

            // A network failure is only logged; isSuccess and the dialog keep their previous
            // state.
            @Override
            public void onFailure(Call<GetAccountNumberCheckResponse> call, Throwable t) {
                System.out.println(t.toString());
            }
        });
    }



    /**
     * Delete click from a saved-account row: stores that row's favourite and service ids, then
     * deleteFav() refreshes the list when the server accepts. serviceId is overwritten with the
     * row's value, and later favourite and top-up requests use it.
     */
    @Override
    public void onButtonClickListner(int position, Integer favId, Integer serviceId1) {
        this.favouriteid = favId;
        this.serviceId = serviceId1;
        System.out.println("=== favourite id "+favouriteid);
        deleteFav();
        // Redraws the current adapter; the removed entry disappears only when favList() builds a
        // new adapter after a successful delete.
        myFavAdapter.notifyDataSetChanged();
    }

    /**
     * Add-new click: closes the panel, shows the add-number dialog, sets its labels, keyboard
     * type, length limit and contact button from the service settings, then wires its watchers and
     * the Add button.
     */
    @Override
    public void onButtonClickListner1(int position) {
        lyFavPhone.setVisibility(View.GONE);

        myAlert.alertAddNumber();
        myAlert.myalertAddNumber.show();

        myAlert.tvTitleFav.setText(favHeader);
        myAlert.tvFavField.setText(favField);


        // The prefix label is shown only when there is a prefix to show.
        if(accNoPrefix.isEmpty()) {
            myAlert.tvPrefixAccNo.setVisibility(View.GONE);
        } else {
            myAlert.tvPrefixAccNo.setVisibility(View.VISIBLE);
            myAlert.tvPrefixAccNo.setText(accNoPrefix);
        }
        // isAlphaNumeric 0 brings up the phone keypad; any other value allows ordinary text.
        if(isAlphaNumeric == 0 ) {
            myAlert.etAddPhone.setInputType(InputType.TYPE_CLASS_PHONE);
        } else {
            myAlert.etAddPhone.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        myAlert.etAddPhone.setHint(favField);

        // The contact-picker button appears only for a "+673" prefix, matching the "+673" removal
        // in onActivityResult.
        if(!accNoPrefix.contains("+673"))
        {
            myAlert.bookAdd.setVisibility(View.GONE);
        } else {
            myAlert.bookAdd.setVisibility(View.VISIBLE);
        }
        //limit input length
        if(!accNoLengthInteger.contains(0)) {
            myAlert.etAddPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxlength)});
        }

        myAlert.etAddPhone.requestFocus();
        myAlert.lyPhone.setBackgroundResource(R.drawable.rounded_edittext_linegreen);
        showKeyboard();

        //put validation to enable/disable button
        myAlert.etAddPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit rebuilds phone as prefix digits plus the typed text: prefix "+673" and
                // "7123456" give "6737123456", ten characters.
                accNoPrefixStr = accNoPrefix.replace("+", "");
                phone = accNoPrefixStr + myAlert.etAddPhone.getText().toString();
                System.out.println("PHONE IS " +phone);

                // Only a total length in the allowed list, or any length when 0 is listed, sends a
                // server check; with prefix "673" and lengths "7,10", four typed characters give 7
                // and are checked, five give 8 and are marked invalid at once without a request.
                if(accNoLengthInteger.contains(phone.length()) || accNoLengthInteger.contains(0)) {
                    checkAccNumber();
                    System.out.println("CHECKING IS "+ phone);

                } else {
                    isSuccess = false;
                    beautifulValidation();
                    myAlert.lyPhone.setBackgroundResource(R.drawable.rectangle_red);

                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Editing the description re-runs beautifulValidation() so the Add button follows whether
        // a description is present.
        myAlert.etDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                beautifulValidation();
            }
        });

        // The dialog is dismissed first, then its fields are read; createFav() builds the account
        // from accNoPrefix plus the text, '+' included.
        myAlert.btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myAlert.myalertAddNumber.dismiss();
                phone = accNoPrefix + myAlert.etAddPhone.getText().toString();
                description= myAlert.etDescription.getText().toString();
                createFav();

            }
        });
    }

    /**
     * Removes favouriteid for serviceId and the user's phone; on HTTP 200 the list is fetched
     * again, and other codes or failures are only logged.
     */
    private void deleteFav() {
        //specify api url
        String BASE_URL = mContext.getString(R.string.base_url);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        //create object to interface client
        TopupsClient simpleClient = retrofit.create(TopupsClient.class);


        Call<GetDeleteFavResponse> getDeleteFav= simpleClient.getDeleteFav(new GetDeleteFavRequest(mContext,serviceId,myProfile.myPhone,favouriteid));

        getDeleteFav.enqueue(new Callback<GetDeleteFavResponse>() {
            @Override
            public void onResponse(Call<GetDeleteFavResponse> call, Response<GetDeleteFavResponse> response) {
                System.out.println("=== response service "+response);

                if(response.code() == 200)
                {
                    favList();
                }

            }

            @Override
            public void onFailure(Call<GetDeleteFavResponse> call, Throwable t) {
                System.out.println(t.toString());
            }
        });

    }

    /**
     * Fetches the saved accounts for serviceId and the user's phone. HTTP 200 fills a new adapter
     * from the reply array and sizes the list by its count; any other code or a failure gives the
     * adapter a null list and the single-row height.
     */
    private void favList() {

        //specify api url
        String BASE_URL = mContext.getString(R.string.base_url);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        //create object to interface client
        TopupsClient simpleClient = retrofit.create(TopupsClient.class);


        Call<GetFavResponse[]> getFav = simpleClient.getFav(new GetFavRequest(mContext,serviceId, myProfile.myPhone));

        getFav.enqueue(new Callback<GetFavResponse[]>() {
            @Override
            public void onResponse(Call<GetFavResponse[]> call, Response<GetFavResponse[]> response) {
                System.out.println("=== response favList "+response);
                if(response.code() == 200) {
                    lyloading.setVisibility(View.GONE);

                    reply = response.body();
                    System.out.println("=== GetFavResponse[] reply " + Arrays.toString(reply));


                    // Picking an account stores it in finalFav, writes it to tvSpinner, which also
                    // fires tvSpinner's watcher and moves focus to the amount, then closes the
                    // panel and updates btnNext.
                    myFavAdapter = new FavAdapter(mContext, Arrays.asList(reply), favHeader , new TopupFavInterface() {
                        @Override
                        public void onFavSelected(String fav) {
                            finalFav = fav;
                            System.out.println("=== finalFav "+finalFav);
                            onFavSelected1(finalFav);
                            tvSpinner.setText(finalFav);
                            lyFavPhone.setVisibility(View.GONE);
                            validation();
                        }
                    });

                    // Each new adapter needs the activity registered again for its delete and
                    // add-new clicks.
                    myFavAdapter.setCustomButtonListner(TopUpActivity.this);
                    spinnerRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                    spinnerRecyclerView.setAdapter(myFavAdapter);

                    adjustSpinnerHeight(reply.length);
                } else{
                    lyloading.setVisibility(View.GONE);

                    // Here a pick only hides the panel; tvSpinner and finalFav are left as they
                    // were.
                    myFavAdapter = new FavAdapter(mContext, null, favHeader, new TopupFavInterface() {
                        @Override
                        public void onFavSelected(String fav) {
                            onFavSelected1(fav);
                            lyFavPhone.setVisibility(View.GONE);
                        }
                    });
                    myFavAdapter.setCustomButtonListner(TopUpActivity.this);
                    spinnerRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                    spinnerRecyclerView.setAdapter(myFavAdapter);
                    spinnerRecyclerView.setHasFixedSize(true);

                    adjustSpinnerHeight(null);

                }
            }

            // A network failure builds the same empty adapter as a non-200 reply, after hiding the
            // loading overlay.
            @Override
            public void onFailure(Call<GetFavResponse[]> call, Throwable t) {
                lyloading.setVisibility(View.GONE);
                System.out.println(t.toString());
                myFavAdapter = new FavAdapter(mContext, null, favHeader, new TopupFavInterface() {
                    @Override
                    public void onFavSelected(String fav) {
                        onFavSelected1(fav);
                        lyFavPhone.setVisibility(View.GONE);
                    }
                });
                myFavAdapter.setCustomButtonListner(TopUpActivity.this);
                spinnerRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                spinnerRecyclerView.setAdapter(myFavAdapter);

                adjustSpinnerHeight(null);
            }
        });
    }

    /**
     * Sets the saved-accounts list height from the entry count, 54dp per step and at most 216dp:
     * null or 0 gives 54dp, 1 gives 108dp, 2 gives 162dp, and 3 or more give 216dp.
     */
    public void adjustSpinnerHeight(Integer length){

        ViewGroup.LayoutParams layoutParams= spinnerRecyclerView.getLayoutParams();
        if(length == null) {
            layoutParams.height= dpToPx(54);
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

        } else {
            if (length == 0) {
                layoutParams.height = dpToPx(54);
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

            } else if (length == 1) {
                layoutParams.height = dpToPx(108);
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

            } else if (length == 2) {
                layoutParams.height = dpToPx(162);
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                layoutParams.height = dpToPx(216);
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        }
        spinnerRecyclerView.setLayoutParams(layoutParams);

    }

    /**
     * Scales by the display density. For example, density 2.0 turns 54dp into 108px.
     */
    public int dpToPx(int dp)
    {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        System.out.println("=== dp "+dp);
        int px = Math.round(dp * displayMetrics.density);
        return px;
    }

    public void onFavSelected1(String fav) {

    }

    /**
     * Saves the description and the prefix plus typed number as a favourite for serviceId and the
     * user's phone; on HTTP 200 the list is fetched again so the new entry shows.
     */
    private void createFav() {

        //specify api url
        String BASE_URL = mContext.getString(R.string.base_url);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        //create object to interface client
        TopupsClient simpleClient = retrofit.create(TopupsClient.class);


        // The dialog has already been dismissed, but its text is still read here at the time of
        // the call.
        Call<GetCreateFavResponse> getCreateFav = simpleClient.getCreateFav(new GetCreateFavRequest(mContext,description, myProfile.myPhone, accNoPrefix + myAlert.etAddPhone.getText().toString(), serviceId));

        getCreateFav.enqueue(new Callback<GetCreateFavResponse>() {
            @Override
            public void onResponse(Call<GetCreateFavResponse> call, Response<GetCreateFavResponse> response) {
                System.out.println("=== response createFav "+response);
                if(response.code() == 200)
                {
                    GetCreateFavResponse reply = response.body();
                    favList();
                }
            }

            @Override
            public void onFailure(Call<GetCreateFavResponse> call, Throwable t) {
                System.out.println(t.toString());
            }
        });

    }

    /**
     * Makes the amount field single-line and attaches one of two watchers, chosen by deno[0]'s
     * cents setting.
     */
    public void moveedittext() {
        inputAmount.setTransformationMethod(SingleLineTransformationMethod.getInstance());
    // cents_allowed 1 attaches the formatting watcher; any other value attaches the plain watcher
    // below, which only checks range.
    if(deno[0].getCents_allowed()==1) {

        //keeps the input formatted as an amount with two decimal places
        inputAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lyAmount.setBackgroundResource(R.drawable.rounded_edittext_linegreen);
            }

            @Override
            public void afterTextChanged(Editable s) {

                //to identify current decimal point;
                char decimalSeperator = new DecimalFormatSymbols(getResources().getConfiguration().locale).getDecimalSeparator();

                // regex accepts 1 to 7 digits, the locale separator and exactly two decimals, such
                // as 12.50; regexPaste matches such values with leading zeros, such as 012.50, so
                // those are reformatted too.
                regex = Pattern.compile("^(\\d{1,7}[" + decimalSeperator + "]\\d{2}){1}$");
                regexPaste = Pattern.compile("^([0]+\\d{1,6}[" + decimalSeperator + "]\\d{2})$");

                // Text already in the right shape is left alone, which ends the re-entry caused by
                // setText below: the rewritten text matches regex, so the nested call does
                // nothing.
                if (!s.toString().matches(regex.toString()) || s.toString().matches(regexPaste.toString())) {
                    System.out.println("=== servicecode textwatcher " + serviceCode);
                    String userInput = "";
                    // Only digits are kept, so the digits are treated as a whole number of cents.
                    userInput = s.toString().replaceAll("[^\\d]", "");
                    StringBuilder cashAmountBuilder = new StringBuilder(userInput);


                    // Leading zeros are stripped down to three digits, then short input is padded
                    // back to three, so there is always one digit before the separator and two
                    // after it.
                    while (cashAmountBuilder.length() > 3 && cashAmountBuilder.charAt(0) == '0') {
                        cashAmountBuilder.deleteCharAt(0);
                    }
                    while (cashAmountBuilder.length() < 3) {
                        cashAmountBuilder.insert(0, '0');
                    }

                    // Puts the separator before the last two digits: typing 1, 2, 5 shows 0.01,
                    // 0.12 and then 1.25, and deleting from 1.25 leaves "1.2", which becomes 0.12.
                    cashAmountBuilder.insert(cashAmountBuilder.length() - 2, decimalSeperator);
                    inputAmount.setText(cashAmountBuilder.toString());


                    // Moves the cursor to the end so the next digit is appended rather than
                    // inserted.
                    inputAmount.setSelection(inputAmount.getText().length());


                    maxandminAmount();
                    validation();
                }
            }

        });

    }else{
        inputAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lyAmount.setBackgroundResource(R.drawable.rounded_edittext_linegreen);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                System.out.println("=== tvSpinner.getText().toString() after "+tvSpinner.getText().toString());
                // Non-empty text is range-checked before the button state is updated; empty text
                // only updates the button.
                if(!inputAmount.getText().toString().equals("") || inputAmount.getText().toString() == null)
                {
                    maxandminAmount();
                    validation();
                } else {
                    validation();
                }
            }
        });
    }
    }
    /**
     * Parses the field with the locale separator and compares it with deno[0]'s limits, both ends
     * inclusive: with min 1 and max 100, 1.00 and 100.00 pass but 0.50 shows the error and
     * outlines the field red.
     */
    public void maxandminAmount() {
        DenosObject d = deno[0];

        amountDouble = parseAmount(inputAmount.getText().toString());

        System.out.println("=== pmin check amountdouble "+amountDouble);

        if (amountDouble < d.getMin_amount()  || amountDouble > d.getMax_amount()) {
            tvErrorAmount.setText("Payment amount can only be within " +d.getMin_amount() +  " and " + d.getMax_amount());
            tvErrorAmount.setVisibility(View.VISIBLE);
            lyAmount.setBackgroundResource(R.drawable.rectangle_red);
            amountInRange = false;

        } else {
            tvErrorAmount.setVisibility(View.GONE);
            amountInRange = true;
        }
    }

    /**
     * Swaps the locale's decimal separator for '.' because Double.parseDouble accepts only '.', so
     * "12,50" under a comma locale parses as 12.5.
     */
    private double parseAmount(String text) {
        char decimalSeperator = new DecimalFormatSymbols(getResources().getConfiguration().locale).getDecimalSeparator();
        return Double.parseDouble(text.replace(decimalSeperator, '.'));
    }

    /**
     * A chosen account means tvSpinner holds more than the bare prefix. With a free amount the
     * field must also be non-empty and in range; with denominations one must be chosen. When no account is
     * required, only a chosen denomination counts.
     */
    public void validation() {
        if(accNoRequired==1) {

            System.out.println("=== phone validation "+phone);
            //validation for button
            System.out.println("=== phone "+tvSpinner.getText().toString());
            if(denoTypeId==1) {
                if(!inputAmount.getText().toString().isEmpty() && amountInRange && !tvSpinner.getText().toString().equals(accNoPrefix)) {
                    btnNext.setEnabled(true);
                    btnNext.setBackgroundResource(R.drawable.buttonyellow);
                } else {
                    btnNext.setEnabled(false);
                    btnNext.setBackgroundResource(R.drawable.buttongrey);
                }
            } else {
                System.out.println("=== finaldeno validation "+finalDeno);

                if(!tvSpinner.getText().toString().equals(accNoPrefix) && finalDeno !=null && !finalDeno.equals(null)) {
                    btnNext.setEnabled(true);
                    btnNext.setBackgroundResource(R.drawable.buttonyellow);
                } else {
                    btnNext.setEnabled(false);
                    btnNext.setBackgroundResource(R.drawable.buttongrey);
                }
            }
        } else {
             if(finalDeno !=null && !finalDeno.equals(null)) {
                 btnNext.setEnabled(true);
                 btnNext.setBackgroundResource(R.drawable.buttonyellow);
            } else {
                btnNext.setEnabled(false);
                btnNext.setBackgroundResource(R.drawable.buttongrey);
            }
        }
    }

    /**
     * Fills the spinner with "now" and "later" entries; picking a later entry opens the date
     * dialog, and confirming it replaces the selected entry with a label holding the date as
     * day-month-year.
     */
    public void topUpLaterspinner() {
        pickuptimeArray = new ArrayList<>();
        pickuptimeArray.add("Top-up now");
        pickuptimeArray.add("Top-up later (select date)");

        if(pickuptimeArray.equals("Top-up later (select date)"))
        {
            myDate = String.format(day + "-" + month + "-" + year);
            System.out.println("=== mytime ordernow "+myDate);
        } else  {
            myDate = " ";
        }

        System.out.println("=== pickuptimearray "+pickuptimeArray);

        // The adapter wraps pickuptimeArray itself, so the add and remove calls on that list show
        // up after notifyDataSetChanged().
        ArrayAdapter aa = new ArrayAdapter(this, android.R.layout.simple_spinner_item, pickuptimeArray);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        pickupSpinner.setAdapter(aa);
        pickupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Matches both the plain later label and one that already holds a date, so a dated
                // choice can be picked again to change the date.
                if (parent.getItemAtPosition(position).equals("Top-up later (select date)") || parent.getItemAtPosition(position).equals("Top-up later (" + myDate + ")")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            myAlert.alerttimepicker();
                            myAlert.myalerttimepicker.show();

                            myAlert.tvTPconfirm.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    myAlert.myalerttimepicker.dismiss();

                                    day = myAlert.datePicker.getDayOfMonth();
                                    // DatePicker counts months from 0, so 1 is added to get the
                                    // calendar month.
                                    month = myAlert.datePicker.getMonth() + 1;
                                    year = myAlert.datePicker.getYear();
                                    year = myAlert.datePicker.getYear();
                                    myDate = String.format(day + "-" + month + "-" + year);
                                    System.out.println("=== mytime " + myDate);
                                    // Adding the dated label and then removing the selected one
                                    // keeps two entries, now and the dated later; the spinner's
                                    // second position then shows the dated label.
                                    pickuptimeArray.add("Top-up later (" + myDate + ")");
                                    pickuptimeArray.remove(pickupSpinner.getSelectedItem());
                                    aa.notifyDataSetChanged();

                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Closes the date dialog and rebuilds the spinner from a fresh two-item list, so any dated
     * label is dropped.
     */
    public void clickTPcancel(View view) {
        myAlert.myalerttimepicker.dismiss();
        topUpLaterspinner();
    }




    /**
     * Reads the amount and the account from the screen and posts the top-up; on HTTP 200 it opens
     * TopUpPayment with the reply's order reference, amount, merchant and terminal ids plus
     * serviceCode, and other codes or failures show an error dialog.
     */
    private void createTopUp() {
        //get the entered amount if any
        if(!inputAmount.getText().toString().equals("") || inputAmount.getText().toString() == null) {
            myAmount = parseAmount(inputAmount.getText().toString());

        }
        //get the account number
        acc_no = tvSpinner.getText().toString();

        String serviceIdString = String.valueOf(serviceId);
        System.out.println("=== createtopup terminal id "+serviceIdString);
        System.out.println("=== createtopup myAmount "+myAmount);
        System.out.println("=== createtopup phone "+acc_no);
        System.out.println("=== createtopup serviceId "+serviceId);
        System.out.println("=== createtopup finalDeno "+finalDeno);




        //specify api url
        String BASE_URL = mContext.getString(R.string.base_url);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        //create object to interface client
        TopupsClient simpleClient = retrofit.create(TopupsClient.class);


        Call<GetCreateTopUpResponse> getCreateTopUp = simpleClient.getCreateTopUp(new GetCreateTopUpRequest(mContext,"90007",myAmount, serviceIdString, myProfile.myPhone, acc_no, serviceId,1, finalDeno));

        getCreateTopUp.enqueue(new Callback<GetCreateTopUpResponse>() {
            @Override
            public void onResponse(Call<GetCreateTopUpResponse> call, Response<GetCreateTopUpResponse> response) {
                System.out.println("=== response createTopup "+response);
                if(response.code() == 200)
                {
                    GetCreateTopUpResponse reply = response.body();
                    System.out.println("=== reply "+reply);


                    //if flag payment
                    flag = "topup";
                    Intent intent = new Intent(TopUpActivity.this, TopUpPayment.class);
                    intent.putExtra("flag",flag);
                    intent.putExtra("order_ref", reply.getOrder_ref());
                    intent.putExtra("amount", reply.getAmount());
                    intent.putExtra("merchant_id",reply.getMerchant_id());
                    intent.putExtra("terminal_id",reply.getTerminal_id());
                    intent.putExtra("service_code",serviceCode);


                    System.out.println("=== reply merchantid "+reply.getMerchant_id());
                    startActivity(intent);
                    // Opens the payment screen with no transition animation.
                    overridePendingTransition(0,0);

                } else {
                    // An HTTP error and a network failure show the same texts but different
                    // images.
                    myerroralert(mContext.getResources().getString(R.string.errortittle_prob), mContext.getResources().getString(R.string.error_internet),R.drawable.onehand);
                }
            }

            @Override
            public void onFailure(Call<GetCreateTopUpResponse> call, Throwable t) {
                System.out.println("=== t here "+t.toString());
                myerroralert(mContext.getResources().getString(R.string.errortittle_prob), mContext.getResources().getString(R.string.error_internet),R.drawable.errorplaceholderinternet);
            }
        });
    }

    /**
     * The btnNext handler; validation() controls whether it can be tapped.
     */
    public void clickNext(View view) {
    createTopUp();
    }

    /**
     * Left empty, so the system back press does nothing and the screen is closed only through the
     * back icon, which calls finish().
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Refreshes the add dialog from isSuccess and the description: a valid number with a
     * description enables Add; a valid number with none moves focus to the description and
     * outlines it red; an invalid number shows favError and disables Add.
     */
    private void beautifulValidation() {
        myAlert.lyPhone.setBackgroundResource(R.drawable.rounded_edittext_linegreen);

            // phone and description are rebuilt from the dialog first, so they match the fields at
            // the moment of the check.
            accNoPrefixStr = accNoPrefix.replace("+", "");
            phone = accNoPrefixStr + myAlert.etAddPhone.getText().toString();
            description = myAlert.etDescription.getText().toString();


            if (isSuccess) {
                myAlert.lyPhone.setBackgroundResource(R.drawable.rounded_edittext_linegreen);
                myAlert.etDescription.requestFocus();


                System.out.println("=== Green here");
                myAlert.lyerrornumber.setVisibility(View.GONE);
                //validation for button

                if (description.length() > 0) {
                    myAlert.btnAdd.setEnabled(true);
                    myAlert.btnAdd.setBackgroundResource(R.drawable.buttonyellow);
                    myAlert.lyMessage.setBackgroundResource(R.drawable.rounded_edittext_linegreen);
                } else {
                    myAlert.btnAdd.setEnabled(false);
                    myAlert.btnAdd.setBackgroundResource(R.drawable.buttongrey);
                    myAlert.lyMessage.setBackgroundResource(R.drawable.rectangle_red);
                }
            } else {

                myAlert.lyerrornumber.setVisibility(View.VISIBLE);
                myAlert.tvErrorNumber.setText(favError);

                myAlert.btnAdd.setEnabled(false);
                myAlert.btnAdd.setBackgroundResource(R.drawable.buttongrey);
                myAlert.lyPhone.setBackgroundResource(R.drawable.rectangle_red);
            }

    }

    /**
     * Fills and shows the error dialog with the given title, message and image; runOnUiThread runs
     * it at once when already on the main thread.
     */
    public void myerroralert(String mytitle, String mymessage, int myimage) {
        //custom dialog
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                myAlert.alerterrorplaceholder();
                myAlert.myalerterrorplaceholder.show();

                myAlert.tveptittle.setText(mytitle);
                myAlert.tvepmessage.setText(mymessage);
                myAlert.imepimage.setImageResource(myimage);

            }
        });

    }

    /**
     * Handler for the error dialog's button; it only dismisses the dialog.
     */
    public void clickOk(View view) {
        myAlert.myalerterrorplaceholder.dismiss();
    }

    }
