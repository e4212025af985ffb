/*
 * Serializable record of an opened traffic line: its name, id, city, province and a list of
 * further entries.
 */
package cn.ralledor.hbphone.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 开通交通信息类
 */
public class OpenTraffic implements Serializable {

    /**
     * Fixed version id, so serialized copies keep loading against this class while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    private String busname; // 班线名称
    private String id;
    /**
     * A raw list: serializing an OpenTraffic succeeds only if every element is itself
     * Serializable.
     */
    private ArrayList openshiinfo;
    private String cityname;// 城市名称
    private String province; // 省份

    public String getBusname() {
        return busname;
    }

    public String getCityname() {
        return cityname;
    }

    public String getId() {
        return id;
    }

    public ArrayList getOpenshiinfo() {
        return openshiinfo;
    }

    public String getProvince() {
        return province;
    }

    public void setBusname(String busname) {
        this.busname = busname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOpenshiinfo(ArrayList openshiinfo) {
        this.openshiinfo = openshiinfo;
    }

    public void setProvince(String province) {
        this.province = province;
    }

}
