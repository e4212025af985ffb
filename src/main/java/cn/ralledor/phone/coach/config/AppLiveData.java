/*
 * Holds process-wide state as public static fields that screens and servers read and write
 * directly; there is no reset method. shareBean, dpList, the two phone strings, oftenUses, riders
 * and person start filled so they can be used before any request runs. The other fields stay null,
 * false or zero until something sets them.
 */
package cn.ralledor.phone.coach.config;

import cn.ralledor.hbphone.bean.CityMessage;
import cn.ralledor.phone.bean.ViewPagerPicture;
import cn.ralledor.phone.coach.order.bean.OftenUse;
import cn.ralledor.phone.coach.order.bean.OrderContactPerson;
import cn.ralledor.phone.coach.ticket.bean.WebScheduleVo;
import cn.ralledor.phone.coach.festicity.bean.Description;
import cn.ralledor.phone.coach.festicity.bean.ShareBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行中共享的数据（登录状态见 cn.ralledor.hbphone.config.AppConfig）
 */
public class AppLiveData {
	// 首页与专线的轮播图片
	public static List<ViewPagerPicture> viewpagerPictures;
	public static List<ViewPagerPicture> specialviewpagerPictures;
	// 活动是否有效（注册、抽奖、分享）
	public static boolean registeractivity;
	public static boolean lotteryactivity;
	public static boolean shareactivity;
	public static String paramvalue;
	// 分享内容与首页活动入口（phoneparam 104、102）
	public static ShareBean shareBean = new ShareBean();
	public static List<Description> dpList = new ArrayList<Description>();
	public static boolean isBuySuccess;
	public static boolean hasresult;
	public static boolean orderDaojishi;
	/**
	 * getTicketTypes, scheduleType, isInsure and the two refund texts are written together by
	 * OrderServer.savePrepareData from one schedule reply.
	 */
	public static String getTicketTypes;
	public static String scheduleType;
	public static String isInsure;
	public static String sellThenRefundZi;
	public static String refundBeforeStartZi;
	// 客服电话：显示的与拨打的（同 hbphone 支付结果页）
	public static String servicePhone = "400–1234567";
	public static String truePhone = "4001234567";
	public static String PAY_RESULT;
	public static String orderToken;
	public static String yangLiDate;
	public static String nongLiDate;
	public static int CancelOrderLimited;
	public static float COUPONPRICE;
	public static int COUPONID;
	// 常用乘客与本次选中的乘车人
	public static ArrayList<OftenUse> oftenUses = new ArrayList<OftenUse>();
	public static ArrayList<OftenUse> riders = new ArrayList<OftenUse>();
	// 选中的班次、订单联系人、班次所在城市（检查订单用其地址）
	public static WebScheduleVo mWebScheduleVo;
	public static OrderContactPerson person = new OrderContactPerson();
	public static CityMessage cityMessage;
}
