/*
 * Builds a four-button bottom navigation strip (Home, Transaction, Notification, Settings) inside
 * a horizontal LinearLayout supplied by the caller, and marks the current screen using the code
 * string passed to insertTopBar. Each button is a vertical LinearLayout that holds a 30dp icon
 * above a 12sp label. The button whose codes match shows a glowing icon, and tapping it does
 * nothing. Tapping any other button starts that button's activity with no transition animation and
 * finishes the current one. dpToPx reads display metrics from the context that insertTopBar
 * stores, so insertTopBar must run first.
 */
package pocket.com.bn.general_class;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pocket.com.bn.R;
import pocket.com.bn.homepage.newFace;
import pocket.com.bn.homepage.transLimited;
import pocket.com.bn.messages.messagesAct;
import pocket.com.bn.settingsAct;

public class TopBarClass {

    /**
     * Set by insertTopBar, then read by dpToPx and by each click listener.
     */
    Context myContext;
    LinearLayout myLinearLayout;
    TextView txtSetting, txtMyPocket, txtWallet, txtNumber, txtNotification;
    ImageView imgSetting, imgPocket, imgWallet, imgNotify, imredot;
    LinearLayout mySettingLy, myPocketLy, myWalletLy, myNotifyLy;

    //Builds the navigation bar buttons; i marks the current screen
    public void insertTopBar(Context c, LinearLayout ly, final String i){
        System.out.println("=== topbarclass");
        // c must be an Activity, because each click listener casts it to Activity. i must be
        // non-null, because every check calls i.equals. Views are appended to ly after anything it
        // already holds, in the order Home, Transaction, Notification, Settings.
        myContext = c;
        myLinearLayout = ly;

        //WALLET START
        myWalletLy = new LinearLayout(myContext);
        imgWallet = new ImageView(myContext);
        imgNotify = new ImageView(myContext);
        imredot = new ImageView(myContext);
        txtNumber = new TextView(myContext);
        // Zero width with weight 1 makes the four button columns split the row's width equally.
        // Bottom-centre gravity pins the icon and label to the bottom middle of each column.
        myWalletLy.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        myWalletLy.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
        myWalletLy.setOrientation(LinearLayout.VERTICAL);
        // Codes "1" and "8" show the glowing Home icon; every other code shows the plain one.
        if(i.equals("1")){
            imgWallet.setImageResource(R.drawable.newwalletglow);
        } else if(i.equals("8")){
            imgWallet.setImageResource(R.drawable.newwalletglow);
        } else {
            imgWallet.setImageResource(R.drawable.newwalleticon);
        }
        // dpToPx keeps the icon at 30dp on every screen density, e.g. 30dp becomes 60px at density
        // 2.0 and 45px at 1.5.
        LinearLayout.LayoutParams walletImageParams = new LinearLayout.LayoutParams(
                dpToPx(30), //width
                dpToPx(30)  //height
        );
        imgWallet.setLayoutParams(walletImageParams);
        // The margin is written into the same params object, which is then set again so the view
        // takes the changed margins. The 10 is raw pixels and is not converted from dp.
        walletImageParams.setMargins(0, 0, 0, 10);
        imgWallet.setLayoutParams(walletImageParams);
        txtWallet = new TextView(myContext);
        txtWallet.setText("Home");
        txtWallet.setTextSize(12);
        txtWallet.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, //width
                LinearLayout.LayoutParams.WRAP_CONTENT  //height
        ));
        myWalletLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On the Home screen itself (code "1" or "8") the tap is ignored, so Home does not
                // restart itself.
                if (i.equals("1") || i.equals("8")) {

                }
                else {
                    // Starting the next screen, cancelling the animation and finishing this
                    // Activity swaps screens in place instead of stacking them. The cast throws
                    // ClassCastException if myContext is not an Activity.
                    Intent a = new Intent(myContext, newFace.class);
                    myContext.startActivity(a);
                    ((Activity) myContext).overridePendingTransition(0, 0);
                    ((Activity) myContext).finish();
                }
            }
        });
        myWalletLy.addView(imgWallet);
        myWalletLy.addView(txtWallet);
        myLinearLayout.addView(myWalletLy);
        //WALLET END

        //POCKET START
        myPocketLy = new LinearLayout(myContext);
        myPocketLy.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        myPocketLy.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
        myPocketLy.setOrientation(LinearLayout.VERTICAL);
        imgPocket = new ImageView(myContext);
        imgNotify = new ImageView(myContext);
        // Codes "2" and "9" mark the Transaction button as current.
        if(i.equals("2")){
            imgPocket.setImageResource(R.drawable.newtransactionglow1);
        } else if(i.equals("9")){
            imgPocket.setImageResource(R.drawable.newtransactionglow1);
        } else {
            imgPocket.setImageResource(R.drawable.mytransaction);
        }
        LinearLayout.LayoutParams pocketImageParams = new LinearLayout.LayoutParams(
                dpToPx(30), //width
                dpToPx(30)  //height
        );
        imgPocket.setLayoutParams(pocketImageParams);
        pocketImageParams.setMargins(0, 0, 0, 10);
        imgPocket.setLayoutParams(pocketImageParams);
        txtMyPocket = new TextView(myContext);
        txtMyPocket.setText("Transaction");
        txtMyPocket.setTextSize(12);
        txtMyPocket.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, //width
                LinearLayout.LayoutParams.WRAP_CONTENT, //height
                1
        ));
        myPocketLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // As with Home, a tap on the Transaction button when it is already current (code
                // "2" or "9") is ignored.
                if (i.equals("2") || i.equals("9")) {

                }
                else {
                    Intent a = new Intent(myContext, transLimited.class);
                    myContext.startActivity(a);
                    ((Activity) myContext).overridePendingTransition(0, 0);
                    ((Activity) myContext).finish();
                }
            }
        });
        myPocketLy.addView(imgPocket);
        myPocketLy.addView(txtMyPocket);
        myLinearLayout.addView(myPocketLy);


        //NOTIFICATION START
        myNotifyLy = new LinearLayout(myContext);
        myNotifyLy.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        myNotifyLy.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
        myNotifyLy.setOrientation(LinearLayout.VERTICAL);

            // Three code groups pick the notification icon. "3" and "7" show the glowing icon for
            // the current screen. "8", "9" and "10" show the red icon plus a red-dot badge with
            // the fixed text "5". "1", "2" and "4" show the plain icon. Any other code leaves the
            // icon without an image.
            if(i.equals("3") || i.equals("7")){
                imgNotify.setImageResource(R.drawable.newnotificationglow);
                System.out.println("=== noti glow");
                System.out.println("=== i glow " + i);
            } else if(i.equals("8") || i.equals("9") || i.equals("10")){
                imgNotify.setImageResource(R.drawable.newnotificationred);
                txtNumber.setBackgroundResource(R.drawable.reddot);
                txtNumber.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, //width
                        LinearLayout.LayoutParams.WRAP_CONTENT, //height
                        1
                ));
                txtNumber.setText("5");
                System.out.println("=== noti merah");
                System.out.println("=== i merah " + i);
            }
            else if(i.equals("1") || i.equals("2") || i.equals("4")) {
                imgNotify.setImageResource(R.drawable.newnotificationiconfix);
                System.out.println("=== noti ori");
                System.out.println("=== i ori " + i);
        }
        LinearLayout.LayoutParams notifyImageParams = new LinearLayout.LayoutParams(
                dpToPx(30), //width
                dpToPx(30)  //height
        );
        imgNotify.setLayoutParams(notifyImageParams);
        notifyImageParams.setMargins(0, 0, 0, 10);
        imgNotify.setLayoutParams(notifyImageParams);
        txtNotification = new TextView(myContext);
        txtNotification.setText("Notification");
        txtNotification.setTextSize(12);
        txtNotification.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, //width
                LinearLayout.LayoutParams.WRAP_CONTENT, //height
                1
        ));
        myNotifyLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only codes "3" and "7" treat Notification as the current screen. With "8", "9"
                // or "10" the red icon shows, but a tap still opens messagesAct.
                if (i.equals("3") || i.equals("7")) {

                }
                else {
                    Intent a = new Intent(myContext, messagesAct.class);
                    myContext.startActivity(a);
                    ((Activity) myContext).overridePendingTransition(0, 0);
                    ((Activity) myContext).finish();
                }
            }
        });
        myNotifyLy.addView(imgNotify);
        myNotifyLy.addView(txtNotification);
        // txtNumber is added in every case, but only the "8"/"9"/"10" branch gives it text and a
        // background, so otherwise it is an empty view under the label.
        myNotifyLy.addView(txtNumber);
        myLinearLayout.addView(myNotifyLy);

        //SETTING START
        mySettingLy = new LinearLayout(myContext);
        mySettingLy.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        mySettingLy.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
        mySettingLy.setOrientation(LinearLayout.VERTICAL);
        imgNotify = new ImageView(myContext);
        imgSetting = new ImageView(myContext);
        // Codes "4" and "10" mark Settings as current, which also disables its tap below.
        if(i.equals("4") || i.equals("10")){
            imgSetting.setImageResource(R.drawable.newsettingglow);
        } else {
            imgSetting.setImageResource(R.drawable.newsettingiconfix);
        }
        LinearLayout.LayoutParams settingImageParams = new LinearLayout.LayoutParams(
                dpToPx(30), //width
                dpToPx(30)  //height
        );
        imgSetting.setLayoutParams(settingImageParams);
        settingImageParams.setMargins(0, 0, 0, 10);
        imgSetting.setLayoutParams(settingImageParams);
        txtSetting = new TextView(myContext);
        txtSetting.setText("Settings");
        txtSetting.setTextSize(12);
        txtSetting.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, //width
                LinearLayout.LayoutParams.WRAP_CONTENT, //height
                1
        ));
        mySettingLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (i.equals("4") || i.equals("10")) {

                }
                else {
                    Intent a = new Intent(myContext, settingsAct.class);
                    myContext.startActivity(a);
                    ((Activity) myContext).overridePendingTransition(0, 0);
                    ((Activity) myContext).finish();
                }
            }
        });
        mySettingLy.addView(imgSetting);
        mySettingLy.addView(txtSetting);
        myLinearLayout.addView(mySettingLy);
    }

    /**
     * Multiplies dp by the display density and rounds to whole pixels, e.g. 30dp at density 2.625
     * gives 78.75, rounded to 79px. myContext must already be set by insertTopBar.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = myContext.getResources().getDisplayMetrics();
        int px = Math.round(dp * displayMetrics.density);
        return px;
    }
}
