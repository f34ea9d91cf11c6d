package com.lanvedor.automation.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Iterator;
import java.util.List;

import net.lightbody.bmp.core.har.Har;
import net.lightbody.bmp.core.har.HarEntry;
import net.lightbody.bmp.core.har.HarLog;
import net.lightbody.bmp.core.har.HarNameValuePair;

/**
 * 
 * Reusable network utility for Web Services testing. Utility methods to add
 * header request and get HAR output.
 * 
 * 
 */
public class NetworkUtils {

	/**
	 * Each call reads the current thread's context, so the proxy used is the one bound to the
	 * calling test thread.
	 */
	public TestContext getContext() {
		return TestContext.get();
	}

	/**
	 * Adds a request header with the given name, value pair.
	 * 
	 * @param headerName
	 *            name of the header
	 * @param headerValue
	 *            value of the header
	 * @return
	 */
	public NetworkUtils addHeader(String headerName, String headerValue) {
		getContext().getBrowserMobProxyServer().addHeader(headerName,
				headerValue);
		return this;
	}

	/**
	 * 
	 * @param url
	 * @return Jsonarray of the captured network call
	 */

	public JsonArray captureNetworkCallFor(String url) {
		// One object per HAR entry whose request URL contains the given text; empty if nothing
		// matches.
		JsonArray arr = new JsonArray();
		Har har = getContext().getBrowserMobProxyServer().getHar();
		HarLog log = har.getLog();
		List<HarEntry> hentry = log.getEntries();
		// Entries are read from the HAR as it stands now, so only traffic since the last newHar
		// call is seen.
		for (HarEntry entry : hentry) {
			

			JsonObject jsonChild = new JsonObject();
			

			if (entry.getRequest().getUrl().contains(url)) {
				jsonChild.addProperty("serviceUrl",
						entry.getRequest().getUrl());
				// Status fields are only added when a response was recorded, so entries still in
				// flight have none.
				if(entry.getResponse()!=null){
				int status =entry.getResponse().getStatus();
			          String statusMessage =entry.getResponse().getStatusText();
		                jsonChild.addProperty("StatusCode", status);
		                jsonChild.addProperty("statusMessage", statusMessage);
				 }
				List<HarNameValuePair> list = entry.getRequest().getQueryString();
				for (Iterator iterator = list.iterator(); iterator.hasNext();) {
					HarNameValuePair harNameValuePair = (HarNameValuePair) iterator.next();
					// Query parameters become top-level properties. A repeated name keeps only its
					// last value, and a parameter named "serviceUrl", "StatusCode" or
					// "statusMessage" overwrites that field.
					jsonChild.addProperty(harNameValuePair.getName(), harNameValuePair.getValue());
					
				}
				
				arr.add(jsonChild);
			}
		}
		return arr;
	}

	/**
	 * Creates a new HAR with the specified initial page ref name.
	 * 
	 * @param harName
	 *            name of the HAR
	 */
	public void newHar(String harName) {
		getContext().getBrowserMobProxyServer().newHar(harName);
	}

	/**
	 * Returns the HAR for the traffic that has passed through the proxy so far.
	 * 
	 * @return HAR the proxy's current HAR
	 */
	public Har getHar() {
		return getContext().getBrowserMobProxyServer().getHar();
	}

	/**
	 * Cleanup Method, will stop only if a proxy server is set;
	 */
	public void stopProxyServer() {
		// Only if the Proxy Server is set then stop it
		if (null != getContext().getBrowserMobProxyServer()) {
			TestContext.get().getBrowserMobProxyServer().stop();
		}
	}
}
