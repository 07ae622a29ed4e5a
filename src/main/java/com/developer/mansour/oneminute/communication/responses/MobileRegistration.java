/*
 * Nests an instance of itself in data, with fields for an otp code and a mobile number.
 */
package com.developer.mansour.oneminute.communication.responses;

import com.developer.mansour.oneminute.communication.CommonResponse;

public class MobileRegistration extends CommonResponse {

    MobileRegistration data;
    String otp_code;
    /**
     * mobile has no accessor, so it can only be reached from this package or by reflection-based
     * mapping.
     */
    String mobile;


    public MobileRegistration getData() {
        return data;
    }

    public void setData(MobileRegistration data) {
        this.data = data;
    }

    public String getOtpCode() {
        return otp_code;
    }

    public void setOtpCode(String otp_code) {
        this.otp_code = otp_code;
    }

    /**
     * This reads and writes the same otp_code field as getOtpCode and setOtpCode, so a value set
     * through either pair shows through the other.
     */
    public String getPassword() {
        return otp_code;
    }

    public void setPassword(String otp_code) {
        this.otp_code = otp_code;
    }
}
