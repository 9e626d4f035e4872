/*
 * Gathers app-wide settings: two environment flags, web page URLs for the lottery, product-rule
 * and audio pages, runtime permissions to check, and two tables of relative API paths, one general
 * and one for logged-in requests. Everything is static and set when the class loads, in source
 * order; the static blocks that fill the four auth paths run before apiPathsLogin is built, so
 * that array copies their values rather than null. resolveServerUrl lets a JVM system property
 * redirect an absolute http(s) URL to another host while keeping its path and query.
 */
package com.huawei.hwebgappstore.util;

import android.Manifest;

public class AppConstants {

    /**
     * Both flags are public, mutable and start false; none of the values in this class depends on
     * them.
     */
    public static boolean isTestMode = false;
    public static boolean isUatMode = false;

    /**
     * These fields have no initializers; each one gets its value in its own static block below.
     */
    public static String lotteryIndexUrl;
    public static String lotteryIndexUrlEn;
    public static String lotteryIndexUrlNew;
    public static String lotteryIndexUrlEnNew;
    public static String productRuleUrl;
    public static String productRuleUrlEn;
    public static String productRuleUrlNew;
    public static String productRuleUrlEnNew;
    public static String loginAuthOtherPath;
    public static String sendAuthSmsPath;
    public static String loginAuthSmsPath;
    public static String findIMAccountPath;
    public static String audioIndexUrl;
    public static String audioIndexUrlNew;

    static {
        // lotteryIndexUrl and lotteryIndexUrlEn share a folder and differ only in page name; the
        // New pair sits on a different host.
        lotteryIndexUrl = "http://mcloud-uat.example/mcloud/umag/FreeProxyForText/ebgapp_content_service/test/share/choujiang/index.html";
    }

    static {
        lotteryIndexUrlEn = "http://mcloud-uat.example/mcloud/umag/FreeProxyForText/ebgapp_content_service/test/share/choujiang/index_en.html";
    }

    static {
        lotteryIndexUrlNew = "http://enterprise.example/unistar/mmc/res/mmc/doc/choujiang/index_new.html";
    }

    static {
        lotteryIndexUrlEnNew = "http://enterprise.example/unistar/mmc/res/mmc/doc/choujiang/index_en_new.html";
    }

    static {
        // The product-rule URLs follow the same pattern as the lottery ones: a plain and an En
        // page in one folder, and a New pair on another host.
        productRuleUrl = "http://mcloud-uat.example/mcloud/umag/FreeProxyForText/ebgapp_content_service/test/share/choujiang/product_rule.html";
    }

    static {
        productRuleUrlEn = "http://mcloud-uat.example/mcloud/umag/FreeProxyForText/ebgapp_content_service/test/share/choujiang/product_rule_en.html";
    }

    static {
        productRuleUrlNew = "http://app.example/unistar/mmc/res/mmc/doc/choujiang/product_rule.html";
    }

    static {
        productRuleUrlEnNew = "http://app.example/unistar/mmc/res/mmc/doc/choujiang/product_rule_en.html";
    }

    static {
        // These four relative paths are public fields, readable by name as well as through
        // apiPathsLogin. That array copies their values when it is built, which works only because
        // these blocks come earlier in the file; placed after it, the array would hold null in
        // those four slots.
        loginAuthOtherPath = "baseauth/loginAuthOther";
    }

    static {
        sendAuthSmsPath = "baseauth/sendAuthSms";
    }

    static {
        loginAuthSmsPath = "baseauth/loginAuthSms";
    }

    static {
        findIMAccountPath = "baseauth/findIMAccount";
    }

    static {
        // audioIndexUrl and audioIndexUrlNew are full page addresses, unlike the relative API
        // paths in the arrays below.
        audioIndexUrl = "http://weblink01-ts.example/mmc/res/mmc/doc/audio_ict_ebg/html/index.html";
    }

    static {
        audioIndexUrlNew = "http://enterprise.example/unistar/mmc/res/mmc/doc/audio/html/index_new.html";
    }

    /**
     * 需要判断权限的名字
     */
    public static final String[] requiredPermissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            //录音
            Manifest.permission.RECORD_AUDIO,
            //安装权限
            Manifest.permission.REQUEST_INSTALL_PACKAGES};


    /**
     * Entries are positional and the trailing numbers in the comments restart in each group, so
     * they are not array indices: "upgrade/appUpgrade" is index 0,
     * "partnerInfo/findCountryOrProvinceList" index 1 and "public/functionList" index 7. Inserting
     * or removing an entry shifts the index of every later one. Some paths occur twice in a row,
     * such as "inquiry/findIndustryLastUpdate", and take two indices. The array is public and not
     * final, so both the reference and its elements can be changed at run time.
     */
    public static String[] apiPaths = new String[]{
            // 连接管理
            "upgrade/appUpgrade",                                               // 0、检查应用升级

            // 伙伴管理
            "partnerInfo/findCountryOrProvinceList",                            // 01、查询地图图层所有数据
            "baseInfo/findDocInfoList",                                         // 02、服务声明、系统环境、关于专区数据信息
            "partnerInfo/findPartnerList",                                      // 03、生态伙伴列表页
            "public/baseData",                                                  // 04、基础数据
            "public/findBaseData4Partner",                                      // 05、生态伙伴基础数据
            "partnerInfo/findPartnerList4En",                                   // 06、生态伙伴列表页(英文)

            // 基础数据
            "public/functionList",                                              // 0、首页数据下载，先请求后执行一次网络请求从服务器下载数据

            // 首页数据
            "baseInfo/findHomePageLastUpdateDate",                              // 01、新版首页更新日期
            "baseInfo/findNewHomePageDataInfo",                                 // 02、新版首页数据信息（容错）
            "baseInfo/findNewHomePage",                                         // 03、新版首页数据
            "baseInfo/findNewPageDataInfo",                                     // 04、新版首页数据信息
            "baseInfo/findHomeShowData",                                        // 05、安装首页数据下载
            "baseInfo/findAppHomeSetInfo",                                      // 06、获取首页所有 模块信息
            "msg/getPushMsgListByDate",                                         // 07、获取推送消息更新
            "msg/getNewPushMsgDate",                                            // 08、获取最新消息时间

            // 智能推荐
            "ai/findRecommendFunctionList",                                     // 0、查询智能推荐页签列表
            "ai/addHomeFunction",                                               // 1、确定选择智能推荐页签进行数据初始

            // 记忆管理(产品信息)
            "productInfo/findTypeInfo",                                         // 01、查询9个大模块总数
            "productInfo/findType",                                             // 02、查询二级目录(中文)
            "productInfo/findTypeAll",                                          // 03、查询三级目录
            "productInfo/findProductList",                                      // 04、产品列表
            "productInfo/findProductPadList",                                   // 05、自定义查询产品信息列表
            "productInfo/pdtimgdes",                                            // 06、查询产品图文详情
            "productInfo/findProductAndSolutionType",                           // 07、查询产品/解决方案模块分类
            "inquiry/findIndustryLastUpdate",                                   // 08、查询产品三级目录更新时间
            "inquiry/findIndustryLastUpdate",                                   // 09、查询自定义产品分类更新时间
            "inquiry/findIndustryStatList",                                     // 10、查询产品三级目录
            "inquiry/findIndustryStatList",                                     // 11、查询自定义产品分类

            // 记忆管理(新闻动态)
            "newsInfo/findTypeInfo",                                            // 01、查询新闻大类数量
            "newsInfo/findType",                                                // 02、查询二级目录(中文)
            "newsInfo/findNewsList",                                            // 03、查询二级目录新闻
            "newsInfo/findTag",                                                 // 04、查询标签

            // 记忆管理(成功案例)
            "successCaseInfo/findTypeInfo",                                     // 01、查询成功案例大类数量
            "successCaseInfo/findType",                                         // 02、查询成功案例二级目录(中文)
            "successCaseInfo/findSuccessCaseList",                              // 03、查询成功案例列表
            "successCaseInfo/findTag",                                          // 04、查询标签
            "successCaseInfo/findEnterpriseNetworkCases",                       // 05、解决方案内获取企业网络行业成功案例

            // 记忆管理(解决方案)
            "solutionInfo/findTypeInfo",                                        // 01、查询解决方案专区大类数量
            "solutionInfo/findType",                                            // 02、查询解决方案专区二级目录(中文)
            "solutionInfo/findSolutionList",                                    // 03、查询解决方案专区列表

            // 记忆管理(媒体报道)
            "mediaInfo/findTypeInfo",                                           // 01、查询媒体报道大类数量
            "mediaInfo/findType",                                               // 02、查询媒体报道二级目录(中文)
            "mediaInfo/findMediaList",                                          // 03、查询媒体报道二级目录列表
            "mediaInfo/findTag",                                                // 04、媒体报道查询标签

            // 记忆管理(最近浏览记录)
            "operatelogservice/browseRecordInfos",                              // 01、最近浏览记录信息查询
            "operatelogservice/browseRecordInfos",                              // 02、最近浏览记录信息查询

            // 记忆管理(事件管理)
            "eventInfo/findTypeInfo",                                           // 01、事件管理大类
            "eventInfo/findType",                                               // 02、事件管理二级目录(中文)
            "eventInfo/findEventList",                                          // 03、根据二级目录返回事件列表
            "eventInfo/findTag",                                                // 04、事件标签
            "eventInfo/findEventCatalogByTypeID",                               // 05、事件管理第二级目录分类列表
            "eventInfo/findEventListByTypeIDAndCatalog",                        // 06、事件管理二级目录列表

            // 记忆管理(观点)
            "insights/findTypeInfo",                                            // 01、观点大类数量
            "insights/findType",                                                // 02、观点二级目录(中文)
            "insights/findInsightsList",                                        // 03、查询二级目录列表

            // 记忆管理(今日特牌)
            "dailySpeciaInfo/findTypeInfo",                                     // 01、今日特牌大类数量
            "dailySpeciaInfo/findType",                                         // 02、今日特牌二级目录(中文)
            "dailySpeciaInfo/findDailySpeciaList",                              // 03、今日特牌二级目录列表
            "dailySpeciaInfo/findTag",                                          // 04、今日特牌标签

            // 记忆管理(服务项目)
            "servingInfo/findTypeInfo",                                         // 01、服务项目大类数量
            "servingInfo/findType",                                             // 02、服务项目二级目录(中文)
            "servingInfo/findServingList",                                      // 03、服务项目二级目录列表

            // 推荐
            "inquiry/recommendedProducts",                                      // 0、推荐产品列表

            // 点赞
            "commentInfo/findCountByCommentAndPraise",                          // 01、查询各模块评论点赞数量
            "commentInfo/findComment",                                          // 02、查询评论内容
            "userScoreInfo/findUserScoreRank",                                  // 03、获取积分排行信息
            "userScoreInfo/encAccount",                                         // 04、加密账号
            "operatelogservice/createoperatelog",                               // 05、操作日志添加
            "bbs/category/getCategory",                                         // 06、获取论坛版块分类名称
            "bbs/category/getCategory",                                         // 07、获取论坛版块分类名称

            // 配置管理
            "baseInfo/configLocalModle",                                        // 01、查询更多模块（软件包）

            // 意见反馈
            "commentInfo/createOpinion",                                        // 0、创建意见反馈

            // 渠道授权信息
            "buAppInfo/findTypeInfo",                                           // 01、渠道授权信息专区数量
            "buAppInfo/findAppList",                                            // 02、渠道授权信息列表
            "authorizationInfo/findAuthorizationInfo",                          // 03、查询代理商
            "authorizationInfo/distributorAuthorizationInfo",                   // 04、查询分销商
            "authorizationInfo/distributorAuthorizationInfo",                   // 05、查询分销商

            // 我要问一问
            "inquiry/sendInquiry",                                              // 01、发送提问或图文信息
            "productInfo/findProductInfo",                                      // 02、获取提问专区行业与产品-返回有产品的行业
            "userImage/uploadImages4Opinion",                                   // 03、图片上传
            "pricacy/findPricacyList",                                          // 04、批量查询隐私权声明
            "pricacy/findPricacyHistoryList",                                   // 05、批量查询历史隐私权声明
            "inquiry/productsByBrowsingHistory",                                // 06、根据浏览记录获取产品

            // 全球直播/回放
            "audioVoice/findAudioHomeDatas",                                    // 01、查询音频模块，获取首页音频资源数据展示(头部滚动和直播隐藏展示标识)
            "audioVoice/recommendedAudioVoice",                                 // 02、查询音频模块，获取推荐音频资源
            "audioVoice/findAudioCatalogs",                                     // 03、查询语音模块，获取语音下载分类
            "audioVoice/findAudioDatas",                                        // 04、查询语音模块，获取语音资源

            //覆盖国家
            "partnerInfo/findCountryOrRegionList",                              //查询覆盖国家--查询覆盖国家测接口
            "partnerInfo/findMdmRegionList",                                    //查询大区--查询大区的接口

            //记忆管理(营销素材)
            "marketingMaterialInfo/findMarketCatalogAuthority",                 // 01、查询营销专区栏目权限
            "pricacy/findNewestPricacy",                                        // 02、批量查询最新版隐私权声明
            "audioVoice/createoperatelog",                                             // 03、直播/回放创建操作日志
            "audioVoice/findAudioDatasByDocNamePost",                             // 04、语音搜索功能Post请求
            "operatelogservice/refreshGpsPosition",                             // 05、刷新用户GPS地理位置信息--上传用户的经纬度
            "operatelogservice/operationLogInfo",                               // 06、根据类型获取用户操作日志
            "partnerInfo/submitPurchaseIntentPost",                             // 07、生态伙伴--购买意向表
            "public/findDownHomeDataNew",                                       // 08、首页数据下载
            "baseInfo/findDataByCondition"                                      // 09、营销专区筛选项数据
    };

    /**
     * 记忆管理（登录下）
     */
    public static String[] apiPathsLogin = new String[]{
            // 伙伴管理
            "partnerInfo/findPartnerListLogin",                                 // 01、生态伙伴列表页(登录)
            "partnerInfo/findPartnerList4EnLogin",                              // 02、生态伙伴列表页(登录)

            // 产品对比
            "productCompare/findType",                                          // 03、产品对比专区大类分类
            "productCompare/findProductSeriesList",                             // 04、系列产品分类
            "marketingMaterialInfo/findTypeInfo",                               // 05、记忆管理(营销素材)大类数量
            "marketingMaterialInfo/findType",                                   // 06、营销素材二级目录列表
            "marketingMaterialInfo/findMarketingTypes",                         // 07、营销素材分级分类
            "marketingMaterialInfo/findTag",                                    // 08、营销素材标签
            "marketingMaterialInfo/findMarketingMaterialList",                  // 09、营销素材信息列表
            "marketingMaterialInfo/findNewMarketingMaterialList",                 //11、营销素材数据加载
            "marketingMaterialInfo/findMarketingMaterialsList",  //13、查询营销素材列表--新接口
            "marketingMaterial/recommendedMaterial",                            // 10、推荐营销素材
            "marketingMaterial/newsMaterial",                                   // 14、最新营销素材
            "marketingMaterialInfo/findMarketMaterialsByDocName",               //15、搜素营销素材数据
            "marketingMaterialInfo/findFilterInfosByTypeID",               //16、搜索营销素材筛选项
            "marketingMaterialInfo/commitUserComment",                         //17、提交营销素材评论
            "marketingMaterialInfo/findFilterInfosByTypeID2",             //18、筛选数据信息查询
            "marketingMaterialInfo/findNewCollectDataInfoList",              //19、营销素材我的收藏数据
            "marketingMaterialInfo/insertFolderFile",              //20、营销素材添加到文件夹
            "marketingMaterialInfo/findFileList",              //21、营销素材收藏文件夹
            "marketingMaterialInfo/findMarketingDownloadInfos",             //22、营销素材下载

            //记忆管理（产品对比内的接口）
            "productCompare/findProductList",                                   // 11、对比专区的产品列表/产品对比列表上部的用户搜索列表/已选产品列表
            "productCompare/findRelatedHWProductList",                          // 12、获取该产品关联产品列表
            "productCompare/findRelatedNHWProductList",                         // 13、获取竞品列表
            "productCompare/findParameterByProduct",                            // 14、产品对比规格接口-仅展示指定规格内容
            "productCompare/findMoreParameterByProduct",                        // 15、产品对比规格接口-展示所有规格内容

            //记忆管理(产品对比搜索接口)
            "productCompare/findALLProductList",                                // 16、产品对比搜索接口
            "productCompare/findMoreALLProductList",                           // 17、本月推荐产品接口
            "commentInfo/createComment",                                        // 18、评论创建接口
            "baseInfo/findUserInfo",                                           // 19、获取用户信息
            "circle/findGroupUserInfo",                                       // 20、社区首页群组成员信息查询接口
            "userScoreInfo/handleUserScore",                                   //21、积分操作接口
            "public/showScoreMall",                                            //22、积分商城展示接口
            "commentInfo/addUserCommentPraise",                                 //23、点赞接口
            "delivery/findDeliveryFilterInfo",                                    //24、交付更换*产品筛选项接口
            "delivery/findDeliveryCatalog",                                     //25、交付更换*菜单列表接口
            "delivery/findDeliveryPeriodList",                                  //26、交付更换*某个菜单下生命周期列表接口
            "userImage/userUploadImage",                                        //27、用户头像上传接口
            "inquiry/getInquiryList",                                         //28、用户提问一级列表数据接口
            "inquiry/getInquiry",                                               //29、用户提问二级树形结构数据接口
            "inquiry/delInquiry",                                               //30、删除用户的提问和回复
            "baseInfo/modifyUserNickName",                                     //31、修改用户昵称
            "public/intelligentSpeech",                                          //32 、语音讯飞内容管理
            "public/intelligentSpeechDetail",                                          //33 、语音讯飞内容管理详情
            loginAuthOtherPath,                                 // 34、其他应用跳转登录认证
            sendAuthSmsPath,                                   // 35、短信登录-发送短信验证码
            loginAuthSmsPath,                                  // 36、短信登录验证
            findIMAccountPath,                                 // 37、查询IM账号和密码
            "marketingMaterialInfo/findMarketingMaterialsComment",              //38、营销素材获取评论
            "marketingMaterialInfo/addMarketComments"                           //39、营销素材提交评论
    };

    /**
     * Java system property that points the app's fixed API and file hosts at another server, for
     * example a stand-in server on this machine: its value is a base such as "http://host:port".
     */
    public static final String SERVER_BASE_PROPERTY = "sct.server.base";

    /**
     * With the system property sct.server.base set, gives url with its scheme, host and port
     * replaced by that base; path and query stay. For example base "http://h:8765" turns
     * "https://proxy.example/mcloud/a?b=1" into "http://h:8765/mcloud/a?b=1". Without the property,
     * or for a url that is not an absolute http(s) address, url is returned unchanged.
     */
    public static String resolveServerUrl(String url) {
        // The property is read on every call, so setting or clearing it at run time affects the
        // next URL resolved.
        String base = System.getProperty(SERVER_BASE_PROPERTY);
        // A blank base, a null url or a url not starting with "http" in any letter case comes back
        // as given; relative paths such as "baseauth/loginAuthSms" therefore pass through
        // unchanged.
        if (base == null || base.trim().length() == 0 || url == null || !url.regionMatches(true, 0, "http", 0, 4)) {
            return url;
        }
        // Without "://", as in "http:host/x", there is no host part to replace.
        int schemeEnd = url.indexOf("://");
        if (schemeEnd < 0) {
            return url;
        }
        // Both searches begin just after "://", so the slashes of the separator are not taken as
        // the start of the path.
        int pathStart = url.indexOf('/', schemeEnd + 3);
        int queryStart = url.indexOf('?', schemeEnd + 3);
        if (pathStart < 0 || (queryStart >= 0 && queryStart < pathStart)) {
            pathStart = queryStart;
        }
        String rest = pathStart < 0 ? "" : url.substring(pathStart);
        String trimmedBase = base.trim();
        while (trimmedBase.endsWith("/")) {
            trimmedBase = trimmedBase.substring(0, trimmedBase.length() - 1);
        }
        // The url's scheme is replaced along with its host, so an https url becomes http when the
        // base says so; the base is used as given, without any check that it is a valid URL.
        return trimmedBase + rest;
    }
}
