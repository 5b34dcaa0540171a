package hwp;

/**
 * Marks the hwp classes that build elements of the drawing objects of the HML document.
 */
public interface BitmapExportTask {
}
