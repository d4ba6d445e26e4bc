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

    public void setMessage_type(String message_type) {
        this.message_type = message_type;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }
}
