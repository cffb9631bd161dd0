/*
 * Tests the settings screen, reached from the home screen's settings tile, against a backend that
 * is started fresh for each test and given a saved profile. The tests cover the FAQ web page and
 * its way back, the support page, editing the profile both on the device and in the backend's
 * account, and a language choice that persists. Every test enters through settings(), so its
 * starting state comes only from what backend() prepares.
 */
package pocket.com.bn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import pocket.com.bn.general_class.LanguageActivity;
import pocket.com.bn.general_class.LocaleHelper;
import pocket.com.bn.homepage.newFace;
import pocket.com.bn.profile.editprofileAct;
import pocket.com.bn.profile.profileAct;
import stub.backend.Wallet;
import stub.backend.WalletServer;
import stub.host.StartApp;

@RunWith(RobolectricTestRunner.class)
public class settingsActTest {

    /**
     * Started before and stopped after every test; profile edits are checked by reading its wallet
     * accounts directly.
     */
    private WalletServer server;

    @Before
    public void backend() throws Exception {
        // The server must be running before savedProfile is called, because that call is given the
        // server.
        server = WalletServer.start();
        StartApp.savedProfile(server, "7123456");
    }

    @After
    public void stopBackend() {
        server.stop();
        Locale.setDefault(Locale.US);  // the JVM's, which the language choice set, for the tests after this one
    }

    /**
     * Follows the launcher to the home screen and taps the settings tile, then opens whatever
     * activity that tap started within 1000 ms; the cast fails if it is not settingsAct.
     */
    private settingsAct settings() {
        Activity home = StartApp.follow(StartApp.launcher());
        home.findViewById(R.id.lytopSettings).performClick();
        return (settingsAct) StartApp.open(StartApp.awaitNext(home, 1000));
    }

    @Test
    public void faqAndSupportPagesOpenAndLeadBackToSettings() throws Exception {
        settingsAct settings = settings();
        settings.clickFaq(null);
        // The condition never holds, so this call only waits out its full 1500 ms while the web
        // view loads.
        StartApp.await(() -> false, 1500);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.lywebview).getVisibility());
        WebView web = settings.findViewById(R.id.webview);
        // Fetches the content of the URL the web view last loaded, so the FAQ text itself can be
        // checked.
        String page = StartApp.page(shadowOf(web).getLastLoadedUrl(), null);
        assertTrue(page, page.contains("How do I accept a transfer?"));
        // Acts as if the page followed its return link; the client's handling has to start
        // settingsAct again, and the next line opens that as a new screen for the support check.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://ewallet-service.example/app/faq/backtonative.php");
        settings = (settingsAct) StartApp.open(StartApp.awaitNext(settings, 1000));

        settings.clickSupport(null);
        Activity support = StartApp.open(StartApp.awaitNext(settings, 1000));
        assertEquals(supportAct.class, support.getClass());
        web = support.findViewById(R.id.webview);
        page = StartApp.page(shadowOf(web).getLastLoadedUrl(), null);
        assertTrue(page, page.contains("tel:2220000"));
    }

    @Test
    public void profileIsEditedOnTheDeviceAndTheBackend() {
        settingsAct settings = settings();
        settings.clickProfile(null);
        profileAct profile = (profileAct) StartApp.open(StartApp.awaitNext(settings, 1000));
        assertEquals("7123456", ((TextView) profile.findViewById(R.id.tvPmobile)).getText().toString());
        // A drawable in the QR view shows that a code was generated for the profile.
        assertNotNull(((ImageView) profile.findViewById(R.id.ivQR)).getDrawable());
        profile.clickEditprofile(null);
        editprofileAct edit = (editprofileAct) StartApp.open(StartApp.awaitNext(profile, 1000));

        ((EditText) edit.findViewById(R.id.etEPname)).setText("Siti Aminah Binti Ali");
        ((EditText) edit.findViewById(R.id.etEmail)).setText("siti.at.mail");
        edit.clickSaveprofile(null);
        // An address without "@" is rejected with this toast and no further screen; the valid save
        // below is what moves on.
        assertEquals("Please enter a valid email address", ShadowToast.getTextOfLatestToast());

        ((EditText) edit.findViewById(R.id.etEmail)).setText("siti.ali@mail.example");
        edit.clickSaveprofile(null);
        // A valid save returns to the home screen within 5000 ms, and only then is the backend
        // account checked.
        assertEquals(newFace.class.getName(), StartApp.awaitNext(edit, 5000).getComponent().getClassName());
        Wallet.Account siti = server.wallet.accounts.get("7123456");
        assertEquals("Siti Aminah Binti Ali", siti.name);
        assertEquals("siti.ali@mail.example", siti.email);

        // Goes back in through the launcher, so the edited name has to be read back rather than
        // carried over from the edit screen.
        settings = settings();
        settings.clickProfile(null);
        profile = (profileAct) StartApp.open(StartApp.awaitNext(settings, 1000));
        assertEquals("Siti Aminah Binti Ali", ((TextView) profile.findViewById(R.id.tvPname)).getText().toString());
    }

    @Test
    public void aChosenLanguageStaysAndItsScreensUseIt() {
        settingsAct settings = settings();
        settings.clickChangeLanguage(null);
        LanguageActivity language = (LanguageActivity) StartApp.open(StartApp.awaitNext(settings, 1000));
        Spinner choice = language.findViewById(R.id.spLanguage);
        // With nothing chosen yet, position 0 is selected.
        assertEquals(0, choice.getSelectedItemPosition());
        choice.setSelection(1);
        // A short wait lets the spinner's selection listener apply the language.
        StartApp.await(() -> false, 200);
        // The button label changing at once shows the screen re-renders in the chosen language
        // before leaving.
        assertEquals("Retour", ((TextView) language.findViewById(R.id.btn_next)).getText().toString());
        language.SETTINGSBACK(null);
        assertEquals(newFace.class.getName(), StartApp.awaitNext(language, 1000).getComponent().getClassName());
        // The choice is both stored for the app and set as the JVM default, which is why
        // stopBackend restores the default locale.
        assertEquals("fr", LocaleHelper.getLanguage(language));
        assertEquals("fr", Locale.getDefault().getLanguage());

        // Reopening the screen directly shows the stored language by name and preselects position
        // 1, so the choice outlived the screen that made it.
        language = (LanguageActivity) StartApp.open(new Intent(settings, LanguageActivity.class));
        assertEquals("Français", ((TextView) language.findViewById(R.id.tv_curr_lang)).getText().toString());
        assertEquals(1, ((Spinner) language.findViewById(R.id.spLanguage)).getSelectedItemPosition());
    }
}
