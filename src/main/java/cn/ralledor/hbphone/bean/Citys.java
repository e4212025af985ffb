/*
 * Parcelable record of twelve string fields, so instances can be passed between Android components
 * in an Intent or Bundle. The parcel constructor and writeToParcel must use the same field order.
 * A field added to one must go in at the same position in the other, or every later field is read
 * into the wrong slot.
 */
package cn.ralledor.hbphone.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Citys implements Parcelable {
    /**
     * Android requires a public static field named CREATOR to rebuild instances; it calls the
     * package-private parcel constructor and sizes arrays for bulk reads.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public Citys createFromParcel(Parcel parcel) {
            return new Citys(parcel);
        }

        @Override
        public Citys[] newArray(int size) {
            return new Citys[size];
        }
    };
    private String address;
    private String busname;
    private String busroute;
    private String busshortname;
    private String id;
    private String introduction;
    private String iscansell;
    private String message;
    private String runbegintime;
    private String runendtime;
    private String stationhotline;
    private String updateTime;

    public Citys() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: id, busname, address, stationhotline,
     * message, updateTime, busroute, busshortname, runbegintime, runendtime, iscansell,
     * introduction. Null strings survive the round trip because Parcel records them explicitly.
     */
    Citys(Parcel parcel) {
        this.id = parcel.readString();
        this.busname = parcel.readString();
        this.address = parcel.readString();
        this.stationhotline = parcel.readString();
        this.message = parcel.readString();
        this.updateTime = parcel.readString();
        this.busroute = parcel.readString();
        this.busshortname = parcel.readString();
        this.runbegintime = parcel.readString();
        this.runendtime = parcel.readString();
        this.iscansell = parcel.readString();
        this.introduction = parcel.readString();
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    public String getAddress() {
        return this.address;
    }

    public String getBusname() {
        return this.busname;
    }

    public String getBusroute() {
        return this.busroute;
    }

    public String getBusshortname() {
        return this.busshortname;
    }

    public String getId() {
        return this.id;
    }

    public String getIntroduction() {
        return this.introduction;
    }

    public String getIscansell() {
        return this.iscansell;
    }

    public String getMessage() {
        return this.message;
    }

    public String getRunbegintime() {
        return this.runbegintime;
    }

    public String getRunendtime() {
        return this.runendtime;
    }

    public String getStationhotline() {
        return this.stationhotline;
    }

    public String getUpdateTime() {
        return this.updateTime;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBusname(String busname) {
        this.busname = busname;
    }

    public void setBusroute(String busroute) {
        this.busroute = busroute;
    }

    public void setBusshortname(String busshortname) {
        this.busshortname = busshortname;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setIscansell(String iscansell) {
        this.iscansell = iscansell;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRunbegintime(String runbegintime) {
        this.runbegintime = runbegintime;
    }

    public void setRunendtime(String runendtime) {
        this.runendtime = runendtime;
    }

    public void setStationhotline(String stationhotline) {
        this.stationhotline = stationhotline;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        // Widgets that call toString show the bus name, or null if it is unset.
        return this.busname;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The order must match the parcel constructor field for field.
        parcel.writeString(this.id);
        parcel.writeString(this.busname);
        parcel.writeString(this.address);
        parcel.writeString(this.stationhotline);
        parcel.writeString(this.message);
        parcel.writeString(this.updateTime);
        parcel.writeString(this.busroute);
        parcel.writeString(this.busshortname);
        parcel.writeString(this.runbegintime);
        parcel.writeString(this.runendtime);
        parcel.writeString(this.iscansell);
        parcel.writeString(this.introduction);
    }
}
