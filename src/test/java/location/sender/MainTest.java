/*
 * Checks the location sender's screen under Robolectric with a simulated GPS provider, following
 * what a user sees from launch to sharing a position. Each test calls start first, which sets the
 * GPS provider state, launches Main from its launcher intent and keeps the controller and activity
 * in fields. Later steps use the same shadow LocationManager to deliver fixes through Start.fix
 * and to inspect listeners. Clicks and dialog button presses idle the main looper so posted work
 * has run before any assertion. Dialogs are always read as the latest one shown.
 */
package location.sender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLocationManager.RoboLocationRequest;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    /** For press: the back key instead of a dialog button. */
    private static final int BACK = 0;
    /**
     * Toast text expected whenever a button is pressed before any fix has arrived.
     */
    private static final String NO_FIX = "The service encountered a problem to locate your position. Please try again later.";
    /**
     * Shadow of the application's LocationManager, built per test instance, so each test begins
     * with its own provider state, requests and listeners.
     */
    private final ShadowLocationManager gps = shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class));
    private ActivityController<Main> controller;
    private Main main;

    /**
     * Provider state is set before the activity is built so that creating and resuming Main
     * already sees it; the assertion proves the package's launcher entry resolves to Main before
     * setup drives it through create, start and resume.
     */
    private void start(boolean gpsOn) {
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, gpsOn);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("location.sender");
        assertEquals(Main.class.getName(), launch.getComponent().getClassName());
        controller = Robolectric.buildActivity(Main.class, launch).setup();
        main = controller.get();
    }

    /**
     * Idling the main looper after the click lets work posted by the click handler finish before
     * the caller asserts.
     */
    private void click(int id) {
        main.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Fails unless the most recent dialog is an AlertDialog that is still showing with exactly
     * this message; passing that dialog on lets the caller press its buttons.
     */
    private static AlertDialog dialog(String message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    private static void press(Dialog dialog, int button) {
        // BACK is 0 so it can't clash with the AlertDialog button constants, which are negative,
        // such as BUTTON_POSITIVE at -1 and BUTTON_NEGATIVE at -2.
        if (button == BACK) dialog.onBackPressed(); else ((AlertDialog) dialog).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Passes only if there is exactly one legacy GPS request, at 1000 ms and 1 metre, and Main is
     * the only registered listener, so a duplicate registration would fail it.
     */
    private void assertGpsRequested() {
        List<RoboLocationRequest> requests = gps.getLegacyLocationRequests(LocationManager.GPS_PROVIDER);
        assertEquals(1, requests.size());
        assertEquals(1000, requests.get(0).getIntervalMillis());
        assertEquals(1f, requests.get(0).getMinUpdateDistanceMeters(), 0f);
        assertEquals(List.of(main), gps.getLocationUpdateListeners());
    }

    @Test
    public void startShowsButtonsAndLabelInTheAppFont() {
        start(true);
        Button sms = main.findViewById(R.id.btnSms);
        TextView label = main.findViewById(R.id.texLastLoc);
        assertEquals("Send SMS", sms.getText().toString());
        assertEquals("My location", ((Button) main.findViewById(R.id.myLocBtn)).getText().toString());
        // A typeface other than the default proves a custom font was applied, and the same
        // instance on the label shows both views share it.
        assertNotSame(Typeface.DEFAULT, sms.getTypeface());
        assertSame(sms.getTypeface(), label.getTypeface());
    }

    @Test
    public void gpsOffWarnsAndItsSettingsLeadBackToLocating() {
        start(false);
        assertEquals("Warning: GPS service not enabled!", ShadowToast.getTextOfLatestToast());
        AlertDialog enable = dialog("Please enable GPS to use application");
        assertEquals("GPS", shadowOf(enable).getTitle().toString());
        press(enable, AlertDialog.BUTTON_POSITIVE);
        // The positive button must start the system location source settings screen.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Pausing and resuming stands in for returning from settings; with GPS now on, resume
        // shows the locating dialog and registers for updates.
        controller.pause().resume();
        dialog("Locating GPS satellites. Please wait...");
        assertGpsRequested();
    }

    @Test
    public void gpsOffCancelClosesTheApp() {
        start(false);
        press(dialog("Please enable GPS to use application"), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(main.isFinishing());
    }

    @Test
    public void locatingRequestsGpsAndBackThenQuitClosesTheApp() {
        start(true);
        assertGpsRequested();
        press(dialog("Locating GPS satellites. Please wait..."), BACK);
        press(dialog("GPS Scanning in progress. Are you sure you want to quit?"), AlertDialog.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }

    @Test
    public void quitPromptCancelKeepsScanningAndItsBackAsksAgain() {
        start(true);
        press(dialog("Locating GPS satellites. Please wait..."), BACK);
        press(dialog("GPS Scanning in progress. Are you sure you want to quit?"), AlertDialog.BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());
        assertGpsRequested();
        // After the quit prompt is cancelled, a "Loading" dialog is shown instead of the first
        // locating message, and back on it raises the quit prompt again.
        press(dialog("Loading. Please wait..."), BACK);
        AlertDialog prompt = dialog("GPS Scanning in progress. Are you sure you want to quit?");
        // A fix that arrives while the prompt is open means cancelling it leaves no dialog
        // showing.
        Start.fix(gps, 52.52, 13.405);
        press(prompt, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aFixClosesTheDialogAndMyLocationOpensItsLink() {
        start(true);
        Dialog locating = dialog("Locating GPS satellites. Please wait...");
        Start.fix(gps, 52.52, 13.405);
        assertFalse(locating.isShowing());
        click(R.id.myLocBtn);
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The link carries the fix twice, as ll and in the q label, with the space encoded as %20;
        // for 52.52, 13.405 that gives ll=52.52,13.405.
        assertEquals("http://maps.google.com/maps?ll=52.52,13.405&q=My%20Location@52.52,13.405", view.getDataString());
    }

    @Test
    public void smsCarriesTheLatestFix() {
        start(true);
        Start.fix(gps, 52.52, 13.405);
        // The second fix replaces the first, so the SMS body must hold the Sydney coordinates, not
        // the Berlin ones.
        Start.fix(gps, -33.8688, 151.2093);
        click(R.id.btnSms);
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("sms:", sms.getDataString());
        String[] lines = sms.getStringExtra("sms_body").split("\n");
        // The body has three lines; only the first two are checked.
        assertEquals(3, lines.length);
        assertEquals("Press link to find me:", lines[0]);
        assertEquals("http://maps.google.com/maps?ll=-33.8688,151.2093&q=My%20Location@-33.8688,151.2093", lines[1]);
    }

    @Test
    public void bothButtonsWithoutAFixToastAndOpenNothing() {
        start(true);
        click(R.id.btnSms);
        assertEquals(NO_FIX, ShadowToast.getTextOfLatestToast());
        click(R.id.myLocBtn);
        // The count of 2 shows that each button raised its own toast rather than reusing one.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(NO_FIX, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void gpsSwitchedBackOnRequestsUpdatesOnTheSameTerms() {
        start(true);
        // Main is removed as a listener directly, so the assertion can only pass if
        // onProviderEnabled registers it again with the same interval and distance.
        RuntimeEnvironment.getApplication().getSystemService(LocationManager.class).removeUpdates(main);
        main.onProviderEnabled(LocationManager.GPS_PROVIDER);
        assertGpsRequested();
    }

    @Test
    public void pauseRemovesTheListenerAndResumeWithAFixClosesTheNewDialog() {
        start(true);
        Dialog locating = dialog("Locating GPS satellites. Please wait...");
        controller.pause();
        // Pausing both unregisters Main and dismisses the locating dialog.
        assertTrue(gps.getLocationUpdateListeners().isEmpty());
        assertFalse(locating.isShowing());
        controller.resume();
        Start.fix(gps, 52.52, 13.405);
        controller.pause().resume();
        // Resume builds a new dialog rather than reshowing the old one, and with a fix already
        // held it is not left showing, while updates are requested again exactly once.
        assertNotSame(locating, ShadowDialog.getLatestDialog());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertGpsRequested();
    }
}
