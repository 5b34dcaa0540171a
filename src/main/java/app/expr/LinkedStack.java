package app.expr;

public class LinkedStack {
    private StackNode head;
    private int count;

    public static final void main(String[] args) {
        System.out.println("SIMPLELIST DEMO");
    }

    public LinkedStack() {
        init();
    }

    /*
	 	Initializes the list with an empty head node
	*/
    private final void init() {
        // The head is a sentinel holding no value; the top of the stack is head.next, and count
        // excludes the head.
        head = new StackNode(this, null, null);
        count = 0;
    }

    /*
	 	Removes the node that comes after specified node @n
	*/
    public final Object removeAfter(StackNode n) {
        //the exception is created but not thrown
        if (n == null) {
            StackEmptyException empty = new StackEmptyException(this, ERROR_EMPTY);
        }
        // On an empty list target is null and this line throws NullPointerException; SafeStack.pop
        // turns that into StackAccessException.
        StackNode target = n.next;
        Object targetValue = target.value;
        n.next = target.next;
        target = null;
        // count decreases on every successful removal, keeping isEmpty and peek consistent with
        // the chain.
        count--;
        return targetValue;
    }

    /*
	 	adds a new node that saves @v and comes after @n
	*/
    public final StackNode insertAfter(StackNode n, Object v) {
        if (n == null) {
            return null;
        }
        // The new node takes over n.next, so pushing after head puts it on top.
        StackNode target = new StackNode(this, v, n.next);
        n.next = target;
        count++;
        return target;
    }

    public final boolean isEmpty() {
        return count == 0;
    }

    public final int size() {
        return count;
    }

    /*
	 	checks if node exists and is a valid part of the list
	*/
    public final boolean isValidNode(StackNode n) {
        // The sentinel head is never treated as a real node.
        return n != head && n != null;
    }

    public final StackNode push(Object v) {
        return insertAfter(head, v);
    }

    public final Object pop() {
        return removeAfter(head);
    }

    public final Object peek() throws StackEmptyException {
        if (count > 0) {
            return head.next.value;
        }
        throw new StackEmptyException(this, ERROR_EMPTY);
    }

    /* These methods allow you to traverse the list */
    public final StackCursor cursor() {
        // Returns null on an empty stack instead of a cursor.
        return count > 0 ? new StackCursor(this, head.next) : null;
    }

    public final Object next(StackCursor c) throws StackEmptyException {
        //validate the cursor
        if (c == null) {
            throw new StackEmptyException(this, ERROR_EMPTY);
        }
        StackNode n = c.node;
        if (!isValidNode(n)) {
            throw new StackEmptyException(this, ERROR_EMPTY);
        }

        Object current = n.value;
        // The cursor becomes null after the last node, so the following next call throws.
        c.node = !isValidNode(n.next) ? null : n.next;
        return current;
    }

    /*
	 	Error enumeration
	*/
    public static int ERROR_EMPTY = 0;
    public static int ERROR_INVALID = 1;
}
