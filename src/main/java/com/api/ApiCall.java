package com.api;

import android.app.Activity;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.moreapps.listener.VolleyTaskCompleteListener;
import com.moreapps.utils.CommanUtils;

import java.util.Map;

/**
 * Posts form parameters to a URL and hands the raw response string to the listener, tagged with
 * the service code given at construction.
 */
public class ApiCall {
    private VolleyTaskCompleteListener listener;
    CommanUtils commanUtils;
    Activity mActivity;
    int service_code;


    public ApiCall(Activity mActivity, VolleyTaskCompleteListener listener, int service_code) {
        this.service_code = service_code;
        this.listener = listener;
        this.mActivity = mActivity;
        commanUtils = new CommanUtils(mActivity);
    }

    /**
     * Each call builds a new request queue, stopped once its request is answered. On failure the
     * listener is never called; the error is only logged and the dialog hidden.
     */
    public void GetData(String url, final Map<String, String> params) {
        commanUtils.createProgressDialog("Loading....");
        commanUtils.showProgressDialog();
        final RequestQueue requestQueue = Volley.newRequestQueue(mActivity);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                commanUtils.hideProgressDialog();
                requestQueue.stop();
                listener.onTaskCompleted(service_code, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                commanUtils.hideProgressDialog();
                requestQueue.stop();
                Log.e("Send TOP Volly Error", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The map passed in is sent as the POST body as is, so the caller must not change
                // it before the request runs.
                return params;
            }
        };
        // This policy always reports a 50000 ms timeout. retry() rethrows, so a failed attempt is
        // not retried and goes to the error listener above.
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });
        requestQueue.add(stringRequest);
    }


}
