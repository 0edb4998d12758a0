package wizard.gui;

import com.ellelia.gui.StatusBarCommon;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.Border;

import wizard.WizardConstants;

/**
 * A wizard status bar specifically for the Wizard.
 *
 */
public class StatusBar extends StatusBarCommon {

    /**
     * The status bar's name
     */
    private static final String name;
    
    /**
     * A recepticle of all status bar components and messages.
     */
    protected Box box;
    
    /**
     * A strut separating the status light from the preceding components.
     */
    protected Component strut = Box.createHorizontalStrut(4);
    
    /**
     * A strut separating the message area from a progress indicator.
     */
    protected Component strut2 = Box.createHorizontalStrut(4);
    
    /**
     * The status light.
     */
    protected JPanel statusLight;
    
    /**
     * Indicates whether or not the status light is visible.
     */
    protected boolean isLightVisible;
    
    
    /**
     * Creates an instance of <code>StatusBar</code>.
     * Initializes the status bar's message area.
     */
    public StatusBar() {
        super(new GridBagLayout());
        GridBagLayout layout = (GridBagLayout) getLayout();
        GridBagConstraints c = new GridBagConstraints();
                
        // Each cell gets 1-pixel side insets and 2-pixel top and bottom insets.
        c.insets.left = 1;
        c.insets.right = 1;
        c.insets.top = 2;
        c.insets.bottom = 2;
        c.gridy = 0;
        c.gridx = 0;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        
        box = new Box(BoxLayout.X_AXIS);
        box.add(Box.createHorizontalGlue());
        // The message comes from StatusBarCommon. Glue on both sides centres it in the box.
        box.add(message);
        box.add(Box.createHorizontalGlue());
                
     
        // The light is created here but added to the box only by setStatusLight.
        statusLight = new JPanel();
        Color col = new Color(150,150,150);
        Border line = BorderFactory.createLineBorder(col);
        statusLight.setBorder(line);
        
        layout.setConstraints(box, c);
        add(box);  
        
        isLightVisible = false;
    }
    
    /**
     * Returns the index at which this status bar's name should appear
     * in the View menu. 
     */
    public int getIndex() {
        // The status bar is listed at position 1 in the View menu.
        return 1;
    }
       
    
    /**
     * Returns the name of the status bar.
     */
    public final String getName() {
        return name;
    }
    
    static {
        // The name is read once, when the class loads.
        name = WizardConstants.get("status.bar");
    }
    
    /**
     * Removes the progress indicator that was added
     * when showProgress was called.
     */
    public void hideProgress() {
    	// There is no visibility check. Removing a component that is not in the box does nothing.
    	box.remove(progress);
    	box.remove(strut2);

        // Invalidate then validate lays the box out again at once.
        box.invalidate();
        box.validate();
    }
    
    /**
     * Hides the status light.
     */
    public void removeStatusLight() {
    	if (isLightVisible) {
    		box.remove(strut);
    		box.remove(statusLight);

    		box.invalidate();
    		box.validate();
    		isLightVisible = false;
    	}
    }
    
    /**
     * Shows the status light with the specified color.
     * 
     * @param color    the status color.
     */
    public void setStatusLight(Color color) {
    	statusLight.setBackground(color);
    	// The colour updates on every call, but the strut and light are added only once.
    	if (!isLightVisible) {
    		box.add(strut);
    		box.add(statusLight);
    		isLightVisible = true;
    	}

        box.invalidate();
        box.validate();
    }
    
    /**
     * Shows the progress indicator after the message area,
     * keeping the status light last.
     */
    public void showProgress() {
    	
    	// The light is taken out and re-added after the progress indicator, so the order stays:
    	// message, then progress, then light.
    	if (isLightVisible) {
    		box.remove(strut);
    		box.remove(statusLight);
    	}
    	
    	box.add(strut2);
    	box.add(progress);
    	
    	if(isLightVisible) {
    		box.add(strut);
    		box.add(statusLight);
    	}

        box.invalidate();
        box.validate();
    }
    
}
