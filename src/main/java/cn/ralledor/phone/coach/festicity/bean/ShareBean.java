/*
 * Carries share content between screens. It is Serializable so that SuccessSharedActivity can put
 * AppLiveData.shareBean into an Intent extra. The fixed serialVersionUID keeps the serialized form
 * stable, and activename can be set but not read back.
 */
package cn.ralledor.phone.coach.festicity.bean;

import java.io.Serializable;

/**
 * 分享的内容：标题、正文、链接
 */
public class ShareBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String content;
	private String shareurl;
	private String activename;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getShareurl() {
		return shareurl;
	}

	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}

	public void setActivename(String activename) {
		this.activename = activename;
	}
}
