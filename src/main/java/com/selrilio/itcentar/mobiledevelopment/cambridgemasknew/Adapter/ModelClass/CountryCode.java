package com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Adapter.ModelClass;

/**
 * One country of the sign-up and login spinners: its ISO key, its name and its dialling code
 * without the "+".
 */
public class CountryCode {

    private String countryKey;
    private String countryValue;
    private String countryCode;

    public CountryCode(String countryKey, String countryValue, String countryCode) {
        this.countryKey = countryKey;
        this.countryValue = countryValue;
        this.countryCode = countryCode;
    }

    public String getCountryKey() {
        return countryKey;
    }

    public String getCountryValue() {
        return countryValue;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
