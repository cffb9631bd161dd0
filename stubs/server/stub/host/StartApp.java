package stub.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import sun.misc.Unsafe;

import pocket.com.bn.general_class.AutoSwitch;
import pocket.com.bn.general_class.FileSystem;
import pocket.com.bn.general_class.androidFile;
import pocket.com.bn.general_class.security;
import stub.backend.Scripts;
import stub.backend.Wallet;
import stub.backend.WalletServer;

/**
 * The host's part of starting the app, played by Robolectric (no device or emulator here): starts
 * the backend stand-in, opens the activity that the manifest names as MAIN/LAUNCHER, follows each
 * screen that one starts, and prints the screens it passes through and the texts of the screen it
 * rests on; with -Dstart.profile=<phone>, the device keeps that seeded account's activation. Run by
 * the README's start command (`-Dtest=StartApp`); the tests use its steps.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        WalletServer server = WalletServer.start();
        String phone = System.getProperty("start.profile");
        if (phone != null) {
            savedProfile(server, phone);
        }
        Activity last = follow(launcher());
        System.out.println("[start] rests on " + last.getClass().getName() + ":");
        for (String text : texts(last.getWindow().getDecorView())) {
            System.out.println("[start]   " + text);
        }
    }

    /**
     * Leaves the device's files as an earlier activation of the backend's account phone left them
     * (its phone, the secret and server pin that verify stores, the payment list, the balance, and
     * each saved card's token and signature that adding it stored), as a device keeps them.
     */
    public static void savedProfile(WalletServer server, String phone) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new FileSystem(app.getExternalFilesDir(null), app);
        new AutoSwitch(app);
        Wallet.Account account = server.wallet.accounts.get(phone);
        androidFile phoneFile = new androidFile();
        phoneFile.setPath("phone");
        phoneFile.save(phone);
        phoneFile.setPath("plist");
        phoneFile.save(Scripts.paymentRows(server.wallet, account));
        // the balance that the activation's balance check (security.checkBal) left
        phoneFile.setPath("bal");
        phoneFile.save(account.bal == null ? "<nw>" : account.bal.toPlainString());
        phoneFile.setPath("card");
        phoneFile.createDir();
        phoneFile.setPath("signed");
        phoneFile.createDir();
        for (Wallet.Card card : account.cards.values()) {
            phoneFile.setPath("card/card_" + card.slot);
            phoneFile.save(card.token);
            phoneFile.setPath("signed/signed_" + card.slot);
            phoneFile.save(card.signed);
        }
        security saved = new security(app);
        saved.mySecret = account.secret;
        saved.myPin = account.pin;
        saved.saveSecurity();
    }

    /** The manifest's launcher intent, as a device's home screen would send it. */
    public static Intent launcher() {
        androidRetrofit();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        ResolveInfo info = found.get(0);
        return main.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
    }

    /**
     * Retrofit hands its replies to the main thread when it runs on Android, which it tells by the
     * VM's name; on Robolectric's JVM it would call the app back on its network thread, beside the
     * main thread's layout. The host gives it the Android platform, as a device would.
     */
    public static void androidRetrofit() {
        try {
            Field platform = Class.forName("retrofit2.Platform").getDeclaredField("PLATFORM");
            Constructor<?> android = Class.forName("retrofit2.Platform$Android").getDeclaredConstructor();
            android.setAccessible(true);
            Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            Unsafe unsafe = (Unsafe) theUnsafe.get(null);
            unsafe.putObjectVolatile(unsafe.staticFieldBase(platform), unsafe.staticFieldOffset(platform), android.newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens the intent's activity, then each activity it starts in turn; returns the last one. */
    public static Activity follow(Intent intent) {
        Activity activity = open(intent);
        for (int hops = 0; hops < 10 && (intent = awaitNext(activity, 3000)) != null; hops++) {
            activity = open(intent);
        }
        return activity;
    }

    /** Opens the intent's activity as the system would, through its whole start. */
    public static Activity open(Intent intent) {
        try {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            System.out.println("[start] screen " + screen.getName());
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main thread's queue while the activity's background calls answer, until it starts
     * another activity or the time is up; returns that activity's intent, or null.
     */
    public static Intent awaitNext(Activity activity, long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        } while (System.currentTimeMillis() < end);
        return null;
    }

    /**
     * Runs the main thread's queue, with the device's clock going on as the time passes (for the
     * app's delayed steps), until done holds or the time is up; returns whether it holds.
     */
    public static boolean await(java.util.function.BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** The texts of the shown views under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    /** The page a web view of the app loads from url (posting form when it is not null), as the device's browser engine fetches it. */
    public static String page(String url, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url.replace(" ", "%20")).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
