package app.util;

public class GraphicsDrawer {
}
