/*
 * Draws and hit-tests one set-operator node of the rule diagram. The node has a six-sided body
 * with a coloured top band, an optional label box above it, an operand circle on an arm to its
 * upper right, and two overlapping circles filled according to the component's type code. The
 * static initializer computes the geometry once, relative to the node's origin, and every instance
 * shares it; doPaint therefore shifts those shapes to the absolute position, draws, and shifts
 * them back. setDimensions places the text and diagram anchors from font metrics and must run
 * before painting.
 */
package wizard.rule.gui;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.geom.Ellipse2D;

import wizard.rule.CollectorComponent;
import wizard.rule.OutputComponent;
import wizard.rule.RuleComponent;
import wizard.rule.SetOpComponent;

/**
 * A Set Operator view
 */
public class DefaultSetOpUI extends BasicSetOpUI {

	/**
	 * Picks the operand circle's fill in doPaint: white when true, red when false. It starts true
	 * and changes only through setOperandValid.
	 */
	protected boolean operandValid;

	/* cached */
	protected Point labelOrigin;
	/**
	 * The cached points are relative to the origin, placed by setDimensions, and temporarily
	 * shifted to absolute coordinates inside doPaint.
	 */
	protected Point nameOrigin;
	protected Point operandOrigin;
    /**
     * Diameter of each diagram circle; setDimensions sets it to the space under the top band minus
     * 4 pixels.
     */
    protected int circleDiameter;
	protected Point diagramCenter;

	/* UI Instantiations just use these statics to draw this or set them */
	protected static int distanceFromTop;
	protected static int operandArmLength;
	protected static int operandDiameter;
	protected static int sHeight;
	protected static int sWidth;
	protected static int stemHeight;
	protected static int baseHeight;
	protected static int shoulderHeight;
	protected static int stemWidth;
	protected static int baseWidth;
	protected static int shoulderWidth;

	/**
	 * These shapes are static and mutated in place by doPaint, so every instance draws the same
	 * objects; an unreverted translation would displace every later node.
	 */
	protected static Point centerOfOperand;
	protected static Point upperLeftCorner;
	protected static Point operandArm[];
	protected static Point connector[];

	protected static Ellipse2D.Double operandEllipse;
	protected static Polygon stem;
	protected static Polygon setoptogon;

	static final Color white = Color.white;
	static final Color black = Color.black;
	static final Color gray = new Color( 0x82, 0x82, 0x82) ;
	static final Color lightGray = new Color( 0xf5, 0xf5, 0xf5);

    static {

		// Worked values: sHeight 68, stemHeight 16, baseHeight (int)15.64 = 15, shoulderOffset 37,
		// shoulderHeight 52, sWidth (int)74.8 = 74, baseWidth 44, stemWidth 14, shoulderWidth 30.
		double heightValue = 68; 
		double ratio1 = 1.1;
		double ratio2 = 0.23;
		double ratio3 = 0.2; 
		double ratio4 = 0.24;

	    sHeight=(int)heightValue;
	    stemHeight=16;
	    baseHeight=(int)(ratio2*heightValue);
	    // vertical distance from the top of the box to the base edges
	    int shoulderOffset = sHeight - baseHeight - stemHeight;
	    shoulderHeight = baseHeight + shoulderOffset;
		sWidth=(int)(heightValue*ratio1); 
		baseWidth=sWidth-2*baseHeight;
		stemWidth=(int)(ratio3*sWidth);
		shoulderWidth=(sWidth-stemWidth)/2;
		
		// Body vertices before translation are (0,0), (0,37), (15,52), (59,52), (74,37), (74,0): a
		// box whose lower corners are cut off diagonally by baseHeight.
		int[] xPoints = { 0, 0, baseHeight, baseHeight+baseWidth,
							2*baseHeight+baseWidth, 2*baseHeight+baseWidth };
	
		int[] yPoints = { 0, shoulderOffset, shoulderOffset + baseHeight,
							shoulderOffset + baseHeight, shoulderOffset, 0 };
		
	    // operandDiameter is (int)17.76 = 17 and the arm is 8, so distanceFromTop is 17 + 8 - 16 =
	    // 9, the room reserved above the origin for the operand circle.
	    operandDiameter=(int)(ratio4*sWidth);
	    operandArmLength=stemHeight/2; 
		distanceFromTop=operandDiameter + operandArmLength - stemHeight;
    
        operandArm = new Point [2];	
		
	    centerOfOperand = new Point();
		// The operand centre is x 74 - 30 = 44, y -8 - 8 + 16 = 0, so the ellipse spans y -8 to 9
		// and the arm below it runs from y 16 up to 8.
		centerOfOperand.x = sWidth - shoulderWidth;
		centerOfOperand.y = -operandDiameter/2 - operandArmLength + stemHeight;
	  	operandEllipse = new Ellipse2D.Double();
		operandEllipse.x = centerOfOperand.x -operandDiameter/2;
		operandEllipse.y= centerOfOperand.y -operandDiameter/2;
		operandEllipse.width = operandDiameter; 
		operandEllipse.height =operandDiameter;   
			
		operandArm = new Point [2]; 
		operandArm[0] = new Point(sWidth - shoulderWidth, stemHeight);
		operandArm[1] = new Point(sWidth - shoulderWidth, 
								stemHeight - operandArmLength);
			
		connector = new Point [2]; 
		// The connector is a vertical line at the origin's x, from y 0 down to the top of the body
		// at 16.
		connector[0] = new Point(0,0);
		connector[1] = new Point(0, stemHeight);

		int[] stemXs = { shoulderWidth/2, shoulderWidth/2 + stemWidth, 
							shoulderWidth/2 + stemWidth, shoulderWidth/2 };

		int[] stemYs = { -shoulderHeight, -shoulderHeight, 0, 0 };
       
        stem = new Polygon(stemXs, stemYs, stemXs.length);
        setoptogon = new Polygon(xPoints, yPoints, xPoints.length  );

		// Moves the body left 15 and down 16, so it spans x -15 to 59 and y 16 to 68; its
		// horizontal centre, 22, lines up with the label box at x 15 to 29 and with
		// diagramCenter.x.
		setoptogon.translate( -shoulderWidth/2, stemHeight );
       	// Matches the shifted body's top-left corner; doPaint anchors the top band and the label
       	// box on it.
       	upperLeftCorner = new Point(-shoulderWidth/2, stemHeight);

	}

	/**
	 * Starts at origin 0,0 with the fixed 74 by 68 size; the cached text and diagram points stay
	 * at 0,0 until setDimensions runs.
	 */
	public DefaultSetOpUI( RuleViewer parent, SetOpComponent soc, Drawer dr ) {
		super(parent, soc, dr);  // init component and drawers

		setOrigin( 0, 0);
		width = sWidth; 
		height = sHeight; 
		operandValid = true;

		nameOrigin = new Point();
		operandOrigin = new Point();
		diagramCenter = new Point();
		labelOrigin = new Point();
	}

  	/**
  	 * Every shared shape and cached point is shifted by the same xoff, yoff before drawing and by
  	 * the negative amount at the end, so each call leaves them as it found them.
  	 */
  	public void doPaint( Graphics g, int baseOffsetX, int baseOffsetY ) {

		// calculat absolute graphic port offsets 
		int xoff = baseOffsetX + ox;
		int yoff = baseOffsetY + oy;
 
		// translate DIAGRAM figures consistently 
		setoptogon.translate( xoff, yoff);
		stem.translate( xoff, yoff );
	   	nameOrigin.translate( xoff, yoff );
	   	operandOrigin.translate( xoff, yoff );
		diagramCenter.translate(xoff, yoff);

		operandEllipse.x  += xoff;
		operandEllipse.y  += yoff;

		centerOfOperand.translate(xoff, yoff);
		upperLeftCorner.translate(xoff, yoff);
		labelOrigin.translate(xoff, yoff);

		for( int i = 0; i < 2; i ++ ) {
			operandArm[i].translate(xoff, yoff); 
			connector[i].translate(xoff, yoff); 
		}

		// The caller's colour is saved here and restored after drawing.
		Color c = g.getColor();
		g.setColor(white);
   		g.fillPolygon(setoptogon );
		g.setColor(black);
   		g.drawPolygon(setoptogon );

		g.drawLine(connector[0].x, connector[0].y, connector[1].x, connector[1].y);

		String opTypeName = soc.getTypeName();
		String label = soc.getLabel();
		String operand = soc.getOperand();
		int tWidth = g.getFontMetrics().getMaxAscent();

        g.setColor( getColor() );
		// The top band spans the body's width from the shifted corner; its height comes from
		// PlainBox.getTopHeight, which setDimensions also uses.
		g.fillRect(upperLeftCorner.x, upperLeftCorner.y, width, PlainBox.getTopHeight(g));
		g.setColor( black);
		g.drawRect(upperLeftCorner.x, upperLeftCorner.y, width, PlainBox.getTopHeight(g));

		g.drawString(opTypeName, nameOrigin.x, nameOrigin.y);

		// The label box covers x 15 to 29 and y 0 to 16 relative to the origin, the same area the
		// label test in find accepts.
		if( ! ( label.equals("")) ) {
        	g.setColor( white );
			g.fillRect(upperLeftCorner.x + shoulderWidth, upperLeftCorner.y - stemHeight, stemWidth, stemHeight);
			g.setColor(black);
			g.drawRect(upperLeftCorner.x + shoulderWidth, upperLeftCorner.y - stemHeight, stemWidth, stemHeight);
			g.drawString(label, labelOrigin.x, labelOrigin.y);
		}

		if ( operandValid ) {
			g.setColor(Color.white);
		} else {
			g.setColor(Color.red);
		}

		// The operand ellipse keeps its double bounds; they are truncated to ints for drawing,
		// giving a 17-pixel circle.
		g.fillOval((int) operandEllipse.getX(), (int) operandEllipse.getY(),
						(int) operandEllipse.getWidth(), (int) operandEllipse.getHeight());
		g.setColor(black);
		g.drawOval((int) operandEllipse.getX(), (int) operandEllipse.getY(),
						(int) operandEllipse.getWidth(), (int) operandEllipse.getHeight());

	
		g.drawLine(operandArm[0].x, operandArm[0].y, operandArm[1].x, operandArm[1].y); 
		if( operand != "" )
			g.drawString(operand, operandOrigin.x, operandOrigin.y);

        // The left circle's bounding box starts at x - 0.75d, centring it d/4 left of
        // diagramCenter; the right starts at x - 0.25d, centring it d/4 right. The circles
        // therefore overlap by half a diameter. Type 2 paints the left circle gray and then the
        // right light gray over it, leaving gray only outside the overlap.
        if (soc.getType() == 2) {
        	g.setColor(gray);
        	g.fillOval(diagramCenter.x - (int)((float)(circleDiameter * 0.75)), diagramCenter.y
																	- circleDiameter/2, circleDiameter, circleDiameter);
        	g.setColor(lightGray);
			g.fillOval(diagramCenter.x - (int)((float)(circleDiameter * 0.25)), diagramCenter.y
																	- circleDiameter/2, circleDiameter, circleDiameter);
        } else if (soc.getType() == 0) {
        	// Type 0 fills both circles gray.
        	g.setColor(gray);
        	g.fillOval(diagramCenter.x - (int)((float)(circleDiameter * 0.75)), diagramCenter.y
																	- circleDiameter/2, circleDiameter, circleDiameter);
			g.fillOval(diagramCenter.x - (int)((float)(circleDiameter * 0.25)), diagramCenter.y
																	- circleDiameter/2, circleDiameter, circleDiameter);
        } else if (soc.getType() == 1) {
        	// Type 1 paints like type 2, then refills the left circle in XOR mode with gray;
        	// setPaintMode afterwards returns later drawing to normal.
        	g.setColor(gray);
        	g.fillOval(diagramCenter.x - (int)((float)(circleDiameter * 0.75)), diagramCenter.y
																	- circleDiameter/2, circleDiameter, circleDiameter);
        	g.setColor(lightGray);
			g.fillOval(diagramCenter.x - (int)((float)(circleDiameter * 0.25)), diagramCenter.y
																	- circleDiameter/2, circleDiameter, circleDiameter);
			g.setXORMode(gray);
        	g.fillOval(diagramCenter.x - (int)((float)(circleDiameter * 0.75)), diagramCenter.y
																	- circleDiameter/2, circleDiameter, circleDiameter);
			g.setPaintMode();
        } else if (soc.getType() == 3) {
        	// Type 3 mirrors type 2: right gray under a light gray left circle, leaving gray only
        	// where the right lies outside the left.
        	g.setColor(gray);
			g.fillOval(diagramCenter.x - (int)((float)(circleDiameter * 0.25)), diagramCenter.y
																	- circleDiameter/2, circleDiameter, circleDiameter);
        	g.setColor(lightGray);
       	    g.fillOval(diagramCenter.x - (int)((float)(circleDiameter * 0.75)), diagramCenter.y
																	- circleDiameter/2, circleDiameter, circleDiameter);
        } else if (soc.getType() == 4) {
        	g.setColor(gray);
			g.fillOval(diagramCenter.x - (int)((float)(circleDiameter * 0.25)), diagramCenter.y
																	- circleDiameter/2, circleDiameter, circleDiameter);
			// In XOR mode, pixels of the current colour, gray, become light gray, so the overlap
			// turns light gray.
			g.setXORMode(lightGray);
       	    g.fillOval(diagramCenter.x - (int)((float)(circleDiameter * 0.75)), diagramCenter.y
																	- circleDiameter/2, circleDiameter, circleDiameter);
			g.setColor(black);
			g.setPaintMode();
		}
        // Both outlines are drawn for every type code, including codes with no fill branch.
        g.setColor(black);
        g.drawOval(diagramCenter.x - (int)((float)(circleDiameter * 0.75)), diagramCenter.y
																	- circleDiameter/2, circleDiameter, circleDiameter);
        g.drawOval(diagramCenter.x - (int)((float)(circleDiameter * 0.25)), diagramCenter.y
																	- circleDiameter/2, circleDiameter, circleDiameter);
		

		// translate back consistently
		

		g.setColor(c);

		// The order differs from the forward shift, but each shape and point moves back by exactly
		// xoff, yoff.
		setoptogon.translate( -xoff, -yoff);
		stem.translate( -xoff, -yoff);
		nameOrigin.translate( -xoff, -yoff );
		diagramCenter.translate(-xoff, -yoff);

		operandEllipse.x -= xoff; 
		operandEllipse.y -= yoff;
	 
		labelOrigin.translate(-xoff, -yoff);
		operandOrigin.translate( -xoff, -yoff );

		for( int i = 0; i < 2; i ++ ) {
			operandArm[i].translate( -xoff, -yoff); 
			connector[i].translate( -xoff, -yoff); 
		}

		centerOfOperand.translate( -xoff, -yoff);
		upperLeftCorner.translate( -xoff, -yoff);
   }
 
   /**
    * Clears both selection flags, then checks in order: the side 2 output's own UI, the body box,
    * the label box, the operand circle, and finally the drawer. Only the branch that matched sets
    * a flag, so a body hit leaves both false.
    */
   public RuleComponentUI find( int absx, int absy ) {
  
  		OutputComponent comp = soc.getOutput(2);
  		setLabelSelected(false);
  		setOperandSelected(false);
  		if( comp != null ) {
  			RuleComponentUI ui = (viewer.getUI(comp)).find(absx, absy);
  			if( ui != null )
  				return ui;
  		}
  
  		// Body bounds are x ox - 15 to ox + 59 and y oy + 16 to oy + 68, the full box around the
  		// shifted body including its cut corners.
  		if( absx >= (ox - shoulderWidth/2) && absx <= (ox +width - shoulderWidth/2) &&
  						absy >= (oy +stemHeight) && absy <= (oy +sHeight) ) {
  						return this;
  
  		} else if(absx > (ox + shoulderWidth/2) && absx <= (ox + shoulderWidth/2 + stemWidth)
  				&& absy > oy && absy < oy +stemHeight) {
  			setLabelSelected(true);
  			return this;
  		}
  
  
  		// The point is measured from the operand centre moved to the node's origin. With diameter
  		// 17 the limit is 289 / 4 = 72 in integer division.
  		int translatedX = absx - (centerOfOperand.x +ox);
  	    int translatedY = absy - (centerOfOperand.y + oy );
  	    if((translatedX * translatedX) + (translatedY * translatedY  ) <=
  										(operandDiameter*operandDiameter) / 4) {
  										setOperandSelected(true);
  					        			return this;
  		}
  
  		return drawer.find(absx, absy);
   }
       
	/**
	 * ox + 37 - 15 = ox + 22, the body's horizontal centre.
	 */
	public int getBottomX() { 
		return  ox + width/2 - shoulderWidth/2;
    }

    public int getBottomY() {
    	return oy + height; 
   	}

	public int getDistanceFromLeft() {
		return 0;
	}

	/**
	 * Returns 0 when the parent is a collector with no logic component, otherwise 9. isOutside
	 * uses this as its top bound above the origin.
	 */
	public int getDistanceFromTop() {
		if (( soc.getParent() instanceof CollectorComponent ) &&
				((CollectorComponent) soc.getParent()).getLogicComponent() == null) {
			return 0;
		}
		return distanceFromTop;  //absolute to origin
	}	

	public int getLowerHorzOffset() { 
		return width/2;//relative offset from origin
	}

	/**
	 * Null when no output is attached on that side; otherwise the output's own UI.
	 */
	protected RuleComponentUI getOutputUI(int side) {
		RuleComponentUI temp = null;
		RuleComponent comp = soc.getOutput(side);
		if(comp != null) {
		 	temp = comp.getUI();
		}
		return temp;
	}
 
	/**
	 * The relative drop to the bottom of the top band; getRightY gives the same height in absolute
	 * coordinates.
	 */
	public int getRightVertOffset() { //relative from default Origin 
		return stemHeight +
       				PlainBox.getTopHeight(viewer.getGraphics()); 
	}

	/**
	 * ox + 74 - 15 = ox + 59, the body's right edge after its shift.
	 */
	public int getRightX() { 
		return ox + width - shoulderWidth/2; //absolute
	}

	public int getRightY() {
		return oy + stemHeight + PlainBox.getTopHeight(viewer.getGraphics()); 
		// absolute right comp port.
	}

	public int getShoulderHeight() { 
      return shoulderHeight;//relative height to shoulder.
   	}

	/**
	 * With the worked sizes this is (ox - 7, oy + 61), which lies on the body's lower-left
	 * diagonal edge running from (-15, 53) to (0, 68).
	 */
	public Point getTriggerOutputOrigin() { 
		return new Point(ox - shoulderWidth/4, oy + sHeight - baseHeight/2); 
    }
	
	/**
	 * 15, the distance the body's left edge sits left of the origin.
	 */
	public int getUpperHorzOffset() {
		return shoulderWidth/2;
	}

	/**
	 * The bounds use uiDimension from the base class, with the left edge at ox - width/2 (ox - 37)
	 * and the top at getDistanceFromTop above the origin.
	 */
	public boolean isOutside( int absX, int absY) {
		if (absX < ox -width/2 || absX > ox -width/2 + uiDimension.width ||
				absY < oy - getDistanceFromTop() || absY > oy + uiDimension.height) {
		
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Runs after the base measurement; the type name, label, operand and font all move these
	 * anchors, so it must run again before painting after any of them changes.
	 */
	public void setDimensions( Graphics g) {

		super.setDimensions(g);
		FontMetrics fm = g.getFontMetrics();
		String opTypeName = soc.getTypeName();
		int tWidth = fm.stringWidth(opTypeName);

		FontMetrics metrics = g.getFontMetrics();
		int ascent = metrics.getMaxAscent();
		int descent = metrics.getMaxDescent();
		
		// The height left under the 16-pixel label column and the top band; the two circles are
		// sized and centred within it.
		int diagramSpaceHeight = height - PlainBox.getTopHeight( g) - stemHeight;
					
        // Centres the type name on x 15 + 7 = 22 and centres its ascent-plus-descent box in the
        // top band, which starts at y 16.
        nameOrigin.x = shoulderWidth/2+(stemWidth/2) - tWidth/2;
        nameOrigin.y= stemHeight + (PlainBox.getTopHeight(g)- ascent - descent) / 2 + ascent ;

        // The middle of the space under the band; the diameter leaves 2 pixels clear above and
        // below.
        diagramCenter.y = (height - (diagramSpaceHeight/2));
        diagramCenter.x=shoulderWidth/2+(stemWidth/2);
        circleDiameter = diagramSpaceHeight - 4;

		String label = soc.getLabel();
   		if( !label.equals("")) { 
   		    int labelWidth = fm.stringWidth(label);
    		// Centres the label on x 22 inside the label box, with its baseline placed so the text
    		// sits midway in the 16-pixel column.
    		labelOrigin.x = shoulderWidth/2+(stemWidth/2)-labelWidth/2;	
	    	labelOrigin.y =  stemHeight - (ascent + descent);
	    	labelOrigin.y /=2;
	    	labelOrigin.y+=ascent;
	    } else {
	    	labelOrigin.x = 0;
	    	labelOrigin.y = 0;
	    }

		String operand = soc.getOperand();
		if( operand != "" ) {
			int operandWidth = fm.stringWidth(operand);
			// Centres the operand on the circle's x, 30 + 14 = 44. For y, -9 + 1 = -8 is the
			// circle's top, so the text is centred in its 17-pixel height.
			operandOrigin.x = shoulderWidth + stemWidth - operandWidth/2;
			operandOrigin.y = -distanceFromTop + (operandDiameter - (ascent + descent)) / 2 + ascent + 1;
		} else {
			operandOrigin.x = 0;
			operandOrigin.y = 0;
		}
	} 

	/**
	 * In the rule viewer's own layout: measured by setDimensions, drawn with its top left at x, y.
	 */
	protected void _validate( Graphics g ) {
		setDimensions(g);
	}

	/**
	 * doPaint adds ox, oy back, so subtracting them first puts the node's origin exactly at x, y.
	 */
	public void _paint( Graphics g, int x, int y ) {
		doPaint(g, x - ox, y - oy);
	}

	/**
	 * Takes effect on the next paint; nothing here requests a repaint.
	 */
	public void setOperandValid( boolean valid ) {
		operandValid = valid;
	}
}
