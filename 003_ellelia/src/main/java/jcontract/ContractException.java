package jcontract;

/**
 * A contract violation found while an instrumented program runs: a failed @pre, @post,
 * @invariant, @assert or @exception condition, or (subclass) a concurrency violation.
 * Unchecked, so instrumented methods throw it without changing their throws clauses, and
 * serializable, so the runtime can send it to dbc_monitor, which shows its stack frames.
 */
public class ContractException extends RuntimeException
{
	static final long serialVersionUID = 7151312006200142131L;

	public ContractException (String kind, String condition, String className, String methodName,
		String file, int line)
	{
		this(kind, condition, className, methodName, file, line, Thread.currentThread().getName());
	}

	ContractException (String kind, String condition, String className, String methodName,
		String file, int line, String threadName)
	{
		super(topLine(kind, condition, className, methodName)
			+ (file != null ? " (" + file + ':' + line + ')' : ""));
		_kind = kind;
		_condition = condition;
		_className = className;
		_methodName = methodName;
		_file = file;
		_line = line;
		_threadName = threadName;
	}

	public String getKind () { return _kind; }
	public String getCondition () { return _condition; }
	public String getClassName () { return _className; }
	public String getMethodName () { return _methodName; }
	public String getFileName () { return _file; }
	public int getLineNumber () { return _line; }

	/**
	 * The thread in which the violation happened.
	 */
	public String getThreadName () { return _threadName; }

	/**
	 * One line naming the kind of violation, the method and the condition, for example
	 * "@pre violation in Stack.push: n > 0".
	 */
	public String getTopLineMessage ()
	{
		return topLine(_kind, _condition, _className, _methodName);
	}

	private static String topLine (String kind, String condition, String className, String methodName)
	{
		String where = className == null ? "" : (methodName == null ? className : className + '.' + methodName);
		String s = '@' + kind + " violation in " + where;
		if (condition != null && condition.length() > 0)
			s += ": " + condition;
		return s;
	}

	private final String _kind;
	private final String _condition;
	private final String _className;
	private final String _methodName;
	private final String _file;
	private final int _line;
	private final String _threadName;
}
