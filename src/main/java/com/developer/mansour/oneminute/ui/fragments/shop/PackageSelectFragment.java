/*
 * Shows a shop owner's registration form above a vertical list of four fixed packages, and checks
 * the form when the register button is pressed. onCreateView inflates the layout, binds the
 * annotated fields, fills packageItemList through createData and hands that list to a
 * PackageAdapter. onActivityCreated casts the host activity to FragmentCommunicator to set the
 * title, so a host that does not implement it throws a ClassCastException. onViewCreated prefills
 * the mobile number from the stored app data. Pressing register runs updateData, which requires a
 * name and an email, then shows a loader only when the device is online.
 */
package com.developer.mansour.oneminute.ui.fragments.shop;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.ui.adapters.PackageAdapter;
import com.developer.mansour.oneminute.ui.adapters.PackageItem;
import com.developer.mansour.oneminute.ui.helper.FragmentCommunicator;
import com.developer.mansour.oneminute.utils.AppPreferences;
import com.developer.mansour.oneminute.utils.Connectivity;
import com.developer.mansour.oneminute.utils.Utils;
import com.developer.mansour.oneminute.widget.FontButton;
import com.developer.mansour.oneminute.widget.FontEditText;
import com.developer.mansour.oneminute.widget.MyDialogs;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class PackageSelectFragment extends Fragment {

    @BindView(R.id.nameEt)
    FontEditText nameEt;

    @BindView(R.id.emailEt)
    FontEditText emailEt;

    @BindView(R.id.registerBtn)
    FontButton registerBtn;

    @BindView(R.id.mobileNumberEt)
    FontEditText mobileNumberEt;

    /**
     * Host activity as a FragmentCommunicator; it stays null until onActivityCreated runs.
     */
    FragmentCommunicator communicator;
    RecyclerView packageList;
    /**
     * Owned by the fragment instance rather than its view, so it outlives a view rebuild; the
     * adapter reads this same list object.
     */
    List<PackageItem> packageItemList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.register_shop_owner, container, false);
        ButterKnife.bind(this, v);

        // packageList is looked up directly instead of through a binding annotation, so the
        // binding class neither sets nor clears it.
        packageList = v.findViewById(R.id.packageList);
        // Must run before the adapter is built so the adapter sees all four items; the list is
        // cleared first, so a recreated view shows the four items once.
        packageItemList.clear();
        createData();
        Utils.infoLog("jkjk", packageItemList.size() + "");

        PackageAdapter adapter = new PackageAdapter(getActivity(), packageItemList);
        // Vertical and not reversed, so the rows show in the order createData adds them, with
        // Trial first.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        packageList.setLayoutManager(layoutManager);
        packageList.setItemAnimator(new DefaultItemAnimator());
        packageList.setAdapter(adapter);

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        communicator = (FragmentCommunicator) getActivity();
        communicator.setTitle("Complete Registration");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mobileNumberEt.setText(AppPreferences.getAppData(getActivity())
                .getMobile());
    }

    @OnClick(R.id.registerBtn)
    public void onClick() {
        updateData();
    }

    private void updateData() {


        // The checks run in order and stop at the first blank field, so only one error shows at a
        // time. isBlank treats whitespace as empty, so a name of three spaces fails.
        if (StringUtils.isBlank(nameEt.getText().toString())) {
            nameEt.requestFocus();
            nameEt.setError(getString(R.string.name_is_required));
            return;
        }

        if (StringUtils.isBlank(emailEt.getText().toString())) {
            emailEt.setError(getString(R.string.email_is_required));
            emailEt.requestFocus();
            return;
        }

        // When offline the method ends here without any message to the user.
        if (Connectivity.isConnected(getActivity())) {
            MyDialogs.INSTANCE.showLoader(getActivity(), getString(R.string.loading));

            // The city and country are read, but no update request is sent.
            if (AppPreferences.getAppData(getActivity()) != null
                    && StringUtils.isNotBlank(AppPreferences.getAppData(getActivity()).getCity())) {
                AppPreferences.getAppData(getActivity()).getCity();
            }

            if (AppPreferences.getAppData(getActivity()) != null
                    && StringUtils.isNotBlank(AppPreferences.getAppData(getActivity()).getCountry())) {
                AppPreferences.getCountry(getActivity());
            }

        }
    }

    /**
     * Appends four packages in display order without clearing the list first, so two calls with no
     * clear between them would give eight rows. Prices are strings, and the trial uses the word
     * free instead of a number.
     */
    private void createData() {

        PackageItem item = new PackageItem();

        item.setName("Trial");
        item.setPrice("free");
        item.setDetail("1 shop and 3 products");
        item.setDuration("Duration 10 days");

        packageItemList.add(item);

        PackageItem item1 = new PackageItem();
        item1.setName("Silver Package");
        item1.setPrice("100");
        item1.setDetail("1 shop and 3 products");
        item1.setDuration("Duration 10 days");
        packageItemList.add(item1);


        PackageItem item2 = new PackageItem();
        item2.setName("Gold Package");
        item2.setPrice("200");
        item2.setDetail("1 shop and 3 products");
        item2.setDuration("Duration 10 days");
        packageItemList.add(item2);

        PackageItem item3 = new PackageItem();
        item3.setName("Diamond Package");
        item3.setPrice("300");
        item3.setDetail("1 shop and 3 products");
        item3.setDuration("Duration 10 days");
        packageItemList.add(item3);
    }


}
