/*
 * Collects a new delivery order and sends it to the server. The place comes from the "nearByPlace"
 * argument, or else from the user's saved name, city and location; the driver comes from
 * "nearByDriver", or else an empty one whose id is sent as "0". The delivery location returns from
 * PlacePickerActivity through onActivityResult and the time comes from a number picker dialog.
 * createOrder checks location, time and details in that order, prices the trip from the saved
 * country fares and straight-line distance, posts the order through RestClient's second client and
 * opens WaitingActivity on a status of 1.
 */
package com.developer.mansour.oneminute.ui.fragments.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.Toast;

import biz.kasual.materialnumberpicker.MaterialNumberPicker;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.communication.CommonResponse;
import com.developer.mansour.oneminute.communication.RestClient;
import com.developer.mansour.oneminute.communication.responses.NearByDriver;
import com.developer.mansour.oneminute.communication.responses.NearByPlace;
import com.developer.mansour.oneminute.communication.responses.PlaceLocation;
import com.developer.mansour.oneminute.models.CountryDetails;
import com.developer.mansour.oneminute.ui.activities.PlacePickerActivity;
import com.developer.mansour.oneminute.ui.activities.WaitingActivity;
import com.developer.mansour.oneminute.ui.helper.FragmentCommunicator;
import com.developer.mansour.oneminute.utils.AppPreferences;
import com.developer.mansour.oneminute.utils.Connectivity;
import com.developer.mansour.oneminute.utils.Utils;
import com.developer.mansour.oneminute.widget.FontButton;
import com.developer.mansour.oneminute.widget.FontEditText;
import com.developer.mansour.oneminute.widget.FontTextView;
import com.developer.mansour.oneminute.widget.MyDialogs;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MakeOrderFragment extends Fragment {

    @BindView(R.id.placeNameTv)
    FontTextView placeNameTv;
    @BindView(R.id.placeAddressTv)
    FontTextView placeAddressTv;
    @BindView(R.id.placeDistanceTv)
    FontTextView placeDistanceTv;
    @BindView(R.id.deliveryLocationTv)
    FontTextView deliveryLocationTv;
    @BindView(R.id.deliveryTimeTv)
    FontTextView deliveryTimeTv;
    @BindView(R.id.orderDetailsEt)
    FontEditText orderDetailsEt;
    @BindView(R.id.confirmOrderBtn)
    FontButton confirmOrderBtn;
    /**
     * onActivityResult matches this request code to tell the place picker's answer apart from
     * other results.
     */
    private static final int PLACE_PICKER_REQUEST = 103;

    /**
     * deliveryAddress and deliveryTime stay null until the picker and the time dialog set them,
     * and createOrder sends nothing while either is blank.
     */
    private String deliveryAddress;
    private String deliveryTime;
    private NearByPlace nearByPlace;

    /**
     * A fragment needs a public no-argument constructor so the system can recreate it after a
     * configuration change or process death, which is why its data comes only through arguments.
     */
    public MakeOrderFragment() {
        // Required empty public constructor
    }

    private NearByDriver nearByDriver;
    /**
     * Both coordinates stay 0.0 until a picker result sets them, and they also become 0.0 when the
     * result lacks the "lat" or "lng" extra.
     */
    private double deliveryLng;
    private double deliveryLat;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_make_order, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    FragmentCommunicator communicator;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        communicator = (FragmentCommunicator) getActivity();
        communicator.setTitle(getString(R.string.new_order));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getArguments() is read here with no null check, so the fragment must be given an
        // argument bundle; either entry in that bundle may be absent.
        nearByPlace = (NearByPlace) getArguments().getSerializable("nearByPlace");
        nearByDriver = (NearByDriver) getArguments().getSerializable("nearByDriver");
        // With no driver argument a new empty NearByDriver is used, so createOrder can read its id
        // directly; a null or empty id is sent as "0".
        if (nearByDriver == null) {
            nearByDriver = new NearByDriver();
        }
        if (nearByPlace != null) {
            placeNameTv.setText(nearByPlace.getName());
            placeAddressTv.setText(nearByPlace.getVicinity());
            // The distance label is the fixed text "2.5 Km" and is not computed from any location.
            placeDistanceTv.setText("2.5 Km");
        }
    }

    @OnClick({R.id.deliveryLocationTv, R.id.deliveryTimeTv, R.id.confirmOrderBtn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.deliveryTimeTv:

                Calendar myCalendar = Calendar.getInstance();
                myCalendar.setTime(new Date());

                // The picker offers values 1 to 6, which the formatter shows through getTimeValue,
                // and wraps so scrolling past 6 returns to 1; the default 1 shows as "1 hour".
                final MaterialNumberPicker numberPicker = new MaterialNumberPicker.Builder(getActivity())
                        .minValue(1)
                        .maxValue(6)
                        .defaultValue(1)
                        .backgroundColor(ContextCompat.getColor(getActivity(), R.color.windowBackground))
                        .separatorColor(ContextCompat.getColor(getActivity(), R.color.divider))
                        .textColor(ContextCompat.getColor(getActivity(), R.color.textColorPrimary))
                        .textSize(20)
                        .enableFocusability(false)
                        .wrapSelectorWheel(true)
                        .formatter(new NumberPicker.Formatter() {
                            @Override
                            public String format(int i) {
                                return getTimeValue(i);
                            }
                        })
                        .build();
                new AlertDialog.Builder(getActivity())
                        .setTitle("Select Time")
                        .setView(numberPicker)
                        .setPositiveButton(getString(R.string.done), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The label and the stored delivery time take the same text, so
                                // picking 4 stores "1 week"; closing the dialog without Done
                                // leaves both unchanged.
                                deliveryTimeTv.setText(getTimeValue(numberPicker.getValue()));
                                deliveryTime = getTimeValue(numberPicker.getValue());
                            }
                        })
                        .show();


                break;
            case R.id.deliveryLocationTv:
                // The picked address and its coordinates come back in onActivityResult under
                // PLACE_PICKER_REQUEST.
                startActivityForResult(new Intent(getActivity(), PlacePickerActivity.class), PLACE_PICKER_REQUEST);
                break;

            case R.id.confirmOrderBtn:
                createOrder();
                break;
        }
    }

    private void createOrder() {
        // Only the first missing item is reported, checked in the order location, time, details;
        // the details field gets an inline error and focus instead of a toast.
        if (StringUtils.isBlank(deliveryAddress)) {
            Toast.makeText(getActivity(), getString(R.string.please_select_delivery_location), Toast.LENGTH_SHORT).show();
        } else if (StringUtils.isBlank(deliveryTime)) {
            Toast.makeText(getActivity(), getString(R.string.please_select_delivery_time), Toast.LENGTH_SHORT).show();
        } else if (StringUtils.isBlank(orderDetailsEt.getText().toString())) {
            orderDetailsEt.setError(getString(R.string.please_provide_order_details));
            orderDetailsEt.requestFocus();
        } else if (Connectivity.isConnected(getActivity())) {
            // Without a place (a shop owner ordering from the toolbar or the shop screen) the order
            // is picked up at the user's own shop, at the last saved location.
            if (nearByPlace == null) {
                // The built place is kept in the field, so a later attempt on this screen reuses
                // it.
                nearByPlace = new NearByPlace();
                nearByPlace.setName(AppPreferences.getAppData(getActivity()).getName());
                nearByPlace.setVicinity(AppPreferences.getCurrentCity(getActivity()));
                nearByPlace.setPlaceLocation(new PlaceLocation(AppPreferences.getLatitude(getActivity()), AppPreferences.getLongitude(getActivity())));
            }
            // The delivery cost is the base fare plus the per-km fare for the straight-line
            // distance from the place to the delivery location.
            CountryDetails fare = AppPreferences.getCountryDetails(getActivity());
            float[] distance = new float[1];
            // distanceBetween writes the distance in metres into distance[0]; a one-element array
            // is enough because the bearings are not read.
            Location.distanceBetween(nearByPlace.getLatitude(), nearByPlace.getLongitude(), deliveryLat, deliveryLng, distance);
            // For example, a base fare of "5", a per-km price of "2" and 3500 m give 5 + 2 × 3500
            // / 1000 = 12.0. Both fare strings must parse as numbers, or parseDouble throws
            // NumberFormatException.
            double deliveryCost = Double.parseDouble(fare.getBasicFare()) + Double.parseDouble(fare.getPerKmPrice()) * distance[0] / 1000;
            // In the request, the cost is formatted with Locale.US to two decimals with a period,
            // so 12.0 is sent as "12.00". The order time is the device's current time as
            // yyyy-MM-dd HH:mm:ss, and each part goes in the position the client method declares.
            MyDialogs.INSTANCE.showLoader(getActivity(), getString(R.string.loading));
            // No image, promo code or discount is collected here; a null image part is left out.
            RestClient.getClientV2().createOrder(
                    Utils.convertStringToRequestBody(AppPreferences.getApiKey(getActivity())),
                    Utils.convertStringToRequestBody(AppPreferences.getAppData(getActivity()).getUserId()),
                    Utils.convertStringToRequestBody(StringUtils.defaultIfEmpty(nearByDriver.getDriverId(), "0")),
                    Utils.convertStringToRequestBody(orderDetailsEt.getText().toString()),
                    Utils.convertStringToRequestBody(fare.getCurrency()),
                    Utils.convertStringToRequestBody(nearByPlace.getName()),
                    Utils.convertStringToRequestBody(nearByPlace.getVicinity()),
                    Utils.convertStringToRequestBody(String.valueOf(nearByPlace.getLatitude())),
                    Utils.convertStringToRequestBody(String.valueOf(nearByPlace.getLongitude())),
                    Utils.convertStringToRequestBody(deliveryAddress),
                    Utils.convertStringToRequestBody(String.valueOf(deliveryLat)),
                    Utils.convertStringToRequestBody(String.valueOf(deliveryLng)),
                    Utils.convertStringToRequestBody(deliveryTime),
                    Utils.convertStringToRequestBody(String.format(Locale.US, "%.2f", deliveryCost)),
                    Utils.convertStringToRequestBody(fare.getBasicFare()),
                    Utils.convertStringToRequestBody(fare.getPerKmPrice()),
                    null,
                    Utils.convertStringToRequestBody("0"),
                    Utils.convertStringToRequestBody("0"),
                    Utils.convertStringToRequestBody(AppPreferences.getMobileNumber(getActivity())),
                    Utils.convertStringToRequestBody(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())))
                    .enqueue(new Callback<CommonResponse>() {
                        @Override
                        public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                            // On any answer the loader is dismissed first; a body without status 1
                            // shows the server's message, and an answer with no body shows the
                            // generic error.
                            MyDialogs.INSTANCE.dismissLoader(getActivity());
                            // The order goes out to drivers; WaitingActivity waits for the
                            // "order_accept" or "driver_not_found" push.
                            if (response.isSuccessful() && response.body() != null && response.body().getStatus() == 1)
                                startActivity(new Intent(getActivity(), WaitingActivity.class));
                            else if (response.body() != null)
                                Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            else
                                Toast.makeText(getActivity(), getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFailure(Call<CommonResponse> call, Throwable t) {
                            // Nothing is shown once the fragment is detached from its activity.
                            if (getActivity() == null) return;
                            MyDialogs.INSTANCE.dismissLoader(getActivity());
                            Toast.makeText(getActivity(), getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves any earlier location in place; on success the address,
        // coordinates and label are all replaced together.
        if (requestCode == PLACE_PICKER_REQUEST && resultCode == Activity.RESULT_OK) {
            deliveryAddress = data.getStringExtra("address");
            deliveryLat = data.getDoubleExtra("lat", 0.0);
            deliveryLng = data.getDoubleExtra("lng", 0.0);
            deliveryLocationTv.setText(deliveryAddress);
        }
    }

    /**
     * Maps picker values to labels, with 1 to 3 as hours and 4 to 6 as weeks, so 5 gives "2
     * weeks"; any other value falls back to "1 hour".
     */
    private String getTimeValue(int value) {
        switch (value) {
            case 1:
                return "1 hour";
            case 2:
                return "2 hours";
            case 3:
                return "3 hours";
            case 4:
                return "1 week";
            case 5:
                return "2 weeks";
            case 6:
                return "3 weeks";
            default:
                return "1 hour";
        }
    }
}
