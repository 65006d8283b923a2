package com.valremex.thirdparttest.utils;

import android.content.Context;

import com.valremex.thirdparttest.common.model.ProjectConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit clients for the config server and for the API server of the stored project.
 */
public class RetrofitProvider {
    /**
     * The config server's address is a setting: the system property of this name, else this
     * machine's port 8080.
     */
    public static final String CONFIG_SERVER_PROPERTY = "thirdparttest.configServer";
    private static final String DEFAULT_CONFIG_SERVER = "http://localhost:8080/";

    private static OkHttpClient sClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public static Retrofit getProjectConfig() {
        return create(System.getProperty(CONFIG_SERVER_PROPERTY, DEFAULT_CONFIG_SERVER));
    }

    /**
     * The stored project's API server; a project must have been chosen first.
     */
    public static Retrofit getInstance(Context context) {
        ProjectConfig config = new PreferHelper(context).getProjectConfig();
        return create(config.getServerUrl());
    }

    private static Retrofit create(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(sClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
