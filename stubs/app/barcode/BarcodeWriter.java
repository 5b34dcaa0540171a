/*
 * Stand-in for the DRM barcode writer that the PDF export calls when a host turns on isRedbc.
 * The vendor's DRM component that marks each page with a copy-protection barcode can't be had
 * here, so this stand-in always refuses: makeBarcode throws, and the PDF export reports the
 * "[DRM] makeBarcode Error" and writes no file, as it does when the real component fails.
 */
package app.barcode;

import com.syroria.report.preview.UbiViewer;

public class BarcodeWriter
{
	public BarcodeWriter(UbiViewer viewer)
	{
	}

	public boolean makeBarcode(int pageCount) throws Exception
	{
		throw new Exception("the DRM barcode component is not available");
	}

	public void finish()
	{
	}
}
