/*
 * Runs one save, delete, update or query against the common data table through a DAO supplied in
 * the presenter params, chosen by an integer tag. start2 copies the handler, DAO and tag out of
 * the params and lets the subclass read them in onParamsReady. It then dispatches: tags 1 to 8 map
 * to built-in operations, and any other tag goes to handleCustomTag. Saves are upserts decided by
 * the subclass's isExistData, and updates rewrite every value column followed by a
 * subclass-supplied SQL tail. Results reach the callback only through the handler, and only for
 * some tags.
 */
package com.huawei.hwebgappstorepad.model.core.forum;

import android.os.Handler;

import com.huawei.hwebgappstore.common.interfaces.BasePresenter;
import com.huawei.hwebgappstore.model.DAO.CommonDataDao;
import com.huawei.hwebgappstore.model.DO.CommonData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 轻论坛数据查询基类
 */
public abstract class ForumDataTask<T extends CommonDataDao> extends BasePresenter
{
    /**
     * Set in start2 from "CommonDataDao". While it is null, the public operations touch nothing in
     * the database.
     */
    private T dao;

    private Map<String, Object> params;
    private Handler handler;
    private String where;
    private List<String> whereValues;
    private CommonData commonData;
    private List<CommonData> commonDatas = new ArrayList<CommonData>(15);
    private int tag;

    @Override
    public void start2()
    {
        // The fields must be filled before onParamsReady and dispatch run. "tag" must be present
        // as an Integer, because unboxing a missing value throws NullPointerException.
        params = getParams();
        handler = (Handler)params.get("handler");
        dao = (T)params.get("CommonDataDao");
        tag = (Integer)params.get("tag");
        // Called before dispatch so a subclass has its own keys ready before any built-in
        // operation or handleCustomTag runs.
        onParamsReady(params);
        processTag(tag);
    }

    /**
     * Overridable, so a subclass can intercept a tag before dispatchTag sees it.
     */
    protected void processTag(int tag)
    {
        dispatchTag(tag);
    }

    private void dispatchTag(int tag)
    {
        switch (tag)
        {
            case 1:
                saveDataFromParams();
                break;
            case 2:
                saveListFromParams();
                break;
            case 3:
                deleteDataFromParams();
                break;
            case 4:
                deleteListFromParams();
                break;
            case 5:
                updateDataFromParams();
                break;
            case 6:
                updateListFromParams();
                break;
            case 7:
                queryWhere();
                break;
            case 8:
                deleteWhere();
                break;
            // Any tag outside 1 to 8, for example 0 or 9, is passed to the subclass.
            default:
                handleCustomTag(tag);
                break;
        }

    }

    private void deleteWhere()
    {
        where = (String)params.get("where");
        // A missing "where" skips both the delete and the callback. When "where" is given,
        // "whereValues" must be non-null because it is turned into an array without a check.
        whereValues = (List<String>)params.get("whereValues");
        if (where != null)
        {
            Object[] values = whereValues.toArray();
            deleteByWhere(where, values);
            // The callback receives null on the handler's thread. With no handler, the caller is
            // never told the delete finished.
            if (handler != null)
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        getCallback().onResult(null);
                    }
                });
        }
    }

    private void queryWhere()
    {
        where = (String)params.get("where");
        whereValues = (List<String>)params.get("whereValues");
        if (where != null)
        {
            // The field list is cleared and refilled rather than replaced, so the posted Runnable
            // reads its contents when the handler runs it.
            commonDatas.clear();
            String[] values = whereValues.toArray(new String[whereValues.size()]);
            commonDatas.addAll(queryList(where, values));
            if (handler != null)
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        getCallback().onResult(commonDatas);
                    }
                });
        }
    }

    private void updateListFromParams()
    {
        // Tags 3, 5 and 6 post no callback at all, unlike the save and list-delete paths.
        commonDatas = (List<CommonData>)params.get("commonDatas");
        if (commonDatas != null)
            updateList(commonDatas);
    }

    private void updateDataFromParams()
    {
        commonData = (CommonData)params.get("commonData");
        if (commonData != null)
            updateData(commonData);
    }

    private void deleteListFromParams()
    {
        commonDatas = (List<CommonData>)params.get("commonDatas");
        if (commonDatas != null)
            deleteList(commonDatas);
        // Posts a null result even when "commonDatas" was absent and nothing was deleted.
        if (handler != null)
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    getCallback().onResult(null);
                }
            });
    }

    private void deleteDataFromParams()
    {
        commonData = (CommonData)params.get("commonData");
        if (commonData != null)
            deleteData(commonData);
    }

    private void saveListFromParams()
    {
        commonDatas = (List<CommonData>)params.get("commonDatas");
        if (commonDatas != null)
            saveList(commonDatas);
        // Posts a null result whether or not a list was supplied.
        if (handler != null)
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    getCallback().onResult(null);
                }
            });
    }

    private void saveDataFromParams()
    {
        commonData = (CommonData)params.get("commonData");
        if (commonData != null)
            saveData(commonData);
        // Posts a null result even when "commonData" was absent.
        if (handler != null)
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    getCallback().onResult(null);
                }
            });
    }

    /**
     * 将公共参数交给子类处理
     */
    public abstract void onParamsReady(Map<String, Object> params);

    public abstract void handleCustomTag(int tag);

    /**
     * Decides whether saveData updates or inserts, and whether deleteData deletes at all.
     */
    public abstract boolean isExistData(CommonData data);

    /**
     * 公共的单个新增
     */
    public void saveData(CommonData commonData)
    {

        // Upsert: a row that isExistData reports is rewritten through updateData, and any other
        // row is inserted.
        if ((commonData != null) && (dao != null))
        {
            if (isExistData(commonData))
            {

                updateData(commonData);
            }
            else
            {
                dao.insert(commonData);
            }
        }
    }

    /**
     * 公共的批量数据新增
     */
    public void saveList(List<CommonData> commonDatas)
    {

        if ((commonDatas != null) && (dao != null))
        {
            int size = commonDatas.size();
            for (int i = 0; i < size; i++)
            {
                CommonData commonData = commonDatas.get(i);

                // Null entries are skipped by saveData's own check.
                saveData(commonData);
            }
        }
    }

    /**
     * 公共的单个删除
     */
    public void deleteData(CommonData commonData)
    {

        // Rows that isExistData does not report are left alone, so deleting an absent row does
        // nothing.
        if ((commonData != null) && (dao != null) && isExistData(commonData))
        {

            dao.delete(commonData);
        }
    }

    /**
     * 公共的批量数据删除
     */
    public void deleteList(List<CommonData> commonDatas)
    {

        // There is no DAO check here. deleteData performs it for each item.
        if (commonDatas != null)
        {
            int size = commonDatas.size();
            for (int i = 0; i < size; i++)
            {
                CommonData commonData = commonDatas.get(i);

                deleteData(commonData);
            }
        }
    }

    /**
     * 公共的条件删除
     */
    public void deleteByWhere(String where, Object[] values)
    {
        // A null or empty clause deletes nothing, so a blank condition can never clear the whole
        // table.
        if ((where != null) && !"".equals(where) && (dao != null))
        {

            dao.deleteByWhere(where, values);
        }
    }

    /**
     * 公共的单个更新
     * @param commonData
     */
    public void updateData(CommonData commonData)
    {
        if ((commonData != null) && (dao != null))
        {
            // The set list covers every value column. getExtraSql supplies the tail, for example a
            // where clause, and that tail's placeholders follow the set list's.
            StringBuffer sql = new StringBuffer();
            sql.append("update SP_COMMON_DATA_T set ").append("VALUE_STR1").append(" = ?, ").append("VALUE_STR2").append(" = ?, ")
                    .append("VALUE_STR3").append(" = ?, ").append("VALUE_STR4").append(" = ?, ").append("VALUE_STR5").append(" = ?, ")
                    .append("VALUE_STR6").append(" = ?, ").append("VALUE_STR7").append(" = ?, ").append("VALUE_STR8").append(" = ?, ")
                    .append("VALUE_STR9").append(" = ?, ").append("VALUE_STR11").append(" = ?, ").append("VALUE_STR12").append(" = ?, ")
                    .append("VALUE_STR13").append(" = ?, ").append("VALUE_STR14").append(" = ?, ").append("VALUE_STR15").append(" = ?, ")
                    .append("VALUE_STR16").append(" = ?, ").append("VALUE_STR17").append(" = ?, ").append("VALUE_STR18").append(" = ?, ")
                    .append("VALUE_STR19").append(" = ?, ").append("VALUE_STR20").append(" = ?,").append(" ").append("VALUE_NUM1")
                    .append(" = ?, ").append("VALUE_NUM2").append(" = ?, ").append("VALUE_NUM3").append(" = ?, ").append("VALUE_NUM4")
                    .append(" = ?, ").append("VALUE_NUM5").append(" = ?, ").append("VALUE_NUM6").append(" = ?, ").append("VALUE_NUM7")
                    .append(" = ?, ").append("VALUE_NUM8").append(" = ?,").append(" ").append("type").append(" = ?, ").append("VALUE_NUM9")
                    .append(" = ?, ").append("VALUE_NUM10").append(" = ?,").append(" ").append("VALUE_NUM11").append(" = ?,").append(" ")
                    .append("strAttr7").append(" = ?,").append(" ").append("valueSTR21").append(" = ?,").append(" ").append("valueSTR22")
                    .append(" = ?,").append(" ").append("valueSTR23").append(" = ?,").append(" ").append("valueSTR24").append(" = ?,")
                    .append(" ").append("valueSTR25").append(" = ?,").append(" ").append("valueSTR26").append(" = ?,").append(" ")
                    .append("valueSTR27").append(" = ?,").append(" ").append("valueSTR28").append(" = ? ").append(getExtraSql());

            // These bind position by position to the set list. isChecked() fills VALUE_NUM11 and
            // getValueSTR10() fills strAttr7. emptyIfNull turns null strings into empty strings.
            Object[] args = {
                    emptyIfNull(commonData.getValueSTR1()), emptyIfNull(commonData.getValueSTR2()), emptyIfNull(commonData.getValueSTR3()),
                    emptyIfNull(commonData.getValueSTR4()), emptyIfNull(commonData.getValueSTR5()), emptyIfNull(commonData.getValueSTR6()),
                    emptyIfNull(commonData.getValueSTR7()), emptyIfNull(commonData.getValueSTR8()), emptyIfNull(commonData.getValueSTR9()),
                    emptyIfNull(commonData.getValueSTR11()), emptyIfNull(commonData.getValueSTR12()), emptyIfNull(commonData.getValueSTR13()),
                    emptyIfNull(commonData.getValueSTR14()), emptyIfNull(commonData.getValueSTR15()), emptyIfNull(commonData.getValueSTR16()),
                    emptyIfNull(commonData.getValueSTR17()), emptyIfNull(commonData.getValueSTR18()), emptyIfNull(commonData.getValueSTR19()),
                    emptyIfNull(commonData.getValueSTR20()), commonData.getValueNum1(), commonData.getValueNum2(), commonData.getValueNum3(),
                    commonData.getValueNum4(), commonData.getValueNum5(), commonData.getValueNum6(), commonData.getValueNum7(),
                    commonData.getValueNum8(), commonData.getType(), commonData.getValueNum9(), commonData.getValueNum10(),
                    commonData.isChecked(), emptyIfNull(commonData.getValueSTR10()), emptyIfNull(commonData.getValueSTR21()),
                    emptyIfNull(commonData.getValueSTR22()), emptyIfNull(commonData.getValueSTR23()),
                    emptyIfNull(commonData.getValueSTR24()), emptyIfNull(commonData.getValueSTR25()),
                    emptyIfNull(commonData.getValueSTR26()), emptyIfNull(commonData.getValueSTR27()), emptyIfNull(commonData.getValueSTR28())
            };
            // extraUpdateArgs supplies values for the tail's placeholders, or null for none. For
            // example, the 40 values in args plus 2 extras make argsAll 42 long, with the extras
            // at indexes 40 and 41.
            Object[] extras = extraUpdateArgs(commonData);
            Object[] argsAll = new Object[args.length + (extras == null ? 0 : extras.length)];
            System.arraycopy(args, 0, argsAll, 0, args.length);
            if (extras != null)
            {
                System.arraycopy(extras, 0, argsAll, args.length, extras.length);
            }
            dao.update(sql.toString(), argsAll);
        }
    }

    /**
     * Must return exactly one value per placeholder in getExtraSql, in order.
     */
    public abstract Object[] extraUpdateArgs(CommonData data);

    public abstract String getExtraSql();

    /**
     * Used so the update writes empty text rather than binding null to string columns.
     */
    private String emptyIfNull(String value)
    {
        return value == null ? "" : value;
    }

    /**
     * 转义字符串中的单引号，null 返回空串
     */
    public String escapeQuotes(String value)
    {
        // Example: "it's" becomes "it''s", which can then sit inside a single-quoted SQL literal.
        if (value == null)
        {
            return "";
        }
        value = value.replace("'", "''");
        return value;
    }

    /**
     * 公共的批量数据更新
     */
    public void updateList(List<CommonData> commonDatas)
    {

        // There is no DAO check here. updateData skips each item when the DAO is null.
        if (commonDatas != null)
        {
            int size = commonDatas.size();
            for (int i = 0; i < size; i++)
            {
                CommonData commonData = commonDatas.get(i);

                updateData(commonData);
            }
        }
    }

    /**
     * 公共的数据查询
     */
    public List<CommonData> queryList(String where, String[] values)
    {
        // Returns null, not an empty list, when no DAO is set. Otherwise it returns whatever
        // findListByWhere yields.
        List<CommonData> commonDatas = null;

        if (dao != null)
        {

            commonDatas = dao.findListByWhere(where, values);
        }

        return commonDatas;
    }
}
