// Stand-in for AppLovin MAX's MaxError (code and message).
package com.applovin.mediation;

public interface MaxError {
    int getCode();

    String getMessage();
}
