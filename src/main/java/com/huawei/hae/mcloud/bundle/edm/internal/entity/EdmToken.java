/*
 * Holds the token data fetched for the document service: a token, a secret key and a site list,
 * which sites2Map turns into a lookup by name. soaToken, tokenUrl and siteMap are transient. Java
 * serialization skips them, and so does Gson with its default settings, so toString's JSON leaves
 * them out.
 */
package com.huawei.hae.mcloud.bundle.edm.internal.entity;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EdmToken implements Serializable {
	
	private static final long serialVersionUID = -7946027565740574026L;
	
	public transient String soaToken;
	
	public Site[] sitelist;
	
	public String secretKey;
	
	public transient String tokenUrl;
	
	public String token;
	
	public transient Map<String, Site> siteMap;
	
	public EdmToken() {
		
	}
	
	public EdmToken(String soaToken, Site[] sitelist, String secretKey, String tokenUrl, String token) {
		this.soaToken = soaToken;
		this.sitelist = sitelist;
		this.secretKey = secretKey;
		this.tokenUrl = tokenUrl;
		this.token = token;
	}
	
	/**
	 * Rebuilds siteMap from sitelist. A later site with the same name replaces an earlier one. A
	 * null or empty list leaves siteMap as it was.
	 */
	public void sites2Map() {
		if (sitelist != null && sitelist.length > 0) {
			if (siteMap == null)
				siteMap = new ConcurrentHashMap<String, Site>();
			else
				siteMap.clear();
			for (Site site : sitelist)
				siteMap.put(site.name, site);
		}
	}
	
	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}
