/*
 * Runs Main from its launcher intent under Robolectric and prints what a user would meet, driven
 * by the system properties gps, fix and press. GPS is on unless gps is "off"; fix lists coordinate
 * pairs that are delivered in order through fix, and press lists view resource names that are
 * clicked in order. After start, after the fixes and after each press it prints new toasts, plus
 * the showing dialog at the two named moments and any activities a press started. The toasts field
 * carries the count already printed from one print call to the next. MainTest reuses fix to
 * deliver its own positions.
 */
package location.sender;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: runs Main in Robolectric from its launcher entry and prints what a user meets.
 * mvn -q test -Dtest=Start [-Dgps=off] [-Dfix='LAT,LON;LAT,LON'] [-Dpress=btnSms,myLocBtn]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Number of toasts already printed; print advances it to the shown count so each call reports
     * only the toasts added since the last call.
     */
    private int toasts;

    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLocationManager gps = shadowOf(app.getSystemService(LocationManager.class));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, !"off".equals(System.getProperty("gps")));
        Main main = Robolectric.buildActivity(Main.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        print("after start");
        // An unset or empty property splits into a single empty string, which the isEmpty check
        // skips, so no fix is sent.
        for (String fix : System.getProperty("fix", "").split(";")) {
            if (fix.isEmpty()) continue;
            String[] latLon = fix.split(",");
            // Each entry must be "LAT,LON"; an entry without a comma or with a non-numeric part
            // throws and ends the run.
            fix(gps, Double.parseDouble(latLon[0].trim()), Double.parseDouble(latLon[1].trim()));
        }
        print("after the fixes");
        for (String button : System.getProperty("press", "").split(",")) {
            if (button.isEmpty()) continue;
            // Names such as btnSms are looked up as id resources in the app's package to find the
            // view to click.
            main.findViewById(main.getResources().getIdentifier(button.trim(), "id", app.getPackageName())).performClick();
            ShadowLooper.idleMainLooper();
            // A null moment prints only new toasts, because the dialog line is printed only for
            // the named moments.
            print(null);
            // Started intents are drained until none are left, so each press reports only the
            // activities it started itself.
            for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
                System.out.println("started: " + started.getAction() + " " + started.getData()
                        + (started.hasExtra("sms_body") ? " sms_body: " + started.getStringExtra("sms_body") : ""));
            }
        }
    }

    /** Delivers a GPS fix and lets the app's clock run past Main's 1000 ms update interval. */
    static void fix(ShadowLocationManager gps, double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Both the wall-clock time and the elapsed-realtime stamp are set from the current clocks
        // before the location is simulated.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        gps.simulateLocation(location);
        ShadowLooper.idleMainLooper(1001, TimeUnit.MILLISECONDS);
    }

    /** Prints the toasts shown since the last call and, with a moment, the dialog showing then. */
    private void print(String moment) {
        for (; toasts < ShadowToast.shownToastCount(); toasts++) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        if (moment == null) return;
        Dialog dialog = ShadowDialog.getLatestDialog();
        // "none" covers both no dialog ever shown and a latest dialog that has since been
        // dismissed.
        System.out.println("dialog " + moment + ": " + (dialog == null || !dialog.isShowing() ? "none"
                : "\"" + shadowOf((AlertDialog) dialog).getTitle() + "\" " + shadowOf((AlertDialog) dialog).getMessage()));
    }
}
