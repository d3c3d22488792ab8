/*
 * Fetches the user's second referral value from a lookup service and caches it in preferences.
 * onHandleIntent reads the unique id from "Mypref", and getUserData GETs the lookup path for that
 * id. On success the reply's "second_ref" field is stored under the same key, and errors are
 * ignored.
 */
package com.services;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalletra.app.DownloadData;

import org.json.JSONException;
import org.json.JSONObject;

public class SecondRefDownload extends IntentService 
{

	String uniqueid;



	SharedPreferences sp;


	int sockettimeout=60000;


	public SecondRefDownload() 
	{
		super("");
	}
	public SecondRefDownload(String name) 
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
		//Getting SharedPreferences
		sp=getSharedPreferences("Mypref", MODE_PRIVATE);


		//Getting Unique ID From Shared Preferences
		uniqueid=sp.getString("uniqueid", "0");

		//Retrieve Data
		getUserData(uniqueid);
	}

	void getUserData(String uid)
	{
		// If no id was ever created, the default "0" is still sent as the path's last segment.
		String URL="https://ref-lookup.example/_ah/api/handlert/v1/retrieveRef/"+uid;

		JsonObjectRequest jsobj=new JsonObjectRequest(Request.Method.GET,URL,new Listener<JSONObject>()
		{

			@Override
			public void onResponse(JSONObject response) 
			{
				JSONObject js;

				try 
				{
					// Re-parses the reply from its text. getString below throws JSONException when
					// "second_ref" is absent, and the catch then leaves any cached value
					// unchanged.
					js=new JSONObject(response.toString());

					String second_ref=js.getString("second_ref");

					Editor edit=sp.edit();

					edit.putString("second_ref", second_ref);

					edit.commit();

					Log.d("Second Ref:","Downloaded");

				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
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
