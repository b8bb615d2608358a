/*
 * Static fields shared by every screen, held in memory for the process only.
 */
package com.example.achc.achcscksapp.utils;

/** The logged-in session, set by the login page. */
public class Session {
    public static String username;
    public static String phone;
    public static String token;
}
