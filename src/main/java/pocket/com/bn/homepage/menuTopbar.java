/*
 * Draws a four-tab top bar for home, transactions, notifications and settings and gives each tab
 * its navigation. rootcontainer holds a code string; each icon method shows a highlighted image
 * when the code names its tab, and its click handler does nothing when that tab is already
 * current. Here rootcontainer is fixed at the empty string. So home, transaction and settings get
 * their plain images, the notification image keeps its layout default, and every tab click
 * finishes this activity and starts another: home opens newFace and the other three start a new
 * menuTopbar.
 */
package pocket.com.bn.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import pocket.com.bn.R;

public class menuTopbar extends AppCompatActivity {
    LinearLayout lytopHome;
    LinearLayout lytopTransaction;
    LinearLayout lytopNotification;
    LinearLayout lytopSettings;

    LinearLayout myLinearLayout;

    ImageView imtopHome;
    ImageView imtopTransaction;
    ImageView imtopNotification;
    ImageView imtopSettings;
    ImageView imredot;

    /**
     * Tab codes as tested below: "1" or "8" highlight home, "2" or "9" transactions, "3" or "7"
     * notifications, and "4" or "10" settings. For example, "8" highlights home and shows the red
     * notification image, and "10" highlights settings and also shows the red notification image.
     */
    String rootcontainer = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_topbar);
        lytopHome = (LinearLayout) findViewById(R.id.lytopHome);
        lytopTransaction = (LinearLayout) findViewById(R.id.lytopTransaction);
        lytopNotification = (LinearLayout) findViewById(R.id.lytopNotification);
        lytopSettings = (LinearLayout) findViewById(R.id.lytopSettings);

        imtopHome = (ImageView) findViewById(R.id.imtopHome);
        imtopTransaction = (ImageView) findViewById(R.id.imtopTransaction);
        imtopNotification = (ImageView) findViewById(R.id.imtopNotification);
        imtopSettings = (ImageView) findViewById(R.id.imtopSettings);

        // Each method sets an image and registers a click listener, so all four must run after the
        // views above are looked up.
        homeIcon();
        transactionIcon();
        notificationIcon();
        settingIcon();
    }

    public void homeIcon() {
        if (rootcontainer.equals("1")) {
            imtopHome.setImageResource(R.drawable.newwalletglow);
        } else if (rootcontainer.equals("8")) {
            imtopHome.setImageResource(R.drawable.newwalletglow);
        } else {
            imtopHome.setImageResource(R.drawable.newwalleticon);
        }

        lytopHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When home is already current (code "1" or "8"), a tap is ignored instead of
                // restarting the screen.
                if (!rootcontainer.equals("1") && !rootcontainer.equals("8")){
                    // Finishing first and disabling the animation makes the swap look like an
                    // in-place switch.
                    menuTopbar.this.finish();
                    startActivity(new Intent(menuTopbar.this, newFace.class));
                    overridePendingTransition(0, 0);}
            }
        });
    }
    public void transactionIcon() {

        if (rootcontainer.equals("2")) {
            imtopTransaction.setImageResource(R.drawable.newtransactionglow1);
        } else if (rootcontainer.equals("9")) {
            imtopTransaction.setImageResource(R.drawable.newtransactionglow1);
        } else {
            imtopTransaction.setImageResource(R.drawable.mytransaction);
        }

        lytopTransaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!rootcontainer.equals("2") && !rootcontainer.equals("9")) {
                    menuTopbar.this.finish();
                    // The new menuTopbar starts with rootcontainer empty again, so the transaction
                    // tab is not highlighted after the restart.
                    startActivity(new Intent(menuTopbar.this, menuTopbar.class));
                    overridePendingTransition(0, 0);
                }
            }
        });

    }
    public void notificationIcon() {
        // Three sets of codes pick glow, red or plain images; any other code, including the empty
        // default, leaves the layout's image unchanged.
        if (rootcontainer.equals("3") || rootcontainer.equals("7")){
            imtopNotification.setImageResource(R.drawable.newnotificationglow);
        }

        else if (rootcontainer.equals("8") || rootcontainer.equals("9") || rootcontainer.equals("10")){
            imtopNotification.setImageResource(R.drawable.newnotificationred);
        }

        else if   (rootcontainer.equals("1") || rootcontainer.equals("2") || rootcontainer.equals("4")){
            imtopNotification.setImageResource(R.drawable.newnotificationiconfix);
        }

        lytopNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only codes "3" and "7" count as the notification tab being current; "8" to "10"
                // still navigate even though they change this icon.
                if (!rootcontainer.equals("3") && !rootcontainer.equals("7")){
                    menuTopbar.this.finish();
                    startActivity(new Intent(menuTopbar.this, menuTopbar.class));
                    overridePendingTransition(0, 0);
                }
            }
        });
    }

    public void settingIcon() {

        if (rootcontainer.equals("4")) {
            imtopSettings.setImageResource(R.drawable.newsettingglow);
        } else if (rootcontainer.equals("10")) {
            imtopSettings.setImageResource(R.drawable.newsettingglow);
        } else {
            imtopSettings.setImageResource(R.drawable.newsettingiconfix);
        }

        lytopSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Codes "4" and "10" mark settings as current, so a tap then does nothing.
                if (!rootcontainer.equals("4") && !rootcontainer.equals("10")){
                    menuTopbar.this.finish();
                    startActivity(new Intent(menuTopbar.this, menuTopbar.class));
                    overridePendingTransition(0, 0);
                }
            }
        });
    }
}
