/*
 * Declares the Retrofit login call: a GET that sends user name, password and device id as headers
 * and returns a Driver.
 */
package com.ixdarix.DatasetSkipJobs.RF;

import com.ixdarix.Common.Driver;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

public interface MobileSkipRestServiceAPI {
    @GET("SkipJobService/MobileSkipRestService.svc/Login")
    Call<Driver> login(@Header("userName") String username, @Header("password") String password, @Header("deviceId") String deviceId);
}
