/*
 * Turns a catalogue JSON response into a flat list of Catalogue rows that carry parent ids instead
 * of nesting. With a "list" key, each top-level entry is followed by its second-level children.
 * Each third-level entry is added after its own fourth-level children, and levels below the fourth
 * are not read. Without a "list" key, the whole object becomes one row with parent 0.
 */
package com.huawei.hwebgappstorepad.model.core.parser;

import com.huawei.hwebgappstore.common.interfaces.ResultParser;
import com.huawei.hwebgappstore.model.DO.Catalogue;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstore.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CatalogueParser implements ResultParser<Catalogue> {
	private int type;
	/**
	 * Shared by every createCatalogue call and never reset, so sort numbers keep rising across
	 * parse calls on the same instance. Top-level rows do not use it.
	 */
	private int sortNo = 0;
	private int language;

	public CatalogueParser(int type, int language) {
		super();
		this.type = type;
		this.language = language;
	}

	@Override
	public List<Catalogue> parse(JSONObject jsonObject) {
		JSONArray catalogueList;
		JSONObject item;

		List<Catalogue> catalogues = new ArrayList<Catalogue>(15);

		try {
			if (jsonObject.has("list")) {
				catalogueList = jsonObject.getJSONArray("list");
				final int InitLson = catalogueList.length();
				for (int i = 0; i < InitLson; i++) {
					// The fallback id is i + 1, so a top-level entry without "typeId" gets -1, -2
					// and so on by its position.
					Catalogue c = createTopCatalogue(catalogueList.getJSONObject(i), type, language, i + 1);
					catalogues.add(c);

					if (catalogueList.getJSONObject(i).has("subList")) {
						JSONArray subList = catalogueList.getJSONObject(i).getJSONArray("subList");
						int subListLength = subList.length();
						LogUtils2.logInfo(subList + "");
						for (int j = 0; j < subListLength; j++) {
							JSONObject secondLevel = subList.getJSONObject(j);
							// Children link to the parent's catalogueId, which may be a negative
							// fallback id. Their own fallback id 0 gives 0 for a child without
							// "typeId".
							Catalogue catalog = createCatalogue(language, type, secondLevel, c.getCatalogueId(), 0);
							catalogues.add(catalog);
							if (secondLevel.has("subList")) {
								JSONArray thirdLevelList = secondLevel.getJSONArray("subList");
								int thirdListLength = thirdLevelList.length();
								for (int k = 0; k < thirdListLength; k++) {
									JSONObject thirdLevel = thirdLevelList.getJSONObject(k);
									LogUtils2.logInfo(subList + "");
									Catalogue thirdLevelCatalog = createCatalogue(language, type, thirdLevel,
											catalog.getCatalogueId(), 0);
									if (thirdLevel.has("subList")) {
										JSONArray fourthLevelList = thirdLevel.getJSONArray("subList");
										int fourthLength = fourthLevelList.length();
										for (int l = 0; l < fourthLength; l++) {
											JSONObject fourthLevel = fourthLevelList.getJSONObject(l);
											Catalogue fourthLevelCatalog = createCatalogue(language, type, fourthLevel,
													thirdLevelCatalog.getCatalogueId(), 0);
											catalogues.add(fourthLevelCatalog);
										}
									}
									// Added after its children, so list order differs from sortNo
									// order here: this row was created and numbered before them.
									catalogues.add(thirdLevelCatalog);
								}
							}
						}
					}
				}
			} else {
				item = jsonObject;
				LogUtils2.logInfo(type + "");
				Catalogue catalogue = createCatalogue(language, type, item, 0, 0);
				catalogues.add(catalogue);
			}
		} catch (JSONException e) {
			// A JSONException stops parsing, and the rows built so far are returned.
			LogUtils2.logError(e.getMessage());
		}
		return catalogues;
	}

	/**
	 * Each call increments sortNo before using it, so the first row built by a fresh parser gets
	 * 1. The update flag is always set to 1 here.
	 */
	private Catalogue createCatalogue(int language, int type, JSONObject item, int parentId, int id)
			throws JSONException {

		LogUtils2.logInfo(sortNo + "");
		sortNo++;

		String title;
		int catalogueId;

		Catalogue catalogue = new Catalogue();
		title = getStringOrEmpty(item, "typeName");
		catalogueId = getIntOrDefault(item, "typeId", id);
		String lastUpdateDate = getStringOrEmpty(item, "lastUpdateDate");
		catalogue.setAttr1(getStringOrEmpty(item, "attr1"));
		catalogue.setAttr2(getStringOrEmpty(item, "attr2"));
		catalogue.setAttr3(getStringOrEmpty(item, "attr3"));
		catalogue.setCatalogueId(catalogueId);
		catalogue.setTitle(title);
		// An empty value or the literal string "null" leaves the date null; otherwise
		// DateUtils.parseDateTime converts it.
		catalogue.setLastUpdateDate(StringUtils2.isEmpty(lastUpdateDate) || "null".equals(lastUpdateDate) ? null
				: DateUtils.parseDateTime(lastUpdateDate));
		catalogue.setSortNo(sortNo);
		catalogue.setUpdateFlag(1);
		catalogue.setLanguage(language);
		catalogue.setParentId(parentId);
		catalogue.setCreationDate(new Date(System.currentTimeMillis()));
		catalogue.setType(type);
		catalogue.setLanguage(language);
		return catalogue;
	}

	/**
	 * Unlike createCatalogue, this sets no parentId, sortNo, update flag or attr fields, leaving
	 * them at Catalogue's defaults.
	 */
	private Catalogue createTopCatalogue(JSONObject item, int type, int language, int id) throws JSONException {

		String title;
		int catalogueId;
		Catalogue catalogue = new Catalogue();
		title = getStringOrEmpty(item, "typeName");
		catalogue.setTitle(title);
		catalogueId = getIntOrDefault(item, "typeId", id);
		catalogue.setCatalogueId(catalogueId);

		String lastUpdateDate = getStringOrEmpty(item, "lastUpdateDate");
		catalogue.setLastUpdateDate(StringUtils2.isEmpty(lastUpdateDate) || "null".equals(lastUpdateDate) ? null
				: DateUtils.parseDateTime(lastUpdateDate));
		catalogue.setLanguage(language);
		catalogue.setType(type);
		catalogue.setCreationDate(new Date(System.currentTimeMillis()));
		return catalogue;
	}

	private int getIntOrDefault(JSONObject item, String name, int id) throws JSONException {
		// Negates the fallback: id 3 with no typeId gives -3, and id 0 gives 0.
		return item.has(name) ? item.getInt(name) : -id;
	}

	private String getStringOrEmpty(JSONObject catalogJSON, String key) throws JSONException {
		return catalogJSON.has(key) ? catalogJSON.getString(key) : "";
	}
}
