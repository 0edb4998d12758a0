package COM.ellelia.util;

/**
 * Asked before a window closes: an empty (or null) answer lets it close, a message keeps it open.
 */
public interface WindowClosingAction
{
	String action();
}
