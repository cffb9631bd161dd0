/*
 * Shows the stored profile together with an encrypted QR code that renews itself every 30 seconds.
 * phoneqrWebcall builds a text payload from the phone number and the current date and time.
 * encrypt turns that payload into Base64 AES/CBC ciphertext, and createQR draws the ciphertext as
 * a 1400×1400 QR image and then calls setTimer. When the 30-second countdown ends it calls
 * phoneqrWebcall again, so the cycle repeats until onDestroy cancels the current timer. The
 * methods pass their work through fields, so mySecretKeySpec must be set before encrypt runs and
 * mySecret before createQR.
 */
package pocket.com.bn.profile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import pocket.com.bn.R;
import pocket.com.bn.general_class.profileClass;
import pocket.com.bn.settingsAct;

public class profileAct extends AppCompatActivity {

    profileClass myprofile;
    CountDownTimer myCountDownTimer;
    TextView tvPname, tvPmobile, tvPemail, tvPdate, tvRefresh;
    LinearLayout lyloading, lyimage;
    ImageView ivQR;

    // QR encryption
    String qr_contents, mySecret, currentTime, currentdate;
    SecretKeySpec mySecretKeySpec;
    /**
     * The UTF-8 bytes of this string are used directly as the AES key, so its byte length fixes
     * the key size, and AES accepts only 16, 24 or 32 bytes.
     */
    String encryptSeed = "REPLACE_WITH_32_BYTE_AES_KEY_000";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        toolbar();
        holderdeclaration();

        try {
            myprofile = new profileClass();
        } catch (IOException e) {
            e.printStackTrace();
        }

        tvPname.setText(myprofile.myName);
        tvPmobile.setText(Integer.toString(myprofile.myPhone));
        tvPemail.setText(myprofile.myEmail);

        // keep the screen on and set full brightness for the QR code
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        WindowManager.LayoutParams layout = getWindow().getAttributes();
        // 1F sets full brightness for this window only; the system brightness setting is not
        // changed.
        layout.screenBrightness = 1F;
        getWindow().setAttributes(layout);

        // The first QR code is built synchronously here, after myprofile has loaded, because the
        // payload reads myprofile.myPhone.
        phoneqrWebcall();
    }

    public void toolbar()
    {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Drawable back = getResources().getDrawable(R.drawable.back);
        back.setColorFilter(getResources().getColor(R.color.textColor), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(back);

    }

    public void holderdeclaration()
    {
        tvPname = (TextView) findViewById(R.id.tvPname);
        tvPmobile = (TextView) findViewById(R.id.tvPmobile);
        tvPemail = (TextView) findViewById(R.id.tvPemail);
        ivQR = (ImageView) findViewById(R.id.ivQR);
        tvRefresh = (TextView) findViewById(R.id.tvRefresh);
        lyloading = (LinearLayout) findViewById(R.id.lyloading);
        lyimage = (LinearLayout) findViewById(R.id.lyimage);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                Intent intent = new Intent(this, settingsAct.class);
                // The home arrow opens settingsAct in a new task with the old task cleared.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                this.startActivity(intent);
                overridePendingTransition(0, 0);
                // true bila dipilih
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Disable Back button
    @Override
    public void onBackPressed()
    {}

    @Override
    protected void onDestroy()
    {
        // myCountDownTimer always holds the running countdown, because a new timer is made only
        // from the previous one's onFinish; cancelling it here stops the refresh loop.
        if (myCountDownTimer != null)
        {
            myCountDownTimer.cancel();
        }
        super.onDestroy();
    }


    public void clickEditprofile(View view)
    {
        finish();
        // Open the Edit Profile Activity.
        Intent EditProfile = new Intent(getApplicationContext(), editprofileAct.class);
        startActivity(EditProfile);
        overridePendingTransition(0, 0);
    }

    public SecretKeySpec phoneqrWebcall()
    {
        Calendar c = Calendar.getInstance();
        // The date uses the default locale and time zone; yyyyMMdd gives eight digits with no
        // separators.
        SimpleDateFormat date = new SimpleDateFormat("yyyyMMdd");
        currentdate = date.format(c.getTime());
        System.out.println("=== mydate today: "+currentdate);

        SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        currentTime = time.format(new Date());
        System.out.println("=== mydate today: "+currentTime);

        // The payload is key/value pairs joined with the <and> and <eq> markers; the time has
        // one-second resolution, so two codes made in the same second carry the same plaintext.
        qr_contents = "<and>command<eq>myqr<and>phone<eq>"+myprofile.myPhone+"<and>date<eq>"+currentdate+"<and>time<eq>"+currentTime+"<and>";
        System.out.println("=== qrcontent "+qr_contents);

        try
        {
            byte[] secret = encryptSeed.getBytes("UTF-8");
            mySecretKeySpec = new SecretKeySpec(secret, "AES");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        try
        {
            // If encryption throws, the error is logged and mySecret keeps whatever it held
            // before, and createQR draws that value.
            mySecret = encrypt(qr_contents);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        System.out.println("=== ini "+mySecret);

        createQR();

        // The method always returns null; callers rely only on what it changes in the fields and
        // the QR view.
        return null;
    }

    public String encrypt(String data) throws Exception
    {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // all-zero IV
        cipher.init(cipher.ENCRYPT_MODE, mySecretKeySpec, new IvParameterSpec(new byte[16]));

        // PKCS5 padding rounds the UTF-8 payload up to the next multiple of 16 bytes and always
        // adds at least one byte; for example, 70 bytes become 80, and Base64 turns 80 bytes into
        // 108 characters.
        byte[] encrypted = cipher.doFinal(data.getBytes("UTF-8"));
        // NO_WRAP leaves out line breaks, so the QR text is one continuous string.
        String base64 = Base64.encodeToString(encrypted, Base64.NO_WRAP);

        return base64;
    }

    public void setTimer()
    {
        // A one-element array lets the anonymous timer change the counter, because captured locals
        // must be effectively final.
        final int[] time = {30};

        // The countdown runs 30000 ms with ticks every 1000 ms; CountDownTimer ticks as soon as it
        // starts, so the first label reads "30 Secs" and each later tick shows one less.
        myCountDownTimer = new CountDownTimer(30000, 1000)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
                    tvRefresh.setText(time[0] + " Secs");
                    System.out.println("=== time: "+time[0]);
                    time[0]--;
            }

            @Override
            public void onFinish() {
                tvRefresh.setText("0 Secs");
                // Regenerating here builds a new payload with the current time and, through
                // createQR, starts the next countdown.
                phoneqrWebcall();
            }
        }.start();
    }

    public void createQR()
    {
        // Creating QR Code
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        try
        {
            // Generate QR Code
            BitMatrix bitMatrix = multiFormatWriter.encode(mySecret, BarcodeFormat.QR_CODE, 1400, 1400);
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            Bitmap bitmap = barcodeEncoder.createBitmap(bitMatrix);
            ivQR.setImageBitmap(bitmap);

        } catch (WriterException e)
        {
            e.printStackTrace();
        }
        // These lines run even when encoding threw, so the image area appears and the countdown
        // starts anyway, while ivQR keeps its previous bitmap.
        lyloading.setVisibility(View.GONE);
        lyimage.setVisibility(View.VISIBLE);
        setTimer();
    }

}
