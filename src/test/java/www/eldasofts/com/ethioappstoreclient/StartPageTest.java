/*
 * Checks StartPage's "open main page" button. With the permissions granted, the button starts
 * MainActivity. Without them, it requests the four permissions, and only the write-storage result
 * decides. A denial shows a dialog whose positive button opens the app's settings page. When a
 * rationale is due, an explanation dialog appears instead, and its negative button closes it.
 */
package www.eldasofts.com.ethioappstoreclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartPageTest {

    private static final String[] PERMISSIONS = {
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the launcher activity that the manifest names and taps "open main page". */
    private StartPage openMainPage() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup runs the activity to resumed, so its views exist before the click.
        StartPage page = (StartPage) Robolectric.buildActivity(StartPage.class, launch).setup().get();
        page.findViewById(R.id.open_main_page).performClick();
        return page;
    }

    private static void assertOpensMainActivity(StartPage page) {
        // getNextStartedActivity takes the intent off the queue, so each call sees the next start
        // only.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Builds the started activity from the captured intent to check that its layout holds the
        // application list.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertNotNull(main.findViewById(R.id.application_list));
    }

    @Test
    public void grantedPermissionsOpenMainActivityShowingHome() {
        // With these granted on the shadow application, StartPage does not request them and starts
        // MainActivity directly.
        shadowOf(app).grantPermissions(PERMISSIONS);

        assertOpensMainActivity(openMainPage());
    }

    @Test
    public void withoutPermissionsTheFourAreRequestedAndOnlyWriteStorageDecides() {
        StartPage page = openMainPage();
        assertArrayEquals(PERMISSIONS, shadowOf(page).getLastRequestedPermission().requestedPermissions);

        int granted = PackageManager.PERMISSION_GRANTED;
        int denied = PackageManager.PERMISSION_DENIED;
        // Request code 1. Three permissions are denied and only write storage is granted, yet
        // MainActivity still opens.
        page.onRequestPermissionsResult(1, PERMISSIONS, new int[]{denied, denied, denied, granted});
        assertOpensMainActivity(page);

        // The reverse case: three granted and write storage denied, which brings up the "App needs
        // permission" dialog instead.
        page.onRequestPermissionsResult(1, PERMISSIONS, new int[]{granted, granted, granted, denied});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("App needs permission", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the button click before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(page).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings screen is aimed at this package through the "package:" Uri.
        assertEquals(Uri.parse("package:" + app.getPackageName()), settings.getData());
    }

    @Test
    public void explanationDialogCancelClosesIt() {
        for (String permission : PERMISSIONS) {
            // A rationale due for every permission makes StartPage show its explanation dialog
            // rather than request at once.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        StartPage page = openMainPage();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("App needs permission", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
