/*
 * Plain data holder for one entry of the country list: a row id plus the country's name and
 * dialling code. Values are set either all at once through the three-argument constructor or one
 * by one through the setters.
 */
package com.talvotra.model;

/**
 * Country entry of the country list, with its name and dialling code.
 */
public class Country {

    /**
     * Boxed, so it stays null when the object is built through the empty constructor.
     */
    private Long id;

    private String countryName;

    private String countryCode;

    public Country() {
    }

    public Country(Long id, String countryName, String countryCode) {
        this.id = id;
        this.countryName = countryName;
        this.countryCode = countryCode;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCountryName() {
        return this.countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCountryCode() {
        return this.countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
