/*
 * Backs a dealer-search screen: it finds the device location, reverse-geocodes coordinates into an
 * address, shows a dialog of phone numbers that opens the dialer, and turns server JSON into
 * country names, dealer records, a total count, document info and filter lists. The location path
 * needs setLocationCallback first, then getLocation(tag), which registers mLocationListener on
 * both the GPS and network providers. The first fix from either one unregisters the listener and
 * hands the stored tag and the location to the callback. The fields locManger, resultTag,
 * loacationListener and phoneDialog hold this shared state between calls. The JSON parsers share
 * no state; most catch JSON errors, log them and return whatever they had built up to that point.
 */
package com.huawei.hwebgappstorepad.model.core.dealer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.mapapi.model.LatLng;
import com.huawei.hwebgappstore.common.lifecycle.JsonCallback;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.util.DateUtils;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.adapter.PhoneListAdapter;
import com.huawei.hwebgappstorepad.control.core.dealer.beans.BaseDataBean;
import com.huawei.hwebgappstorepad.control.core.dealer.beans.ConditionLists;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.model.entity.dealer.DealerInfo;
import com.huawei.hwebgappstorepad.model.entity.dealer.UserLocationInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives responses through JsonCallback; the rest of its work is location lookup and parsing of
 * server JSON.
 */
public class SearchDealerCore implements JsonCallback{

    private Activity searchDealerActivity;
    
    private Handler searchDealerHandler;
    
    private Context context;

    public Activity getSearchDealerActivity()
    {
        return searchDealerActivity;
    }

    public void setSearchDealerActivity(Activity searchDealerActivity)
    {
        this.searchDealerActivity = searchDealerActivity;
    }
    
    public Handler getSearchDealerHandler()
    {
        return searchDealerHandler;
    }

    public void setSearchDealerHandler(Handler searchDealerHandler)
    {
        this.searchDealerHandler = searchDealerHandler;
    }
    
    public SearchDealerCore(Context context) {
        super();
        this.context = context;
    }
    
    /**
     * Returns true only when a LocationManager exists and reports the GPS provider enabled; a null
     * manager or any exception thrown by the check gives false.
     */
    public static boolean isGpsOPen(Context ctx)
    {
        LocationManager alm =
                (LocationManager)(ctx.getSystemService(ctx.LOCATION_SERVICE)); 
        boolean isOpen = false;
        try{
            if ( alm != null 
                    && alm.isProviderEnabled(LocationManager.GPS_PROVIDER)) 
            { 
                    isOpen = true; 
            }     
        }catch(Exception e){
            LogUtils2.logError(e.getMessage());
        }
        return isOpen;
        
    }
    
    @Override
    public void callBack(JSONObject result, int requestCode)
    {
        // Only request code 0 is matched, and its branch just breaks, so no response causes any
        // action here.
        switch (requestCode)
        {
        case POST_REQUEST_IM_ACCOUNT:
            break;
        }
    }

    @Override
    public void callError(Throwable t, int requestCode)
    {
        // Errors are handled the same way as responses: code 0 breaks with no action, and other
        // codes match no case.
        switch (requestCode)
        {
        case POST_REQUEST_IM_ACCOUNT:
            break;
        }
    }
    
    /**
     * Set by getLocation and used by the listener to unregister itself, so a fix can only arrive
     * after this has been assigned.
     */
    private LocationManager locManger;
    
    private LocationCallback loacationListener;
    
    /**
     * Caller-supplied tag from the latest getLocation call, passed back unchanged so the caller
     * can tell which request a fix answers.
     */
    private int resultTag;
    
    private static final int BASESELF_DIALOG_WIDTH = 360;
    
    public void setLocationCallback(LocationCallback loacationListener)
    {
        this.loacationListener = loacationListener;
    }
    
    public void getLocation(int tag)
    {
        // A disabled GPS only triggers a toast; the request still goes ahead, so a network fix can
        // still arrive.
        if(!isGpsOPen(context)){
            ToastUtils.showToast(context, R.string.open_gps, true);
        }
        resultTag = tag;
        locManger = (LocationManager) context
                .getSystemService(context.LOCATION_SERVICE);
        // Both providers share one listener with a 3000 ms minimum interval and a 0 m minimum
        // distance; whichever delivers first wins, because onLocationChanged removes the listener
        // from every provider.
        locManger.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                3000,
                0,
                mLocationListener);
        // 更新基站数据的 监听器
        locManger.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                3000,
                0,
                mLocationListener);
    }
    
    private static final int POST_REQUEST_IM_ACCOUNT = 0;
    
    /**
     * Returns an empty UserLocationInfo when the geocoder throws or finds nothing, so callers must
     * check its fields rather than test for null.
     */
    public UserLocationInfo locationTurnToCity(LatLng latlon) {

        
        
        UserLocationInfo info = new UserLocationInfo();
        
        Geocoder geo = new Geocoder(context);
        Address addr = null;
        List<Address> lstAddr = null;
        try{
            // Up to 5 candidate addresses are requested, but only the first one is used below.
            lstAddr = geo.getFromLocation(latlon.latitude,
                    latlon.longitude,
                    5);
        }catch (Exception e){
            LogUtils2.logInfo(e.getMessage());
        }
        if ((null != lstAddr) && (lstAddr.size() > 0))
        {
            addr = lstAddr.get(0);
            info.setAdress(lstAddr.get(0).getAddressLine(0));
            info.setCity(addr.getLocality());
            info.setCountry(addr.getCountryName());
            info.setProvince(addr.getAdminArea());
           

        }
        return info;
    }
    
    private Dialog phoneDialog;
    
    
    /**
     * phones must really be an ArrayList, such as the one addTelePhoneToList returns, because of
     * the cast below; a new dialog replaces phoneDialog on every call.
     */
    public void showPhoneDialog(final List<String> phones)
    {
        phoneDialog = new Dialog(context);
        
        LayoutInflater inflater = LayoutInflater.from(context);
        View viewParent = inflater
                .inflate(R.layout.phone_dialog_view, null);
        
        ListView phoneList = (ListView) viewParent
                .findViewById(R.id.phone_listview);
        
        // The adapter receives the same list the click handler indexes, so a row's position maps
        // straight to its number.
        phoneList.setAdapter(new PhoneListAdapter(context, (ArrayList<String>)phones));
        
        phoneDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        phoneDialog.setCanceledOnTouchOutside(true);
        phoneDialog.setContentView(viewParent);
        
        phoneList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                
                
                // ACTION_DIAL only opens the dialer with the number filled in, for example
                // "tel:12345" for the entry "12345", so the user still confirms the call; context
                // must be a MainActivity because of the cast.
                Intent dialIntent = new Intent (Intent.ACTION_DIAL, Uri.parse("tel:"+phones.get(position)));
                ((MainActivity)context).startActivity(dialIntent);
              
                // The dialog is closed after launching the dialer, so one tap both dials and
                // dismisses.
                if(null!=phoneDialog){
                    phoneDialog.dismiss();
                }
            }
        });
        phoneDialog.show();
        
     
        
        
    }
    
    
    /**
     * Only onLocationChanged does anything; status and provider on/off events are ignored.
     */
    public final LocationListener mLocationListener = new LocationListener()
    {
        
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras)
        {
   
        }
        
        @Override
        public void onProviderEnabled(String provider)
        {
       
        }
        @Override
        public void onProviderDisabled(String provider)
        {
 
        }
        
        @Override
        public void onLocationChanged(Location location)
        {
            // Unregistering before the null check makes the listener one-shot, so even a null
            // location ends the request with no callback.
            locManger.removeUpdates(mLocationListener);
            if (location != null)
            {
                // setLocationCallback must be called before the first fix arrives; otherwise
                // loacationListener is null here.
                loacationListener.onLocationFound(resultTag, location);
            }
        }
        
    };
    
    
    
    
    /**
     * Each element of "list" is read for its name; a JSON error stops the loop and keeps the names
     * already added, and a missing "list" gives an empty list.
     */
    public List<String> parseJsonCountry(JSONObject json){
      
        List<String> countries = new ArrayList<String>(15);
        if (json.has("list")) {
            try {
                
                
                JSONArray countryArray = json.getJSONArray("list");
                int length = countryArray.length();
                for(int i = 0;i < length;i++){
                    countries.add(jsonToCountry(countryArray.getJSONObject(i)));
                }
            } catch (JSONException e) {
                LogUtils2.logInfo(e.getMessage());
            }
        }
        return countries;
        
    }
    
    
    /**
     * Returns null for a null object, an empty string when "name" is absent, and the name
     * otherwise; a JSON error also leaves the empty string.
     */
    public String jsonToCountry(JSONObject json){
        String countryName = "";
        if(json==null){
            countryName = null;
        }else{
            if (json.has("name")) {
                try {
                    countryName = json.getString("name");
                } catch (JSONException e) {
                    LogUtils2.logInfo(e.getMessage());
                }
            }
        }
        
        return countryName;
    }
    
    /**
     * Same loop as parseJsonCountry but builds DealerInfo objects; a failure on one element drops
     * it and every later one.
     */
    public List<DealerInfo> paseJsonDealers(JSONObject json){
        
        List<DealerInfo> dealers = new ArrayList<DealerInfo>(15);
        
        if (json.has("list")) {
            try {
                
                
                JSONArray countryArray = json.getJSONArray("list");
                int length = countryArray.length();
                for(int i = 0;i < length;i++){
                    dealers.add(jsonToDealer(countryArray.getJSONObject(i)));
                }
            } catch (JSONException e) {
                LogUtils2.logInfo(e.getMessage());
            }
        }
        
        return dealers;
    }
    
    /**
     * optInt yields 0 when "totalCount" is not numeric, so 0 covers both a missing and an
     * unreadable count.
     */
    public int paseDealersCount(JSONObject json){
        
        int totalCount = 0;
        if(json.has("totalCount")){
            totalCount = json.optInt("totalCount");
        }

        return totalCount;
        
    }
    
    /**
     * Returns null for a null object; otherwise optString turns missing fields into empty strings,
     * so text fields are never null.
     */
    public DealerInfo jsonToDealer(JSONObject json){
        
        DealerInfo info = new DealerInfo();
        if (json == null)
        {
            info = null;
        }
        else
        {
           try
           {
                info.setAdress(json.optString("address"));
                info.setName(json.optString("name"));
                info.setWebSite(json.optString("url"));
                info.setEmail(json.optString("mail"));
                info.setTelPhone(json.optString("tel"));
                info.setCertificationProgramName(json
                    .optString("certificationProgramTitle"));
                info.setLicensedProducts(json.optString("licensedProducts"));
                info.setRegionalCertification(json
                    .optString("certificationRegion"));
                
                String longitude = json.optString("longitude");
                
                // An empty or literal "null" coordinate becomes -1; for example "113.9" gives
                // 113.9. Non-numeric text makes Double.valueOf throw, and the catch below then
                // skips latitude, partnerId and distance.
                info.setLongitude(!"".equals(longitude)
                        && !"null".equals(longitude) ? Double
                        .valueOf(longitude) : -1);
                
                String latitude = json.optString("latitude");
                info.setLatitude(!"".equals(latitude) && !"null".equals(latitude) ? Double
                        .valueOf(latitude) : -1);
                
                String partnerId = json.optString("partnerId");
                // Normalises both the empty string and the literal text "null" to an empty partner
                // id.
                info.setPartnerId("".equals(partnerId) || "null".equals(partnerId) ? ""
                        : partnerId);
                
                String distance = json.optString("distance");
                info.setDistance("".equals(distance) || "null".equals(distance) ? ""
                        : distance); 
           }
           catch (Exception e)
           {
              LogUtils2.logInfo(e.getMessage());
           }

        }
      
        return info;
    }
    
    /**
     * Called once per getLocation request, with the tag given to that request.
     */
    public interface LocationCallback
    {
        void onLocationFound(int resultTag, Location loc);
    }
    
    /**
     * Each entry of "list" replaces info, so the DataInfo for the last entry is returned; an empty
     * or missing list returns a new DataInfo with nothing set.
     */
    public DataInfo parseJsonProduct(JSONObject json)
    {
        DataInfo info = new DataInfo();
        try
        {
           
            if (json.has("list"))
            {
                JSONArray dataArray = json.getJSONArray("list");
                int size = dataArray.length();
                for (int i = 0; i < size; i++)
                {
                    JSONObject js = dataArray.getJSONObject(i);
                    // With three entries, the objects built for the first two are discarded and
                    // only the third's remains.
                    info = getDataInfo(js);
                }
            }
        }
        catch (Exception e)
        {
            LogUtils2.logError(e.toString());
        }
        return info;
    }
    
    /**
     * Only keys that are present are copied, and a wrongly typed value, such as a non-numeric
     * catalogueId, throws to the caller's catch and abandons the whole parse.
     */
    private DataInfo getDataInfo(JSONObject json) throws JSONException
    {
        DataInfo document = new DataInfo();
        // The creation date is the local time of parsing, not a value from the JSON.
        document.setCreationDate(new Date());
        if (json.has("dDocName"))
        {
            document.setDocName(json.getString("dDocName"));
        }
        
        if (json.has("dDocTitle"))
        {
            document.setDocTitle(json.getString("dDocTitle"));
        }
        if (json.has("imageUrl"))
        {
            document.setImageUrl(json.getString("imageUrl"));
        }
        if (json.has("lastUpdateDate"))
        {
            document.setLastUpdateDate(DateUtils.parseDateTime(json.getString("lastUpdateDate")));
        }
        
        if (json.has("webURL"))
        {
            document.setDocPath(json.getString("webURL"));
        }
        
        if(json.has("topFlag")){
            document.setTopFlag(json.getString("topFlag"));
        }
        
        if (json.has("catalogueId"))
        {
            document.setCatalogueId(json.getInt("catalogueId"));
            
        }
        if (json.has("docTypeId"))
        {
            document.setType(json.getInt("docTypeId"));
        }
        if (json.has("summary"))
        {
            document.setDescription(json.getString("summary"));
        }
      
        return document;
    }
    
    /**
     * Splits on "/" so "123/456" yields ["123", "456"]; String.split drops trailing empty pieces,
     * so "123/" yields just ["123"].
     */
    public ArrayList<String> addTelePhoneToList(String phoneText){
        
        ArrayList<String> phoneList = new ArrayList<String>(15);
        String[] phones = phoneText.split("/");
        
        for(String ph:phones){
            phoneList.add(ph);
        }
        
        return phoneList;
    }
    
    /**
     * Reads five named arrays from the root; a missing key gives an empty list for that setter
     * rather than null.
     */
    public ConditionLists parseJsonBaseData(JSONObject jsonRoot){
        ConditionLists baseObj = new ConditionLists();
        // The setters below are fed as written: the authLevelList array goes to setCountries,
        // authProductList to setAuthLevels and countryList to setAuthProducts.
        List<BaseDataBean> countries = parseJsonBaseDataList("authLevelList",
                jsonRoot);
        List<BaseDataBean> authProduct = parseJsonBaseDataList("authProductList",
                jsonRoot);
        List<BaseDataBean> authLevels = parseJsonBaseDataList("countryList",
                jsonRoot);
        List<BaseDataBean> cspLevelList = parseJsonBaseDataList("cspLevelList",
                jsonRoot);
        List<BaseDataBean> program = parseJsonBaseDataList("programList",
                jsonRoot);
        baseObj.setCountries(countries);
        baseObj.setAuthLevels(authProduct);
        baseObj.setAuthProducts(authLevels);
        baseObj.setCspLevels(cspLevelList);
        baseObj.setPrograms(program);
        return baseObj;
    }
    
    /**
     * Variant for the English data set, reading seven arrays keyed by partner-type labels,
     * including keys that contain spaces.
     */
    public ConditionLists parseJsonEnBaseData(JSONObject jsonRoot){
        ConditionLists baseObj = new ConditionLists();
        List<BaseDataBean> countries = parseJsonBaseDataList("countryList",
                jsonRoot);
        List<BaseDataBean> halps = parseJsonBaseDataList("HALP",
                jsonRoot);
        List<BaseDataBean> serviceParteners = parseJsonBaseDataList("Service Partner",
                jsonRoot);
        List<BaseDataBean> solutionPartners = parseJsonBaseDataList("Solution partner",
                jsonRoot);
        List<BaseDataBean> tier1s = parseJsonBaseDataList("Tier-1",
                jsonRoot);
        List<BaseDataBean> tier2s = parseJsonBaseDataList("Tier-2",
                jsonRoot);
        List<BaseDataBean> authProducts = parseJsonBaseDataList("authProductList",
                jsonRoot);
        // Each list goes to the setter named here, for example the "Tier-1" array to setRegions
        // and the countryList array to setAuthProducts.
        baseObj.setSpecializations(halps);
        baseObj.setAuthLevels(authProducts);
        baseObj.setCategories(serviceParteners);
        baseObj.setPartnerTypes(solutionPartners);
        baseObj.setRegions(tier1s);
        baseObj.setStatuses(tier2s);
        baseObj.setAuthProducts(countries);

        return baseObj;
    }
    
    /**
     * Returns an empty list when the key is absent; a JSON error partway through keeps the beans
     * parsed before it.
     */
    public List<BaseDataBean> parseJsonBaseDataList(String key, JSONObject json){
        
        List<BaseDataBean> lstBaseDataBean = new ArrayList<BaseDataBean>(15);
        if (json.has(key))
        {
           JSONArray jsonArray;
            try
            {
                jsonArray = json.getJSONArray(key);
                int length = jsonArray.length();
                for (int i = 0; i < length; i++)
                  {
                     lstBaseDataBean.add(jsonToBase(jsonArray.getJSONObject(i)));
                  }
            }
            catch (JSONException e)
            {
               LogUtils2.logInfo(e.getMessage());
            }
        }
        
        return lstBaseDataBean;
    }
    
    /**
     * Returns null for a null object; otherwise any of the three keys that are absent leave that
     * field unset on the bean.
     */
    private BaseDataBean jsonToBase(JSONObject json){
        
        BaseDataBean baseData = new BaseDataBean();
        
        if (json == null)
        {
        	baseData = null;
        }
        else
        {
           try
           {
              if (json.has("dataCode"))
              {
            	  baseData.setDataCode(json.getString("dataCode"));
              }
              if (json.has("dataValueCH"))
              {
            	  baseData.setDataValueCH(json.getString("dataValueCH"));
              }
              if (json.has("dataValueEN"))
              {
            	  baseData.setDataValueEN(json.getString("dataValueEN"));
              }
           }
           catch (JSONException e)
           {
              LogUtils2.logError(e.getMessage());
           }
        }

        return baseData;
    }
    
}
