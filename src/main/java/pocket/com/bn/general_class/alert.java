/*
 * Builds the app's many custom popups on demand and hands them to callers through public fields.
 * Each builder method creates a fresh Dialog from the context given to the one-argument
 * constructor, strips its title bar and makes its window background transparent. It then inflates
 * one layout and stores that dialog and the views the caller needs into public fields. Builders do
 * not call show(), so a caller runs a builder, sets text or listeners through the fields, then
 * shows the stored dialog. Several builders write to the same view fields, so those fields always
 * point at the views of whichever builder ran last.
 */
package pocket.com.bn.general_class;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Layout;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;

import pocket.com.bn.R;
import pocket.com.bn.splashscreen;

/**
 * Although this class extends Dialog, its builder methods never draw into it: each creates a
 * separate Dialog, and the alert instance only carries the context, the title and icon values, and
 * the view references it returns.
 */
public class alert extends Dialog {
    /**
     * One Dialog reference per builder, always replaced by a new instance on the next call to that
     * builder; the previous instance is not dismissed, so a caller that rebuilds while one is
     * showing must dismiss the old one itself.
     */
    public Dialog myalertsetdefault, myalertstatus, myalertfingerauth, myalertsecurityauth, myalerterrorplaceholder, myalertinvalidcard, myalertaddcardconfirm, myalertqrscanfailed, myalertinsufficientbalance, myalertpaymentmethod, myalertdeletecard, myalertdeletemembercard, myalertnewversion, myalertnewversionfull, myalertresetquantity, myalertresetorder, myalertpaymenttype, myalerttimepicker, myalertOrderStatus, myalerthomeWebview, myalertunmatchingic, myalertredeemgift, myalertsharecoupon, myalertgift, myalertgiftrequestDecline, myalertgiftrequestAccept, myalertgiftrequestCancel, myalertcancelgiftPending, myalertTopUpServices, myalertAddNumber, myAlertChangeBankCard, myalertconfirmationpay, myenteramount, myBillerCancel, myalertconfirmdeletecard, myalertwebview, myalertdeletecart, myalertspinnersearch, myalertReadyPickup;
    /**
     * Only the one-argument constructor assigns this, and every builder passes it to new Dialog,
     * so builders are meant to be called on alerts made with that constructor.
     */
    Context mycontext;
    /**
     * Read only by alertSetDefault and alertstatus at build time, so setIcon must come before
     * those calls; it stays 0 when setIcon is never called.
     */
    int icon = 0;
    /**
     * Read by alertSetDefault and alertstatus when they build, so a later setTitle does not change
     * a dialog that was already built.
     */
    String title;
    /**
     * View fields shared across builders: lyloading, lywebview, lyforsharing and lyforgifts are
     * each filled by more than one builder, so after calling a second builder they refer to the
     * second dialog's views.
     */
    public LinearLayout tvOkgift, tvOkgiftCannot, lyloading, lygiftcancel, lyforsharing, lyforgifts,lywebview, lyAll, lydefault, lydelete, lyMessage, lyHeader1, lyActionItem1, myLinearLayout, lyPhone, lyerrornumber, lyForRecyclerview, lyconfirmation,lyepok, popupmsg, LyAdditionalmenu;
    /**
     * tvTittle, tveptittle, tvepmessage, tvok and tvAmount are each bound by several builders to
     * views that share an id across layouts, so read them right after the builder that fills them.
     */
    public TextView tvExpirationDate, tvTotalPayBal, tvDeposit, tvRemainingBal, tvInstalmentPlan, tvProdcutName, tvPrefixAccNo, tvok, tveptittle, tvTittle, tvepmessage, tvclickback, tvUpdateTitle, tvRemindlater, messageupdate, tvokorder, tvAmount, qCount, tvMenuTitle, tvIngredients, tvBankName, tvCardNumber, tvCardType, confirmpay,
             tvDefault, tvHeader, tvDeletecard, btnconfirm, tvchargedmsg, tvCancelGift, tvTitleBtn, tvMessage, tvPhoneGift, giftDate, giftTime, tvErrorNumber,
             tvTitleFav, tvFavField, tvconfirmdeletecard,tvTittleService, tvdeletecart, tvTPconfirm, paymentsigned, paymentnya, tvpamount, tvpdetails, tvclickpincode, tvgiftcancel;
    /**
     * bookAdd is set by both alertGift and alertAddNumber, so whichever ran last owns it.
     */
    public ImageView imStatus, imFingerPrint, imLine1, iv_menuimg, imepimage, bookAdd;
    public Spinner pmspinner, paymentspinner;
    public Button confirm;
    public Button btnAdd, imclose;
    public CheckBox cb;
    public RadioGroup rg;
    public Button btnSubmit;

    /**
     * Filled only by alertquantity from the custompopup_quantity layout.
     */
    public RadioButton rb_butang;
    public TimePicker timePicker;
    public DatePicker datePicker;
    public ListView mylist;
    public EditText mysearch;
    public RecyclerView rvServices, rvBankDetails;
    public TextView btnNevermindCancel, btnYesCancel;

    /**
     * Set by alertsecurityauth to the PIN entry view, which is focused and given the soft keyboard
     * as soon as it is bound.
     */
    public pinview pinview1;
    /**
     * Built in the one-argument constructor; alertGift's text watcher reads its myPhone value each
     * time the phone field changes.
     */
    profileClass myProfile;
    splashscreen mySplash;
    /**
     * etsecauth1 to etsecauth4 are not bound by any builder in this class.
     */
    public EditText etEnterCode, etPhoneno, etMessage, etAddPhone, etDescription, etsecauth1, etsecauth2, etsecauth3, etsecauth4;
    public WebView myWebview;
    /**
     * Bound only by alertdeletecard, to the view with id view1 in the delete-card layout.
     */
    public View view1;

    /**
     * Stores the context for later builders and prepares the profile and splash helpers; a failing
     * profileClass constructor is only printed, so building the alert still finishes.
     */
    public alert(Context context) {
        super(context);
        this.mycontext = context;

        try {
            myProfile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mySplash = new splashscreen();
    }

    /**
     * Leaves mycontext and myProfile unset, so builders and the gift watcher have no context or
     * profile to work with when this constructor is used.
     */
    public alert(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Like the two-argument form, this passes straight to Dialog and sets none of this class's own
     * fields.
     */
    protected alert(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Runs only if this alert instance itself is shown; the popups made by the builders inflate
     * their own layouts instead.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

    }

    public String getTitle() {
        return title;
    }

    /**
     * Takes a String, so String arguments pick this overload over Dialog.setTitle(CharSequence);
     * it only stores the value and does not change any window title.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getIcon() {
        return icon;
    }

    /**
     * Builds a non-cancelable status popup and copies the stored title and icon into it right
     * away, so call setTitle and setIcon first; changing them afterwards needs tvTittle and
     * imStatus to be updated directly.
     */
    public void alertSetDefault() {
        myalertsetdefault = new Dialog(mycontext);
        myalertsetdefault.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the rounded or shaped background drawn by the
        // layout show without the platform's default dialog frame behind it; every builder repeats
        // this step.
        myalertsetdefault.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // With cancelable off, the back key and outside touches do not close the popup, so the
        // caller must wire a control in the layout to dismiss it.
        myalertsetdefault.setCancelable(false);
        myalertsetdefault.setContentView(R.layout.activity_custompopup_setdefault);
        tvTittle = (TextView) myalertsetdefault.findViewById(R.id.tvTittle);
        imStatus = (ImageView) myalertsetdefault.findViewById(R.id.imStatus);

        tvTittle.setText(getTitle());
        imStatus.setImageResource(getIcon());
    }

    /**
     * Same title-and-icon flow as alertSetDefault, but inflating the payment result layout; both
     * write the same tvTittle and imStatus fields.
     */
    public void alertstatus() {
        myalertstatus = new Dialog(mycontext);
        myalertstatus.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myalertstatus.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        myalertstatus.setCancelable(false);
        myalertstatus.setContentView(R.layout.custompopup_payment);
        tvTittle = (TextView) myalertstatus.findViewById(R.id.tvTittle);
        imStatus = (ImageView) myalertstatus.findViewById(R.id.imStatus);

        tvTittle.setText(getTitle());
        imStatus.setImageResource(getIcon());
    }

    /**
     * Only binds the fingerprint image; the caller attaches any authentication logic and shows the
     * dialog.
     */
    public void alertfingerauth() {
        myalertfingerauth = new Dialog(mycontext);
        myalertfingerauth.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myalertfingerauth.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        myalertfingerauth.setCancelable(false);
        myalertfingerauth.setContentView(R.layout.custompopup_finger);
        imFingerPrint = (ImageView) myalertfingerauth.findViewById(R.id.imFingerPrint);

    }

    /**
     * Binds the PIN entry view, requests focus for it and forces the soft keyboard open so the
     * user can type the PIN as soon as the dialog appears.
     */
    public void alertsecurityauth() {
        myalertsecurityauth = new Dialog(mycontext);
        myalertsecurityauth.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myalertsecurityauth.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        myalertsecurityauth.setCancelable(false);
        myalertsecurityauth.setContentView(R.layout.custompopup_securityauth);
        pinview1 = (pinview) myalertsecurityauth.findViewById(R.id.pv);
        pinview1.requestPinEntryFocus();
        // Uses this alert's own context to reach the input method service, which is the same
        // context held in mycontext when the one-argument constructor was used.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED asks the input method to show the keyboard even though the request does not
        // come from a direct user tap on the field.
        imm.showSoftInput(pinview1, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Binds every element of the error placeholder layout, including lyloading and popupmsg, so a
     * caller can switch between a loading state and the message state inside one popup.
     */
    public void alerterrorplaceholder() {
        myalerterrorplaceholder = new Dialog(mycontext);
        myalerterrorplaceholder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myalerterrorplaceholder.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        myalerterrorplaceholder.setCancelable(false);
        myalerterrorplaceholder.setContentView(R.layout.custompopup_errorplaceholder);
        tveptittle = (TextView) myalerterrorplaceholder.findViewById(R.id.tveptittle);
        tvepmessage = (TextView) myalerterrorplaceholder.findViewById(R.id.tvepmessage);
        tvclickback = (TextView) myalerterrorplaceholder.findViewById(R.id.tvclickback);
        imepimage = (ImageView) myalerterrorplaceholder.findViewById(R.id.imepimage);
        lyepok = (LinearLayout) myalerterrorplaceholder.findViewById(R.id.lyepok);
        popupmsg = (LinearLayout) myalerterrorplaceholder.findViewById(R.id.popupmsg);
        lyloading = (LinearLayout) myalerterrorplaceholder.findViewById(R.id.lyloading);
        tvTitleBtn = (TextView) myalerterrorplaceholder.findViewById(R.id.tvTitleBtn);

    }

    /**
     * Reuses the tvepmessage field for the biller cancel message, replacing whatever an earlier
     * error builder had stored there.
     */
    public void billerCancel() {
        myBillerCancel = new Dialog(mycontext);
        myBillerCancel.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myBillerCancel.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        myBillerCancel.setCancelable(false);
        myBillerCancel.setContentView(R.layout.custompopup_billercancel);
        tvepmessage = (TextView) myBillerCancel.findViewById(R.id.tvepmessage);

    }

    /**
     * Binds the same five fields as the error placeholder, from the invalid-card layout, so the
     * caller fills title, message, image and button the same way.
     */
    public void alertinvalidcard() {
        myalertinvalidcard = new Dialog(mycontext);
        myalertinvalidcard.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myalertinvalidcard.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        myalertinvalidcard.setCancelable(false);
        myalertinvalidcard.setContentView(R.layout.custompopup_invalidcard);
        tveptittle = (TextView) myalertinvalidcard.findViewById(R.id.tveptittle);
        tvepmessage = (TextView) myalertinvalidcard.findViewById(R.id.tvepmessage);
        tvclickback = (TextView) myalertinvalidcard.findViewById(R.id.tvclickback);
        imepimage = (ImageView) myalertinvalidcard.findViewById(R.id.imepimage);
        lyepok = (LinearLayout) myalertinvalidcard.findViewById(R.id.lyepok);
    }

    /**
     * Binds both the card summary views and a WebView with its container and loading view, letting
     * the caller show card details first and a web page in the same popup later.
     */
    public void alertaddcardconfirm() {
        myalertaddcardconfirm = new Dialog(mycontext);
        myalertaddcardconfirm.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myalertaddcardconfirm.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        myalertaddcardconfirm.setCancelable(false);
        myalertaddcardconfirm.setContentView(R.layout.custompopup_addnewcardconfirm);

        lyconfirmation = (LinearLayout) myalertaddcardconfirm.findViewById(R.id.lyconfirmation);
        tvBankName = (TextView) myalertaddcardconfirm.findViewById(R.id.tvbankname);
        tvCardNumber = (TextView) myalertaddcardconfirm.findViewById(R.id.tvcardnum);
        tvExpirationDate = (TextView) myalertaddcardconfirm.findViewById(R.id.tvexpirationdate);
        tvCardType = (TextView) myalertaddcardconfirm.findViewById(R.id.tvcardtype);
        btnconfirm = (TextView) myalertaddcardconfirm.findViewById(R.id.btnconfirm);
        tvchargedmsg = (TextView) myalertaddcardconfirm.findViewById(R.id.tvchargedmsg);
        // setJustificationMode only exists from Android 8.0 (API 26), so on older devices the
        // charge message keeps its default alignment instead of failing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            tvchargedmsg.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
        }

        lywebview = (LinearLayout) myalertaddcardconfirm.findViewById(R.id.lywebview);
        myWebview = (WebView) myalertaddcardconfirm.findViewById(R.id.webview);
        lyloading = (LinearLayout) myalertaddcardconfirm.findViewById(R.id.lyloading);

    }

    /**
     * Inflates a fixed layout and binds no views; the caller can still find views through the
     * stored dialog.
     */
    public void alertqrscanfailed() {
        myalertqrscanfailed = new Dialog(mycontext);
        myalertqrscanfailed.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myalertqrscanfailed.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        myalertqrscanfailed.setCancelable(false);
        myalertqrscanfailed.setContentView(R.layout.custompopup_errorqrscanfailed);

    }

    /**
     * Like alertqrscanfailed, this binds nothing, so any button handling is found on the stored
     * dialog by the caller.
     */
    public void alertinsufficientbalance() {
        myalertinsufficientbalance = new Dialog(mycontext);
        myalertinsufficientbalance.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myalertinsufficientbalance.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        myalertinsufficientbalance.setCancelable(false);
        myalertinsufficientbalance.setContentView(R.layout.custompopup_errorinsufficientbalance);

    }

    /**
     * Binds the amount and details text, the payment method spinner and two confirm controls, a
     * TextView and a Button, both living in the payment method layout.
     */
    public void alertpaymentmethod() {
        myalertpaymentmethod = new Dialog(mycontext);
        myalertpaymentmethod.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myalertpaymentmethod.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        myalertpaymentmethod.setCancelable(false);
        myalertpaymentmethod.setContentView(R.layout.custompopup_paymentmethod);

        tvpamount = (TextView) myalertpaymentmethod.findViewById(R.id.tvpamount);
        tvpdetails = (TextView) myalertpaymentmethod.findViewById(R.id.tvDetails);
        pmspinner = (Spinner) myalertpaymentmethod.findViewById(R.id.pmspinner);
        confirmpay = (TextView) myalertpaymentmethod.findViewById(R.id.confirmpay);
        confirm = (Button) myalertpaymentmethod.findViewById(R.id.confirm);
        paymentsigned = (TextView) myalertpaymentmethod.findViewById(R.id.paymentsigned);
        paymentnya = (TextView) myalertpaymentmethod.findViewById(R.id.paymentnya);


    }

    /**
     * Binds only the confirmation text of the delete-cart layout.
     */
    public void alertdeletecart() {
        myalertdeletecart = new Dialog(mycontext);
        myalertdeletecart.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myalertdeletecart.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        myalertdeletecart.setCancelable(false);
        myalertdeletecart.setContentView(R.layout.custompopup_deletemycart);

        tvdeletecart = (TextView) myalertdeletecart.findViewById(R.id.tvdeletecart);


    }

    /**
     * Binds only the confirmation text of the delete-card confirmation layout.
     */
    public void alertconfirmdeletecard() {
        myalertconfirmdeletecard = new Dialog(mycontext);
        myalertconfirmdeletecard.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myalertconfirmdeletecard.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        myalertconfirmdeletecard.setCancelable(false);
        myalertconfirmdeletecard.setContentView(R.layout.custompopup_confirmdeletecard);

        tvconfirmdeletecard = (TextView) myalertconfirmdeletecard.findViewById(R.id.tvconfirmdeletecard);

    }

    /**
     * setCanceledOnTouchOutside(true) runs after setCancelable(false); Dialog turns cancelable
     * back on when outside-touch cancel is enabled, so this popup can be closed by touching
     * outside or pressing back.
     */
    public void alertdeletecard() {
        myalertdeletecard = new Dialog(mycontext);
        myalertdeletecard.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myalertdeletecard.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        myalertdeletecard.setCancelable(false);
        myalertdeletecard.setCanceledOnTouchOutside(true);
        myalertdeletecard.setContentView(R.layout.custompopup_deletecard);

        lyAll = (LinearLayout) myalertdeletecard.findViewById(R.id.lyAll);
        lydefault = (LinearLayout) this.findViewById(R.id.lydefault);
        lydelete = (LinearLayout) myalertdeletecard.findViewById(R.id.lydelete);
        // This lookup on the delete-card dialog is the one that decides the final value of
        // lydefault.
        lydefault = (LinearLayout) myalertdeletecard.findViewById(R.id.lydefault);
        tvDefault = (TextView) myalertdeletecard.findViewById(R.id.tvDefault);
        tvDeletecard = (TextView) myalertdeletecard.findViewById(R.id.tvDeletecard);
        view1 = (View) myalertdeletecard.findViewById(R.id.view1);


    }

    /**
     * Same cancel setup as alertdeletecard, so touching outside or pressing back closes it; the
     * amount field it binds reuses tvAmount, which alertquantity also sets.
     */
    public void enteramount() {
        myenteramount = new Dialog(mycontext);
        myenteramount.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myenteramount.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        myenteramount.setCancelable(false);
        myenteramount.setCanceledOnTouchOutside(true);
        myenteramount.setContentView(R.layout.enteramount);

        tvAmount = (TextView) myenteramount.findViewById(R.id.amount);
        paymentspinner = (Spinner) myenteramount.findViewById(R.id.spinner);
    }

    /**
     * Inflates the layout with the same touch-outside cancel rule and binds no views.
     */
    public void alertdeletemembercard() {
        myalertdeletemembercard = new Dialog(mycontext);
        myalertdeletemembercard.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myalertdeletemembercard.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        myalertdeletemembercard.setCancelable(false);
        myalertdeletemembercard.setCanceledOnTouchOutside(true);
        myalertdeletemembercard.setContentView(R.layout.custompopup_deletemembercard);


    }

    /**
     * Touch-outside cancel also enables back-key cancel here, so the update popup can be
     * dismissed; tvRemindlater is bound so the caller can attach a later-reminder action.
     */
    public void alertnewversion() {
        myalertnewversion = new Dialog(mycontext);
        myalertnewversion.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myalertnewversion.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        myalertnewversion.setCancelable(false);
        myalertnewversion.setCanceledOnTouchOutside(true);
        myalertnewversion.setContentView(R.layout.custompopup_newversion);

        messageupdate = (TextView) myalertnewversion.findViewById(R.id.messageupdate);
        tvUpdateTitle = (TextView) myalertnewversion.findViewById(R.id.tvUpdateTitle);
        tvRemindlater = (TextView) myalertnewversion.findViewById(R.id.tvRemindlater);
    }

    /**
     * Uses a fullscreen light theme, so this update popup covers the whole screen; it binds the
     * same message and title fields as alertnewversion but has no remind-later control.
     */
    public void alertnewversionFull() {
        myalertnewversionfull = new Dialog(mycontext, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        myalertnewversionfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myalertnewversionfull.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        myalertnewversionfull.setCancelable(false);
        myalertnewversionfull.setCanceledOnTouchOutside(true);
        myalertnewversionfull.setContentView(R.layout.custompopup_newversionfull);

        messageupdate = (TextView) myalertnewversionfull.findViewById(R.id.messageupdate);
        tvUpdateTitle = (TextView) myalertnewversionfull.findViewById(R.id.tvUpdateTitle);

    }

    /**
     * Binds the quantity editor: item image, title, price and ingredient text, option header,
     * checkbox and radio group templates, the counter and the confirm control.
     */
    public void alertquantity() {
        myalertresetquantity = new Dialog(mycontext);
        myalertresetquantity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myalertresetquantity.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        myalertresetquantity.setCancelable(false);
        myalertresetquantity.setContentView(R.layout.custompopup_quantity);
        tvMenuTitle = (TextView) myalertresetquantity.findViewById(R.id.tv_menutitle);
        tvAmount = (TextView) myalertresetquantity.findViewById(R.id.tvAmount);
        tvIngredients = (TextView) myalertresetquantity.findViewById(R.id.tvIngredients);
        iv_menuimg = (ImageView) myalertresetquantity.findViewById(R.id.iv_menuimg);
        LyAdditionalmenu = (LinearLayout) myalertresetquantity.findViewById(R.id.LyAdditionalmenu);
        imLine1 = (ImageView) myalertresetquantity.findViewById(R.id.imLine1);
        lyHeader1 = (LinearLayout) myalertresetquantity.findViewById(R.id.lyHeader1);
        cb = (CheckBox) myalertresetquantity.findViewById(R.id.cb);

        rg = (RadioGroup) myalertresetquantity.findViewById(R.id.rg);
        rb_butang = (RadioButton) myalertresetquantity.findViewById(R.id.rb_butang);

        tvHeader = (TextView) myalertresetquantity.findViewById(R.id.tvHeader);

        lyActionItem1 = (LinearLayout) myalertresetquantity.findViewById(R.id.lyActionItem1);

        myLinearLayout = (LinearLayout)myalertresetquantity. findViewById(R.id.myLinearLayout);
        qCount = (TextView) myalertresetquantity.findViewById(R.id.tv_qcount);

        // Stored in tvokorder rather than tvok, so this confirm control is not replaced by
        // alertresetorder or alertOrderStatus, which both write tvok.
        tvokorder = (TextView) myalertresetquantity.findViewById(R.id.tvok);

        // Another writer of the shared lyloading field; after this call it points at the quantity
        // popup's loading view.
        lyloading = (LinearLayout)myalertresetquantity. findViewById(R.id.lyloading);

    }

    /**
     * Binds only the confirm control into tvok, shared with alertOrderStatus.
     */
    public void alertresetorder() {
        myalertresetorder = new Dialog(mycontext);
        myalertresetorder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myalertresetorder.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        myalertresetorder.setCancelable(false);
        myalertresetorder.setContentView(R.layout.custompopup_resetorder);

        tvok = (TextView) myalertresetorder.findViewById(R.id.tvok);


    }

    /**
     * Binds both a DatePicker and a TimePicker in one popup together with a confirm control, so
     * the caller reads date and time from these fields when the user confirms.
     */
    public void alerttimepicker() {
        myalerttimepicker = new Dialog(mycontext);
        myalerttimepicker.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myalerttimepicker.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        myalerttimepicker.setCancelable(false);
        myalerttimepicker.setContentView(R.layout.custompopup_timepicker);

        tvTPconfirm = (TextView) myalerttimepicker.findViewById(R.id.tvTPconfirm);
        datePicker = (DatePicker) myalerttimepicker.findViewById(R.id.datePicker);
        timePicker = (TimePicker) myalerttimepicker.findViewById(R.id.timePicker);

    }

    /**
     * Inflates the payment type layout and binds no views.
     */
    public void alertpaymenttype() {
        myalertpaymenttype = new Dialog(mycontext);
        myalertpaymenttype.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myalertpaymenttype.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        myalertpaymenttype.setCancelable(false);
        myalertpaymenttype.setContentView(R.layout.custompopup_paymenttype);

    }

    /**
     * Writes tvok, so after this call tvok no longer refers to a reset-order popup built earlier.
     */
    public void alertOrderStatus() {
        myalertOrderStatus = new Dialog(mycontext);
        myalertOrderStatus.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myalertOrderStatus.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        myalertOrderStatus.setCancelable(false);
        myalertOrderStatus.setContentView(R.layout.custompopup_orderstatus);
        tvok = (TextView) myalertOrderStatus.findViewById(R.id.tvok);

    }

    /**
     * Unlike most builders this one is cancelable, so back dismisses the banner; it shares the
     * lywebview and myWebview fields with alertaddcardconfirm.
     */
    public void alerthomeWebview() {
        myalerthomeWebview = new Dialog(mycontext);
        myalerthomeWebview.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myalerthomeWebview.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        myalerthomeWebview.setCancelable(true);
        myalerthomeWebview.setContentView(R.layout.custompopup_webviewbanner);

        lywebview = (LinearLayout) myalerthomeWebview.findViewById(R.id.lywebview);
        myWebview = (WebView) myalerthomeWebview.findViewById(R.id.webview);
        // Clearing the backgrounds of both the container and the WebView lets the transparent
        // dialog window show around the page content.
        lywebview.setBackgroundColor(Color.TRANSPARENT);
        myWebview.setBackgroundColor(Color.TRANSPARENT);
        // Software layer rendering is set on both views, so the WebView draws its transparent
        // background through the software path instead of hardware acceleration.
        lywebview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        myWebview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }


    /**
     * Binds a list, a search field and a close button for a searchable picker; the caller supplies
     * the adapter and filtering.
     */
    public void alertspinnersearch() {
        myalertspinnersearch = new Dialog(mycontext);
        myalertspinnersearch.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myalertspinnersearch.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        myalertspinnersearch.setCancelable(false);
        myalertspinnersearch.setContentView(R.layout.custompopup_spinnersearch);
        mylist = (ListView) myalertspinnersearch.findViewById(R.id.mylist);
        mysearch = (EditText) myalertspinnersearch.findViewById(R.id.search_bar);
        imclose = (Button) myalertspinnersearch.findViewById(R.id.imclose);
    }


    /**
     * Inflates the mismatch layout and binds no views.
     */
    public void alertunmatchingic() {
        myalertunmatchingic = new Dialog(mycontext);
        myalertunmatchingic.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myalertunmatchingic.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        myalertunmatchingic.setCancelable(false);
        myalertunmatchingic.setContentView(R.layout.custompopup_unmatchingic);

    }

    /**
     * Cancelable, so back closes it; binds the code field and its submit button.
     */
    public void alertRedeemGift() {
        myalertredeemgift = new Dialog(mycontext);
        myalertredeemgift.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myalertredeemgift.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        myalertredeemgift.setCancelable(true);
        myalertredeemgift.setContentView(R.layout.activity_custompopup_entercode);
        etEnterCode = (EditText) myalertredeemgift.findViewById(R.id.etEnterCode);
        btnSubmit = (Button) myalertredeemgift.findViewById(R.id.btnSubmit);
    }

    /**
     * Resizing the window to full width with wrap-content height and bottom gravity makes this a
     * sheet anchored to the bottom edge; setLayout is called after setContentView so the layout's
     * own size does not override it.
     */
    public void alertsharecoupon() {
        myalertsharecoupon = new Dialog(mycontext);
        myalertsharecoupon.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myalertsharecoupon.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        myalertsharecoupon.setCancelable(true);
        myalertsharecoupon.setContentView(R.layout.activity_custompopup_sharecoupon);

        myalertsharecoupon.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        myalertsharecoupon.getWindow().setGravity(Gravity.BOTTOM);


        lyforsharing = (LinearLayout) myalertsharecoupon.findViewById(R.id.lyforsharing);
        lyforgifts = (LinearLayout) myalertsharecoupon.findViewById(R.id.lyforgifts);
    }

    /**
     * Binds the gift form and attaches a watcher that switches between the enabled and disabled
     * send controls as the phone number is typed.
     */
    public void alertGift() {
        myalertgift = new Dialog(mycontext);
        myalertgift.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myalertgift.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        myalertgift.setCancelable(true);
        myalertgift.setContentView(R.layout.activity_custompopup_gift);


        lyforsharing = (LinearLayout) myalertgift.findViewById(R.id.lyforsharing);
        lyforgifts = (LinearLayout) myalertgift.findViewById(R.id.lyforgifts);
        etPhoneno = (EditText) myalertgift.findViewById(R.id.etPhoneno);
        etMessage = (EditText) myalertgift.findViewById(R.id.etMessage);
        tvOkgift = (LinearLayout) myalertgift.findViewById(R.id.tvOkgift);
        tvOkgiftCannot = (LinearLayout) myalertgift.findViewById(R.id.tvOkgiftCannot);
        lyloading = (LinearLayout) myalertgift.findViewById(R.id.lyloading);
        lygiftcancel = (LinearLayout) myalertgift.findViewById(R.id.lygiftcancel);
        bookAdd = (ImageView) myalertgift.findViewById(R.id.bookAdd);
        // The watcher is added during building, so the send controls only update once the user
        // edits the field; until then they keep the visibility set in the layout.
        etPhoneno.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                System.out.println("=== sini beforeTextChanged");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                System.out.println("=== sini onchnage");
            }

            // Runs after every change, showing tvOkgift and hiding tvOkgiftCannot when the number
            // is long enough, and the reverse otherwise.
            @Override
            public void afterTextChanged(Editable s) {
                System.out.println("=== sini afterTextChanged");
                // myProfile.myPhone is only read here to be printed, and plays no part in the
                // length check below.
                String phonealert = String.valueOf(myProfile.myPhone);
                System.out.println("=== phonealert " +phonealert);
                // a phone number needs at least 7 characters before the gift can be sent
                if (!etPhoneno.getText().toString().isEmpty() && etPhoneno.getText().toString().length() >= 7 && !etPhoneno.getText().toString().equals("") && etPhoneno.getText().toString() != null) {
                    // For example, typing a seventh digit takes the text from length 6 to 7, so
                    // this branch runs and the send control appears.
                    System.out.println("==== valid is valid");

                    tvOkgiftCannot.setVisibility(View.GONE);
                    tvOkgift.setVisibility(View.VISIBLE);

                } else {
                    // Covers an empty field and any text of one to six characters, such as
                    // "123456", which keeps the disabled control visible.
                    System.out.println("=== valid not valid ");
                    tvOkgiftCannot.setVisibility(View.VISIBLE);
                    tvOkgift.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Cancelable gift-request popup that reuses tvepmessage and tveptittle, so earlier error
     * popups lose their references to these fields.
     */
    public void alertgiftrequestDecline() {
        myalertgiftrequestDecline = new Dialog(mycontext);
        myalertgiftrequestDecline.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myalertgiftrequestDecline.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        myalertgiftrequestDecline.setCancelable(true);
        myalertgiftrequestDecline.setContentView(R.layout.activity_custompopup_giftrequest);

        tvepmessage = (TextView) myalertgiftrequestDecline.findViewById(R.id.tvepmessage);
        tveptittle = (TextView) myalertgiftrequestDecline.findViewById(R.id.tveptittle);
    }

    /**
     * Inflates the accept layout and binds nothing; the caller finds any controls on the stored
     * dialog.
     */
    public void alertgiftrequestAccept() {
        myalertgiftrequestAccept = new Dialog(mycontext);
        myalertgiftrequestAccept.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myalertgiftrequestAccept.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        myalertgiftrequestAccept.setCancelable(true);
        myalertgiftrequestAccept.setContentView(R.layout.activity_custompopup_acceptgiftrequest);
    }

    /**
     * Binds the date, time, phone, message and cancel views of a pending gift so the caller can
     * fill in the request details.
     */
    public void alertgiftrequestCancel() {
        myalertgiftrequestCancel = new Dialog(mycontext);
        myalertgiftrequestCancel.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myalertgiftrequestCancel.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        myalertgiftrequestCancel.setCancelable(true);
        myalertgiftrequestCancel.setContentView(R.layout.activity_custompopup_cancelgiftrequest);

        giftDate = (TextView) myalertgiftrequestCancel.findViewById(R.id.giftDate);
        giftTime = (TextView) myalertgiftrequestCancel.findViewById(R.id.giftTime);
        tvPhoneGift = (TextView) myalertgiftrequestCancel.findViewById(R.id.tvPhoneGift);
        tvMessage = (TextView) myalertgiftrequestCancel.findViewById(R.id.tvMessage);
        tvCancelGift = (TextView) myalertgiftrequestCancel.findViewById(R.id.tvCancelGift);
    }

    /**
     * Binds the two answer controls of the cancel confirmation; the caller decides what each one
     * does.
     */
    public void alertcancelgiftPending() {
        myalertcancelgiftPending = new Dialog(mycontext);
        myalertcancelgiftPending.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myalertcancelgiftPending.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        myalertcancelgiftPending.setCancelable(true);
        myalertcancelgiftPending.setContentView(R.layout.custompopup_cancelgiftconfirm);

        btnNevermindCancel = (TextView) myalertcancelgiftPending.findViewById(R.id.btnNevermindCancel);
        btnYesCancel = (TextView) myalertcancelgiftPending.findViewById(R.id.btnYesCancel);
    }

    /**
     * Binds the services RecyclerView and its title; the caller must set a layout manager and
     * adapter before items appear.
     */
    public void alertTopUpServices() {
        myalertTopUpServices = new Dialog(mycontext);
        myalertTopUpServices.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myalertTopUpServices.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        myalertTopUpServices.setCancelable(true);
        myalertTopUpServices.setContentView(R.layout.custompopup_topupservices);

        rvServices = (RecyclerView) myalertTopUpServices.findViewById(R.id.rvServices);

        tvTittleService = (TextView) myalertTopUpServices.findViewById(R.id.tvTittleService);

    }

    /**
     * Binds the add-number form; tvTitleFav is taken from the tvTittle id, so it does not disturb
     * the tvTittle field used by the status popups.
     */
    public void alertAddNumber() {
        myalertAddNumber = new Dialog(mycontext);
        myalertAddNumber.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myalertAddNumber.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        myalertAddNumber.setCancelable(true);
        myalertAddNumber.setContentView(R.layout.custompopup_addnumber);

        tvTitleFav = (TextView) myalertAddNumber.findViewById(R.id.tvTittle);
        tvFavField = (TextView) myalertAddNumber.findViewById(R.id.tvFavField);
        // Overwrites bookAdd, which alertGift also sets, so after this call it refers to this
        // form's contact button.
        bookAdd = (ImageView) myalertAddNumber.findViewById(R.id.bookAdd);
        tvPrefixAccNo = (TextView) myalertAddNumber.findViewById(R.id.tvPrefixAccNo);
        etAddPhone = (EditText) myalertAddNumber.findViewById(R.id.etAddPhone);
        etDescription = (EditText) myalertAddNumber.findViewById(R.id.etDescription);
        btnAdd = (Button) myalertAddNumber.findViewById(R.id.btnAdd);
        lyPhone = (LinearLayout) myalertAddNumber.findViewById(R.id.lyPhone);
        tvErrorNumber = (TextView) myalertAddNumber.findViewById(R.id.tvErrorNumber);
        lyerrornumber = (LinearLayout) myalertAddNumber.findViewById(R.id.lyerrornumber);
        lyMessage = (LinearLayout) myalertAddNumber.findViewById(R.id.lyMessage);
    }

    /**
     * Binds a RecyclerView for choosing another bank card plus its container; the caller supplies
     * the adapter.
     */
    public void alertChangeBankCard() {
        myAlertChangeBankCard = new Dialog(mycontext);
        myAlertChangeBankCard.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myAlertChangeBankCard.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        myAlertChangeBankCard.setCancelable(true);
        myAlertChangeBankCard.setContentView(R.layout.custompopup_change_payment);

        lyForRecyclerview = (LinearLayout) myAlertChangeBankCard.findViewById(R.id.lyForRecyclerview);
        rvBankDetails = (RecyclerView) myAlertChangeBankCard.findViewById(R.id.rvBankDetails);


    }


    /**
     * Binds the product, plan, deposit, remaining and total fields of the balance payment
     * confirmation; the caller fills in the values before showing it.
     */
    public void alertconfirmationpay() {
        myalertconfirmationpay = new Dialog(mycontext);
        myalertconfirmationpay.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myalertconfirmationpay.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        myalertconfirmationpay.setCancelable(true);
        myalertconfirmationpay.setContentView(R.layout.custompopup_confirmation_balance_pay);

        tvProdcutName = (TextView) myalertconfirmationpay.findViewById(R.id.tvProdcutName);
        tvInstalmentPlan = (TextView) myalertconfirmationpay.findViewById(R.id.tvInstalmentPlan);
        tvDeposit = (TextView) myalertconfirmationpay.findViewById(R.id.tvDeposit);
        tvRemainingBal = (TextView) myalertconfirmationpay.findViewById(R.id.tvRemainingBal);
        tvTotalPayBal = (TextView) myalertconfirmationpay.findViewById(R.id.tvTotalPayBal);


    }

}
