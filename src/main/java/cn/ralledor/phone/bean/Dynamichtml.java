/*
 * Holds one piece of dynamic content looked up by code. Only code and htmldata have getters;
 * description, funcname and updatetime can be set but are never read back through this class.
 */
package cn.ralledor.phone.bean;

/**
 * 动态更新的内容（按 code 区分，htmldata 为内容本身）
 */
public class Dynamichtml {
	private String code;
	private String description;
	private String funcname;
	private String htmldata;
	private String updatetime;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setFuncname(String funcname) {
		this.funcname = funcname;
	}

	public String getHtmldata() {
		return htmldata;
	}

	public void setHtmldata(String htmldata) {
		this.htmldata = htmldata;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
}
