/*
 * Holds the server endpoint URLs, built by appending paths to BASE_URL, plus the FCM send endpoint
 * and its key.
 */
package com.melledex.reminder.Util;

public class Conatant {

    public static String BASE_URL = "http://203.0.113.10/Water_Remainder/";
    /**
     * Computed once when the class initialises, so later changes to BASE_URL don't update these
     * URLs.
     */
    public static String GETDeviceId=BASE_URL+"userData";
    public static String Remainderstatus=BASE_URL+"remainderstatus";
    public static String Remainder_setstatus=BASE_URL+"changeremainderstatus";

    public static String FCM_SEND_URL = "https://fcm.googleapis.com/fcm/send";
    public static String FCM_SERVER_KEY = "";


}
