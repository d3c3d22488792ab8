/*
 * Holds one offer's seven values, set together by the constructor and each returned unchanged by
 * its getter. The class has no setters, but the fields are package-private, so classes in
 * com.model can read and write them directly.
 */
package com.model;

/** One offer of a list: its id, name, package (or description), link, coins, image and payout. */
public class OfferInfo {
    int offer_id;
    String offer_name;
    String offer_package;
    String offer_link;
    /**
     * Coins are a whole number while the payout is a double, so a payout such as 0.75 keeps its
     * fraction.
     */
    int offer_coins;
    String offer_imageurl;
    double offer_payrate;

    public OfferInfo(int offer_id, String offer_name, String offer_package, String offer_link,
                     int offer_coins, String offer_imageurl, double offer_payrate) {
        this.offer_id = offer_id;
        this.offer_name = offer_name;
        this.offer_package = offer_package;
        this.offer_link = offer_link;
        this.offer_coins = offer_coins;
        this.offer_imageurl = offer_imageurl;
        this.offer_payrate = offer_payrate;
    }

    public int getOffer_id() {
        return offer_id;
    }

    public String getOffer_name() {
        return offer_name;
    }

    public String getOffer_package() {
        return offer_package;
    }

    public String getOffer_link() {
        return offer_link;
    }

    public int getOffer_coins() {
        return offer_coins;
    }

    public String getOffer_imageurl() {
        return offer_imageurl;
    }

    public double getOffer_payrate() {
        return offer_payrate;
    }
}
