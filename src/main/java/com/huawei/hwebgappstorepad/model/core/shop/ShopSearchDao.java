package com.huawei.hwebgappstorepad.model.core.shop;

import android.util.Log;

import com.huawei.hwebgappstore.model.DAO.CommonDataDao;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.database.DatabaseManager;

import java.util.List;

public class ShopSearchDao extends CommonDataDao {
    public ShopSearchDao(DatabaseManager dbManager) {
        super(dbManager);
    }

    /**
     * 判断搜索历史记录是否存在
     */
    public boolean isExistMessage(CommonData valueObj, int dealerType) {
        // TYPE 1111 must equal ShopSearchAction.getRowType(). dealerType takes no part in this
        // lookup.
        String querySql = "select * from SP_COMMON_DATA_T where TYPE = ? and VALUE_STR1 = ? ";
        List<CommonData> messageList = this.findListByWhere(querySql,
                new String[]{String.valueOf(1111), valueObj.getValueSTR1()});
        Log.e("shoplog", "dbms-->size: " + messageList.size());
        if (messageList != null && messageList.size() > 0 ) {
            return true;
        }
        return false;
    }

    /**
     * Selects the same rows as isExistMessage. For example, it's becomes 'it''s'. A null
     * VALUE_STR1 becomes the text null through String.valueOf.
     */
    public String getUpdateBrowseStr(CommonData valueObj, int dealerType) {
        // single quotes are doubled so the value stays inside the SQL string literal
        return  "  where TYPE = 1111 and VALUE_STR1 = '"
                + String.valueOf(valueObj.getValueSTR1()).replace("'", "''") + "'";
    }

}
