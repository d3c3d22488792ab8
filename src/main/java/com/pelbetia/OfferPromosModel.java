/*
 * Serializable holder for one promo feed entry: an offer id, its rank and its multiplier, where
 * the fragment treats a multiplier of 0 as a call to use the global default. The constructor takes
 * id, multiplier, rank in that order.
 */
package com.pelbetia;

import java.io.Serializable;

public class OfferPromosModel implements Serializable {
    int offer_id;
    int multiplier;
    int rank;

    public OfferPromosModel(int offer_id, int multiplier, int rank) {
        this.offer_id = offer_id;
        this.multiplier = multiplier;
        this.rank = rank;
    }

    public int getOffer_id() {
        return offer_id;
    }

    public void setOffer_id(int offer_id) {
        this.offer_id = offer_id;
    }

    public int getMultiplier() {
        return multiplier;
    }

    public void setMultiplier(int multiplier) {
        this.multiplier = multiplier;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
