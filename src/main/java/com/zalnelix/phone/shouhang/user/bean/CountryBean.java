/*
 * Serializable country entry with code, name, English name, first letter and phone area code.
 */
package com.zalnelix.phone.shouhang.user.bean;

import java.io.Serializable;

public class CountryBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String countryCode;
    public String countryName;
    public String countryEnName;
    public String countryFirstLetter;
    public String phoneAreaCode;

    /**
     * Leaves every field null, for code that sets the fields one by one afterwards.
     */
    public CountryBean() {
    }

    /**
     * Copies the five arguments in order into the matching fields without checks, so null or empty
     * values are kept as given.
     */
    public CountryBean(String countryCode, String countryName, String countryEnName, String countryFirstLetter, String phoneAreaCode) {
        this.countryCode = countryCode;
        this.countryName = countryName;
        this.countryEnName = countryEnName;
        this.countryFirstLetter = countryFirstLetter;
        this.phoneAreaCode = phoneAreaCode;
    }
}
