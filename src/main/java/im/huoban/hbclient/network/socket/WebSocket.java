/*
 * Gives the same connect, disconnect and send contract as SocketIO over a plain WebSocket client.
 * Outgoing messages are wrapped in a WebSocketFrame tagged "message", and incoming frames are
 * unwrapped so their data bytes reach the shared SocketIO.SocketListener. Each client gets a
 * rising id, and every library callback is reposted to the socket.io event thread, where it is
 * dropped unless that id still equals currentSocketId. After opening, a timer sends a "ping" frame
 * every 50 s, and a connectivity receiver calls socketConnect when the active network type
 * changes.
 */
package im.huoban.hbclient.network.socket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.protobuf.InvalidProtocolBufferException;

import im.huoban.hbclient.config.ServerConfig;
import im.huoban.hbclient.model.enums.SocketStatus;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.protobuf.protocol.WebSocketProtocol;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.LogUtils;

import io.socket.thread.EventThread;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.TimerTask;

import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;

public class WebSocket {

	private final static String TAG = WebSocket.class.getSimpleName();

	/**
	 * Connect timeout in milliseconds, handed to the client constructor.
	 */
	private static final int TIMEOUT = 5 * 1000;
	private static final long PING_DELAY = 50 * 1000;

	private SocketStatus mSocketStatus = SocketStatus.DISCONNECTED;
	private WebSocketClient mClient;
	private SocketIO.SocketListener mSocketListener;

	private Timer mPingTimer;
    /**
     * Raised by one for each client built, so the third initWebSocket tags its client 3 and queued
     * callbacks from clients 1 and 2 return early.
     */
    private int currentSocketId = 0;
	private ConnectChange mConnectChange = new ConnectChange();
	
	public WebSocket(SocketIO.SocketListener socketListener) {
		mSocketListener = socketListener;
	}
	
	/**
	 * Closes any existing client first; a URL that fails to parse leaves mClient null, which
	 * socketConnect reports as false.
	 */
	private void initWebSocket() {
		
		if (mClient != null) {
			socketDisconnect();
		}
		
		String url = ServerConfig.getInstance().getWebSocketUrl();
		URI uri = null;
		try {
			uri = new URI(url);
		} catch (URISyntaxException e) {
			e.printStackTrace();
			mClient = null;
			return;
		}

		mClient = new WebSocketClient(uri, new Draft_6455(), null, TIMEOUT) {
			@Override
			public void onOpen(final ServerHandshake serverHandshake) {
				 
				EventThread.exec(new Runnable() {
					
					@Override
					public void run() {
						
						// getSocketId() is this client's own id, so a callback from a replaced
						// client stops here.
						if (currentSocketId != getSocketId()) {
							return;
						}
						
						if (mClient == null) {
							return;
						}

						LogUtils.d(TAG, "onOpen");
						// Status is set before onConnect so the listener already sees CONNECTED;
						// pinging starts only after opening.
						mSocketStatus = SocketStatus.CONNECTED;
						mSocketListener.onConnect();
						
						//启动ping定时器
						startPingTimer();
					}
				});
			}
			
			@Override
			public void onMessage(final ByteBuffer bytes) {
				EventThread.exec(new Runnable() {
					
					@Override
					public void run() {
						if (currentSocketId != getSocketId()) {
							return;
						}
						
						if (mClient == null) {
							return;
						}
						
						try {
							// Only the frame's data bytes are forwarded and its type is not
							// checked; frames that fail to parse are printed and dropped.
							WebSocketProtocol.WebSocketFrame frame = WebSocketProtocol.WebSocketFrame.parseFrom(bytes);
							mSocketListener.onReceiveMessage(frame.getData().toByteArray());
						} catch (InvalidProtocolBufferException e) {
							e.printStackTrace();
						}
					}
				});
			}

			@Override
			public void onClose(int i, final String s, final boolean remote) {
				EventThread.exec(new Runnable() {
					
					@Override
					public void run() {
						if (currentSocketId != getSocketId()) {
							return;
						}
						
						if (mClient == null) {
							return;
						}

                        LogUtils.d(TAG, "onClose");
                        // Stops the ping timer and sets DISCONNECTED before notifying, so a
                        // listener calling socketConnect passes its status check.
                        socketDisconnect();
                        mSocketListener.onDisconnect();
					}
				});
			}

			@Override
			public void onError(final Exception e) {
				EventThread.exec(new Runnable() {
					
					@Override
					public void run() {
						if (currentSocketId != getSocketId()) {
							return;
						}
						
						if (mClient == null) {
							return;
						}

                         LogUtils.d(TAG, "onError");
						socketDisconnect();
						mSocketListener.onDisconnect();
					}
				});
			}
		};
		
		// Pre-increment, so the first client gets id 1 and the starting value 0 is never used.
		mClient.setSocketId(++currentSocketId);
	}
	
	public SocketStatus getSocketStatus() {
		return mSocketStatus;
	}

	/**
	 * Returns false when the status is not DISCONNECTED or when no client could be built from the
	 * URL.
	 */
	public boolean socketConnect() {
		if (mSocketStatus != SocketStatus.DISCONNECTED) {
			return false;
		}

		initWebSocket();
		if (mClient == null) {
			return false;
		}
		
		 try {
		     IntentFilter intentFilter = new IntentFilter();
		     intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		     AppUtils.getApp().registerReceiver(mConnectChange, intentFilter);
		     } catch (Exception e) {
					e.printStackTrace();
		 }
		
		if (mClient != null) {
			mSocketStatus = SocketStatus.CONNECTING;
			mClient.connect();
			return true;
		}
		
		return false;
	}
	
	public void socketDisconnect() {
		
		stopPingTimer();
	
		 try {
			 AppUtils.getApp().unregisterReceiver(mConnectChange);
		 } catch (Exception e) {
					e.printStackTrace();
		 }
		 
		 mSocketStatus = SocketStatus.DISCONNECTED;
		 
		 // Closes the client and clears mClient only when it is neither closed nor closing.
		 if (mClient != null && !mClient.isClosed() && !mClient.isClosing()) {
			 mClient.close();
			 mClient = null;
		 }
	}

	/**
	 * A null client or a failed send drops the message without notice.
	 */
	public void sendMessage(CommonProtocol.CommonMessage message) {
		try {
			WebSocketProtocol.WebSocketFrame.Builder builder = WebSocketProtocol.WebSocketFrame.newBuilder();
			builder.setType("message");
			builder.setData(message.toByteString());
			mClient.send(builder.build().toByteArray());
		} catch (Exception ignored) {
		}
	}
	
	/**
	 * A ping frame carries only the type "ping" and no data.
	 */
	private void sendPing() {
		try {
			WebSocketProtocol.WebSocketFrame.Builder builder = WebSocketProtocol.WebSocketFrame.newBuilder();
			builder.setType("ping");
			mClient.send(builder.build().toByteArray());
			
			LogUtils.d(TAG, "ping");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void startPingTimer() {
		LogUtils.d(TAG, "startPingTimer");
		
		// The Timer fires on its own thread, and each tick is moved to the event thread. The first
		// ping comes 50 s after opening and then every 50 s, and the timer cancels itself once the
		// client is null or no longer open.
		mPingTimer = new Timer();
		mPingTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				EventThread.exec(new Runnable() {
					public void run() {
						if (mClient == null || !mClient.isOpen()) {
							stopPingTimer();
							return;
						}

						sendPing();
					}
				});
			}
		}, PING_DELAY, PING_DELAY);
	}
	
	private void stopPingTimer() {
		LogUtils.d(TAG, "stopPingTimer");
		
		if (mPingTimer != null) {
			mPingTimer.cancel();
			mPingTimer = null;
		}
	}
	
	public class ConnectChange extends BroadcastReceiver {
		private int networkType = 0;	
		    @Override
        public void onReceive(Context context, Intent intent) {
    		  	ConnectivityManager connectivityManager = (ConnectivityManager)AppUtils.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
			      if (connectivityManager != null) {
				        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                if (activeNetwork == null) {
                    return;
                }

                if (activeNetwork.getType() == networkType){
                    return;
                }
                		
				        networkType = activeNetwork.getType();

				        EventThread.exec(new Runnable() {
					          public void run() {
					    	        socketConnect();
					          }
				        });
            }
        }
	}
}
