/*
 * Holds an optional regular expression for a string property plus a negate flag. Patterns are
 * compiled when set or read back, and an empty pattern means none. The component is stored as a
 * version byte, the superclass fields, the pattern text and the negate flag, and readExternal must
 * consume them in that same order.
 */
package wizard.rule;

import com.ellelia.app.App;
import com.ellelia.file.FileUtil;
import com.ellelia.regex.BadRegExException;
import com.ellelia.regex.RegularExpression;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import wizard.node.NodeDictionary;
import wizard.node.Property;

public class StringComponent extends PropertyComponent
{
    // //////////////////////////////////////////////////////////
    // CONSTANTS
    // //////////////////////////////////////////////////////////

    private static final int version = 1;

    // //////////////////////////////////////////////////////////
    // PROTECTED CONSTRUCTORS
    // //////////////////////////////////////////////////////////

    protected StringComponent()
    {
    }

    // //////////////////////////////////////////////////////////
    // PUBLIC CONSTRUCTORS
    // //////////////////////////////////////////////////////////

    public StringComponent( Rule rule, Property property )
    {
        super( rule, property );
    }

    // //////////////////////////////////////////////////////////
    // PROTECTED METHODS
    // //////////////////////////////////////////////////////////

    protected void _setPattern( String pattern )
    {
        // Null or empty clears the pattern instead of compiling it.
        if( pattern == null || pattern.length() == 0 ) {
            this.pattern = null;
            return;
        }

        RegularExpression exp;

        // On a bad expression the error is shown to the user and the previous pattern is kept,
        // since this.pattern is assigned only after setPattern succeeds.
        try {
            exp = RegularExpression.create();
            exp.setPattern( pattern );
            this.pattern = exp;
        }
        catch( BadRegExException e )
        {
            App.showMessage( e.toString() );
        }
    }

    // //////////////////////////////////////////////////////////
    // PUBLIC METHODS
    // //////////////////////////////////////////////////////////

    public Object accept( RuleVisitor x )
    { return x.visit( this ); }

    public boolean getNegatePattern()
    { return negatePattern; }

    public RegularExpression getPattern()
    { return pattern; }

    /** The pattern text, which may hold set references; "" when there is none. */
    public String getExpression()
    { return pattern == null ? "" : pattern.toString(); }

    public String isValid()
    {
        return null;
    }

    protected void readExternal( Rule rule, NodeDictionary dictionary, ParentComponent parent, DataInput in )
        throws IOException, ClassNotFoundException
    {
        // Only format version 1 is understood; any other version throws IOException after the
        // superclass fields have already been read.
        final int version = FileUtil.readVersion( in );
        super.readExternal( rule, dictionary, parent, in );

        switch( version )
        {
            case 0x00000001:
                _setPattern( FileUtil.readUTF( in ) );
                negatePattern = in.readBoolean();
                break;

            default:
                throw new IOException();
        }
    }

    public void setNegatePattern( boolean flag )
    {
        if( flag != negatePattern ) setDirty();
        negatePattern = flag;
    }

    public void setPattern( String pattern )
    {
        // The component is marked dirty before compiling, so it is marked even when the new
        // pattern is rejected.
        setDirty();
        _setPattern( pattern );
    }

    public String toString()
    { return pattern == null ? "-none-" : pattern.toString(); }

    protected void writeExternal( DataOutput o )
        throws IOException
    {
        o.writeByte( StringComponent.version );
        super.writeExternal( o );
        // Only the pattern text is stored; readExternal recompiles it, and _setPattern treats a
        // null or empty value as no pattern.
        FileUtil.writeUTF( o, this.pattern == null ? null : pattern.toString() );
        o.writeBoolean( this.negatePattern );
    }

    // //////////////////////////////////////////////////////////
    // DATA MEMBERS
    // //////////////////////////////////////////////////////////

    protected RegularExpression pattern = null;
    protected boolean negatePattern = false;
}
