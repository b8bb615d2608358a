package com.example.achc.achcscksapp.utils;

/** The logged-in session, set by the login page. */
public class F {
    public static String usernname;
    public static String phone;
    public static String token;
}
