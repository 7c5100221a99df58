/*
 * Holds compile-time constants shared across the app: string keys, mode and action values, request
 * codes, amount thresholds and fixed page addresses, with no behaviour of its own. Every field is
 * a public static final primitive or String initialized with a literal, so the Java compiler
 * copies each value into the classes that use it. After a value changes, every dependent class
 * must be recompiled, or it keeps the old value.
 */
package com.albeza.albeza_v2.util;

/**
 * 通用常量类
 */

public class AppConstants {
    /**
     * Key strings from here on are matched by their text, not by the constant's name. Renaming a
     * constant changes nothing at runtime, but editing its string breaks agreement with anything
     * written or read under the old text.
     */
    public static final String SERIALIZABLE_OBJECT_KEY = "Serializable_obj";

    /**
     * The NEW and OLD list-size keys are different strings, so the two sizes can be kept side by
     * side under separate entries.
     */
    public static final String NEW_TO_BE_SET_LIST_SIZE_KEY = "key_new_tobesetlistsize";

    public static final String OLD_TO_BE_SET_LIST_SIZE_KEY = "key_old_tobesetlistsize_simple";

    public static final String SETTLEMENT_TITLE_KEY = "settlement_title";

    public static final String SETTLEMENT_AGENT_SHARE_LIST_KEY = "settlement_AgentShareBeanXList";

    public static final String HAPPY_BACK_BEAN_KEY = "HappyBackBean";

    public static final String NEW_HAPPY_GIVE_KEY = "NewHappyGive";

    public static final String AGENT_SHARE_LIST_KEY = "agentShareList";

    public static final String SEEK_LOGIN_PWD_FIRST_RESULT_KEY = "SeekLoginPwdFirstResultInfo";

    public static final String SUPER_AGENT_DETAIL_EDIT_KEY = "ser_obj_superagentdetaileditinfo";

    public static final String INDEX_ADAPTER_KEY = "index_adapter";

    public static final String MERCHANT_NO_KEY = "merchantNo";

    public static final String AGENT_NO_KEY = "agentNo";

    public static final String AGENT_NAME_KEY = "agentName";

    public static final String AGENT_NODE_KEY = "agentNode";

    public static final String QUERY_SCOPE_KEY = "queryScope";

    public static final String QUERY_SCOPE_NAME_KEY = "queryScopeName";

    public static final String BLANK_T = "";

    public static final String MERCHANT_NO_SNAKE_KEY = "merchant_no";

    public static final String IS_FIRST_KEY = "isFirst";

    public static final String UPDATE_SETTLEMENT_KEY = "key_updatesettlement";

    public static final String HAPPY_BACK_ACTIVITY_KEY = "key_happybackactivity";

    public static final String NEW_HAPPY_GIVE_ACTIVITY_KEY = "key_newhappygiveactivity";

    public static final String TEAM_ID_KEY = "team_id";

    /**
     * Converts seconds to milliseconds by multiplication, e.g. 3 × 1000 = 3000 ms; declared long
     * so products with large second counts use long arithmetic rather than int.
     */
    public static final long MILLIS_PER_SECOND = 1000;

    public static final String HOME_TAG = "home";

    public static final String CLASS_TAG_KEY = "classTag";

    /**
     * SET, UPDATE and FORGOT are distinct values, so a receiver can branch on equality with one of
     * them; UPDATE_FIRST_MODE and UPDATE_SECOND_MODE below add two more distinct values.
     */
    public static final String SET_MODE = "SET";

    public static final String UPDATE_MODE = "UPDATE";

    public static final String FORGOT_MODE = "FORGOT";

    public static final String CONFIRMED_KEY = "confirmed";

    public static final String UPDATE_FIRST_MODE = "UPDATE_FIRST";

    public static final String UPDATE_SECOND_MODE = "UPDATE_SECOND";

    public static final String APP_FIRST_KEY = "APPFIRST";

    public static final String PROTOCOL_VERSION_KEY = "PROTOCOLVER";

    /**
     * Fixed HTTPS page addresses; as compile-time constants they cannot be changed at runtime.
     */
    public static final String PRIVACY_POLICY_URL = "https://www.appdata.example/v2oem/app/PrivacyPolicy-app.html";

    public static final String SERVICE_AGREEMENT_URL = "https://www.appdata.example/v2oem/app/ServiceAgreement-app.html";

    public static final String SET_INFO_URL = "https://www.appdata.example/app/view-html/setinfo.html";

    public static final String TEAM_NAME_KEY = "team_name";

    public static final String TEAM_ENTRY_ID_KEY = "team_entry_id";

    public static final String DATA_SCOPE_KEY = "data_scope";

    public static final String DATA_SCOPE_TAG_KEY = "data_scope_tag";

    public static final String TIME_UNIT_KEY = "time_unit";

    public static final String MERCHANT_QUERY_CRITERIA_KEY = "merchantQueryCri";

    public static final String MERCHANT_QUERY_FILTER_OPTION_KEY = "MerchantQueryFilterOption";

    public static final String ADD_REQUIRE_FILTER_KEY = "addrequirefilter";

    public static final String MERCHANT_MANAGER_KEY = "merchantManager";

    public static final String OPEN_BP_ID_KEY = "theOpenBpId";

    public static final String OPEN_BP_KEY = "theOpenBp";

    public static final String CREATE_START_TIME_KEY = "create_start_time";

    public static final String CREATE_END_TIME_KEY = "create_end_time";

    public static final String START_TIME_KEY = "startTime";

    public static final String END_TIME_KEY = "endTime";

    public static final String DETAIL_KEY = "detail";

    public static final String DATA_KEY = "data";

    public static final String SEARCH_TYPE_KEY = "searchType";

    public static final String BLANK_AS = "";

    public static final String BLANK_AT = "";

    /**
     * Action values for the safe-phone, safe-password and login-password flows; each string
     * differs from the others, so one equality test selects exactly one action.
     */
    public static final String CHECK_SAFE_PHONE_ACTION = "CHECK_SAFE_PHONE";

    public static final String SET_SAFE_PHONE_ACTION = "SET_SAFE_PHONE";

    public static final String SET_SAFE_PASSWORD_ACTION = "SET_SAFE_PASSWORD";

    public static final String SEEK_LOGIN_PWD_ACTION = "SEEK_LOGIN_PWD";

    /**
     * Two distinct transaction type values; matching against them is by exact, case-sensitive
     * text.
     */
    public static final String SHARE_BENEFIT_TX_TYPE = "ShareBenefitTX";

    public static final String SUBSIDY_TX_TYPE = "SubsidyTX";

    /**
     * Nine request codes, 100 through 108, one apart and all distinct, so whichever code comes
     * back identifies the request that used it.
     */
    public static final int REQUEST_CODE_100 = 100;

    public static final int REQUEST_CODE_101 = 101;

    public static final int REQUEST_CODE_102 = 102;

    public static final int REQUEST_CODE_103 = 103;

    public static final int REQUEST_CODE_104 = 104;

    public static final int REQUEST_CODE_105 = 105;

    public static final int REQUEST_CODE_106 = 106;

    public static final int REQUEST_CODE_107 = 107;

    public static final int REQUEST_CODE_108 = 108;

    // 金额千万
    public static final int AMOUNT_LIMIT_10M = 10_000_000;

    // 金额百万
    public static final int AMOUNT_LIMIT_1M = 1_000_000;

    // 金额十万
    public static final int AMOUNT_LIMIT_100K = 100_000;

    public static final String NO_SHOW_KEY = "noshow";

    // UUID
    public static final String UUID_KEY = "key_uuid";

    public static final String PHONE_TYPE_KEY = "phoneType";

    public static final String SHOW_ACT_NO_EDIT_KEY = "showActNoEdit";

    public static final String SHOW_ACT_STATUS_KEY = "showActStatus";

    public static final String SYS_VALUE_KEY = "sys_Value";

    public static final String BLANK_Q = "";

    public static final String BLANK_R = "";

    public static final String ADD_PROVINCE_KEY = "add_province";

    public static final String ADD_ALL_KEY = "add_all";

    /**
     * SELECT_KEY and SELECT_KEY_VALUE are separate strings, so a selected key and its value can be
     * carried under two entries at once.
     */
    public static final String SELECT_KEY = "select_key";

    public static final String SELECT_KEY_VALUE = "select_key_value";

    public static final String SELECT_TITLE_KEY = "select_title";

    public static final String TAG_SELECT_KEY = "tag_select";

    public static final String SELECT_BY_SYSKEY_INFO_KEY = "selectBySyskeyInfo";
}
