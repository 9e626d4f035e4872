/*
 * Loads the stored entries for one document type and language from a HomeDataStore and hands them,
 * together with that type, to the presenter callback through its Handler.
 */
package com.huawei.hwebgappstorepad.model.core.home;

import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.model.DO.DataInfo;
import com.huawei.hwebgappstorepad.model.core.HomeDataStore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 从本地读取首页数据，并在Handler线程中回调结果。
 */
public class HomeDataTask extends BasePresenter {
    private HomeDataStore homeDataInfoCore;
    private int docType;
    private int language;
    
    @Override
    public void start2()
    {
        Map<String, Object> params = getParams();
        homeDataInfoCore = (HomeDataStore)params.get("homeDataInfoCore");
        // The params map must carry homeDataInfoCore, docType and language. A missing docType or
        // language unboxes null and throws NullPointerException.
        docType = (Integer)params.get("docType");
        language = (Integer)params.get("language");
        
        List<DataInfo> list = homeDataInfoCore.queryByType(docType, language);
        
        final Map result = new HashMap(15);
        result.put("docType", docType);
        result.put("list", list);
        // Posting makes onResult run on the Handler's thread, not on the thread that ran the
        // query.
        getHandler().post(new Runnable(){
            @Override
            public void run()
            {
                getCallback().onResult(result);
            }
        });
    }
}
