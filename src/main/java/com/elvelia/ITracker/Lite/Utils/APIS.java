/*
 * Wraps every backend call in one AsyncTask, Call, which shows a progress dialog when given an
 * activity, posts the parameter map as a URL-encoded form and passes the body to a GetCases
 * callback. Most public methods only name the call and pass the caller's callback through. SignUp,
 * Profile and Get_Bulletin supply their own callback instead, turning the raw reply into a dialog,
 * a plain string or a list of rows.
 */
package com.elvelia.ITracker.Lite.Utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;

import com.elvelia.ITracker.Lite.Login;
import com.elvelia.ITracker.Lite.Visa_Bulletin.Visa_bulletin_row;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Calls to the backend server: each posts the caller's map as form fields to
 * AppController.server + the call's name and hands the JSON reply to the callback on the main
 * thread ("" when the server can't be reached).
 */
public class APIS {

    /**
     * The raw-reply callback that every Call uses; after any network or read failure it gets an
     * empty string.
     */
    public interface GetCases {
        void getCases(String json);
    }

    public interface EditProfile {
        void getSuccess(String res);
    }

    public interface GetBulletin {
        void getbulletin(List<Visa_bulletin_row> rows);
    }

    public static void Token(Map<String, String> params) {
        // With no activity no progress dialog is shown, and with no callback the reply is ignored.
        new Call(null, "Token", params, null).execute();
    }

    public static void Login(Activity activity, Map<String, String> params, GetCases getCases) {
        new Call(activity, "Login", params, getCases).execute();
    }

    /**
     * Shows the server's answer; on success OK returns the person to Login.
     */
    public static void SignUp(final Activity activity, Map<String, String> params) {
        new Call(activity, "SignUp", params, new GetCases() {
            @Override
            public void getCases(String json) {
                String result;
                try {
                    // Same root then Result shape as Login; an empty or malformed reply throws and
                    // is reported as unreachable.
                    result = new JSONObject(json).getJSONObject("root").getJSONObject("Result").getString("result");
                } catch (Exception e) {
                    result = "Unable to reach the server";
                }
                // Success is judged only from the message text: "success" anywhere in it, in any
                // case, counts, as in "Registered Successfully".
                final boolean success = result.toLowerCase().contains("success");
                new AlertDialog.Builder(activity)
                        .setTitle(success ? "Success" : "Warning!")
                        .setCancelable(false)
                        .setMessage(result)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                if (success) {
                                    Intent login = new Intent(activity, Login.class);
                                    login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    activity.startActivity(login);
                                    activity.finish();
                                }
                            }
                        }).create().show();
            }
        }).execute();
    }

    public static void Profile(Activity activity, Map<String, String> params, final EditProfile editProfile) {
        new Call(activity, "Profile", params, new GetCases() {
            @Override
            public void getCases(String json) {
                // Profile forwards the raw reply, or an empty string on failure, without parsing
                // it.
                editProfile.getSuccess(json);
            }
        }).execute();
    }

    public static void Get_Cases(Activity activity, Map<String, String> params, GetCases getCases) {
        new Call(activity, "Get_Cases", params, getCases).execute();
    }

    public static void Get_Cases_Type(Activity activity, Map<String, String> params, GetCases getCases) {
        new Call(activity, "Get_Cases_Type", params, getCases).execute();
    }

    public static void Get_Cases_of_Status(Activity activity, Map<String, String> params, GetCases getCases) {
        new Call(activity, "Get_Cases_of_Status", params, getCases).execute();
    }

    public static void Locator(Activity activity, Map<String, String> params, GetCases getCases) {
        new Call(activity, "Locator", params, getCases).execute();
    }

    public static void BugReport(Activity activity, Map<String, String> params, GetCases getCases) {
        new Call(activity, "BugReport", params, getCases).execute();
    }

    public static void HelpDocument(Activity activity, Map<String, String> params, GetCases getCases) {
        new Call(activity, "HelpDocument", params, getCases).execute();
    }

    /**
     * Hands on the bulletin rows (URL, label) newest first; an unreadable reply gives none.
     */
    public static void Get_Bulletin(Activity activity, Map<String, String> params, final GetBulletin getBulletin) {
        new Call(activity, "Get_Bulletin", params, new GetCases() {
            @Override
            public void getCases(String json) {
                List<Visa_bulletin_row> rows = new ArrayList<>();
                try {
                    // The reply's root must be an array of objects, each with url and title; a bad
                    // element ends the loop, and the rows read before it are kept.
                    JSONArray root = new JSONObject(json).getJSONArray("root");
                    for (int i = 0; i < root.length(); i++) {
                        JSONObject row = root.getJSONObject(i);
                        rows.add(new Visa_bulletin_row(row.getString("url"), row.getString("title")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Called after a failure as well, so the caller always gets a list, possibly
                // empty.
                getBulletin.getbulletin(rows);
            }
        }).execute();
    }

    /**
     * One instance per request, since an AsyncTask can be executed only once.
     */
    static class Call extends AsyncTask<String, String, String> {
        Activity activity;
        String name;
        Map<String, String> params;
        GetCases getCases;
        /**
         * Stays null when no activity is given; onPostExecute checks for that before dismissing.
         */
        ProgressDialog pDialog;

        Call(Activity activity, String name, Map<String, String> params, GetCases getCases) {
            this.activity = activity;
            this.name = name;
            this.params = params;
            this.getCases = getCases;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the user waits until onPostExecute dismisses it.
            if (activity != null) {
                pDialog = new ProgressDialog(activity);
                pDialog.setMessage("Loading...");
                pDialog.setCancelable(false);
                pDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                StringBuilder form = new StringBuilder();
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (form.length() > 0) form.append('&');
                    // A null value is sent as an empty field.
                    form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
                }
                HttpURLConnection conn = (HttpURLConnection) new URL(AppController.server + name).openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                // Connecting and reading each time out after 15 seconds, which ends in the catch
                // and an empty reply.
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                OutputStream out = conn.getOutputStream();
                out.write(form.toString().getBytes("UTF-8"));
                out.close();
                // getInputStream throws for an HTTP error status, so an error reply also becomes
                // an empty string.
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int length;
                while ((length = in.read(buffer)) != -1) {
                    body.write(buffer, 0, length);
                }
                in.close();
                conn.disconnect();
                // The body is decoded as UTF-8 whatever charset the server declares.
                return body.toString("UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
            // The null check covers calls made without an activity.
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
            if (getCases != null) {
                // onPostExecute runs on the main thread, so the callback may update views and show
                // dialogs directly.
                getCases.getCases(json);
            }
        }
    }
}
