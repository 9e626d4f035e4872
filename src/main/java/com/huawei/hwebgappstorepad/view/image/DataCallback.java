package com.huawei.hwebgappstorepad.view.image;

import com.huawei.hwebgappstore.model.DO.CommonData;

/**
 * @ClassName DataCallback
 * @Description 类描述：数据回调接口
 * 
 */
public interface DataCallback {

    /**
     * @param commonData 数据
     */
    public void onDataLoaded(CommonData commonData);
    
    /**
     * @param commonData 数据
     */
    public void onDataUpdated(CommonData commonData);
}
