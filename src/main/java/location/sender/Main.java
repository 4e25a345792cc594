/*
 * Waits for a GPS fix, turns the latest fix into a map link, and lets the user open that link or
 * paste it into a new text message. onResume checks that GPS is on, shows a cancellable progress
 * dialog and registers this activity as the GPS listener. Each fix goes through onLocationChanged
 * into lastLocation and then writeText, which dismisses the progress dialog and rebuilds
 * linkToGmap. Both buttons act only once linkToGmap is non-null. onPause unregisters the listener
 * and dismisses the dialog, so fixes are handled only while the activity is in the foreground.
 */
package location.sender;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class Main extends Activity implements LocationListener {
    /**
     * Keys passed to showDialog and matched in onCreateDialog; any other id makes onCreateDialog
     * return null.
     */
    private static final int DIALOG_ERROR = 0;
    private static final int DIALOG_EXIT = 1;
    /**
     * Most recent fix from onLocationChanged; it stays null until the first one, and writeText
     * changes nothing while it is null.
     */
    private Location lastLocation;

    
    /**
     * Current progress dialog, replaced each time onResume or the exit prompt's Cancel shows a new
     * one, and dismissed by writeText or onPause.
     */
    private ProgressDialog pDialog;
    /**
     * Map link read by both buttons; null means no fix has been turned into a link yet.
     */
    private String linkToGmap = null;
   

    @Override 
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);    
        setContentView(R.layout.main);
        
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/font8.ttf");
        Typeface font2 = Typeface.createFromAsset(getAssets(), "fonts/font7.ttf");
        Typeface font3 = Typeface.createFromAsset(getAssets(), "fonts/afont.ttf");

       Button btn = findViewById(R.id.btnSms);
       btn.setTypeface(font2);
        
        TextView lastLocText = findViewById(R.id.texLastLoc);
        lastLocText.setTypeface(font2);      
        
        
        findViewById(R.id.btnSms).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
    
                if (linkToGmap == null) {
                    // No location has been found yet, so
                    // show this basic error message
                    Toast.makeText(getApplicationContext(), "The service encountered a problem to " +
                            "locate your position. Please try again later.", Toast.LENGTH_LONG).show();
                } else {
                    String heading = "Press link to find me:";
                    String signature = "Created by Get2Me app on Android market";
                    // With a fix of 51.5, -0.12 the body is three lines: the heading, the link
                    // built by writeText, and the signature.
                    String message = heading + "\n" + linkToGmap + "\n" + signature;
                    // A bare sms: URI names no recipient, so the messaging app opens with only the
                    // body filled in from the sms_body extra.
                    String uri = "sms:";
            
// Send SMS
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(uri));
                    intent.putExtra("sms_body", message); 
                    intent.putExtra("compose_mode", true);
                    // These lengths are only printed to standard output and do not change the
                    // message.
                    System.out.println("STRLEN1: " + linkToGmap.length());
                    System.out.println("STRLEN2: " + message.length());
                    startActivity(intent); 
                }
            }
        });
        
        findViewById(R.id.myLocBtn).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                if (linkToGmap == null) {
                    Toast.makeText(getApplicationContext(), "The service encountered a problem to locate your position. Please try again later.",Toast.LENGTH_LONG).show();
                } else
// Launch URL
                {
                    Intent defineIntent = new Intent(Intent.ACTION_VIEW);
                    // ACTION_VIEW on an http link lets the system choose an app that can show the
                    // map point.
                    defineIntent.setData(Uri.parse(linkToGmap));
                    startActivity(defineIntent);
                }
       
            }
        });
    }
    
    
    @Override
    protected Dialog onCreateDialog(int id) {
         
        AlertDialog alert = null;
        
        // Activity-managed dialogs are built here on the first showDialog call for each id.
        if (id == DIALOG_ERROR) {
       
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
        
            builder.setPositiveButton("GPS settings", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Opens the system location settings; coming back from there runs onResume
                    // again, which rechecks whether GPS is enabled.
                    startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
                }
            }).setMessage("Please enable GPS to use application").
               setTitle("GPS").setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Declining to enable GPS closes the activity.
                    finish();
                }
            });
        
            alert = builder.create();
        
        } else if (id == DIALOG_EXIT) {
            
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
          
            builder.setPositiveButton("Quit", new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int id) {
                   finish();
               }
            }).setMessage("GPS Scanning in progress. Are you sure you want to quit?").
               setTitle("").setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int id) {
                    // User wants to cancel scanning process so
                    // we will not remove gps listeners or progress dialog
                    // below user will need to wait for service to find his gps location
                    // (writeText closes it at once if a fix came in while this prompt was open)
                    pDialog = ProgressDialog.show(Main.this, "", "Loading. Please wait...", true, true,
                            new OnCancelListener() {

                                // Cancelling this new progress dialog reopens the exit prompt, so
                                // the user can alternate between waiting and quitting until a fix
                                // arrives.
                                public void onCancel(DialogInterface dialog) {
                                 showDialog(DIALOG_EXIT);

                                }
                            });
                    writeText();

                }
            });
        
           alert = builder.create();
        }
        return alert;
    }

    
    /**
     * Reports only whether the GPS provider is switched on, not whether a fix is available.
     */
    private boolean isGPSEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Each fix overwrites the previous one, so the link always reflects the newest position.
     */
    public void onLocationChanged(Location location) {
        lastLocation = location;
        writeText();
    }

    public void onProviderDisabled(String provider) {
        // Does nothing
    }

    /**
     * Registers again for GPS updates, at the same 1000 ms or 1 m rate as onResume, when the user
     * turns GPS on while this listener is registered.
     */
    public void onProviderEnabled(String provider) {
        LocationManager locationManager = (LocationManager) 
                   getSystemService(Context.LOCATION_SERVICE);
        // provider, minTime (miliseconds), minDistance (meters), location listener
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, this);
        // Requests location updates every 1000 miliseconds or 1 meter
    }

    public void onStatusChanged(String provider, int status, Bundle extras) {
        // Does nothing
    }

    private void writeText() {
        String latitude = null;
        String longitude = null;
        
        if (lastLocation != null) {
            // Concatenating with an empty string formats each double with Double.toString, for
            // example 51.5 and -0.12.
            latitude = lastLocation.getLatitude() + "";
            longitude = lastLocation.getLongitude() + "";
        }
        
        
         
        if (lastLocation != null) {
            // pDialog is still null if no progress dialog was ever shown, for example when GPS was
            // off in onResume.
            if (pDialog != null) {
                pDialog.dismiss();
            }
            // LINK TO SHARE IF LOCATION IS ALLOWED
            linkToGmap = "http://maps.google.com/maps?ll=" + latitude + "," + longitude + "&q=My%20Location@"
            + latitude + "," + longitude;
        }    
    }

    @Override
    protected void onResume() {
        super.onResume();
    
        if (!isGPSEnabled()) {
            // Application uses GPS feature so we warning a message and
            // showing dialog box which leads user to gps activation
            Toast.makeText(getApplicationContext(),"Warning: GPS service not enabled!",Toast.LENGTH_LONG).show();
            showDialog(DIALOG_ERROR);
        }
        else{
        	// The two true flags make the dialog indeterminate and cancellable; cancelling it with
        	// Back opens the exit prompt instead of leaving the screen.
        	pDialog = ProgressDialog.show(this, "",
                    "Locating GPS satellites. Please wait...", true, true,new OnCancelListener() {

                        public void onCancel(DialogInterface dialog) {
                             showDialog(DIALOG_EXIT);
                            
                        }
                    });
        }
       
        
    // Again registering updates
        LocationManager locationManager = (LocationManager) 
            getSystemService(Context.LOCATION_SERVICE);
        // Registration also happens when GPS is off, so the listener is already in place and
        // onProviderEnabled runs if the user turns GPS on later.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, this);

        // Now building the map link from the last known location
        writeText();
    
    }
  
    @Override
    protected void onPause() {
        super.onPause();

        // Removing gps listener and dismissing dialog
        LocationManager locationManager = (LocationManager) 
            getSystemService(Context.LOCATION_SERVICE);
        // Without this, fixes would keep calling writeText while the activity is not visible;
        // onResume registers the listener again.
        locationManager.removeUpdates(this);
        // The isShowing check skips a dialog that writeText has already dismissed.
        if (pDialog != null && pDialog.isShowing()){ 
            pDialog.dismiss();
        }
    }
}
