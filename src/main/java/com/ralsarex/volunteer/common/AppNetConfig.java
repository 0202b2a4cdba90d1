/*
 * Gathers the server addresses and remote operation names the app uses into public compile-time
 * constants, with no logic of its own. The absolute addresses come first, then a relative upload
 * page, then a long list of operation names for version, login, personal centre, volunteer,
 * organization, community, activity, exchange and region lookups.
 */
package com.ralsarex.volunteer.common;

/**
 * 接口配置类
 */
public class AppNetConfig {

//    请求地址
        public static final String  URL = "http://app.example/ThreeSysWeb.asmx/";
        /**
         * static final String values are inlined at compile time into every class that reads them,
         * so changing one here takes effect only after those classes are rebuilt.
         */
        public static final String  BASE_URL = "http://app.example/";
        /**
         * PIC_URL holds the same address as BASE_URL but is a separate constant, so the two can be
         * pointed at different hosts independently.
         */
        public static final String PIC_URL = "http://app.example/";
        /**
         * Ends in a question mark, so whatever is concatenated onto it becomes the query string.
         */
        public static final String ACT_URL = "http://app.example/active/detailed.aspx?";
        public static final String INSTRUCTIONS_DETAILS = "http://app.example/instructions_details.aspx";
        /**
         * 上传文件接口
         */
        public static final String UPDATE_FILE = "upload_file.aspx";

//    app版本
        public static final String VERSION_DETAIL = "_version_detail";

    public static final String MANAGER_LOGIN = "_manager_login"; // 管理员登录
    public static final String MANAGE_ACTIVITY_BTN = "_manage_activity_btn"; //是否显示管理员活动管理按钮
    public static final String PERSON_CENTER_SEE = "_person_center_see"; // 个人中心查看
    public static final String PERSON_CENTER_UPDATE = "_person_center_update"; // 个人中心修改

    public static final String VOLUNT_BTN = "_volunt_btn"; // 义工报名
    public static final String VOLUNT_SIGN = "_volunt_sign"; // 义工签到

    //申请志愿者接口
    public static final String VOLUNT_AUDIT = "_volunt_audit"; //申请成为志愿者
    public static final String VOLUNT_AUDIT_LIST = "_volunt_audit_list"; //志愿者申请列表
    //组织列表
    public static final String ORGANIZATIONG_LIST = "_organization_list";
    public static final String ORGANIZATIONG_AUDIT = "_organization_audit"; // 组织志愿者权限申请
    public static final String ORGANIZATIONG_AUDIT_LIST = "_organization_audit_list"; // 组织志愿者权限申请列表
    public static final String ORGANIZATIONG_DETAILS = "_organization_details"; // 组织详情
    public static final String ORGANIZATION_MEMBER_LIST = "_organization_member_list"; // 组织成员列表
    public static final String ORGANIZATION_MEMBER_ADD = "_organization_member_add"; // 添加组织成员
    public static final String ORGANIZATION_MEMBER_DELETE = "_organization_member_delete"; // 删除组织成员
    public static final String ORGANIZATION_MEMBER_UPDEATE = "_organization_member_update"; // 修改组织成员

    public static final String COMMUNITY_LIST = "_community_list"; // 所属社区列表
    //活动接口
    public static final String ACTIVITY_ADD = "_activity_add"; //活动添加接口
    public static final String ACTIVITY_DETAILS = "_activity_details"; //活动详情接口服务
    public static final String ACTIVITY_EDIT = "_activity_edit"; //活动修改接口
    public static final String ACTIVITY_LIST = "_activity_list"; //活动列表接口
    public static final String ACT_JOIN_LIST = "_activity_join_list"; // 我参加的活动列表
    public static final String ACT_MANAGE_LIST = "_activity_manage_list"; // 我管理的活动列表

    public static final String EXCHANGE_LIST = "_exchange_list"; // 义工兑换列表
    public static final String SERVICE_TYPE_LIST = "_service_type_list"; // 义工服务类型
    public static final String PROVINCE_LIST = "_province_list"; // 省份列表
    public static final String CITY_LIST = "_city_list"; // 城市列表
    public static final String AREA_LIST = "_area_list"; // 区域列表

    public static final String VOLUNT_LIST = "_volunt_list"; //志愿者列表
    public static final String VOLUNT_DETAILS = "_volunt_details"; //志愿者详情
    /**
     * PROVINCE and PROVINCE_LIST are distinct names with distinct values, so picking the wrong one
     * reaches a different operation.
     */
    public static final String PROVINCE = "_province";



    public static final String MY_PROFILE = "_my_profile"; // 我的简历


}
