/**
 * A bounded stack of ints, with its contracts. Two of its methods have bugs that the contracts
 * catch: clear() and drop(int).
 *
 * @invariant count >= 0 && count <= items.length
 */
public class Stack {
    private int[] items;
    private int count;

    /**
     * @pre capacity > 0
     * @post isEmpty()
     */
    public Stack(int capacity) {
        items = new int[capacity];
    }

    /**
     * Puts x on top.
     *
     * @pre !isFull()
     * @post top() == x
     */
    public void push(int x) {
        items[count++] = x;
    }

    /**
     * Takes the top element off and returns it.
     *
     * @pre !isEmpty()
     * @post $result == items[count]
     */
    public int pop() {
        count--;
        // @assert count >= 0
        return items[count];
    }

    /**
     * @pre !isEmpty()
     */
    public int top() {
        return items[count - 1];
    }

    public int size() {
        return count;
    }

    public boolean isEmpty() {
        return count == 0;
    }

    public boolean isFull() {
        return count == items.length;
    }

    /**
     * Removes all elements.
     *
     * @post isEmpty()
     */
    public void clear() {
        if (count > 0)
            count = 1;  // bug: the bottom element stays
    }

    /**
     * Removes the n top elements.
     *
     * @pre n >= 0
     */
    public void drop(int n) {
        count -= n;  // bug: n may be more than size()
    }
}
