package options;

/**
 * The DRM settings of a viewer (UbiViewer.drmOptions); the viewer holds one
 * but reads nothing from it.
 */
public class DrmOptions {
}
