/*
 * Turns a forum catalogue JSON reply into a ForumTotalCatalogue and hands it to the presenter
 * callback. start2 takes the "json" parameter and passes it to parseCatalogue. parseCatalogue
 * walks the category array and uses parseCategory to build one ForumCatalogue per sub-category
 * entry.
 */
package com.huawei.hwebgappstorepad.model.core.forum;

import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstorepad.model.entity.forum.ForumCatalogue;
import com.huawei.hwebgappstorepad.model.entity.forum.ForumTotalCatalogue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 论坛目录信息加载
 * 
 */
public class ForumCatalogueLoader extends BasePresenter{

	@Override
	public void start2() {
		Map<String, Object> map = getParams();
		// Without a "json" entry nothing is parsed and the callback is never called.
		if(map.get("json")!=null){
			JSONObject json = (JSONObject)map.get("json");
			ForumTotalCatalogue catalogue = parseCatalogue(json);
			// The callback runs synchronously on the thread that called start2.
			getCallback().onResult(catalogue);
		}
	}
	
	
	public ForumTotalCatalogue parseCatalogue(JSONObject json){
		ForumTotalCatalogue catalogue = new ForumTotalCatalogue();
		if(json.has("success")){
			try {
				// Any "success" value other than "true", in any letter case, returns an empty
				// catalogue.
				if("true".equalsIgnoreCase(json.getString("success"))){
					if(json.has("category")){
						JSONArray cataArray = json.getJSONArray("category");
						int cataLen = cataArray.length();
						for(int i =0;i<cataLen;i++){
							JSONObject oneJsonObject = cataArray.getJSONObject(i);
							if(oneJsonObject.has("categoryName")){
								String categoryName = oneJsonObject.getString("categoryName");
								// A name is added only for categories with categoryName, and a
								// list only for those with subCategory, so index i of both lists
								// describes the same category only while every category carries
								// both keys.
								catalogue.getFirstCatalogueNameList().add(categoryName);
							}
							if(oneJsonObject.has("subCategory")){
								JSONArray snodes = oneJsonObject.getJSONArray("subCategory");
								int snodeLen = snodes.length();
								List<ForumCatalogue> snodeList = new ArrayList<ForumCatalogue>(15);
								for(int j =0;j<snodeLen;j++){
									JSONObject snode = snodes.getJSONObject(j);
									ForumCatalogue oneForumCata = parseCategory(snode);
									snodeList.add(oneForumCata);
								}
								catalogue.getSecondCatalogList().add(snodeList);
							}
						}
					}
				}
			} catch (JSONException e) {
			    // A JSONException ends the loop, and categories added before it stay in the
			    // returned catalogue.
			    LogUtils2.logError(e.getMessage());
			}
		}
		return catalogue;
	}
	
	/**
	 * 解析分类信息
	 */
	public ForumCatalogue parseCategory(JSONObject snode){
		ForumCatalogue catalogue = new ForumCatalogue();
		try {
			// Absent keys leave their field unset, and an exception keeps the fields already set.
			if(snode.has("categoryId"))
			catalogue.setSecondCategoryId(snode.getString("categoryId"));
			if(snode.has("categoryName"))
			catalogue.setSecondCategoryName(snode.getString("categoryName"));
			if(snode.has("url"))
			catalogue.setCategoryUrl(snode.getString("url"));
		} catch (JSONException e) {
		    LogUtils2.logError(e.getMessage());
		}
		return catalogue;
	}
}
