/*
 * Builds the lists of home-screen modules shown to a user, either from bundled XML asset files or
 * from the SP_COMMON_DATA_T table, and writes edited lists back to that table. The asset path
 * picks a file by dealer type and by user flag or category, reads it as UTF-8 and runs it through
 * parseModleList and parseModle. Those two turn each element's attributes into a CommonUseModle
 * and resolve drawable names to resource ids. The database path maps each module to and from a
 * CommonData row with toCommonData and fromCommonData, and scopes rows by type, the
 * application-wide dealer type and the device UUID. The context field is shared by the resource
 * lookups and the queries, so the context a caller passes to loadHomeModleList replaces the one
 * from the constructor.
 */
package com.huawei.hwebgappstorepad.model.core.userops;

import android.content.Context;
import android.util.Xml;

import com.huawei.hwebgappstore.model.DAO.CommonDataDao;
import com.huawei.hwebgappstore.model.DO.CommonData;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.CommonUseModle;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.view.image.AppInstallChecker;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class HomeModleLoader {
    /**
     * Read by getResourceId, fromCommonData, loadUserModleList, queryModleList and
     * deleteModleList; loadHomeModleList overwrites it with its own argument.
     */
    private Context context;

    public HomeModleLoader(Context context) {
        this.context = context;
    }

    /**
     * dealerType 0 selects the _cn asset and any other value the _en asset, and isTokin selects
     * the default custom list over the full module list; for example, dealerType 1 with isTokin
     * false reads home_modle_list_en.xml. Any failure to open or parse is logged and the empty
     * list created here is returned, so the result is never null.
     */
    public List<CommonUseModle> loadHomeModleList(Context context, int dealerType, boolean isTokin) {
        // Replaced before parsing because parseModle resolves drawable names through
        // getResourceId, which reads this field.
        this.context = context;
        List<CommonUseModle> modleList = new ArrayList<>(15);
        InputStreamReader inStream = null;
        try {
            String fileName;
            if (dealerType == 0) {
                if (isTokin) {
                    fileName = "home_default_custom_list_cn.xml";
                } else {
                    fileName = "home_modle_list_cn.xml";
                }
            } else {
                if (isTokin) {
                    fileName = "home_default_custom_list_en.xml";
                } else {
                    fileName = "home_modle_list_en.xml";
                }
            }
            inStream = new InputStreamReader(context.getResources().getAssets().open(
                    fileName), "UTF-8");
            modleList = parseModleList(inStream, "homeModleList");
        } catch (Exception ex) {
            LogUtils2.logError(ex.getMessage());
        } finally {
            if (null != inStream) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    LogUtils2.logError(e.getMessage());
                }
            }
        }
        return modleList;
    }

    /**
     * Walks the pull events once. The element named modleListName starts a fresh list, and every
     * other start tag is read as one module, so modules are kept in document order. Items that
     * appear before the list element, or before a repeated list element, are discarded by that
     * reset.
     */
    private List<CommonUseModle> parseModleList(InputStreamReader reader,
                                                String modleListName) throws Exception {
        XmlPullParser pullParser = null;
        List<CommonUseModle> modleList = new ArrayList<>(15);
        pullParser = Xml.newPullParser();
        pullParser.setInput(reader);
        int event = pullParser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_DOCUMENT:
                case XmlPullParser.END_TAG:
                    break;
                case XmlPullParser.START_TAG:
                    if (pullParser.getName().equals(modleListName)) {
                        modleList = new ArrayList<>(15);
                    } else {
                        // parseModle itself advances the parser one event, and the loop's next()
                        // then advances again, so the event directly after each module's start tag
                        // is not examined by this switch.
                        CommonUseModle modle = parseModle(pullParser);
                        modleList.add(modle);
                    }
                    break;
            }
            event = pullParser.next();
        }
        return modleList;
    }

    /**
     * Reads every attribute of the current start tag. Unknown attributes are ignored, and absent
     * ones leave the CommonUseModle defaults in place. id and modleType must be integers or
     * parseInt throws, which ends the whole load in the calling method.
     */
    private CommonUseModle parseModle(XmlPullParser parser) throws Exception {
        int count = parser.getAttributeCount();
        CommonUseModle modle = new CommonUseModle();
        for (int i = 0; i < count; i++) {
            String name = parser.getAttributeName(i);
            LogUtils2.logInfo("5c00 paseOption name=" + name.toString());
            if ("id".equals(name)) {
                modle.setId(Integer.parseInt(parser.getAttributeValue(i)));
            }
            if ("title".equals(name)) {
                String title = parser.getAttributeValue(i);
                modle.setTitle(title);
            }
            if ("titleId".equals(name)) {
                modle.setTitleId(parser.getAttributeValue(i));
            }
            if ("isAddToCommon".equals(name)) {
                String isAddToCommon = parser.getAttributeValue(i);
                // Only the exact string true sets the flag; True, 1 or an empty value all count as
                // false.
                if ("true".equals(isAddToCommon)) {
                    modle.setAdd(true);
                } else {
                    modle.setAdd(false);
                }
            }
            // Drawable attributes hold resource names and are stored as the int resource id, or 0
            // when no drawable of that name exists.
            if ("commonBigDrawableId".equals(name)) {
                String drawableId = parser.getAttributeValue(i);
                modle.setCommonBigDrawableId(getResourceId(drawableId, "drawable"));
            }
            if ("commonSmallDrawableId".equals(name)) {
                String drawableId = parser.getAttributeValue(i);
                modle.setCommonSmallDrawableId(getResourceId(drawableId, "drawable"));
            }
            // The moreDrawableId attribute feeds the choose drawable field.
            if ("moreDrawableId".equals(name)) {
                String chooseDrawableId = parser.getAttributeValue(i);
                modle.setCommonChooseDrawableId(getResourceId(chooseDrawableId, "drawable"));
            }
            if ("modleType".equals(name)) {
                modle.setModleType(Integer.parseInt(parser.getAttributeValue(i)));
            }
        }
        parser.next();
        return modle;
    }

    /**
     * Looks up a resource by name and type in the com.huawei.hwebgappstorepad package. It returns
     * 0 for a null name and, as getIdentifier does, 0 when no such resource exists; fromCommonData
     * treats anything not above 0 as not found.
     */
    private int getResourceId(String resourceName, String type) {
        int resId = 0;
        if (resourceName != null) {
            resId = context.getResources().getIdentifier(resourceName, type,
                    "com.huawei.hwebgappstorepad");
        }
        return resId;
    }

    /**
     * Defaults the row type to 11, the same default the one-argument toCommonData uses.
     */
    public List<CommonUseModle> queryModleList(int dealerType, Context context, String userId) {
        return queryModleList(dealerType, context, userId, 11);
    }

    /**
     * Rows are matched by type, by the application-wide SCTApplication.dealerType stored in
     * VALUE_STR9, and by this device's UUID in VALUE_STR6, which are the keys saveModleList
     * writes. The dealerType argument only drives the filter below.
     */
    public List<CommonUseModle> queryModleList(int dealerType, Context context, String userId,
                                               int type) {
        CommonDataDao dataDao = new CommonDataDao(DatabaseManager.getInstance(this.context));
        List<CommonUseModle> modleList = new ArrayList<>(15);
        String whereClause = "select * from SP_COMMON_DATA_T where " + "TYPE = ? AND " +
                "VALUE_STR9 = ? AND VALUE_STR6 = ? ";
        List<CommonData> commonDataList = dataDao.findListByWhere(whereClause, new String[]{
                String.valueOf(type), String.valueOf(SCTApplication.dealerType),
                AppInstallChecker.getDeviceUuid(this.context)});
        int size = commonDataList.size();
        for (int i = 0; i < size; i++) {
            CommonData commonData = commonDataList.get(i);
            int id = commonData.getValueNum1();
            // When the dealerType argument is 1, modules with id 15, 8 or
            // CommonUseModle.sizeType11 are left out of the result; their rows stay in the table.
            if (dealerType == 1) {
                if ((id == 15) || (id == CommonUseModle.sizeType11) || (id == 8)) {
                    continue;
                }
            }
            modleList.add(fromCommonData(commonData));
        }
        return modleList;
    }

    public CommonData toCommonData(CommonUseModle modle) {
        return toCommonData(modle, 11);
    }

    /**
     * Column layout shared with fromCommonData: VALUE_NUM1 holds the id, VALUE_NUM2 the modleType,
     * VALUE_STR1 the titleId and VALUE_STR2 the title. VALUE_NUM4 to VALUE_NUM6 hold the big,
     * small and choose drawable ids, VALUE_STR8 the showing flag and VALUE_NUM3 the add flag.
     * VALUE_STR9 and VALUE_STR6 are left unset here, and saveModleList fills them.
     */
    public CommonData toCommonData(CommonUseModle modle, int type) {
        CommonData commonData = new CommonData();
        commonData.setType(type);
        commonData.setValueNum1(modle.getId());
        commonData.setValueNum2(modle.getModleType());
        commonData.setValueSTR1(modle.getTitleId());
        commonData.setValueSTR2(modle.getTitle());
        commonData.setValueNum4(modle.getCommonBigDrawableId());
        commonData.setValueNum5(modle.getCommonSmallDrawableId());
        commonData.setValueNum6(modle.getCommonChooseDrawableId());
        // An empty or null showing value is stored as 0, so reading the row back yields 0 rather
        // than null.
        if (StringUtils2.isEmptyOrNull(modle.getIsShowing())) {
            commonData.setValueSTR8("0");
        } else {
            commonData.setValueSTR8(modle.getIsShowing());
        }
        // The add flag is stored inverted: 0 means added and 1 means not added.
        if (modle.isAdd()) {
            commonData.setValueNum3(0);
        } else {
            commonData.setValueNum3(1);
        }
        return commonData;
    }

    /**
     * Rebuilds a module from a row laid out as in toCommonData. The title is not read from
     * VALUE_STR2. It is resolved from the string resource named by titleId and then replaced by
     * the fixed strings below for certain ids, so a module whose titleId names no string and whose
     * id is not listed gets no title here.
     */
    private CommonUseModle fromCommonData(CommonData commonData) {
        CommonUseModle modle = new CommonUseModle();
        modle.setId(commonData.getValueNum1());
        modle.setModleType(commonData.getValueNum2());
        modle.setTitleId(commonData.getValueSTR1());
        int resId = getResourceId(commonData.getValueSTR1(), "string");
        if (resId > 0) {
            modle.setTitle(context.getResources().getString(resId));
        }
        // Ids 15, 20, 22 and 24 get fixed titles only when the application dealer type is 0, while
        // ids 25, 26, 27 and 40 get theirs for every dealer type. Each match overrides the title
        // taken from titleId.
        if ((SCTApplication.dealerType == 0) && (commonData.getValueNum1() == 15)) {
            modle.setTitle(context.getResources().getString(R.string.common_nomarl_choose15));
        }
        if ((SCTApplication.dealerType == 0) && (commonData.getValueNum1() == 20)) {
            modle.setTitle(context.getResources().getString(R.string.setting_scanr));
        }
        if ((SCTApplication.dealerType == 0) && (commonData.getValueNum1() == 22)) {
            modle.setTitle(context.getResources().getString(R.string.order_cargodate));
        }
        if ((SCTApplication.dealerType == 0) && (commonData.getValueNum1() == 24)) {
            modle.setTitle(context.getResources().getString(R.string.common_nomarl_choose24));
        }
        if ((commonData.getValueNum1() == 25)) {
            modle.setTitle(context.getResources().getString(R.string.intelligent_robot_tool_commond_topbar_name));
        }
        if ((commonData.getValueNum1() == 26)) {
            modle.setTitle(context.getResources().getString(R.string.intelligent_robot_tool_alarm_topbar_name));
        }
        if ((commonData.getValueNum1() == 27)) {
            modle.setTitle(context.getResources().getString(R.string.huawei_auditorium_name));
        }

        if ((commonData.getValueNum1() ==40)) {
            modle.setTitle(context.getResources().getString(R.string.common_normal_ecatalog));
        }
        modle.setCommonBigDrawableId(commonData.getValueNum4());
        modle.setCommonSmallDrawableId(commonData.getValueNum5());
        modle.setCommonChooseDrawableId(commonData.getValueNum6());
        if (StringUtils2.isEmptyOrNull(commonData.getValueSTR8())) {
            modle.setIsShowing("0");
        } else {
            modle.setIsShowing(commonData.getValueSTR8());
        }
        // Reverses the inverted storage; for example, a row with VALUE_NUM3 of 1 yields isAdd
        // false.
        if (commonData.getValueNum3() == 0) {
            modle.setAdd(true);
        } else {
            modle.setAdd(false);
        }
        return modle;
    }

    /**
     * Replaces the stored list for this type, the current dealer type and this device. All rows
     * are built first, then the old rows are deleted and the new ones inserted in list order.
     * Modules with id -1 are skipped and never stored.
     */
    public void saveModleList(Context context, List<CommonUseModle> modleList, String userId,
                              int type) {
        CommonDataDao dataDao = new CommonDataDao(DatabaseManager.getInstance(context));
        int size = modleList.size();
        List<CommonData> commonDataList = new ArrayList<>(15);
        for (int i = 0; i < size; i++) {
            CommonUseModle modle = modleList.get(i);
            if (modle.getId() != -1) {
                CommonData comomData = toCommonData(modle, type);
                comomData.setValueSTR9(String.valueOf(SCTApplication.dealerType));
                comomData.setValueSTR6(AppInstallChecker.getDeviceUuid(context));
                commonDataList.add(comomData);
            }
        }
        // Deletes by the same three keys written above, so an empty modleList clears the stored
        // list for that scope entirely.
        deleteModleList(type, SCTApplication.dealerType);
        dataDao.insertList(commonDataList);
    }

    /**
     * Translates a module type number through a fixed table and returns any number not listed
     * unchanged; for example, 4 gives 11, 11 gives 2 and 5 stays 5.
     */
    public int mapModleType(int n) {
        int result = 0;
        switch (n) {
            case 1:
                return 3;
            case 2:
                return 73;
            case 3:
                return 12;
            case 4:
                return 11;
            case 11:
                return 2;
            case 12:
                return 14;
            case 13:
                return 1;
            case 14:
                return 13;
            case 15:
                return 74;
            case 41:
                return 3000;
            case 44:
                return 71;
            case 45:
                return 72;
            case 46:
                return 58;
            case 47:
                return 59;
            default:
                result = n;
                break;
        }
        return result;
    }

    /**
     * userCategory 1 and 2 each pick their own asset, and every other value, including 3, picks
     * the cooperate list; dealerType 0 again means the _cn file. A null userCategory makes the
     * String switch throw, which is caught like any load failure, logged, and answered with an
     * empty list. Drawable ids resolve through the context field, so that field must already hold
     * a usable context.
     */
    public List<CommonUseModle> loadUserModleList(int dealerType, String userCategory) {
        List<CommonUseModle> modleList = new ArrayList<>(15);
        InputStreamReader inStream = null;
        try {
            // "1": general user, "2": huawei user, anything else: cooperate user
            switch (userCategory) {
                case "1":
                    if (dealerType == 0) {
                        inStream = new InputStreamReader(context.getResources().getAssets().open(
                                "home_general_user_modle_list_cn.xml"), "utf-8");
                    } else {
                        inStream = new InputStreamReader(context.getResources().getAssets().open(
                                "home_general_user_modle_list_en.xml"), "utf-8");
                    }
                    break;
                case "2":
                    if (dealerType == 0) {
                        inStream = new InputStreamReader(context.getResources().getAssets().open(
                                "home_huawei_user_modle_list_cn.xml"), "utf-8");
                    } else {
                        inStream = new InputStreamReader(context.getResources().getAssets().open(
                                "home_huawei_user_modle_list_en.xml"), "utf-8");
                    }
                    break;
                case "3":
                default:
                    if (dealerType == 0) {
                        inStream = new InputStreamReader(context.getResources()
                                .getAssets().open("home_cooperate_user_modle_list_cn.xml"),
                                "utf-8");
                    } else {
                        inStream = new InputStreamReader(context.getResources()
                                .getAssets().open("home_cooperate_user_modle_list_en.xml"),
                                "utf-8");
                    }
                    break;
            }
            modleList = parseModleList(inStream, "homeModleList");
        } catch (Exception ex) {
            LogUtils2.logError(ex.toString());
        } finally {
            if (null != inStream) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    LogUtils2.logError(e.getMessage());
                }
            }
        }
        return modleList;
    }

    /**
     * Deletes every row of the given type for the given dealer type on this device; unlike the
     * query, the dealer type here comes from the argument.
     */
    public void deleteModleList(int type, int dealerType) {
        CommonDataDao dataDao = new CommonDataDao(DatabaseManager.getInstance(this.context));
        String whereClause = "delete from SP_COMMON_DATA_T where " + "TYPE = ? AND VALUE_STR9 = ? " +
                "AND VALUE_STR6 = ? ";
        Object[] bindArgs = {type, dealerType, AppInstallChecker.getDeviceUuid(context)};
        dataDao.deleteByWhere(whereClause, bindArgs);
    }
}
