// Stand-in for com.hbb20.CountryCodePicker (CountryCodePicker): shows the selected country and its dial code, and on a click
// lets the user pick another from a list; the countries and codes come from libphonenumber.
package com.hbb20;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Extends TextView and shows plain text such as "SA +966" with no flag image, unlike the library's
 * view, which shows the country's flag beside the code by default.
 */
public class CountryCodePicker extends TextView {

    private static final String APP_NAMESPACE = "http://schemas.android.com/apk/res-auto";

    private final PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
    private final List<String> nameCodes = new ArrayList<>();
    private String selectedNameCode;
    private String defaultNameCode;
    private OnCountryChangeListener onCountryChangeListener;

    public CountryCodePicker(Context context) {
        this(context, null);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        nameCodes.addAll(phoneNumberUtil.getSupportedRegions());
        Collections.sort(nameCodes, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return countryName(a).compareToIgnoreCase(countryName(b));
            }
        });

        // The first country is app:ccp_defaultNameCode when the layout gives one, else the locale's country.
        String nameCode = attrs == null ? null : attrs.getAttributeValue(APP_NAMESPACE, "ccp_defaultNameCode");
        if (nameCode == null || !nameCodes.contains(nameCode.toUpperCase(Locale.US))) {
            nameCode = Locale.getDefault().getCountry();
        }
        if (!nameCodes.contains(nameCode.toUpperCase(Locale.US))) {
            nameCode = nameCodes.get(0);
        }
        defaultNameCode = nameCode.toUpperCase(Locale.US);
        select(defaultNameCode);

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCountryList();
            }
        });
    }

    private static String countryName(String nameCode) {
        return new Locale("", nameCode).getDisplayCountry();
    }

    private String dialCodeWithPlus(String nameCode) {
        return "+" + phoneNumberUtil.getCountryCodeForRegion(nameCode);
    }

    private void select(String nameCode) {
        selectedNameCode = nameCode;
        setText(nameCode + " " + dialCodeWithPlus(nameCode));
    }

    /**
     * A plain list with no search field, unlike the library's picker dialog, which by default lets
     * the user filter the countries by typing.
     */
    private void showCountryList() {
        String[] labels = new String[nameCodes.size()];
        for (int i = 0; i < labels.length; i++) {
            String nameCode = nameCodes.get(i);
            labels[i] = countryName(nameCode) + " (" + nameCode + ") " + dialCodeWithPlus(nameCode);
        }
        new AlertDialog.Builder(getContext())
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        changeCountry(nameCodes.get(which));
                    }
                })
                .show();
    }

    private void changeCountry(String nameCode) {
        select(nameCode);
        if (onCountryChangeListener != null) {
            onCountryChangeListener.onCountrySelected();
        }
    }

    public String getSelectedCountryCodeWithPlus() {
        return dialCodeWithPlus(selectedNameCode);
    }

    public String getSelectedCountryNameCode() {
        return selectedNameCode;
    }

    /**
     * Selects the country with this ISO code ("SA"); an unknown code leaves the selection as it is.
     */
    public void setCountryForNameCode(String nameCode) {
        if (nameCode != null && nameCodes.contains(nameCode.toUpperCase(Locale.US))) {
            changeCountry(nameCode.toUpperCase(Locale.US));
        }
    }

    public void setDefaultCountryUsingNameCode(String nameCode) {
        if (nameCode != null && nameCodes.contains(nameCode.toUpperCase(Locale.US))) {
            defaultNameCode = nameCode.toUpperCase(Locale.US);
        }
    }

    public void setOnCountryChangeListener(OnCountryChangeListener onCountryChangeListener) {
        this.onCountryChangeListener = onCountryChangeListener;
    }

    public interface OnCountryChangeListener {
        void onCountrySelected();
    }
}
