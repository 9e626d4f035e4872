/*
 * Translates a SearchCriteriaBean into the fields of a search request JSON object, writing into
 * the caller's jObject rather than returning a new one. The request type is always written. Other
 * keys appear only for non-empty text or non-null options, and which options are read depends on
 * the type and on the application-wide SCTApplication.dealerType.
 */
package com.huawei.hwebgappstorepad.control.core.dealer.search;

import android.text.TextUtils;

import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.core.dealer.beans.SearchCriteriaBean;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchRequestBuilder {

    public static void fillParams(SearchCriteriaBean conditionBean,JSONObject jObject,int type) {
        try {
            jObject.put("type",type);
            if (conditionBean != null) {
                if (!TextUtils.isEmpty(conditionBean.getAddress())){
                    jObject.put("address", conditionBean.getAddress());
                }
                if (!TextUtils.isEmpty(conditionBean.getPartnerName())){
                    jObject.put("name", conditionBean.getPartnerName());
                }
                // A chosen country is sent by its CH value when dealerType is 0 and by its EN
                // value otherwise, always with an empty city; with no country but an address, both
                // are sent empty. For example, criteria holding only address "Main St" with type 0
                // yield type, address, country "" and city "".
                if (conditionBean.getCountry() != null) {
                    jObject.put("country",SCTApplication.dealerType == 0?conditionBean.getCountry().getDataValueCH():
                            conditionBean.getCountry().getDataValueEN());
                    jObject.put("city","");
                }
                else if(!TextUtils.isEmpty(conditionBean.getAddress())){
                    jObject.put("country","");
                    jObject.put("city","");
                }

                if(type == 0){
                    if (conditionBean.getAuthLevel() != null) {
                        jObject.put("cspLevel", conditionBean.getAuthLevel().getDataCode());
                    }
                    if (SCTApplication.dealerType == 0){
                        if (!TextUtils.isEmpty(conditionBean.getZsNo())){
                            jObject.put("certificateNum", conditionBean.getZsNo());
                        }
                    }else{
                        if(conditionBean.getAuthProduct() != null){
                            jObject.put("productCategoryNo", conditionBean.getAuthProduct().getDataCode());
                        }
                    }

                }else{
                    if (conditionBean.getCspLevel() != null) {
                        jObject.put("cspLevel", conditionBean.getCspLevel().getDataCode());
                    }
                    if (SCTApplication.dealerType == 0){
                        if (conditionBean.getProgram() != null) {
                            // Uses the CH value unless it is empty, and then falls back to the EN
                            // value.
                            jObject.put("specialization", !TextUtils.isEmpty(conditionBean.getProgram().getDataValueCH()) ?
                                    conditionBean.getProgram().getDataValueCH() : conditionBean.getProgram().getDataValueEN());
                        }
                    }
                }

            }
        } catch (JSONException e) {
            // A JSONException leaves jObject holding whatever keys were already written before the
            // failure.
            LogUtils2.logError(e.getMessage());
        }
    }
}
