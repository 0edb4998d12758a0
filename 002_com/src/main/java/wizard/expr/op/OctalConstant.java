/*
 * Constant that parses the whole token base 8, so "017" gives 15; a non-octal digit throws
 * NumberFormatException.
 */
package wizard.expr.op;

public final class OctalConstant extends Constant {
    public OctalConstant() {}
    public OctalConstant(double value) { super(value); }
    public OctalConstant(String token) {
        super(Integer.parseInt(token, 8));
    }
}
