/*
 * Constant built from a quoted character token, using the code of its second character: "'a'"
 * gives 97.
 */
package wizard.expr.op;

public final class CharConstant extends Constant {
    public CharConstant() {}
    public CharConstant(double value) { super(value); }
    public CharConstant(String token) { super((double)token.charAt(1)); }
}
