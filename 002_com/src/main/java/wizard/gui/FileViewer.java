package wizard.gui;

import com.ellelia.file.FileTree;
import com.ellelia.file.FileUtil;
import com.ellelia.gui.Hideable;

import java.io.File;

import javax.swing.JScrollPane;

import wizard.WizardConstants;
import wizard.app.WizardApp;

/**
 * A wizard file viewer 
 *
 */
class FileViewer implements Hideable {

    /**
     * The file viewer's name
     */
    private static final String name;
    
    /** 
     * The file viewer's tree
     */
    protected FileTree tree;
    
    /**
     * The console to which this viewer belongs.
     */
    protected WizardConsole console;
    
    /**
     * Whether this viewer is visible or not.
     */
    protected boolean visible;
    
    /**
     * The scrollpane in which the viewer embeds itself
     */
    protected JScrollPane scroller;
    
    /**
     * Creates an instance of <code>FileViewer</code>.
     */
    public FileViewer(WizardConsole console) {
    	
    		// use the preference value from the Wizard App
    		String fileName = WizardApp.getWizardApp().getWizardPreferences().getFileViewerRoot();
    		
    		// The File object is used only for this existence test; the tree is built from
    		// fileName, which may be replaced below.
    		File file = new File(fileName);
    		
    		// as a fall back use the current base parent directory
    		if (!file.exists()) {
    			// If the preferred root does not exist, the viewer falls back to the current base
    			// parent, so it is always built from some path.
    			fileName = FileUtil.getCurrentBaseParent();
    		}
        this.console = console;
        this.visible = false;
        
        tree = new FileTree(fileName);
        tree.setActionSetManager(WizardApp.
				getWizardApp().getFileActionSetManager());
        
        scroller = new JScrollPane(tree);  
    }
    
    
    /**
     * Gets the index at which this viewer's name should appear
     * in the View  menu.
     * 
     * @return    the index
     */
    public int getIndex() {
        // The viewer is listed at position 2 in the View menu; the status bar uses 1.
        return 2;
    }
    
    /**
     * Gets the viewer's name.
     */
    public String getName() {
        return name;
    }
    
    static {
        // The name is read once, when the class loads, and is shared by all instances.
        name = WizardConstants.get("file.viewer");
    }
     
    
    /**
     * Determines whether this viewer is visible or not.
     * @return   <code>true</code> if it is visible;
     *             <code>false</code> otherwise.
     */
    public final boolean isVisible() {
        return visible;
    }
    
    /**
     * Sets whether this viewer is visible or not.
     * A visible viewer is shown as a tab in the console.
     * 
     * @param visible    <code>true</code> if this is visible;
     *                   <code>false</code> otherwise.
     */
    public final void setVisible(boolean visible) {
        // Only a real change acts, so repeated calls never add the tab twice or remove it twice.
        if (visible != this.visible) {
            this.visible = visible;            
            if (this.visible) {
            	String tabTitle = WizardConstants.get("files");
            	String tooltip = WizardConstants.get("directories");            
            	console.getTabPane().addTab(tabTitle, null, scroller , tooltip);
            	// Showing the viewer also brings its tab to the front.
            	console.getTabPane().setSelectedComponent(scroller);
            } else {
            	console.getTabPane().remove(scroller);
            }
            // After adding or removing a tab, the pane is laid out again and repainted so the
            // change shows at once.
            console.getTabPane().validate();
            console.getTabPane().repaint();
        }
    }
}
