/*
 * Builds, once per process, the full request URLs and URL templates the client uses for its REST
 * calls. Nearly every constant joins ServerConfig.ROOT_SERVER_URL_HEAD,
 * ServerConfig.ROOT_SERVER_URL and a path under /cai/rest. Most then add '?', the shared AUTH_INFO
 * query, and operation parameters written as positional {n} tokens that the caller replaces in
 * index order. Some constants stop at the path with no query, so any parameters for those are
 * supplied outside this interface. Several operations share one path, such as passenger,
 * contactor, consignee, creditCard and residence execute, and the templates that carry parameters
 * tell them apart by a serviceType value.
 */
package com.zalnelix.phone.shouhang.util;

import android.os.Build;

/**
 * Holds only constants, and every field is implicitly public static final. Because their
 * initializers read Build.VERSION.RELEASE and ServerConfig.info, they are not compile-time
 * constants: all of them are computed together the first time any field of the interface is read.
 * Any class that implements the interface can use the names unqualified. AUTH_INFO has to stay
 * declared before the fields that concatenate it, because the compiler rejects a static
 * initializer that uses a later field by its simple name.
 */
public interface UrlString {

    /**
     * Shared query string that goes after '?' in most templates below, which is why their own
     * parameters begin with '&'. It carries the fixed channel, device, language and source fields
     * plus two values read during initialization: the OS release from Build.VERSION.RELEASE and
     * the app versionName from ServerConfig.info. Both are captured once, so a later change to
     * versionName never reaches these strings. ServerConfig.info must already exist when this
     * interface is first touched; a null there makes the whole initialization fail, while a null
     * versionName only yields the text "null". The inserted values are not URL-encoded. Example:
     * TAB_ADV_URL becomes head + root + "/cai/rest/indexProduct/searchAdv?" + this string.
     */
    public static final String AUTH_INFO = "auth.channelCode=1002&auth.channelUser=sampleclient&auth.channelPwd=YOUR_CHANNEL_PASSWORD&auth.device=Android&auth.language=CN&source=1&auth.osVersion="+Build.VERSION.RELEASE+"&auth.appVersion="+ServerConfig.info.versionName;
    /**
     * 获取tab推荐广告
     */
    public static final String TAB_ADV_URL =ServerConfig.ROOT_SERVER_URL_HEAD + ServerConfig.ROOT_SERVER_URL
            + "/cai/rest/indexProduct/searchAdv?"+AUTH_INFO;

    /**
     * 飞机票首页 上面的广告
     */
    public static final  String HOME_INDEX_PRODUCK_URL=ServerConfig.ROOT_SERVER_URL_HEAD + ServerConfig.ROOT_SERVER_URL
            + "/cai/rest/indexProduct/getIndexproductList?"+AUTH_INFO+"&type=1";

    /**
     * 飞机票首页 下面的其他应用广告
     */
    public static final  String HOME_INDEX_BOOMTOM_PRODUCK_URL=ServerConfig.ROOT_SERVER_URL_HEAD + ServerConfig.ROOT_SERVER_URL
            + "/cai/rest/mtripProductImage/getTripProductList?" +AUTH_INFO;

    /**
     * 获取首页信息 (飞机票国内国际)
     */
    public static final  String INDEXINFO_URL=ServerConfig.ROOT_SERVER_URL_HEAD + ServerConfig.ROOT_SERVER_URL
            + "/cai/rest/indexProduct/searchIndex?"+AUTH_INFO+"&pageInfo.pageSize={0}&pageInfo.toPage={1}&days={2}&coordinates={3}&memberId={4}";

    /**
     * 用户中心首页和个人中心共用URL （订单信息）
     */
    public static final  String MEMBERINFOCOUNT_URL=ServerConfig.ROOT_SERVER_URL_HEAD + ServerConfig.ROOT_SERVER_URL
            + "/cai/rest/contactor/memberRecord?"
            + AUTH_INFO+"&memberId={0}&isEncry={1}";

    /**
     * 获取里程数
     */
    public static final  String MEMBERMILEAGE_URL=ServerConfig.ROOT_SERVER_URL_HEAD + ServerConfig.ROOT_SERVER_URL
            + "/cai/rest/check/getMemberPoint?"+AUTH_INFO+"&cardNo={0}&password={1}&isEncry={2}";
    /**
     * 修改手机号码
     */
    public static final  String MONDIFYTEL_URL=ServerConfig.ROOT_SERVER_URL_HEAD + ServerConfig.ROOT_SERVER_URL
            + "/cai/rest/member/modifyMember?"+AUTH_INFO;
    /**
     * 个人中心-常用乘机人列表
     */
    public static final  String PASSENGERLIST_URL=ServerConfig.ROOT_SERVER_URL_HEAD + ServerConfig.ROOT_SERVER_URL
            + "/cai/rest/passenger/execute";
    /**
     * 常用乘机人国籍选择
     */
    public static final  String COUNTRY_URL=ServerConfig.ROOT_SERVER_URL_HEAD + ServerConfig.ROOT_SERVER_URL
            + "/cai/rest/passenger/searchCountry?"+AUTH_INFO+"&input={0}";
    /**
     * 常用乘机人列表添加乘机人
     */
    public static final  String ADD_PASSENGER_URL=ServerConfig.ROOT_SERVER_URL_HEAD+ServerConfig.ROOT_SERVER_URL
            + "/cai/rest/passenger/execute?"+AUTH_INFO+"&serviceType=SAVE"+"&passenger.memberId={0}&passenger.uuId={1}&passenger.passengerName={2}" +
            "&Passenger.surname={3}&passenger.firstname={4}&passenger.certType={5}&passenger.certNo={6}&passenger.passengerType={7}"
            +"&passenger.birthday={8}&passenger.createUser={9}&passenger.isInter={10}&passenger.certExpiredate={11}&passenger.gender={12}&passenger.nationality={13}" +
            "&passenger.certNationality={14}&passenger.certTypeName={15}";

    /**
     * 常用乘机人列表修改乘机人
     */
    public static final  String EDIT_PASSENGER_URL=ServerConfig.ROOT_SERVER_URL_HEAD+ServerConfig.ROOT_SERVER_URL
            + "/cai/rest/passenger/execute?"+AUTH_INFO+"&serviceType=EDIT"+"&passenger.memberId={0}&passenger.uuId={1}&passenger.passengerName={2}" +
            "&Passenger.surname={3}&passenger.firstname={4}&passenger.certType={5}&passenger.certNo={6}&passenger.passengerType={7}"
            +"&passenger.birthday={8}&passenger.updateUser={9}&passenger.isInter={10}&passenger.certExpiredate={11}&passenger.gender={12}&passenger.nationality={13}" +
            "&passenger.certNationality={14}&passenger.id={15}&passenger.certTypeName={16}";
    /**
     * 删除乘机人
     */
    public static final  String DELETE__PASSENGER_URL=ServerConfig.ROOT_SERVER_URL_HEAD+ServerConfig.ROOT_SERVER_URL
            + "/cai/rest/passenger/execute";
    /**
     * 常用联系人列表
     */
    public static final  String CONTACTLIST_URL=ServerConfig.ROOT_SERVER_URL_HEAD+ServerConfig.ROOT_SERVER_URL
            + "/cai/rest/contactor/execute";
    /**
     * 常用联系人添加
     */
    public static final  String ADD_CONTACT_URL=ServerConfig.ROOT_SERVER_URL_HEAD+ServerConfig.ROOT_SERVER_URL
            + "/cai/rest/contactor/execute";
    /**
     * A parameter string rather than a URL. It starts directly with AUTH_INFO and has no host,
     * path or '?', while ADD_CONTACT_URL above has a path but no query part, so only the two
     * together give both the endpoint and the parameters of an add request. The ten tokens {0} to
     * {9} fill memberId, firstname, surname, mobile, fixTelphone, email, address, areaCode,
     * createUser and createDate, in that order. The trailing serviceType=save is the only thing
     * that marks this as an add on the shared contactor path.
     */
    public static final  String ADD_CONTACT_URL_REGX=AUTH_INFO
            +"&contactor.memberId={0}&contactor.firstname={1}&contactor.surname={2}&contactor.mobile={3}" +
            "&contactor.fixTelphone={4}&contactor.email={5}&contactor.address={6}" +
            "&contactor.areaCode={7}&contactor.createUser={8}&contactor.createDate={9}&serviceType=save";
    /**
     * Same address as CONTACTLIST_URL, ADD_CONTACT_URL and DELETE__CONTACT_URL, so the URL itself
     * says nothing about the operation. Paired with EDIT_CONTACT_URL_REGX below, the request is
     * marked as an edit by serviceType=edit in the parameters.
     */
    public static final  String EDIT_CONTACT_URL=ServerConfig.ROOT_SERVER_URL_HEAD+ServerConfig.ROOT_SERVER_URL
            + "/cai/rest/contactor/execute";
    /**
     * Uses the same fields in the same order as ADD_CONTACT_URL_REGX for {0} to {9}, so the
     * add-side argument list can be reused by appending one more value. That value, {10}, fills
     * contactor.id and identifies the record being changed; serviceType=edit replaces save. Slots
     * {8} and {9} still fill createUser and createDate. Example: arguments (memberId, firstname,
     * surname, mobile, fixTelphone, email, address, areaCode, createUser, createDate, id) give
     * "...&serviceType=edit&contactor.id=" followed by that id.
     */
    public static final  String EDIT_CONTACT_URL_REGX=AUTH_INFO
            +"&contactor.memberId={0}&contactor.firstname={1}&contactor.surname={2}&contactor.mobile={3}" +
            "&contactor.fixTelphone={4}&contactor.email={5}&contactor.address={6}" +
            "&contactor.areaCode={7}&contactor.createUser={8}&contactor.createDate={9}&serviceType=edit&contactor.id={10}";
    /**
     * 删除联系人
     */
    public static final  String DELETE__CONTACT_URL=ServerConfig.ROOT_SERVER_URL_HEAD+ServerConfig.ROOT_SERVER_URL
            + "/cai/rest/contactor/execute";
    /**
     * 收件信息列表
     */
    public static final  String CONSIGNES_URL=ServerConfig.ROOT_SERVER_URL_HEAD+ServerConfig.ROOT_SERVER_URL
            + "/cai/rest/consignee/execute?"+AUTH_INFO+"&consignee.memberId={0}&serviceType=search";
    /**
     * 收件信息添加
     */
    public static final  String ADD_CONSIGNES_URL=ServerConfig.ROOT_SERVER_URL_HEAD+ServerConfig.ROOT_SERVER_URL
            + "/cai/rest/consignee/execute?"+AUTH_INFO+"&consignee.memberId={0}&consignee.firstname={1}&consignee.address={2}&consignee.zip={3}&consignee.createUser={4}&serviceType=save";
    /**
     * 收件信息编辑
     */
    public static final  String EDIT_CONSIGNES_URL=ServerConfig.ROOT_SERVER_URL_HEAD+ServerConfig.ROOT_SERVER_URL
            + "/cai/rest/consignee/execute?"+AUTH_INFO+"&consignee.memberId={0}&consignee.firstname={1}&consignee.address={2}&consignee.zip={3}&consignee.createUser={4}&consignee.id={5}&serviceType=edit";
    /**
     * 删除收件信息
     */
    public static final  String DELETE__CONSIGNES_URL=ServerConfig.ROOT_SERVER_URL_HEAD+ServerConfig.ROOT_SERVER_URL
            + "/cai/rest/consignee/execute?"+AUTH_INFO+"&ids={0}&serviceType=delete";
    /**
     * 信用卡列表
     */
    public static final  String CAREDITCARD_URL=ServerConfig.ROOT_SERVER_URL_HEAD+ServerConfig.ROOT_SERVER_URL
            + "/cai/rest/creditCard/execute?"+AUTH_INFO+"&creditCard.memberId={0}&serviceType=search";
    /**
     * 信用卡添加
     */
    public static final  String ADD_CAREDITCARD_URL=ServerConfig.ROOT_SERVER_URL_HEAD+ServerConfig.ROOT_SERVER_URL
            + "/cai/rest/creditCard/execute?"+AUTH_INFO+"&creditCard.memberId={0}&creditCard.firstname={1}&creditCard.createUser={2}" +
            "&creditCard.cardno={3}&creditCard.bank={4}&creditCard.validDate={5}&serviceType=save";
    /**
     * 信用卡编辑
     */
    public static final  String EDIT_CAREDITCARD_URL=ServerConfig.ROOT_SERVER_URL_HEAD+ServerConfig.ROOT_SERVER_URL
            + "/cai/rest/creditCard/execute?"+AUTH_INFO+"&creditCard.id={0}&creditCard.memberId={1}&creditCard.firstname={2}&creditCard.createUser={3}" +
            "&creditCard.cardno={4}&creditCard.bank={5}&creditCard.validDate={6}&serviceType=edit";
    /**
     * 删除信用卡
     */
    public static final  String DELETE_CAREDITCARD_URL=ServerConfig.ROOT_SERVER_URL_HEAD+ServerConfig.ROOT_SERVER_URL
            + "/cai/rest/creditCard/execute?"+AUTH_INFO+"&ids={0}&serviceType=delete";
    /**
     * 信用卡银行
     */
    public static final  String BANK_URL=ServerConfig.ROOT_SERVER_URL_HEAD+ServerConfig.ROOT_SERVER_URL
            + "/cai/rest/constant/execute?"+AUTH_INFO+"&serviceType=search&constant.code=BANK";
    /**
     *支付方式
     */
    public static final  String PAY_TYPE_URL=ServerConfig.ROOT_SERVER_URL_HEAD+ServerConfig.ROOT_SERVER_URL
            + "/cai/rest/constant/execute?"+AUTH_INFO+"&serviceType=search&constant.code=PAY_TYPE";
    /**
     *常驻地址列表
     */
    public static final  String MRESODEMCE_URL=ServerConfig.ROOT_SERVER_URL_HEAD + ServerConfig.ROOT_SERVER_URL
            + "/cai/rest/residence/execute?"+AUTH_INFO+"&serviceType=SEARCH&residence.memberId={0}";
    /**
     * 常驻地址添加
     */
    public static final  String ADD_MRESODEMCE_URL=ServerConfig.ROOT_SERVER_URL_HEAD+ServerConfig.ROOT_SERVER_URL
            + "/cai/rest/residence/execute?"+AUTH_INFO+"&serviceType=SAVE&residence.memberId={0}&residence.DNation={1}&residence.DState={2}&residence.DCity={3}&residence.DStreet={4}&residence.DPostcode={5}" +
            "&residence.RNation={6}&residence.RState={7}&residence.RCity={8}&residence.RStreet={9}&residence.RPostcode={10}";
    /**
     * 常驻地址编辑
     */
    public static final  String EDIT_MRESODEMCE_URL=ServerConfig.ROOT_SERVER_URL_HEAD+ServerConfig.ROOT_SERVER_URL
            + "/cai/rest/residence/execute?"+AUTH_INFO+"&serviceType=EDIT&residence.memberId={0}&residence.DNation={1}&residence.DState={2}&residence.DCity={3}&residence.DStreet={4}&residence.DPostcode={5}" +
            "&residence.RNation={6}&residence.RState={7}&residence.RCity={8}&residence.RStreet={9}&residence.RPostcode={10}&residence.id={11}";
    /**
     * 删除常驻地址
     */
    public static final  String DETELE_MRESODEMCE_URL=ServerConfig.ROOT_SERVER_URL_HEAD+ServerConfig.ROOT_SERVER_URL
            + "/cai/rest/residence/execute?"+AUTH_INFO+"&serviceType=DELETE&ids={0}";
    /**
     * 里程积分的消费明细
     */
    public static final  String SEARCHREWARD_URL=ServerConfig.ROOT_SERVER_URL_HEAD + ServerConfig.ROOT_SERVER_URL
            + "/cai/rest/sale/searchRewards?"+AUTH_INFO+"&params.paras['cardNo']={0}&params.paras['rewardType']={1}"+"&params.pageSize={2}&params.pageNo={3}";
    /**
     * 航空公司查询接口
     */
    public static final  String AIRLINE_URL=ServerConfig.ROOT_SERVER_URL_HEAD+ServerConfig.ROOT_SERVER_URL
            + "/cai/rest/flight/queryAirlineslist?" +AUTH_INFO+ "&language=CN&isOwer=1";
    /**
     * 积分兑换
     */
    public static final  String RETURNPOINT_URL=ServerConfig.ROOT_SERVER_URL_HEAD+ServerConfig.ROOT_SERVER_URL
            + "/cai/rest/sale/queryExchangePoints?"+AUTH_INFO+ "&airLines={0}&orgCity={1}&dstCity={2}&cid={3}&date={4}";
    /**
     * 特价机票的网络请求
     */
    public static final  String SPECIAL_TICKET_URL=ServerConfig.ROOT_SERVER_URL_HEAD+ServerConfig.ROOT_SERVER_URL
            + "/cai/rest/indexProduct/searchAllSpecialTkt?"+AUTH_INFO+ "&pageInfo.&pageInfo.pageSize=20&pageInfo.toPage={0}";
    /**
     * 提交获取验证码的网络请求
     */
    public static final  String FINDPWD_URL=ServerConfig.ROOT_SERVER_URL_HEAD+ServerConfig.ROOT_SERVER_URL
            + "/cai/rest/member/getPassword?"+AUTH_INFO;
    /**
     * 提交修改密码的网络请求
     */
    public static final  String CHANGE_URL=ServerConfig.ROOT_SERVER_URL_HEAD + ServerConfig.ROOT_SERVER_URL
            + "/cai/rest/member/changePassword";
    /**
     * 注册的网络请求
     */
    public static final  String REGISTER_URL=ServerConfig.ROOT_SERVER_URL_HEAD+ServerConfig.ROOT_SERVER_URL
            + "/cai/rest/member/quickRegister?"+AUTH_INFO;
    /**
     * 手机登录的网络请求
     */
    public static final  String LOGIN_PHONE_URL=ServerConfig.ROOT_SERVER_URL_HEAD+ServerConfig.ROOT_SERVER_URL
            + "/cai/rest/member/searchMemberByMt?"+AUTH_INFO;
    /**
     * 金鹏登录的网络请求
     */
    public static final  String LOGIN_JINPENG_URL=ServerConfig.ROOT_SERVER_URL_HEAD+ServerConfig.ROOT_SERVER_URL
            + "/cai/rest/member/searchFfpMember?"+AUTH_INFO+"&dTOFtpMember.cid={0}&dTOFtpMember.pin={1}&isEncry=1";
    /**
     * 正件登录的网络请求
     */
    public static final  String LOGIN_ZHENGJIAN_URL=ServerConfig.ROOT_SERVER_URL_HEAD+ServerConfig.ROOT_SERVER_URL
            + "/cai/rest/member/searchMemberByNi?"+AUTH_INFO+"&dTOFtpMember.identifyNo={0}&dTOFtpMember.pin={1}&dTOFtpMember.identifyType={2}&isEncry=1";
    /**
     * 邮箱登录的网络请求
     */
    public static final  String LOGIN_EMAIL_URL=ServerConfig.ROOT_SERVER_URL_HEAD+ServerConfig.ROOT_SERVER_URL
            + "/cai/rest/member/searchMemberByNi?"+AUTH_INFO;
    /**
     * 旧会员升级登录的网络请求
     */
    public static final  String LOGIN_OLD_MEMBER_URL=ServerConfig.ROOT_SERVER_URL_HEAD+ServerConfig.ROOT_SERVER_URL
            + "/cai/rest/member/searchOldMember";
    /**
     * 恒会员登录的网络请求
     */
    public static final  String LOGIN_HNA_MEMBER_URL=ServerConfig.ROOT_SERVER_URL_HEAD+ServerConfig.ROOT_SERVER_URL
            + "/cai/rest/member/searchHnaMember";
    /**
     * 获取uID列表
     */
    public static final java.lang.String ORDER_UID_LIST=ServerConfig.ROOT_SERVER_URL_HEAD+ServerConfig.ROOT_SERVER_URL
            + "/cai/rest/order/searchTripOrder";
    /**
     * 获取订单明细
     */
    public static final java.lang.String ORDER_DETAIL=ServerConfig.ROOT_SERVER_URL_HEAD+ServerConfig.ROOT_SERVER_URL
            + "/cai/rest/order/searchTripOrderDetail";
    /**
     *　获取退款状态
     */
    public static final java.lang.String ORDER_RETURN_LIST=ServerConfig.ROOT_SERVER_URL_HEAD+ServerConfig.ROOT_SERVER_URL
            + "/cai/rest/refund/toRefundApply?"+AUTH_INFO+"&orderNum={0}";
    /**
     * 非会员订单查询
     */
    public static final java.lang.String ORDER_NO_MEMBER_DETAIL=ServerConfig.ROOT_SERVER_URL_HEAD+ServerConfig.ROOT_SERVER_URL
            + "/cai/rest/order/searchTripOrderByNoM";
    /** *-----支付宝支付相关的几个方法---*
     * 获取支付配置信息
     */
    public static final java.lang.String ALPAY_CONFIG=ServerConfig.ROOT_SERVER_URL_HEAD+ServerConfig.ROOT_SERVER_URL
            + "/cai/rest/alipay/getConfig?"+AUTH_INFO+"&orderNum={0}&isQuickPayment={1}";
    /**
     * 获取支付宝订单签名
     */
    public static final java.lang.String	ALPAY_ORDER=ServerConfig.ROOT_SERVER_URL_HEAD+ServerConfig.ROOT_SERVER_URL
            + "/cai/rest/alipay/sign?"+AUTH_INFO+"&orderNum={0}";

    /**
     * 保存支付结果
     */
    public static final java.lang.String	SAVE_PAY_NO_MEMBERID=ServerConfig.ROOT_SERVER_URL_HEAD + ServerConfig.ROOT_SERVER_URL
            + "/cai/rest/pay/savePayRecord?"+AUTH_INFO+"&orderNum={0}&uuId={1}";
    /**
     * Member variant of SAVE_PAY_NO_MEMBERID. It uses the same savePayRecord path and the same {0}
     * orderNum, but {1} fills memberId instead of uuId, so the choice of template decides under
     * which key the second value is sent. Example: order number A and member id M give head + root
     * + "/cai/rest/pay/savePayRecord?" + AUTH_INFO + "&orderNum=A&memberId=M".
     */
    public static final java.lang.String	SAVE_PAY_YE_MEMBERID=ServerConfig.ROOT_SERVER_URL_HEAD+ServerConfig.ROOT_SERVER_URL
            + "/cai/rest/pay/savePayRecord?"+AUTH_INFO+"&orderNum={0}&memberId={1}";
    /**
     * 微信支付微信服务签名
     */
    public static final java.lang.String WX_PAY_SIGN=ServerConfig.ROOT_SERVER_URL_HEAD + ServerConfig.ROOT_SERVER_URL
            + "/cai/rest/wxpay/queryPayUrl";
    /**
     * 规则查看
     */
    public static final  String RULE_VIEW_URL=ServerConfig.ROOT_SERVER_URL_HEAD + ServerConfig.ROOT_SERVER_URL
            + "/cai/rest/common/queryConditionsCarriage?"+AUTH_INFO+"&conditionType={0}&language={1}";
    /**
     * 保险条款
     */
    public static final  String INSURE_RULE_URL=ServerConfig.ROOT_SERVER_URL_HEAD + ServerConfig.ROOT_SERVER_URL
            + "/cai/rest/common/queryConditionsCarriage?"+AUTH_INFO+"&language={0}&conditionType={1}";
    /**
     * 值机相关
     */
    /**
     * 值机--获取机场列表
     */
    public static final java.lang.String	ZHIAIRPORT_URL=ServerConfig.ROOT_SERVER_URL_HEAD+ServerConfig.ROOT_SERVER_URL
            + "/cai/rest/checkin/queryOrgAirp?"+AUTH_INFO+"&language={0}";
    /**
     * 值机--查询航程信息查询
     */
    public static final java.lang.String	ZHIPLANE_STROKE=ServerConfig.ROOT_SERVER_URL_HEAD+ServerConfig.ROOT_SERVER_URL
            + "/cai/rest/checkin/searchSegInfo?"+AUTH_INFO+"&inputtype={0}&inputno={1}&org={2}&passName={3}&memberId={4}";
    /**
     * 值机--席位图查询
     */
    public static final java.lang.String	ZHIPLANE_SEAT=ServerConfig.ROOT_SERVER_URL_HEAD+ServerConfig.ROOT_SERVER_URL
            + "/cai/rest/checkin/searchSeatMap?"+AUTH_INFO+"&tktno={0}&segIndex={1}&airline={2}&passName={3}&org={4}";
    /**
     * 值机--请求值机（自助值机）
     */
    public static final java.lang.String	ZHIPLANE_REQUEST=ServerConfig.ROOT_SERVER_URL_HEAD+ServerConfig.ROOT_SERVER_URL
            + "/cai/rest/checkin/?"+AUTH_INFO+"&uniqueCode={0}&seatNum={1}&ffpAirline={2}&ffpNum={3}"+"&mobileNos=";
    /**
     * 值机--发送登机牌短信
     */
    public static final java.lang.String	ZHIPLANE_SEND_MSG=ServerConfig.ROOT_SERVER_URL_HEAD+ServerConfig.ROOT_SERVER_URL
            + "/cai/rest/checkin/sendMessage?"+AUTH_INFO+"&language=CN&mobileNo={0}&countryCode={1}&surname={2}&firstname={3}&flightNo={4}&arrivalCity={5}&departDate={6}&departTime={7}&seatNo={8}&checkCode={9}";
    /**
     * 值机--自助值机历史
     */
    public static final java.lang.String	ZHIPLANE_HISTORY=ServerConfig.ROOT_SERVER_URL_HEAD+ServerConfig.ROOT_SERVER_URL
            + "/cai/rest/checkin/searchCheckIn?"+AUTH_INFO+"&memberId={0}";
    /**
     * 值机--取消值机
     */
    public static final java.lang.String	ZHIPLANE_CANCEL=ServerConfig.ROOT_SERVER_URL_HEAD+ServerConfig.ROOT_SERVER_URL
            + "/cai/rest/checkin/cancelCheckIn?"+AUTH_INFO+"&recNo={0}&memberId={1}&verifyNo={2}&checkCode={3}";
    /**
     * 航班动态
     */
    public static final java.lang.String	FLIGHT_DYNAMIC_DETAIL_DEP=ServerConfig.ROOT_SERVER_URL_HEAD+ServerConfig.ROOT_SERVER_URL
            + "/cai/rest/flight/dynamics?"+AUTH_INFO+"&dpt={0}&arr={1}&sDate={2}";
    /**
     * Second query form of the dynamics endpoint used by FLIGHT_DYNAMIC_DETAIL_DEP: it searches by
     * flight number fno instead of a dpt/arr pair. The date moves from {2} to {1}, so this
     * template takes two values, not three. Passing the DEP argument order (dpt, arr, date) here
     * would put dpt into fno and the arrival value into sDate, and the date would go unused.
     */
    public static final java.lang.String	FLIGHT_DYNAMIC_DETAIL_FNO=ServerConfig.ROOT_SERVER_URL_HEAD+ServerConfig.ROOT_SERVER_URL
            + "/cai/rest/flight/dynamics?"+AUTH_INFO+"&fno={0}&sDate={1}";
    /**
     * 银行卡支付
     */
    public static final java.lang.String	BANK_SIGN= ServerConfig.ROOT_SERVER_URL_HEAD + ServerConfig.ROOT_SERVER_URL
            + "/cai/rest/unionpay/sign?"+ AUTH_INFO+ "&orderNum={0}&totalFee={1}";
    /**
     * 获取支付信息
     */
    public static final java.lang.String PAY_INFO= ServerConfig.ROOT_SERVER_URL_HEAD + ServerConfig.ROOT_SERVER_URL
            + "/cai/rest/pay/getPayInfo?"+ AUTH_INFO+ "&orderNum={0}";
    /**
     * 订单退款
     */
    public static final java.lang.String	CANCEL_TICKET= ServerConfig.ROOT_SERVER_URL_HEAD+ServerConfig.ROOT_SERVER_URL
            + "/cai/rest/refund/refundApplyAduit" ;
    /**
     * 退款费用
     */
    public static final java.lang.String	RETURN_TICKET_PCT= ServerConfig.ROOT_SERVER_URL_HEAD+ServerConfig.ROOT_SERVER_URL
            + "/cai/rest/refund/getRefundPct";
    /**
     * 意见反馈
     */
    public static final java.lang.String	ADVICE_FEEDBACK= ServerConfig.ROOT_SERVER_URL_HEAD + ServerConfig.ROOT_SERVER_URL+ "/cai/rest/feedBack/saveFeedBack?"+AUTH_INFO;


    /**
     * 忘记密码----提交验证码校验
     */
    public static final  String FINDPASSWORD_SUBMIT_CHECKCODE=ServerConfig.ROOT_SERVER_URL_HEAD+ServerConfig.ROOT_SERVER_URL
            + "/cai/rest/member/checkMobileCode?"+AUTH_INFO;

    /**
     * 连连签名
     */
    public static final java.lang.String
            LIANLIANSIGN = ServerConfig.ROOT_SERVER_URL_HEAD
            + ServerConfig.ROOT_SERVER_URL
            + "/cai/rest/lianlianpay/lianlianSignature?" + AUTH_INFO;

}
