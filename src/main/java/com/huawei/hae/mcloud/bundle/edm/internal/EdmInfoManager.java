/*
 * Process-wide singleton caching one EdmToken per document library. getEdmToken returns the cached
 * token or fetches one in two steps: an SOA token from the caller's token URL, reused when already
 * cached, then an EDM token from the auth endpoint of the environment's default host.
 * cleanEdmToken blanks only the EDM token so the next fetch reuses the SOA token, while cleanToken
 * drops the whole entry. getEdmHost resolves a final site's host from the cached sites map and
 * otherwise falls back to the default host.
 */
package com.huawei.hae.mcloud.bundle.edm.internal;

import android.text.TextUtils;

import com.huawei.hae.mcloud.bundle.base.common.BaseException;
import com.huawei.hae.mcloud.bundle.base.common.Request;
import com.huawei.hae.mcloud.bundle.base.util.AppUtils;
import com.huawei.hae.mcloud.bundle.edm.EDMConstants;
import com.huawei.hae.mcloud.bundle.edm.internal.entity.EdmToken;
import com.huawei.hae.mcloud.bundle.edm.internal.entity.Site;
import com.huawei.hae.mcloud.bundle.edm.internal.task.GetEdmTokenTask;
import com.huawei.hae.mcloud.bundle.edm.internal.task.GetSoaTokenTask;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Edm信息管理类，包括edm token
 */
public class EdmInfoManager {

    private static final String EDM_PRO_MEDCS = "http://edm-pro.example/edoc/mobile/public";
    private static final String EDM_UAT = "http://edm-uat.example/edoc/mobile/public";
    private static final String AUTH = "/auth";
    private static final String MOBILE_PUBLIC = "/mobile/public";
    private static final String HEADER_SOA_TOKEN = "Hw-Soa-Token";

    /**
     * Keyed by docLib. Entries are replaced by requestEdmToken and changed in place by
     * cleanEdmToken.
     */
    private ConcurrentHashMap<String, EdmToken> mTokens;
    private static final EdmInfoManager sManager = new EdmInfoManager();

    private EdmInfoManager() {
        mTokens = new ConcurrentHashMap<String, EdmToken>();
    }

    public static EdmInfoManager getInstance() {
        return sManager;
    }

    /**获取edm token*/
    public synchronized String getEdmToken(String tokenPath, String docLib) throws BaseException {
        EdmToken edmToken = mTokens.get(docLib);
        if (edmToken == null || TextUtils.isEmpty(edmToken.token)) {
            return requestEdmToken(tokenPath, docLib);
        } else {
            return edmToken.token;
        }
    }

    /**清理本地保存的token值*/
    public synchronized void cleanEdmToken(String docLib, String tokenId) {
        EdmToken edmToken = mTokens.get(docLib);
         // Clears only when tokenId is the token currently cached, so a failure reported with an
         // older token cannot erase a freshly fetched one.
         if (edmToken != null && tokenId != null && tokenId.equals(edmToken.token)) {
            edmToken.token = null;
        }
    }

    /**清除整个token信息*/
    public synchronized void cleanToken(String docLib, String tokenId) {
        EdmToken edmToken = mTokens.get(docLib);
        // A token already cleared by cleanEdmToken counts as the failed one, so its soa token goes too.
        if (edmToken != null && tokenId != null && (edmToken.token == null || tokenId.equals(edmToken.token))) {
            mTokens.remove(docLib);
        }
    }

    /**获取edm请求的域名信息*/
    public String getEdmHost(String docLib, String finalSite, boolean isHttps) throws BaseException {
        // A null or blank final site always uses the default host.
        if (finalSite == null || "".equals(finalSite.trim())) {
            return defaultEdm(isHttps);
        }
        EdmToken edmToken = mTokens.get(docLib);
        if (edmToken == null || edmToken.siteMap == null) {
            return defaultEdm(isHttps);
        }

        Site site = edmToken.siteMap.get(finalSite);
        if (site == null || TextUtils.isEmpty(site.url)) {
            return defaultEdm(isHttps);
        }

        // A cached site whose isRestrict is not 1 is rejected with CODE_PARAM_ERROR and the
        // message "<finalSite> isn't finalSite.".
        if (site.isRestrict != 1) {
            throw new BaseException(EDMConstants.CODE_PARAM_ERROR, String.format(EDMConstants.MESSAGE_FINAL_SITE_ERROR, finalSite));
        }

        boolean hasScheme = site.url.startsWith("http:") || site.url.startsWith("https:");

        String host = hasScheme ? site.url + MOBILE_PUBLIC : "http:" + site.url + MOBILE_PUBLIC;
        return isHttps ? Utils.http2Https(host) : Utils.https2Http(host);
    }

    /**
     * Null until a token has been fetched for docLib.
     */
    public String getEdmSecretKey(String docLib) {
        EdmToken edmToken = mTokens.get(docLib);
        return edmToken != null ? edmToken.secretKey : null;
    }

    private String defaultEdm(boolean isHttps) {
        // Every environment other than "pro" gets the UAT host.
        String host = "pro".equalsIgnoreCase(AppUtils.getRuntimeEnvironment()) ? EDM_PRO_MEDCS : EDM_UAT;
        return isHttps ? Utils.http2Https(host) : host;
    }

    /**edm token请求地址*/
    private String getEdmTokenUrl() {
        String url = "pro".equalsIgnoreCase(AppUtils.getRuntimeEnvironment()) ?
                EDM_PRO_MEDCS + AUTH : EDM_UAT + AUTH;
        // The token endpoint is always called over https, whatever isHttps is elsewhere.
        return Utils.http2Https(url);
    }

    /**获取soa Token*/
    private String getSoaToken(String tokenUrl) throws BaseException {
        Map<String, String> requestParams = new HashMap<>();
        Request request = new Request.Builder()
                .url(Utils.http2Https(tokenUrl))
                .headers(requestParams)
                .build();
        return new GetSoaTokenTask().performRequest(request);
    }


    /**
     * 请求edmToken
     */
    private String requestEdmToken(String tokenUrl, String docLib) throws BaseException {
        EdmToken edmToken = mTokens.get(docLib);
        String soaToken;
        // The SOA token is fetched only when none is cached, which is why cleanEdmToken keeps it.
        if (edmToken == null || TextUtils.isEmpty(edmToken.soaToken)) {
            soaToken = getSoaToken(tokenUrl);
        } else {
            soaToken = edmToken.soaToken;
        }

        Map<String, String> requestParams = new HashMap<>();
        requestParams.put(HEADER_SOA_TOKEN, soaToken);
        requestParams.put(EDMConstants.HEADER_IMEI, AppUtils.getDeviceId());
        requestParams.put(EDMConstants.HEADER_VERSION, "V1.1");

        Request request = new Request.Builder()
                .url(getEdmTokenUrl())
                .headers(requestParams)
                .build();
        EdmToken newToken = new GetEdmTokenTask().performRequest(request);
        // Stores the SOA token and tokenUrl with the entry for later refreshes. sites2Map fills
        // the siteMap that getEdmHost reads.
        newToken.soaToken = soaToken;
        newToken.sites2Map();
        newToken.tokenUrl = tokenUrl;
        // Replaces any earlier entry for this docLib.
        mTokens.put(docLib, newToken);
        return newToken.token;
    }
}
