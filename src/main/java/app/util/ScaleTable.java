package app.util;

public class ScaleTable {
}
