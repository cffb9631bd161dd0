package pocket.com.bn.kyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;

import pocket.com.bn.R;
import pocket.com.bn.homepage.newFace;
import pocket.com.bn.moreoptionAct;
import pocket.com.bn.withdrawalAct;
import stub.backend.WalletServer;
import stub.host.StartApp;

@RunWith(RobolectricTestRunner.class)
public class setkycActTest {

    private final WalletServer server = WalletServer.start();

    @After
    public void stopBackend() {
        server.stop();
    }

    /** Home, More, Withdrawal without KYC documents: the KYC upload screen. */
    private setkycAct openKyc() throws Exception {
        server.wallet.accounts.get("7123456").kyc = "";
        StartApp.savedProfile(server, "7123456");
        Activity home = StartApp.follow(StartApp.launcher());
        ((newFace) home).moreoptionAct(null);
        moreoptionAct more = (moreoptionAct) StartApp.open(StartApp.awaitNext(home, 10000));
        more.clickWithdrawal(null);
        Intent next = StartApp.awaitNext(more, 10000);
        assertEquals(setkycAct.class.getName(), next.getComponent().getClassName());
        return (setkycAct) StartApp.open(next);
    }

    /** Picks a picture from the gallery for the slot whose button was pressed. */
    private static void pickFromGallery(setkycAct screen, int slot) {
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        chooser.getListView().performItemClick(null, 1, 1);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/" + slot);
        shadowOf(screen.getContentResolver()).registerInputStream(picture,
                new ByteArrayInputStream(new byte[]{(byte) 0xff, (byte) 0xd8, (byte) slot}));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
    }

    @Test
    public void threeUploadedPicturesConfirmedOpenTheWithdrawal() throws Exception {
        setkycAct screen = openKyc();
        ((EditText) screen.findViewById(R.id.etKname)).setText("Siti Aminah binti Ali");
        screen.selectImage1(null);
        pickFromGallery(screen, 1);
        screen.selectImage2(null);
        pickFromGallery(screen, 2);
        screen.selectImage3(null);
        pickFromGallery(screen, 3);
        screen.findViewById(R.id.cbAgree).performClick();
        assertTrue(screen.findViewById(R.id.btnUpload).isEnabled());
        screen.findViewById(R.id.btnUpload).performClick();
        Intent next = StartApp.awaitNext(screen, 10000);
        assertEquals(confirmationkycAct.class.getName(), next.getComponent().getClassName());
        assertEquals("uploaded", server.wallet.accounts.get("7123456").kyc);
        assertEquals("Siti Aminah binti Ali", server.wallet.accounts.get("7123456").kycName);

        confirmationkycAct confirm = (confirmationkycAct) StartApp.open(next);
        confirm.findViewById(R.id.btnconfirm).performClick();
        next = StartApp.awaitNext(confirm, 10000);
        assertTrue(StartApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Confirmed"));
        assertEquals(withdrawalAct.class.getName(), next.getComponent().getClassName());
        assertEquals("confirmed", server.wallet.accounts.get("7123456").kyc);
    }

    @Test
    public void aBlankNameUploadsNothing() throws Exception {
        setkycAct screen = openKyc();
        screen.selectImage1(null);
        pickFromGallery(screen, 1);
        screen.selectImage2(null);
        pickFromGallery(screen, 2);
        screen.selectImage3(null);
        pickFromGallery(screen, 3);
        screen.findViewById(R.id.cbAgree).performClick();
        screen.findViewById(R.id.btnUpload).performClick();
        assertEquals("Name shoudnt be blank", ShadowToast.getTextOfLatestToast());
        assertNull(StartApp.awaitNext(screen, 1000));
        assertEquals("", server.wallet.accounts.get("7123456").kyc);
    }

    @Test
    public void agreeingWithoutPicturesLeavesUploadOff() throws Exception {
        setkycAct screen = openKyc();
        ((EditText) screen.findViewById(R.id.etKname)).setText("Siti Aminah binti Ali");
        screen.findViewById(R.id.cbAgree).performClick();
        assertFalse(screen.findViewById(R.id.btnUpload).isEnabled());
    }
}
