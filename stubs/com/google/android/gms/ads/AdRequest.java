// Stand-in for Google Mobile Ads' AdRequest and its Builder (optionally carrying an ad string from bidding).
package com.google.android.gms.ads;

public class AdRequest {
    private final String adString;

    private AdRequest(String adString) {
        this.adString = adString;
    }

    public static class Builder {
        private String adString;

        public Builder setAdString(String adString) {
            this.adString = adString;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(adString);
        }
    }
}
