/*
 * Declares one visit overload per concrete rule component type; each component's accept calls the
 * overload for its own type, and the meaning of the result is left to the implementation.
 */
package wizard.rule;

/**
 *  Classes implement this interface if they traverse a Rule.
 *  Traversal actions should be coded into each visit method.
 */
public interface RuleVisitor
{
    Object visit( BooleanComponent component );

    Object visit( ChoiceComponent component );

    Object visit( CodeComponent component );
    
    Object visit( CollectorComponent component );

    Object visit( LogicComponent component );

    Object visit( SetOpComponent component );

    Object visit( NodeComponent component );

    Object visit( NumberComponent component );

    Object visit( OutputComponent component );

    Object visit( StringComponent component );

}
