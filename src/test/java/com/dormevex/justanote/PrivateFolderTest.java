/*
 * Drives the private-folder flow end to end in Robolectric: each path starts at the home activity,
 * fires the drawer's private item, and builds whichever activity the resulting intent names.
 * `start` first checks that class, so any misrouting fails at that point. Registration state lives
 * in the SharedPreferences files "PinPrefs" and "EmailPrefs", and the "fingerprint_enabled" flag
 * in "furtherCustom" decides which login screen the drawer opens. Tests set and read these files
 * directly, and `register()` puts PIN 4321 in place before the login tests. Toasts, dialogs and
 * started intents are read from Robolectric shadows. One test adds an in-memory provider named
 * "AndroidKeyStore" to the JVM-wide security provider list and removes it in a finally block.
 */
package com.dormevex.justanote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.security.keystore.KeyGenParameterSpec;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevex.justanote.privatefolder.FingerprintLoginActivity;
import com.dormevex.justanote.privatefolder.PinLoginActivity;
import com.dormevex.justanote.privatefolder.PinRegistrationActivity;
import com.dormevex.justanote.privatefolder.PrivateNoteActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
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

/** The private folder, entered from the home drawer's private item. */
@RunWith(RobolectricTestRunner.class)
public class PrivateFolderTest {

    /**
     * The test's application context; preferences read through it are the same files the
     * activities write.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** Opens home, picks the drawer's private item and returns the screen it starts. */
    private static Intent openPrivateFromDrawer() {
        // The full lifecycle must run so the drawer's NavigationView and its menu exist before the
        // item is triggered; performIdentifierAction then runs the item's selection handling as if
        // it were tapped.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(R.id.main_menu_private, 0);
        // The call removes the earliest start recorded on the shadow from its queue and returns
        // it, or null if nothing was started, so each started intent can be taken only once.
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * A null intent, meaning no activity was started, ends the test here with a
     * NullPointerException from getComponent.
     */
    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // Comparing class names checks routing before the activity is built, so the failure
        // message names the expected and actual screens.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Fills the PIN, the PIN confirmation, the email and the mother's name, in that order, then
     * clicks submit; callers read the outcome from the latest toast and the next started intent.
     */
    private static void submit(PinRegistrationActivity reg, String pin1, String pin2, String email, String mother) {
        ((EditText) reg.findViewById(R.id.editTextPIN)).setText(pin1);
        ((EditText) reg.findViewById(R.id.editTextPIN02)).setText(pin2);
        ((EditText) reg.findViewById(R.id.editTextEmail)).setText(email);
        ((EditText) reg.findViewById(R.id.editTextMothersName)).setText(mother);
        reg.findViewById(R.id.pinSubmit).performClick();
    }

    /** Registers PIN 4321 through the registration screen the drawer opens on a fresh install. */
    private static void register() {
        // On a fresh install the drawer leads to registration, and start asserts that screen.
        PinRegistrationActivity reg = start(PinRegistrationActivity.class, openPrivateFromDrawer());
        submit(reg, "4321", "4321", "me@mail.com", "Anna");
        // A successful registration must hand over to the PIN login screen; this consumes that
        // intent.
        assertEquals(PinLoginActivity.class.getName(),
                shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Used to check which input fields a rejected submission cleared.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void registrationChecksEachFieldThenSavesPinAndOpensLogin() {
        // The bad submissions below are each caught by a separate check, in this order: empty
        // confirmation, PIN too short, PIN mismatch, malformed email.
        PinRegistrationActivity reg = start(PinRegistrationActivity.class, openPrivateFromDrawer());
        submit(reg, "1234", "", "me@mail.com", "Anna");
        assertEquals("Please fill-out whole details.", ShadowToast.getTextOfLatestToast());
        // A three-digit PIN is refused, so four digits is the shortest accepted length.
        submit(reg, "123", "123", "me@mail.com", "Anna");
        assertEquals("PIN must be at least 4 digit, please re-enter.", ShadowToast.getTextOfLatestToast());
        submit(reg, "1234", "1235", "me@mail.com", "Anna");
        assertEquals("PIN not match, please re-enter.", ShadowToast.getTextOfLatestToast());
        // A mismatch clears both PIN fields; concatenating them checks both in one assertion.
        assertEquals("", text(reg, R.id.editTextPIN) + text(reg, R.id.editTextPIN02));
        // "me@mail" has no domain suffix and is rejected; only the email field is cleared.
        submit(reg, "1234", "1234", "me@mail", "Anna");
        assertEquals("Email Invalid, please re-enter.", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(reg, R.id.editTextEmail));
        // None of the rejected attempts started a screen or wrote the activation flag.
        assertNull(shadowOf(reg).getNextStartedActivity());
        assertFalse(app.getSharedPreferences("PinPrefs", 0).contains("pin_activated"));

        // Any length of digits, a leading zero kept.
        submit(reg, "09876543210", "09876543210", "me@mail.com", " Anna ");
        // The mother's name was entered as " Anna " but is stored as "Anna", so the input is
        // trimmed before saving.
        SharedPreferences pins = app.getSharedPreferences("PinPrefs", 0);
        // The PIN is stored as a string: eleven digits and the leading zero survive unchanged.
        assertEquals("09876543210", pins.getString("current_pin", null));
        assertTrue(pins.getBoolean("pin_activated", false));
        SharedPreferences mail = app.getSharedPreferences("EmailPrefs", 0);
        assertEquals("me@mail.com", mail.getString("current_restoration_email", null));
        assertEquals("Anna", mail.getString("current_restoration_mother", null));
        // The saved PIN is accepted at login straight away.
        PinLoginActivity login = start(PinLoginActivity.class, shadowOf(reg).getNextStartedActivity());
        ((EditText) login.findViewById(R.id.editTextLoginPIN)).setText("09876543210");
        login.findViewById(R.id.pinLoginButton).performClick();
        assertEquals("Login Successful!", ShadowToast.getTextOfLatestToast());
        // With a PIN the drawer now leads to the PIN login.
        start(PinLoginActivity.class, openPrivateFromDrawer());
    }

    @Test
    public void pinLoginOpensPrivateNotesOnlyForTheRightPin() {
        // The stored PIN is 4321, so 1234 below is the wrong one.
        register();
        PinLoginActivity login = start(PinLoginActivity.class, openPrivateFromDrawer());
        EditText pin = login.findViewById(R.id.editTextLoginPIN);
        pin.setText("1234");
        login.findViewById(R.id.pinLoginButton).performClick();
        assertEquals("Incorrect PIN. Try again.", ShadowToast.getTextOfLatestToast());
        assertEquals("", pin.getText().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
        // After a wrong PIN the login screen stays open and starts nothing.
        assertFalse(login.isFinishing());
        pin.setText("4321");
        login.findViewById(R.id.pinLoginButton).performClick();
        assertEquals("Login Successful!", ShadowToast.getTextOfLatestToast());
        // After the right PIN the login screen finishes itself and opens the private notes.
        assertTrue(login.isFinishing());
        start(PrivateNoteActivity.class, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void forgotPinShowsPinOnlyForMatchingEmailAndMotherOnBothLoginScreens() {
        register();
        // The same reminder dialog is checked on both login screens; the fingerprint flag written
        // before each pass decides which screen the drawer opens.
        for (boolean fingerprint : new boolean[]{false, true}) {
            // commit() writes synchronously, so the flag is in place before the drawer reads it.
            app.getSharedPreferences("furtherCustom", 0).edit().putBoolean("fingerprint_enabled", fingerprint).commit();
            Intent next = openPrivateFromDrawer();
            Class<? extends Activity> screen = fingerprint ? FingerprintLoginActivity.class : PinLoginActivity.class;
            Activity login = start(screen, next);
            login.findViewById(fingerprint ? R.id.fingerprint_forgot_pin : R.id.forgot_pin_textview).performClick();
            // The dialog is the most recently shown AlertDialog, which is the one the forgot-PIN
            // link just opened.
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            EditText email = dialog.findViewById(R.id.pin_reminder_email);
            EditText mother = dialog.findViewById(R.id.pin_reminder_mother);
            email.setText("me@mail.com");
            // "Anne" differs from the registered "Anna", so the check fails, both fields are
            // cleared and the dialog stays open.
            mother.setText("Anne");
            dialog.findViewById(R.id.show_pin_button).performClick();
            assertEquals("Details not match. Try again.", ShadowToast.getTextOfLatestToast());
            assertEquals("", email.getText().toString() + mother.getText());
            assertTrue(dialog.isShowing());
            email.setText("me@mail.com");
            // The trailing space in "Anna " still matches, so the entered name is trimmed before
            // it is compared; the toast reveals the PIN and the dialog closes.
            mother.setText("Anna ");
            dialog.findViewById(R.id.show_pin_button).performClick();
            assertEquals("Your pin: 4321", ShadowToast.getTextOfLatestToast());
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void fingerprintLoginOpensPrivateNotesOnSensorOrPin() {
        register();
        app.getSharedPreferences("furtherCustom", 0).edit().putBoolean("fingerprint_enabled", true).commit();
        // The extracted shadow controls whether hardware is present and how many fingerprints are
        // enrolled, and later fires the authentication callbacks.
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        // Hardware present, one enrolled fingerprint, a secure lock screen and the fingerprint
        // permission are all set, so only the missing key store stops the sensor path below.
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        // No "AndroidKeyStore" on this JVM: no key, so the screen says so, hides the icon, the PIN still works.
        FingerprintLoginActivity noKey = start(FingerprintLoginActivity.class, openPrivateFromDrawer());
        assertEquals("Your device doesn't support fingerprint authentication.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, noKey.findViewById(R.id.fingerprint_image).getVisibility());
        ((EditText) noKey.findViewById(R.id.fingerprint_editText)).setText("4321");
        // The PIN field on the fingerprint screen works even with the sensor path off.
        noKey.findViewById(R.id.fingerprint_LoginButton).performClick();
        assertTrue(noKey.isFinishing());
        start(PrivateNoteActivity.class, shadowOf(noKey).getNextStartedActivity());

        // With a key store (a software stand-in for the device's) the sensor unlocks the folder.
        Security.addProvider(new SoftKeyStore());
        try {
            // The count is taken before start so the next assertion can prove that no toast
            // appeared when a key store is available.
            int toasts = ShadowToast.shownToastCount();
            FingerprintLoginActivity login = start(FingerprintLoginActivity.class, openPrivateFromDrawer());
            assertEquals(toasts, ShadowToast.shownToastCount());
            assertEquals(View.VISIBLE, login.findViewById(R.id.fingerprint_image).getVisibility());
            // A failed read shows a toast and leaves the screen open for another attempt.
            sensor.authenticationFails();
            assertEquals("Authentication Failed. Try Again.", ShadowToast.getTextOfLatestToast());
            assertFalse(login.isFinishing());
            // A successful read finishes the screen and opens the private notes, just as a correct
            // PIN does.
            sensor.authenticationSucceeds();
            assertEquals("Authentication Success.", ShadowToast.getTextOfLatestToast());
            assertTrue(login.isFinishing());
            start(PrivateNoteActivity.class, shadowOf(login).getNextStartedActivity());
        } finally {
            // The provider list belongs to the whole JVM, so it is removed by name even if an
            // assertion fails, keeping later tests on the no-key path.
            Security.removeProvider("AndroidKeyStore");
        }
    }

    @Test
    public void fingerprintLoginWithoutFingerprintFeatureKeepsPinLogin() {
        register();
        app.getSharedPreferences("furtherCustom", 0).edit().putBoolean("fingerprint_enabled", true).commit();
        // Such a device has no fingerprint service at all.
        ShadowServiceManager.setServiceAvailability(Context.FINGERPRINT_SERVICE, false);
        // Without a fingerprint service the screen gives the same unsupported message and hides
        // the sensor icon, as in the no-key case.
        FingerprintLoginActivity login = start(FingerprintLoginActivity.class, openPrivateFromDrawer());
        assertEquals("Your device doesn't support fingerprint authentication.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, login.findViewById(R.id.fingerprint_image).getVisibility());
        ((EditText) login.findViewById(R.id.fingerprint_editText)).setText("4321");
        login.findViewById(R.id.fingerprint_LoginButton).performClick();
        // Entering 4321 still opens the private notes.
        start(PrivateNoteActivity.class, shadowOf(login).getNextStartedActivity());
    }

    private static List<String> titles(RecyclerView list) {
        // measure(0, 0) passes UNSPECIFIED specs; the 5000-pixel-tall layout then gives the list
        // room to bind every row as a child.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        List<String> titles = new java.util.ArrayList<>();
        // Only rows that exist as children after layout are counted, in top-to-bottom order, so
        // rows beyond the laid-out height would be missed.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title_view)).getText().toString());
        }
        return titles;
    }

    @Test
    public void noteMadePrivateLeavesHomeForPrivateListWhoseMenuWorks() {
        HomeListTest.saveNote("Secret", "hidden body");
        HomeListTest.saveNote("Public", "open body");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home list shows "Public" above "Secret", so the row at child index 1 below is
        // "Secret".
        assertEquals(List.of("Public", "Secret"), HomeListTest.homeTitles(home));
        RecyclerView homeList = home.findViewById(R.id.recycler_view);
        // Tapping a saved note's row opens the updating editor rather than the new-note editor.
        homeList.getChildAt(1).findViewById(R.id.note_layout_row).performClick();
        UpdatingActivity editor = start(UpdatingActivity.class, shadowOf(home).getNextStartedActivity());
        // The private menu item saves the note and returns to home, where the note no longer
        // appears.
        shadowOf(editor).clickMenuItem(R.id.menu_private);
        assertEquals("Note saved!", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Public"), HomeListTest.homeTitles(
                start(MainActivity.class, shadowOf(editor).getNextStartedActivity())));

        // Registration is done only after the note is made private; marking a note private does
        // not require a PIN.
        register();
        PinLoginActivity login = start(PinLoginActivity.class, openPrivateFromDrawer());
        ((EditText) login.findViewById(R.id.editTextLoginPIN)).setText("4321");
        login.findViewById(R.id.pinLoginButton).performClick();
        PrivateNoteActivity folder = start(PrivateNoteActivity.class, shadowOf(login).getNextStartedActivity());
        RecyclerView privateList = folder.findViewById(R.id.private_recycler_view);
        // The private list holds exactly the note that left home.
        assertEquals(List.of("Secret"), titles(privateList));
        // Saving a private note returns to the private folder.
        privateList.getChildAt(0).findViewById(R.id.note_layout_row).performClick();
        UpdatingActivity secret = start(UpdatingActivity.class, shadowOf(folder).getNextStartedActivity());
        // The start call on the next line asserts that the save returns to the private folder
        // rather than home.
        shadowOf(secret).clickMenuItem(R.id.menu_save);
        start(PrivateNoteActivity.class, shadowOf(secret).getNextStartedActivity());

        // Only the target class of the add-new intent is checked; that editor is not built.
        shadowOf(folder).clickMenuItem(R.id.private_add_new);
        assertEquals(EditorActivity.class.getName(),
                shadowOf(folder).getNextStartedActivity().getComponent().getClassName());
        // Resetting the PIN reuses the registration screen, and a new valid submission overwrites
        // current_pin.
        shadowOf(folder).clickMenuItem(R.id.private_folder_reset_pin);
        PinRegistrationActivity reset = start(PinRegistrationActivity.class, shadowOf(folder).getNextStartedActivity());
        submit(reset, "5555", "5555", "me@mail.com", "Anna");
        assertEquals("5555", app.getSharedPreferences("PinPrefs", 0).getString("current_pin", null));
        // The exit item finishes the private folder screen.
        shadowOf(folder).clickMenuItem(R.id.private_exit);
        assertTrue(folder.isFinishing());
    }

    /** Device stand-in for the "AndroidKeyStore" provider: keeps generated AES keys in memory. */
    public static final class SoftKeyStore extends Provider {
        /**
         * Static map shared by Gen and Store: a key made through this provider's AES KeyGenerator
         * can then be read back by alias through its "AndroidKeyStore" KeyStore.
         */
        static final Map<String, Key> KEYS = new HashMap<>();

        /**
         * Registering under the name "AndroidKeyStore" lets the app's lookups by that provider
         * name resolve here; each put maps a service type and algorithm to a class that JCA
         * creates by reflection, so both nested classes are public with no-argument constructors.
         */
        public SoftKeyStore() {
            super("AndroidKeyStore", "1.0", "test stand-in");
            put("KeyStore.AndroidKeyStore", Store.class.getName());
            put("KeyGenerator.AES", Gen.class.getName());
        }

        /**
         * The alias comes only from the parameter-spec init; the other two init methods leave it
         * unchanged.
         */
        public static final class Gen extends KeyGeneratorSpi {
            private String alias;

            @Override protected void engineInit(SecureRandom random) { }
            @Override protected void engineInit(int keySize, SecureRandom random) { }
            @Override protected void engineInit(AlgorithmParameterSpec spec, SecureRandom random) {
                // The spec must be a KeyGenParameterSpec, or the cast throws ClassCastException.
                alias = ((KeyGenParameterSpec) spec).getKeystoreAlias();
            }
            /**
             * Each call makes a new 16-byte AES key and stores it under the current alias,
             * replacing any earlier key with that alias.
             */
            @Override protected SecretKey engineGenerateKey() {
                SecretKey key = new SecretKeySpec(new byte[16], "AES");
                KEYS.put(alias, key);
                return key;
            }
        }

        /**
         * Only key entries are kept, all in KEYS; certificate lookups return null or false, the
         * byte-array key entry is ignored, and load and store do nothing, so entries last only as
         * long as the map does.
         */
        public static final class Store extends KeyStoreSpi {
            @Override public Key engineGetKey(String alias, char[] password) { return KEYS.get(alias); }
            @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
            @Override public Certificate engineGetCertificate(String alias) { return null; }
            @Override public Date engineGetCreationDate(String alias) { return null; }
            @Override public void engineSetKeyEntry(String a, Key k, char[] p, Certificate[] c) { KEYS.put(a, k); }
            @Override public void engineSetKeyEntry(String a, byte[] k, Certificate[] c) { }
            @Override public void engineSetCertificateEntry(String alias, Certificate cert) { }
            @Override public void engineDeleteEntry(String alias) { KEYS.remove(alias); }
            @Override public Enumeration<String> engineAliases() { return Collections.enumeration(KEYS.keySet()); }
            @Override public boolean engineContainsAlias(String alias) { return KEYS.containsKey(alias); }
            @Override public int engineSize() { return KEYS.size(); }
            @Override public boolean engineIsKeyEntry(String alias) { return KEYS.containsKey(alias); }
            @Override public boolean engineIsCertificateEntry(String alias) { return false; }
            @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
            @Override public void engineStore(OutputStream stream, char[] password) { }
            @Override public void engineLoad(InputStream stream, char[] password) { }
        }
    }
}
