/*
 * Converts a document-list response into flat DataInfo rows with running sort numbers. Entries of
 * the top-level "list" take one of three paths. Entries with their own "list" are skipped, and
 * entries with "subList" expand into one row per child under the parent's typeId. All other
 * entries become one row read from their own fields. Any exception ends parsing and returns the
 * rows built so far.
 */
package com.huawei.hwebgappstorepad.model.core.parser;

import android.text.TextUtils;

import com.huawei.hwebgappstore.common.interfaces.ResultParser;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstore.util.DateUtils;
import com.huawei.hwebgappstore.util.LogUtils2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataInfoParser implements ResultParser<DataInfo> {
	private int type;
	private int language;
	private int pageSize;
	/**
	 * Copied unchanged onto every row.
	 */
	private String directoryTypeIds;

	public DataInfoParser(int type, int language, int pageSize, String directoryTypeIds) {
		super();
		this.type = type;
		this.language = language;
		this.pageSize = pageSize;
		this.directoryTypeIds = directoryTypeIds;
	}

	@Override
	public List<DataInfo> parse(JSONObject jSONObject) {
		List<DataInfo> dataInfos = new ArrayList<DataInfo>(15);
		final int pageSizes = 30;
		// pageSize acts as a 1-based page number with 30 rows per page. With pageSize 1 the first
		// row gets sort number 1, and with pageSize 3 it gets 61.
		int sortNo = (pageSize - 1) * pageSizes;
		try {
			if (jSONObject.has("list")) {
				JSONArray jsonArray = jSONObject.getJSONArray("list");
				final int InitLson = jsonArray.length();
				for (int i = 0; i < InitLson; i++) {
					JSONObject dataJsonObject = jsonArray.getJSONObject(i);
					if (dataJsonObject.has("list")) {
						// entries that carry a nested list are skipped
					} else if (dataJsonObject.has("subList")) {
						// Entries whose typeId is missing or empty are dropped together with their
						// children. A non-numeric typeId throws NumberFormatException, which the
						// catch below handles by ending the parse.
						if (!TextUtils.isEmpty(dataJsonObject.optString("typeId"))) {
							int catalogueId = Integer.parseInt(dataJsonObject.optString("typeId"));
							JSONArray arr = dataJsonObject.getJSONArray("subList");

							int length = arr.length();
							for (int j = 0; j < length; j++) {
								JSONObject dataInfoItems = arr.getJSONObject(j);
								// Incremented once per child, continuing the same sequence as
								// plain entries.
								sortNo++;
								DataInfo dataInfo = createSubDataInfo(type, catalogueId, dataInfoItems, sortNo,
										language, directoryTypeIds);
								dataInfos.add(dataInfo);
							}
						}
					} else {
						sortNo++;
						DataInfo dataInfo = createDataInfo(dataJsonObject, sortNo, language);
						dataInfos.add(dataInfo);
					}
				}
			}

		} catch (Exception e) {
			// Catches Exception rather than only JSONException, so number-format failures from
			// typeId or attr1 also end up here.
			LogUtils2.logError(e.getMessage());
		}

		return dataInfos;
	}

	/**
	 * Reads catalogueId and type from the item's own "catalogueId" and "docTypeId" keys rather
	 * than the constructor, so missing keys leave them at DataInfo defaults.
	 */
	private DataInfo createDataInfo(JSONObject dataInfoItem, int sortNo, int language) throws JSONException {
		DataInfo dataInfo = new DataInfo();
		dataInfo.setCreationDate(new Date(System.currentTimeMillis()));
		if (dataInfoItem.has("dDocId")) {
			dataInfo.setDocId(dataInfoItem.getInt("dDocId"));
		}
		if (dataInfoItem.has("docName")) {
			dataInfo.setDocName(dataInfoItem.getString("docName"));
		}
		if (dataInfoItem.has("dDocName")) {
			// When both are present, dDocName overrides docName because it is set second.
			dataInfo.setDocName(dataInfoItem.getString("dDocName"));
		}
		if (dataInfoItem.has("dDocTitle")) {
			dataInfo.setDocTitle(dataInfoItem.getString("dDocTitle"));
		}
		if (dataInfoItem.has("imageUrl")) {
			dataInfo.setImageUrl(dataInfoItem.getString("imageUrl"));
		}
		if (dataInfoItem.has("webURL")) {
			dataInfo.setDocPath(dataInfoItem.getString("webURL"));
		}
		if (dataInfoItem.has("lastUpdateDate")) {
			dataInfo.setLastUpdateDate(DateUtils.parseDateTime(dataInfoItem.getString("lastUpdateDate")));
		}
		if (dataInfoItem.has("topFlag")) {
			dataInfo.setTopFlag(dataInfoItem.getString("topFlag"));
		}
		if (dataInfoItem.has("catalogueId")) {
			dataInfo.setCatalogueId(dataInfoItem.getInt("catalogueId"));
		}
		if (dataInfoItem.has("docTypeId")) {
			dataInfo.setType(dataInfoItem.getInt("docTypeId"));
		}
		if (dataInfoItem.has("region")) {
			dataInfo.setRegion(dataInfoItem.getString("region"));
		}
		if (dataInfoItem.has("city")) {
			dataInfo.setCity(dataInfoItem.getString("city"));
		}
		dataInfo.setSortNo(sortNo);
		dataInfo.setIsClickFlag(0);
		dataInfo.setLaguage(language);
		dataInfo.setDirectoryTypeIds(directoryTypeIds);
		return dataInfo;
	}

	/**
	 * Takes catalogueId from the parent entry and type from the constructor; the item's own
	 * catalogueId or docTypeId keys are not read.
	 */
	private DataInfo createSubDataInfo(int type, int catalogueId, JSONObject dataInfoItem, int sortNo, int language,
			String directoryTypeIds) throws JSONException {
		DataInfo dataInfo = new DataInfo();
		dataInfo.setCreationDate(new Date(System.currentTimeMillis()));
		if (dataInfoItem.has("dDocId")) {
			dataInfo.setDocId(dataInfoItem.getInt("dDocId"));
		}

		if (dataInfoItem.has("dDocName")) {
			dataInfo.setDocName(dataInfoItem.getString("dDocName"));
		}
		if (dataInfoItem.has("dDocTitle")) {
			dataInfo.setDocTitle(dataInfoItem.getString("dDocTitle"));
		}
		if (dataInfoItem.has("imageUrl")) {
			dataInfo.setImageUrl(dataInfoItem.getString("imageUrl"));
		}
		if (dataInfoItem.has("lastUpdateDate")) {
			dataInfo.setLastUpdateDate(DateUtils.parseDateTime(dataInfoItem.getString("lastUpdateDate")));
		}
		if (dataInfoItem.has("webURL")) {
			dataInfo.setDocPath(dataInfoItem.getString("webURL"));
		}
		if (dataInfoItem.has("topFlag")) {
			dataInfo.setTopFlag(dataInfoItem.getString("topFlag"));
		}
		if (dataInfoItem.has("attr1")) {
			// attr1 is read as a string and parsed to a float file size, so "2.5" becomes 2.5f.
			dataInfo.setDownFileSize(Float.valueOf(dataInfoItem.getString("attr1")));
		}
		if (dataInfoItem.has("region")) {
			dataInfo.setRegion(dataInfoItem.getString("region"));
		}
		if (dataInfoItem.has("city")) {
			dataInfo.setCity(dataInfoItem.getString("city"));
		}
		dataInfo.setSortNo(sortNo);
		dataInfo.setIsClickFlag(0);
		dataInfo.setCatalogueId(catalogueId);
		dataInfo.setType(type);
		dataInfo.setLaguage(language);
		dataInfo.setDirectoryTypeIds(directoryTypeIds);
		return dataInfo;
	}
}
