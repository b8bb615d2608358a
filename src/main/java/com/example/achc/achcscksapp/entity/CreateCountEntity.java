package com.example.achc.achcscksapp.entity;

/** The server's reply: code 1 on success, msg to show. */
public class CreateCountEntity {
    /**
     * Gson fills both fields by name; a missing code stays 0, which callers treat as failure.
     */
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
