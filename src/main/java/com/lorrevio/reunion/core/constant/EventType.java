/*
 * Groups string keys for tracking event names and their parameter keys, and integer failure reason
 * codes, into nested classes by topic: channel and common login, dialogs, the ad SDK, in-app
 * payment, role data and shared parameters. The nested classes are inner rather than static, but
 * they hold only compile-time constants, so fields are read by qualified name, e.g.
 * EventType.OrionCustom.AdSdk.INIT_SUCCESS, with no instance needed. OrionAdParams sits beside
 * OrionCustom and holds ad parameter keys. Several key strings appear in more than one group with
 * the same text.
 */
package com.lorrevio.reunion.core.constant;

public class EventType {

    /**
     * Holds custom event names and parameter keys, plus the nested groups below.
     */
    public class OrionCustom {
        /**
         * Differs from the parameter prefix below only by the leading "#", which is the same style
         * AdEvent uses for its names.
         */
        public static final String CUSTOM_EVENT_NAME_PREFIX = "#pub"; // 自定义埋点前缀

        /**
         * 公共自定义字段参数 key
         */
        public final static String CUSTOM_EVENT_PARAM_NAME_PREFIX = "pub";
        /***
         * 游戏启动
         */
        public static final String GAME_SHOW_START = "GameShowStart";

        /**
         * Events for a channel login, paired as success and fail at each stage: calling the SDK,
         * submitting the auth code and verifying it, plus the overall login result and logout.
         */
        public class ChannelLogin {
            /***
             * Auth登录
             */
            public static final String CHANNEL_LOGIN_SUCCESS = "ChannelLoginSuccess";
            /***
             * Auth登录失败
             */
            public static final String CHANNEL_LOGIN_FAIL = "ChannelLoginFail";
            /***
             * Sdk登录
             */
            public static final String CALL_SDK = "ChannelLoginCallSdk";
            /***
             * Sdk登录返回授权码成功
             */
            public static final String SUBMIT_AUTH_CODE_SUCCESS = "ChannelLoginSubmitAuthCodeSuccess";
            /***
             * Sdk登录返回授权码失败
             */
            public static final String SUBMIT_AUTH_CODE_FAIL = "ChannelLoginSubmitAuthCodeFail";
            /***
             * 回调校验成功
             */
            public static final String AUTH_CODE_VERIFY_SUCCESS = "ChannelLoginAuthCodeVerifySuccess";
            /***
             * 回调校验失败
             */
            public static final String AUTH_CODE_VERIFY_FAIL = "ChannelLoginAuthCodeVerifyFail";
            /***
             * 登出
             */
            public static final String CHANNEL_LOGOUT = "ChannelLogout";

            /**
             * Keys for the user identifiers that go with channel login events.
             */
            public class Params {
                /***
                 * 平台用户号
                 */
                public static final String PLATFORM_USER_ID = "platformUserId";
                /***
                 * 玩吧确登用ID
                 */
                public static final String CP_USER_ID = "cpUserId";
                /***
                 * 淘宝，小米，微信，Facebook
                 */
                public static final String OPEN_ID = "openId";
            }
        }

        /**
         * Events for showing and closing a dialog.
         */
        public class DialogOperate {
            /***
             * 显示
             */
            public static final String SHOW = "DialogShow";
            /***
             * 关闭
             */
            public static final String CLOSE = "DialogClose";

            /**
             * These keys have the same string values as CLOSE_TYPE, PRE_PAGE and CURRENT_PAGE in
             * CommonParam, so either constant gives identical key text.
             */
            public class Params {
                /***
                 * 关闭类型
                 */
                public static final String CLOSE_TYPE = "CloseType";
                /***
                 * 来源页
                 */
                public static final String PRE_PAGE = "PrePage";

                public static final String CURRENT_PAGE = "CurrentPage";
            }
        }

        /**
         * Names for ad SDK events: initialization results and rewarded video show requests, errors
         * and rewards.
         */
        public class AdSdk {
            /**
             * The application-level init result is a separate pair of events from the plain init
             * result on the next lines.
             */
            public static final String INIT_APPLICATION_SUCCESS = "AdInitAppSuccess";
            public static final String INIT_APPLICATION_FAIL = "AdInitAppFail";
            public static final String INIT_SUCCESS = "AdInitSuccess";
            public static final String INIT_FAIL = "AdInitFail";
            /***
             * 请求展示激励视频广告
             * adType对应参数无，此事件没有参数
             */
            public static final String REWARD_AD_SHOW_REQ = "AdShowReq";
            /***
             * 激励视频展示报错
             * callbackNodeName
             * errorCode
             * errorMsg
             */
            public static final String REWARD_AD_SHOW_ERROR = "AdError";
            /***
             * 激励视频广告奖励
             * callbackNodeName
             */
            public static final String REWARD_AD_SHOW_REWARD = "AdReward";
        }

        /**
         * Events for the in-game login flow, from the account center click to login results and
         * logout.
         */
        public class CommonLogin {
            /***
             * 游戏内点击账号中心按钮
             */
            public static final String LOGIN_CLICK = "LoginClick";
            /***
             * 调用中台SDK登录接口
             */
            public static final String GAME_LOGIN_SUCCESS = "GameLoginSuccess";
            /***
             * 中台SDK登录接口返回事件
             */
            public static final String GAME_LOGIN_FAIL = "GameLoginFail";
            /***
             * 登录接口返回事件
             */
            public static final String LOGIN_SUCCESS = "LoginSuccess";
            /***
             * 登录接口返回事件
             */
            public static final String LOGIN_FAIL = "LoginFail";
            /***
             * 登出
             */
            public static final String LOGOUT = "Logout";
        }

        /**
         * Payment events from showing a product through confirming, the outcomes success, fail, in
         * progress and cancel, and closing.
         */
        public class Infull {
            /***
             * 点击商品按钮
             */
            public static final String SHOW = "InfullShow";
            /***
             * 点击确认支付按钮
             */
            public static final String CONFIRM = "InfullConfirm";
            public static final String INFULL_SUCCESS = "InfullSuccess";
            public static final String INFULL_FAIL = "InfullFail";
            /**
             * The string value "InfullDeal" is shorter than the constant name, so match on the
             * value, not the name.
             */
            public static final String INFULL_DEALING = "InfullDeal";
            public static final String INFULL_CANCEL = "InfullCancel";
            public static final String CLOSE = "InfullClose";

            /**
             * Keys describing the product, currency, amount and payment channel sent with payment
             * events.
             */
            public class Params {
                /***
                 * RMB, US, Coin
                 */
                public static final String CURRENCY_TYPE = "CurrencyType";
                /***
                 * 商品ID
                 */
                public static final String PRODUCT_ID = "ProductId";
                /***
                 * 商品名称
                 */
                public static final String PRODUCT_NAME = "ProductName";
                /***
                 * 商品类型
                 */
                public static final String PRODUCT_TYPE = "ProductType";
                /***
                 * 商品数量
                 */
                public static final String PRODUCT_COUNT = "ProductCount";
                /***
                 * 接收到的实际付款数
                 */
                public static final String AMOUNT = "Amount";
                /***
                 * oppo, 支付宝, 微信, 中台等
                 * 网页相关的browser页面
                 */
                public static final String INFULL_TYPE = "InfullType";
            }
        }

        /**
         * Mixes one event name, ROLE_EVENT, with the keys for role and server data that go with
         * it.
         */
        public class RoleEvent {
            public static final String ROLE_EVENT = "RoleEvent";
            public static final String ROLE_LEVEL = "RoleLevel";
            public static final String ROLE_ID = "RoleId";
            public static final String ROLE_NAME = "RoleName";
            public static final String SERVER_ID = "ServerId";
            public static final String SERVER_NAME = "ServerName";
            public static final String VIP_LEVEL = "VipLevel";
            public static final String FIGHTING_CAPACITY = "FightingCapacity";
            public static final String STAGE = "Stage";
            public static final String ROLE_EVENT_TIME = "RoleEventTime";
        }

        /**
         * Parameter keys shared across event groups.
         */
        public class CommonParam {
            /***
             * 当前事件来源页面
             * 全部字母大写
             */
            public static final String PRE_PAGE = "PrePage";
            /**
             * A separate key from PRE_PAGE, with its own string value.
             */
            public static final String GAME_PRE_PAGE = "GamePrePage";
            /***
             * 当前页面
             * 全部字母大写
             */
            public static final String CURRENT_PAGE = "CurrentPage";
            /***
             * 关闭类型
             */
            public static final String CLOSE_TYPE = "CloseType";
            /***
             * 是否第一次登录调用
             * 弹窗, 游客登录为True
             */
            public static final String IS_FIRST = "IsFirst";
            /***
             * 是否已绑定手机号
             * 手机号登录或者绑定过手机号的账号
             */
            public static final String HAS_MOBILE = "HasMobile";
            /***
             * 是否成功
             * 成功为1, 否则为0
             */
            public static final String IS_SUCCESS = "IsSuccess";
            /***
             * 失败原因类型
             */
            public static final String FAIL_REASON = "FailReason";
            /***
             * 失败类型
             */
            public static final String FAIL_REASON_TYPE = "FailReasonType";
            /***
             * 登录类型
             * APPLEID
             * ALIPAYAPP
             */
            public static final String LOGIN_TYPE = "LoginType";
            /***
             * 授权方式
             * 账号登录方式
             */
            public static final String AUTH_TYPE = "AuthType";
            /**
             * A pair of keys for a previous and a current event id.
             */
            public static final String GAIA_PRE_EVENT_ID = "GaiaPreEventId";
            public static final String GAIA_EVENT_ID = "GaiaEventId";
        }

        /**
         * Failure reason codes running from 0 to 9 without gaps; OTHER is 0 and covers any cause
         * not listed.
         */
        public class FailReasonType {
            /***
             * 失败原因, 其他错误类型
             */
            public static final int OTHER = 0;
            /***
             * 失败原因, 网络问题
             */
            public static final int NETWORK_ERROR = 1;
            /***
             * 失败原因, 手机号格式错误
             */
            public static final int MOBILE_FORMAT_ERROR = 2;
            /***
             * 失败原因, 验证码未发送
             */
            public static final int SEND_MESSAGE_FAIL = 3;
            /***
             * 失败原因, 验证码格式错误
             */
            public static final int VCODE_FORMAT_ERROR = 4;
            /***
             * 失败原因, 密码格式错误
             */
            public static final int PWD_FORMAT_ERROR = 5;
            /***
             * 失败原因, 密码验证错误
             */
            public static final int CONFIRM_PWD_ERROR = 6;
            /***
             * 失败原因, 身份信息不完整
             */
            public static final int IDENTITY_INFO_FORMAT_ERROR = 7;
            /***
             * 失败原因, 用户取消
             */
            public static final int USER_CANCEL = 8;
            /***
             * 失败原因, 账号格式错误
             */
            public static final int ACCOUNT_FORMAT_ERROR = 9;
        }
    }

    /**
     * Keys for ad parameters; "callbackNodeName" is the same key that the AdSdk comments list for
     * error and reward events.
     */
    public class OrionAdParams {
        public static final String AD_CHANNEL = "adChannel";
        public static final String AD_TYPE = "adType";
        public static final String AD_CODE_ID = "adCodeId";
        public static final String AD_UNIT_ID = "adUnitId";
        public static final String CALLBACK_NODE_NAME = "callbackNodeName";
        public static final String ECPM_INFO = "ecpmInfo";
    }
}
