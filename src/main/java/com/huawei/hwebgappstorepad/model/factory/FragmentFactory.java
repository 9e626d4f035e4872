/*
 * Maps an int module type to a new BaseFragment. createFragment first rebuilds the static typeIds
 * table from SCTApplication.dealerType, then walks an if-else chain on the type. List-style
 * modules get a private helper or an inline block that fills a CataloguesEntity with an id from
 * that table, server endpoint paths and cache and filter settings, then wrap it in
 * CatalogueListFragment or a related fragment. Other types build their fragment directly, and some
 * pick a variant by dealerType. Each match returns a fresh instance; an unknown type returns null.
 */
package com.huawei.hwebgappstorepad.model.factory;

import android.support.annotation.NonNull;

import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.model.entity.CommonUseModle;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.common.CatalogueListFragment;
import com.huawei.hwebgappstorepad.control.core.buapp.BUAppFragment;
import com.huawei.hwebgappstorepad.control.core.compare.ProductComparePage;
import com.huawei.hwebgappstorepad.control.core.serverconfig.ServerConfiguratorFragment;
import com.huawei.hwebgappstorepad.control.core.detail.AuditoriumFragment;
import com.huawei.hwebgappstorepad.control.core.detail.BuyAskFragment;
import com.huawei.hwebgappstorepad.control.core.detail.CommandQueryToolFragment2;
import com.huawei.hwebgappstorepad.control.core.detail.CooperativePartnerFragment;
import com.huawei.hwebgappstorepad.control.core.detail.EirobotFragment;
import com.huawei.hwebgappstorepad.control.core.detail.PolicyFragment;
import com.huawei.hwebgappstorepad.control.core.detail.SocietyMediaFragment;
import com.huawei.hwebgappstorepad.control.core.detail.SolutionDesignFragment;
import com.huawei.hwebgappstorepad.control.core.detail.SolutionDesignFragment2;
import com.huawei.hwebgappstorepad.control.core.expand.EventExpandLayout;
import com.huawei.hwebgappstorepad.control.core.expand.InsightExpandLayout;
import com.huawei.hwebgappstorepad.control.core.expand.MediaExpandLayout;
import com.huawei.hwebgappstorepad.control.core.forum.ForumTypeFragment;
import com.huawei.hwebgappstorepad.control.core.forum.MyRecordsFragment;
import com.huawei.hwebgappstorepad.control.core.dealer.DealerSearchFragment;
import com.huawei.hwebgappstorepad.control.core.dealer.SearchDealerListFragment;
import com.huawei.hwebgappstorepad.control.core.download.collect.ECatalogDownloadFragment;
import com.huawei.hwebgappstorepad.control.core.ordervisibility.OrderDeliveryFragmentpad;
import com.huawei.hwebgappstorepad.control.core.productsolution.ProductSolutionFragment;
import com.huawei.hwebgappstorepad.control.core.technical.TechnicalSupportFragment;
import com.huawei.hwebgappstorepad.control.core.zxing.CaptureFragment;
import com.huawei.hwebgappstorepad.model.entity.CataloguesEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment对象生成工厂
 */
public class FragmentFactory {

    /**
     * Policy page address used by createDrivingPolicy whenever dealerType is not 0.
     */
    private static String policyUrlGlobal = "http://global.partner.example/en/partner/partner-program";
    /**
     * Policy page address used by createDrivingPolicy only when dealerType is 0.
     */
    private static String policyUrlChina = "http://cn.partner.example/web/china/partner-policy";

    /**
     * Replaced by initTypeIds at the start of every createFragment call, so this first list is
     * never read. The helpers may index it only after that rebuild.
     */
    private static List<Integer> typeIds = new ArrayList<>(15);

    //生成不同功能块的封装对象

    /*
     * tag2 唯一， 请修改code 中的重复tag2
     */
    public static BaseFragment createFragment(int type, Object... args) {
        // Must run before any branch, because every typeIds.get below expects a list that matches
        // the current dealerType. With dealerType 0, index 3 gives 3; with any other value it
        // gives 7.
        initTypeIds();
        
        // Stays null when no branch matches, and that null is what the caller receives for an
        // unknown type.
        BaseFragment fragment = null;
        // Branches are tested top to bottom and the first equal one wins. A CommonUseModle
        // constant equal to a later literal would therefore take that type.
        if (type == CommonUseModle.sizeType2) {// 解决方案
            fragment = createSolution();
        } else if (type == CommonUseModle.sizeType1) { //产品
            fragment = createProduct();
        } else if (type == 8) {//最新闻
            fragment = createNews();
        } else if (type == 9) {//新媒体
            fragment = createMedia();
        }else if (type == 10) {//成功案例
            // Built like createNews but with the successCaseInfo endpoints and typeIds index 3,
            // which is 3 for dealerType 0 and 7 otherwise. The tag endpoint is passed as the
            // second constructor argument.
            CataloguesEntity cataloguesEntity = new CataloguesEntity();
            //成功案例
            cataloguesEntity.setTypeId(typeIds.get(3));
            cataloguesEntity.setScreenLeave(1);
            cataloguesEntity.setTypeLeave(1);
            cataloguesEntity.setTypeUrl("successCaseInfo/findType");
            cataloguesEntity.setInfoUrl("successCaseInfo/findSuccessCaseList");
            cataloguesEntity.setTimeUrl("successCaseInfo/findTypeInfo");
            cataloguesEntity.setCachCatalogue(true);
            cataloguesEntity.setModleCachType(3);
            cataloguesEntity.setNewFilter(true);
            CatalogueListFragment WholeSolutoinFragment = new CatalogueListFragment(cataloguesEntity, "successCaseInfo/findTag");
            fragment = WholeSolutoinFragment;
        } else if (type == CommonUseModle.sizeType11) {//activity
            fragment = createEvent();
        } else if (type == 15) {//日常特价
            CataloguesEntity cataloguesEntity = new CataloguesEntity();
            // Index 10 gives 15 for dealerType 0 and 16 otherwise. The rest mirrors the
            // success-case block with the dailySpeciaInfo endpoints.
            cataloguesEntity.setTypeId(typeIds.get(10));
            cataloguesEntity.setScreenLeave(1);
            cataloguesEntity.setTypeLeave(1);
            cataloguesEntity.setTypeUrl("dailySpeciaInfo/findType");
            cataloguesEntity.setInfoUrl("dailySpeciaInfo/findDailySpeciaList");
            cataloguesEntity.setTimeUrl("dailySpeciaInfo/findTypeInfo");
            cataloguesEntity.setCachCatalogue(true);
            cataloguesEntity.setModleCachType(3);
            cataloguesEntity.setNewFilter(true);
            CatalogueListFragment WholeSolutoinFragment = new CatalogueListFragment(cataloguesEntity, "dailySpeciaInfo/findTag");
            fragment = WholeSolutoinFragment;
        } else if (type == CommonUseModle.sizeType14) {//电子档案
            // Index 8 gives 13 for dealerType 0 and 14 otherwise. The type-info path is passed
            // before the type-list path.
            fragment = new ECatalogDownloadFragment(typeIds.get(8), "marketingMaterialInfo/findTypeInfo", "marketingMaterialInfo/findMarketingTypes");
        } else if (type == 17) {//购买政策
           // Picks the policy address from dealerType and tags the fragment.
           fragment = createDrivingPolicy();
        } else if (type == 7) {//首页的buAsk
            fragment = new BuyAskFragment(false);
        } else if (type == CommonUseModle.sizeType12) {//buapp
            fragment = new BUAppFragment();
        } else if (type == CommonUseModle.sizeType13) {// 洞察
            fragment = createInsights();
        } else if (type == 16) {// 行业伙伴专区
            fragment = new SocietyMediaFragment();
        } else if (type == CommonUseModle.sizeType3) {//产品对比
            fragment = new ProductComparePage();
        } else if (type == 6) {//售前公告 销售顾问查询
            // Only dealerType 1 opens the dealer search page; 0 and every other value get the list
            // page.
            if (1 == SCTApplication.dealerType) {
                fragment = new DealerSearchFragment(0);
            } else {
                fragment = new SearchDealerListFragment(0, false, true);
            }
        } else if (type == 5) {//售后列表
            // Requires args to have at least two entries, with args[1] an Integer. Otherwise this
            // throws ArrayIndexOutOfBoundsException, NullPointerException on unboxing, or
            // ClassCastException. It is read before the dealerType test, so it is needed even when
            // the value goes unused.
            int position = (Integer) args[1];
            if (1 == SCTApplication.dealerType) {
                fragment = new DealerSearchFragment(0);
            } else {
                // Unlike type 6, this passes false as the third argument and adds the list
                // position.
                fragment =  new SearchDealerListFragment(0, false, false, position);
            }
        } else if (type == CommonUseModle.sizeType4) {// 我的
            fragment =  new MyRecordsFragment(true);
        } else if (type == 19) {//精选方案-选配方案 - 关联售前
            fragment = new SolutionDesignFragment();
        } else if (type == 20) {//扫一扫
            // Types 20 and 29 share CaptureFragment and differ only in the boolean flag, false
            // here and true for 29.
            fragment = new CaptureFragment(false);
        } else if (type == 29) {//产品查询
            fragment = new CaptureFragment(true);
        } else if (type == 21) {//论坛类型
            fragment = new ForumTypeFragment();
        } else if (type == 23) {//服务
            fragment = createServing();
        } else if (type == 22) {//订单授权
            fragment = createOrderDelivery();
        } else if (type == 24) {//eirobot
            fragment = new EirobotFragment();
        } else if (type == 25) {//命令查询
            // Types 25 and 26 share one class and pass their own type number in, so the fragment
            // can tell them apart.
            fragment = new CommandQueryToolFragment2(25);
        } else if (type == 26) {//命令查询
            fragment = new CommandQueryToolFragment2(26);
        } else if (type == 27) {
            fragment = new AuditoriumFragment();
        } else if (type == 41) {// 聚合版
            fragment = new ServerConfiguratorFragment();
        } else if (type == 46) {
            // 解决方案
            fragment = new SolutionDesignFragment2();
            fragment.setTag2("MarketPlaceFragment");
        } else if (type == 44) {
            fragment = new CooperativePartnerFragment();
            fragment.setTag2("CooperativePartnerFragment");
        } else if (type == 45) {
            fragment = new TechnicalSupportFragment();
            fragment.setTag2("TechnicalSupportFragment");
        }
        return fragment;
    }

    @NonNull
    private static BaseFragment createDrivingPolicy() {
        BaseFragment fragment;
        String url;
        // Only 0 selects policyUrlChina. For example, dealerType 1 or 2 both fall to
        // policyUrlGlobal.
        if (SCTApplication.dealerType == 0) {
            url = policyUrlChina;
        } else {
            url = policyUrlGlobal;
        }
        // 17 matches the createFragment type that leads here.
        fragment = new PolicyFragment(17, url);
        fragment.setTag2("DrivingPolicyFragment");
        return fragment;
    }

    @NonNull
    private static BaseFragment createOrderDelivery() {
        CataloguesEntity cataloguesEntity = new CataloguesEntity();
        // Fixed at 100 instead of read from typeIds. Index 15 holds 100 in both tables as well.
        cataloguesEntity.setTypeId(100);
        // The language field takes dealerType as it is.
        cataloguesEntity.setLanguage(SCTApplication.dealerType);
        cataloguesEntity.setCachCatalogue(true);
        cataloguesEntity.setTimeUrl("orderInfo/findProductDeliveryTime");
        // Type and time lookups use the same endpoint.
        cataloguesEntity.setTypeUrl("orderInfo/findProductDeliveryTime");
        return new OrderDeliveryFragmentpad(cataloguesEntity);
    }

    @NonNull
    private static BaseFragment createServing() {
        BaseFragment fragment;
        CataloguesEntity cataloguesEntity = new CataloguesEntity();
        // Index 14 gives 19 for dealerType 0 and 20 otherwise. Screen level 2 and cache type 1
        // match the product and solution setups.
        cataloguesEntity.setTypeId(typeIds.get(14));
        cataloguesEntity.setScreenLeave(2);
        cataloguesEntity.setTypeLeave(1);
        cataloguesEntity.setTypeUrl("servingInfo/findType");
        cataloguesEntity.setInfoUrl("servingInfo/findServingList");
        cataloguesEntity.setTimeUrl("servingInfo/findTypeInfo");
        cataloguesEntity.setCachCatalogue(true);
        cataloguesEntity.setModleCachType(1);
        // The casts below cannot fail because fragment was just built as a CatalogueListFragment.
        // They turn keepDetail on and the detail flag off.
        fragment = new CatalogueListFragment(cataloguesEntity);
        ((CatalogueListFragment) fragment).setKeepDetail(true);
        ((CatalogueListFragment) fragment).setDetailFlag(false);
        return fragment;
    }

    @NonNull
    private static BaseFragment createInsights() {
        BaseFragment fragment;
        CataloguesEntity cataloguesEntity = new CataloguesEntity();
        // Index 6 gives 9 for dealerType 0 and 10 otherwise. No tag endpoint or new filter is set,
        // unlike news or media.
        cataloguesEntity.setTypeId(typeIds.get(6));
        cataloguesEntity.setScreenLeave(1);
        cataloguesEntity.setTypeLeave(1);
        cataloguesEntity.setTypeUrl("insights/findType");
        cataloguesEntity.setInfoUrl("insights/findInsightsList");
        cataloguesEntity.setTimeUrl("insights/findTypeInfo");
        cataloguesEntity.setCachCatalogue(true);
        cataloguesEntity.setModleCachType(5);
        // An InsightExpandLayout is passed in place of a tag path, and the display flag is then
        // switched off.
        fragment = new CatalogueListFragment(cataloguesEntity,
                new InsightExpandLayout());
        ((CatalogueListFragment) fragment).setDisplayFlag(false);
        return fragment;
    }

    @NonNull
    private static BaseFragment createEvent() {
        CataloguesEntity cataloguesEntity = new CataloguesEntity();
        // Index 7 gives 11 for dealerType 0 and 12 otherwise.
        cataloguesEntity.setTypeId(typeIds.get(7));
        cataloguesEntity.setScreenLeave(1);
        cataloguesEntity.setTypeLeave(1);
        cataloguesEntity.setTypeUrl("eventInfo/findType");
        cataloguesEntity.setInfoUrl("eventInfo/findEventCatalogByTypeID");
        cataloguesEntity.setTimeUrl("eventInfo/findTypeInfo");
        cataloguesEntity.setCachCatalogue(true);
        cataloguesEntity.setModleCachType(3);
        cataloguesEntity.setNewFilter(true);
        // The layout gets the same index 7 id read from the same freshly built list, so entity and
        // layout always agree.
        return new CatalogueListFragment(cataloguesEntity, "eventInfo/findTag", new EventExpandLayout(typeIds.get(7)));
    }

    @NonNull
    private static BaseFragment createMedia() {
        CataloguesEntity cataloguesEntity = new CataloguesEntity();
        // Index 4 gives 104 for dealerType 0 and 105 otherwise, and the same id is passed to
        // MediaExpandLayout below.
        cataloguesEntity.setTypeId(typeIds.get(4));// 媒体事件
        cataloguesEntity.setScreenLeave(1);
        cataloguesEntity.setTypeLeave(1);
        cataloguesEntity.setTypeUrl("mediaInfo/findType");
        cataloguesEntity.setInfoUrl("mediaInfo/findMediaList");
        cataloguesEntity.setTimeUrl("mediaInfo/findTypeInfo");
        cataloguesEntity.setCachCatalogue(true);
        cataloguesEntity.setModleCachType(3);
        cataloguesEntity.setNewFilter(true);
        return new CatalogueListFragment(cataloguesEntity, "mediaInfo/findTag", new MediaExpandLayout(typeIds.get(4)));
    }

    @NonNull
    private static BaseFragment createNews() {
        CataloguesEntity cataloguesEntity = new CataloguesEntity();
        // Gives 4 for dealerType 0 and 8 otherwise.
        cataloguesEntity.setTypeId(typeIds.get(2));// 2：最新消息 typeId
        cataloguesEntity.setScreenLeave(1);
        cataloguesEntity.setTypeLeave(1);
        cataloguesEntity.setTypeUrl("newsInfo/findType");
        cataloguesEntity.setInfoUrl("newsInfo/findNewsList");
        cataloguesEntity.setTimeUrl("newsInfo/findTypeInfo");
        cataloguesEntity.setCachCatalogue(true);
        cataloguesEntity.setModleCachType(3);
        cataloguesEntity.setNewFilter(true);
        return new CatalogueListFragment(cataloguesEntity, "newsInfo/findTag");
    }

    @NonNull
    private static BaseFragment createProduct() {
        BaseFragment fragment;
        CataloguesEntity cataloguesEntity = new CataloguesEntity();
        // Gives 1 for dealerType 0 and 5 otherwise. Product is wrapped in ProductSolutionFragment,
        // not CatalogueListFragment.
        cataloguesEntity.setTypeId(typeIds.get(1));// 1：产品 typeId
        cataloguesEntity.setScreenLeave(2);
        cataloguesEntity.setTypeLeave(1);
        cataloguesEntity.setTypeUrl("productInfo/findType");
        cataloguesEntity.setInfoUrl("productInfo/findProductPadList");
        cataloguesEntity.setTimeUrl("productInfo/findTypeInfo");
        cataloguesEntity.setCachCatalogue(true);
        cataloguesEntity.setModleCachType(1);

        fragment = new ProductSolutionFragment(cataloguesEntity);
        fragment.setTag2("ProductAndSolutionFragment");
        return fragment;
    }

    @NonNull
    private static BaseFragment createSolution() {
        BaseFragment fragment;
        CataloguesEntity cataloguesEntity = new CataloguesEntity();
        // Gives 2 for dealerType 0 and 6 otherwise. keepDetail is set, but the detail flag is left
        // as built.
        cataloguesEntity.setTypeId(typeIds.get(0));// 0默认方案
        cataloguesEntity.setScreenLeave(2);
        cataloguesEntity.setTypeLeave(1);
        cataloguesEntity.setTypeUrl("solutionInfo/findType");
        cataloguesEntity.setInfoUrl("solutionInfo/findSolutionList");
        cataloguesEntity.setTimeUrl("solutionInfo/findTypeInfo");
        cataloguesEntity.setCachCatalogue(true);
        cataloguesEntity.setModleCachType(1);
        fragment = new CatalogueListFragment(cataloguesEntity);
        ((CatalogueListFragment) fragment).setKeepDetail(true);
        return fragment;
    }

    // 各模块 typeId，按 dealerType 区分，调用方按索引取用
    private static void initTypeIds() {
        // A new list on each call, so ids from an earlier dealerType cannot linger. Both branches
        // add 16 ids at indices 0 to 15, beyond the initial capacity of 15, and the list simply
        // grows.
        typeIds = new ArrayList<>(15);
        // dealerType 0 takes the first table and any other value takes the second. Each caller
        // reads a single index, so position i must mean the same module in both tables.
        if (SCTApplication.dealerType == 0) {
            typeIds.add(2);
            typeIds.add(1);
            typeIds.add(4);
            typeIds.add(3);
            typeIds.add(104);
            typeIds.add(106);
            typeIds.add(9);
            typeIds.add(11);
            typeIds.add(13);
            typeIds.add(17);
            typeIds.add(15);
            typeIds.add(1010);
            typeIds.add(1012);
            typeIds.add(1014);
            typeIds.add(19);
            typeIds.add(100);
        } else {
            typeIds.add(6);
            typeIds.add(5);
            typeIds.add(8);
            typeIds.add(7);
            typeIds.add(105);
            typeIds.add(107);
            typeIds.add(10);
            typeIds.add(12);
            typeIds.add(14);
            typeIds.add(18);
            typeIds.add(16);
            typeIds.add(1011);
            typeIds.add(1013);
            typeIds.add(1015);
            typeIds.add(20);
            typeIds.add(100);
        }
    }

}
