/*
 * Tests the older scan screen by answering its start of CaptureActivityPortrait with a RESULT_OK
 * intent that carries the scanned text. merchantQr makes that text by AES/CBC-encrypting a
 * "<and>key<eq>value" string and Base64-encoding the result. The command field picks the screen
 * that opens: paydabill opens enterPayAmount2 with the bill's amount, and payunbill opens
 * enterPayAmount. The shared helpers from payMerchantTest carry the bill payment on to its
 * receipt.
 */
package pocket.com.bn.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pocket.com.bn.payment.payMerchantTest.await;
import static pocket.com.bn.payment.payMerchantTest.lastTxn;
import static pocket.com.bn.payment.payMerchantTest.next;
import static pocket.com.bn.payment.payMerchantTest.typePin;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.zxing.client.android.Intents;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import pocket.com.bn.CaptureActivityPortrait;
import pocket.com.bn.R;
import stub.backend.WalletServer;
import stub.host.StartApp;

/**
 * The older scan-and-pay screen (paymentScan), reached only by its intent: zxing's capture screen
 * scans a merchant's QR, which the screen decrypts and routes to the amount screens.
 */
@RunWith(RobolectricTestRunner.class)
public class paymentScanTest {

    private final WalletServer server = WalletServer.start();

    @Before
    public void playSounds() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    @Test
    public void aScannedBillIsPaidByCardOnTheBillScreen() throws Exception {
        // A bill QR for 30.00 whose command is paydabill, so the bill screen opens with that
        // amount.
        Activity scan = scanned("<and>command<eq>paydabill<and>merchant<eq>POWERCO<and>terminal<eq>T01<and>mid<eq>M002"
                + "<and>invno<eq>INV9<and>invdate<eq>2026-12-01<and>invtime<eq>10:00<and>amount<eq>30.00<and>");
        enterPayAmount2 bill = (enterPayAmount2) next(scan);
        assertEquals("30.00", ((TextView) bill.findViewById(R.id.inputAmount)).getText().toString());
        ((Spinner) bill.findViewById(R.id.spinner)).setSelection(1);
        await(() -> bill.pmin != null);
        bill.paynow(null);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.pv) != null);
        typePin(ShadowDialog.getLatestDialog(), "1234");
        List<String> shown = StartApp.texts(next(bill).getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("BND 30.00") && shown.contains("Power Co"));
        assertEquals("BIBD 4321", lastTxn(server).source);
    }

    @Test
    public void anUnreadableCodeScansAgainAndAMerchantQrOpensTheAmountScreen() throws Exception {
        // With null, scanned returns before answering the capture screen, so the test supplies the
        // scan results itself.
        Activity scan = scanned(null);
        Intent capture = shadowOf(scan).getNextStartedActivity();
        // "hello" is not an encrypted merchant QR, so the screen starts the capture screen again.
        shadowOf(scan).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "hello"));
        capture = shadowOf(scan).getNextStartedActivity();
        assertEquals(CaptureActivityPortrait.class.getName(), capture.getComponent().getClassName());

        shadowOf(scan).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT,
                merchantQr("<and>command<eq>payunbill<and>brand<eq>BOBA<and>terminal<eq>T02<and>mid<eq>M014<and>")));
        Intent pay = shadowOf(scan).getNextStartedActivity();
        assertEquals(enterPayAmount.class.getName(), pay.getComponent().getClassName());
        assertEquals("M014", pay.getStringExtra("mid"));
        assertEquals("payunbill", pay.getStringExtra("flag"));
    }

    /**
     * From the home screen, the scan screen by its intent; its capture screen opens, and (when
     * plain is given) hands back the merchant's QR.
     */
    Activity scanned(String plain) throws Exception {
        StartApp.savedProfile(server, "7123456");
        StartApp.follow(StartApp.launcher());
        Activity scan = StartApp.open(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), paymentScan.class));
        if (plain == null) return scan;
        Intent capture = shadowOf(scan).getNextStartedActivity();
        assertEquals(CaptureActivityPortrait.class.getName(), capture.getComponent().getClassName());
        // the user lets the capture screen use the camera
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        StartApp.open(capture);
        // The capture screen's result goes back to the scan screen, which decrypts it and routes
        // it.
        shadowOf(scan).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, merchantQr(plain)));
        return scan;
    }

    /** The text of a merchant's QR: plain, encrypted with the key the scan screen decrypts with. */
    static String merchantQr(String plain) throws Exception {
        // NoPadding needs whole 16-byte blocks, so the text is padded with zero bytes up to the
        // next multiple of 16. For example, 40 characters become (40 + 15) / 16 * 16 = 48 bytes.
        // The length is counted in characters, which equals the byte count only for ASCII text.
        byte[] text = Arrays.copyOf(plain.getBytes(StandardCharsets.UTF_8), (plain.length() + 15) / 16 * 16);
        // The key and the IV must match the ones the scan screen decrypts with, or the text is
        // treated as unreadable.
        Cipher aes = Cipher.getInstance("AES/CBC/NoPadding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("MERCHANT_QR_KEY_PLACEHOLDER_0000".getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(new byte[16]));
        // The standard Base64 alphabet is used, because this is the exact text the capture screen
        // hands back.
        return Base64.getEncoder().encodeToString(aes.doFinal(text));
    }
}
