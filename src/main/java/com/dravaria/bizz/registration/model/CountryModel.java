/*
 * One entry of the country picker. It holds fixed country data plus a selected position that its
 * owner writes into every row, so each row compares that value with its own position to decide
 * whether to show the tick. Changing the selection sends a change notice for that one property
 * only.
 */
package com.dravaria.bizz.registration.model;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

/**
 * Observable row of the country picker. The tick of a row shows while its position equals the
 * selected country position.
 */
public class CountryModel extends BaseObservable {

    private final String countryName;

    private final String countryCode;

    /**
     * ISO region of the country, e.g. "IN", used to check numbers with the phone number library.
     */
    private final String regionCode;

    /**
     * Drawable resource id of the row's icon; the registration view model gives every row the same
     * platform map icon.
     */
    private final int countryFlag;

    /**
     * Index of this row in the owner's list; the registration view model passes the list size just
     * before adding the row, so it equals the adapter position.
     */
    private final int position;

    /**
     * Holds the same value in every row of one list, since selecting a country writes it into all
     * of them.
     */
    private int selectedCountryPosition;

    public CountryModel(String countryName, String countryCode, String regionCode, int countryFlag, int position) {
        this.countryName = countryName;
        this.countryCode = countryCode;
        this.regionCode = regionCode;
        this.countryFlag = countryFlag;
        this.position = position;
    }

    @Bindable
    public String getCountryName() {
        return countryName;
    }

    /**
     * @return the dialling code without the plus sign, e.g. "91"
     */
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
    public int getPosition() {
        return position;
    }

    @Bindable
    public int getSelectedCountryPosition() {
        return selectedCountryPosition;
    }

    public void setSelectedCountryPosition(int selectedCountryPosition) {
        this.selectedCountryPosition = selectedCountryPosition;
        // Binding ids are the generated BR constants: 18 is selectedCountryPosition.
        notifyPropertyChanged(18);
    }
}
