/**
 * Runs a Stack: good calls first, then the call named by the argument breaks a contract.
 * Usage: java -cp out:$JCONTRACT_HOME/bin/jcontract.jar StackDemo pre|post|invariant
 */
public class StackDemo {
    public static void main(String[] args) {
        Stack s = new Stack(3);
        s.push(1);
        s.push(2);
        System.out.println("pop: " + s.pop() + ", size: " + s.size());
        String what = args.length > 0 ? args[0] : "pre";
        if (what.equals("pre")) {
            s.pop();
            s.pop();      // the stack is empty: @pre !isEmpty() of pop
        } else if (what.equals("post")) {
            s.push(3);
            s.clear();    // leaves an element: @post isEmpty() of clear
        } else if (what.equals("invariant")) {
            s.drop(5);    // drops more than there is: @invariant count >= 0 ...
        }
        System.out.println("size: " + s.size());
    }
}
