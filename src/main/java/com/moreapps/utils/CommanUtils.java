/*
 * Bundles per-activity UI helpers around the activity given at construction: a progress dialog, a
 * connectivity check and short toasts. createProgressDialog must build the dialog before
 * showProgressDialog can show it.
 */
package com.moreapps.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * The progress dialog shown while a request runs, the network check and toasts of a screen.
 */
public class CommanUtils {
    Activity activity;
    ProgressDialog progressDialog;

    public CommanUtils(Activity activity) {
        this.activity = activity;
    }

    public void createProgressDialog(String message) {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(message);
        // Not cancelable, so while a request runs only hideProgressDialog closes it.
        progressDialog.setCancelable(false);
    }

    public void showProgressDialog() {
        progressDialog.show();
    }

    public void hideProgressDialog() {
        // Does nothing when no dialog was ever created or it is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    public boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // With no active network the manager returns null, which counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    public void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
