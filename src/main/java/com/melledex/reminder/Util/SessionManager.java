/*
 * Saves the water and sanitizer reminder status strings in a private SharedPreferences file and
 * reads both back as a map keyed by the public key constants.
 */
package com.melledex.reminder.Util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SessionManager {

    private static final String Pref_Name = "Loginpref";
    private static final String IS_LOGIN = "IsLoggedIn";

    public static final String KEY_ID = "id";
    public static final String KEY_SANITIZER_REMINDERSTATUS = "sanitizerreminderstatus";

    public static final String KEY_WATER_REMINDERSTATUS = "waterreminderstatus";
    public static final String KEY_PACKAGETIME = "packagetime";

    Context context;


    /**
     * One editor is created in the constructor and reused for every write for the object's whole
     * lifetime.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;


    public SessionManager(Context context) {
        this.context = context;

        pref = this.context.getSharedPreferences(Pref_Name, Context.MODE_PRIVATE);
        editor = pref.edit();


    }


    /**
     * commit writes to disk synchronously before returning, so the new value is visible to any
     * later getstatus call.
     */
    public void sanitizerstatus(String  status) {

        editor.putString(KEY_SANITIZER_REMINDERSTATUS, status);
        editor.commit();

    }


    public void waterstatus(String  status) {

        editor.putString(KEY_WATER_REMINDERSTATUS, status);
        editor.commit();

    }




    /**
     * A status that was never saved is returned as "", never null, so callers can compare strings
     * directly.
     */
    public HashMap<String, String> getstatus() {
        HashMap<String, String> userpref = new HashMap<String, String>();
        userpref.put(KEY_WATER_REMINDERSTATUS, pref.getString(KEY_WATER_REMINDERSTATUS, ""));
        userpref.put(KEY_SANITIZER_REMINDERSTATUS, pref.getString(KEY_SANITIZER_REMINDERSTATUS, ""));

        return userpref;
    }


}
