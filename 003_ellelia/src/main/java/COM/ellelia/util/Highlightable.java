package COM.ellelia.util;

/**
 * A component that highlights itself while its context help shows.
 */
public interface Highlightable
{
	void highlightComponent();

	void dehighlightComponent();
}
