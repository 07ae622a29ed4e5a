package com.developer.mansour.oneminute.communication.responses;

import com.developer.mansour.oneminute.communication.CommonResponse;

/**
 * Promo code validation returns only the common status fields.
 */
public class Promo extends CommonResponse {

}
