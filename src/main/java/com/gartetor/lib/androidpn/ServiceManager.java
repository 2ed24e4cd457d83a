/*
 * Keeps one XMPP connection to the push server on a single background thread and turns each
 * incoming notification IQ into a broadcast inside this app. startService queues connect on the
 * executor. connect registers a provider that parses the notification element into a
 * NotificationIQ. It also registers a handler that passes each such set request to
 * showNotification and answers with a result IQ. showNotification posts the broadcast to the main
 * thread. stopService queues a disconnect behind any pending connect and then shuts the executor
 * down, so any later startService call is rejected by the executor.
 */
package com.gartetor.lib.androidpn;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.gartetor.lib.context.GartetorApp;

import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.iqrequest.AbstractIqRequestHandler;
import org.jivesoftware.smack.iqrequest.IQRequestHandler.Mode;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.sasl.SASLErrorException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smack.xml.XmlPullParser;
import org.jivesoftware.smack.xml.XmlPullParserException;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.jxmpp.jid.parts.Localpart;

import java.io.IOException;
import java.net.InetAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * androidpn推送服务: 后台线程以XMPP连接推送服务器, 收到的通知IQ以广播ACTION_SHOW_NOTIFICATION交给NotificationReceiver.
 */
public class ServiceManager {

	private static final String ELEMENT = "notification";
	private static final String NAMESPACE = "androidpn:iq:notification";
	private Context context;
	/**
	 * Handler bound to the main looper, so the broadcast is sent from the UI thread whichever
	 * thread runs the IQ handler.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	// 连接与断开依次在同一个后台线程执行
	private ExecutorService executor = Executors.newSingleThreadExecutor();
	/**
	 * Written by connect and read by the disconnect task, both on the single executor thread, so
	 * they see the same instance in queue order. It stays null if connect fails before
	 * constructing it, and then stopService skips the disconnect.
	 */
	private XMPPTCPConnection connection;

	public ServiceManager(Context context) {
		this.context = context;
	}

	/**
	 * 开启推送连接
	 */
	public void startService() {
		// Any exception from connect, including a failed registration, is only logged; nothing
		// retries.
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					connect();
				} catch (Exception e) {
					GartetorApp.err("androidpn连接失败:" + e);
				}
			}
		});
	}

	/**
	 * 断开推送连接
	 */
	public void stopService() {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				if (connection != null) {
					connection.disconnect();
					GartetorApp.out("androidpn已断开");
				}
			}
		});
		// shutdown still runs tasks already queued, including the disconnect above, but rejects
		// any later execute.
		executor.shutdown();
	}

	private void connect() throws Exception {
		XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
				.setXmppDomain(AppPushContext.XMPP_HOST)
				.setHostAddress(InetAddress.getByName(AppPushContext.XMPP_HOST))
				.setPort(Integer.parseInt(AppPushContext.XMPP_PORT))
				.setUsernameAndPassword(AppPushContext.XMPP_USERNAME, AppPushContext.XMPP_APIKEY)
				.setResource(AppPushContext.XMPP_RESOURCE_NAME)
				.setSecurityMode(SecurityMode.disabled).build();
		// The provider is registered globally in ProviderManager for this element and namespace,
		// so incoming stanzas are parsed into NotificationIQ and the cast in the handler holds.
		ProviderManager.addIQProvider(ELEMENT, NAMESPACE, new NotificationIQProvider());
		connection = new XMPPTCPConnection(config);
		// Only IQs of type set with this element and namespace reach the handler; Mode.async lets
		// Smack run it without blocking other incoming requests.
		connection.registerIQRequestHandler(new AbstractIqRequestHandler(ELEMENT, NAMESPACE, IQ.Type.set, Mode.async) {
			@Override
			public IQ handleIQRequest(IQ iq) {
				showNotification((NotificationIQ) iq);
				// The result IQ acknowledges the request to the server.
				return IQ.createResultIQ(iq);
			}
		});
		connection.connect();
		try {
			connection.login();
		} catch (SASLErrorException e) {
			// 首次登录: 账号不存在, 注册后再登录
			GartetorApp.out("androidpn注册账号:" + AppPushContext.XMPP_USERNAME);
			AccountManager accountManager = AccountManager.getInstance(connection);
			// Smack refuses account operations over a connection without TLS unless this flag is
			// set, and the configuration above sets SecurityMode.disabled.
			accountManager.sensitiveOperationOverInsecureConnection(true);
			accountManager.createAccount(Localpart.from(AppPushContext.XMPP_USERNAME), AppPushContext.XMPP_APIKEY);
			// If this second login also fails, the exception propagates to startService's catch
			// and is only logged.
			connection.login();
		}
		GartetorApp.out("androidpn登录成功:" + connection.getUser());
	}

	/**
	 * 在主线程发送通知广播
	 */
	private void showNotification(NotificationIQ iq) {
		GartetorApp.out("androidpn收到通知:" + iq.id);
		final Intent intent = new Intent(AppPushContext.ACTION_SHOW_NOTIFICATION);
		// setPackage limits delivery to receivers in this app's own package.
		intent.setPackage(context.getPackageName());
		intent.putExtra(PushConstants.NOTIFICATION_ID, iq.id);
		intent.putExtra(PushConstants.NOTIFICATION_API_KEY, iq.apiKey);
		intent.putExtra(PushConstants.NOTIFICATION_TITLE, iq.title);
		intent.putExtra(PushConstants.NOTIFICATION_MESSAGE, iq.message);
		intent.putExtra(PushConstants.NOTIFICATION_URI, iq.uri);
		// The intent is final so the posted runnable can capture it after this method returns.
		handler.post(new Runnable() {
			@Override
			public void run() {
				context.sendBroadcast(intent);
			}
		});
	}

	/**
	 * 通知IQ: &lt;notification xmlns="androidpn:iq:notification"&gt; id, apiKey, title, message, uri
	 */
	static class NotificationIQ extends IQ {
		/**
		 * All fields start null; a child element missing from the stanza leaves its field, and so
		 * its intent extra, null.
		 */
		String id, apiKey, title, message, uri;

		NotificationIQ() {
			super(ELEMENT, NAMESPACE);
		}

		@Override
		protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
			// Closes the opening tag before the children; optElement writes a child only when its
			// value is non-null.
			xml.rightAngleBracket();
			xml.optElement("id", id).optElement("apiKey", apiKey).optElement("title", title)
					.optElement("message", message).optElement("uri", uri);
			return xml;
		}
	}

	static class NotificationIQProvider extends IQProvider<NotificationIQ> {
		@Override
		public NotificationIQ parse(XmlPullParser parser, int initialDepth, XmlEnvironment xmlEnvironment)
				throws XmlPullParserException, IOException {
			NotificationIQ iq = new NotificationIQ();
			// Reads events until the END_ELEMENT back at initialDepth, the closing notification
			// tag, which is where Smack expects the parser to stop. nextText consumes each known
			// child's text, and unknown children are passed over. Example:
			// <notification><id>7</id><title>Hi</title></notification> gives id "7" and title
			// "Hi", with apiKey, message and uri left null.
			while (!(parser.next() == XmlPullParser.Event.END_ELEMENT && parser.getDepth() == initialDepth)) {
				if (parser.getEventType() == XmlPullParser.Event.START_ELEMENT) {
					String name = parser.getName();
					if ("id".equals(name)) {
						iq.id = parser.nextText();
					} else if ("apiKey".equals(name)) {
						iq.apiKey = parser.nextText();
					} else if ("title".equals(name)) {
						iq.title = parser.nextText();
					} else if ("message".equals(name)) {
						iq.message = parser.nextText();
					} else if ("uri".equals(name)) {
						iq.uri = parser.nextText();
					}
				}
			}
			return iq;
		}
	}
}
