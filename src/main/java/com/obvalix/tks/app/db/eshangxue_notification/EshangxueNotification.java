package com.obvalix.tks.app.db.eshangxue_notification;

/**
 * A notification kept on the phone (table EshangxueNotification, through CommonDao), for the
 * phone number that received it.
 */
public class EshangxueNotification {
    /** message_type of the smart-campus notifications, counted on the home menu's 智慧校园 cell. */
    public static final String MESSAGE_CP_NOTIFICATION_ = "cp_notification";

    private String message_type;
    private String receiver;
    private String title;
    private String content;

    public String getMessage_type() {
        return message_type;
    }

    public void setMessage_type(String message_type) {
        this.message_type = message_type;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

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
}
