/*
 * Drives MainActivity's home list under Robolectric against the file-backed database and storage
 * stubs. startMainPage writes a four-record JSON tree and a bucket folder, points the system
 * properties at them, then starts the activity and idles. The helpers read the cards in screen
 * order, type a search and press its button, or click a card and then a button of the dialog that
 * the click opens. Steps that post work are followed by idle, so posted downloads run before the
 * assertions. answer alone skips the idle, so downloads can stay queued.
 */
package www.eldasofts.com.ethioappstoreclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Gives each test fresh database and storage files, which JUnit deletes after the test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void startMainPage() throws Exception {
        File database = temp.newFile("database.json");
        // Chess has no object in the bucket, so it is the failing download. The name "../Escape"
        // tests a name that would leave the downloads folder. The keys r1 to r4 fix the record
        // order that the list reverses.
        write(database, "{\"Ethio_App_Store\": {\"Application\": {"
                + "\"r1\": {\"AppName\": \"Chess\", \"AppSize\": \"2 MB\", \"AppVersion\": \"1.0\"},"
                + "\"r2\": {\"AppName\": \"../Escape\", \"AppSize\": \"1 MB\", \"AppVersion\": \"0.1\"},"
                + "\"r3\": {\"AppName\": \"Checkers\", \"AppSize\": \"3 MB\", \"AppVersion\": \"2.1\"},"
                + "\"r4\": {\"AppName\": \"Maps\", \"AppSize\": \"9 MB\", \"AppVersion\": \"4.2\"}}}}");
        File bucket = new File(temp.getRoot(), "storage/app-store-bucket.example");
        write(new File(bucket, "Application/Maps"), "maps apk bytes");
        write(new File(bucket, "Escape"), "outside");
        // Both must be set before setup. The database stub reads the file when a listener is
        // added, and the storage stub reads its folder when a reference is made.
        System.setProperty("firebase.database.json", database.getPath());
        System.setProperty("firebase.storage.dir", new File(temp.getRoot(), "storage").getPath());

        // Runs create, start and resume and makes the window visible, so the list can lay out its
        // cards.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Runs the work that the first layout posted, so the cards exist before any test reads
        // them.
        idle();
    }

    private static void write(File file, String text) throws Exception {
        // Nested paths such as bucket/Application/Maps need their folders made first.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static void idle() {
        // Runs every task queued on the main looper, including a download that FileDownloadTask
        // posts, so the file is written when idle returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown cards' "name size version", top of the screen first. */
    private List<String> cards() {
        RecyclerView list = activity.findViewById(R.id.application_list);
        List<View> views = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            views.add(list.getChildAt(i));
        }
        // Sorting by getTop gives screen order whatever order the RecyclerView keeps its child
        // views in.
        views.sort((a, b) -> Integer.compare(a.getTop(), b.getTop()));
        List<String> cards = new ArrayList<>();
        for (View card : views) {
            // The version view shows a "V: " prefix, so a card reads as "Maps 9 MB V: 4.2".
            cards.add(text(card, R.id.app_name_textview) + " " + text(card, R.id.app_size_textview) + " "
                    + text(card, R.id.app_version_textview));
        }
        return cards;
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    private void search(String text) {
        ((EditText) activity.findViewById(R.id.search_box_input)).setText(text);
        // Pressing the button runs the search. Setting the text alone is not enough here.
        activity.findViewById(R.id.search_people_friends_button).performClick();
        idle();
    }

    /** Taps the card of the app and answers the dialog; returns the dialog. */
    private Dialog tap(String appName, int answer) {
        // Idles after answering, so a Yes download has run to its end before tap returns.
        Dialog dialog = answer(appName, answer);
        idle();
        return dialog;
    }

    private Dialog answer(String appName, int answer) {
        RecyclerView list = activity.findViewById(R.id.application_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Clicks every card whose name matches exactly. Only cards that are laid out can be
            // found.
            if (text(list.getChildAt(i), R.id.app_name_textview).equals(appName)) {
                list.getChildAt(i).performClick();
            }
        }
        // Relies on the card click having opened a dialog. If no card matched, this gives an
        // earlier dialog or null, and the next line fails.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The answer is the view id of a button in that dialog, R.id.buttonYes or R.id.buttonNo.
        dialog.findViewById(answer).performClick();
        return dialog;
    }

    private static File downloads() {
        // The folder "Ethio App Store" under Robolectric's external storage directory.
        return new File(Environment.getExternalStorageDirectory(), "Ethio App Store");
    }

    @Test
    public void everyRecordShowsAsACardLastOnTopAndTheSpinnerHides() {
        // The last record, r4, is shown first, so the list reads r4, r3, r2, r1.
        assertEquals(Arrays.asList("Maps 9 MB V: 4.2", "Checkers 3 MB V: 2.1", "../Escape 1 MB V: 0.1", "Chess 2 MB V: 1.0"),
                cards());
        // After the data arrives the progress bar is hidden, not removed.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void searchShowsTheNamesWithThePrefixAndAnEmptyBoxShowsAll() {
        // The spaces around "Che" are ignored. The two matches come in record order, r1 then r3,
        // not reversed like the full list.
        search(" Che ");
        assertEquals(Arrays.asList("Chess 2 MB V: 1.0", "Checkers 3 MB V: 2.1"), cards());

        search("");
        // An empty box brings back all four records.
        assertEquals(4, cards().size());
    }

    @Test
    public void yesDownloadsTheObjectIntoTheFolder() throws Exception {
        tap("Maps", R.id.buttonYes);

        File apk = new File(downloads(), "Maps.apk");
        // The object's bytes are copied unchanged into "Maps.apk".
        assertArrayEquals("maps apk bytes".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(apk.toPath()));
        assertEquals("Download Completed", ShadowToast.getTextOfLatestToast());
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // "maps apk bytes" is 14 bytes, so it fits in one block of the stub's 64 KiB buffer. The
        // only progress event is 14 of 14 bytes, which gives the 100% shown.
        assertEquals("(100%) Downloading...", shadowOf(progress).getMessage().toString());
        // The progress dialog is still the latest dialog, but it is dismissed once the download
        // completes.
        assertFalse(progress.isShowing());
        // The snackbar's text view comes from the design support library, which is why its id is
        // read from that R class.
        assertEquals("Downloaded app is stored in File manager / Ethio App Store folder.",
                text(activity.getWindow().getDecorView(), android.support.design.R.id.snackbar_text));
    }

    @Test
    public void leavingTheScreenBeforeTheDownloadsEndStillWritesTheFileAndToasts() throws Exception {
        // answer skips the idle, so both downloads are still queued on the main looper when the
        // activity is torn down.
        answer("Maps", R.id.buttonYes);
        answer("Chess", R.id.buttonYes);
        controller.pause().stop().destroy();
        // Only this idle runs the queued downloads, after destroy.
        idle();

        assertArrayEquals("maps apk bytes".getBytes(StandardCharsets.UTF_8),
                Files.readAllBytes(new File(downloads(), "Maps.apk").toPath()));
        assertTrue(ShadowToast.showedToast("Download Completed"));
        // Chess has no object, so it gives both failure toasts, as in the next test.
        assertTrue(ShadowToast.showedToast("Failed to Download"));
        assertTrue(ShadowToast.showedToast("Fail to Download"));
    }

    @Test
    public void aMissingObjectOrANameLeavingTheFolderFailsAndNoClosesTheDialog() {
        tap("Chess", R.id.buttonYes);
        assertTrue(ShadowToast.showedToast("Failed to Download"));
        // "Fail to Download" is the last toast for a missing object, after "Failed to Download".
        assertEquals("Fail to Download", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(downloads(), "Chess.apk").exists());

        tap("../Escape", R.id.buttonYes);
        assertEquals("Failed to Download", ShadowToast.getTextOfLatestToast());
        // No Escape.apk may appear beside the downloads folder, although an object exists at the
        // resolved path.
        assertFalse(new File(downloads().getParentFile(), "Escape.apk").exists());

        // No dismisses the dialog and writes no file.
        assertFalse(tap("Maps", R.id.buttonNo).isShowing());
        assertFalse(new File(downloads(), "Maps.apk").exists());
    }
}
