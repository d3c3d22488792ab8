package com.singular.sdk;

import android.util.Log;

/** Stand-in for the Singular attribution SDK (an outside service, not rebuilt): it logs each event. */
public class Singular {
    public static boolean event(String name, Object... args) {
        StringBuilder line = new StringBuilder(name);
        for (Object arg : args) line.append(' ').append(arg);
        Log.i("Singular", line.toString());
        return true;
    }
}
