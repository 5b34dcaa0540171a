/*
 * Empty AWT component that ImageUtil passes to its shared MediaTracker, which needs a component.
 */
package app.border;

class DummyComponent extends java.awt.Component {
}
