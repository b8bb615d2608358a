/*
 * Reply to a password change, with only the inherited code and message.
 */
package com.example.achc.achcscksapp.entity;

public class ChangePassWordEntity extends CreateCountEntity {
}
