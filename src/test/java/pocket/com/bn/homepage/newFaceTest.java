package pocket.com.bn.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import pocket.com.bn.R;
import pocket.com.bn.activation.activation;
import pocket.com.bn.deals.dealservices.dealserviceAct;
import pocket.com.bn.general_class.androidFile;
import pocket.com.bn.pocket.mypocketAct;
import stub.backend.WalletServer;
import stub.host.StartApp;

@RunWith(RobolectricTestRunner.class)
public class newFaceTest {

    private WalletServer server;

    @Before
    public void backend() throws Exception {
        server = WalletServer.start();
        StartApp.savedProfile(server, "7123456");
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    @Test
    public void homeShowsBalanceCardsBadgesTopUpAndSendsThePushToken() {
        Activity home = StartApp.follow(StartApp.launcher());
        assertEquals(newFace.class, home.getClass());
        StartApp.await(() -> false, 3000);

        List<String> texts = StartApp.texts(home.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("125.50"));
        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(2, false);
        StartApp.await(() -> false, 300);
        texts = StartApp.texts(home.findViewById(R.id.viewPager));
        assertTrue(texts.toString(), texts.contains("4321") && texts.contains("8765"));
        assertEquals("2", ((TextView) home.findViewById(R.id.tvnoticount)).getText().toString());
        assertEquals("1", ((TextView) home.findViewById(R.id.tvnumbercount)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.llTopupIcon).getVisibility());
        assertEquals("Top Up", ((TextView) home.findViewById(R.id.tvTopUp)).getText().toString());
        assertTrue(server.log(200).contains("GET /app/setfiretoken.php 200"));
    }

    @Test
    public void versionGateOffersAnUpdateOrForcesIt() {
        server.wallet.settings.setProperty("version.latest", "3.48.00");
        Activity home = StartApp.follow(StartApp.launcher());
        StartApp.awaitNext(home, 1500);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertEquals("New version", ((TextView) offer.findViewById(R.id.tvUpdateTitle)).getText().toString());
        ((newFace) home).remindLater(null);
        assertTrue(!offer.isShowing());

        server.wallet.settings.setProperty("version.minimum", "3.48.00");
        home = StartApp.open(new Intent(home, newFace.class).putExtra("1", "1"));
        StartApp.awaitNext(home, 1500);
        Dialog forced = ShadowDialog.getLatestDialog();
        assertTrue(forced != offer && forced.isShowing());
    }

    @Test
    public void aDeviceWhoseServerPinWasReplacedIsSentToActivation() throws Exception {
        server.wallet.accounts.get("7123456").pin = "999999";
        assertEquals(activation.class, StartApp.follow(StartApp.launcher()).getClass());
        androidFile count = new androidFile();
        count.setPath("count");
        assertTrue(StartApp.await(count::exists, 3000));
        assertEquals("0", count.read());
    }

    @Test
    public void merchantListOpensInPlaceAndItsBackLinkReturnsHome() throws Exception {
        newFace home = (newFace) StartApp.follow(StartApp.launcher());
        home.discovermerchant(null);
        StartApp.await(() -> false, 1500);
        WebView web = home.findViewById(R.id.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://wallet.example/app/merchant_list/merchant_list.php"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.lywebview).getVisibility());
        String page = StartApp.page(url, null);
        assertTrue(page, page.contains("Cafe Aroma") && page.contains("Power Co"));

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://wallet.example/app/merchant_list/backtonative.php");
        assertEquals(newFace.class.getName(), StartApp.awaitNext(home, 1000).getComponent().getClassName());
    }

    @Test
    public void theBannerPageShowsOverHomeUntilItsCloseLink() {
        server.wallet.settings.setProperty("home.banner", "https://wallet.example/app/banner/promo.php");
        newFace home = (newFace) StartApp.follow(StartApp.launcher());
        StartApp.await(() -> false, 1500);
        Dialog banner = ShadowDialog.getLatestDialog();
        assertTrue(banner.isShowing());
        WebView web = banner.findViewById(R.id.webview);
        assertEquals("https://wallet.example/app/banner/promo.php", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://wallet.example/app/banner/backtonative.php");
        assertTrue(!banner.isShowing());
    }

    @Test
    public void theMerchantPagesPocketButtonOpensThePocketPageAndItsShortcuts() throws Exception {
        newFace home = (newFace) StartApp.follow(StartApp.launcher());
        home.discovermerchant(null);
        WebView web = home.findViewById(R.id.webview);
        assertTrue(StartApp.page(shadowOf(web).getLastLoadedUrl(), null).contains("Android.previousScreen('pocket')"));
        Object bridge = shadowOf(web).getJavascriptInterface("Android");
        bridge.getClass().getMethod("previousScreen", String.class).invoke(bridge, "pocket");
        mypocketAct pocket = (mypocketAct) StartApp.open(StartApp.awaitNext(home, 1000));

        pocket.discovermerchant(null);
        StartApp.await(() -> false, 1500);
        assertEquals(View.VISIBLE, pocket.findViewById(R.id.lywebview).getVisibility());
        web = pocket.findViewById(R.id.webview);
        assertTrue(StartApp.page(shadowOf(web).getLastLoadedUrl(), null).contains("Cafe Aroma"));
        pocket.clickDeals(null);
        assertEquals(dealserviceAct.class.getName(), StartApp.awaitNext(pocket, 500).getComponent().getClassName());
        pocket.clickWallet(null);
        assertEquals(newFace.class.getName(), StartApp.awaitNext(pocket, 500).getComponent().getClassName());
    }
}
