/*
 * Holds the coach app's endpoint strings. Some are full addresses built from MAIN_HOST, and others
 * are relative paths that callers prefix with HOST or MAIN_HOST, as LotteryServer does. Many end
 * with ISMOCK. HOST, MAIN_HOST and ISMOCK are copied from GlobalUrlConfig when the class
 * initializes. Every constant that concatenates them is built once at that moment, in textual
 * order, so reassigning these mutable fields later leaves the built strings unchanged.
 */
package cn.ralledor.phone.coach.config;

import cn.ralledor.phone.config.GlobalUrlConfig;

public class UrlConfig {

	// 更新邮箱
	public final static String UPDATE_EMAIL = "phone/phone-vip!updateEmail.action";
	// 验证邮箱
	public final static String MAIL_CONFIRM = "phone/phone-vip!checkVerifycodeEmail.action";
	// 发送邮箱验证码
	public final static String SEND_MAIL_CODE = "phone/phone-vip!sendVerifycodeEmail.action";

	// 日志相关接口
	// 关于应用名称
	public static final String selectAppname = "platconf";
	// 检查更新
	public static final String apkUrl = "public/phoneClient/BUS365.apk";
	// 上传错误日志
	public final static String saveerror = "saveerror";

	/**
	 * Ends with a slash, unlike saveerror, so anything a caller appends becomes a new path
	 * segment.
	 */
	public final static String checkerror = "checkerror/";

	public static final String sellticket = "ticket/createPhoneParam/0";

	/**
	 * Not final: callers that write HOST + path at request time see a reassigned value. No
	 * constant in this class is built from HOST.
	 */
	public static String HOST = GlobalUrlConfig.COACH_HOST;

	/**
	 * Not final, but the full addresses below copy its value at class initialization, so changing
	 * it afterwards doesn't move them.
	 */
	public static String MAIN_HOST = GlobalUrlConfig.COACH_MAIN_HOST;

	public static final String IMAGEURLHOST = MAIN_HOST
			+ "public/www/images/";

	public static final String detailUrl = MAIN_HOST
			+ "public/www/";
	public static final String getRSAData = MAIN_HOST
			+ "user/getRSAData/";

	/**
	 * Appended to many constants below, all declared after it. If GlobalUrlConfig.ISMOCK is null,
	 * string concatenation inserts the literal text "null".
	 */
	public static String ISMOCK = GlobalUrlConfig.ISMOCK;

	public static final String createRandomNum = "user/sendpiccodetophone";

	/**
	 * 登陆
	 */
	public static final String dynamiclogin = "user/dynamiclogin";

	/**
	 * ISMOCK is appended with no slash. With an ISMOCK of "X" this gives "lotteryX", while lottery
	 * gives "lottery/X".
	 */
	public static final String getLottery = "lottery" + ISMOCK;

	public static final String phoneparam = "phoneparam" + ISMOCK;

	/**
	 * 获取验证码
	 */
	public static final String sendmobile = MAIN_HOST
			+ "user/sendverifycodetophone";

	/**
	 * 注册
	 */
	public static final String regeditUrl = MAIN_HOST + "user/register";

	public static final String verifyregistermobile = MAIN_HOST
			+ "user/activephoneuser";

	public static final String loginUrl = MAIN_HOST + "user/login";

	public static final String thirdQQloginUrl = MAIN_HOST
			+ "user/qqAndroidLogin/";

	public static final String thirdSINAloginUrl = MAIN_HOST
			+ "user/sinaAndroidLogin/";

	public static final String sendcheckcodebyusername = MAIN_HOST
			+ "user/sendcheckcodebyusername/0";
	public static final String checkverifycodeonphone = MAIN_HOST
			+ "user/checkusername_phone/0";

	public static final String modifypassword = MAIN_HOST
			+ "user/modifypassword";

	public static final String vipsaveinfo = MAIN_HOST + "user/updateuser";

	public static final String editPasswordtoo = MAIN_HOST
			+ "user/updatepassword";

	public static final String updateMobile = MAIN_HOST
			+ "user/checkphoneverifycode";

	/**
	 * Relative path with no host, unlike the user/ addresses above it, which already include
	 * MAIN_HOST.
	 */
	public static final String senddynamicpassword = "user/senddynamicpassword";

	public static final String systemparam = "parameters/0";

	public static final String getbaoxian = "order/findpreparedata";

	/**
	 * 抽奖接口
	 */
	public static final String lotteryDynamic = "lotteryDynamic/" + ISMOCK;

	public static final String lottery = "lottery/" + ISMOCK;

	/**
	 * 订单购票前半段接口
	 */
	public static final String buyticketUrl = "order/createorder";

	/**
	 * 出发城市接口
	 */
	public static final String checkStartCity = MAIN_HOST
			+ "schedule/departcities/0";

	public static final String getRouteStation = "schedule/routestations";

	public static final String checkStarthotCity = "schedule/topdepartcitys/0";

	/**
	 * 到达城市接口
	 */
	public static final String checkReachStation2 = "schedule/reachstations/0";

	/**
	 * Ends in ISMOCK, while checkReachStation2 ends in a fixed "/0".
	 */
	public static final String checkReachStation = "schedule/reachstations2/"
			+ ISMOCK;

	public static final String checkReachhotStation = "schedule/reachrecommend/"
			+ ISMOCK;
	/**
	 * 获取地址接口
	 */
	public static final String getprovince = MAIN_HOST
			+ "index/getProvinces/0";
	/**
	 * getcity and getkeyunzhan are complete addresses, so callers must not add a host again.
	 */
	public static final String getcity = MAIN_HOST + "index/getCities/0";
	public static final String getkeyunzhan = MAIN_HOST
			+ "businfo/searchBusInfos/0";

	public static final String searchBusNames = MAIN_HOST
			+ "businfo/searchBusInfos2/0";

	public static final String searchBusInfoDetail = MAIN_HOST
			+ "businfo/searchBusInfoDetail/0";

	/**
	 * 班次查询与详情
	 */
	public static final String mSearchScheduleUrl = "schedule/searchscheduler/0";

	/**
	 * Relative path; the caller supplies the host.
	 */
	public static final String searchScheduleUrldetail = "schedule/schedulerinfo/0";

	/**
	 * 支付orderno
	 */

	public static final String unfinishorder = "applyorder/payunfinishorder/0";

	/**
	 * 开通城市
	 */

	public static final String openTrafficUrl = MAIN_HOST
			+ "businfo/queryAllCansellCitys/";

	/**
	 * 开通详情
	 */

	public static final String openTrafficDetailUrl = MAIN_HOST
			+ "businfo/queryAllCansellBusinfos/";

	/**
	 * 微信
	 */

	public static final String GET_WXCODE = "https://api.weixin.qq.com/sns/oauth2/access_token";

	/**
	 * Absolute external endpoints that are never joined with HOST or MAIN_HOST.
	 */
	public static final String GET_WXUSERINFO = "https://api.weixin.qq.com/sns/userinfo";
	/**
	 * 查询常用乘客
	 */
	public static final String findOftenUse = MAIN_HOST
			+ "passenger/getPiList/0";
	/**
	 * 添加常用乘客
	 */
	public static final String createOftenuse = MAIN_HOST
			+ "passenger/addPi_android/0";
	/**
	 * 删除常用乘客
	 */
	public static final String deleteoften = MAIN_HOST
			+ "passenger/deletePi/0";
	/**
	 * 更改常用乘客
	 */
	public static final String updateOftenUse = MAIN_HOST
			+ "passenger/updatePi";
	/**
	 * 取消订单
	 */
	public static final String cancelOrder = "applyorder/cancelorder";

	public static final String cancelOrderByNo = "applyorder/cancelorderbyorderno";

	// 检验是否有未出行的订单
	public static final String isunfinishedorder = "v1/applyorder/checkschedule";

	/**
	 * Starts null and, not being final, can be assigned at runtime.
	 */
	public static String weibo = null;

	/**
	 * 检验订单
	 */
	public static final String checkonorderinfo = "order/checkorder/0";

	/**
	 * 检验是否有未支付的订单
	 */
	public static final String checkschedule = "v1/applyorder/checkschedule";

	/**
	 * 绑定乘客
	 */
	public static final String checkandbanding = "user/checkandbinding";

	/**
	 * The order-lookup paths here are relative and need a host prefix from the caller.
	 */
	public static final String nonmemberOrder = "order/nonmember/phone/0";

	public static final String findNoOrdersByPhone = "v1/order/unfinished/0";

	/**
	 * The path ends in "/00", not the "/0" used by most of the other paths.
	 */
	public static final String findOrdersByPhone = "v1/order/quickSearchOrder/00";

	/**
	 * 天气
	 */

	public static String weathHost = "https://api.thinkpage.cn/v2/weather/future.json";

	public static final String continueorder = "applyorder/continueorder";

	public static final String checkTicketResult = "ticket/checkTicketResult/0";

	public static final String notifyReturnUrl = "ticket/dealPhoneResult/0";

	/**
	 * Holds the same string as mSearchScheduleUrl, just as SYSTEM_PARAM below equals systemparam
	 * and checkschedule equals isunfinishedorder.
	 */
	public static final String searchScheduleUrl = "schedule/searchscheduler/0";

	public static final String backphonegetway = "ticket/createPhoneGetways/0";

	public static final String SYSTEM_PARAM = "parameters/0";

	// 有活动接口
	public static final String findShare = "findShare/" + ISMOCK;
	// 发送优惠券
	public static final String shareSuccess = "shareSuccess/" + ISMOCK;

	// 获取未评价订单
	public static final String getNoReviewOrders = "queryWaitAssessment/"
			+ ISMOCK;
	// 提交评价信息
	public static final String commitOrderReview = "saveAssessment/" + ISMOCK;

	// 回调京东指令
	public static final String callbackJDtoken = MAIN_HOST
			+ "ticket/progressing";

	// 订单退款接口
	public static final String refundTicket = "refundticket/refundTicket";

	/**
	 * Relative refund path ending in "/0", unlike refundTicket and refundFailProcess beside it.
	 */
	public static final String checkRefundCondition = "refundticket/checkRefundCondition/0";

	public static final String refundFailProcess = "refundticket/refundFailProcess";

	// 发表用户建议
	public static final String subAdvice = MAIN_HOST + "advice" + ISMOCK;
	// 获取后台消息
	public static final String getNotice = MAIN_HOST + "app/notice" + ISMOCK;

	// 获取后台消息（分页）
	public static final String getNoticePage = MAIN_HOST + "app/noticepage/"
			+ ISMOCK;
	// 账户服务费说明
	public static final String orderServiceFee = "servicefee" + ISMOCK;

	/**
	 * ISMOCK is appended directly here, while getNoticePage puts a slash before it.
	 */
	public static final String getHomeNotice = "app/homenotice" + ISMOCK;

}
