/*
 * Wraps a socket.io client for the chat connection. socketConnect builds a fresh socket from the
 * configured URL, attaches listeners for connect, disconnect, error, timeout and "message",
 * registers a connectivity receiver and starts connecting; socketDisconnect detaches all of them
 * and closes the socket. mSocketStatus moves from DISCONNECTED to CONNECTING to CONNECTED through
 * these methods and listeners, and socketConnect acts only from DISCONNECTED. Events reach the
 * caller's SocketListener. The library's own reconnection is switched off, so a new connection
 * needs socketConnect again, which the receiver calls when the active network type changes.
 */
package im.huoban.hbclient.network.socket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import im.huoban.hbclient.config.ServerConfig;
import im.huoban.hbclient.model.enums.SocketStatus;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hblibrary.utils.AppUtils;
import im.huoban.hblibrary.utils.LogUtils;
import im.huoban.hblibrary.utils.StringUtils;

import io.socket.client.IO;
import io.socket.client.Manager;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import io.socket.thread.EventThread;

import java.net.URI;

public class SocketIO {
	
	private final static String TAG = SocketIO.class.getSimpleName();

	public static final long RECONNECTION_DELAY = 3000;
	private static final long TIMEOUT = 5000;

	/**
	 * Set to CONNECTING by socketConnect, to CONNECTED by ConnectListener and back to DISCONNECTED
	 * by DisconnectListener or socketDisconnect.
	 */
	private SocketStatus mSocketStatus = SocketStatus.DISCONNECTED;
	private Socket mSocket;
	private SocketListener mSocketListener;

	private DisconnectListener mDisconnectListener;
	private ConnectListener mConnectListener;
	private ReceiveMessageListener mReceiveMessageListener;

	private ConnectChange mConnectChange = new ConnectChange();

	public SocketIO(SocketListener socketListener) {
		mSocketListener = socketListener;
	}

	private void initSocketIO() {

		if (mSocket != null) {
			socketDisconnect();
		}

		IO.Options options = new IO.Options();
		// forceNew with no multiplexing gives every socket its own Manager, so closing this one
		// leaves no shared connection behind.
		options.multiplex = false;
		options.forceNew = true;
		options.transports = new String[]{"websocket", "polling"};
		URI uri = URI.create(ServerConfig.getInstance().getSocketUrl());

		try {
			if (TextUtils.isEmpty(uri.getPath())) {
				mSocket = IO.socket(uri, options);
			} else {
				if (uri.getPort() <= 0) {
					options.path = uri.getPath();
					mSocket = IO.socket(uri.getScheme() + "://" + uri.getHost(), options);
				} else {
					options.path = uri.getPath();
					mSocket = IO.socket(uri.getScheme() + "://" + uri.getHost() + ":" + uri.getPort(), options);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (mSocket == null) {
			return;
		}

        Manager io = mSocket.io();
		// With reconnection off, a dropped link stays DISCONNECTED until socketConnect runs again.
		io.reconnection(false);
        io.timeout(TIMEOUT);
		
		// Listeners start with isCurrentSocket true; socketDisconnect clears it so late events
		// from a closed socket change nothing.
		mDisconnectListener = new DisconnectListener(true);
		mSocket.on(Socket.EVENT_CONNECT_ERROR,  mDisconnectListener);
		mSocket.on(Socket.EVENT_CONNECT_TIMEOUT,  mDisconnectListener);
		mSocket.on(Socket.EVENT_DISCONNECT,  mDisconnectListener);
		
		mConnectListener = new ConnectListener(true);
		mSocket.on(Socket.EVENT_CONNECT,  mConnectListener);
		
		mReceiveMessageListener = new ReceiveMessageListener(true);
		mSocket.on("message",  mReceiveMessageListener);
	}

	public SocketStatus getSocketStatus() {
		return mSocketStatus;
	}

	//建立连接
	public boolean socketConnect() {
		if (mSocketStatus != SocketStatus.DISCONNECTED) {
			return false;
		}

		initSocketIO();

		 try {
	    	 IntentFilter intentFilter = new IntentFilter();
	    	 intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
	    	 AppUtils.getApp().registerReceiver(mConnectChange, intentFilter);
	     } catch (Exception e) {
			 e.printStackTrace();
	     }
		 
		if (mSocket != null) {
			mSocketStatus = SocketStatus.CONNECTING;
			mSocket.connect();
			return true;
		}

		return false;
	}

	//断开连接
	public void socketDisconnect() {
		 try {
			 AppUtils.getApp().unregisterReceiver(mConnectChange);
		} catch (Exception e) {
			e.printStackTrace();
		}
		 
		mSocketStatus = SocketStatus.DISCONNECTED;

		if (mSocket != null) {
            // The flag is cleared before off() so an event already being dispatched neither
            // changes status nor notifies the listener.
            mDisconnectListener.isCurrentSocket = false;
			mSocket.off(Socket.EVENT_CONNECT_ERROR,  mDisconnectListener);
			mSocket.off(Socket.EVENT_CONNECT_TIMEOUT,  mDisconnectListener);
			mSocket.off(Socket.EVENT_DISCONNECT,  mDisconnectListener);
			mDisconnectListener = null;
			
            mConnectListener.isCurrentSocket = false;
			mSocket.off(Socket.EVENT_CONNECT,  mConnectListener);
			mConnectListener = null;
			
            mReceiveMessageListener.isCurrentSocket = false;
			mSocket.off("message",  mReceiveMessageListener);
			mReceiveMessageListener = null;
			
			mSocket.disconnect();
			mSocket.close();
			mSocket = null;
		}
	}

    //发送消息
	public void sendMessage(CommonProtocol.CommonMessage message) {
		// Any exception, including a null socket before connecting, is swallowed, so the message
		// is dropped without notice.
		try {
			mSocket.emit("message", message.toByteArray());
		} catch (Exception ignored) {
		}
	}

	public class ConnectChange extends BroadcastReceiver {
		/**
		 * Last active network type seen; only a change of type triggers a connect, while repeated
		 * broadcasts for the same type or with no active network are ignored.
		 */
		private int networkType = 0;
		
        @Override
        public void onReceive(Context context, Intent intent) {
        	ConnectivityManager connectivityManager = (ConnectivityManager)AppUtils.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
    		if (connectivityManager != null) {
    			NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
    			if (activeNetwork == null) {
    				return;
    			}
    			
    			int type = activeNetwork.getType();
    			
    			if (activeNetwork.getType() == networkType) {
    				return;
    			}
    			
    			networkType = activeNetwork.getType();
    			
    			// Runs on the socket.io event thread; socketConnect does nothing unless the status
    			// is DISCONNECTED.
    			EventThread.exec(new Runnable() {
    				public void run() {
    					socketConnect();
    				}
    			});
    		}
        }
	}
	
	/**
	 	* SocketIO 的 OpenListener 
	 	* 当Socket 连接建立时触发
	 	* */
	private class ConnectListener implements Emitter.Listener {
        private boolean isCurrentSocket;
		
		private ConnectListener(boolean isCurrentSocket) {
            this.isCurrentSocket = isCurrentSocket;
		}
		
		@Override
		public void call(Object... arg0) {
			LogUtils.d(TAG, "SocketId:" + (mSocket == null ? "null" : mSocket.id()));
			
			if (!isCurrentSocket) {
				return;
			}
			
			// Status becomes CONNECTED even when the socket has no id yet, but onConnect is
			// reported only once the id is non-empty.
			mSocketStatus = SocketStatus.CONNECTED;
			
			if (mSocketListener != null) {
				if (mSocket == null || StringUtils.isEmpty(mSocket.id())) {
					return;
				}
				mSocketListener.onConnect();
			}
		}
	}
	
	/**
	 	* SocketIO 的 CloseListener 
	 	* 连接被关闭时触发
	 	* */
	private class DisconnectListener implements Emitter.Listener {
		private boolean isCurrentSocket;

		private DisconnectListener(boolean isCurrentSocket) {
			this.isCurrentSocket = isCurrentSocket;
		}
		
		@Override
		public void call(Object... args) {
			if (!this.isCurrentSocket) {
				return;
			}
			
			mSocketStatus = SocketStatus.DISCONNECTED;
			
			if (mSocketListener != null) {
				mSocketListener.onDisconnect();
			}
		}
	}

	private class ReceiveMessageListener implements Emitter.Listener {
		private boolean isCurrentSocket;
		
		private ReceiveMessageListener(boolean isCurrentSocket) {
			this.isCurrentSocket = isCurrentSocket;
		}
		
		@Override
		public void call(Object... arg0) {
			if (!this.isCurrentSocket) {
				return;
			}
			
			// Only a byte[] first argument is forwarded; text or empty payloads are dropped.
			if(arg0 != null && arg0.length > 0 && arg0[0] instanceof byte[]){
				if (mSocketListener != null) {
					mSocketListener.onReceiveMessage((byte[])arg0[0]);
				}
			}
		}
	}

	/**
	 * 连接状态与收到消息的回调
	 */
	public interface SocketListener {
		void onConnect();
		void onDisconnect();
		void onReceiveMessage(byte[] body);
	}
}
