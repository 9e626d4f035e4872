/*
 * Reconciles locally stored cart rows (SP_COMMON_DATA_T, TYPE 13, VALUE_NUM2 equal to the dealer
 * type) through ShoppingCarChecker tasks started by one PresenterLauncher. Each public method
 * first queries those rows with tag 7. Its callback splits them by the owner in valueSTR1, hands
 * one group to uploadCommonDatas as a batch with tag 4, then sends rows one at a time through
 * uploadCommonData. syncByUser first merges the rows with no user into the named user's rows, and
 * both flows end by posting message 5 to MainActivity's handler after 1000 ms.
 */
package com.huawei.hwebgappstorepad.view.image;

import android.content.Context;

import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.core.login.LoginManager;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.model.core.shop.AddToShoppingCarDao;
import com.huawei.hwebgappstorepad.model.core.shop.ShoppingCarChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShoppingCartSync {

    private Context context = null;

    private PresenterLauncher requester = null;

    /**
     * mContext must be a MainActivity, because both query callbacks cast it to reach its message
     * handler.
     */
    public ShoppingCartSync(Context mContext){
        this.context = mContext;
        requester = new PresenterLauncher(mContext);
    }

    public void syncByUser(final String userName){
        // The two values bind in order to the TYPE and VALUE_NUM2 placeholders of the where
        // clause.
        List commonNum2s = new ArrayList(15);
        commonNum2s.add(13+"");//判断是否为购物车数据
        commonNum2s.add(""+ SCTApplication.dealerType);
        ShoppingCarChecker checker = new ShoppingCarChecker();
        Map<String, Object> params = new HashMap<String, Object>(15);
        params.put("CommonDataDao",new AddToShoppingCarDao(DatabaseManager.getInstance(context)));
        params.put("tag",7);
        params.put("context",context);
        params.put("where", "select * from SP_COMMON_DATA_T where TYPE = ? and VALUE_NUM2 = ? ");
        params.put("whereValues",commonNum2s);
        requester.launch(checker, SCTApplication.getMainHandler(), new ObjectCallback() {

            @Override
            public void onResult(Object result) {
                List commonDatas = new ArrayList(15);
                List commonData = new ArrayList(15);
                List commonDatasForUpload = new ArrayList(15);
                // A null result skips all uploads and the delayed message.
                if(null != result){
                    commonDatas.addAll((List)result);
                    int size = commonDatas.size();
                    for(int i=0;i<size;i++){
                        CommonData cmdata = (CommonData) commonDatas.get(i);
                        // Rows owned by DEFAULT_USER or by no one form the first group, and rows
                        // of userName, compared ignoring case, form the second; rows of other
                        // users are left out. userName must not be null.
                        if("DEFAULT_USER".equals(cmdata.getValueSTR1())
                                || StringUtils2.isEmptyOrNull(cmdata.getValueSTR1())){
                            commonData.add(cmdata);
                        }else if(userName.equalsIgnoreCase(cmdata.getValueSTR1())){
                            commonDatasForUpload.add(cmdata);
                        }
                    }
                    uploadCommonDatas(commonData);
                    // The user's rows come back with the first group's quantities added in,
                    // followed by items from the first group that the user did not have; each is
                    // then sent in its own request.
                    List commonDatasUpload = mergeCartItems(commonDatasForUpload, commonData);
                    int dataSize = commonDatasUpload.size();
                    for(int i=0;i<dataSize;i++){
                        uploadCommonData((CommonData) commonDatasUpload.get(i));
                    }
                    ((MainActivity) context).getMessageHandler().sendEmptyMessageDelayed(5, 1000);
                }
            }
        }, params);
    }

    /**
     * Gives every ownerless cart row the owner DEFAULT_USER, then sends those rows as a batch and
     * one by one.
     */
    public void markUnknownUsers(){
        List commonNum2s = new ArrayList(15);
        commonNum2s.add(13+"");//判断是否为购物车数据
        commonNum2s.add(""+ SCTApplication.dealerType);
        ShoppingCarChecker checker = new ShoppingCarChecker();
        Map<String, Object> params = new HashMap<String, Object>(15);
        params.put("CommonDataDao",new AddToShoppingCarDao(DatabaseManager.getInstance(context)));
        params.put("tag",7);
        params.put("context",context);
        params.put("where", "select * from SP_COMMON_DATA_T where TYPE = ? and VALUE_NUM2 = ? ");
        params.put("whereValues",commonNum2s);
        requester.launch(checker, SCTApplication.getMainHandler(), new ObjectCallback() {

            @Override
            public void onResult(Object result) {
                List commonDatas = new ArrayList(15);
                List commonDatasForUpload = new ArrayList(15);
                List commonDatasUpload = new ArrayList(15);
                if(null != result){
                    commonDatas.addAll((List)result);
                    int size = commonDatas.size();
                    for(int i=0;i<size;i++){
                        CommonData cmdata = (CommonData) commonDatas.get(i);
                        if(StringUtils2.isEmptyOrNull(cmdata.getValueSTR1())){
                            commonDatasForUpload.add(cmdata);
                            // The same object sits in both lists, so the batch upload also sees
                            // the new owner value.
                            cmdata.setValueSTR1("DEFAULT_USER");
                            commonDatasUpload.add(cmdata);
                        }
                    }
                    uploadCommonDatas(commonDatasForUpload);
                    int dataSize = commonDatasUpload.size();
                    for(int i=0;i<dataSize;i++){
                        uploadCommonData((CommonData) commonDatasUpload.get(i));
                    }
                    ((MainActivity) context).getMessageHandler().sendEmptyMessageDelayed(5, 1000);
                }
            }
        }, params);
    }

    /**
     * Passes the list under commonDatas with tag 4; the result is ignored.
     */
    private void uploadCommonDatas(List<CommonData> commonDatas){
        ShoppingCarChecker checker = new ShoppingCarChecker();
        Map<String, Object> params = new HashMap<String, Object>(15);
        params.put("context",context);
        params.put("tag",4);
        params.put("CommonDataDao",new AddToShoppingCarDao(DatabaseManager.getInstance(context)));
        params.put("commonDatas",commonDatas);
        requester.launch(checker, SCTApplication.getMainHandler(), new ObjectCallback() {

            @Override
            public void onResult(Object objResult) {

            }

        }, params);
    }

    /**
     * Merges source rows into target rows by the valueSTR4 key. Example: target A with quantity 2,
     * plus source A 3 and B 1, gives A 5 and B 1. With an empty or null target the source list is
     * returned in full, including rows with quantity -1.
     */
    private List<CommonData> mergeCartItems(List<CommonData> commonDatasTarget, List<CommonData> commonDatasSource){
        List<CommonData> commonDatas = new ArrayList<CommonData>(15);
        List<CommonData> commonDatasTemp = new ArrayList<CommonData>(15);
        if(commonDatasTarget != null && commonDatasTarget.size() > 0){//合并条件
            commonDatas.addAll(commonDatasTarget);
            commonDatasTemp.addAll(commonDatasSource);
            //合并本地未登录时与登录时加入购物车数据
            int size1 = commonDatas.size();
            for(int i = 0; i < size1; i++)
            {
                CommonData commonData1 = commonDatas.get(i);
                int quantity = commonData1.getValueNum1();
                String qdid1 = commonData1.getValueSTR4();
                int size2 = commonDatasSource.size();
                for(int k = 0; k < size2; k++){
                    CommonData commonData2 = commonDatasSource.get(k);
                    String qdid2 = commonData2.getValueSTR4();
                    // valueSTR4 of each target row must not be null. Keys match ignoring case, and
                    // every matching source row adds its quantity.
                    if(qdid1.equalsIgnoreCase(qdid2))
                    {
                        quantity += commonDatasSource.get(k).getValueNum1();
                        // A null temp entry marks a source row as merged so it is not appended
                        // again. A source row whose quantity is already -1 is dropped too.
                        commonDatasTemp.set(k, null);
                    }
                }

                // This writes into the caller's CommonData objects, not into copies.
                commonDatas.get(i).setValueNum1(quantity);
            }
            if(commonDatasTemp.size() > 0){
                int size3 = commonDatasTemp.size();
                for(int m=0;m<size3;m++){
                    // Unmatched source rows follow the target rows in their original order.
                    if(commonDatasTemp.get(m) != null && commonDatasTemp.get(m).getValueNum1() != -1){
                        commonDatas.add(commonDatasTemp.get(m));
                    }
                }
            }
        }else{
            commonDatas.addAll(commonDatasSource);
        }
        return commonDatas;
    }

    /**
     * Request parameters come from LoginManager.buildCartParams; the result is ignored.
     */
    private void uploadCommonData(CommonData commonData){
        ShoppingCarChecker checker = new ShoppingCarChecker();
        Map<String, Object> params = LoginManager.buildCartParams(commonData,context);
        requester.launch(checker, SCTApplication.getMainHandler(), new ObjectCallback() {

            @Override
            public void onResult(Object objResult) {
            }

        }, params);
    }
}
