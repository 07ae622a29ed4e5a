/*
 * Collects a driver's vehicle details (type, company, model, year, color, registration city and
 * plate), sends them to the server, and on success opens the document upload screen. Views are
 * bound in onCreateView. onViewCreated then sets the default type "car", applies the country rules
 * in disableVehicleType, and fills the form from a serialized DriverVerification argument when one
 * is given. The selected type lives in vehicleType, which the card clicks and the prefill both
 * write and the save request reads. Saving checks the fields in a fixed order, then posts them
 * asynchronously and reacts in the Retrofit callbacks.
 */
package com.developer.mansour.oneminute.ui.fragments.driver;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.communication.CommonResponse;
import com.developer.mansour.oneminute.communication.RestClient;
import com.developer.mansour.oneminute.communication.responses.DriverVerification;
import com.developer.mansour.oneminute.ui.activities.DriverVerificationActivity;
import com.developer.mansour.oneminute.ui.helper.FragmentCommunicator;
import com.developer.mansour.oneminute.utils.AppPreferences;
import com.developer.mansour.oneminute.utils.Connectivity;
import com.developer.mansour.oneminute.utils.Utils;
import com.developer.mansour.oneminute.widget.FontButton;
import com.developer.mansour.oneminute.widget.FontEditText;
import com.developer.mansour.oneminute.widget.MyDialogs;

import java.io.File;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DriverInformationFragment extends Fragment {

    public static String TAG = "DriverInformationFragment";

    /**
     * Set in onAttach from the host activity, and setTitle relies on it, so the title can only be
     * set after attach; the fragment lifecycle runs onAttach before onViewCreated.
     */
    private FragmentCommunicator fragmentCommunicator;

    private File pictureFile = null;
    /**
     * Never read or written.
     */
    private boolean pictureUploaded = false;

    @BindView(R.id.car)
    CardView car_Layout;
    @BindView(R.id.scooter)
    CardView scooter_Layout;
    @BindView(R.id.tuk_tuk)
    CardView tuktuk_Layout;

    @BindView(R.id.tv_scdisable)
    TextView tv_scdisable;

    @BindView(R.id.tv_tkdisable)
    TextView tv_tkdisable;

    @BindView(R.id.tv_scooter)
    TextView tv_scooter;

    @BindView(R.id.tv_tuktuk)
    TextView tv_tuktuk;

    @BindView(R.id.img_car)
    ImageView img_car;
    @BindView(R.id.img_scooter)
    ImageView img_scooter;
    @BindView(R.id.img_tuktuk)
    ImageView img_tuktuk;

    @BindView(R.id.btn_save)
    FontButton btn_save;

    @BindView(R.id.ed_companyName)
    FontEditText ed_companyName;
    @BindView(R.id.ed_model)
    FontEditText ed_model;
    @BindView(R.id.ed_year)
    FontEditText ed_year;
    @BindView(R.id.ed_color)
    FontEditText ed_color;
    @BindView(R.id.ed_registerCity)
    FontEditText ed_registeredCity;
    @BindView(R.id.ed_numberPlate)
    FontEditText ed_numberPlate;

    Unbinder unbinder;


    /**
     * Filled only from the "DriverVerificationDetails" argument; stays null when the fragment has
     * no arguments or they hold no details.
     */
    DriverVerification verificationData = null;
    
    /**
     * Sent as the vehicle type of the save request; it holds "car", "scooter", "tuktuk", or
     * whatever non-blank type the prefill data carried.
     */
    private String vehicleType = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate( R.layout.fragment_driver_information,container,false);
        // Binding has to happen here, before onViewCreated, because disableVehicleType and the
        // prefill both touch the bound views.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle();
        //Default Settings
        vehicleType = "car"; //The Default Type Of Vehicle For All Countries.
        // Runs before the prefill, so a select method called afterwards sets the final icon
        // colors.
        disableVehicleType();

        // Without arguments, or with arguments that hold no details (the verification screen opened
        // without them), no field is filled and no type card is highlighted, though vehicleType
        // is still "car".
        if(getArguments() != null && getArguments().getSerializable("DriverVerificationDetails") != null){
            verificationData = (DriverVerification) getArguments().getSerializable(
                    "DriverVerificationDetails");

            //Set Registered City

            if(!StringUtils.isBlank(verificationData.getRegistration_city())){
                ed_registeredCity.setText(verificationData.getRegistration_city());
            }

            //Set Vehicle Year
            if(!StringUtils.isBlank(verificationData.getVehicle_year())){
                ed_year.setText(verificationData.getVehicle_year());
            }

            //Set Vehicle Color
            if(!StringUtils.isBlank(verificationData.getVehicle_color())){
                ed_color.setText(verificationData.getVehicle_color());
            }

            //Set Vehicle Number Plate
            if(!StringUtils.isBlank(verificationData.getVehicle_plate_no())){
                ed_numberPlate.setText(verificationData.getVehicle_plate_no());
            }

            //Set Vehicle Company
            if(!StringUtils.isBlank(verificationData.getVehicle_company())){
                ed_companyName.setText(verificationData.getVehicle_company().toString());
            }


            //Set Vehicle Model
            if(!StringUtils.isBlank(verificationData.getVehicle_model())){
                ed_model.setText(verificationData.getVehicle_model().toString());
            }

            // Only a non-blank saved type replaces the default; a value other than car, scooter or
            // tuktuk (compared ignoring case) is still kept and sent on save, but it highlights no
            // card.
            if(!StringUtils.isBlank(verificationData.getVehicle_type())){
                vehicleType = verificationData.getVehicle_type();
            }

            //Set Selected Vehicle Type
            if(vehicleType.equalsIgnoreCase("car")){
                selectCar();
            }else if(vehicleType.equalsIgnoreCase("scooter")){
                selectScooter();
            }else if(vehicleType.equalsIgnoreCase("tuktuk")){
                selectTukTuk();
            }

        }

    }

    /**
     * Adjusts the scooter and tuk-tuk cards by the stored country code. For "sa" they are greyed,
     * their disabled labels shown and their clicks removed; for "ma" or "pk" they are shown black
     * with the labels hidden; for any other code nothing changes and the layout's defaults stay.
     * Clearing the listeners only sticks because ButterKnife already attached them in
     * onCreateView; if this ran before binding, the binding would set them again.
     */
    public void disableVehicleType(){
        if(AppPreferences.getCountryCode(getActivity()).equalsIgnoreCase("sa")){
            tv_scdisable.setVisibility(View.VISIBLE);
            tv_tkdisable.setVisibility(View.VISIBLE);
            img_scooter.setColorFilter(getActivity().getResources().getColor(R.color.grey));
            img_tuktuk.setColorFilter(getActivity().getResources().getColor(R.color.grey));
            tv_scooter.setTextColor(getActivity().getResources().getColor(R.color.grey));
            tv_tuktuk.setTextColor(getActivity().getResources().getColor(R.color.grey));
            // The bound cards for scooter and tuk-tuk lose their click handlers, so neither type
            // can be picked here.
            scooter_Layout.setOnClickListener(null);
            tuktuk_Layout.setOnClickListener(null);
        }else if(AppPreferences.getCountryCode(getActivity()).equalsIgnoreCase("ma") ||
                AppPreferences.getCountryCode(getActivity()).equalsIgnoreCase("pk")){
            tv_scdisable.setVisibility(View.GONE);
            tv_tkdisable.setVisibility(View.GONE);
            img_scooter.setColorFilter(getActivity().getResources().getColor(R.color.black));
            img_tuktuk.setColorFilter(getActivity().getResources().getColor(R.color.black));
            tv_scooter.setTextColor(getActivity().getResources().getColor(R.color.black));
            tv_tuktuk.setTextColor(getActivity().getResources().getColor(R.color.black));
        }
    }

    /**
     * Pushes the screen title to the host through fragmentCommunicator, which stays null until
     * onAttach has run.
     */
    public void setTitle() {
        fragmentCommunicator.setTitle(getString(R.string.driver_verification));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a DriverVerificationActivity host is accepted and cast to FragmentCommunicator; any
        // other context throws at once, so this fragment cannot be attached elsewhere.
        if (context instanceof DriverVerificationActivity) {
            fragmentCommunicator = (FragmentCommunicator) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Card clicks repaint the cards and record the matching type string. The save click checks
     * company, model, plate, color, year, year validity and city in that order, and the first
     * failing field gets focus and an error and stops the save. For example, with an empty model
     * and a year of "abc", only the model field is marked, because the check returns before the
     * year is looked at.
     */
    @OnClick({R.id.car, R.id.scooter, R.id.tuk_tuk, R.id.btn_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.car:
                selectCar();
                // These literals must match the ones onViewCreated compares against when
                // prefilling, so the two places change together.
                vehicleType = "car";
                break;
            case R.id.scooter:
                selectScooter();
                vehicleType = "scooter";
                break;
            case R.id.tuk_tuk:
                selectTukTuk();
                vehicleType = "tuktuk";
                break;
            case R.id.btn_save:
                if(StringUtils.isBlank(ed_companyName.getText().toString())){
                    ed_companyName.requestFocus();
                    ed_companyName.setError(getString(R.string.company_name_is_required));
                    return;
                }
                if(StringUtils.isBlank(ed_model.getText().toString())){
                    ed_model.requestFocus();
                    ed_model.setError(getString(R.string.model_is_required));
                    return;
                }
                if(StringUtils.isBlank(ed_numberPlate.getText().toString())){
                    ed_numberPlate.requestFocus();
                    ed_numberPlate.setError(getString(R.string.number_plate_is_required));
                    return;
                }

                if(StringUtils.isBlank(ed_color.getText().toString())){
                    ed_color.requestFocus();
                    ed_color.setError(getString(R.string.color_is_required));
                    return;
                }

                if(StringUtils.isBlank(ed_year.getText().toString())){
                    ed_year.requestFocus();
                    ed_year.setError(getString(R.string.year_is_required));
                    return;
                }
                // Reached only when the year is non-blank; input that is not an integer or is out
                // of int range counts as 0, which is not a valid year.
                if(!Utils.isValidYear(NumberUtils.toInt(ed_year.getText().toString()))){
                    ed_year.requestFocus();
                    ed_year.setError(getString(R.string.valid_year));
                    return;
                }
                if(StringUtils.isBlank(ed_registeredCity.getText().toString())){
                    ed_registeredCity.requestFocus();
                    ed_registeredCity.setError(getString(R.string.registration_city_is_required));
                    return;
                }

                // The year goes out as the raw text, not the parsed int, and the arguments follow
                // saveUserInformation's parameter order, which differs from the order of the
                // checks above.
                saveUserInformation(ed_companyName.getText().toString(),
                        ed_model.getText().toString(),ed_year.getText().toString(),
                        ed_color.getText().toString(),
                        ed_registeredCity.getText().toString(),
                        ed_numberPlate.getText().toString());

                break;
        }
    }


    /**
     * Highlights the car card and shows the white car icon, while the other two cards go back to
     * white with their default icons. The scooter and tuk-tuk icon filters become black, which
     * replaces the grey filter disableVehicleType sets for "sa".
     */
    public void selectCar() {
        scooter_Layout.setCardBackgroundColor(getResources().getColor(R.color.white));
        tuktuk_Layout.setCardBackgroundColor(getResources().getColor(R.color.white));
        car_Layout.setCardBackgroundColor(getResources().getColor(R.color.bg_screen3));
        img_car.setImageResource(R.drawable.car_white);
        img_tuktuk.setColorFilter(getActivity().getResources().getColor(R.color.black));
        img_scooter.setColorFilter(getActivity().getResources().getColor(R.color.black));
        img_scooter.setImageResource(R.drawable.scooter);
        img_tuktuk.setImageResource(R.drawable.tuktuk);
    }


    /**
     * Each select method sets all three cards, so no record of the previous selection is needed;
     * here the scooter card takes the highlight color and its icon turns white.
     */
    public void selectScooter() {
        scooter_Layout.setCardBackgroundColor(getResources().getColor(R.color.bg_screen3));
        tuktuk_Layout.setCardBackgroundColor(getResources().getColor(R.color.white));
        car_Layout.setCardBackgroundColor(getResources().getColor(R.color.white));
        img_car.setImageResource(R.drawable.car);
        img_scooter.setImageResource(R.drawable.scooter_white);
        img_scooter.setColorFilter(getActivity().getResources().getColor(R.color.white));
        img_tuktuk.setColorFilter(getActivity().getResources().getColor(R.color.black));
        img_tuktuk.setImageResource(R.drawable.tuktuk);
    }


    /**
     * Same pattern as selectScooter, applied to the tuk-tuk card.
     */
    public void selectTukTuk() {
        scooter_Layout.setCardBackgroundColor(getResources().getColor(R.color.white));
        tuktuk_Layout.setCardBackgroundColor(getResources().getColor(R.color.bg_screen3));
        car_Layout.setCardBackgroundColor(getResources().getColor(R.color.white));
        img_car.setImageResource(R.drawable.car);
        img_scooter.setImageResource(R.drawable.scooter);
        img_tuktuk.setColorFilter(getActivity().getResources().getColor(R.color.white));
        img_scooter.setColorFilter(getActivity().getResources().getColor(R.color.black));
        img_tuktuk.setImageResource(R.drawable.tuktuk_white);
    }

    /**
     * With no connection it sends nothing and shows nothing. Otherwise it shows a loader, enqueues
     * the vehicle registration call with the stored user id and API key, and returns at once; the
     * result arrives later in the callbacks below.
     */
    public void saveUserInformation(String company,String model,String year,String color,
                                    String reg_city,String numberPlate){

        if (Connectivity.isConnected(getActivity())) {
            MyDialogs.INSTANCE.showLoader(getActivity(), getString(R.string.updating_profile), true);

            // Arguments are positional: user id, API key, vehicleType, then company, model, year,
            // color, city and plate, so reordering them sends values under the wrong fields.
            Call<CommonResponse> editDriverRequest =
                    RestClient.getClientV2().vehicleRegistration(
                            AppPreferences.getAppData(getActivity()).getUserId(),AppPreferences.getApiKey(getActivity()),
                            vehicleType, company,model,year,color,reg_city,
                            numberPlate);
            editDriverRequest.enqueue(new Callback<CommonResponse>() {
                @Override
                public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                    //Dismiss The Progress Dialog.
                    MyDialogs.INSTANCE.dismissLoader(getActivity());
                    // The user may have left the screen before the answer.
                    if (getActivity() == null) return;

                    // An error status leaves body() null; it shows the generic message and keeps
                    // the user on this screen.
                    if (response.body() == null) {
                        Toast.makeText(getActivity(), getString(R.string.error_occured),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // A successful response shows the server's own message text.
                    Toast.makeText(getActivity(),
                            response.body().getMessage(), Toast.LENGTH_SHORT).show();

                    UploadDocumentsFragment uploadDocumentsFragment =
                            new UploadDocumentsFragment();

                    Bundle bundle = new Bundle();
                    // Without verificationData from the arguments the upload screen gets no
                    // stored images and starts with empty slots.
                    if (verificationData != null) {
                        // The four stored photo values are passed under these keys so the upload
                        // screen can start from the already stored images.
                        bundle.putString("Profile_image",verificationData.getProfile_photo());
                        bundle.putString("Iqama_image",verificationData.getIqama_photo());
                        bundle.putString("License_image",verificationData.getLicense_photo());
                        bundle.putString("car_image",verificationData.getCar_photo());
                    }
                    uploadDocumentsFragment.setArguments(bundle);

                    // The upload screen is added on top of this one in verificationContainer
                    // rather than replacing it, so this fragment stays in the container beneath
                    // it.
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .add(R.id.verificationContainer,uploadDocumentsFragment).commit();

                }


                @Override
                public void onFailure(Call<CommonResponse> call, Throwable t) {
                    // The loader is dismissed before the activity check, in the same order as
                    // onResponse; after a failure the user stays on the form and can press save
                    // again.
                    MyDialogs.INSTANCE.dismissLoader(getActivity());
                    if (getActivity() == null) return;
                    Toast.makeText(getActivity(), getString(R.string.error_occured),
                            Toast.LENGTH_SHORT).show();
                }
            });

        }

    }

}
