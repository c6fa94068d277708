package com.calvania.darwinus.requests;

import android.content.Context;

import com.calvania.darwinus.settings.DarwinusSettings;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Creates the request interfaces with Retrofit and Gson: the API at the base URI, the Wi-Fi
 * assistant at the device's own address.
 */
public class RetrofitClient {

    public static ApiRequestInterface getApi(Context context) {
        return create(DarwinusSettings.getBaseUri(context), ApiRequestInterface.class);
    }

    public static AssistantRequestInterface getAssistant(Context context) {
        return create(DarwinusSettings.getGwUri(context), AssistantRequestInterface.class);
    }

    private static <T> T create(String baseUrl, Class<T> service) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(service);
    }
}
