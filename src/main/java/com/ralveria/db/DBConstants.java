/*
 * Holds the table and column names of the SQLite message table, which DBOpenHelper uses to build
 * its CREATE TABLE statement.
 */
package com.ralveria.db;

/**
 * 数据库表常量
 */
public class DBConstants {
	class Message{
		public static final String TABLENAME = "message";
		public static final String _ID = "_id";
		public static final String MESSAGEID = "message_id";
		public static final String TITLE = "title";
		public static final String SENDTIME = "send_time";
		public static final String READ_FLAG = "read_flag";
		public static final String CONTENT = "content";
	}
	
}
