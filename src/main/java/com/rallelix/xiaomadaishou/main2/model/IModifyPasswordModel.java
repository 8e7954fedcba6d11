/*
 * Model contract that takes the original and new passwords through setRequestInfo and returns each
 * through its own getter.
 */
package com.rallelix.xiaomadaishou.main2.model;

public interface IModifyPasswordModel {

    void setRequestInfo(String origin, String newPassword);

    String getOriginPassword();

    String getNewPassword();
}
