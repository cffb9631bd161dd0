/*
 * Checks that a confirmed withdrawal is authorised on the fingerprint screen. Two ways are tested:
 * an enrolled finger, or, when none is enrolled, the security pin after one wrong attempt. device
 * prepares a phone with a secure lock screen, the fingerprint permission, sensor hardware and a
 * key store registered as "AndroidKeyStore". It also sets the backend account to biometric
 * security. Each test confirms a withdrawal of 30.00 to a BAIDURI account through authorise.
 * withdrawalIsCarriedOut then follows the status screen home and checks the backend's balance and
 * last transaction.
 */
package pocket.com.bn.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.security.keystore.KeyGenParameterSpec;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import pocket.com.bn.R;
import pocket.com.bn.homepage.newFace;
import pocket.com.bn.withdrawalAct;
import pocket.com.bn.withdrawalActTest;
import stub.backend.Wallet;
import stub.backend.WalletServer;
import stub.host.StartApp;

@RunWith(RobolectricTestRunner.class)
public class fingerprintActTest {

    /**
     * A backend per test instance, stopped in stopBackend; its account "7123456" is read to check
     * the balance and history.
     */
    private final WalletServer server = WalletServer.start();
    /**
     * The fingerprint manager's shadow, kept so each test can set how many fingers are enrolled
     * and report a successful touch.
     */
    private ShadowFingerprintManager sensor;

    /** A device whose user set a lock screen and allowed the app the fingerprint sensor. */
    @Before
    public void device() {
        Context app = RuntimeEnvironment.getApplication();
        // Registered under the name "AndroidKeyStore", so lookups of that provider by the app's
        // fingerprint code find DeviceKeyStore.
        Security.addProvider(new DeviceKeyStore());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        // A secure lock screen is one of the device's conditions for fingerprint use.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        // Shadow.extract returns the shadow of the real system service the app will get.
        sensor = Shadow.extract(app.getSystemService(Context.FINGERPRINT_SERVICE));
        sensor.setIsHardwareDetected(true);
        // Set on the backend before any screen opens; with it, confirming the withdrawal must lead
        // to fingerprintAct, as authorise asserts.
        server.wallet.accounts.get("7123456").secure = "biometric";
    }

    @After
    public void stopBackend() {
        server.stop();
        // Security providers are global to the JVM, and Security.addProvider does nothing when one
        // of that name is already installed, so removal lets the next test's device register a new
        // one.
        Security.removeProvider("AndroidKeyStore");
    }

    /** Withdrawal of 30.00 to BAIDURI confirmed: the fingerprint screen it starts. */
    private Activity authorise() throws Exception {
        // Opens the withdrawal screen through withdrawalActTest's own path from launch.
        withdrawalAct withdrawal = withdrawalActTest.openWithdrawal(server);
        ((EditText) withdrawal.findViewById(R.id.etWaccno)).setText("9876543210123");
        ((EditText) withdrawal.findViewById(R.id.etWAmount)).setText("30");
        // clickNext and then dConfirm are the form's two click handlers, called in the order a
        // user taps them.
        withdrawal.clickNext(null);
        withdrawal.dConfirm(null);
        Intent next = StartApp.awaitNext(withdrawal, 10000);
        assertEquals(fingerprintAct.class.getName(), next.getComponent().getClassName());
        // The flag tells fingerprintAct which operation it is authorising.
        assertEquals("withdrawal", next.getStringExtra("flag"));
        return StartApp.open(next);
    }

    private void withdrawalIsCarriedOut(Activity from) {
        // Authorisation must start fingerprintstatusAct within 10 s.
        Intent next = StartApp.awaitNext(from, 10000);
        assertEquals(fingerprintstatusAct.class.getName(), next.getComponent().getClassName());
        Activity status = StartApp.open(next);
        next = StartApp.awaitNext(status, 10000);
        // The status screen shows a dialog with "Successful" before going home.
        assertTrue(StartApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Successful"));
        assertEquals(newFace.class.getName(), next.getComponent().getClassName());
        // Starting from 125.50, the 30.00 withdrawal leaves 94.50, so 31.00 in all leaves the
        // account.
        assertEquals(new BigDecimal("94.50"), server.wallet.accounts.get("7123456").bal);
        List<Wallet.Txn> history = server.wallet.accounts.get("7123456").history;
        // The newest history entry names the bank and the account number typed in authorise.
        assertEquals("BAIDURI 9876543210123", history.get(history.size() - 1).party);
    }

    @Test
    public void enrolledFingerOnTheSensorCarriesOutTheWithdrawal() throws Exception {
        // One enrolled finger, so the screen waits for a touch instead of reporting that none is
        // registered.
        sensor.setDefaultFingerprints(1);
        Activity screen = authorise();
        assertEquals("Place your Finger on Scanner to Access the App.", ShadowToast.getTextOfLatestToast());
        // Reports a successful touch to the callback the screen passed to the sensor.
        sensor.authenticationSucceeds();
        withdrawalIsCarriedOut(screen);
    }

    @Test
    public void withoutAnEnrolledFingerTheSecurityPinAuthorises() throws Exception {
        // No enrolled finger: the screen must fall back to the pin.
        sensor.setDefaultFingerprints(0);
        fingerprintAct screen = (fingerprintAct) authorise();
        assertEquals("Fingerprint is not registered", ShadowToast.getTextOfLatestToast());
        // Opens the pin dialog, into which withdrawalActTest.typePin types.
        screen.clickPincode(null);
        withdrawalActTest.typePin(ShadowDialog.getLatestDialog(), "4321");
        // Only a wait of up to 2 s, giving the backend's answer to the wrong pin time to arrive.
        StartApp.awaitNext(screen, 2000);
        assertTrue(StartApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Your pin is incorrect"));
        // The balance is unchanged after the wrong pin.
        assertEquals(new BigDecimal("125.50"), server.wallet.accounts.get("7123456").bal);
        // A second attempt with the right pin goes through to the withdrawal.
        screen.clickPincode(null);
        withdrawalActTest.typePin(ShadowDialog.getLatestDialog(), "1234");
        withdrawalIsCarriedOut(screen);
    }

    /** The device's key store (AndroidKeyStore), which Robolectric lacks: keys are kept by alias. */
    public static class DeviceKeyStore extends Provider {
        /**
         * Static so the keys made by Generator are found by Store, since the security framework
         * creates each engine itself; entries last for the JVM's life and are keyed by alias.
         */
        static final Map<String, Key> KEYS = new HashMap<>();

        /**
         * Both engines are named by class name and created by reflection, so they must be public
         * static classes with public no-argument constructors.
         */
        DeviceKeyStore() {
            super("AndroidKeyStore", "1.0", "the device's key store");
            put("KeyStore.AndroidKeyStore", Store.class.getName());
            put("KeyGenerator.AES", Generator.class.getName());
        }

        public static class Generator extends KeyGeneratorSpi {
            /**
             * Taken from the spec passed to engineInit; keys made without such an init are stored
             * under a null alias.
             */
            private String alias;

            @Override
            protected void engineInit(SecureRandom random) {
            }

            @Override
            protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
                // Only a KeyGenParameterSpec is accepted; any other spec type throws
                // ClassCastException.
                alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
            }

            @Override
            protected void engineInit(int keysize, SecureRandom random) {
            }

            @Override
            protected SecretKey engineGenerateKey() {
                // 16 random bytes give a 128-bit AES key, stored under the alias before it is
                // returned.
                byte[] bytes = new byte[16];
                new SecureRandom().nextBytes(bytes);
                SecretKey key = new SecretKeySpec(bytes, "AES");
                KEYS.put(alias, key);
                return key;
            }
        }

        public static class Store extends KeyStoreSpi {
            @Override
            public Key engineGetKey(String alias, char[] password) {
                // Null when nothing is stored under the alias; the password is ignored.
                return KEYS.get(alias);
            }

            @Override
            public Certificate[] engineGetCertificateChain(String alias) {
                // No certificates are kept, so every certificate query answers null or false.
                return null;
            }

            @Override
            public Certificate engineGetCertificate(String alias) {
                return null;
            }

            @Override
            public Date engineGetCreationDate(String alias) {
                return null;
            }

            @Override
            public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
                // Password and chain are ignored; the key simply replaces any entry under the
                // alias.
                KEYS.put(alias, key);
            }

            @Override
            public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
                // Only Key objects can be stored; raw encoded keys and certificates are refused.
                throw new UnsupportedOperationException();
            }

            @Override
            public void engineSetCertificateEntry(String alias, Certificate cert) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void engineDeleteEntry(String alias) {
                KEYS.remove(alias);
            }

            @Override
            public Enumeration<String> engineAliases() {
                // Enumerates the live key set of the shared map, so the aliases shown follow later
                // changes.
                return Collections.enumeration(KEYS.keySet());
            }

            @Override
            public boolean engineContainsAlias(String alias) {
                return KEYS.containsKey(alias);
            }

            @Override
            public int engineSize() {
                return KEYS.size();
            }

            @Override
            public boolean engineIsKeyEntry(String alias) {
                // Every stored entry is a key entry.
                return KEYS.containsKey(alias);
            }

            @Override
            public boolean engineIsCertificateEntry(String alias) {
                return false;
            }

            @Override
            public String engineGetCertificateAlias(Certificate cert) {
                return null;
            }

            /**
             * Nothing is written out; keys live only in KEYS.
             */
            @Override
            public void engineStore(OutputStream stream, char[] password) {
            }

            /**
             * A KeyStore must be loaded before use, so load succeeds without reading anything,
             * leaving KEYS as it is.
             */
            @Override
            public void engineLoad(InputStream stream, char[] password) {
            }
        }
    }
}
