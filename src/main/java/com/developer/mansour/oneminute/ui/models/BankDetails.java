package com.developer.mansour.oneminute.ui.models;

import com.google.gson.annotations.SerializedName;

/**
 * The company bank account of the user's country, into which top-ups are paid, and the VAT to
 * add. The id is sent back as bank_id with the payment receipt. All values are Strings.
 */
public class BankDetails {

    /**
     * Fields without SerializedName (id, iban, vat) use their own names as JSON keys, so renaming
     * them breaks parsing.
     */
    private String id;

    @SerializedName("bank_name")
    private String bankName;

    @SerializedName("account_name")
    private String accountName;

    @SerializedName("account_number")
    private String accountNumber;

    private String iban;

    /**
     * Kept as the String received; it must be parsed before any amount is computed with it.
     */
    private String vat;

    public String getId() {
        return id;
    }

    public String getBankName() {
        return bankName;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getIban() {
        return iban;
    }

    public String getVat() {
        return vat;
    }
}
