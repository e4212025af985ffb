/*
 * Read-only payment channel as sent by the server; it has only getters, so the fields are filled
 * by deserialization, never by this code.
 */
package cn.ralledor.hbphone.bean;

import java.io.Serializable;

/**
 * 支付通道；getWayName 为通道代码（1 支付宝，2 银联，4 建行），getWayId 为网关编号
 */
public class WayOfPay implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    /**
     * Integer code, kept separate from the text channel code in getWayName.
     */
    private int paytradename;
    private String getwaycolor;
    private String getwaydecription;
    /**
     * The channel code is text, so it is compared as a string such as "1", not as a number.
     */
    private String getWayName;
    /**
     * The gateway number is text as well.
     */
    private String getWayId;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPaytradename() {
        return paytradename;
    }

    public String getGetwaycolor() {
        return getwaycolor;
    }

    public String getGetwaydecription() {
        return getwaydecription;
    }

    public String getGetWayName() {
        return getWayName;
    }

    public String getGetWayId() {
        return getWayId;
    }
}
