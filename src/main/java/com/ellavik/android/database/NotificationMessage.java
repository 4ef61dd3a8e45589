/*
 * ORMLite entity stored in the notification_messages table, holding a message's text, type, status
 * and date under an integer id that the database generates on insert.
 */
package com.ellavik.android.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "notification_messages")
public class NotificationMessage {

    @DatabaseField(generatedId = true)
    public int id;

    @DatabaseField
    public String text;

    @DatabaseField
    public String type;

    @DatabaseField
    public String status;

    @DatabaseField
    public Date date;
}
