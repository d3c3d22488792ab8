/*
 * Receives the install referrer broadcast, URL-decodes its "referrer" extra and splits it into
 * key=value pairs. The "utm_source", "target" and "cid" values are stored in "Mypref" as
 * "traffic_source", "target_id" and "cid", where both upload services read them.
 * TrackInstallCommit is started only when a target id was found.
 */
package com.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class TrackInstallReferrer extends BroadcastReceiver {
    String campaignId;
    String targetId;
SharedPreferences preferences;
    @Override
    public void onReceive(Context context, Intent intent) {


        String referrerString = intent.getStringExtra("referrer");

        try {
            // Turns an encoded value such as "utm_source%3Dx%26target%3D9" into
            // "utm_source=x&target=9" so the splits on "&" and "=" work. A null extra throws here,
            // is caught, and stays null.
            referrerString = URLDecoder.decode(referrerString,"UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        preferences=context.getSharedPreferences("Mypref", Context.MODE_PRIVATE);


        try{
            if(referrerString!=null){

                // utm_source is read from the first parameter only
                Map<String, String> urlParameters = parseFirstParameters(referrerString);

               String trafficSource = urlParameters.get("utm_source");

                SharedPreferences.Editor editor =preferences.edit();
                // A missing parameter yields null, which SharedPreferences treats as removing the
                // stored value.
                editor.putString("traffic_source", trafficSource);
                editor.commit();

                // Unlike utm_source, "target" and "cid" may appear in any position of the list.
                targetId=parseAllParameters(referrerString).get("target");
                 editor =preferences.edit();
                editor.putString("target_id", targetId);
                editor.commit();

                campaignId=parseAllParameters(referrerString).get("cid");
                editor =preferences.edit();
                editor.putString("cid", campaignId);
                editor.commit();

            }

        }catch (Exception ex){
            ex.printStackTrace();
        }

        // targetId stays null when the referrer was null or had no usable "target" pair, and then
        // no install is recorded.
        if(targetId!=null)
        context.startService(new Intent(context,TrackInstallCommit.class));

    }

    /**
     * Only the first "&" piece is examined, so "a=b&c=d" gives {a=b}. If that piece has no "=" or
     * more than one, the map comes back empty.
     */
    public Map<String, String> parseFirstParameters(String url) {
        Map<String, String> map = new HashMap<String, String>();
        String[] urlParts = url.split("&");


        if (urlParts.length > 0) {
            if (urlParts[0].split("=").length == 2) {
                map.put(urlParts[0].split("=")[0], urlParts[0].split("=")[1]);
            }
        } else {
            map.put(url.split("=")[0], url.split("=")[1]);
        }

        return map;
    }

    /**
     * Keeps each piece with exactly one "=" and a non-empty value: "x=1&y&z=2=3&w=" gives {x=1}. A
     * repeated key keeps its last value.
     */
    public Map<String, String> parseAllParameters(String url) {
        Map<String, String> map = new HashMap<String, String>();
        String[] urlParts = url.split("&");

        for (int i = 0; i < urlParts.length; i++) {
            if (urlParts[i].split("=").length == 2) {
                map.put(urlParts[i].split("=")[0], urlParts[i].split("=")[1]);
            }
        }
        return map;
    }
}
