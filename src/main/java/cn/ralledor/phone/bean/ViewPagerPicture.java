/*
 * Plain public fields for one carousel picture, with no getters or setters.
 */
package cn.ralledor.phone.bean;

/**
 * 首页轮播的一张图片（图片地址、标题、点击打开的地址）
 */
public class ViewPagerPicture {
	public String img;
	public String title;
	public String url;
}
