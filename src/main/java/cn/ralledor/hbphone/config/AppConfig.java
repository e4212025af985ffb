/*
 * Static state shared across screens: chosen cities, login and VIP flags, screen size, location
 * and station names, presale days, and the passengers picked for an order.
 */
package cn.ralledor.hbphone.config;

import cn.ralledor.hbphone.bean.CityMessage;
import cn.ralledor.hbphone.bean.OftenUse;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用运行时共享的状态
 */
public class AppConfig {

    /**
     * Both cities start as empty objects, so readers never get null unless a caller assigns null.
     */
    public static CityMessage startCity = new CityMessage();

    public static CityMessage reachCity = new CityMessage();

    /** 唯一的登录标志，由 MyApplication 设置 */
    public static boolean isLogin;

    /**
     * Starts false; OrderCallback sets it to true and never resets it to false.
     */
    public static boolean isVip;

    public static int screenWidth;

    public static int screenHeight;

    public static String locationCity;

    /**
     * Days ahead that tickets can be booked; 10 until changed.
     */
    public static int presaleDays = 10;

    public static String stationCity;

    public static String stationLongName;

    /**
     * A single mutable list shared by every screen; one screen clearing it empties it for all.
     */
    public static List<OftenUse> selectedPassengers = new ArrayList<OftenUse>();
}
