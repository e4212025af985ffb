/*
 * Serializable order record with its tickets, as filled from the server. Money values, counts of
 * time and statuses are kept mostly as text, so callers parse them before doing arithmetic or
 * comparisons. Some fields have only a getter and some only a setter, so a value changed locally
 * has to go through an existing setter.
 */
package cn.ralledor.hbphone.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单；金额为两位小数的文本，paytimeleft 与 expiretime 为剩余支付秒数
 */
public class Orders implements Serializable {

    /**
     * A fixed serial version keeps serialized orders readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 1L;

    /** "true" 时 amount 为可抵扣的金额 */
    public String isEffective;

    private long id;
    /**
     * Order number as text; the numeric id is a separate field.
     */
    private String orderno;
    /**
     * Three status texts are kept side by side; their values come from the server and are not
     * checked here.
     */
    private String status;
    private String orderStatus;
    private String paystatus;
    /**
     * Departure and arrival station names as display text.
     */
    private String departname;
    private String reachname;
    /**
     * Date and time of departure are separate strings, joined by the caller for display.
     */
    private String departdate;
    private String departtime;
    private String schedulecode;
    private String seattype;
    private String createtimenew;
    private String passengerphone;
    private String passengeremail;
    /**
     * Price parts and the total are text, so sums or comparisons need parsing first; a null value
     * stays null.
     */
    private String price;
    private String serviceprice;
    private String premium;
    private String totalprice;
    private String amount;
    /**
     * A short ticket count; the list below holds the actual tickets.
     */
    private short ticketcount;
    private int insurenum;
    /**
     * Remaining seconds as text; a countdown has to parse this value into a number first.
     */
    private String paytimeleft;
    private String expiretime;
    /**
     * Flag stored as text, with a getter only.
     */
    private String islotter;
    /**
     * The field is the concrete ArrayList, which is Serializable; Ticket implements Serializable
     * too, so the whole order can be serialized.
     */
    private ArrayList<Ticket> ticket;

    public String getAmount() {
        return amount;
    }

    public String getCreatetimenew() {
        return createtimenew;
    }

    public String getDepartdate() {
        return departdate;
    }

    public String getDepartname() {
        return departname;
    }

    public String getDeparttime() {
        return departtime;
    }

    public String getExpiretime() {
        return expiretime;
    }

    public long getId() {
        return id;
    }

    public int getInsurenum() {
        return insurenum;
    }

    public String getIsEffective() {
        return isEffective;
    }

    public String getIslotter() {
        return islotter;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getOrderno() {
        return orderno;
    }

    public String getPassengeremail() {
        return passengeremail;
    }

    public String getPassengerphone() {
        return passengerphone;
    }

    public String getPaytimeleft() {
        return paytimeleft;
    }

    public String getPremium() {
        return premium;
    }

    public String getPrice() {
        return price;
    }

    public String getReachname() {
        return reachname;
    }

    public String getSchedulecode() {
        return schedulecode;
    }

    public String getSeattype() {
        return seattype;
    }

    public String getServiceprice() {
        return serviceprice;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Returns the list itself, so changes made by the caller show up in this order.
     */
    public ArrayList<Ticket> getTicket() {
        return ticket;
    }

    public short getTicketcount() {
        return ticketcount;
    }

    public String getTotalprice() {
        return totalprice;
    }

    public void setCreatetimenew(String createtimenew) {
        this.createtimenew = createtimenew;
    }

    public void setDepartdate(String departdate) {
        this.departdate = departdate;
    }

    public void setDepartname(String departname) {
        this.departname = departname;
    }

    public void setDeparttime(String departtime) {
        this.departtime = departtime;
    }

    public void setExpiretime(String expiretime) {
        this.expiretime = expiretime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setInsurenum(int insurenum) {
        this.insurenum = insurenum;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public void setPassengerphone(String passengerphone) {
        this.passengerphone = passengerphone;
    }

    public void setPaystatus(String paystatus) {
        this.paystatus = paystatus;
    }

    public void setPremium(String premium) {
        this.premium = premium;
    }

    public void setReachname(String reachname) {
        this.reachname = reachname;
    }

    public void setSchedulecode(String schedulecode) {
        this.schedulecode = schedulecode;
    }

    public void setSeattype(String seattype) {
        this.seattype = seattype;
    }

    public void setServiceprice(String serviceprice) {
        this.serviceprice = serviceprice;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTicket(ArrayList<Ticket> ticket) {
        this.ticket = ticket;
    }

    public void setTicketcount(short ticketcount) {
        this.ticketcount = ticketcount;
    }

    public void setTotalprice(String totalprice) {
        this.totalprice = totalprice;
    }
}
