package com.moreapps.listener;

/**
 * Receives the raw response of an ApiCall, tagged with the service code the call was made with.
 */
public interface VolleyTaskCompleteListener {
    void onTaskCompleted(int service_code, String response);
}
