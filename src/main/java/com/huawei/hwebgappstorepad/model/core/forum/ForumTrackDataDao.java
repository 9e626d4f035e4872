/*
 * Stores the forum browsing history as type 12 rows in the common data table, keyed by VALUE_NUM3
 * and identified per topic by VALUE_STR1. insertBrowseTopic replaces any row with the same topic
 * and key, using isExistMessage for the lookup. loadBrowseTopic reads rows back ten at a time,
 * ordered by VALUE_STR5 descending.
 */
package com.huawei.hwebgappstorepad.model.core.forum;

import com.huawei.hwebgappstore.model.DAO.CommonDataDao;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.database.DatabaseManager;

import java.util.List;

/**
 * 论坛动态管理类
 *
 */
public class ForumTrackDataDao extends CommonDataDao
{
    public ForumTrackDataDao(DatabaseManager db)
    {
        super(db);
    }

    /**
     * 插入浏览记录
     */
    public void insertBrowseTopic(List<CommonData> datas, int key)
    {
        CommonData commonData;
        int size = datas.size();
        for (int i = 0; i < size; i++)
        {
            commonData = datas.get(i);
            // Overwrites the type and key on each passed object, so the caller's items are
            // changed.
            commonData.setType(12);
            commonData.setValueNum3(key);
            // Deleting before inserting keeps one row per topic and key. A list holding the same
            // topic twice ends up with only its last copy stored.
            if (isExistMessage(commonData, key))
            {
                deleteByWhere("delete from SP_COMMON_DATA_T where TYPE = ? and VALUE_NUM3 = ? and VALUE_STR1 = ? ",
                              new Object[] { 12, key, commonData.getValueSTR1() });
            }
            insert(commonData);
        }
    }

    /**
     * 是否存在该浏览记录
     */
    public boolean isExistMessage(CommonData commonData, int key)
    {
        // The same type, key and VALUE_STR1 triple that the delete uses, passed as bound string
        // arguments.
        List<CommonData> list = findListByWhere("select * " + "from SP_COMMON_DATA_T "
                                                    + "where TYPE = ? and VALUE_NUM3 = ? and VALUE_STR1 = ? ",
                                                new String[] { String.valueOf(12), String.valueOf(key),
                                                        commonData.getValueSTR1() });
        if (list.size() > 0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
      * 获取更新浏览记录的sql语句 
     */
    public String getUpdateBrowseStr(CommonData commonData, int key)
    {
        // Builds only the where tail, with values written inline instead of bound. String.valueOf
        // turns a null VALUE_STR1 into the text null.
        StringBuffer sql = new StringBuffer();
        // 单引号加倍转义，防止拼接的值破坏语句
        sql.append("  where TYPE").append(" = ").append(12).append(" and ").append("VALUE_NUM3").append(" = ")
                .append(key).append(" and ").append("VALUE_STR1").append(" = ")
                .append("'" + String.valueOf(commonData.getValueSTR1()).replace("'", "''") + "'");
        return sql.toString();
    }

    /**
     * 分页加载浏览记录，每页10条
     */
    public List<CommonData> loadBrowseTopic(int key, int idx)
    {
        // idx is a row offset, not a page number: idx 20 returns rows 21 to 30.
        List<CommonData> list = findListByWhere("select * from SP_COMMON_DATA_T where TYPE = ? and VALUE_NUM3 = ? order by VALUE_STR5 desc  limit ? ,10",
                                                new String[] { String.valueOf(12),
                                                String.valueOf(key), String.valueOf(idx) });
        return list;

    }
}
