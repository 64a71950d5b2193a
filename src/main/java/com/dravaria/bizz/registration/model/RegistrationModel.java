/*
 * Holds the form's values for data binding. setCountry copies a picked CountryModel's fields and
 * the number length limit in one step, while the typed number comes in through setMobileNumber.
 * The typed number is kept when the country changes.
 */
package com.dravaria.bizz.registration.model;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

/**
 * Observable state of the registration form: the chosen country and the typed mobile number. The
 * number is written back by the two-way binding of the number field.
 */
public class RegistrationModel extends BaseObservable {

    private String countryName;

    private String countryCode;

    private String regionCode;

    private int countryFlag;

    private String mobileNumber;

    /**
     * Length limit for the number field; the registration view model passes the digit count of the
     * region's example mobile number, or 15 when there is none.
     */
    private int mobileNumberMaxLength;

    @Bindable
    public String getCountryName() {
        return countryName;
    }

    @Bindable
    public String getCountryCode() {
        return countryCode;
    }

    public String getRegionCode() {
        return regionCode;
    }

    @Bindable
    public int getCountryFlag() {
        return countryFlag;
    }

    @Bindable
    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
        // Binding ids are the generated BR constants: 6 is mobileNumber.
        notifyPropertyChanged(6);
    }

    @Bindable
    public int getMobileNumberMaxLength() {
        return mobileNumberMaxLength;
    }

    /**
     * Takes the country of the given row together with the longest national number of its region.
     */
    public void setCountry(CountryModel country, int mobileNumberMaxLength) {
        this.countryName = country.getCountryName();
        this.countryCode = country.getCountryCode();
        this.regionCode = country.getRegionCode();
        this.countryFlag = country.getCountryFlag();
        this.mobileNumberMaxLength = mobileNumberMaxLength;
        // 37 countryName, 17 countryCode, 16 countryFlag, 19 mobileNumberMaxLength
        notifyPropertyChanged(37);
        notifyPropertyChanged(17);
        notifyPropertyChanged(16);
        notifyPropertyChanged(19);
    }
}
