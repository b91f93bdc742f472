/*
 * Stand-in for the box, the door controller that the app drives over Wi-Fi: a TCP server on 127.0.0.1
 * that reads frames [0x02, type, enc, len, payload..., CRC lo, CRC hi] and answers each but the
 * heartbeat (0x17) with [0x02, type, 0x00, 0x01, status, CRC lo, CRC hi]. It keeps only what a remote
 * would teach it: begin study (0x10) enters study mode; there open, close and stop (0x13..0x15) are
 * learned; stop study (0x11) leaves it; init (0x12) forgets and leaves it. No door moves.
 * Start: mvn -q compile exec:java -Dexec.mainClass=stub.BoxStub [-Dexec.args=port]
 */
package stub;

import com.ralrelia.brc.utils.CodecUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class BoxStub {

	public static final int PORT = 1112;

	private final ServerSocket server;
	private final Set<Byte> learned = new HashSet<Byte>();
	private boolean studying = false;
	private final List<Socket> links = new CopyOnWriteArrayList<Socket>();

	public BoxStub(int port) throws IOException {
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 5);
	}

	public void start() {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!server.isClosed()) {
					try {
						final Socket link = server.accept();
						links.add(link);
						// each link is served on its own thread, so a second link is answered too
						Thread served = new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									serve(link);
								} catch (IOException e) {
									// the link closed
								}
							}
						}, "BOX_STUB_LINK");
						served.setDaemon(true);
						served.start();
					} catch (IOException e) {
						// the server closed
					}
				}
			}
		}, "BOX_STUB");
		t.setDaemon(true);
		t.start();
	}

	/** Closes the listening socket and the open links. */
	public void stop() throws IOException {
		server.close();
		for (Socket link : links) {
			link.close();
		}
	}

	private void serve(Socket socket) throws IOException {
		DataInputStream in = new DataInputStream(socket.getInputStream());
		OutputStream out = socket.getOutputStream();
		try {
			while (true) {
				byte[] head = new byte[4];
				in.readFully(head);
				in.readFully(new byte[(head[3] & 0xFF) + 2]);
				if (head[1] == 0x17) {
					continue;
				}
				byte[] reply = {0x02, head[1], 0x00, 0x01, answer(head[1])};
				out.write(CodecUtil.getCrcMessage(reply));
				out.flush();
			}
		} finally {
			socket.close();
		}
	}

	/** The status byte for one command. */
	synchronized byte answer(byte type) {
		switch (type) {
		case 0x10:
			studying = true;
			return 0x10;
		case 0x11:
			studying = false;
			return 0x10;
		case 0x12:
			learned.clear();
			studying = false;
			return 0x00;
		case 0x13:
		case 0x14:
		case 0x15:
			if (studying) {
				learned.add(type);
				return 0x10;
			}
			return learned.contains(type) ? (byte) 0x00 : (byte) 0x03;
		default:
			return 0x00;
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
		new BoxStub(port).start();
		System.out.println("box stand-in on 127.0.0.1:" + port);
		while (true) {
			try {
				Thread.sleep(Long.MAX_VALUE);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
