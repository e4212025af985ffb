package cn.ralledor.phone.app.bean;

import java.util.List;

public class Weather {

    /**
     * 天气==============
     */
    public String success;
    /**
     * Null until filled. Each entry is one WeatherFuture, and every field is kept as a raw string.
     */
    public List<WeatherFuture> result;

    /**
     * This is an inner class, not a static one, so creating one directly needs an enclosing
     * Weather instance.
     */
    public class WeatherFuture {
        public String weatid;  // 天气id
        public String weather;	// 天气类型
        public String temperature;	// 温度
        public String wind;	// 风向
        public String winp;			// 风力
        public String temp_high;	// 最高温度
        public String temp_low;	// 最低温度
        public String humidity;		// 湿度百分比
        public String days;		// 日期
        public String weatid1;	// 天气id
        public String weaid;	// 天气id
        public String windid;	// 风向id
        public String winpid;	// 风力id
        public String weather_icon;  // 天气白天图标
        public String weather_icon1;  // 天气夜间图标
        public String week;	// 星期
        public String cityno;	// 城市编码
        public String citynm;	// 城市名称
        public String cityid;	// 城市ID
        public String humi_high;  // 湿度上限
        public String humi_low;   // 湿度下限
    }
}
