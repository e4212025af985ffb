/*
 * Mutable static root for every request URL; callers add a path, as in baseUrl + "app/clientinfo",
 * so the value has to end with "/".
 */
package cn.ralledor.hbphone.config;

/**
 * 当前购票服务器地址，首页按出发城市切换
 */
public class ServerConfig {

    public static String baseUrl = "http://www.app-host.example/";
}
