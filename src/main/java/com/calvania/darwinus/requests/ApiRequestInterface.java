/*
 * Retrofit declaration of one GET call to the relative path "status", returning an
 * ApiGenericResponse.
 */
package com.calvania.darwinus.requests;

import com.calvania.darwinus.beans.ApiGenericResponse;

import retrofit2.Call;
import retrofit2.http.GET;

public interface ApiRequestInterface {

    @GET("status")
    Call<ApiGenericResponse> isApiAccessible();
}
