/*
 * Builds and caches one IRestClient proxy for each of four base URLs. On first use, each getter
 * builds an OkHttp client with 60-second connect and read timeouts and a logging interceptor set
 * to log nothing, then a Retrofit instance with Gson conversion. Later calls return the same
 * proxy. Each getter passes its base through server, so one system property can redirect every
 * host while each base keeps its path.
 */
package com.developer.mansour.oneminute.communication;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestClient {
    /**
     * Each field caches the proxy for one base URL. It stays null until its getter first runs and
     * is never reset afterwards.
     */
    private static IRestClient retrofitCalls;
    private static IRestClient retrofitGoogleApiCalls;
    private static IRestClient retrofitFoursquareApiCalls;
    private static IRestClient retrofitV2Calls;

    /**
     * Returns the URL with its scheme and host replaced by the "oneminute.server" system property
     * when that is set, so that runs and tests reach a local server; each base keeps its path.
     */
    public static String server(String url) {
        String root = System.getProperty("oneminute.server");
        return root == null ? url : url.replaceFirst("^https?://[^/]+", root);
    }

    public static IRestClient getClient() {
        // Built only on the first call, so the timeouts and the server property are read once per
        // base URL. Changing the property afterwards has no effect on this client.
        if (retrofitCalls == null) {
            HttpLoggingInterceptor httpLoggingInterceptor =
                    new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE);
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .addInterceptor(httpLoggingInterceptor);
            OkHttpClient client = builder.build();

            // Every IRestClient route that starts with a slash resolves against this host's root,
            // so the base URL needs no path.
            Retrofit retrofit = new Retrofit.Builder().baseUrl(server("https://debug-api.delivery-app.example"))
                                                      .client(client)
                                                      .addConverterFactory(
                                                              GsonConverterFactory.create())
                                                      .build();
            retrofitCalls = retrofit.create(IRestClient.class);
        }

        return retrofitCalls;
    }

    public static IRestClient getClientV2() {
        // Same setup as getClient but for a separate host. Both proxies implement the whole
        // interface, so any endpoint can be called through either one.
        if (retrofitV2Calls == null) {
            HttpLoggingInterceptor httpLoggingInterceptor =
                    new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE);
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .addInterceptor(httpLoggingInterceptor);
            OkHttpClient client = builder.build();

            Retrofit retrofit = new Retrofit.Builder().baseUrl(server("https://api2.delivery-app.example"))
                                                      .client(client)
                                                      .addConverterFactory(
                                                              GsonConverterFactory.create())
                                                      .build();
            retrofitV2Calls = retrofit.create(IRestClient.class);
        }

        return retrofitV2Calls;
    }

    public static IRestClient getGooglePlaceApiClient() {
        if (retrofitGoogleApiCalls == null) {
            HttpLoggingInterceptor httpLoggingInterceptor =
                    new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE);
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .addInterceptor(httpLoggingInterceptor);
            OkHttpClient client = builder.build();

            // The trailing slash after maps matters. Retrofit rejects a base URL whose path does
            // not end in a slash, and getNearbyPlaces' relative path is resolved under it.
            Retrofit retrofit = new Retrofit.Builder().baseUrl(server("https://maps.googleapis.com/maps/"))
                                                      .client(client)
                                                      .addConverterFactory(
                                                              GsonConverterFactory.create())
                                                      .build();
            retrofitGoogleApiCalls = retrofit.create(IRestClient.class);
        }

        return retrofitGoogleApiCalls;
    }

    public static IRestClient getFourSquareApiClient() {
        if (retrofitFoursquareApiCalls == null) {
            HttpLoggingInterceptor httpLoggingInterceptor =
                    new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE);
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .addInterceptor(httpLoggingInterceptor);
            OkHttpClient client = builder.build();

            // The relative search path of the two Foursquare methods resolves under this base. An
            // app route that starts with a slash would reach the Foursquare host root if called
            // through this client.
            Retrofit retrofit = new Retrofit.Builder().baseUrl(server("https://api.foursquare.com/v2/venues/"))
                                                      .client(client)
                                                      .addConverterFactory(
                                                              GsonConverterFactory.create())
                                                      .build();
            retrofitFoursquareApiCalls = retrofit.create(IRestClient.class);
        }

        return retrofitFoursquareApiCalls;
    }
}
