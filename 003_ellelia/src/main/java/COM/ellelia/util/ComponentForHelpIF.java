package COM.ellelia.util;

import java.awt.Component;
import java.awt.Point;

/**
 * A component that context help is shown for, and where its help window goes.
 */
public interface ComponentForHelpIF
{
	Component getComponent();

	Point desiredLocation();

	Point desiredLocationAbove();

	void highlightComponent();

	void dehighlightComponent();
}
