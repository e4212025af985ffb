/*
 * Row of the local push-message table. The receiver fills it when a message arrives, and the
 * message screens read it back sorted by id, using first as the unread mark.
 */
package cn.ralledor.hbphone.bean;

/**
 * 推送消息，存于本地数据库
 */
public class PushMessage {
    /**
     * No setter here: a newly built message keeps id 0 until it is read back from the table.
     */
    private int id; // 自增主键，列表按 id 倒序
    private String title;
    private String pushMsg; // 推送的内容
    private String pushTime; // 服务器的推送时间
    /**
     * Despite its name, PushNotifier fills this with the arrival time in "yyyy-MM-dd HH:mm:ss"
     * format.
     */
    private String deleteTime; // 收到时的本地时间
    /**
     * Milliseconds since the epoch, kept as text.
     */
    private String detailTime; // 本地时间戳
    /**
     * PushNotifier.store always writes 1, so every new message starts as unread.
     */
    private int first; // 1 未读，0 已读

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPushMsg() {
        return pushMsg;
    }

    public void setPushMsg(String pushMsg) {
        this.pushMsg = pushMsg;
    }

    public String getPushTime() {
        return pushTime;
    }

    public void setPushTime(String pushTime) {
        this.pushTime = pushTime;
    }

    public String getDeleteTime() {
        return deleteTime;
    }

    public void setDeleteTime(String deleteTime) {
        this.deleteTime = deleteTime;
    }

    public String getDetailTime() {
        return detailTime;
    }

    public void setDetailTime(String detailTime) {
        this.detailTime = detailTime;
    }

    public int getFirst() {
        return first;
    }

    public void setFirst(int first) {
        this.first = first;
    }
}
