/*
 * Minimal pair of a city name and its short spelling, with plain accessors and no other logic.
 */
package cn.ralledor.hbphone.bean;

/**
 * bean类
 *
 */
public class CityModel {
    private String CityName; //城市名称
    private String NameSort;//城市简拼

    public String getCityName() {
        return CityName;
    }

    public String getNameSort() {
        return NameSort;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

    public void setNameSort(String nameSort) {
        NameSort = nameSort;
    }


}
