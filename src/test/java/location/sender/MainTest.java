package location.sender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.graphics.Typeface;
import android.widget.Button;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    private Main start() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("location.sender");
        assertEquals(Main.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(Main.class, launch).setup().get();
    }

    @Test
    public void startShowsButtonsAndLabelInTheAppFont() {
        Main main = start();
        Button sms = main.findViewById(R.id.btnSms);
        TextView label = main.findViewById(R.id.texLastLoc);
        assertEquals("Send SMS", sms.getText().toString());
        assertEquals("My location", ((Button) main.findViewById(R.id.myLocBtn)).getText().toString());
        assertNotSame(Typeface.DEFAULT, sms.getTypeface());
        assertSame(sms.getTypeface(), label.getTypeface());
    }
}
