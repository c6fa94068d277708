/*
 * Retrofit declarations for three calls: a GET on "wifiscan/" returning Networks, a POST on
 * "setwifi/" with the Wi-Fi configuration as request body, and a GET on the same "setwifi/" path.
 */
package com.calvania.darwinus.requests;

import com.calvania.darwinus.beans.AssistantGenericResponse;
import com.calvania.darwinus.beans.AssistantWifiConfiguration;
import com.calvania.darwinus.beans.Networks;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface AssistantRequestInterface {
    @GET("wifiscan/")
    Call<Networks> wifiScan();

    @POST("setwifi/")
    Call<AssistantGenericResponse> setWifi(@Body AssistantWifiConfiguration wifiConfiguration);

    @GET("setwifi/")
    Call<AssistantGenericResponse> checkConnectivity();
}
