// Stand-in for the AppLovin MAX SDK's error record (a failed load or show).
package com.applovin.mediation;

public class MaxError {

    private final String message;

    public MaxError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
