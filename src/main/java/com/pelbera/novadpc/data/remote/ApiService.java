/*
 * Declares the Retrofit endpoints of the management server, each returning an RxJava 1 Observable
 * of a Gson tree or a model. Creator builds the one implementation: an OkHttp client passes each
 * request through two logging interceptors and then a URL rewrite, and Retrofit converts bodies
 * with Gson and wraps calls for RxJava. Methods marked @Url take a URL string from the caller, so
 * whoever calls them decides the full path.
 */
package com.pelbera.novadpc.data.remote;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelbera.novadpc.data.model.AccessToken;
import com.pelbera.novadpc.data.model.DeviceSettings;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

public interface ApiService {

    /**
     * Relative paths in the annotations resolve against this base; it ends in a slash so that
     * "login" is appended to it rather than replacing its last segment.
     */
    String ENDPOINT = "https://api.mdm-server.example/api/v1/";

    @FormUrlEncoded
    @POST("login")
    Observable<AccessToken> loginUser(@Field("username") String serialNumber);

    @GET("emm/auth/token")
    Observable<JsonObject> getGoogleToken(@Query("device_serial_number") String serialNumber, @Query("token") String fcmToken);

    @GET
    Observable<JsonObject> getAuthToken(@Url String url);

    /**
     * The value passed in becomes the first path segment, for example "abc" gives ENDPOINT plus
     * "abc/settings".
     */
    @GET("{id}/settings")
    Observable<DeviceSettings> getDeviceSettings(
            @Path("id") String fcmToken);


    @GET
    Observable<JsonArray> getDeviceProfileDetails(@Url String url);

    @GET
    Observable<JsonArray> getDeviceProfileKiosk(@Url String url);

    @GET
    Observable<JsonArray> getDeviceProfileKioskSettings(@Url String url);

    @GET
    Observable<JsonArray> getDeviceProfileApps(@Url String url);

    @GET
    Observable<JsonArray> getDeviceProfileDisabledApps(@Url String url);

    @GET
    Observable<JsonArray> getDeviceProfileWifiDetails(@Url String url);

    @GET
    Observable<JsonArray> setFCMToken(@Url String url);

    /**
     * The JsonObject is serialised by the Gson converter and sent as the JSON request body.
     */
    @POST("emm/update/androidid")
    Observable<JsonObject> updateAndroidId(@Body JsonObject payLoad);

    class Creator {
        /**
         * Each call builds a new client, Gson and Retrofit instance, so callers should keep the
         * returned service rather than calling this again per request.
         */
        public static ApiService newApiService(Context context) {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
            HttpLoggingInterceptor httpInterceptor = new HttpLoggingInterceptor();

            // Interceptors run in the order they are added, so the URL rewrite runs last and the
            // logging interceptors see the URL as it was before rewriting.
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(interceptor)
                    .addInterceptor(httpInterceptor)
                    .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                            .url(ServerSetting.rewrite(chain.request().url().toString())).build()))
                    .connectTimeout(200, TimeUnit.SECONDS)
                    .readTimeout(200, TimeUnit.SECONDS)
                    .build();
            // Dates in JSON are parsed and written in UTC ISO form with milliseconds, for example
            // 2020-01-02T03:04:05.678Z.
            Gson gson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                    .create();
            Retrofit retrofit = new Retrofit.Builder()
                    .client(client)
                    .baseUrl(ENDPOINT)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
            return retrofit.create(ApiService.class);
        }
    }
}
