/*
 * Walks a rule's component tree depth first, calling action on each component before its children;
 * subclasses override action, which does nothing here. A parent's output and code components are
 * visited first. Then each condition's query value is visited through accept, which dispatches
 * back to the matching visit overload. Every visit returns null.
 */
package wizard.rule;

import java.util.Enumeration;

public class RuleTraversal implements RuleVisitor
{
    // //////////////////////////////////////////////////////////
    // PROTECTED METHODS
    // //////////////////////////////////////////////////////////

    /**
     * Returns whether the walk goes on into this component (the subclasses that test it).
     */
    protected boolean action( RuleComponent component )
    {
        return true;
    }

    // //////////////////////////////////////////////////////////
    // PUBLIC METHODS
    // //////////////////////////////////////////////////////////

    public Object visit( BooleanComponent component )
    {
        action( component );
        return null;
    }

    public Object visit( ChoiceComponent component )
    {
        action( component );
        return null;
    }

    public Object visit( CodeComponent component )
    {
        action( component );
        return null;
    }

    public Object visit( CollectorComponent component )
    {
        action( component );

        visitSetComponent( component );

        return null;
    }

    public Object visit( LogicComponent component )
    {
        action( component );

        if( component.getOutput() != null ) visit( component.getOutput() );
        if( component.getQueries() == null ) return null;

        Enumeration e = component.getQueries().elements();
        while( e.hasMoreElements() ) ((Query)e.nextElement()).value.accept( this );

        return null;
    }

    public Object visit( SetOpComponent component )
    {
        action( component );

        return visitSetComponent( component );
    }

    /**
     * A set's own parts, then its trigger output.
     */
    public Object visitSetComponent( SetComponent component )
    {
        visitParentComponent( component );
        if( component.triggerOutput != null ) visit( component.triggerOutput );

        return null;
    }

    public Object visit( NodeComponent component )
    {
        action( component );

        // A node's collector is walked before the node's own output, code and conditions; because
        // visitParentComponent also calls action, node and collector components reach action
        // twice.
        if( component.collector != null ) visit( component.collector );
        visitParentComponent( component );

        return null;
    }

    public Object visit( NumberComponent component )
    {
        action( component );
        return null;
    }

    public Object visit( OutputComponent component )
    {
        action( component );
        return null;
    }

    public Object visit( StringComponent component )
    {
        action( component );
        return null;
    }

    public Object visitParentComponent( ParentComponent component )
    {
        action( component );

        if( component.output != null ) visit( component.output );
        if( component.code != null ) visit( component.code );
        if( component.setComponent != null ) component.setComponent.accept( this );
        // Null conditions simply end the walk for this parent.
        if( component.conditions == null ) return null;

        Enumeration e = component.conditions.elements();
        while( e.hasMoreElements() ) {
            Query query = (Query)e.nextElement();
            query.value.accept( this );
        }

        return null;
    }


}
