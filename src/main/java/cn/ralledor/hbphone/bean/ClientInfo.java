/*
 * Device description that MyApplication.buildClientInfo fills in and turns into JSON with Gson.
 */
package cn.ralledor.hbphone.bean;

/**
 * 客户端信息
 * 
 */
public class ClientInfo {

    private String osinfo;// 操作系统信息 （操作系统名称+版本号）
    private String computerinfo;// 设备信息（厂商+型号）
    private String clienttype;// 客户端类型，1 为 android
    /**
     * The two browser fields default to "", so they always appear in the JSON, while Gson by
     * default leaves out the other three fields whenever they are null.
     */
    private String browsername = "";// 浏览器名称
    private String browserversion = "";// 浏览器版本

    public String getBrowsername() {
        return browsername;
    }

    public String getBrowserversion() {
        return browserversion;
    }

    public String getClienttype() {
        return clienttype;
    }

    public String getComputerinfo() {
        return computerinfo;
    }

    public String getOsinfo() {
        return osinfo;
    }

    public void setBrowsername(String browsername) {
        this.browsername = browsername;
    }

    public void setBrowserversion(String browserversion) {
        this.browserversion = browserversion;
    }

    public void setClienttype(String clienttype) {
        this.clienttype = clienttype;
    }

    public void setComputerinfo(String computerinfo) {
        this.computerinfo = computerinfo;
    }

    public void setOsinfo(String osinfo) {
        this.osinfo = osinfo;
    }

}
