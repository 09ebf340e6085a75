// Stand-in for the country picker library's Country: its code.
package com.mukesh.countrypicker;

public class Country {
    private final String code;

    Country(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
