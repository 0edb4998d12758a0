/*
 * Base for dictionary tree entries: each keeps its enclosing group, a name, a language selection
 * and a complexity that starts at zero, and depth and ancestor queries climb the group links.
 */
package wizard.node;

public abstract class AnyNode {
    protected GroupNode group;
    protected String name;
    protected Selection languages;
    protected int complexity;
    
    protected AnyNode(GroupNode grp, String nm, Selection ls) {
        group = grp;
        name = nm;
        languages = ls;
        complexity = 0;
    }
    public int getComplexity() { return complexity; }
    /**
     * Counts this entry plus each group above it, so a top-level group gives 1 and a node inside
     * it gives 2.
     */
    public int getDepth() {
        AnyNode g = group;
        int count = 1;
        
        while(g != null) {
	    g = g.getGroup();
            count++;
	}
        return count;
    }
    public GroupNode getGroup() { return group; }
    public GroupNode getGroup(int g) {
	GroupNode grp = group;
	while(g > 1) {
	    grp = grp.getGroup();
	    g--;
	}
	return grp;
    }
    public String getName() { return name; }
    public boolean matches(Selection languageSelection) {
        return languages.intersects(languageSelection);
    }
    public void setComplexity(int c) { complexity = c; }
    public String toString() { return getName(); }
}
