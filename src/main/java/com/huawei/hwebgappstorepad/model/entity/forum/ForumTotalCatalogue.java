/*
 * Holds the whole forum catalogue as two parallel lists. One list has the first-level names. The
 * other has, at the same index, the list of ForumCatalogue entries that fall under that name. Both
 * getters create their list on first use, so callers fill the catalogue by adding to the returned
 * lists.
 */
package com.huawei.hwebgappstorepad.model.entity.forum;

import com.huawei.hwebgappstore.model.DO.BaseDomain;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装了论坛目录
 * 
 */
public class ForumTotalCatalogue implements BaseDomain {

    /**
     * Serial ID
     */
    private static final long serialVersionUID = 4014936961513749551L;

    private List<String> firstCatalogueNameList;

    /**
     * Index i of this list matches index i of firstCatalogueNameList. Both lists must be added to
     * in the same order for the two to stay aligned.
     */
    private List<List<ForumCatalogue>> secondCatalogList; // 以第一目录为基准的二级目录列表:

                                                          // [1,2,3]
                                                          // -> [ [第1项下二级目录和三级目录(ForumCatalogue)], [...[第2项下二级目录和三级目录(ForumCatalogue)]], [...[第3项下二级目录和三级目录(ForumCatalogue)]] ]

    public List<String> getFirstCatalogueNameList() {
        // Lazy creation means this getter never returns null. The 15 is only the starting
        // capacity; the list grows past it as needed.
        if (firstCatalogueNameList == null) {
            firstCatalogueNameList = new ArrayList<>(15);
        }

        return firstCatalogueNameList;
    }

    public List<List<ForumCatalogue>> getSecondCatalogList() {
        // The same lazy pattern applies here, so the first call creates and keeps one shared list
        // that later calls return again.
        if (secondCatalogList == null) {
            secondCatalogList = new ArrayList<>(15);
        }

        return secondCatalogList;
    }
}
