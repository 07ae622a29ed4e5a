package com.developer.mansour.oneminute.communication.responses;

import com.developer.mansour.oneminute.communication.CommonResponse;
import com.developer.mansour.oneminute.models.CountryDetails;

/**
 * Fare settings of the user's country (currency, base fare, per-km price, language) under "data".
 */
public class CountryFareDetailResponse extends CommonResponse {

    private CountryDetails data;

    public CountryDetails getData() {
        return data;
    }

    public void setData(CountryDetails data) {
        this.data = data;
    }
}
