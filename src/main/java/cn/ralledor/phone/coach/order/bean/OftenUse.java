/*
 * Holds one saved passenger contact and passes it between Android components as a Parcelable.
 * writeToParcel and the private Parcel constructor write and read the eleven string fields in one
 * fixed order. The copy constructor copies the same fields through the setters. equals and
 * hashCode both rest on the id.
 */
package cn.ralledor.phone.coach.order.bean;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 联系人对象   id  name cardtype cardid mobile email
 */
@SuppressLint("ParcelCreator")
public class OftenUse implements Parcelable,Comparable<OftenUse>{

	/**
	 * Rebuilds instances through the private Parcel constructor, so the reading order is defined
	 * there.
	 */
	public static final Creator<OftenUse> CREATOR =new Creator<OftenUse>() {  //实例化的parcelable
		@Override
		public OftenUse createFromParcel(Parcel parcel) {
			return new OftenUse(parcel);
		}
		@Override
		public OftenUse[] newArray(int size) {
			return new OftenUse[size];
		}
	};

	private String id;
	private String name; //姓名
	/**
	 * These defaults hold only for objects built with the no-argument constructor; the Parcel and
	 * copy constructors overwrite them, possibly with null.
	 */
	private String cardtype="1";//证件类型
	private String cardid; //证件id
	private String mobile; //电话号码
	private String email; //邮箱
	private String vipid; //所属用户id
	private String premiumcount="0";//投保档次
	private String premiumstate="0";//投保状态
	private String tickettype="1";
	private String flag="0";

	public OftenUse() {}

	/**
	 * Reads the strings in exactly the order writeToParcel writes them; adding or reordering a
	 * field in one place and not the other shifts every later value.
	 */
	private OftenUse(Parcel parcel){
		id=parcel.readString();
		name=parcel.readString();
		cardtype=parcel.readString();
		cardid=parcel.readString();
		mobile=parcel.readString();
		email=parcel.readString();
		vipid=parcel.readString();
		premiumcount=parcel.readString();
		premiumstate=parcel.readString();
		tickettype=parcel.readString();
		flag=parcel.readString();
	}
	
	/**
	 * Reads all eleven fields from the source through its getters; a null source throws
	 * NullPointerException.
	 */
	public OftenUse(OftenUse ou){
		this.setCardid(ou.getCardid());
		this.setCardtype(ou.getCardtype());
		this.setEmail(ou.getEmail());
		this.setFlag(ou.getFlag());
		this.setId(ou.getId());
		this.setMobile(ou.getMobile());
		this.setName(ou.getName());
		this.setPremiumcount(ou.getPremiumcount());
		this.setPremiumstate(ou.getPremiumstate());
		this.setTickettype(ou.getTickettype());
		this.setVipid(ou.getVipid());
	}
	
	public String getVipid() {
		return vipid;
	}

	public void setVipid(String vipid) {
		this.vipid = vipid;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getTickettype() {
		return tickettype;
	}

	public void setTickettype(String tickettype) {
		this.tickettype = tickettype;
	}

	public String getPremiumcount() {
		return premiumcount;
	}

	public void setPremiumcount(String premiumcount) {
		this.premiumcount = premiumcount;
	}

	public String getPremiumstate() {
		return premiumstate;
	}

	public void setPremiumstate(String premiumstate) {
		this.premiumstate = premiumstate;
	}

	public String getCardtype() {
		return cardtype;
	}

	public void setCardtype(String cardtype) {
		this.cardtype = cardtype;
	}

	public String getCardid() {
		return cardid;
	}

	public void setCardid(String cardid) {
		this.cardid = cardid;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// This order is the contract that the Parcel constructor reads back.
		parcel.writeString(id);
		parcel.writeString(name);
		parcel.writeString(cardtype);
		parcel.writeString(cardid);
		parcel.writeString(mobile);
		parcel.writeString(email);
		parcel.writeString(vipid);
		parcel.writeString(premiumcount);
		parcel.writeString(premiumstate);
		parcel.writeString(tickettype);
		parcel.writeString(flag);
	}

	/**
	 * Hashes on id alone, as equals compares it. A null id hashes to 0.
	 */
	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	/**
	 * Equal only when the other contact has a non-empty name and a non-null id equal to this id.
	 * For example, this.id "7" against an object with id "7" and name "" gives false, and with
	 * name "A" gives true. An object with an empty name is not equal even to itself.
	 */
	@Override
	public boolean equals(Object o) {
		if(o instanceof OftenUse){
			OftenUse ou=(OftenUse)o;
			String name=ou.getName();
			String id=ou.getId();
			
			if(TextUtils.isEmpty(name)) return false;
			else 
				return id!=null? id.equals(this.id):false;
		}
		return false;
	}

	@Override
	public int compareTo(OftenUse o) {
		// Returns 0 for every pair, so sorting by this ordering imposes no order of its own.
		return 0;
	}
}
