/*
 * Constant from a hex token: drops the first two characters and parses the rest base 16, so "0x1F"
 * gives 31.
 */
package wizard.expr.op;

public final class HexConstant extends Constant {
    public HexConstant() {}
    public HexConstant(double value) { super(value); }
    public HexConstant(String token) {
        super(Integer.parseInt(token.substring(2, token.length()), 16));
    }
}
