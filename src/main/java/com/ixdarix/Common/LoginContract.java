/*
 * Login callbacks; JobManager.login calls onLoggedIn once the driver has been parsed.
 */
package com.ixdarix.Common;

public interface LoginContract {
    void onLoggedIn(String username, String password, Driver driver, String deviceId, String jobFilterDate);
    void onLoginFailed();
}
