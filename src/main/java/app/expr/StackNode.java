/*
 * Singly linked node of a LinkedStack, whose head is an empty node with a null value.
 */
package app.expr;

public class StackNode {
    private final LinkedStack stack;
    Object value;
    StackNode next;
    
    StackNode(LinkedStack stack, Object value, StackNode next) {
        this.stack = stack;
        this.value = value;
        this.next = next;
    }
}
