package jcontract;

/**
 * A second thread entered a sequential method of an object while another thread was still
 * executing one. getAlreadyExecutingThread describes that other thread (its name and where it was).
 */
public class ConcurrencyException extends ContractException
{
	static final long serialVersionUID = -2606113942279317433L;

	public ConcurrencyException (String condition, String className, String methodName,
		String file, int line, ContractException alreadyExecutingThread)
	{
		super("concurrency", condition, className, methodName, file, line);
		_alreadyExecutingThread = alreadyExecutingThread;
	}

	public ContractException getAlreadyExecutingThread ()
	{
		return _alreadyExecutingThread;
	}

	private final ContractException _alreadyExecutingThread;
}
