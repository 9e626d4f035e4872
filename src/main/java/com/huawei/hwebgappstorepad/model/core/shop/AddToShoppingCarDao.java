/*
 * Checks whether a type 13 row already exists in SP_COMMON_DATA_T for a dealer type and a two-part
 * key, using the inherited findListByWhere.
 */
package com.huawei.hwebgappstorepad.model.core.shop;

import android.util.Log;

import com.huawei.hwebgappstore.model.DAO.CommonDataDao;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.database.DatabaseManager;

import java.util.List;

public class AddToShoppingCarDao
  extends CommonDataDao
{
  public AddToShoppingCarDao(DatabaseManager databaseManager)
  {
    super(databaseManager);
  }
  
  /**
   * A row matches only if TYPE is 13, VALUE_NUM2 equals dealerType, and both VALUE_STR1 and
   * VALUE_STR4 equal the data's values. Each call logs the size at error level.
   */
  public boolean isExistMessage(CommonData data, int dealerType)
  {
    String type = String.valueOf(13);
    String dealerTypeArg = String.valueOf(dealerType);
    String valueStr1 = data.getValueSTR1();
    String valueStr4 = data.getValueSTR4();
    List list = findListByWhere("select * from SP_COMMON_DATA_T where TYPE = ? and VALUE_NUM2 = ? and VALUE_STR1 = ? and VALUE_STR4 = ? ", new String[] { type, dealerTypeArg, valueStr1, valueStr4 });
    Log.e("shopdebug", "dbms-->size: " + list.size());
    return list.size() > 0;
  }
}
