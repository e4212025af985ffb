/*
 * Data holder for a city record that combines a departure name, a city code, several spelling
 * fields, and an arrival station name and code, with plain accessors. toString returns startname,
 * so widgets that render items through toString show the departure name.
 */
package cn.ralledor.hbphone.bean;

/**
 * bean类
 *
 */
public class CityMessage {
    private String citycode; //城市编码
    private String startname; //出发点
    private String qp; //全拼
    private String IP;
    private String url;
    private String cityNameSort;//城市简拼
    /**
     * The only protected field, so subclasses can set jp directly; every other field goes through
     * its setter.
     */
    protected String jp;
    private String sf;
    private String cityname; //到达站名称
    private String stationcode; //到达站编码

    public String getCityNameSort() {
        return cityNameSort;
    }

    public String getCityname() {
        return cityname;
    }

    public String getStationcode() {
        return stationcode;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public void setStationcode(String stationcode) {
        this.stationcode = stationcode;
    }

    public String getCitycode() {
        return citycode;
    }

    public String getIP() {
        return IP;
    }

    public String getJp() {
        return jp;
    }

    public String getQp() {
        return qp;
    }

    public String getSf() {
        return sf;
    }

    public String getStartname() {
        return startname;
    }

    public String getUrl() {
        return url;
    }

    public void setCityNameSort(String cityNameSort) {
        this.cityNameSort = cityNameSort;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public void setIP(String iP) {
        IP = iP;
    }

    public void setJp(String jp) {
        this.jp = jp;
    }

    public void setQp(String qp) {
        this.qp = qp;
    }

    public void setSf(String sf) {
        this.sf = sf;
    }

    public void setStartname(String startname) {
        this.startname = startname;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Returns null if startname was never set, even when cityname is filled.
        return this.startname;
    }

}
