/*
 * Turns JPush broadcasts into requests to the PushMsgServer service and keeps no state between
 * broadcasts. A registration broadcast is only logged. A custom message or a notification has its
 * title, content and message ID read, and default values for receiver, time and type are set.
 * These defaults can be replaced by fields from the JSON extras. The result is then sent with the
 * "add" action. Opening a notification sends only its notification ID and message ID with the
 * "querybyid" action, so the service can look the message up.
 */
package cn.zaldarix.app.activity.actmsg.receiver;

import app.util.DateUtils;
import app.util.LogUtil;
import app.util.StringUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.zaldarix.app.activity.actmsg.PushMsgServer;
import cn.zaldarix.app.activity.actmsg.PushMessage;
import cn.jpush.android.api.JPushInterface;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class JpushReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		String action = intent.getAction();
		// The registration ID is only written to the log here; nothing else in this class stores
		// or sends it.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(action)) {
			String deviceJpushId = bundle
					.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			LogUtil.logInfo("JpushReceiver", "deviceJpushId = " + deviceJpushId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) {

			String msgTitle = bundle.getString(JPushInterface.EXTRA_TITLE);
			String content = bundle
					.getString(JPushInterface.EXTRA_MESSAGE);
			String msgId = bundle.getString(JPushInterface.EXTRA_MSG_ID);
			String extraContent = bundle
					.getString(JPushInterface.EXTRA_EXTRA);
			LogUtil.logInfo("JpushReceiver", "msg title : " + msgTitle
					+ ",message : " + content + ",msgId : " + msgId
					+ ",extraContent : " + extraContent);
			// Defaults for a custom message: every user as the receiver, the time of arrival as a
			// "yyyy-MM-dd HH:mm:ss" string, and type "custom".
			String receiver = "all";// 默认发送给所有人
			String time = DateUtils.formatDate(new Date(),
					"yyyy-MM-dd HH:mm:ss");
			String type = "custom";
			// Each non-empty field in the extras JSON replaces its default. For example,
			// {"type":"promo"} changes only the type, and the receiver stays "all".
			if (!StringUtils.isEmpty(extraContent)) {
				PushMessage receivedMsg = parseExtra(extraContent);
				if (receivedMsg != null) {
					if (!StringUtils.isEmpty(receivedMsg.getReceiver())) {
						receiver = receivedMsg.getReceiver();
					} else {
						receiver = "all";
					}
					if (!StringUtils.isEmpty(receivedMsg.getTime())) {
						time = receivedMsg.getTime();
					}
					if (!StringUtils.isEmpty(receivedMsg.getType())) {
						type = receivedMsg.getType();
					}
				}
			}
			// Custom messages have no system notification, so -1 is passed as the notification ID.
			// The default title is used when the push has no title of its own.
			showMessage(context, msgTitle, content, msgId, receiver,
							time, type, -1, "消息");

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
			String msgId = bundle.getString(JPushInterface.EXTRA_MSG_ID);
			int notificationId = bundle
					.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			String title = bundle
					.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
			String content = bundle.getString(JPushInterface.EXTRA_ALERT);
			String extraContent = bundle
					.getString(JPushInterface.EXTRA_EXTRA);
			LogUtil.logInfo("JpushReceiver", "notification"
					+ " extraMsgId : " + msgId + ",notificationId : "
					+ notificationId + ",title : " + title + ", content : "
					+ content + ", extraContent : " + extraContent);
			String receiver = "all";// 默认发送给所有人
			String time = DateUtils.formatDate(new Date(),
					"yyyy-MM-dd HH:mm:ss");
			// Same default rules as for custom messages, except that a notification's type
			// defaults to "system".
			String type = "system";
			if (!StringUtils.isEmpty(extraContent)) {
				PushMessage receivedMsg = parseExtra(extraContent);
				if (receivedMsg != null) {
					if (!StringUtils.isEmpty(receivedMsg.getReceiver())) {
						receiver = receivedMsg.getReceiver();
					} else {
						receiver = "all";
					}
					if (!StringUtils.isEmpty(receivedMsg.getTime())) {
						time = receivedMsg.getTime();
					}
					if (!StringUtils.isEmpty(receivedMsg.getType())) {
						type = receivedMsg.getType();
					}
				}
			}
			// The real notification ID is passed here, so the service can link the stored message
			// to the shown notification.
			showMessage(context, title, content, msgId, receiver,time,
							type, notificationId, "系统消息");

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
			int notificationId = bundle
					.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			String msgId = bundle.getString(JPushInterface.EXTRA_MSG_ID);
			// Only the IDs are forwarded; the service is expected to find the message it stored
			// earlier under the same ID.
			queryMessage(context, notificationId, msgId);
			}
	
	}

	/**
	 * Always returns a PushMessage, never null. optString gives "" for a missing key, and a JSON
	 * parse error is caught after only printing the stack trace. In both cases the caller's
	 * isEmpty checks keep their defaults.
	 */
	private PushMessage parseExtra(String extraContent) {
		PushMessage receivedMsg = new PushMessage();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(extraContent);
			String receiver = jsonObject.optString("receiver");
			String type = jsonObject.optString("type");
			String time = jsonObject.optString("time");
			receivedMsg.setReceiver(receiver);
			receivedMsg.setTime(time);
			receivedMsg.setType(type);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return receivedMsg;
	}

	/**
	 * Packs every field into the service intent's extras. The time goes under the key "date", not
	 * "time".
	 */
	private void showMessage(final Context context, String title,
			String content, String extraMsgId, String receiver,String time, String type,
			int notificationId, String defTitle) {
		Intent i = new Intent(context, PushMsgServer.class);
		i.setAction("cn.zaldarix.app.pushmsg.add");
		Bundle resultExtras = new Bundle();
		resultExtras.putString("title", title);
		resultExtras.putString("content", content);
		resultExtras.putString("extraMsgId", extraMsgId);
		resultExtras.putInt("notificationId", notificationId);
		resultExtras.putString("defaultTitle", defTitle);
		resultExtras.putString("type", type);
		resultExtras.putString("date",
				time);
		resultExtras.putString("receiver", receiver);
		i.putExtras(resultExtras);
		context.startService(i);
	}

	private void queryMessage(Context context, int notificationId,
			String extraMsgId) {
		LogUtil.logInfo("JpushReceiver", "startService4findMsgAndJump2Activity");
		Intent i = new Intent(context, PushMsgServer.class);
		i.setAction("cn.zaldarix.app.pushmsg.querybyid");
		Bundle resultExtras = new Bundle();
		resultExtras.putString("msgId", extraMsgId);
		resultExtras.putInt("notificationId", notificationId);
		i.putExtras(resultExtras);
		context.startService(i);
	}

}
