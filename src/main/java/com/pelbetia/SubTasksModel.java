/*
 * Holds one campaign step (status, user-facing flow text and coin reward), built for both regular
 * and bonus events; it is Serializable so it travels inside OfferSubEventsModel extras.
 */
package com.pelbetia;

import java.io.Serializable;

public class SubTasksModel implements Serializable {

    String status;
    String userflow;
    int coins;

    public SubTasksModel(String status, String userflow, int coins) {
        this.status = status;
        this.userflow = userflow;
        this.coins = coins;
    }

    public String getStatus() {
        return status;
    }

    public String getUserflow() {
        return userflow;
    }

    public int getCoins() {
        return coins;
    }
}
