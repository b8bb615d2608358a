/*
 * Gson reads token and mobile by field name; a JSON null mobile stays null.
 */
package com.example.achc.achcscksapp.entity;

/** The login reply: the session token and the account's bound phone. */
public class LoginEntity extends CreateCountEntity {
    private String token;
    private String mobile;

    public String getToken() {
        return token;
    }

    public String getMobile() {
        return mobile;
    }
}
