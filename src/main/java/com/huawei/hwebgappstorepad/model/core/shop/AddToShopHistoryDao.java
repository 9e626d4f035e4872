/*
 * Checks whether a type 15 row already exists in SP_COMMON_DATA_T for a given dealer type and item
 * key, using the inherited findListByWhere.
 */
package com.huawei.hwebgappstorepad.model.core.shop;

import android.util.Log;

import com.huawei.hwebgappstore.model.DAO.CommonDataDao;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.database.DatabaseManager;

import java.util.List;

public class AddToShopHistoryDao
  extends CommonDataDao
{
  public AddToShopHistoryDao(DatabaseManager databaseManager)
  {
    super(databaseManager);
  }
  
  /**
   * A row matches when TYPE is 15, VALUE_NUM1 equals dealerType and VALUE_STR1 equals the data's
   * value. Every call logs the result size at error level.
   */
  public boolean isExistMessage(CommonData data, int dealerType)
  {
    String type = String.valueOf(15);
    String dealerTypeArg = String.valueOf(dealerType);
    String valueStr1 = data.getValueSTR1();
    List list = findListByWhere("select * from SP_COMMON_DATA_T where TYPE = ? and VALUE_NUM1 = ? and VALUE_STR1 = ? ", new String[] { type, dealerTypeArg, valueStr1 });
    Log.e("shopdebug", "dbms-->size: " + list.size());
    return list.size() > 0;
  }
}
