/*
 * Checks a connected pair of Connection objects. An int and objects cross between them, and each
 * object sent with sendObjectRR arrives as it was when sent. Once the peer closes, receiving gives
 * null, and sending on a lost connection still returns.
 */
package COM.ellelia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Vector;

import org.junit.Test;

public class ConnectionTest
{
	/** A listener, its port, a peer connecting back: ints and objects both ways. */
	private static Connection[] pair () throws Exception
	{
		final Connection listener = new Connection();
		// The listener waits on a second thread so that this thread can connect to its port; join
		// waits at most five seconds for that wait to end.
		Thread t = new Thread() { public void run () { listener.waitForConnected(); } };
		t.start();
		Connection peer = Connection.connectTo(listener.getPort());
		t.join(5000);
		return new Connection[] { listener, peer };
	}

	@Test(timeout = 10000)
	public void eachObjectArrivesAsAFreshCopyAndNullEndsTheStream () throws Exception
	{
		Connection[] c = pair();
		c[0].sendInt(4711);
		assertEquals(4711, c[1].recvInt());

		Vector v = new Vector();
		v.addElement("a");
		c[1].sendObjectRR(v);
		v.addElement("b");
		c[1].sendObjectRR(v);
		assertEquals(1, ((Vector) c[0].recvObjectRR()).size());
		assertEquals(2, ((Vector) c[0].recvObjectRR()).size());

		c[1].close();
		assertNull(c[0].recvObjectRR());
		// the sender of a lost connection keeps running
		c[0].close();
		c[1].sendObjectRR("dropped");
	}
}
