/*
 * Exercises the home list, the note editors and note screen, the favourite, archive, trash and
 * quick-delete lists, and the share and print paths. Notes come in either through the real editor
 * (saveNote) or straight through DatabaseHandler with chosen flags (seed), and results are checked
 * by finding notes by title in db.getAllNotes(). Screens are built from the intents a previous
 * screen recorded, so one screen hands over to the next. PdfWriter replaces PdfDocument's native
 * calls for every test in the class, which is what lets the PDF share and print paths run and
 * write a countable page marker for each page.
 */
package com.dormevex.justanote;

import static android.Manifest.permission.*;
import static android.content.pm.PackageManager.*;
import static com.dormevex.justanote.HomeListTest.saveNote;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.os.*;
import android.print.*;
import android.print.PrintAttributes.*;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;
import androidx.appcompat.widget.SearchView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import com.dormevex.justanote.birthday.BirthdayActivity;
import com.dormevex.justanote.data.DatabaseHandler;
import com.dormevex.justanote.drawing.DrawingHomeActivity;
import com.dormevex.justanote.goals.GoalsActivity;
import com.dormevex.justanote.model.Notes;
import com.dormevex.justanote.privatefolder.PinRegistrationActivity;
import com.dormevex.justanote.ui.QuickDeleteActivity;
import com.google.android.material.navigation.NavigationView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;
import java.io.*;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/** Home, note screens and note lists. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeNoteJobsTest.PdfWriter.class)
public class HomeNoteJobsTest {

    /** Stands in for the host's missing native PDF writer: one entry per page. */
    @Implements(PdfDocument.class)
    public static class PdfWriter {
        /**
         * The shadowed PdfDocument, used to count its pages when writing.
         */
        @RealObject PdfDocument real;

        /**
         * Any nonzero handle will do; the other shadowed methods ignore it.
         */
        @Implementation protected long nativeCreateDocument() { return 1; }

        @Implementation protected static long nativeStartPage(long d, int w, int h, int l, int t, int r, int b) {
            // Borrows the native handle of a fresh Canvas, so the page canvas the app draws on has
            // something real behind it.
            return ReflectionHelpers.getField(new Canvas(), "mNativeCanvasWrapper");
        }

        @Implementation protected void nativeWriteTo(long d, OutputStream out, byte[] chunk) throws IOException {
            // Writes a "%PDF" line, then one "<</Type /Page>>" line per page. For three pages the
            // file holds three "/Page" markers, which the print test counts.
            out.write(("%PDF\n" + "<</Type /Page>>\n".repeat(real.getPages().size())).getBytes());
        }
    }

    /**
     * Built on the application context, so it sees the notes the activities store.
     */
    private final DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
    private static final int HOME = R.id.recycler_view;

    private Notes stored(String title) {
        // Returns the first note with this exact title, or null. Titles are unique within each
        // test.
        for (Notes n : db.getAllNotes()) if (n.getNoteTitle().equals(title)) return n;
        return null;
    }

    private void seed(String title, int fav, int archived, int deleted, int pinned) {
        Notes n = new Notes();
        n.setNoteTitle(title);
        // The body is derived from the title, for example "Plain body".
        n.setNoteBody(title + " body");
        n.setFav(fav);
        n.setArchived(archived);
        n.setDeleted(deleted);
        n.setPinned(pinned);
        db.addNotes(n);
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static MainActivity home() { return start(MainActivity.class, null); }

    private static List<View> rows(Activity screen, int listId) {
        RecyclerView list = screen.findViewById(listId);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        // Unlike the goals tests, this keeps every child, with no skipping of rows that are being
        // removed.
        return IntStream.range(0, list.getChildCount()).mapToObj(list::getChildAt).collect(Collectors.toList());
    }

    private static List<String> titles(Activity screen, int listId) {
        return rows(screen, listId).stream().map(row -> text(row, R.id.title_view)).collect(Collectors.toList());
    }

    private static View row(Activity screen, int listId, String title) {
        // A title not on screen gives index -1, and the get call then throws.
        return rows(screen, listId).get(titles(screen, listId).indexOf(title));
    }

    private static String text(View parent, int id) { return ((TextView) parent.findViewById(id)).getText().toString(); }

    private static void type(Activity screen, int id, String text) { ((EditText) screen.findViewById(id)).setText(text); }

    private static Intent next(Activity screen) { return shadowOf(screen).getNextStartedActivity(); }

    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    private static Intent drawer(MainActivity home, int item) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // Returns the intent the item started, or null if it started none.
        return next(home);
    }

    private static void popup(View row, int button) {
        // A long press shows the row's PopupWindow; its button is then clicked.
        row.performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(button).performClick();
        // Advances the main looper one second, so work the tap posted runs and the clock moves on.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static UpdatingActivity open(Activity screen, int listId, String title) {
        row(screen, listId, title).performClick();
        // The tapped row records an UpdatingActivity intent, which is built directly.
        return start(UpdatingActivity.class, next(screen));
    }

    private static UpdatingActivity open(String title) { return open(home(), HOME, title); }

    /**
     * Goes through the options menu, as a toolbar item tap would.
     */
    private static void menu(Activity screen, int item) { shadowOf(screen).clickMenuItem(item); }

    private static View dialog(int id) {
        return ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView().findViewById(id);
    }

    private static void tap(int dialogButton) {
        dialog(dialogButton).performClick();
        // Lets the dialog's follow-up work run before the next check.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Answers the storage request: refused (with its message), then granted. */
    private static void answerStorage(Activity screen, String refusal) {
        // The request being answered must be the storage one, with code 2.
        var ask = shadowOf(screen).getLastRequestedPermission();
        assertEquals(2, ask.requestCode);
        // Both permissions refused: the screen must show the given refusal toast.
        screen.onRequestPermissionsResult(2, ask.requestedPermissions, new int[]{PERMISSION_DENIED, PERMISSION_DENIED});
        assertEquals(refusal, toast());
        // The grant is recorded before the granted result is delivered, so the screen's own check
        // passes.
        shadowOf(screen.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        screen.onRequestPermissionsResult(2, ask.requestedPermissions, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
    }

    private static String toast() { return ShadowToast.getTextOfLatestToast(); }

    @Test
    public void drawerSortStoresOrderAndReopensHome() {
        saveNote("Old", "a");
        saveNote("New", "b");
        MainActivity home = home();
        // The sort item stores its choice and returns an intent that restarts home.
        Intent restart = drawer(home, R.id.main_menu_sort_oldest);
        assertEquals("sort_oldest", home.getSharedPreferences("sort_pref", 0).getString("sort_status", ""));
        // A home built from that intent lists the oldest first.
        assertEquals(List.of("Old", "New"), titles(start(MainActivity.class, restart), HOME));
        drawer(home, R.id.main_menu_sort_latest);
        // Switching back to latest sort puts the newest note first on a fresh home.
        assertEquals(List.of("New", "Old"), titles(home(), HOME));
    }

    @Test
    public void searchFiltersByTitleOrBody() {
        saveNote("Groceries", "buy milk");
        saveNote("Work", "call the Milkman");
        saveNote("Ideas", "paint");
        MainActivity home = home();
        SearchView search = home.findViewById(R.id.searchView);
        // Matching ignores case and covers bodies: "MILK" finds "buy milk" and "Milkman", newest
        // first.
        search.setQuery("MILK", false);
        assertEquals(List.of("Work", "Groceries"), titles(home, HOME));
        search.setQuery("idea", false);
        assertEquals(List.of("Ideas"), titles(home, HOME));
        // Trashing from a filtered list reloads home.
        popup(row(home, HOME, "Ideas"), R.id.popup_delete_note);
        // After trashing, home is started again; the rebuilt list, still filtered, lacks the note.
        assertEquals(List.of("Work", "Groceries"), titles(start(MainActivity.class, next(home)), HOME));
    }

    @Test
    public void drawerOpensEverySection() {
        MainActivity home = home();
        // Each drawer item is paired with the screen it must open.
        Map.of(R.id.main_menu_add_new, EditorActivity.class, R.id.main_menu_fav, FavouritesActivity.class,
                R.id.main_menu_archived, ArchivedActivity.class, R.id.main_menu_trash, TrashActivity.class,
                R.id.main_menu_personal_goals, GoalsActivity.class, R.id.main_menu_birthday_list, BirthdayActivity.class,
                R.id.main_menu_private, PinRegistrationActivity.class, R.id.main_menu_settings, FreeSettingActivity.class,
                R.id.main_menu_upgrade, PremiumOfferActivity.class).forEach((item, to) -> assertOpens(to, drawer(home, item)));

        drawer(home, R.id.main_menu_drawing);
        // Drawing asks for storage first; once granted, it opens the drawing home.
        answerStorage(home, "Permission denied. We need permission to save and read your canvas.");
        assertOpens(DrawingHomeActivity.class, next(home));
        // With the permission already held, it opens at once.
        assertOpens(DrawingHomeActivity.class, drawer(home, R.id.main_menu_drawing));

        // Premium (flag set by test code only).
        home.getSharedPreferences("myPref", 0).edit().putBoolean("just_a_note_premium", true).commit();
        MainActivity paid = home();
        assertFalse(((NavigationView) paid.findViewById(R.id.nav_view)).getMenu().findItem(R.id.main_menu_upgrade).isVisible());
        // Premium also sends settings to SettingActivity instead of FreeSettingActivity.
        assertOpens(SettingActivity.class, drawer(paid, R.id.main_menu_settings));
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        MainActivity home = home();
        // The first Back only shows a toast.
        home.onBackPressed();
        assertEquals("Press back again to exit", toast());
        // 2.1 seconds is past the two-second window, so the next Back counts as a first press
        // again.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        home.onBackPressed();
        assertNull(next(home));
        // That press also only toasted, making two toasts so far.
        assertEquals(2, ShadowToast.shownToastCount());
        home.onBackPressed();
        // A third Back within the window sends the user to the launcher.
        assertTrue(next(home).hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void rowTapOpensAndPopupUnpinsOrTrashes() {
        saveNote("Keep", "k");
        saveNote("Bin", "b");
        MainActivity home = home();
        row(home, HOME, "Keep").performClick();
        Intent open = next(home);
        assertOpens(UpdatingActivity.class, open);
        // The note's id travels in "currentNotes".
        assertEquals(stored("Keep").getId(), open.getIntExtra("currentNotes", -1));
        popup(row(home, HOME, "Bin"), R.id.popup_delete_note);
        assertEquals("Moved to trash.", toast());
        assertEquals(1, stored("Bin").getDeleted());
        // The trashed note leaves the open list at once.
        assertEquals(List.of("Keep"), titles(home, HOME));
        popup(row(home, HOME, "Keep"), R.id.popup_pin_note);
        // Pin on an already pinned note removes the pin; a fresh home shows the row as pinned.
        popup(row(home(), HOME, "Keep"), R.id.popup_pin_note);
        assertEquals("Pin Removed.", toast());
        assertEquals(0, stored("Keep").getPinned());
    }

    @Test
    public void longPressShowsThePopupAndOpensNoNote() {
        saveNote("Hold", "h");
        MainActivity home = home();
        View row = row(home, HOME, "Hold").findViewById(R.id.note_layout_row);
        while (next(home) != null) ;
        // ACTION_DOWN, then one second held before ACTION_UP, which is longer than the long-press
        // timeout.
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        row.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // The long press opens the popup but no note.
        assertNull(next(home));
    }

    @Test
    public void pinnedNoteMovedToTrashLeavesHome() {
        seed("Pinned", 0, 0, 0, 1);
        seed("Plain", 0, 0, 0, 0);
        UpdatingActivity note = open("Pinned");
        menu(note, R.id.menu_delete);
        tap(R.id.conf_yes_button);
        // A pinned note sent to trash no longer shows on home.
        assertEquals(List.of("Plain"), titles(home(), HOME));
    }

    @Test
    public void upgradeRecreatesTheNotesTable() {
        seed("Old", 0, 0, 0, 0);
        // Upgrading from version 1 to 2 drops the stored notes but leaves the table usable for new
        // ones.
        db.onUpgrade(db.getWritableDatabase(), 1, 2);
        seed("New", 0, 0, 0, 0);
        assertNull(stored("Old"));
        assertNotNull(stored("New"));
    }

    @Test
    public void modernHomeHidesBarWhileScrollingDown() {
        // Thirty notes make the content tall enough to scroll.
        for (int i = 0; i < 30; i++) seed("Note " + i, 0, 0, 0, 0);
        MainModernActivity modern = start(MainModernActivity.class, null);
        assertEquals(30, titles(modern, HOME).size());
        View bar = modern.findViewById(R.id.main_modern_toolbar);
        NestedScrollView scroll = modern.findViewById(R.id.nested_main_scroll);
        assertTrue(bar.isShown());
        scroll.scrollTo(0, 400);
        // Scrolling down hides the toolbar; scrolling back up shows it.
        assertFalse(bar.isShown());
        scroll.scrollTo(0, 100);
        assertTrue(bar.isShown());
    }

    @Test
    public void editorsSaveTrimmedAndRefuseEmpty() {
        // Both editor classes are held to the same rules.
        for (Class<? extends Activity> type : List.of(EditorActivity.class, EditorActivityBackup.class)) {
            Activity editor = start(type, null);
            shadowOf(editor).setCurrentFocus(editor.findViewById(R.id.edit_title));
            editor.findViewById(R.id.save_button).performClick();
            assertEquals("Empty field not allowed!", toast());
            // Lookup by the untrimmed name finds the note only because the editor trims the title.
            type(editor, R.id.edit_title, " " + type.getSimpleName() + " ");
            type(editor, R.id.edit_body, " body\n");
            editor.findViewById(R.id.save_button).performClick();
            assertOpens(MainActivity.class, next(editor));
            // The body is trimmed of its leading space and trailing newline.
            assertEquals("body", stored(type.getSimpleName()).getNoteBody());
        }
    }

    @Test
    public void editSavesAndBackAsksFirst() {
        saveNote("Plan", "old");
        UpdatingActivity note = open("Plan");
        note.onBackPressed();
        // Back with nothing changed finishes without asking.
        assertTrue(note.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        note = open("Plan");
        type(note, R.id.edit_body, "kept");
        note.onBackPressed();
        tap(R.id.back_conf_yes_button);
        assertEquals("Note saved!", toast());
        // Saving from the back prompt returns to home.
        assertOpens(MainActivity.class, next(note));
        note = open("Plan");
        type(note, R.id.edit_body, "dropped");
        note.onBackPressed();
        tap(R.id.back_conf_no_button);
        // Choosing No discards the edit and finishes the screen.
        assertTrue(note.isFinishing());
        note = open("Plan");
        type(note, R.id.edit_title, "");
        type(note, R.id.edit_body, "");
        menu(note, R.id.menu_save);
        assertEquals("Empty Fields not allowed.", toast());
        // Only the edit saved through the prompt was kept.
        assertEquals("kept", stored("Plan").getNoteBody());
    }

    @Test
    public void menuTogglesFlagsAndTrashes() {
        // The note starts as a favourite and pinned.
        seed("Flags", 1, 0, 0, 1);
        UpdatingActivity note = open("Flags");
        menu(note, R.id.menu_favourites);
        assertEquals(0, stored("Flags").getFav());
        menu(note, R.id.menu_favourites);
        assertEquals(1, stored("Flags").getFav());
        menu(note, R.id.menu_archived);
        Notes n = stored("Flags");
        // Archiving also clears the pin and the favourite flag.
        assertEquals(List.of(1, 0, 0), List.of(n.getArchived(), n.getPinned(), n.getFav()));
        // The note is opened again from the archived list, where the same item unarchives it.
        menu(open(start(ArchivedActivity.class, null), R.id.archived_recycler_view, "Flags"), R.id.menu_archived);
        assertEquals(0, stored("Flags").getArchived());

        seed("Gone", 0, 0, 0, 0);
        note = open("Gone");
        menu(note, R.id.menu_delete);
        // The prompt names the note being trashed.
        assertEquals("Move to trash: Gone", ((TextView) dialog(R.id.text_alert_01)).getText().toString());
        tap(R.id.conf_yes_button);
        assertEquals(1, stored("Gone").getDeleted());
        assertOpens(MainActivity.class, next(note));

        note = open("Flags");
        type(note, R.id.edit_body, "");
        menu(note, R.id.menu_private);
        // An empty body blocks the private move.
        assertEquals("Empty Fields not allowed.", toast());
        assertEquals(0, stored("Flags").getPrivateNote());
        menu(open("Flags"), R.id.menu_private);
        assertEquals(1, stored("Flags").getPrivateNote());
    }

    @Test
    public void restoreCopyTextSizeAndDuplicate() {
        saveNote("Copy me", "first");
        UpdatingActivity note = open("Copy me");
        type(note, R.id.edit_body, "changed");
        menu(note, R.id.menu_restore);
        tap(R.id.goals_yearly_restore_yes);
        assertEquals("first", text(note.getWindow().getDecorView(), R.id.edit_body));
        menu(note, R.id.menu_copy);
        assertEquals("first", note.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
        menu(note, R.id.menu_text_size);
        SeekBar size = (SeekBar) dialog(R.id.dialog_fontSeekBar);
        // The seek bar never goes below 15, so asking for 3 leaves 15.
        size.setProgress(3);
        assertEquals(15, size.getProgress());
        size.setProgress(21);
        tap(R.id.dialog_font_size_changer_ok_button);
        // The chosen size is stored in font_pref.
        assertEquals(21, note.getSharedPreferences("font_pref", 0).getInt("font_size", 0));
        menu(note, R.id.menu_duplicate);
        assertOpens(MainActivity.class, next(note));
        // Duplicating leaves two notes with the same body.
        assertEquals(2, db.getAllNotes().stream().filter(n -> n.getNoteBody().equals("first")).count());
    }

    @Test
    public void readingModeSavesAndShowsTheNote() {
        saveNote("Read", "draft");
        UpdatingActivity note = open("Read");
        type(note, R.id.edit_body, "final");
        menu(note, R.id.menu_reading_mode);
        // Reading mode saves the edit before opening.
        assertEquals("final", stored("Read").getNoteBody());
        View reading = start(ReadingActivity.class, next(note)).getWindow().getDecorView();
        assertEquals(List.of("Read", "final"), List.of(text(reading, R.id.reading_title), text(reading, R.id.reading_body)));
    }

    private static String sharedFile(Activity screen) {
        // The started intent wraps the send intent in EXTRA_INTENT; the file's URI comes from that
        // inner intent.
        Intent send = next(screen).getParcelableExtra(Intent.EXTRA_INTENT);
        android.net.Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI's authority is the app's own provider authority.
        assertEquals("com.dormevex.justanote", uri.getAuthority());
        return uri.getLastPathSegment();
    }

    @Test
    public void shareAsMessagePdfAndTxt() throws Exception {
        BackupTest.forgetFileProviderRoots();
        saveNote("Trip: Paris!", "Day 1\nLouvre");
        UpdatingActivity note = open("Trip: Paris!");
        menu(note, R.id.menu_share);
        tap(R.id.share_as_message);
        Intent send = next(note);
        assertEquals(List.of(Intent.ACTION_SEND, "Trip: Paris!", "Day 1\nLouvre"), List.of(send.getAction(),
                send.getStringExtra(Intent.EXTRA_SUBJECT), send.getStringExtra(Intent.EXTRA_TEXT)));
        // Storage is asked for first; a grant shares the PDF.
        menu(note, R.id.menu_share);
        // Sharing as PDF asks for storage first; the next line drops the recorded prompt intent.
        tap(R.id.share_as_pdf);
        next(note);
        answerStorage(note, "Permission denied. We need permission to share files.");
        File folder = new File(Environment.getExternalStorageDirectory(), "Just A Note");
        // The file name drops the title's colon and exclamation mark: "Trip: Paris!" becomes "Trip
        // Paris".
        assertEquals("Trip Paris.pdf", sharedFile(note));
        assertTrue(Files.readString(new File(folder, "PDF_File/Trip Paris.pdf").toPath()).contains("/Page"));
        menu(note, R.id.menu_share);
        tap(R.id.share_as_txt);
        assertEquals("Trip Paris.txt", sharedFile(note));
        // The text file holds the title, a line with a single space, then the body.
        assertEquals("Trip: Paris!\n \nDay 1\nLouvre", Files.readString(new File(folder, "Text_File/Trip Paris.txt").toPath()));
    }

    @Test
    public void printWritesTheNotePages() throws IOException {
        // 150 lines are enough to need more than one A4 page.
        saveNote("Long", "line\n".repeat(150));
        UpdatingActivity note = open("Long");
        menu(note, R.id.menu_print);
        // The host has no print service: drive the app's adapter as it would.
        PrintDocumentAdapter adapter = note.new MyPrintDocumentAdapter(note);
        // A4 at 300 dpi with no margins.
        PrintAttributes a4 = new PrintAttributes.Builder().setMediaSize(MediaSize.ISO_A4)
                .setResolution(new Resolution("r", "r", 300, 300)).setMinMargins(Margins.NO_MARGINS).build();
        // pages[0] holds the laid-out page count, and pages[1] turns to 1 when the write finishes.
        int[] pages = {0, 0};
        var laidOut = new PrintDocumentAdapter.LayoutResultCallback() {
            @Override public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                pages[0] = info.getPageCount();
            }
        };
        // No earlier attributes are passed, so this is treated as the first layout.
        adapter.onLayout(null, a4, new CancellationSignal(), laidOut, null);
        File out = new File(note.getCacheDir(), "print.pdf");
        adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES},
                ParcelFileDescriptor.open(out, ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_WRITE_ONLY),
                new CancellationSignal(), new PrintDocumentAdapter.WriteResultCallback() {
                    @Override public void onWriteFinished(PageRange[] ranges) {
                        pages[1] = 1;
                    }
                });
        assertEquals(1, pages[1]);
        assertTrue(pages[0] > 1);
        // Splitting on "/Page" gives one more piece than there are markers, so the page count must
        // equal length minus 1.
        assertEquals(pages[0], Files.readString(out.toPath()).split("/Page").length - 1);
        // Asked for the first page alone, it reports every page it wrote.
        PageRange[][] written = {null};
        adapter.onWrite(new PageRange[]{new PageRange(0, 0)},
                ParcelFileDescriptor.open(out, ParcelFileDescriptor.MODE_WRITE_ONLY), new CancellationSignal(),
                new PrintDocumentAdapter.WriteResultCallback() {
                    @Override public void onWriteFinished(PageRange[] ranges) {
                        written[0] = ranges;
                    }
                });
        // Asked for page 0 alone, it still reports a range from 0 to at least the last page.
        assertEquals(0, written[0][0].getStart());
        assertTrue(written[0][0].getEnd() >= pages[0] - 1);
        // An empty body still prints one page.
        type(note, R.id.edit_body, "");
        adapter.onLayout(null, a4, new CancellationSignal(), laidOut, null);
        // With an empty body, the layout counts one page.
        assertEquals(1, pages[0]);
    }

    @Test
    public void listsAndEmptyTrash() {
        seed("Fav", 1, 0, 0, 0);
        seed("Arch", 0, 1, 0, 0);
        seed("Bin", 0, 0, 1, 0);
        seed("Plain", 0, 0, 0, 0);
        // Each list shows only notes with its flag set.
        assertEquals(List.of("Fav"), titles(start(FavouritesActivity.class, null), R.id.fav_recycler_view));
        assertEquals(List.of("Arch"), titles(start(ArchivedActivity.class, null), R.id.archived_recycler_view));
        TrashActivity trash = start(TrashActivity.class, null);
        assertEquals(List.of("Bin"), titles(trash, R.id.trash_recycler_view));
        menu(trash, R.id.trash_empty);
        tap(R.id.empty_yes_button);
        assertEquals("Your trash is now empty.", toast());
        // Emptying the trash removes trashed notes for good; the other three remain.
        assertNull(stored("Bin"));
        assertEquals(3, db.getAllNotes().size());
        assertEquals(0, rows(trash, R.id.trash_recycler_view).size());
        // Emptying the trash then starts home.
        assertOpens(MainActivity.class, next(trash));
    }

    /** Saves "Gone" and "Stay", then opens quick delete from the settings row. */
    private static QuickDeleteActivity openQuickDelete() {
        saveNote("Gone", "g");
        saveNote("Stay", "s");
        FreeSettingActivity settings = start(FreeSettingActivity.class, null);
        // Quick delete is reached from the free settings screen's row.
        settings.findViewById(R.id.free_quick_delete_row).performClick();
        return start(QuickDeleteActivity.class, next(settings));
    }

    @Test
    public void quickDeleteAfterConfirming() {
        QuickDeleteActivity quick = openQuickDelete();
        View delete = row(quick, R.id.quick_delete_recycler_view, "Gone").findViewById(R.id.delete_note_row_button);
        delete.performClick();
        // The prompt uses the delete-forever text.
        assertEquals(quick.getString(R.string.delete_forever), ((TextView) dialog(R.id.text_alert_01)).getText().toString());
        tap(R.id.conf_yes_button);
        assertEquals(List.of("Stay"), titles(quick, R.id.quick_delete_recycler_view));
        assertEquals(1, db.getAllNotes().size());
        quick.onBackPressed();
        // Leaving stores false under delete_button in DeletePrefs.
        assertFalse(quick.getSharedPreferences("DeletePrefs", 0).getBoolean("delete_button", true));
    }

    @Test
    public void quickDeleteInAFilteredListDeletesTheTappedNote() {
        QuickDeleteActivity quick = openQuickDelete();
        android.widget.Filter filter = ((Filterable) ((RecyclerView) quick.findViewById(R.id.quick_delete_recycler_view)).getAdapter()).getFilter();
        // The adapter's Filter narrows the rows to titles matching "gone".
        filter.filter("gone");
        row(quick, R.id.quick_delete_recycler_view, "Gone").findViewById(R.id.delete_note_row_button).performClick();
        tap(R.id.conf_yes_button);
        assertEquals(List.of(), titles(quick, R.id.quick_delete_recycler_view));
        // The tapped note in the filtered list is the one deleted.
        assertNull(stored("Gone"));
        filter.filter("");
        // Clearing the filter shows the remaining note.
        assertEquals(List.of("Stay"), titles(quick, R.id.quick_delete_recycler_view));
    }
}
