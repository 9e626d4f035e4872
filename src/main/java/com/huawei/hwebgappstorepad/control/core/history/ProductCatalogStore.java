/*
 * Turns a JSON product catalog into a tree of ProductAndSolutionLv nodes and caches that tree on
 * disk with Java serialization. parseProductList walks the top-level "list" array and hands each
 * entry down a chain of private parsers, one per depth, so the tree never goes deeper than five
 * levels. Each level builds a comma-joined typeId path and a ">"-joined typeName path from its
 * ancestors. Every node below the top carries the top-level entry's typeId as its parent id.
 * saveDirectory and loadDirectory share one file under the app's files directory, chosen by
 * SCTApplication.dealerType, so a load sees only what a save wrote under the same dealer type.
 */
package com.huawei.hwebgappstorepad.control.core.history;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtils;
import com.huawei.hwebgappstore.util.WhitelistObjectInputStream;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.model.core.product_solution.ProductAndSolutionLv;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 产品目录数据加载与存储
 */
public class ProductCatalogStore {
    /**
     * 解析产品目录列表
     * <p>
     * @param dataObject JSON对象
     * <p>
     * @return 产品与方案列表
     */
    public List<ProductAndSolutionLv> parseProductList(JSONObject dataObject) throws Exception {
        // getJSONArray throws when "list" is absent or not an array, so a malformed payload fails
        // the whole parse instead of yielding an empty list; an empty array gives an empty result.
        JSONArray listArray = dataObject.getJSONArray("list");
        int count = listArray.length();
        List<ProductAndSolutionLv> entities = new ArrayList<ProductAndSolutionLv>(15);
        for (int i = 0; i < count; i++) {
            ProductAndSolutionLv entity = parseProduct(listArray.getJSONObject(i));
            // Only the first top-level entry is forced to checked, overriding its JSON value; the
            // others keep whatever isChecked the JSON gave, which is an empty string when missing
            // because optString defaults to "".
            if (i == 0) {
                entity.setIsChecked("Y");
            }
            entities.add(entity);
        }
        return entities;
    }

    /**
     * 解析产品目录
     * <p>
     * @param obj JSON对象
     * <p>
     * @return 产品与方案
     */
    private ProductAndSolutionLv parseProduct(JSONObject obj) throws Exception {
        // A top-level node has an empty parent id and its paths hold just its own typeId and
        // typeName; for example, typeId "1" and name "Net" give the paths "1" and "Net". Its
        // subList is required: getJSONArray throws if it is missing, which aborts the whole parse.
        return new ProductAndSolutionLv(obj.optString("attr1"), obj.optString("docName"), obj.optString("imageUrl"),
                obj.optString("isChecked"),
                parseChildren(obj.getJSONArray("subList"), obj.optString("typeId"),
                        obj.optString("typeId"),
                        obj.optString("typeName")), obj.optString("typeId"), obj.optString("typeName"),
                obj.optString("url"), "", obj.optString("isHasBrief"), obj.optString("typeId"),
                obj.optString("typeName"), obj.optString("lastUpdateDate"));
    }

    /**
     * The top-level typeId arrives as both the parent id and the start of the id path, so each
     * child here ends up with a path like "1,2".
     */
    private List<ProductAndSolutionLv> parseChildren(JSONArray childArray, String parentTypeId,
                                                     String typeIdPath, String typeNamePath) throws Exception {
        int count = childArray.length();
        List<ProductAndSolutionLv> list = new ArrayList<ProductAndSolutionLv>(15);
        for (int i = 0; i < count; i++) {
            ProductAndSolutionLv entity = parseProductNode(childArray.getJSONObject(i), parentTypeId, typeIdPath,
                    typeNamePath);
            list.add(entity);
        }
        return list;
    }

    private ProductAndSolutionLv parseProductNode(JSONObject childObj, String parentTypeId,
                                                  String typeIdPath, String typeNamePath) throws Exception {
        // A second-level node's own paths append its typeId and typeName to the parent's, so
        // parent "1"/"Net" and child "2"/"Switch" give "1,2" and "Net>Switch". The same extended
        // paths go to its children, and its typeName, url and isHasBrief are handed down so
        // parseChildTree can build a summary entry from them.
        return new ProductAndSolutionLv(childObj.optString("attr1"), childObj.optString("docName"),
                childObj.optString("imageUrl"), childObj.optString("isChecked"),
                parseChildTree(childObj.getJSONArray("subList"), parentTypeId, childObj.optString("typeName"),
                        childObj.optString("url"), childObj.optString("isHasBrief"),
                        buildTypeIdPath(childObj, typeIdPath), buildTypeNamePath(childObj, typeNamePath)),
                childObj.optString("typeId"), childObj.optString("typeName"),
                childObj.optString("url"), parentTypeId, childObj.optString("isHasBrief"),
                buildTypeIdPath(childObj, typeIdPath), buildTypeNamePath(childObj, typeNamePath),
                childObj.optString("lastUpdateDate"));
    }

    private List<ProductAndSolutionLv> parseChildTree(JSONArray childArray, String parentTypeId,
                                                      String typeName, String url, String isHasBrief,
                                                      String typeIdPath, String typeNamePath) throws Exception {
        List<ProductAndSolutionLv> list = new ArrayList<ProductAndSolutionLv>(15);
        int count = childArray.length();
        // Any isHasBrief other than "0", including an empty or missing one, adds a synthetic first
        // entry that stands for the second-level node itself.
        if (!"0".equals(isHasBrief)) {
            // typeIdPath already ends with the second-level id, so this appends the top-level id
            // again: path "1,2" with parent "1" gives "1,2,1", and the name path likewise gives
            // "Net>Switch>Switch".
            String currentTypeId = typeIdPath + "," + parentTypeId;
            String currentTypeName = typeNamePath + ">" + typeName;
            String secondTypeId = "";
            // Index 1 of the id path is the second-level node's own typeId ("2" in "1,2"). It goes
            // into the typeId position of the synthetic entry, which ProductCatalogView's
            // findLevel1ById uses to map entry 0 back to its level-1 item. With a one-element path
            // the value stays empty.
            if (!TextUtils.isEmpty(typeIdPath) && typeIdPath.split(",").length > 1) {
                secondTypeId = typeIdPath.split(",")[1];
            }
            ProductAndSolutionLv solutionEntity = new ProductAndSolutionLv("", "",
                    "", "", null, secondTypeId, typeName, url, parentTypeId,
                    isHasBrief, currentTypeId, currentTypeName, "");
            list.add(solutionEntity);
        }
        boolean isAllWithoutChild = true;//判断本节点下面的所有节点是否存在子节点，该判断给本节点的第一个节点加标识，在UI层做不同处理
        // start is the offset of the real children in list: 1 when the synthetic entry holds index
        // 0, otherwise 0. This makes list.get(i + start) the entity just added.
        int start = !"0".equals(isHasBrief) ? 1 : 0;
        for (int i = 0; i < count; i++) {
            ProductAndSolutionLv productEntity = parseProductWithPath(childArray.getJSONObject(i),
                    parentTypeId, typeIdPath, typeNamePath);
            list.add(productEntity);
            isAllWithoutChild = isAllWithoutChild && ListUtils.isEmpty(list.get(i + start).getChildLists());
        }
        // The synthetic entry gets attr1 "allWithOutChild" when no real child has children, and
        // also when subList is empty. Without a synthetic entry nothing is marked, because index 0
        // would then be a real child.
        if (isAllWithoutChild && !"0".equals(isHasBrief)) {
            list.get(0).setAttr1("allWithOutChild");
        }
        return list;
    }

    /**
     * A third-level node extends the inherited paths with its own typeId and typeName. The
     * top-level typeId is still passed as parentTypeId, as it is at every depth below the top.
     */
    private ProductAndSolutionLv parseProductWithPath(JSONObject productObj, String parentTypeId,
                                                      String typeIdPath, String typeNamePath) throws Exception {
        return new ProductAndSolutionLv(productObj.optString("attr1"), productObj.optString("docName"),
                productObj.optString("imageUrl"), productObj.optString("isChecked"),
                parseProductArray(productObj.getJSONArray("subList"), parentTypeId,
                        buildTypeIdPath(productObj, typeIdPath),
                        buildTypeNamePath(productObj, typeNamePath)), productObj.optString("typeId"),
                productObj.optString("typeName"), productObj.optString("url"), parentTypeId,
                productObj.optString("isHasBrief"),
                buildTypeIdPath(productObj, typeIdPath),
                buildTypeNamePath(productObj, typeNamePath),
                productObj.optString("lastUpdateDate"));
    }

    private List<ProductAndSolutionLv> parseProductArray(JSONArray childArray, String parentTypeId,
                                                         String typeIdPath, String typeNamePath) throws Exception {
        List<ProductAndSolutionLv> list = new ArrayList<ProductAndSolutionLv>(15);
        int count = childArray.length();
        for (int i = 0; i < count; i++) {
            ProductAndSolutionLv productEntity = parseDeepProduct(childArray.getJSONObject(i), parentTypeId,
                    typeIdPath, typeNamePath);
            list.add(productEntity);
        }
        return list;
    }

    private ProductAndSolutionLv parseDeepProduct(JSONObject productObj, String parentTypeId,
                                                  String typeIdPath, String typeNamePath) throws Exception {
        return new ProductAndSolutionLv(productObj.optString("attr1"), productObj.optString("docName"),
                productObj.optString("imageUrl"), productObj.optString("isChecked"),
                parseDeepProductArray(productObj.getJSONArray("subList"), parentTypeId,
                        buildTypeIdPath(productObj, typeIdPath),
                        buildTypeNamePath(productObj, typeNamePath)), productObj.optString("typeId"),
                productObj.optString("typeName"), productObj.optString("url"), parentTypeId,
                productObj.optString("isHasBrief"),
                buildTypeIdPath(productObj, typeIdPath),
                buildTypeNamePath(productObj, typeNamePath),
                productObj.optString("lastUpdateDate"));
    }

    private List<ProductAndSolutionLv> parseDeepProductArray(JSONArray childArray, String parentTypeId,
                                                             String typeIdPath, String typeNamePath) throws Exception {
        List<ProductAndSolutionLv> list = new ArrayList<ProductAndSolutionLv>(15);
        int count = childArray.length();
        for (int i = 0; i < count; i++) {
            ProductAndSolutionLv calcEntity = parseLeafNode(childArray.getJSONObject(i), parentTypeId, typeIdPath,
                    typeNamePath);
            list.add(calcEntity);
        }
        return list;
    }

    /**
     * Fifth-level nodes are the deepest. subList is never read here, so a missing one is not an
     * error, any deeper JSON is dropped, and the child list is null. Unlike the levels above, the
     * stored paths are the parent's, without this node's typeId or typeName.
     */
    private ProductAndSolutionLv parseLeafNode(JSONObject childObj, String parentTypeId,
                                               String directoryTypeIds, String directoryTypeNames) throws Exception {
        return new ProductAndSolutionLv(childObj.optString("attr1"), childObj.optString("docName"),
                childObj.optString("imageUrl"), childObj.optString("isChecked"), null,
                childObj.optString("typeId"), childObj.optString("typeName"),
                childObj.optString("url"), parentTypeId, childObj.optString("isHasBrief"),
                directoryTypeIds, directoryTypeNames, childObj.optString("lastUpdateDate"));
    }

    /**
     * Both path builders use optString, so a missing typeId or typeName appends an empty segment,
     * giving "1," or "Net>".
     */
    private String buildTypeIdPath(JSONObject obj, String typeIdPath) {
        return typeIdPath + "," + obj.optString("typeId");
    }

    private String buildTypeNamePath(JSONObject obj, String typeNamePath) {
        return typeNamePath + ">" + obj.optString("typeName");
    }

    /**
     * 保存产品方案目录结构
     * <p>
     * @param context      当前上下文
     * @param solutionList 产品与方案
     */
    public void saveDirectory(Context context, List<ProductAndSolutionLv> solutionList) {
        // 序列化到文件中
        ObjectOutputStream productObjOut = null;
        // dealerType 0 selects the _cn file and any other value selects the _en file;
        // loadDirectory computes the same path.
        File productDirectoryFile = new File(
                context.getFilesDir().getAbsolutePath() + (SCTApplication.dealerType == 0 ?
                        "/local_types_product_solution_direc_cn" : "/local_types_product_solution_direc_en"));
        // A failed delete is only logged; FileOutputStream then overwrites the existing file
        // anyway.
        if (productDirectoryFile.exists()) {
            boolean deleteResult = productDirectoryFile.delete();
            if (!deleteResult) {
                LogUtils.logError("删除失败");
            }
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(productDirectoryFile);
            productObjOut = new ObjectOutputStream(fos);
            // The whole list is written as one object. If any reachable element is not
            // Serializable, writeObject throws an IOException, which is caught and logged here and
            // may leave a partly written file.
            productObjOut.writeObject(solutionList);
            productObjOut.flush();
        } catch (IOException io) {
            LogUtils.logError("saveDirectoryDataToFile-->e: " + io.getMessage());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    LogUtils.logError("saveDirectoryDataToFile-->e: " + e.getMessage());
                }
            }
            if (productObjOut != null) {
                try {
                    productObjOut.close();
                } catch (IOException e) {
                    LogUtils.logError("saveDirectoryDataToFile-->e: " + e.getMessage());
                }
            }
        }
    }

    /**
     * 读取产品与方案目录
     * <p>
     * @return 产品与方案列表
     */
    public List<ProductAndSolutionLv> loadDirectory(Context context) {
        // Returns an empty list when the file is absent or reading fails for any reason.
        File productDirectoryFile = new File(
                context.getFilesDir().getAbsolutePath() + (SCTApplication.dealerType == 0 ?
                        "/local_types_product_solution_direc_cn" : "/local_types_product_solution_direc_en"));
        List<ProductAndSolutionLv> solutionList = new ArrayList<ProductAndSolutionLv>(15);
        List<ProductAndSolutionLv> tempArray;
        if (productDirectoryFile.exists()) {
            WhitelistObjectInputStream objIn = null;
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(productDirectoryFile);
                objIn = new WhitelistObjectInputStream(fis);
                solutionList.clear();
                // The cast is unchecked. A non-List object throws ClassCastException here, and a
                // null stored object makes addAll throw; both land in the catch below and leave
                // solutionList empty.
                tempArray = (List<ProductAndSolutionLv>) objIn.readObject();
                solutionList.addAll(tempArray);
            } catch (Exception e) {
                LogUtils.logError("loadDirectoryDataFromFile-->e: " + e.getMessage());
            } finally {
                // Closing the object stream is relied on to close fis too. fis is closed directly
                // only when the wrapper was never created, for example when its constructor threw.
                if (objIn != null) {
                    try {
                        objIn.close();
                    } catch (IOException e) {
                        LogUtils.logError("loadDirectoryDataFromFile-->e: " + e.getMessage());
                    }
                } else if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        LogUtils.logError("loadDirectoryDataFromFile-->e: " + e.getMessage());
                    }
                }
            }
        }
        return solutionList;
    }
}
