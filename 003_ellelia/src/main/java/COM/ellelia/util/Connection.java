package COM.ellelia.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * A TCP connection between two JVMs on this machine. new Connection() listens on a free
 * localhost port (getPort, then waitForConnected); connectTo(port) connects to such a listener.
 * Ints and objects (Java serialization, each sent as a fresh copy) travel both ways. recvObjectRR
 * returns null at the end of the stream. A broken connection is reported once; later sends are
 * dropped so the sending program keeps running.
 */
public class Connection
{
	/**
	 * Listens on a free port of the loopback address.
	 */
	public Connection ()
	{
		try {
			_serverSocket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		} catch (IOException e) {
			throw new RuntimeException("Connection: cannot listen: " + e);
		}
	}

	private Connection (Socket socket) throws IOException
	{
		open(socket);
	}

	public static Connection connectTo (int port)
	{
		try {
			return new Connection(new Socket(InetAddress.getLoopbackAddress(), port));
		} catch (IOException e) {
			throw new RuntimeException("Connection: cannot connect to port " + port + ": " + e);
		}
	}

	public int getPort ()
	{
		return _serverSocket.getLocalPort();
	}

	/**
	 * Blocks until a peer connects to the listening port.
	 */
	public void waitForConnected ()
	{
		try {
			Socket socket = _serverSocket.accept();
			_serverSocket.close();
			open(socket);
		} catch (IOException e) {
			throw new RuntimeException("Connection: accept failed: " + e);
		}
	}

	public synchronized void sendInt (int value)
	{
		if (_out == null)
			return;
		try {
			_out.writeInt(value);
			_out.flush();
		} catch (IOException e) {
			broken(e);
		}
	}

	public int recvInt ()
	{
		try {
			return input().readInt();
		} catch (IOException e) {
			throw new RuntimeException("Connection: recvInt: " + e);
		}
	}

	/**
	 * Sends a serialized copy of the object; a later send of the same object sends its state
	 * anew.
	 */
	public synchronized void sendObjectRR (Object o)
	{
		if (_out == null)
			return;
		try {
			_out.writeObject(o);
			_out.flush();
			_out.reset();
		} catch (IOException e) {
			broken(e);
		}
	}

	/**
	 * Returns the next object, or null when the peer has closed the connection.
	 */
	public Object recvObjectRR ()
	{
		while (true) {
			try {
				return input().readObject();
			} catch (ClassNotFoundException e) {
				// an object this side cannot load: skipped
				System.err.println("Connection: " + e);
			} catch (IOException e) {
				return null;
			}
		}
	}

	/**
	 * Ends the connection; the peer's recvObjectRR then returns null.
	 */
	public synchronized void close ()
	{
		try {
			if (_socket != null)
				_socket.close();
			if (_serverSocket != null)
				_serverSocket.close();
		} catch (IOException e) {
		}
		_out = null;
	}

	//---------------------------------------------------------------------------
	// implementation

	private synchronized void open (Socket socket) throws IOException
	{
		_socket = socket;
		_socket.setTcpNoDelay(true);
		_out = new ObjectOutputStream(new BufferedOutputStream(socket.getOutputStream()));
		_out.flush();
	}

	/**
	 * The input side is opened on first use, as its header arrives only once the peer has
	 * opened its output.
	 */
	private ObjectInputStream input () throws IOException
	{
		if (_in == null)
			_in = new ObjectInputStream(new BufferedInputStream(_socket.getInputStream()));
		return _in;
	}

	private void broken (IOException e)
	{
		System.err.println("Connection: connection lost: " + e);
		_out = null;
	}

	private ServerSocket _serverSocket;
	private Socket _socket;
	private ObjectOutputStream _out;
	private ObjectInputStream _in;
}
