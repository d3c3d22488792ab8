/*
 * Holds one campaign as the premium offers list shows it. PremiumOffersFragment builds it from a
 * campaign JSON entry, and PremiumOfferAdapter binds it to a card. The adapter then passes the
 * whole object as an Intent extra to OfferDetailsActivity, so this class and the SubTasksModel
 * lists it holds are Serializable.
 */
package com.pelbetia;

import java.io.Serializable;
import java.util.ArrayList;

public class OfferSubEventsModel implements Serializable {

    String id;
    String title;
    String imageurl;
    /**
     * Filled from the campaign's attributionWindow value, not computed from a date.
     */
    int remainingdays;
    /**
     * Total promo coins; the adapter turns this into dollars at 200 coins per dollar and divides
     * it by multiplier for the struck-through amount.
     */
    int coins;
    String trackingurl;
    /**
     * The event lists are kept by reference, so a caller that changes its list after construction
     * changes this object's list too.
     */
    ArrayList<SubTasksModel> events;
    ArrayList<SubTasksModel> bonusEvents;
    int totalEarned;
    /**
     * Either the promo entry's rank or the campaign's 1-based position in the campaign response;
     * the fragment sorts the list ascending by this value.
     */
    int rank;
    /**
     * Zero means no boost: the adapter hides the promo strip and skips both divisions by this
     * value.
     */
    int multiplier;

    public OfferSubEventsModel(String id, String title, String imageurl, int remainingdays, int coins, String trackingurl, ArrayList<SubTasksModel> events, ArrayList<SubTasksModel> bonusEvents, int totalEarned, int rank,int multiplier) {
        this.id = id;
        this.title = title;
        this.imageurl = imageurl;
        this.remainingdays = remainingdays;
        this.coins = coins;
        this.trackingurl = trackingurl;
        this.events = events;
        this.bonusEvents = bonusEvents;
        this.totalEarned = totalEarned;
        this.rank = rank;
        this.multiplier = multiplier;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public int getRemainingdays() {
        return remainingdays;
    }

    public void setRemainingdays(int remainingdays) {
        this.remainingdays = remainingdays;
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public String getTrackingurl() {
        return trackingurl;
    }

    public void setTrackingurl(String trackingurl) {
        this.trackingurl = trackingurl;
    }

    public ArrayList<SubTasksModel> getEvents() {
        return events;
    }

    public void setEvents(ArrayList<SubTasksModel> events) {
        this.events = events;
    }

    public ArrayList<SubTasksModel> getBonusEvents() {
        return bonusEvents;
    }

    public void setBonusEvents(ArrayList<SubTasksModel> bonusEvents) {
        this.bonusEvents = bonusEvents;
    }

    public int getTotalEarned() {
        return totalEarned;
    }

    public void setTotalEarned(int totalEarned) {
        this.totalEarned = totalEarned;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getMultiplier() {
        return multiplier;
    }

    public void setMultiplier(int multiplier) {
        this.multiplier = multiplier;
    }
}
