/*
 * Creates a five-digit backup code for an invite and sends only its hash to the server.
 * onHandleIntent draws the code with SecureRandom and keeps the plain digits in the "Mypref"
 * preferences under "backupcode". It then replaces num with the MD5 hex and calls commit, which
 * PUTs {"d": invite, "i": hash} to a path named after the invite code. commit reads the num and
 * invitecode fields, so both must be set before it runs, and the reply and any error are ignored.
 */
package com.services;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalletra.app.DownloadData;

import java.security.MessageDigest;
import java.security.SecureRandom;

import org.apache.commons.lang3.RandomStringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class BackupIC extends IntentService 
{

	String invitecode,num;
	SharedPreferences sp;
	Editor edit;


	@Override
	public void onCreate() 
	{
		super.onCreate();

		//Getting SharedPreferences
		sp=getSharedPreferences("Mypref", MODE_PRIVATE);

		//Getting Editor
		edit=sp.edit();


	}
	public BackupIC() 
	{
		super("");

	}
	public BackupIC(String name) 
	{
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) 
	{
		// Count 5, range 0 to 0 (any character), letters off and numbers on, so the result is five
		// digits.
		num=RandomStringUtils.random(5,0,0,false,true,null,new SecureRandom());

		edit.putString("backupcode",""+num);
		edit.commit();
		// Saved before hashing, so preferences keep the plain digits while num from here on holds
		// the hash that commit sends.
		num=md5hash(num);
		invitecode=intent.getStringExtra("invite");

		commit();

	}

	public void commit()
	{
		JSONObject js=new JSONObject();

		try 
		{
			js.put("d",invitecode);
			js.put("i", num);
		} 
		catch (JSONException e1) 
		{
			e1.printStackTrace();
		}

		String URL="https://backupstore.example/backupcodes/"+invitecode+".json";

		JsonObjectRequest jsobj=new JsonObjectRequest(Request.Method.PUT,URL,js,new Listener<JSONObject>() 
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
		jsobj.setRetryPolicy(new DefaultRetryPolicy(60000,
				0,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


		DownloadData.getInstance(this).addToRequestQueue(jsobj);



	}


	public String md5hash(String s) 
	{
		MessageDigest m;
		try 
		{
			m = MessageDigest.getInstance("MD5");
			m.update(s.getBytes());
			byte[] digest = m.digest();

			StringBuffer hexString = new StringBuffer();

			for (int i=0;i<digest.length;i++) 
			{
				// Bytes are written without padding, so 0x0A adds "a" and 0xAB adds "ab".
				hexString.append(Integer.toHexString(0xFF & digest[i]));
			}
			s=hexString.toString();

		} 
		catch (Exception e) 
		{

		} 

		// If MD5 fails, s was never reassigned and the input comes back unchanged.
		return s;
	}
}
