/*
 * Mutable record of a push message. It holds an id, a server id, two title and content pairs,
 * several int display and handling flags, response parameters, a time and a user id, each with a
 * plain getter and setter. copyMessageInfo makes this instance a field-for-field copy of another.
 * toString prints only the fields useful for identifying a message.
 */
package com.obraren.vipgift.push.data;

public class MessageInfo {

    /**
     * Public constant holding the string "all"; nothing in this class reads it.
     */
    public static final String USERID_FOR_ALL = "all";

    private long id;
    private String serverId;
    private String title;
    private String content;
    private String titleNew;
    private String contentNew;
    private int msgStyle;
    private String iconUrl;
    private int arriveVoice;
    private int notifyType;
    private int clientStat;
    private int passThrough;
    private String responseParams;
    private int responseType;
    private int hasHandle;
    private long time;
    private String userId;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getServerId() { return serverId; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getTitleNew() { return titleNew; }
    public void setTitleNew(String titleNew) { this.titleNew = titleNew; }
    public String getContentNew() { return contentNew; }
    public void setContentNew(String contentNew) { this.contentNew = contentNew; }
    public int getMsgStyle() { return msgStyle; }
    public void setMsgStyle(int msgStyle) { this.msgStyle = msgStyle; }
    public String getIconUrl() { return iconUrl; }
    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
    public int getArriveVoice() { return arriveVoice; }
    public void setArriveVoice(int arriveVoice) { this.arriveVoice = arriveVoice; }
    public int getNotifyType() { return notifyType; }
    public void setNotifyType(int notifyType) { this.notifyType = notifyType; }
    public int getClientStat() { return clientStat; }
    public void setClientStat(int clientStat) { this.clientStat = clientStat; }
    public int getPassThrough() { return passThrough; }
    public void setPassThrough(int passThrough) { this.passThrough = passThrough; }
    public String getResponseParams() { return responseParams; }
    public void setResponseParams(String responseParams) { this.responseParams = responseParams; }
    public int getResponseType() { return responseType; }
    public void setResponseType(int responseType) { this.responseType = responseType; }
    public int getHasHandle() { return hasHandle; }
    public void setHasHandle(int hasHandle) { this.hasHandle = hasHandle; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }

    /**
     * Overwrites all seventeen fields, including id, so afterwards the two objects compare field
     * by field as equal. String fields are shared by reference; Strings cannot change, so later
     * setters on either object never affect the other. A null o throws NullPointerException on the
     * first read, before any field changes.
     */
    public void copyMessageInfo(MessageInfo o) {
        id = o.id;
        serverId = o.serverId;
        title = o.title;
        content = o.content;
        titleNew = o.titleNew;
        contentNew = o.contentNew;
        msgStyle = o.msgStyle;
        iconUrl = o.iconUrl;
        arriveVoice = o.arriveVoice;
        notifyType = o.notifyType;
        clientStat = o.clientStat;
        passThrough = o.passThrough;
        responseParams = o.responseParams;
        responseType = o.responseType;
        hasHandle = o.hasHandle;
        time = o.time;
        userId = o.userId;
    }

    /**
     * Prints only id, serverId, title, notifyType, hasHandle, time, userId and responseParams.
     * Content, the New pair, icon, style and voice flags are omitted, and null fields print as
     * "null".
     */
    @Override
    public String toString() {
        return "MessageInfo{id=" + id + ", serverId=" + serverId + ", title=" + title + ", notifyType=" + notifyType
                + ", hasHandle=" + hasHandle + ", time=" + time + ", userId=" + userId + ", responseParams=" + responseParams + "}";
    }
}
