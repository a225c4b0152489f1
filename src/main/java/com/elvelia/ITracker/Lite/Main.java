/*
 * Serves as the home screen after sign-in. It shows a set of buttons whose clicks all go through
 * one onClick switch, which opens a feature screen, the USCIS website or a Facebook page, a call
 * dialog, or a logout prompt. On creation it sends the stored user id and push token to the server
 * through APIS.Token and loads a banner ad. A broadcast receiver is registered in onResume and
 * removed in onPause, so it hears local registration and push broadcasts only while this screen is
 * in front. Placing a phone call goes through call(), which may wait on a runtime permission
 * request whose answer arrives in onRequestPermissionsResult.
 */
package com.elvelia.ITracker.Lite;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.google.android.gms.ads.AdView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.elvelia.ITracker.Lite.AboutUs.AboutUs;
import com.elvelia.ITracker.Lite.FCM.NotificationUtils;
import com.elvelia.ITracker.Lite.Help_with.HelpDocuments;
import com.elvelia.ITracker.Lite.Locator.Locator;
import com.elvelia.ITracker.Lite.My_Cards_Notices.Cards_Notices;
import com.elvelia.ITracker.Lite.My_Case.CasesStatus;
import com.elvelia.ITracker.Lite.Profile.Profile;
import com.elvelia.ITracker.Lite.Report.BugReport;
import com.elvelia.ITracker.Lite.Utils.APIS;
import com.elvelia.ITracker.Lite.Utils.AppController;
import com.elvelia.ITracker.Lite.Utils.Preferences;
import com.elvelia.ITracker.Lite.Visa_Bulletin.visa_bulletin;

import java.util.HashMap;
import java.util.Map;

public class Main extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = Main.class.getSimpleName();
    private AdView mAdView;
    /**
     * Each button, plus the vback view, is found in onCreate and dispatched by its view id in
     * onClick.
     */
    Button btnCase, btnVisa, btnMycard, btnHelp, btnVisit, btnCallUscis, btnMyprofile, btnOffice, btnLikeUs, btnAbout, btnReport;
    View vback;

    /**
     * Created once in onCreate, but registered only between onResume and onPause.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;


    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult; results arriving
     * with any other request code are ignored here.
     */
    private static final int CALL_PHONE_PERMISSION_CONSTANT = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        btnCase = (Button) findViewById(R.id.btnCase);
        btnVisa = (Button) findViewById(R.id.btnVisa);
        btnMycard = (Button) findViewById(R.id.btnMycard);
        btnHelp = (Button) findViewById(R.id.btnHelp);
        btnVisit = (Button) findViewById(R.id.btnVisit);
        btnCallUscis = (Button) findViewById(R.id.btnCallUscis);
        btnMyprofile = (Button) findViewById(R.id.btnMyprofile);
        btnOffice = (Button) findViewById(R.id.btnOffice);
        btnLikeUs = (Button) findViewById(R.id.btnLikeUs);
        btnAbout = (Button) findViewById(R.id.btnAbout);
        btnReport = (Button) findViewById(R.id.btnReport);
        vback = findViewById(R.id.vback);

        // All twelve clickable views share this activity as their listener, and onClick tells them
        // apart by view id. A new button therefore needs both a setOnClickListener call here and a
        // case there.
        vback.setOnClickListener(this);
        btnCase.setOnClickListener(this);
        btnVisa.setOnClickListener(this);
        btnMycard.setOnClickListener(this);
        btnHelp.setOnClickListener(this);
        btnVisit.setOnClickListener(this);
        btnCallUscis.setOnClickListener(this);
        btnMyprofile.setOnClickListener(this);
        btnOffice.setOnClickListener(this);
        btnLikeUs.setOnClickListener(this);
        btnAbout.setOnClickListener(this);
        btnReport.setOnClickListener(this);


        // Handles the two local actions registered in onResume. Only the registration action leads
        // to further work, which is subscribing to the "global" messaging topic.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // checking for type intent filter

                if (intent.getAction().equals("registrationComplete")) {
                    // registration finished
                    // now subscribe to `global` topic to receive app wide notifications
                    FirebaseMessaging.getInstance().subscribeToTopic("global");

                } else if (intent.getAction().equals("pushNotification")) {
                    // new push notification is received
                    intent.getStringExtra("message");

                }
            }
        };
        // Reports the saved user id and push token to the server. A missing token is sent as an
        // empty string, while the user id is passed exactly as getstr returns it.
        Preferences prefs = new Preferences();
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", prefs.getstr(getApplicationContext(), "userid"));
        params.put("token", prefs.getstr(getApplicationContext(), "token") == null ? "" : prefs.getstr(getApplicationContext(), "token"));
        APIS.Token(params);

        // Loads the banner with the shared request object kept in AppController.
        mAdView = (AdView) findViewById(R.id.adView);
        mAdView.loadAd(AppController.adRequest);
    }

    @Override
    public void onClick(View v) {
        // Internal screens open through explicit intents carrying FLAG_ACTIVITY_NEW_TASK. The
        // website and Facebook entries use ACTION_VIEW intents, which whatever app handles the URL
        // opens.
        switch (v.getId()) {
            case R.id.vback:
                // vback acts as the logout control and asks for confirmation first.
                AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                builder1.setMessage("Do you want to Logout?");
                builder1.setCancelable(true);

                // The positive button is labelled "No" and only closes the dialog, so the logout
                // work sits in the negative "Yes" handler below.
                builder1.setPositiveButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

                builder1.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // Clearing logged_in makes SplashScreen send the next launch to Login
                        // instead of Main. This activity is then finished, which removes it from
                        // the back stack.
                        Preferences prefs = new Preferences();
                        prefs.setbool(getApplicationContext(), false, "logged_in");
                        Intent logoutIntent = new Intent(getApplicationContext(), Login.class);
                        logoutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(logoutIntent);
                        finish();
                    }
                });

                AlertDialog alert11 = builder1.create();
                alert11.show();
                break;
            case R.id.btnCase:
                Intent cases = new Intent(getApplicationContext(), CasesStatus.class);
                cases.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(cases);
                break;
            case R.id.btnVisa:
                Intent visa = new Intent(getApplicationContext(), visa_bulletin.class);
                visa.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(visa);
                break;
            case R.id.btnMycard:
                Intent card = new Intent(getApplicationContext(), Cards_Notices.class);
                card.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(card);
                break;
            case R.id.btnHelp:
                Intent help = new Intent(getApplicationContext(), HelpDocuments.class);
                help.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(help);
                break;
            case R.id.btnVisit:
                Intent visitIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.uscis.gov"));
                startActivity(visitIntent);
                break;
            case R.id.btnCallUscis:
                // Confirmation dialog for the phone call. btn_call hands off to call(), which may
                // show a rationale dialog or a system permission prompt instead of dialing.
                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Only the make_call layout's own background shows.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.make_call);
                Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
                Button btn_call = (Button) dialog.findViewById(R.id.btn_call);
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                btn_call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        call();
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            case R.id.btnMyprofile:
                Intent profile = new Intent(getApplicationContext(), Profile.class);
                profile.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(profile);
                break;
            case R.id.btnOffice:
                Intent locator = new Intent(getApplicationContext(), Locator.class);
                locator.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(locator);
                break;
            case R.id.btnLikeUs:
                // The page address comes from getFacebookPageURL and is opened by whichever app
                // handles the link.
                Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
                String facebookUrl = getFacebookPageURL(this.getApplicationContext());
                facebookIntent.setData(Uri.parse(facebookUrl));
                startActivity(facebookIntent);
                break;
            case R.id.btnAbout:
                Intent about = new Intent(getApplicationContext(), AboutUs.class);
                about.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(about);
                break;
            case R.id.btnReport:
                Intent rep = new Intent(getApplicationContext(), BugReport.class);
                rep.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(rep);
                break;
            default:
                break;
        }
    }

    /**
     * Returns a fixed page URL; the context argument does not change the result.
     */
    public String getFacebookPageURL(Context context) {
        String FACEBOOK_URL = "https://www.facebook.com/examplepage/";
        context.getPackageManager();
        return FACEBOOK_URL;
    }

    /**
     * Dials the USCIS number with ACTION_CALL, which needs CALL_PHONE. On Lollipop and later, a
     * permission that is not yet granted is requested instead of dialing, either directly or after
     * a rationale dialog when the system says one should be shown. In that case the call happens
     * only in onRequestPermissionsResult. Below Lollipop it dials at once.
     */
    public void call() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CALL_PHONE)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Need Call Permission");
                    builder.setMessage("This app needs call permission.");
                    builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // Main.this is required because inside the listener, this refers to
                            // the anonymous DialogInterface.OnClickListener.
                            ActivityCompat.requestPermissions(Main.this, new String[]{android.Manifest.permission.CALL_PHONE}, CALL_PHONE_PERMISSION_CONSTANT);
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CALL_PHONE}, CALL_PHONE_PERMISSION_CONSTANT);
                }
            } else {
                // This dial intent also appears in the pre-Lollipop branch and in
                // onRequestPermissionsResult, so a change to the number must be made in all three
                // places.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:+1-800-375-5283"));
                startActivity(intent);
            }

        } else {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:+1-800-375-5283"));
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CALL_PHONE_PERMISSION_CONSTANT) {
            // if length of the result is greater than 0 and the first value is GRANTED, the call can be placed
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:+1-800-375-5283"));
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onResume() {
        // The same receiver is registered under two filters, one per action. Registering here and
        // removing in onPause keep it active only while the activity is resumed.
        super.onResume();

        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));

        // clear the notification area when the app is opened
        NotificationUtils.clearNotifications(getApplicationContext());
    }

    @Override
    protected void onPause() {
        // One unregisterReceiver call removes the receiver from both filters registered in
        // onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }
}
