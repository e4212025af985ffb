/*
 * Serializable holder that carries three payment strings, param, remark and extra, together as one
 * object.
 */
package cn.ralledor.hbphone.bean;

import java.io.Serializable;

public class CcbPayInfo implements Serializable {

    /**
     * Fixed, so serialized instances keep matching this class as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = -7060210544600464481L;

    /**
     * With the no-argument constructor all three fields start as "", so getters return empty
     * strings until set; the three-argument constructor stores its arguments as given, null
     * included.
     */
    private String param = "";

    private String remark = "";

    private String extra = "";

    public CcbPayInfo() {
    }

    public CcbPayInfo(String param, String remark, String extra) {
        this.param = param;
        this.remark = remark;
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }

    public String getParam() {
        return param;
    }

    public String getRemark() {
        return remark;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

}
