/*
 * Tests jcontract Runtime's static entry points with the monitor type set to NONE through
 * DbcOptions. The first test takes statistics snapshots before and after a series of check calls
 * and compares the differences, so counts left by other tests do not matter. It also expects a
 * failed check to throw a ContractException that carries the kind, message, thread and the
 * caller's frame. The second test uses a shared target and a second thread. It shows that
 * enterSequential accepts nested entry by the same thread, but refuses another thread until every
 * entry has been matched by exitSequential.
 */
package jcontract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ellelia.dbc.DbcOptions;

import org.junit.BeforeClass;
import org.junit.Test;

public class RuntimeTest
{
	@BeforeClass
	public static void noMonitor ()
	{
		// This runs once before any test in the class, so the option is in place before the first
		// Runtime call here.
		DbcOptions.instance().setOption("Monitor.Type", "NONE");
	}

	@Test
	public void checksAreCountedByKindAndAFailedOneIsThrownFromTheCheckingMethod ()
	{
		RuntimeStatistics before = Runtime.getStatistics();
		Runtime.classLoaded("Stack");
		Runtime.check("pre", true, "n > 0", "Stack", "push", "Stack.java", 12);
		Runtime.check("post", true, "size() == 1", "Stack", "push", "Stack.java", 13);
		Runtime.check("invariant", true, "size() >= 0", "Stack", "push", "Stack.java", 5);
		Runtime.check("assert", true, "x", "Stack", "push", "Stack.java", 14);
		try {
			Runtime.check("pre", false, "n > 0", "Stack", "push", "Stack.java", 12);
			fail();
		} catch (ContractException e) {
			assertEquals("pre", e.getKind());
			assertEquals("@pre violation in Stack.push: n > 0", e.getTopLineMessage());
			assertEquals(Thread.currentThread().getName(), e.getThreadName());
			// the first frame the monitor shows is the method that checked, not the runtime
			assertEquals(getClass().getName(), e.getStackTrace()[0].getClassName());
		}
		RuntimeStatistics after = Runtime.getStatistics();
		// Expected differences: classLoaded counts once, two pre checks (one passing and one
		// failing), and one each of post, invariant and assert.
		assertEquals(1, after.getNumInstClassesInitialized() - before.getNumInstClassesInitialized());
		assertEquals(2, after.getNumPreExecuted() - before.getNumPreExecuted());
		assertEquals(1, after.getNumPostExecuted() - before.getNumPostExecuted());
		assertEquals(1, after.getNumInvariantExecuted() - before.getNumInvariantExecuted());
		assertEquals(1, after.getNumAssertExecuted() - before.getNumAssertExecuted());
	}

	@Test(timeout = 10000)
	public void aSecondThreadInASequentialMethodGetsAConcurrencyException () throws Exception
	{
		final Object target = new Object();
		Runtime.enterSequential(target, "Account", "deposit", "Account.java", 7);
		Runtime.enterSequential(target, "Account", "audit", "Account.java", 20); // same thread: fine
		// This exit matches only the audit entry. The deposit entry is still active, so the other
		// thread below is refused and is told about deposit.
		Runtime.exitSequential(target);

		final Throwable[] caught = new Throwable[1];
		Thread other = new Thread("other") {
				public void run ()
				{
					try {
						Runtime.enterSequential(target, "Account", "withdraw", "Account.java", 12);
					} catch (Throwable t) {
						caught[0] = t;
					}
				}
			};
		other.start();
		// join waits for the thread to finish, so caught[0] has been written before it is asserted
		// on.
		other.join();
		assertTrue(caught[0] instanceof ConcurrencyException);
		ContractException already = ((ConcurrencyException) caught[0]).getAlreadyExecutingThread();
		assertNotNull(already);
		assertEquals(Thread.currentThread().getName(), already.getThreadName());
		assertEquals("deposit", already.getMethodName());
		assertEquals("other", ((ConcurrencyException) caught[0]).getThreadName());

		// once the first thread has left, the other may enter
		Runtime.exitSequential(target);
		// The reset ensures a leftover exception from the first thread cannot be mistaken for a
		// failure of the second.
		caught[0] = null;
		other = new Thread("other") {
				public void run ()
				{
					try {
						Runtime.enterSequential(target, "Account", "withdraw", "Account.java", 12);
						Runtime.exitSequential(target);
					} catch (Throwable t) {
						caught[0] = t;
					}
				}
			};
		other.start();
		other.join();
		assertEquals(null, caught[0]);
	}
}
