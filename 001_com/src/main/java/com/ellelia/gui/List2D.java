/*
 * Lays the icons of a DefaultListModel out in a GridLayout with a fixed number of columns and
 * 42x42 cells. Icons over 32 pixels wide are replaced by a 32x32 crop. Two listener classes share
 * the panel's theLabel field, which tracks the last label under the mouse. They switch its border
 * between centring padding, a raised bevel and a lowered bevel. Releasing the button over a
 * different icon stores it as the selection, which getSelectedIcon returns. Every constructor sets
 * dlm and columns before calling init, which builds the grid only once.
 */
package com.ellelia.gui;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;

/**
 * A panel that shows the icons of a DefaultListModel in a grid of
 * 42x42 cells.  Icons larger than 32 pixels are cropped to 32x32.
 * <br/><br/>
 * 
 * Moving the mouse over an icon shows a raised border around it, pressing
 * the mouse shows a lowered border, and releasing it selects the icon.
 */
public class List2D extends JPanel {
    
    /**
     * The label last decorated by the listeners. It starts as a fresh JLabel that is never added
     * to the panel.
     */
    protected JLabel theLabel;
    protected int columns;      // columns in the GridLayout
    protected DefaultListModel dlm;
    /**
     * The selection set on mouse release or through setSelectedIcon. It stays null until the first
     * selection.
     */
    protected ImageIcon selected;
    
    /**
     * Static nested class that reaches the panel only through its stored reference. The same
     * instance handles exit, press and release.
     */
    protected static class List2DMouseListener extends MouseAdapter {
        
    	private final List2D panel;
    	
    	protected List2DMouseListener(List2D panel) {
            super();
            this.panel = panel;
        }
    
        /**
         * Restores padding that centres the icon in its 42-pixel cell, replacing any bevel. For
         * example, a 32-pixel icon gets 5 pixels on each side.
         */
        public void mouseExited(MouseEvent me) {
        	Icon ico = this.panel.theLabel.getIcon();
        	if (ico == null)
        		return;
            int MINIMUM_ICON_SIZE = 42;
            int mainXRaised = (MINIMUM_ICON_SIZE - ico.getIconWidth()) / 2;
            int mainYRaised = (MINIMUM_ICON_SIZE - ico.getIconHeight()) / 2;
            
            this.panel.theLabel.setBorder(
            		new EmptyBorder(
            				mainYRaised,
            				mainXRaised, 
            				mainYRaised, 
            				mainXRaised));
            this.panel.theLabel.setPreferredSize(
            		new Dimension(MINIMUM_ICON_SIZE, MINIMUM_ICON_SIZE));

            this.panel.repaint();
        }
        
        public void mousePressed(MouseEvent me) {
        	// getComponentAt returns the panel itself when the point falls between cells, so only
        	// presses over a label are highlighted.
        	if(this.panel.getComponentAt(me.getX(), me.getY()) instanceof JLabel) {
                int MINIMUM_ICON_SIZE = 42;
                this.panel.theLabel.setBorder(new BevelBorder(BevelBorder.LOWERED));
                this.panel.theLabel.setPreferredSize(
                        new Dimension(MINIMUM_ICON_SIZE, MINIMUM_ICON_SIZE));
                
                this.panel.repaint();
            }
        }
        
        public void mouseReleased(MouseEvent me) {
        	if(this.panel.getComponentAt(me.getX(), me.getY()) instanceof JLabel) {
        		ImageIcon icon = this.panel.getImageAt(me.getX(), me.getY());
        		// Releasing on the icon that is already selected leaves the selection and the
        		// border unchanged.
        		if (icon != null && !icon.equals(this.panel.selected)) {
	        		this.panel.setSelectedIcon(icon);
	                int MINIMUM_ICON_SIZE = 42;
	                this.panel.theLabel.setBorder(new BevelBorder(BevelBorder.RAISED));
	                this.panel.theLabel.setPreferredSize(
	                        new Dimension(MINIMUM_ICON_SIZE, MINIMUM_ICON_SIZE));
	                
	                this.panel.repaint();
        		}
            }
        }
    }

    protected static class List2DMouseMotionListener extends MouseMotionAdapter {

        private final List2D panel;
        
    	protected List2DMouseMotionListener(List2D panel) {
            super();
            this.panel = panel;
        }
    
        /**
         * Only changes borders when the mouse enters a different label. The previous label's
         * border is set to null, which drops its centring padding.
         */
        public void mouseMoved(MouseEvent me) {
            if(this.panel.getComponentAt(me.getX(), me.getY()) instanceof JLabel) {
                JLabel newLabel = (JLabel)this.panel.getComponentAt(me.getX(), me.getY());
                if(!newLabel.equals(this.panel.theLabel)) {
                	this.panel.theLabel.setBorder(null);
                    newLabel.setBorder(new BevelBorder(BevelBorder.RAISED));
                    this.panel.theLabel = newLabel;
                    newLabel.setSize(new Dimension(42, 42));
                    this.panel.repaint();
                }
            }
            else {
            	// Over the gaps, the last hovered label goes back to centring padding instead of
            	// the raised bevel.
            	Icon ico = this.panel.theLabel.getIcon();
            	if (ico == null)
            		return;
                int MINIMUM_ICON_SIZE = 42;
                int mainXRaised = (MINIMUM_ICON_SIZE - ico.getIconWidth()) / 2;
                int mainYRaised = (MINIMUM_ICON_SIZE - ico.getIconHeight()) / 2;
                this.panel.theLabel.setBorder(
                		new EmptyBorder(mainYRaised, mainXRaised, mainYRaised, mainXRaised));
                this.panel.theLabel.setPreferredSize(
                		new Dimension(MINIMUM_ICON_SIZE, MINIMUM_ICON_SIZE));

                this.panel.repaint();
            }
        }
    }
    /**
     *	Default constructor - creates a list with an empty DefaultListModel,
     *	and 3 columns.
     */
    public List2D() {
        dlm = new DefaultListModel();
        columns = 3;
        theLabel = new JLabel();
        init();
    }

    /**
     *	Constructor.  Creates a list with the given map size.
     *
     *	@param	columns
     *		The number of columns to display icons on the map.
     */
    public List2D(int columns) {
        dlm = new DefaultListModel();
        // Zero or negative column counts fall back to the default of 3.
        if (columns > 0)
            this.columns = columns;
        else
            this.columns = 3;
        theLabel = new JLabel();
        init();
    }

    /**
     *	Constructor.  Creates a list with the given DefaultListModel, and
     *	3 columns.
     *
     *	@param	dlm
     *		The DefaultListModel of images to display.
     */
    public List2D(DefaultListModel dlm) {
        this.dlm = dlm;
        columns = 3;
        theLabel = new JLabel();
        init();
    }

    /**
     *	Constructor.  Creates a list with the given DefaultListModel and
     *	the given map size.
     *
     *	@param	dlm
     *		The DefaultListModel of images to display.
     *
     *	@param	columns
     *		The number of columns to display icons on the map.
     *
     */
    public List2D(DefaultListModel dlm, int columns) {
        this.dlm = dlm;
        if (columns > 0)
            this.columns = columns;
        else
            this.columns = 3;
        theLabel = new JLabel();
        init();
    }

    /**
     *	Places the Image onto a JLabel centered in a 42x42 cell.
     */
    private void addComponent(ImageIcon icon) {
        JComponent label = new JLabel(icon);
        int MINIMUM_ICON_SIZE = 42;
        // Integer division rounds each margin down. For example, a 31-pixel-wide icon gets 5
        // pixels on both sides, so the cell is 41 wide rather than 42.
        int xmargin = (MINIMUM_ICON_SIZE - icon.getIconWidth()) / 2;
        int ymargin = (MINIMUM_ICON_SIZE - icon.getIconHeight()) / 2;
        //pad the icon on all sides so it is centered in the cell
        label.setBorder(new EmptyBorder(ymargin, xmargin, ymargin, xmargin));
        label.setPreferredSize(
            new Dimension (MINIMUM_ICON_SIZE, MINIMUM_ICON_SIZE));
        add(label);
    }


    /**
     *	Returns the current map size.
     *
     *	@returns
     *		The number of columns used in the map.
     */
    public int getColumns() {
        return columns;
    }

    /**
     * Casts whatever getComponentAt returns. Callers check that a JLabel is under the point first.
     */
    protected ImageIcon getImageAt(int x, int y) {
    	JLabel label = (JLabel)getComponentAt(x, y);
        if (label != null)
        	//may be null due to miss-clicks
        	return (ImageIcon)label.getIcon();
        else
        	return null;
    }

    /**
     *	Returns the DefaultListModel that shall be displayed.
     *
     *	@returns
     *		The DefaultListModel that will be displayed
     */
    public DefaultListModel getModel() {
        return this.dlm;
    }
    
    /**
     * Returns the image corresponding to the selected item.
     * 
     * @returns The image corresponding to the selected item
     */
    public ImageIcon getSelectedIcon() {
    	return this.selected;
    }

    private void init() {
        // The listeners are attached once to the panel, not to each label. The handlers locate the
        // label from the event coordinates.
        addMouseListener(new List2DMouseListener(this));
        addMouseMotionListener(new List2DMouseMotionListener(this));
        // A row count of 0 lets GridLayout add as many rows as the icons need for the fixed column
        // count.
        setLayout(new GridLayout(0, columns));
        for (int i = 0; i < dlm.size(); i++) {
            ImageIcon img = ((ImageIcon)dlm.elementAt(i));
            if ((img.getIconWidth() > 32) && (img.getIconWidth() > 32)) {
                Image data = img.getImage();
                CropImageFilter filter = new CropImageFilter(0, 0, 32, 32);
                ImageIcon cropped = new ImageIcon(createImage(
                                           new FilteredImageSource(data.getSource(), filter)));
                // The new description keeps the text before the first '(' and appends "(32x32)".
                String desc = img.getDescription();
                if (desc != null) {
                    int paren = desc.indexOf('(');
                    cropped.setDescription((paren >= 0 ? desc.substring(0, paren) : desc) + "(32x32)");
                }
                addComponent(cropped);
            }
            else
                addComponent(img);
        }
        //set the preferred size of the map container
        //height shall be sized so there is no vertical space left
        int preferredHeight = (dlm.size() % columns == 0) ? (dlm.size() / columns) :
            (dlm.size() / columns + 1);
        // Height is the number of rows rounded up. For example, 7 icons in 3 columns give 3 rows,
        // so the preferred size is 126 by 126 pixels.
        setPreferredSize(
            new Dimension( 42 * columns, 42 * preferredHeight));
        validate();
    }

    /**
     *	Sets the current map size to the given size
     *
     *	@param columns
     *		The number of columns to use in map
     */
    public void setColumns(int columns) {
        this.columns = columns;
    }

    /**
     *	Sets the current model to the given model.
     *
     *	@param	mod
     *		The DefaultListModel to display.
     */
    public void setModel(DefaultListModel mod) {
        this.dlm = mod;
    }
    
    /**
     *	Sets the selected icon.
     *
     *	@param	icon
     *		The icon to select.
     */
    public void setSelectedIcon(ImageIcon icon) {
        this.selected = icon;
    }
}
