/*
 * A JPanel with a CardLayout that tracks which CardPanel is showing, switching cards by their card
 * names.
 */
package com.ellelia.gui;

import java.awt.CardLayout;

import javax.swing.JPanel;

public class CardContainer
    extends JPanel
{
    CardLayout layout;
    CardPanel current;

    public CardContainer()
    {
	super(new CardLayout());
	this.current = null;
	this.layout = (CardLayout) this.getLayout();
    }

    public CardPanel add(CardPanel cp)
    {
	// CardLayout initially shows the first card added, so current starts as that card.
	if (this.current == null)
	{
	    this.current = cp;
	}

	this.add(cp, cp.getCardName());
	return cp;
    }

    public void show(CardPanel cp)
    {
	// Skips the layout call when the card is already showing.
	if (this.current != cp)
	{
	    this.current = cp;
	    layout.show(this, cp.getCardName());
	}
    }
}
