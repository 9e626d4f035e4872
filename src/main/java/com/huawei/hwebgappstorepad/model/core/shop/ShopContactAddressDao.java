/*
 * Checks whether a contact address row already exists in SP_COMMON_DATA_T for a given dealer type,
 * comparing two string columns of the passed CommonData.
 */
package com.huawei.hwebgappstorepad.model.core.shop;

import android.util.Log;

import com.huawei.hwebgappstore.model.DAO.CommonDataDao;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.database.DatabaseManager;

import java.util.List;

public class ShopContactAddressDao extends CommonDataDao {

    public ShopContactAddressDao(DatabaseManager dbManager) {
        super(dbManager);
    }

    /**
     * 判断联系地址是否存在
     */
    public boolean isExistMessage(CommonData valueObj, int dealerType) {
        // The four placeholders are bound as strings in this order: TYPE as "16", VALUE_NUM1 as
        // the dealerType text, then valueObj's VALUE_STR7 and VALUE_STR2. So the same address
        // under another dealer type does not count as existing.
        String querySql = "select * from SP_COMMON_DATA_T where TYPE = ? and VALUE_NUM1 = ? and VALUE_STR7 = ? and VALUE_STR2 = ? ";
        List<CommonData> messageList = this.findListByWhere(querySql,
                new String[]{String.valueOf(16), String.valueOf(dealerType), valueObj.getValueSTR7(),
                        valueObj.getValueSTR2()});
        Log.e("newTest", "dbms-->size: " + messageList.size());
        // Any number of matching rows, duplicates included, gives true; an empty result gives
        // false.
        if (messageList != null && messageList.size() > 0) {
            return true;
        }
        return false;
    }
}
