/*
 * Keeps one TCP link to the box for the whole process. start opens the socket on a named
 * background thread and starts a ReceiveThread, which hands each read to the listener as a string.
 * write sends each frame on a thread of its own. After connecting, the listener gets onConnected
 * on a separate thread, and it gets onClose when reading ends. The socket field is shared by these
 * threads and replaced on each start.
 */
package com.ralrelia.brc.control;

import android.os.SystemClock;
import android.text.TextUtils;

import com.ralrelia.brc.RalreliaApplication;
import com.ralrelia.brc.fragment.FirstEvent;
import com.ralrelia.brc.utils.L;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class HostSocketClient {
	/**
	 * Null until the first connection, replaced by each start, and read by write and stop.
	 */
	Socket socket;
	protected static final int updateConnetStatuUi =1;
	
	private OnSocketStateListener onSocketStateListener = null;

	private static final HostSocketClient instance = new HostSocketClient();

	public static final BlockingQueue<String> queue = new ArrayBlockingQueue<String>(
			1024 * 100);//阻塞队列

	public static HostSocketClient getSingle(){
		return instance;
	}

	/**
	 * onConnected gets a fresh thread so a listener that blocks, as HostControl does before
	 * sending auth, does not hold up the connect thread.
	 */
	private void onSocketConnected() {
		new Thread(new Runnable() {
			@Override
			public void run() {
                if(onSocketStateListener!=null){
                    onSocketStateListener.onConnected();//连接成功
                }
			}
		}).start();
	}

	private void onClose(){
        if(onSocketStateListener!=null){
            onSocketStateListener.onClose();
        }
    }

    private void onSocketRecv(String recvMsg){
        if(onSocketStateListener!=null){
            onSocketStateListener.onRecv(recvMsg);
        }
    }
	public void start() throws UnknownHostException,
			IOException {
		// Returns at once; the connection, its errors and the wait loop all happen on
		// THREAD_SOCKET, so the declared exceptions never come out of this method.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					//连接服务器
					L.i("连接了socket");
					// 盒子地址取自系统属性 brc.box.host，默认 192.168.4.1
					socket = new Socket(System.getProperty("brc.box.host", "192.168.4.1"), 1112);
					L.i("发送了更新消息+1111111111111111111111111111111");

					// The status event is posted on the EventBus before reading starts and before
					// onConnected fires.
					EventBus.getDefault().post(new FirstEvent("updateConnetStatuUI"));

					new ReceiveThread(socket).start();
					onSocketConnected();
					//防止Socket退出，stop()关闭socket后结束
					while (!socket.isClosed()) {
						// Polls once a second; this thread ends only after the socket is closed.
						SystemClock.sleep(1000);
					}
				} catch (UnknownHostException e) {
					e.printStackTrace();

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}, "THREAD_SOCKET").start();
	}

	SendThread sendThread;

	public void write(byte[] b){
		// Each write starts its own thread, so two quick writes may reach the stream in either
		// order, and only the latest thread is kept for stop.
		sendThread = new SendThread(socket, b);
		sendThread.start();
	}

    public void stop(){
    	 L.i("stop??????????????????????");
    	try {
			// Either may be unset: no link made yet, or nothing written yet.
			if (socket != null) {
				socket.close();
			}
			if (sendThread != null) {
				sendThread.interrupt();
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
    	
    }
    public void restart(){
    	 L.i("restart()??????????????????????");
    	// The old ReceiveThread ends on the close and fires onClose on its own thread, with no set
    	// order against the new connection's onConnected.
    	stop();
    	try {
			instance.start();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
	class SendThread extends Thread {//发送数据的线程
		private Socket socket;
		private byte[] sendData;
		public SendThread(Socket socket, byte[] b) {
			this.socket = socket;
			this.sendData = b;
		}

		@Override
		public void run() {
			OutputStream os;
			try {
				// Any failure, including a null or closed socket, lands in the catch, which sets
				// the UI flag to 0 and does not tell the listener.
				os = socket.getOutputStream();

				os.write(sendData);
				os.flush();

				L.i("write data:"+ Arrays.toString(sendData));
			} catch (Exception e) {
				
				RalreliaApplication.updateConnetStatuUI=0;//连接失败
			
				e.printStackTrace();
				
			
			}
		}

		public String getSend() throws InterruptedException {
			Thread.sleep(1000);
			// 请求轮询值的xml
			return "<SOAP-ENV:Envelope>"
					+ System.currentTimeMillis() + "</SOAP-ENV:Envelope>";
		}
	}

	class ReceiveThread extends Thread {//读取数据的线程
		private Socket socket;

		public ReceiveThread(Socket socket) {
			this.socket = socket;
		}

		@Override
		public void run() {
			// Each read blocks until bytes arrive. Bytes are decoded with the platform default
			// charset. A reply split across reads reaches the listener as separate messages. At end
			// of stream or on a read error the loop ends and the link is reported closed.
			byte[] by = new byte[1024];
			while (true) {
				try {
					// 读取服务器端数据
					InputStream is = socket.getInputStream();
					int len = is.read(by);
					if (len == -1) {
						break;
					}
					String str = new String(by, 0, len);
					if(!TextUtils.isEmpty(str)) {
						L.i("client:"+str.getBytes());

                        onSocketRecv(str);
					}
				} catch (IOException e) {
					e.printStackTrace();
					break;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Reached on the receive thread after end of stream or a read error.
			onClose();
		}
	}

	public OnSocketStateListener getOnSocketStateListener() {
		return onSocketStateListener;
	}

	public void setOnSocketStateListener(OnSocketStateListener onSocketStateListener) {
		this.onSocketStateListener = onSocketStateListener;
	}

	public interface OnSocketStateListener {
		void onConnected();//连接服务器成功

        void onRecv(String recvMsg);

		void onClose();
	}
}
