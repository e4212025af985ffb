/*
 * Parcelable record of a frequent passenger: identity document, contact details, and ticket and
 * premium settings, all stored as strings. Identity rests on the card id: equals and hashCode both
 * use it, so hash-based collections treat records with the same card id as one person. The parcel
 * constructor and writeToParcel share one field order that must be kept in step.
 */
package cn.ralledor.hbphone.bean;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

@SuppressLint("ParcelCreator")
public class OftenUse implements Parcelable {
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public OftenUse createFromParcel(Parcel parcel) {
            return new OftenUse(parcel);
        }

        @Override
        public OftenUse[] newArray(int size) {
            return new OftenUse[size];
        }
    };
    private String cardid;
    private String cardtype;
    private String email;
    private String flag;
    private String id;
    private String mobile;
    private String name;
    /**
     * New instances start with "1" for these three fields; the parcel constructor replaces them
     * with whatever was written, null included.
     */
    private String premiumcount = "1";
    private String premiumstate = "1";
    private String tickettype = "1";
    private String vipid;

    public OftenUse() {
    }

    /**
     * Reads id, name, cardtype, cardid, mobile, email, vipid, premiumcount, premiumstate,
     * tickettype and flag, in the order writeToParcel writes them.
     */
    OftenUse(Parcel parcel) {
        this.id = parcel.readString();
        this.name = parcel.readString();
        this.cardtype = parcel.readString();
        this.cardid = parcel.readString();
        this.mobile = parcel.readString();
        this.email = parcel.readString();
        this.vipid = parcel.readString();
        this.premiumcount = parcel.readString();
        this.premiumstate = parcel.readString();
        this.tickettype = parcel.readString();
        this.flag = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 以证件号判断是否为同一人
     */
    @Override
    public boolean equals(Object object) {
        boolean notEqual = false;
        boolean result;
        // The result is true only when the other object is an OftenUse whose card id is non-empty
        // and equal to this one's: "A1" against "A1" gives true, while a null or "" card id on the
        // other side gives false even if this record's card id is also empty.
        if(object instanceof OftenUse) {
            String otherCardid = ((OftenUse)object).getCardid();
            result = notEqual;
            if(!TextUtils.isEmpty(otherCardid)) {
                result = otherCardid.equals(this.cardid);
            }
        } else {
            result = notEqual;
        }

        return result;
    }

    public String getCardid() {
        return this.cardid;
    }

    public String getCardtype() {
        return this.cardtype;
    }

    public String getEmail() {
        return this.email;
    }

    public String getFlag() {
        return this.flag;
    }

    public String getId() {
        return this.id;
    }

    public String getMobile() {
        return this.mobile;
    }

    public String getName() {
        return this.name;
    }

    public String getPremiumcount() {
        return this.premiumcount;
    }

    public String getPremiumstate() {
        return this.premiumstate;
    }

    public String getTickettype() {
        return this.tickettype;
    }

    public String getVipid() {
        return this.vipid;
    }

    @Override
    public int hashCode() {
        // Agrees with equals: records that compare equal share a card id and so a hash, and a null
        // card id hashes to 0.
        return this.cardid == null ? 0 : this.cardid.hashCode();
    }

    public void setCardid(String cardid) {
        this.cardid = cardid;
    }

    public void setCardtype(String cardtype) {
        this.cardtype = cardtype;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPremiumcount(String premiumcount) {
        this.premiumcount = premiumcount;
    }

    public void setPremiumstate(String premiumstate) {
        this.premiumstate = premiumstate;
    }

    public void setTickettype(String tickettype) {
        this.tickettype = tickettype;
    }

    public void setVipid(String vipid) {
        this.vipid = vipid;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The order must match the parcel constructor exactly.
        parcel.writeString(this.id);
        parcel.writeString(this.name);
        parcel.writeString(this.cardtype);
        parcel.writeString(this.cardid);
        parcel.writeString(this.mobile);
        parcel.writeString(this.email);
        parcel.writeString(this.vipid);
        parcel.writeString(this.premiumcount);
        parcel.writeString(this.premiumstate);
        parcel.writeString(this.tickettype);
        parcel.writeString(this.flag);
    }
}
