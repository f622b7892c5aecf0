/*
 * Keeps one XMPP push connection per process connected and logged in by running a chain of steps
 * on a single-thread executor. Run starts the chain through runTask, which picks a connect,
 * register or login step from the current state. Each step calls runTask again when it succeeds,
 * so the steps run one after another until login ends the chain. The running flag is set whenever
 * a task is submitted and cleared by endTask, and Run does nothing while it is set. A failed ping
 * queues a reconnect that retries with growing delays. Stop cancels that reconnect and queues a
 * disconnect behind any work already queued.
 */
package com.w.android.push.client.xmpp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.w.android.push.client.util.LogTags;

import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Registration;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.ping.PingFailedListener;
import org.jivesoftware.smackx.ping.PingManager;

/**
 * This class to manage the XMPP connection between client and server.
 * 
 */
public class XmppManager {

	private static final String LOGTAG = LogTags.getTag(XmppManager.class);

	/**
	 * Outcomes returned by the tasks. Only the reconnect task's future is kept, and it is used for
	 * cancelling, not for reading a Result.
	 */
	public enum Result {
		Connected, Registered, Logged, Failed, Error;
	}

	/**
	 * Volatile so that the double-checked locking in getInstance never hands out a reference to a
	 * half-built instance.
	 */
	private static volatile XmppManager singleton;

	private Context context;

	private PushConfiguration pushServerConfig;

	private XMPPConnection connection;
	private ConnectionListener connectionListener;
	private NotificationPacketListener notificationPacketListener;

	private PingManager pingManager;
	private PingFailedListener pingFailedListener;

	/**
	 * One worker thread, so every submitted task, including the stop callable and ReConnectTask,
	 * runs alone and in submission order.
	 */
	private ExecutorService executorService;

	/**
	 * running is set by every runSubmit and cleared only by endTask. Run and the ping listener
	 * read it. reconnecting is true only while a ReConnectTask is inside its retry loop.
	 */
	private boolean running = false;
	private boolean reconnecting = false;
	/**
	 * The only future kept, so that Stop can interrupt a reconnect that is sleeping between
	 * attempts.
	 */
	private Future<Result> reconnectTask;

	private XmppManager(Context context) {
		this.context = context;
		this.pushServerConfig = new PushConfiguration(context);
	
		connectionListener = new PersistentConnectionListener(this);
		notificationPacketListener = new NotificationPacketListener(this);
		executorService = Executors.newSingleThreadExecutor();
        //pingServerTime
        int time = this.pushServerConfig.getPingServerTime();
		// Sets the default for PingManagers created later. setConnection applies the same
		// configured value again to each connection's own manager.
		PingManager.setDefaultPingInterval(time);
		// Synchronous requests such as login wait up to 1000*60*5 = 300000 ms, that is, five
		// minutes, for a reply.
		SmackConfiguration.setPacketReplyTimeout(1000 * 60 * 5);
		pingFailedListener = new PingFailedListener() {
			@Override
			public void pingFailed() {
				// 当连接关闭时，可在此进行重连
				Log.i(LOGTAG, "Connection ping failed, Run ReConnectTask.");
				// A reconnect is queued only when no connect, register or login chain is in
				// progress and no earlier reconnect is still retrying. This keeps repeated ping
				// failures from stacking reconnect tasks.
				if(!running && !reconnecting){
					reconnectTask = runSubmit(new ReConnectTask());
				}
			}
		};
	}

	/**
	 * Only the context from the first call is kept. Contexts passed in later calls are ignored.
	 */
	public static XmppManager getInstance(Context context) {
		 if (singleton== null) {
		     synchronized (XmppManager.class) {
		         if (singleton == null) {
		        	 singleton = new XmppManager(context);
		         }
		     }
		 }
		 return singleton;
	}

	public Context getContext() {
		return context;
	}

	public XMPPConnection getConnection() {
		return connection;
	}

	/**
	 * The failure listener is taken off the previous connection's PingManager before it is
	 * attached to the new one, so only the current connection's failed pings can queue a
	 * reconnect.
	 */
	public void setConnection(XMPPConnection connection) {
		this.connection = connection;
		if (pingManager != null) {
			pingManager.unregisterPingFailedListener(pingFailedListener);
		}
		pingManager = PingManager.getInstanceFor(connection);
		pingManager.setPingIntervall(this.pushServerConfig.getPingServerTime());
		pingManager.registerPingFailedListener(pingFailedListener);
	}

	public ConnectionListener getConnectionListener() {
		return connectionListener;
	}

	public PacketListener getNotificationPacketListener() {
		return notificationPacketListener;
	}

	public PingManager getPingManager() {
		return pingManager;
	}

	/**
	 * Replaces only the reference. The ping failure listener is neither moved nor registered here.
	 */
	public void setPingManager(PingManager pingManager) {
		this.pingManager = pingManager;
	}

	public PingFailedListener getPingFailedListener() {
		return pingFailedListener;
	}

	public PushConfiguration getPushConfiguration() {
		return pushServerConfig;
	}
	
	/**
	 * Starts a chain only when notifications are enabled and no chain is running. Any exception,
	 * including one from the configuration, is logged rather than thrown.
	 */
	public void Run() {
		try {
			if(this.pushServerConfig.getNotificationEnabled()){
				if(!this.running){
	        		this.runTask();
	        	}
			}else{
				 Log.i(LOGTAG, "XMPP Notification is Disabled.");
			}
		} catch (Exception e) {
			Log.e(LOGTAG, e.getMessage());
		}
	}

	/**
	 * 断开与服务器的连接
	 */
	public void Stop() {
		try {
			// A reconnect that is waiting or retrying is interrupted, so the Stop queued behind it
			// runs.
			if (reconnectTask != null) {
				reconnectTask.cancel(true);
			}
			// Queued on the same executor, so the disconnect runs only after every task submitted
			// before it has finished.
			Callable<Result> callable = new Callable<Result> (){

				@Override
				public Result call() {
					Log.i(LOGTAG, "XMPP stopping connection...");
					if (getPingManager() != null) {
						getPingManager().unregisterPingFailedListener(getPingFailedListener());
					}
					if (getConnection() != null) {
						getConnection().removePacketListener(getNotificationPacketListener());
						getConnection().removeConnectionListener(getConnectionListener());
						if (getConnection().isConnected()) {
							getConnection().disconnect();
						}
					}
					// Clearing running lets a later Run start a fresh connect chain.
					endTask();
					Log.i(LOGTAG, "XMPP stop connection successfully.");  
					return null; //Stop isn't return value.
				}
				
			};
			runSubmit(callable);
		} catch (Exception e) {
			Log.e(LOGTAG, e.getMessage());
		}
	}

	// 开始推送任务
	private void runTask() {
		// Steps are chosen in a fixed order: connect first, then register if no credentials are
		// stored, then log in. When all three conditions already hold, nothing is submitted and
		// running is left as it was.
		Callable<Result> toRun = null;
		Log.d(LOGTAG, "Call runTask().");
		if (!isConnected()) {
			toRun = new ConnectTask();
		}else{
			if (!isRegistered()) {
				toRun = new RegisterTask();
			}else if (!isAuthenticated()){
				toRun = new LoginTask();
			}
		}
		if(toRun != null){
			runSubmit(toRun);
		}
	}

	// 结束推送任务
	private void endTask() {
		Log.d(LOGTAG, "Call endTask().");
		this.running = false;
	}
	
	// 提交推送任务
	private Future<Result> runSubmit(Callable<Result> callable){
		 // running is set before the executor check, so it becomes true even when no task is
		 // actually submitted.
		 Log.d(LOGTAG, "Call runSubmit().");
		 this.running = true;
         if (executorService.isTerminated() || executorService.isShutdown()
                         || null == callable) {
        	return null;
		}
        return executorService.submit(callable);
	}
	
	// 检测是否已连接
	private boolean isConnected() {
	    return connection != null && connection.isConnected();
	}

	//检测是否已登录
	private boolean isAuthenticated() {
			return connection != null
								&& connection.isConnected()
								&& connection.isAuthenticated();
	}

	// 检测是否已用户注册
	private boolean isRegistered() {
		// Looks only at the locally stored preference keys. It does not ask the server whether the
		// account exists.
		return this.pushServerConfig.getSharedPrefs().contains("USERNAME")
				&& this.pushServerConfig.getSharedPrefs().contains("PASSWORD");
	}

	// 删除已经注册过的帐号
	private void removeAccount() {
		// commit writes synchronously, so the RegisterTask queued right after this sees the keys
		// gone.
		SharedPreferences.Editor editor = this.pushServerConfig.getSharedPrefs().edit();
		editor.remove("USERNAME");
		editor.remove("PASSWORD");
		editor.commit();
	}
	
	// 连接到服务器
	private class ConnectTask implements Callable<Result>{

		@Override
		public Result call() throws Exception {
            Log.d(LOGTAG, "ConnectTask.run()...");
            if (!isConnected()) {
                // Connect and register the user
                String xmppHost = getPushConfiguration().getHost();
                int xmppPort = getPushConfiguration().getPort();

                // TLS is required, SASL and compression are off, and the debugger follows the
                // configuration. ReConnectTask builds the same settings.
                ConnectionConfiguration connConfig = new ConnectionConfiguration(xmppHost, xmppPort);

                connConfig.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
                connConfig.setSASLAuthenticationEnabled(false);
                connConfig.setCompressionEnabled(false);
                connConfig.setDebuggerEnabled(getPushConfiguration().getDebug());
                
                XMPPConnection conn = new XMPPConnection(connConfig);
                // The ping manager is bound to the new connection before connect is called, so it
                // is in place even if the connection attempt below fails.
                setConnection(conn);
                try{
	                // Connect to the server
	                Log.i(LOGTAG, "XMPP connecting... " + xmppHost + ":" + xmppPort);
	                conn.connect();
	                Log.i(LOGTAG, "XMPP connected successfully");
	                
	                // packet provider
	                ProviderManager.getInstance().addIQProvider("notification", "androidpn:iq:notification", new NotificationIQProvider());
                
                } catch(XMPPException e) {
                	Log.e(LOGTAG, "XMPP connection failed", e);
                	// A failed connect ends the chain, and a later Run or a ping failure starts
                	// over.
                	endTask();
                	return Result.Error;
                }
             }else{
            	 Log.i(LOGTAG, "XMPP connected already");
             }
            // Continues the chain, which now selects RegisterTask or LoginTask because the
            // connection is up.
            runTask();
            return Result.Connected;
        }
	}

	//注册用户
	private class RegisterTask implements Callable<Result>{

		@Override
		public Result call() throws Exception {
			Log.d(LOGTAG, "RegisterTask.run()...");
			if (!isRegistered()) {
                        // Create a random username and password.
                        final String newUsername = newRandomUUID();
                        final String newPassword = newRandomUUID();

                        Registration registration = new Registration();

                        // Matches only IQ replies that carry this registration's packet ID, so
                        // other traffic never reaches the listener.
                        PacketFilter packetFilter = new AndFilter(new PacketIDFilter(
                                        registration.getPacketID()), new PacketTypeFilter(IQ.class));

                        PacketListener packetListener = new PacketListener() {
                                public void processPacket(Packet packet) {
                                		Log.d("RegisterTask.PacketListener","processPacket().....");
                                		Log.d("RegisterTask.PacketListener","packet=" + packet.toXML());
                                        if (packet instanceof IQ) {
                                                IQ response = (IQ) packet;
                                                if (response.getType() == IQ.Type.ERROR) {
	                                                // A 409 error is not logged, and any other error is.
	                                                // In both cases the chain ends here, so a later Run
	                                                // registers again.
	                                                if (!response.getError().toString().contains("409")) {
	                                                        Log.e(LOGTAG,
	                                                        		"Unknown error while registering XMPP account! " + response.getError().getCondition());
	                                                }
	                                                endTask();
                                                } else if (response.getType() == IQ.Type.RESULT) {
                                                	String responseStr = response.getChildElementXML();
                                                	// Cuts from the opening tag to the closing tag, then
                                                	// strips the opening tag. For example,
                                                	// "<username>ab12</username>" gives
                                                	// "<username>ab12", which becomes "ab12".
                                                	String username = responseStr.substring(responseStr.indexOf("<username>"), responseStr.indexOf("</username>")).replace("<username>", "");
                                                	String password = responseStr.substring(responseStr.indexOf("<password>"), responseStr.indexOf("</password>")).replace("<password>", "");
                                                	Log.d(LOGTAG, "newUsername=" + newUsername);
                                                	Log.d(LOGTAG, "username=" + username);
                                                	
                                                	Intent intent = new Intent("com.w.android.push.client.USER_REGISTERED");
                                                	intent.setPackage(getContext().getPackageName());
                                                	
                                                	SharedPreferences.Editor editor = getPushConfiguration().getSharedPrefs().edit();
                                                	// If the server echoes the values that were sent,
                                                	// the new random pair is stored. Otherwise the
                                                	// server returned other credentials, and those are
                                                	// stored instead.
                                                	if (newUsername.equals(username) && newPassword.equals(password)) {
                                                		editor.putString("USERNAME", newUsername);
                                                		editor.putString("PASSWORD", newPassword);
                                                		intent.putExtra("USERNAME", newUsername);
                                                		intent.putExtra("PASSWORD", newPassword);
                                                		Log.d(LOGTAG, "Account is new!");
                                                	}else{
                                                		editor.putString("USERNAME", username);
                                                		editor.putString("PASSWORD", password);
                                                		intent.putExtra("USERNAME", username);
                                                		intent.putExtra("PASSWORD", password);
                                                		Log.d(LOGTAG, "Account is old!");
                                                	}
                                                	editor.commit();
                                                    
                                                    Log.i(LOGTAG,"Account registered successfully");
                                                    
                                                    // setPackage limits the broadcast to receivers in
                                                    // this app's own package.
                                                    getContext().sendBroadcast(intent);
                                                    // Runs on the packet listener's callback, not on the
                                                    // executor thread. It queues LoginTask now that
                                                    // credentials are stored.
                                                    runTask();
                                                }
                                        }
                                }
                        };

                        // The listener is added before the request is sent, so it is already in
                        // place when the reply comes back.
                        connection.removePacketListener(packetListener);
                        connection.addPacketListener(packetListener, packetFilter);

                        registration.setType(IQ.Type.SET);
                        registration.setAttributes(new HashMap<String, String>());
                        registration.getAttributes().put("username", newUsername);
                        registration.getAttributes().put("password", newPassword);

                        // Uses the emulator ID when DEVICE_ID is missing or empty.
                        String imei = getPushConfiguration().getSharedPrefs().getString("DEVICE_ID", "");
            				if("".equals(imei)){
            					imei = getPushConfiguration().getSharedPrefs().getString("EMULATOR_DEVICE_ID", "");
            				}
                        String apiKey = getPushConfiguration().getApiKey();

                        Log.d(LOGTAG, "imei=" + imei);
                        Log.d(LOGTAG, "apiKey=" + apiKey);
                        
                        registration.getAttributes().put("imei", imei);
                        registration.getAttributes().put("apiKey", apiKey);
                        connection.sendPacket(registration);
			
			        	} else {
			        		Log.i(LOGTAG, "Account registered already");
			        		runTask();
			        	}
				// Returns right after sending. The chain continues, or ends, inside the listener
				// when the reply arrives.
				return Result.Registered;
		}
	}

	//登录验证
    private class LoginTask implements Callable<Result>{

		@Override
		public Result call() throws Exception {
			Log.d(LOGTAG, "LoginTask.run()...");

			if (!isAuthenticated()) {
                // Reads the credentials saved by RegisterTask. Missing keys give empty strings.
                String username = getPushConfiguration().getSharedPrefs().getString("USERNAME", "");
                String password = getPushConfiguration().getSharedPrefs().getString("PASSWORD", "");
                String resource = getPushConfiguration().getReourceName();
                
                Log.d(LOGTAG, "username=" + username);

                try{
                	// Authenticate connection 
                	Log.i(LOGTAG, "XMPP logging on... ");
                	getConnection().login(username, password, resource);
                	Log.i(LOGTAG, "Logged in successfully");
                
                    // connection listener
                    if (getConnectionListener() != null) {
                           	// Removing before adding means a repeated login on the same connection
                           	// attaches the listener only once. The notification listener below is
                           	// handled the same way.
                           	getConnection().removeConnectionListener(getConnectionListener());
                            connection.addConnectionListener(getConnectionListener());
                    }

                    // packet filter
                    PacketFilter packetFilter = new PacketTypeFilter(NotificationIQ.class);
                    
                    // packet listener
                    PacketListener packetListener = getNotificationPacketListener();
                    connection.removePacketListener(packetListener);
                    connection.addPacketListener(packetListener, packetFilter);

                } catch (XMPPException e) {
                	Log.e(LOGTAG, "LoginTask.run()... xmpp error");
                	Log.e(LOGTAG, "Failed to login to xmpp server. Caused by: " + e.getMessage());
                	String INVALID_CREDENTIALS_ERROR_CODE = "401";
                	String errorMessage = e.getMessage();
                	// A message containing "401" means the stored credentials were rejected. They
                	// are deleted, and runTask then picks RegisterTask while the connection is
                	// still up. Any other XMPPException falls through to endTask below.
                	if (errorMessage != null && errorMessage.contains(INVALID_CREDENTIALS_ERROR_CODE)) {
                		removeAccount();
                		runTask();
                		return Result.Failed;
                	}
                } catch (Exception e) {
                	Log.e(LOGTAG, "LoginTask.run()... other error");
                	Log.e(LOGTAG, "Failed to login to xmpp server. Caused by: " + e.getMessage());
                	// Any other failure runs runTask again, which retries login on the same
                	// connection or reconnects first if it has dropped.
                	runTask();
                	return Result.Error;
                }
			}else{
        		Log.i(LOGTAG, "Logged in already");
			}
			
			// The chain stops here with running cleared, so a later ping failure can queue a
			// reconnect.
			endTask();
            return Result.Logged;
		} 
    }
    		
	// 重连任务
    private class ReConnectTask implements Callable<Result>{
    	
		/**
		 * Number of failed attempts so far. It starts at 0 and grows by one per failure, which
		 * lengthens the delay.
		 */
		private int waiting;
		
		/**
		 * Delay in seconds: up to 5 failures gives 10, 6 to 10 gives 60, 11 to 20 gives 300, and
		 * more than 20 gives 1200. For example, after 7 failures the task waits 60 seconds.
		 */
		private int waiting(){
			if (waiting > 20) {
				return 20 * 60;
			}
			if (waiting > 10) {
				return 5 * 60;
			}
			if (waiting > 5) {
				return 60;
			}
			return 10;
		}
    	
		@Override
		public Result call() throws Exception {
			Log.d(LOGTAG, "ReConnectTask.run()...");
			reconnecting = true;
	        String xmppHost = getPushConfiguration().getHost();
	        int xmppPort = getPushConfiguration().getPort();
	        
	        ConnectionConfiguration connConfig = new ConnectionConfiguration(xmppHost, xmppPort);
	
	        connConfig.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
	        connConfig.setSASLAuthenticationEnabled(false);
	        connConfig.setCompressionEnabled(false);
	        connConfig.setDebuggerEnabled(getPushConfiguration().getDebug());

	        // This connection becomes the current one only after connect succeeds. Until then,
	        // getConnection still returns the old one.
	        XMPPConnection conn = new XMPPConnection(connConfig);
	        boolean connected = false;
	        // This loop retries until a connect succeeds or Stop interrupts it, and has no limit. The
	        // same conn object is reused for each attempt. The log and the sleep both call waiting()
	        // with no change in between, so they show the same delay.
	        while (!connected) {
                    try {
                    		Log.i(LOGTAG, "Trying to reconnect in " + waiting() + " seconds, server:"+ xmppHost + ":" + xmppPort);
                    		Thread.sleep(waiting() * 1000);
                    		
                    		Log.i(LOGTAG, "XMPP reconnecting...");
                            conn.connect();
                            Log.i(LOGTAG, "XMPP reconnect successfully.");
                            // Binds the ping manager to the new connection first. runTask then
                            // finds it connected and queues registration or login.
                            setConnection(conn);
                            runTask();
                            reconnecting = false;
                            connected = true;
                    } catch (InterruptedException e) {
                    			// Reached when Stop's cancel(true) interrupts the sleep. The task
                    			// ends without connecting.
                    			reconnecting = false;
                    			return Result.Failed;
                    } catch (Exception e) {
                    			Log.i(LOGTAG, "XMPP reconnect failed.");
            					Log.d(LOGTAG, "Exception:" + e.getMessage());
                                // Any other failure, including a failed connect, bumps the counter
                                // and loops for another attempt.
                                waiting++;
                    }
	        }
            return Result.Connected;
		} 
    }
    
    private String newRandomUUID() {
		// A random UUID is 36 characters. Removing its four dashes leaves 32 hex characters.
		String uuidRaw = UUID.randomUUID().toString();
		return uuidRaw.replaceAll("-", "");
	}

}
