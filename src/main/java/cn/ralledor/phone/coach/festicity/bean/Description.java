/*
 * Holds one home activity entry through setters only, with no getters. The shareshow setter is
 * spelled setShareShow with a capital S, while the field and every other setter follow the
 * lower-case field names exactly.
 */
package cn.ralledor.phone.coach.festicity.bean;

/**
 * 首页的一个活动入口（图片、标题、打开的地址、说明、分享）
 */
public class Description {
	private String image;
	private String title;
	private String url;
	private String des;
	private String show;
	private String sharetitle;
	private String shareshow;

	public void setImage(String image) {
		this.image = image;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public void setShow(String show) {
		this.show = show;
	}

	public void setSharetitle(String sharetitle) {
		this.sharetitle = sharetitle;
	}

	public void setShareShow(String shareshow) {
		this.shareshow = shareshow;
	}
}
