/*
 * Plain data holder for one departure point: city code and name, start name, an IP, a station code
 * and a URL, with accessors and no checks. toString returns startname, so list widgets that render
 * items through toString show the start name.
 */
package cn.ralledor.hbphone.bean;

/**
 * bean类
 *
 */
public class BusLine {
    private int id; //自增主键，历史记录按它取最新的
    private String citycode; //城市编码

    private String cityname;
    private String startname; //出发点
    private String IP;
    private String stationcode;
    private String url;

    public int getId() {
        return id;
    }

    public String getCitycode() {
        return citycode;
    }

    public String getCityname() {
        return cityname;
    }

    public String getIP() {
        return IP;
    }

    public String getStartname() {
        return startname;
    }

    public String getStationcode() {
        return stationcode;
    }

    public String getUrl() {
        return url;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public void setIP(String iP) {
        IP = iP;
    }

    public void setStartname(String startname) {
        this.startname = startname;
    }

    public void setStationcode(String stationcode) {
        this.stationcode = stationcode;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Returns null when startname was never set.
        return this.startname;
    }


}
