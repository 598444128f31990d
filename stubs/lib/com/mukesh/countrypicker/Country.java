// Stand-in for com.mukesh.countrypicker.Country: a country with its ISO code and dial code, read from countries.txt beside this class.
package com.mukesh.countrypicker;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Country {
    private final String code;
    private final String dialCode;
    private final String name;

    Country(String code, String dialCode, String name) {
        this.code = code;
        this.dialCode = dialCode;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getDialCode() {
        return dialCode;
    }

    public String getName() {
        return name;
    }

    /** Lines of countries.txt are "code;dial code;name", e.g. "IN;+91;India". */
    static List<Country> all() {
        List<Country> countries = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                Country.class.getResourceAsStream("countries.txt"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.split(";", 3);
                if (parts.length == 3) countries.add(new Country(parts[0], parts[1], parts[2]));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return countries;
    }

    /** The country of the SIM card, or null when there is none or it is not listed. */
    public static Country getCountryFromSIM(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String iso = telephony == null ? null : telephony.getSimCountryIso();
        if (iso == null) return null;
        for (Country country : all()) {
            if (country.code.equalsIgnoreCase(iso)) return country;
        }
        return null;
    }
}
