/*
 * Sends a login request through the skip REST service and handles the asynchronous result as its
 * own Retrofit callback.
 */
package com.ixdarix.DatasetSkipJobs.RF;

import android.content.Context;
import android.util.Log;

import com.ixdarix.Common.Driver;
import com.ixdarix.DatasetSkipJobs.SkipJobManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginClient implements Callback<Driver> {
    LoginBody loginBody;
    Context context;

    public static final String TAG = "LoginClient";

    public LoginClient(LoginBody loginBody, Context context){
        this.loginBody = loginBody;
        this.context = context;
    }

    public void call(){
        // Enqueues rather than executes, so call returns at once and onResponse or onFailure runs
        // later.
        SkipJobManager.getMobileSkipRestServiceAPI(context).login(loginBody.userName, loginBody.password, loginBody.deviceId).enqueue(this);
    }

    @Override
    public void onResponse(Call<Driver> call, Response<Driver> response) {
        // Only status 200 reads the body; any other code is just logged.
        if(response.code() == 200){
            Driver driver = response.body();
        }
        else{
            Log.d(TAG, "response code " + response.code());
        }
    }

    @Override
    public void onFailure(Call<Driver> call, Throwable throwable) {
        throwable.printStackTrace();
    }
}
