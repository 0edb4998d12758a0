/*
 * A JPanel that carries the name a CardContainer uses as its CardLayout key.
 */
package com.ellelia.gui;

import java.awt.LayoutManager;

import javax.swing.JPanel;

public class CardPanel
    extends JPanel
{
    /**
     * Fixed at construction; CardContainer registers and shows the card under this name.
     */
    protected String cardName;

    public CardPanel(String cn)
    {
	super();
	this.cardName = cn;
    }

    public CardPanel(String cn, LayoutManager lm)
    {
	super(lm);
	this.cardName = cn;
    }

    public String getCardName()
    {
	return this.cardName;
    }

}
