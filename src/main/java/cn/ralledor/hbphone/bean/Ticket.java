/*
 * Serializable ticket inside an order. Unlike the order's amounts, prices here are doubles, and
 * refund ability is kept both as the state text and as a boolean flag.
 */
package cn.ralledor.hbphone.bean;

import java.io.Serializable;

/**
 * 订单中的一张车票；state "1" 可退，"0" 已退
 */
public class Ticket implements Serializable {

    /**
     * A fixed serial version lets a Ticket inside a serialized Orders stay readable after
     * compatible changes.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String username;
    /**
     * Seat number as a short, which holds values up to 32767.
     */
    private short seatno;
    private String passengephone;
    private String state;
    private String stateval;
    private String tickettypeval;
    /**
     * Money values here are doubles and need no parsing, unlike the text amounts in Orders.
     */
    private double price;
    private double stationprice;
    private double premium;
    /**
     * Boolean refund flag, separate from state; the two come from the server and are not kept in
     * step here.
     */
    private boolean iscanrefund;
    /**
     * Integer flag with a getter only.
     */
    private int isaddschedule;
    /**
     * Setter only: the value can be set but is never read in this class.
     */
    private String freeflag;

    public String getId() {
        return id;
    }

    public int getIsaddschedule() {
        return isaddschedule;
    }

    public String getPassengephone() {
        return passengephone;
    }

    public double getPremium() {
        return premium;
    }

    public double getPrice() {
        return price;
    }

    public short getSeatno() {
        return seatno;
    }

    public String getState() {
        return state;
    }

    public String getStateval() {
        return stateval;
    }

    public double getStationprice() {
        return stationprice;
    }

    public String getTickettypeval() {
        return tickettypeval;
    }

    public String getUsername() {
        return username;
    }

    public boolean isIscanrefund() {
        return iscanrefund;
    }

    public void setFreeflag(String freeflag) {
        this.freeflag = freeflag;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIscanrefund(boolean iscanrefund) {
        this.iscanrefund = iscanrefund;
    }

    public void setPassengephone(String passengephone) {
        this.passengephone = passengephone;
    }

    public void setPremium(double premium) {
        this.premium = premium;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setSeatno(short seatno) {
        this.seatno = seatno;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStateval(String stateval) {
        this.stateval = stateval;
    }

    public void setStationprice(double stationprice) {
        this.stationprice = stationprice;
    }

    public void setTickettypeval(String tickettypeval) {
        this.tickettypeval = tickettypeval;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
