/*
 * Owns the registration form: it builds the country list from the phone number library, keeps the
 * chosen country in RegistrationModel and mirrors the selection into every CountryModel row.
 * Registering validates the typed number for the chosen region, stores it and sends the OTP
 * request. The reply comes back later through onApiSuccess, which reads the number kept by
 * onClickRegister, so it depends on that call having run first. The picker dialog is rebuilt on
 * each open, and the latest one is the one dismissed when a row is tapped.
 */
package com.dravaria.bizz.registration.viewmodel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;

import com.talvotra.utils.SharedPreferenceManager;
import com.talvotra.utils.Utils;
import com.dravaria.bizz.AppController;
import com.dravaria.bizz.R;
import com.dravaria.bizz.databinding.ActivityRegistrationBinding;
import com.dravaria.bizz.databinding.AdapterCountryListBinding;
import com.dravaria.bizz.databinding.DialogCountryListBinding;
import com.dravaria.bizz.helper.Logger;
import com.dravaria.bizz.registration.model.CountryModel;
import com.dravaria.bizz.registration.model.RegistrationModel;
import com.dravaria.bizz.server.RestCallback;
import com.dravaria.bizz.server.RestClient;
import com.dravaria.bizz.server.pojo.ApiBaseResponse;
import com.dravaria.bizz.settings.WebSettingsActivity;
import com.dravaria.bizz.verification.view.VerificationActivity;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Drives the registration screen: the country picker and the request of an OTP for the entered
 * number. The OTP reply arrives through the EventBus subscriber of the hosting activity, which
 * hands it to {@link #onApiSuccess(ApiBaseResponse)} or {@link #onApiFailure(String)}.
 */
public class RegistrationViewModel {

    /**
     * Used when the phone number library has no example number for a region.
     */
    private static final int DEFAULT_MAX_LENGTH = 15;

    private final Activity activity;
    private final ActivityRegistrationBinding binding;
    private final RegistrationModel model = new RegistrationModel();
    private final PhoneNumberUtil phoneNumberUtil;
    private final List<CountryModel> countries = new ArrayList<>();
    private Dialog countryDialog;

    /**
     * Country code and national number of the last number sent for an OTP, e.g. "919876543210".
     */
    private String mobileNumber;

    public RegistrationViewModel(Activity activity, ActivityRegistrationBinding binding) {
        this.activity = activity;
        this.binding = binding;
        // Must exist before loadCountries, which needs it for the regions, dialling codes and
        // example numbers.
        phoneNumberUtil = PhoneNumberUtil.createInstance(activity);
        // Fills the model before binding.setModel, so the binding reads the selected country as
        // soon as the model is attached.
        loadCountries();
        binding.setModel(model);
        // Gives the layout access to the public handlers of this class.
        binding.setViewModel(this);
        binding.llCountry.setOnClickListener(v -> onClickCountryDialog());
        // Opens the terms page in WebSettingsActivity.
        binding.tvTermsAndCond.setOnClickListener(v -> WebSettingsActivity.start(activity, (short) 2));
    }

    /**
     * Builds the country list from the regions the phone number library knows, sorted by name, and
     * selects the SIM's country, or the device locale's when there is no SIM.
     */
    private void loadCountries() {
        List<String> regions = new ArrayList<>(phoneNumberUtil.getSupportedRegions());
        // Sorted by display name in the default locale, ignoring case, so the list follows what
        // the user reads rather than the region codes.
        Collections.sort(regions, (first, second) -> getCountryName(first).compareToIgnoreCase(getCountryName(second)));
        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        String simRegion = telephonyManager == null ? null : telephonyManager.getSimCountryIso();
        // The SIM ISO code comes in lower case, e.g. "in", and is upper-cased to match the
        // library's region codes; with no SIM the locale's country is used, which may be empty and
        // then matches no region.
        String defaultRegion = TextUtils.isEmpty(simRegion) ? Locale.getDefault().getCountry() : simRegion.toUpperCase(Locale.US);
        CountryModel selected = null;
        for (String region : regions) {
            // The position is the list size before adding, so it equals the row's index; every row
            // gets the same map icon.
            CountryModel country = new CountryModel(getCountryName(region),
                    String.valueOf(phoneNumberUtil.getCountryCodeForRegion(region)), region,
                    android.R.drawable.ic_menu_mapmode, countries.size());
            countries.add(country);
            // The first sorted country is held as a fallback and replaced when the default region
            // comes up, so with "IN" India ends up selected, and with no match the first country
            // in the list stays.
            if (region.equals(defaultRegion) || selected == null) {
                selected = country;
            }
        }
        // Only an empty region list leaves nothing selected.
        if (selected != null) {
            selectCountry(selected);
        }
    }

    private static String getCountryName(String region) {
        return new Locale("", region).getDisplayCountry();
    }

    /**
     * Opens the country picker, scrolled to the selected country.
     */
    public void onClickCountryDialog() {
        DialogCountryListBinding dialogBinding = DialogCountryListBinding.inflate(LayoutInflater.from(activity));
        dialogBinding.countryList.setLayoutManager(new LinearLayoutManager(activity));
        dialogBinding.countryList.setAdapter(new CountryAdapter());
        if (!countries.isEmpty()) {
            // Every row holds the same selected position, so the first row's value is enough to
            // scroll to the chosen country.
            dialogBinding.countryList.scrollToPosition(countries.get(0).getSelectedCountryPosition());
        }
        // A new dialog is made on every open and kept so onClickCountryItem can dismiss it.
        countryDialog = new Dialog(activity);
        // The no-title feature has to be requested before setContentView, or the window rejects
        // it.
        countryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        countryDialog.setContentView(dialogBinding.getRoot());
        countryDialog.show();
    }

    /**
     * Selects the tapped country and closes the picker.
     *
     * @param countryModel the tapped row
     */
    public void onClickCountryItem(CountryModel countryModel) {
        if (countryModel == null) {
            return;
        }
        selectCountry(countryModel);
        // countryDialog stays null until the picker has been opened once.
        if (countryDialog != null) {
            countryDialog.dismiss();
        }
    }

    private void selectCountry(CountryModel countryModel) {
        // Writing the same position into every row makes the old row drop its tick and the new row
        // show it, each through its own change notice.
        for (CountryModel country : countries) {
            country.setSelectedCountryPosition(countryModel.getPosition());
        }
        // Example: if the region's example mobile number has a ten-digit national number, the
        // field allows ten digits; a null example gives the default of 15.
        Phonenumber.PhoneNumber example = phoneNumberUtil.getExampleNumberForType(countryModel.getRegionCode(),
                PhoneNumberUtil.PhoneNumberType.MOBILE);
        model.setCountry(countryModel, example == null ? DEFAULT_MAX_LENGTH
                : String.valueOf(example.getNationalNumber()).length());
    }

    /**
     * Checks the terms, the number and the network, then asks the server to send an OTP to the
     * number.
     *
     * @param registrationModel the form's model
     */
    public void onClickRegister(RegistrationModel registrationModel) {
        if (registrationModel == null) {
            return;
        }
        // Checks run in the order terms, number, network; the first failure shows a toast and
        // returns before anything is stored or sent.
        if (!binding.cbTerms.isChecked()) {
            Logger.shortToastMessage(activity, activity.getString(R.string.error_accept_terms));
            return;
        }
        // Null text is passed as an empty string; a null result, or a number not valid for the
        // selected region, is rejected below.
        Phonenumber.PhoneNumber number = Utils.getValidMobileNumber(activity,
                Utils.returnEmptyStringIfNull(registrationModel.getMobileNumber()), registrationModel.getRegionCode());
        if (number == null || !phoneNumberUtil.isValidNumberForRegion(number, registrationModel.getRegionCode())) {
            Logger.shortToastMessage(activity, activity.getString(R.string.error_invalid_mobile_number));
            return;
        }
        if (!AppController.isNetConnected(activity)) {
            Logger.shortToastMessage(activity, activity.getString(R.string.check_internet));
            return;
        }
        // Kept in the field because onApiSuccess later passes it to the verification screen.
        mobileNumber = number.getCountryCode() + String.valueOf(number.getNationalNumber());
        // The contact sync sends this number as the user id on its first run after registering.
        SharedPreferenceManager.instance.storeStringInPreference("mobile_name", mobileNumber);
        // The stored "firebase_token" preference goes as the device token, and "android" as the
        // device type.
        RestClient.getInstance()
                .get()
                .requestOTP(mobileNumber, "android",
                        SharedPreferenceManager.instance.getStringFromPreference("firebase_token"))
                .enqueue(new RestCallback<>(activity, false, activity.getResources().getColor(R.color.white)));
    }

    /**
     * The OTP was sent: opens the verification screen with the number and the OTP of the reply,
     * if the server gave one.
     *
     * @param response reply of the OTP request
     */
    public void onApiSuccess(ApiBaseResponse response) {
        // A reply with no response object or no OTP gives an empty string, so the verification
        // screen always receives a non-null otp_value.
        String otp = response.getResponse() == null ? "" : Utils.returnEmptyStringIfNull(response.getResponse().getOtp());
        activity.startActivity(new Intent(activity, VerificationActivity.class)
                .putExtra("mobile_number", mobileNumber)
                .putExtra("otp_value", otp));
    }

    /**
     * @param errorMessage message of a failed OTP request
     */
    public void onApiFailure(String errorMessage) {
        // The message is shown as it is, in a short toast.
        Logger.shortToastMessage(activity, errorMessage);
    }

    /**
     * Rows of the country picker.
     */
    private class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.CountryViewHolder> {

        @NonNull
        @Override
        public CountryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToParent is false because the RecyclerView adds the row view itself.
            return new CountryViewHolder(AdapterCountryListBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull CountryViewHolder holder, int position) {
            holder.binding.setModel(countries.get(position));
            // The row gets this view model so its layout can call onClickCountryItem with its own
            // model.
            holder.binding.setViewModel(RegistrationViewModel.this);
            // Applies the values now, so a recycled row does not briefly show the previous
            // country.
            holder.binding.executePendingBindings();
        }

        @Override
        public int getItemCount() {
            return countries.size();
        }

        class CountryViewHolder extends RecyclerView.ViewHolder {

            private final AdapterCountryListBinding binding;

            CountryViewHolder(AdapterCountryListBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }
        }
    }
}
