/*
 * Application subclass holding a coin count in memory, which starts at 0 in each new process.
 */
package com.dalletra.app;

import android.app.Application;

public class MyAppinit extends Application {

        int coinscount ;

    public void setCoinscount(int coinscount) {
        this.coinscount=coinscount;

    }
    public int getCoinscount() {
        return coinscount;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public void  accepted()
    {
    }

}
