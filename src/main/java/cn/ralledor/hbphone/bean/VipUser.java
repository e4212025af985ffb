/*
 * Saved login member, stored and read through the app's config store. Text fields may hold the
 * word "null" from the server, so callers compare with that text as well as with empty.
 */
package cn.ralledor.hbphone.bean;

/**
 * 登录的会员；userid 为空或 "0" 表示未登录。服务器以文字 "null" 表示没有填写的项。
 */
public class VipUser {

    /**
     * LoginFragment and OrderCallback use this field to decide whether a member is logged in.
     */
    private String userid;

    /** 账号：手机号、邮箱或第三方账号名 */
    private String username;

    /**
     * Nickname for display; it may differ from the login account.
     */
    private String usernickname;

    private String realname;

    /**
     * Identity number text, stored as received.
     */
    private String idnum;

    /** "1" 男，"0" 女，"2" 不填 */
    private String sex;

    /**
     * Phone number text, separate from username, which may also be a phone number.
     */
    private String phonenum;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public String getUsernickname() {
        return usernickname;
    }

    public void setUsernickname(String usernickname) {
        this.usernickname = usernickname;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getIdnum() {
        return idnum;
    }

    public void setIdnum(String idnum) {
        this.idnum = idnum;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPhonenum() {
        return phonenum;
    }

    public void setPhonenum(String phonenum) {
        this.phonenum = phonenum;
    }
}
