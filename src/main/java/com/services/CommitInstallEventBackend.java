/*
 * Reports an install event by POSTing a JSON body to a fixed endpoint. onHandleIntent copies the
 * "uniqueid", "postdata" and "country" extras into the json field, then CommitData sends it with a
 * 60-second timeout and no retries. Success only writes a debug log, and errors are ignored.
 */
package com.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalletra.app.DownloadData;

import org.json.JSONObject;

public class CommitInstallEventBackend extends IntentService 
{

	String uniqueID,postbackdata,country,URL="https://install-events.example/";

	int sockettimeout=60000;

	/**
	 * Kept across intents handled by one service instance, so each put overwrites the previous
	 * value under the same key.
	 */
	JSONObject json=new JSONObject();




	public CommitInstallEventBackend() 
	{
		super("");


	}
	public CommitInstallEventBackend(String name) 
	{
		super(name);
	};

	@Override
	public void onCreate() 
	{
		super.onCreate();




	}

	@Override
	protected void onHandleIntent(Intent intent) 
	{

		uniqueID=intent.getStringExtra("uniqueid");
		postbackdata=intent.getStringExtra("postdata");
		country=intent.getStringExtra("country");






		try 
		{
			// put with a null value removes the key, so a missing extra leaves that field out of
			// the body.
			json.put("uniqueid", uniqueID);
			json.put("postdata", postbackdata);
			json.put("country",country);
		} 
		catch (Exception e) 
		{

			e.printStackTrace();
		}

		CommitData();

	}




	void CommitData()
	{
		JsonObjectRequest jsobj=new JsonObjectRequest(Request.Method.POST,URL,json,new Listener<JSONObject>()
				{

			@Override
			public void onResponse(JSONObject response) 
			{

				
				Log.d("DATA SENT", "YESSSSSSSSSSSSSS");

			}



				},new ErrorListener()
				{

			@Override
			public void onErrorResponse(VolleyError error) 
			{


			}


				});

		jsobj.setRetryPolicy(new DefaultRetryPolicy(sockettimeout,
				0,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		DownloadData.getInstance(this).addToRequestQueue(jsobj);

	}








}
