/*
 * Keeps a static chosen print service, starting at the system default looked up when the class
 * loads. listPrinterNames refreshes the list of services that selectService picks from by name, so
 * it must run first.
 */
package report.print;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.standard.Chromaticity;

public class PrinterLookup {

	private static PrintService defaultService = PrintServiceLookup.lookupDefaultPrintService();
	private static PrintService[] printservices = null;

	public static final String[] listPrinterNames() {
		printservices = PrintServiceLookup.lookupPrintServices(null, new HashPrintRequestAttributeSet());
		String[] printers = new String[printservices.length];
		for (int i = 0; i < printers.length; i++) {
			printers[i]= printservices[i].getName();
		} 
		return printers;
	}

	public static final PrintService getDefaultService() {
		return defaultService;	
	}
	
	public static final String getDefaultName() {
		return defaultService.getName();	
	}
	
	public static final void selectService(String printerName) {
		for (int i = 0; i < printservices.length; i++) {
			// An unknown name keeps the current service; with duplicate names the last match wins.
			if (printerName.equals(printservices[i].getName())) {
				defaultService = printservices[i];	
			}
		}
	
	}

	static Class chromaticityClass;

	public static final Chromaticity getDefaultChromaticity() {
		Chromaticity c = Chromaticity.MONOCHROME;

		try {
			Object v = defaultService.getDefaultAttributeValue(
							chromaticityClass == null ? (chromaticityClass = loadClass("javax.print.attribute.standard.Chromaticity")) : chromaticityClass
							);
			// A missing service, a null default or any Exception falls back to MONOCHROME; the
			// NoClassDefFoundError from loadClass is an Error and is not caught.
			if (v != null) c = (Chromaticity)v;
		} catch (Exception ex) {}

		return c;
	}

	private static final Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

}
