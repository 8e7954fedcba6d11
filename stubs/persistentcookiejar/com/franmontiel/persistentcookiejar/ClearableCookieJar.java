/*
 * Stand-in for the PersistentCookieJar library (no registry serves it): an okhttp3 CookieJar whose
 * cookies outlive the process through SharedPreferences. Only what the app calls is here.
 */
package com.franmontiel.persistentcookiejar;

import okhttp3.CookieJar;

public interface ClearableCookieJar extends CookieJar {
}
