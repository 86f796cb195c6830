/*
 * Robolectric tests that open the settings screens from the home drawer, click their rows and
 * switches, and check both the preferences written and how home, the editor and the private folder
 * then behave. The stored premium flag decides the flow: without it the drawer opens
 * FreeSettingActivity, and after premium() it opens SettingActivity. Every test shares the
 * application's SharedPreferences files, note database and queue of started activities. Calls to
 * next must follow the order in which screens were started, because each call takes the oldest
 * intent not yet consumed.
 */
package com.dormevex.justanote;

import static com.dormevex.justanote.HomeListTest.saveNote;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevex.justanote.data.DatabaseHandler;
import com.dormevex.justanote.model.Notes;
import com.dormevex.justanote.privatefolder.FingerprintLoginActivity;
import com.dormevex.justanote.ui.QuickDeleteActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Settings, themes and font size, each checked where the app reads it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The test application owns the preference files, the database and the started-activity queue
     * that every helper below reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Mode 0 is MODE_PRIVATE, and these are the same named files the app reads, so a value written
     * here is what the screens see.
     */
    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, 0);
    }

    /** The screen started last: checks its class, then builds and shows it. */
    private <T extends Activity> T next(Class<T> screen) {
        // Taking the next started intent removes it from the queue. A screen that was never
        // started gives null and makes the test fail on getComponent.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The original intent is passed so that its extras reach the screen, and setup runs it
        // through create, start, resume and visible.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private void click(Activity activity, int id) {
        // performClick runs the click listener at once, so any preference write or activity start
        // can be checked on the next line.
        activity.findViewById(id).performClick();
    }

    /** Home, then the drawer's settings item, as a user opens settings. */
    private <T extends Activity> T openSettings(Class<T> screen) {
        // A fresh home screen is built for each call, and triggering the drawer item runs the same
        // handler a user's tap would.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(R.id.main_menu_settings, 0);
        return next(screen);
    }

    private static List<View> rows(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        // A RecyclerView creates row views only during layout, so an unmeasured list has no
        // children. The 1080 by 5000 box is tall enough to lay out the few rows these tests
        // create.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    private List<String> storedTitles() {
        List<String> titles = new ArrayList<>();
        // A new handler reads the database each time, so the list reflects deletes done through
        // the screens.
        for (Notes n : new DatabaseHandler(app).getAllNotes()) titles.add(n.getNoteTitle());
        return titles;
    }

    private int rowColor(MainActivity home) {
        // Needs at least one note on home. The theme paints the first row with a solid colour,
        // read here through the ColorDrawable.
        return ((ColorDrawable) rows(home, R.id.recycler_view).get(0).getBackground()).getColor();
    }

    private void premium() {
        // commit writes synchronously, so the flag is in place before the drawer chooses which
        // settings screen to open.
        prefs("myPref").edit().putBoolean("just_a_note_premium", true).commit();
    }

    @Test
    public void freeSettingsRowsOpenTheirScreens() {
        FreeSettingActivity settings = openSettings(FreeSettingActivity.class);
        // Backup without storage access asks for it first; the grant opens the backup screen.
        click(settings, R.id.free_setting_backup_row);
        // Without storage permission, the backup row requests it with code 2, and the result below
        // is fed back under that same code.
        assertEquals(2, shadowOf(settings).getLastRequestedPermission().requestCode);
        // Robolectric shows no permission dialog, so the denial is delivered by hand to reach the
        // toast path.
        settings.onRequestPermissionsResult(2, new String[0], new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied. We need permission to backup your notes. Try again.",
                ShadowToast.getTextOfLatestToast());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With both permissions now granted, the same row skips the request and starts
        // BackupActivity directly.
        click(settings, R.id.free_setting_backup_row);
        next(BackupActivity.class);
        click(settings, R.id.free_cloud_backup_row);
        next(LoginActivity.class);
        click(settings, R.id.free_quick_delete_row);
        // The quick-delete row stores its flag before opening the screen.
        assertTrue(prefs("DeletePrefs").getBoolean("delete_button", false));
        next(QuickDeleteActivity.class);
        click(settings, R.id.font_hub_row);
        next(FontHubActivity.class);
        click(settings, R.id.free_theme_row);
        next(FreeThemeActivity.class);
        // The offer banner opens the offer, which stays unpaid.
        click(settings, R.id.ads_layout);
        next(PremiumOfferActivity.class);
        // contains rather than a default value proves the key was never written at all, not merely
        // left false.
        assertFalse(prefs("myPref").contains("just_a_note_premium"));
    }

    @Test
    public void freeSampleNotesAndShowDateReachHome() {
        FreeSettingActivity settings = openSettings(FreeSettingActivity.class);
        click(settings, R.id.custom_setting_date_switch);
        assertTrue(prefs("furtherCustom").getBoolean("show_date_added", false));
        click(settings, R.id.free_sample_generator_row);
        assertEquals("Sample Notes Generated.", ShadowToast.getTextOfLatestToast());
        // The generator finishes settings and starts home, and that home is the intent next
        // consumes below.
        assertTrue(settings.isFinishing());
        List<String> titles = storedTitles();
        // Five sample notes are stored, and two of them are checked by title.
        assertEquals(5, titles.size());
        assertTrue(titles.containsAll(List.of("Welcome", "Quote of the day")));
        MainActivity home = next(MainActivity.class);
        TextView date = rows(home, R.id.recycler_view).get(0).findViewById(R.id.date_view);
        assertEquals(View.VISIBLE, date.getVisibility());
        assertFalse(date.getText().toString().isEmpty());
        // Switching it off again stores false, and home hides the date.
        settings = openSettings(FreeSettingActivity.class);
        click(settings, R.id.custom_setting_date_switch);
        assertFalse(prefs("furtherCustom").getBoolean("show_date_added", true));
        // Flipping the switch starts no screen, so home is built directly to read the new value.
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, rows(home, R.id.recycler_view).get(0)
                .findViewById(R.id.date_view).getVisibility());
    }

    @Test
    public void freeThemeChangesHomeRows() {
        saveNote("Groceries", "milk");
        click(openSettings(FreeSettingActivity.class), R.id.free_theme_row);
        FreeThemeActivity themes = next(FreeThemeActivity.class);
        // Picking theme 18 stores its number, finishes the picker and starts home.
        click(themes, R.id.theme_18_just_brown);
        assertEquals(18, prefs("theme_pref").getInt("theme_key", 0));
        assertTrue(themes.isFinishing());
        MainActivity home = next(MainActivity.class);
        assertEquals(app.getColor(R.color.note_theme_18_background), rowColor(home));
    }

    @Test
    public void fontHubSizeReachesTheEditor() {
        click(openSettings(FreeSettingActivity.class), R.id.font_hub_row);
        FontHubActivity hub = next(FontHubActivity.class);
        SeekBar bar = hub.findViewById(R.id.fontSeekBar);
        // Below 15 snaps back to 15.
        bar.setProgress(8);
        assertEquals(15, bar.getProgress());
        bar.setProgress(21);
        click(hub, R.id.font_size_changer_ok_button);
        assertEquals(21, prefs("font_pref").getInt("font_size", 0));
        assertEquals("Font size changed.", ShadowToast.getTextOfLatestToast());
        // Cancel keeps the stored size.
        hub = Robolectric.buildActivity(FontHubActivity.class).setup().get();
        ((SeekBar) hub.findViewById(R.id.fontSeekBar)).setProgress(17);
        click(hub, R.id.font_size_changer_cancel_button);
        assertEquals(21, prefs("font_pref").getInt("font_size", 0));
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class).setup().get();
        // getTextSize returns pixels, so the stored 21 sp is converted with the same display
        // metrics, and a 0.01 tolerance allows for float rounding.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 21,
                app.getResources().getDisplayMetrics());
        assertEquals(px, ((EditText) editor.findViewById(R.id.edit_body)).getTextSize(), 0.01);
    }

    @Test
    public void premiumSwitchesChangeRowsEditorAndPrivateEntry() {
        saveNote("groceries", "see https://example.com");
        DatabaseHandler db = new DatabaseHandler(app);
        // The note is made a favourite and a PIN is marked as set, so the hidden favourite icon
        // and the fingerprint entry each have something to act on.
        Notes note = db.getAllNotes().get(0);
        note.setFav(1);
        db.updateNotes(note);
        prefs("PinPrefs").edit().putBoolean("pin_activated", true).commit();
        premium();
        click(openSettings(SettingActivity.class), R.id.setting_custom_row);
        CustomSettingActivity custom = next(CustomSettingActivity.class);
        // Every switch starts off, so one click each turns it on. The ids and keys are in matching
        // order for the checks below.
        for (int id : new int[]{R.id.direct_link_switch, R.id.capitalize_switch, R.id.hide_fav_icon_switch,
                R.id.custom_setting_fingerprint_switch, R.id.custom_setting_date_switch}) {
            click(custom, id);
        }
        SharedPreferences further = prefs("furtherCustom");
        for (String key : new String[]{"direct_link", "capitalize", "hide_fav_icon",
                "fingerprint_enabled", "show_date_added"}) {
            assertTrue(key, further.getBoolean(key, false));
        }
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        View row = rows(home, R.id.recycler_view).get(0);
        assertTrue(((TextView) row.findViewById(R.id.title_view)).isAllCaps());
        // The favourite icon is GONE even though this note has fav set to 1, because hide_fav_icon
        // wins.
        assertEquals(View.GONE, row.findViewById(R.id.fav_indicator).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.date_view).getVisibility());
        // The editor makes links in the body tappable.
        row.findViewById(R.id.note_layout_row).performClick();
        UpdatingActivity updating = next(UpdatingActivity.class);
        assertTrue(((EditText) updating.findViewById(R.id.edit_body)).getMovementMethod()
                instanceof LinkMovementMethod);
        // With a PIN set, the private folder opens on fingerprint login.
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(R.id.main_menu_private, 0);
        // Only the class of the started screen is checked, so the fingerprint screen is never
        // built.
        assertEquals(FingerprintLoginActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // A second flip turns a switch off again.
        click(custom, R.id.capitalize_switch);
        assertFalse(further.getBoolean("capitalize", true));
    }

    @Test
    public void premiumTitleFontHomeTitleAndFontHub() {
        premium();
        click(openSettings(SettingActivity.class), R.id.setting_custom_row);
        CustomSettingActivity custom = next(CustomSettingActivity.class);
        click(custom, R.id.font_hub_row);
        next(FontHubActivity.class);
        click(custom, R.id.note_title_font_changer);
        // Choosing the classic font in the dialog stores its key and starts home again.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.home_font_classic).performClick();
        assertEquals("font_classic", prefs("note_title_font_pref").getString("note_title_font", ""));
        MainActivity home = next(MainActivity.class);
        TypedValue font = new TypedValue();
        // Home applies the stored title font through its theme, where font_classic resolves to the
        // serif family.
        home.getTheme().resolveAttribute(R.attr.titleFontFamily, font, true);
        assertEquals("serif", font.string.toString());
        // Home title: an empty entry keeps the title, a new one shows on home.
        custom = Robolectric.buildActivity(CustomSettingActivity.class).setup().get();
        click(custom, R.id.title_changer_row);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming with the field left empty writes no key_title, so home keeps its default
        // title.
        dialog.findViewById(R.id.title_changer_conf_button).performClick();
        assertFalse(prefs("MainTitle").contains("key_title"));
        click(custom, R.id.title_changer_row);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.title_changer_pop_edit)).setText(" My Lists ");
        dialog.findViewById(R.id.title_changer_conf_button).performClick();
        assertEquals("Home Title Changed.", ShadowToast.getTextOfLatestToast());
        home = next(MainActivity.class);
        assertEquals("My Lists", ((TextView) home.findViewById(R.id.main_title)).getText().toString());
    }

    @Test
    public void premiumThemeStoreAndBackupRows() {
        saveNote("Groceries", "milk");
        premium();
        SettingActivity settings = openSettings(SettingActivity.class);
        // Permissions are granted first, so the premium backup row opens BackupActivity without a
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(settings, R.id.setting_backup_row);
        next(BackupActivity.class);
        click(settings, R.id.setting_cloud_backup_row);
        next(LoginActivity.class);
        click(settings, R.id.setting_theme_store_row);
        ThemeStoreActivity store = next(ThemeStoreActivity.class);
        // Theme 44 exists only in the premium store; picking it stores 44 and starts home.
        click(store, R.id.theme_44_spiced_coral);
        assertEquals(44, prefs("theme_pref").getInt("theme_key", 0));
        MainActivity home = next(MainActivity.class);
        assertEquals(app.getColor(R.color.note_theme_44_background), rowColor(home));
    }

    @Test
    public void premiumSamplesAndQuickDelete() {
        premium();
        click(openSettings(SettingActivity.class), R.id.setting_other_row);
        SettingOtherActivity other = next(SettingOtherActivity.class);
        // The generator starts home, which must be consumed before the quick-delete screen can be
        // taken from the queue.
        click(other, R.id.sample_generator_row);
        assertEquals(5, storedTitles().size());
        next(MainActivity.class);
        click(other, R.id.quick_delete_row);
        QuickDeleteActivity quick = next(QuickDeleteActivity.class);
        View row = rows(quick, R.id.quick_delete_recycler_view).get(0);
        // The title is read before deleting, so the check below can prove that this exact note is
        // gone.
        String title = ((TextView) row.findViewById(R.id.title_view)).getText().toString();
        // "No" keeps the note; "yes" deletes it for good.
        row.findViewById(R.id.delete_note_row_button).performClick();
        // "No" closes the dialog and leaves all five notes stored.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.conf_no_button).performClick();
        assertEquals(5, storedTitles().size());
        row.findViewById(R.id.delete_note_row_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.conf_yes_button).performClick();
        assertEquals(4, storedTitles().size());
        assertFalse(storedTitles().contains(title));
    }
}
