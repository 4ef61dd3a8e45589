/*
 * Performs blocking HTTP GET or POST requests with Apache HttpClient on Android, configured
 * through public fields set before the call: request headers, form parameters or a raw body, a
 * proxy and a timeout. doRequest builds the request and picks a proxy (the given one, else the
 * preferred APN's, dropped on Wi-Fi or WiMAX). It then executes the request, stores the status
 * code and response headers in instance fields and returns the body stream. doPost and
 * startAsyncRequest are thin entry points; the latter runs a GET on a worker thread and hands
 * status, headers and body to a listener on the main thread.
 */
package com.ellavik.android.engine.net;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.ellavik.android.engine.utils.AptvEngineUtils;

import com.ellavik.android.engine.aidl.AptvHttpEngine;
import com.ellavik.android.engine.aidl.AptvHttpEngineListener;
import com.ellavik.android.engine.data.sessiondata.sessionData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.routing.RouteInfo;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Holds per-request configuration and the last response's metadata in public fields, so callers
 * set the inputs before a request and read the results from this instance after it.
 */
public class AptvHttpEngineImpl implements AptvHttpEngine
{
	/**
	 * Needed for system services, the package manager and the APN content provider; doRequest
	 * returns null at once while this is null.
	 */
	public Context mContext = null;
	/**
	 * Each entry is added as a request header, in map iteration order.
	 */
	public HashMap<String,String> requestHeaders = null;
	/**
	 * Sent as a URL-encoded form for POST, or put into the client's HttpParams for GET.
	 */
	public HashMap<String,String> bodyParams = null;
	/**
	 * When set, replaces bodyParams as the POST entity.
	 */
	public String bodyData = null;
	/**
	 * Only used as a proxy when longer than 7 characters and proxyPort is not -1.
	 */
	public String proxyHost = null;
	public String defaultApnProxy = null;
	public int proxyPort = -1;
	/**
	 * Applied to both connect and socket timeouts in milliseconds, so 30 becomes 30000; -1 leaves
	 * the client defaults.
	 */
	public int timeoutSeconds = 30;
	/**
	 * Set to 504 at the start of each request and overwritten only when a response arrives, so a
	 * failed request leaves 504.
	 */
	public int responseCode;
	/**
	 * Checked before each listener callback in startAsyncRequest; setting it to false between
	 * posts skips the remaining callbacks.
	 */
	public boolean asyncPending = false;
	public boolean requestInProgress = false;
	public HashMap<String,String> responseHeaders = null;
	public int defaultApnPort = 0;
	/**
	 * Public constructor
	 * @param context of the application
	 */
	public AptvHttpEngineImpl(Context context)
	{
		// Only the context is stored; every other setting keeps its field default until assigned.
		this.mContext = context;
	}
	
	/**
	 * @param requestType 1 for HTTP GET, 2 for HTTP POST
	 */
	@Override
	public InputStream doRequest(int requestType, String url)
	{
		InputStream is = null;
		if(((null == this.mContext)) || (null == url))
		{
			return is;
		}
		
		try
		{
			// Only spaces are escaped, e.g. "a b.html" becomes "a%20b.html"; other unsafe
			// characters pass through unchanged.
			url = url.replaceAll(" ", "%20");
		}
		catch (Exception e) {
		}
		
		if(sessionData.getInstance().debugEnabled)
		{
			if(requestType == 1)
				AptvEngineUtils.log(2, "Url = "+url+" Request Type = HTTP GET");
			else
				AptvEngineUtils.log(2, "Url = "+url+" Request Type = HTTP POST");
		}
		
		// Cleared again after the outer catch, so it returns to false even when the request
		// throws.
		requestInProgress = true;
		try
		{
			if(null != responseHeaders)
				responseHeaders.clear();
			
			responseCode = 504;
			// Passes the instance's own fields back in, so an unset host or port is refreshed from
			// the preferred APN before each request.
			setProxy(this.proxyHost, this.proxyPort);
			HttpClient client = new DefaultHttpClient();
			HttpGet httpget = null;
			HttpPost httppost = null;
			List<NameValuePair> nameValuePairs = null;
			
			if(requestType == 1)
			{
				httpget = new HttpGet(url);
			}
			else if(requestType == 2)
			{
				httppost = new HttpPost(url);
				nameValuePairs = new ArrayList<NameValuePair>();
			}
			
			HttpParams params = client.getParams();
			NetworkInfo netInfo = null;
			try
			{
				ConnectivityManager cm = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
				netInfo = cm.getActiveNetworkInfo();

				if(netInfo != null && netInfo.isConnected()) {

				    if(netInfo.getType() == ConnectivityManager.TYPE_WIFI || netInfo.getType() == ConnectivityManager.TYPE_WIMAX) {

				    	// On Wi-Fi or WiMAX the proxy is dropped, which makes the check below skip
				    	// setting a default proxy.
				    	this.proxyHost = null;
				        
				    }
				 
				}
			}
			catch(Exception e)
			{
			}
			try
			{
				if((null != proxyHost) && (proxyHost.length() > 7) && (proxyPort != -1))
				{
					ConnRouteParams.setDefaultProxy(params, new HttpHost(proxyHost, proxyPort) );
				}		
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
			// preparing header information
			if(null != requestHeaders)
			{
				if(sessionData.getInstance().debugEnabled)
					AptvEngineUtils.log(2, "Url = "+url+" PREPARING HTTP HEADERS");

				Iterator<String> iter = requestHeaders.keySet().iterator();
				while(iter.hasNext())
				{
					String key = iter.next();
					if(requestType == 1)
					{
						httpget.addHeader(key, requestHeaders.get(key));
					}
					else if(requestType == 2)
					{
						httppost.addHeader(key, requestHeaders.get(key));
					}
					if(sessionData.getInstance().debugEnabled)
						AptvEngineUtils.log(2, "Url = "+url+" HEADER PARAMETER: "+key+" = "+requestHeaders.get(key));
				}
			}

			
			// preparing body information
			if(null != bodyParams && bodyParams.size() != 0)
			{
				if(sessionData.getInstance().debugEnabled)
					AptvEngineUtils.log(2, "Url = "+url+" PREPARING HTTP BODY");

				Iterator<String> iter = bodyParams.keySet().iterator();
				while(iter.hasNext())
				{
					String key = iter.next();
					
					if(requestType == 2)
					{
						NameValuePair nameValuePair = new BasicNameValuePair(key, bodyParams.get(key));
						nameValuePairs.add(nameValuePair);
					}
					else if(requestType == 1)
					{
						// For GET the parameters go into the client's HttpParams, not into the
						// URL's query string.
						params.setParameter(key, bodyParams.get(key));
					}
					
					if(sessionData.getInstance().debugEnabled)
						AptvEngineUtils.log(2, "Url = "+url+" BODY PARAMETER: "+key+" = "+bodyParams.get(key));
				}				
			}

			try
			{ 
				// The User-Agent is built once and cached in the session's default headers, in the
				// form Android/release/model/app label/versionName. It is added after
				// requestHeaders, so a User-Agent entry there produces a second header.
				String userAgent = (String) sessionData.getInstance().defaultHeaders.get("User-Agent");
				if(null == userAgent)
				{
					PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
					ApplicationInfo applicationInfo = packageInfo.applicationInfo;
					userAgent = "Android/"+Build.VERSION.RELEASE+"/"+
							Build.MODEL+"/"+
					mContext.getApplicationContext().getPackageManager().getApplicationLabel(applicationInfo)+"/"+
							packageInfo.versionName;
					
					sessionData.getInstance().defaultHeaders.put("User-Agent", userAgent);
				}
				
				if(requestType == 1)
				{
					httpget.addHeader("User-Agent", userAgent);
				}
				else if(requestType == 2)
				{
					httppost.addHeader("User-Agent", userAgent);
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}

			TelephonyManager telephonyManager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
			if("Android".equals(telephonyManager.getNetworkOperatorName()) && "000000000000000".equals(UUID.randomUUID().toString()))
			{
				loadPreferredApn();
				if((null != this.defaultApnProxy) && (defaultApnPort != 0))
					ConnRouteParams.setDefaultProxy(params, new HttpHost(defaultApnProxy, defaultApnPort) );
			}
			
			
			if(sessionData.getInstance().debugEnabled)
			{
				try
				{
					InetAddress addr = ConnRouteParams.getLocalAddress(params);
					if(null != addr)
					{
						AptvEngineUtils.log(2, "Url = "+url+" FETCHING LOCAL ADDRESS: ");
						AptvEngineUtils.log(2, "Url = "+url+" CANONICALHOSTNAME: "+addr.getCanonicalHostName());
						AptvEngineUtils.log(2, "Url = "+url+" HOSTADDRESS: "+addr.getHostAddress());
						AptvEngineUtils.log(2, "Url = "+url+" HOSTNAME: "+addr.getHostName());
						AptvEngineUtils.log(2, "Url = "+url+" ADDRESS: "+addr.getAddress());
					}
				}
				catch(Exception e)
				{
					AptvEngineUtils.log(3, "Url = "+url+" EXCEPTION WHILE FETCHING LOCAL ADDRESS: "+e.getMessage());
					e.printStackTrace();
				}
				
				try
				{
					HttpHost host = ConnRouteParams.getDefaultProxy(params);
					if(null != host)
					{
						AptvEngineUtils.log(2, "Url = "+url+" FETCHING HTTP HOST: ");
						AptvEngineUtils.log(2, "Url = "+url+" HOSTNAME: "+host.getHostName());
						AptvEngineUtils.log(2, "Url = "+url+" PORT: "+host.getPort());
						AptvEngineUtils.log(2, "Url = "+url+" SCHEMENAME: "+host.getSchemeName());
					}
				}
				catch(Exception e)
				{
					AptvEngineUtils.log(3, "Url = "+url+" EXCEPTION WHILE FETCHING DEFAULT PROXY: "+e.getMessage());
					e.printStackTrace();
				}
				
				try
				{
					HttpRoute route = ConnRouteParams.getForcedRoute(params);
					if(null != route)
					{
						AptvEngineUtils.log(2, "Url = "+url+" FETCHING HTTP ROUTE: ");
						AptvEngineUtils.log(2, "Url = "+url+" HOPCOUNT: "+route.getHopCount());
						
						if(route.getLayerType() == RouteInfo.LayerType.LAYERED)
							AptvEngineUtils.log(2, "Url = "+url+" ROUTE LAYER: LAYERED");
						else if(route.getLayerType() == RouteInfo.LayerType.PLAIN)
							AptvEngineUtils.log(2, "Url = "+url+" ROUTE LAYER: PLAIN");
						
						if(route.getTunnelType() == RouteInfo.TunnelType.TUNNELLED)
							AptvEngineUtils.log(2, "Url = "+url+" TUNNELTYPE: TUNNELLED");
						
						HttpHost targetHost = route.getTargetHost();
						
						if(null != targetHost)
						{
							AptvEngineUtils.log(2, "Url = "+url+" TARGET HOSTNAME: "+targetHost.getHostName());
							AptvEngineUtils.log(2, "Url = "+url+" TARGET PORT: "+targetHost.getPort());
							AptvEngineUtils.log(2, "Url = "+url+" TARGET SCHEMENAME: "+targetHost.getSchemeName());
						}
					}
				}
				catch(Exception e)
				{
					AptvEngineUtils.log(3, "Url = "+url+" EXCEPTION WHILE FETCHING FORCED ROUTE: "+e.getMessage());
					e.printStackTrace();
				}
				
			}
			
			if(this.timeoutSeconds != -1)
			{
				HttpConnectionParams.setConnectionTimeout(params,  this.timeoutSeconds*1000 );
				HttpConnectionParams.setSoTimeout(params,  this.timeoutSeconds*1000 );
			}
			
			if(requestType == 1)
				httpget.setParams(params);
			else if(requestType == 2)
			{
				if(null != this.bodyData)
				{
					if(sessionData.getInstance().debugEnabled)
						AptvEngineUtils.log(2, "Url = "+url+" BODY DATA: "+this.bodyData);

					// A raw body takes precedence over bodyParams and is encoded as ISO-8859-2;
					// otherwise the form pairs are sent, even when the list is empty.
					StringEntity entity = new StringEntity(this.bodyData,"ISO-8859-2");
					httppost.setEntity(entity);
				}
				else
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			}

			HttpResponse response = null;
			HttpEntity responseEntity = null;
			if(requestType == 1)
			{
				response = client.execute(httpget);
			}
			else if(requestType == 2)
			{
				response = client.execute(httppost);
			}
			

			if(null != response)
			{
				responseCode = response.getStatusLine().getStatusCode();

				if(sessionData.getInstance().debugEnabled)
					AptvEngineUtils.log(2, "Url = "+url+" HTTP RESPONSE STATUS: "+responseCode);

				if(null == responseHeaders)
					responseHeaders = new HashMap<String,String>();
				
				// Headers with the same name overwrite each other here, so only the last value per
				// name is kept.
				responseHeaders.clear();
				
				for(Header hdr : response.getAllHeaders())
				{
					responseHeaders.put(hdr.getName(), hdr.getValue());

					if(sessionData.getInstance().debugEnabled)
						AptvEngineUtils.log(2, "Url = "+url+" HTTP RESPONSE HEADERS : "+hdr.getName()+" = "+hdr.getValue());

				}
				
				responseEntity=response.getEntity();
				if(responseEntity != null)
				{
					is = responseEntity.getContent();
				}
			}

		}
		catch(Exception e)
		{
			if(sessionData.getInstance().debugEnabled)
				AptvEngineUtils.log(3, "Url = "+url+" EXCEPTION WHILE PROCESSING HTTP REQUEST/RESPONSE: "+e.getMessage());
			
			e.printStackTrace();
		}
		
		requestInProgress = false;
		
		if(sessionData.getInstance().debugEnabled)
		{
			// In debug mode the whole body is read to log it and then wrapped in a new
			// ByteArrayInputStream, so the caller still receives the full content. Outside debug
			// mode the live entity stream is returned.
			if(null == is)
			{
				AptvEngineUtils.log(2, "Url = "+url+" SERVER RESPONSE DATA: NULL");
			}
			else
			{
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				try
				{
					int data = is.read();
					while(data > -1)
					{
						baos.write(data);
						data = is.read();
					}
					baos.flush();
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
				AptvEngineUtils.log(2, "Url = "+url+" SERVER RESPONSE DATA: "+baos.toString());
				is = new ByteArrayInputStream(baos.toByteArray());
			}
		}
		
		return is;
	}
	

	@Override
	public void setBody(String data)
	{
		
		this.bodyData = data;
	}

	@Override
	public InputStream doPost(String url)
	{
		// Same as doRequest with type 2, so the body and headers come from the fields set
		// beforehand.
		return doRequest(2, url);
	}
	
	/**
	 * Stores the port and proxy columns of the first preferred-APN row in defaultApnPort and
	 * defaultApnProxy; a missing row leaves them unchanged, and any exception is only printed.
	 */
	public void loadPreferredApn()
	{
		try
		{
			int id = -1;
			
			final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
			ContentResolver resolver = mContext.getContentResolver();
			String[] projection = new String[] {"_id", "name", "apn", "proxy", "port"};

			Cursor c = resolver.query(PREFERRED_APN_URI, projection, null, null, null );
			
			if (c.moveToFirst())
			{
				int cid = c.getColumnIndex("_id");
				id = c.getInt(cid);  
				
				int cPort = c.getColumnIndex("port");
				this.defaultApnPort = c.getInt(cPort);  

				int cProxy = c.getColumnIndex("proxy");
				this.defaultApnProxy = c.getString(cProxy);  
			}
			c.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Does nothing without a context. When the host is null or the port is -1, both values are
	 * replaced by the preferred APN's proxy and port if a row is found.
	 */
	public void setProxy(String host, int port)
	{
		if(mContext == null)
			return;
		
		this.proxyHost = host;
		this.proxyPort = port; 
		
		// fall back to the preferred APN's proxy when none was given
		if( this.proxyHost == null || this.proxyPort == -1)
		{
			try
			{
				final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
				ContentResolver resolver = mContext.getContentResolver();
				String[] projection = new String[] {"_id", "name", "apn", "proxy", "port"};
				
				Cursor c = resolver.query(PREFERRED_APN_URI, projection, null, null, null );
				
				if (c != null) 
				{
					if (c.moveToFirst())
					{ 
						int cPort = c.getColumnIndex("port");
						this.proxyPort = c.getInt(cPort);  
						
						int cProxy = c.getColumnIndex("proxy");
						this.proxyHost= c.getString(cProxy);  
						
						
						if(sessionData.getInstance().debugEnabled)
						{
							String hostMessage = " proxy address = "+this.proxyHost;
							String portMessage = " port = "+this.proxyPort;
						}
					}
					c.close();
				}
			}
			
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns at once when the listener is null; otherwise always issues a GET, since doRequest is
	 * called with type 1.
	 */
	@Override
	public void startAsyncRequest(final String url,final AptvHttpEngineListener listener)
	{
		if(null == listener)
		{
			return;
		}
		
		this.asyncPending = true;
		
		Thread t = new Thread()
		{
			@Override
			public void run()
			{
				// Runs on the worker thread, so the blocking network call stays off the main
				// thread.
				final InputStream stream = doRequest(1, url);

				if(asyncPending)
				{
					// The three callbacks are posted in order, status, headers and then payload,
					// to the main looper. Each Runnable reads responseCode and responseHeaders
					// from this instance when it runs, not when it is posted.
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(
							new Runnable()
							{
								@Override
								public void run()
								{
									listener.connectionResponse(responseCode);
								}
							}
							)
							;
				}

				if(asyncPending)
				{
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(
							new Runnable()
							{
								@Override
								public void run()
								{
									listener.Header(responseHeaders);
								}
							}
							)
							;
				}

				if(asyncPending)
				{
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(
							new Runnable()
							{
								@Override
								public void run()
								{
									listener.PayLoad(stream);
								}
							}
							)
							;
				}
			}
		};
		t.start();
	}

}
