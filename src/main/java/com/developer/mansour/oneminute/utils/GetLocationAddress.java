/*
 * Reverse-geocodes one latitude and longitude pair on a background thread. It stores the first
 * match's country name, country code and locality in AppPreferences, and picks an app language
 * from the country code when none is stored yet. When a match is found, the listener is called
 * from that background thread. onPostExecute then runs on the main thread and requests fare
 * details for the stored country code, using the stored API key and user id, and saves the
 * returned CountryDetails. Results reach the rest of the app only through AppPreferences.
 */
package com.developer.mansour.oneminute.utils;

import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.developer.mansour.oneminute.OneMinute;
import com.developer.mansour.oneminute.communication.RestClient;
import com.developer.mansour.oneminute.communication.responses.CountryFareDetailResponse;
import com.developer.mansour.oneminute.models.CountryDetails;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

import retrofit2.Call;
import retrofit2.Response;

public class GetLocationAddress extends AsyncTask<String, Void, Address> {

    private double latitude;
    private double longitude;
    private StringBuilder addressBuilder;
    private String countryCode = "";
    private String city = "";
    /**
     * This listener is called from doInBackground, so it runs off the main thread and must not
     * touch views directly.
     */
    private OnLocationDataReceived onLocationDataReceived;

    public GetLocationAddress(double latitude, double longitude, OnLocationDataReceived onLocationDataReceived) {

        this.latitude = latitude;
        this.longitude = longitude;
        this.onLocationDataReceived = onLocationDataReceived;
     }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Address doInBackground(String... params) {
        // Uses the static application context from OneMinute, so the task holds no reference to an
        // activity.
        Geocoder geocoder = new Geocoder(OneMinute.context, Locale.getDefault());
        addressBuilder = new StringBuilder();
        Address address = null;
        try {
            // Asks for at most one result, and an IOException here, for example from a failed
            // network lookup, leaves the address null.
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);

            // A null or empty result list leaves the address null, so onPostExecute skips the
            // fare request.
            if (Geocoder.isPresent() && addresses != null && addresses.size() > 0) {
                address = addresses.get(0);
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++)
                    addressBuilder.append(address.getAddressLine(i) + " ");

                Utils.infoLog("Location Address", address.getLocality() + "==" + address.getCountryName() + "==" + address.getCountryCode() + "==" + address.getPostalCode());
                // A missing country name writes "N/A" only if nothing is stored, and otherwise
                // keeps the stored value.
                if (address.getCountryName() == null || address.getCountryName().isEmpty()) {
                    // getCountry returns "N/A" when nothing is stored and the locale's country
                    // when a blank value is stored. So this isEmpty check is true only for a
                    // stored blank value on a locale with no country.
                    if (AppPreferences.getCountry(OneMinute.context).isEmpty())
                        AppPreferences.setCountry(OneMinute.context, "N/A");
                } else AppPreferences.setCountry(OneMinute.context, address.getCountryName());

                if (address.getCountryCode() == null || address.getCountryCode().isEmpty()) {
                    // setCountryCode uppercases its argument, so a code such as "ae" is stored as
                    // "AE".
                    if (AppPreferences.getCountryCode(OneMinute.context).isEmpty())
                        AppPreferences.setCountryCode(OneMinute.context, "N/A");
                } else AppPreferences.setCountryCode(OneMinute.context, address.getCountryCode());

                // Same handling as the country name: a missing locality keeps the old city.
                if (address.getLocality() == null || address.getLocality().isEmpty()) {
                    if (AppPreferences.getCurrentCity(OneMinute.context).isEmpty())
                        AppPreferences.setCurrentCity(OneMinute.context, "N/A");
                } else AppPreferences.setCurrentCity(OneMinute.context, address.getLocality());

                // A language is chosen only when none is stored, so after the first successful
                // lookup this block is skipped.
                if (StringUtils.isBlank(AppPreferences.getLanguage(OneMinute.context))) {
                    String language;
                    // A null code becomes "" through defaultString and falls to the default "ar",
                    // and "MA" lowercases to "ma" and gives "fr".
                    switch (StringUtils.defaultString(address.getCountryCode()).toLowerCase()) {
                        case "sa":
                            language = "ar";
                            break;
                        case "ma":
                            language = "fr";
                            break;
                        case "eg":
                            language = "ar";
                            break;
                        case "pk":
                            language = "en";
                            break;
                        case "ae":
                            language = "ar";
                            break;
                        case "om":
                            language = "ar";
                            break;
                        default:
                            language = "ar";
                            break;
                    }
                    AppPreferences.setLanguage(OneMinute.context, language);
                    // The chosen language is saved first and then passed to LocaleHelper.
                    LocaleHelper.setLocale(OneMinute.context, language);
                }

                // Runs only when an address was found, so the listener is not called after an
                // empty result or an IOException.
                onLocationDataReceived.locationReceived();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return address;
    }

    @Override
    protected void onPostExecute(Address address) {
        // The fare request is made only after a successful geocode, on the main thread, where
        // enqueue is called.
        if (address != null) {
            getFareDetails();
        }
    }

    private void getFareDetails() {


        // A blank stored value leaves the field at its initial empty string, and city is used here
        // only in logs and the Crashlytics user name.
        if (StringUtils.isNotBlank(AppPreferences.getCurrentCity(OneMinute.context))) {
            city = AppPreferences.getCurrentCity(OneMinute.context);
        }
        if (StringUtils.isNotBlank(AppPreferences.getCountryCode(OneMinute.context))) {
            countryCode = AppPreferences.getCountryCode(OneMinute.context);
            Utils.infoLog("Country :", countryCode);

        }
        // getAppData returns null until app data has been saved, and in that case no request is
        // sent.
        if (AppPreferences.getAppData(OneMinute.context) != null) {

            // The request uses the stored API key, the user id from the saved AppData and the
            // country code chosen above, and Retrofit's enqueue delivers the result
            // asynchronously.
            RestClient.getClientV2().getFareDetails(AppPreferences.getApiKey(OneMinute.context), AppPreferences.getAppData(OneMinute.context).getUserId(), countryCode).enqueue(new retrofit2.Callback<CountryFareDetailResponse>() {
                @Override
                public void onResponse(Call<CountryFareDetailResponse> call, Response<CountryFareDetailResponse> response) {
                    // A null body or missing data leaves the previously stored CountryDetails
                    // unchanged, as does a failure, which onFailure ignores.
                    if (response != null && response.body() != null && response.body().getData() != null) {
                        CountryDetails countryDetails = response.body().getData();
                        if (countryDetails != null) {
                            AppPreferences.setCountryDetails(OneMinute.context, countryDetails);
                            // Reads the details back through AppPreferences, which parses the JSON
                            // that was just saved.
                            Utils.infoLog("Country :", AppPreferences.getCountryDetails(OneMinute.context).getBasicFare() + " City: " + city + "Currency: " + AppPreferences.getCountryDetails(OneMinute.context).getCurrency());
                            // Tags Crashlytics reports with the stored mobile number and a summary
                            // of fare, city and currency.
                            Crashlytics.setUserIdentifier(AppPreferences.getMobileNumber(OneMinute.context));
                            Crashlytics.setUserName("Country: " + AppPreferences.getCountryDetails(OneMinute.context).getBasicFare() + " City: " + city + "Currency: " + AppPreferences.getCountryDetails(OneMinute.context).getCurrency());
                        } else Utils.infoLog("Country :", "Null");
                    }
                }

                @Override
                public void onFailure(Call<CountryFareDetailResponse> call, Throwable t) {
                }
            });
        }
    }

    public interface OnLocationDataReceived {
        void locationReceived();
    }
}
