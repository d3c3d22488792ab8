/*
 * Sends one GET to the reference-update endpoint for the id in the "ref_id" extra. onHandleIntent
 * builds URL from BASE_URL and that id. DownloadData then queues the request on the shared
 * DownloadData queue with a 60-second timeout and no retries, and ignores both the reply and any
 * error.
 */
package com.services;

import android.app.IntentService;
import android.content.Intent;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalletra.app.DownloadData;

import org.json.JSONObject;

public class CommitChangesBackend extends IntentService 
{

	String BASE_URL="https://links-api.example/_ah/api/handlert/v1/twoupdateRef/",URL,ref_id;

	int sockettimeout=60000;
	
	
	
	
	
	
	
	public CommitChangesBackend() 
	{
		super("");
		
		
	}
	public CommitChangesBackend(String name) 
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
	
		ref_id=intent.getStringExtra("ref_id");
		
		// A missing extra yields null, which string concatenation turns into the text "null" at
		// the end of the path.
		URL=BASE_URL+ref_id;
		
		DownloadData();
		
	}
	
	
	
	
	void DownloadData()
	{
		JsonObjectRequest jsobj=new JsonObjectRequest(Request.Method.GET,URL,new Listener<JSONObject>()
				{

					@Override
					public void onResponse(JSONObject response) 
					{
						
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
