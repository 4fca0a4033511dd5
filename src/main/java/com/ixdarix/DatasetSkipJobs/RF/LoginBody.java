/*
 * Groups a user name, password and device id set through the constructor; the fields stay public
 * and writable.
 */
package com.ixdarix.DatasetSkipJobs.RF;

public class LoginBody {
    public String userName;
    public String password;
    public String deviceId;

    public LoginBody(String userName, String password, String deviceId) {
        this.userName = userName;
        this.password = password;
        this.deviceId = deviceId;
    }
}
