/*
 * Entry screen of the identity card scan. A scan action asks, through RequestPermissionHandler,
 * for the permissions the camera flow needs, and once they are granted it replaces this screen
 * with LivePreviewActivity flagged "scanFront". Permission results are routed back to the handler,
 * a refusal shows a dialog that asks again, and the toolbar's up button leaves for settingsAct.
 */
package pocket.com.bn.ekyc;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import pocket.com.bn.R;
import pocket.com.bn.ekyc.camera.LivePreviewActivity;
import pocket.com.bn.general_class.RequestPermissionHandler;
import pocket.com.bn.settingsAct;

public class icverification extends AppCompatActivity {
    ImageView frontimage,backimage;
    /**
     * Set to "scanFront" just before it is passed to LivePreviewActivity.
     */
    String flag;

    /**
     * Created afresh on each permission request; it is null until the first scan.
     */
    private RequestPermissionHandler mRequestPermissionHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_icverification);
        frontimage = (ImageView)findViewById(R.id.frontimage);
        backimage = (ImageView)findViewById(R.id.backimage);

        toolbar();
    }

    //-------------IC scanning ---------------------------------------
    public void scanIC(View view) {
        // The camera screen is started only from the success callback of this permission check.
        permissionPrompt();
    }

    private void permissionPrompt(){
        mRequestPermissionHandler = new RequestPermissionHandler();

        // Asks for six permissions at once under request code 123.
        mRequestPermissionHandler.requestPermission(this, new String[] {
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.ACCESS_NETWORK_STATE,
                android.Manifest.permission.CAMERA,
                android.Manifest.permission.WAKE_LOCK,
                android.Manifest.permission.INTERNET
        }, 123, new RequestPermissionHandler.RequestPermissionListener() {
            @Override
            public void onSuccess() {
                // finish runs before startActivity, so going back from the camera does not return
                // to this screen.
                flag = "scanFront";
                finish();

                Intent intent = new Intent(icverification.this, LivePreviewActivity.class);
                intent.putExtra("flag",flag);
                startActivity(intent);
                overridePendingTransition(0,0);
            }

            // The dialog's OK calls permissionPrompt again with a fresh handler, so a user who
            // keeps refusing sees the request and this dialog repeat.
            @Override
            public void onFailed() {
                AlertDialog.Builder builder = new AlertDialog.Builder(icverification.this);
                builder.setTitle("Allow Permission");
                builder.setMessage("Please allow permission to use app");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        permissionPrompt();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }

    /**
     * Forwards grant results to the current handler, which decides between onSuccess and onFailed;
     * the null check covers results arriving before any scan was started.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (mRequestPermissionHandler != null) {
            mRequestPermissionHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Hides the title and sets R.drawable.back, tinted with R.color.textColor, as the up arrow.
     */
    public void toolbar(){
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);

        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Resources resources = getResources();
        Drawable upArrow =resources.getDrawable(R.drawable.back);
        upArrow.setColorFilter(getResources().getColor(R.color.textColor), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch(item.getItemId()){
            case android.R.id.home:
                // Up closes this screen and opens settingsAct without a transition animation.
                finish();
                startActivity(new Intent(this, settingsAct.class));
                overridePendingTransition(0,0);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
