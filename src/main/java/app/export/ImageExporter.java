/*
 * Renders report pages to raster images and writes them either one file per page (JPG, GIF or
 * another ImageIO format) or as one multi-page TIFF. The path comes from outputPath or a save
 * dialog, and its extension picks the format. The owner's page size, margins and scale are
 * rescaled in place to pixels. Each page from startPage on then gets a fresh white image and
 * Graphics2D stored on the owner, is drawn, and is either written at once or collected for the
 * TIFF written after the loop. Checked exceptions leave through sneakyThrow.
 */
package app.export;

import Acme.JPM.Encoders.GifEncoder;

import app.border.TiffExporter;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;
import com.syroria.report.file.ExtensionFilter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;

import app.border.ViewerLog;
import app.expr.api.DebugLog;

/**
 * Writes each page as a JPG, GIF, PNG or BMP file, or all pages into one multi-page TIFF.
 */
class ImageExporter {

	/**
	 * Null opens the chooser. A given path must contain a dot, since its lowercased extension from
	 * the last dot selects the format.
	 */
	String outputPath;

	private final ImageViewer owner;

	public ImageExporter(final ImageViewer imageviewer, final String outputPath) {
		owner = imageviewer;
		this.outputPath = null;
		this.outputPath = outputPath;
	}

	public final void run() {
		exportImages();
	}

	private void exportImages() {
		String outputfileName = owner.viewer.getJrfFileName();
		if (outputfileName.indexOf(".") != -1)
			outputfileName = outputfileName.substring(0, outputfileName.lastIndexOf("."));
		JFileChooser jfc = null;
		int k = 0;
		int approveOption = 0;
		File jpegFile = null;
		String outTiffName = "";
		if (outputPath == null) {
			jfc = new JFileChooser();
			jfc.resetChoosableFileFilters();
			ExtensionFilter jpgFilter = new ExtensionFilter(".jpg", "jpg image files (*.jpg)");
			jfc.addChoosableFileFilter(jpgFilter);
			ExtensionFilter gifFilter =
					new ExtensionFilter(".gif", "gif image files (*.gif)");
			jfc.addChoosableFileFilter(gifFilter);
			ExtensionFilter tifFilter = new ExtensionFilter(".tif", "tiff image files (*.tif)");
			jfc.addChoosableFileFilter(tifFilter);
			// GIF is the preselected filter, so its extension goes into the suggested name.
			jfc.setFileFilter(gifFilter);
			jfc.setDialogTitle("Save Result Images");
			jfc.setApproveButtonText("Save");
			jfc.setApproveButtonToolTipText("Save Images");
			jfc.setApproveButtonMnemonic('s');
			jfc.setFileSelectionMode(0);
			jfc.rescanCurrentDirectory();
			final ExtensionFilter filter = (ExtensionFilter) jfc.getFileFilter();
			outTiffName = filter.getEndsWith();
			jfc.setSelectedFile(new File(jfc.getCurrentDirectory(), (new StringBuffer()).append(outputfileName)
					.append(outTiffName).toString()));
			approveOption = jfc.showSaveDialog(owner.viewer.frame);
		}
		if (outputPath != null || approveOption == 0) {
			if (outputPath == null) {
				if (owner.confirmOverwrite(jfc)) {
					jpegFile = jfc.getSelectedFile();
					if (jfc.getFileFilter() instanceof ExtensionFilter)
						outTiffName = ((ExtensionFilter) jfc.getFileFilter()).getEndsWith();
				} else {
					return;
				}
			} else {
				jpegFile = new File(outputPath);
				// For example, out/Page.PNG gives .png, which later reaches ImageIO as format png.
				outTiffName = outputPath.substring(outputPath.lastIndexOf("."));
				outTiffName = outTiffName.toLowerCase();
			}
			String filename = jpegFile.getPath();
			final String pureFileName = jpegFile.getName();
			if (pureFileName.indexOf(".") != -1)
				pureFileName.substring(0, pureFileName.indexOf("."));
			// A matching extension is trimmed so page numbers can go before it. If the typed
			// extension is .jpg, .gif or .tif instead, that extension decides the format.
			if (filename.lastIndexOf(".") != -1
					&& filename.substring(filename.lastIndexOf("."), filename.length())
							.equals(outTiffName))
				filename = filename.substring(0, filename.lastIndexOf("."));
			else if (filename.lastIndexOf(".") != -1
					&& filename.substring(filename.lastIndexOf("."), filename.length())
							.equals(".jpg"))
				outTiffName = ".jpg";
			else if (filename.lastIndexOf(".") != -1
					&& filename.substring(filename.lastIndexOf("."), filename.length())
							.equals(".gif"))
				outTiffName = ".gif";
			else if (filename.lastIndexOf(".") != -1
					&& filename.substring(filename.lastIndexOf("."), filename.length())
							.equals(".tif"))
				outTiffName = ".tif";
			try {
				if (owner.viewer.isDebug)
					ViewerLog.log((new StringBuffer()).append("Create File - Start : ")
							.append(outputPath).toString(), owner.viewer.debugId);
				// Number of pages written, used only in the progress log. For example, startPage 2
				// and pageCount 4 give 3.
				final int index = owner.pageCount - owner.startPage + 1;
				// Here pageWidth and pageHeight are the image width and height in pixels, and
				// leftMargin and topMargin the drawing offset. Group 3 2D pages get a fixed size;
				// portrait is 1728 wide by 2296 high.
				if (outTiffName.equalsIgnoreCase(".tif")
						&& owner.viewer.compression.equalsIgnoreCase("GROUP3_2D")) {
					// Group 3 TIFF uses a fixed fax page size
					owner.scale = 2.72D;
					// Orientation picks which fixed size is the width. Margins are multiplied by
					// 2.72, e.g. a left margin of 10 becomes 27.2. The content size is left as is.
					if (owner.template.getPageLayout().getOrientation().equals("Landscape")) {
						owner.pageWidth = 2296.0D;
						owner.pageHeight = 1728.0D;
					} else {
						owner.pageWidth = 1728.0D;
						owner.pageHeight = 2296.0D;
					}
					owner.leftMargin *= owner.scale;
					owner.topMargin *= owner.scale;
				} else {
					// Every dimension is multiplied by imageScale; for example, pageWidth 595 at
					// imageScale 2 becomes 1190 pixels. These owner fields are overwritten in
					// place.
					owner.scale = owner.viewer.imageScale;
					owner.pageWidth *= owner.scale;
					owner.pageHeight *= owner.scale;
					owner.leftMargin = owner.leftMargin * owner.scale;
					owner.topMargin = owner.topMargin * owner.scale;
				}
				Vector images = null;
				// Only TIFF output uses the list. For other formats it stays null and is never
				// read, because the check after the loop tests the extension first.
				if (outTiffName.equals(".tif"))
					images = new Vector();
				for (k = 1; k <= owner.pageCount; k++) {
					// Unlike the HML and HWP exporters, pageValues and currentPage are reset here
					// in URF mode too.
					owner.template.pageValues = new Hashtable();
					owner.template.currentPage = k;
					// Earlier pages go to drawContent with false, through whatever graphics the
					// owner holds at that point. No image is made or written for them.
					if (k < owner.startPage) {
						if (!owner.viewer.isURF)
							owner.template.getRootSection().drawContent(owner.template,
									ImageViewer.getGraphics(owner), 0, false, owner.scale, 0, 0);
					} else {
						if (owner.viewer.isDebug)
							ViewerLog.log((new StringBuffer()).append("Write : ").append(k)
									.append(" / ").append(index).toString(), owner.viewer.debugId);
						// Type 1 is TYPE_INT_RGB and type 13 is TYPE_BYTE_INDEXED (used for GIF).
						// A new image per page keeps each one separate in the TIFF list.
						if (outTiffName.equals(".tif")
								&& (owner.viewer.compression.equalsIgnoreCase("GROUP4") || owner.viewer.compression
										.equalsIgnoreCase("GROUP3_2D"))) {
							ImageViewer.setImage(owner, new BufferedImage((int) owner.pageWidth,
									(int) owner.pageHeight, 1));
						} else if (outTiffName.equals(".gif"))
							ImageViewer.setImage(owner, new BufferedImage((int) owner.pageWidth,
									(int) owner.pageHeight, 13));

						else
							ImageViewer.setImage(owner, new BufferedImage((int) owner.pageWidth,
									(int) owner.pageHeight, 1));
						// The white background comes first. Then the origin moves by the scaled
						// margins, so content drawn at 0,0 lands inside them.
						final java.awt.Graphics g1 = ImageViewer.getImage(owner).getGraphics();
						g1.setColor(Color.white);
						g1.fillRect(0, 0, (int) owner.pageWidth, (int) owner.pageHeight);
						ImageViewer.setGraphics(owner, (Graphics2D) g1);
						ImageViewer.getGraphics(owner).translate(owner.leftMargin, owner.topMargin);
						if (owner.viewer.isURF) {
							if (owner.viewer.pendingUbiDocument != null)
								owner.viewer.pendingUbiDocument.paintPage(ImageViewer.getGraphics(owner), owner.scale, k);
						} else {
							if (owner.viewer.masterReport != null) {
								owner.viewer.masterReport.getRootSection().prepare(owner.viewer.masterReport);
								owner.viewer.masterReport.currentPage = k;
								owner.viewer.masterReport.pageCount = owner.template.pageCount;
								owner.viewer.masterReport.getRootSection().drawContent(owner.viewer.masterReport, ImageViewer.getGraphics(owner),
										0, true, owner.scale, 0, 0);
								owner.viewer.masterReport.getRootSection().getBandByName("MP").setOrder(1);
							}
							owner.template.getRootSection().drawContent(owner.template,
									ImageViewer.getGraphics(owner), 0, true, owner.scale, 0, 0);
						}
						// TIFF pages stay in memory until the loop ends; other formats are written
						// now.
						if (outTiffName.equals(".tif")) {
							images.add(ImageViewer.getImage(owner));
						} else {

							try {
								String fileNamePart1 = "";
								// A single page (startPage equal to pageCount) uses the plain
								// name. Otherwise pages are numbered from 1: with startPage 3,
								// page 4 is written as out_2.jpg.
								if (owner.startPage == owner.pageCount)
									fileNamePart1 =
											(new StringBuffer()).append(filename).append(outTiffName).toString();
								else
									fileNamePart1 =
											(new StringBuffer())
													.append(filename).append("_").append(k - owner.startPage + 1).append(outTiffName)
													.toString();
								FileOutputStream fileoutputstream =
										new FileOutputStream(fileNamePart1);
								if (outTiffName.equals(".gif")) {
									try {
										final GifEncoder gifencoder =
												new GifEncoder(ImageViewer.getImage(owner), fileoutputstream);
										gifencoder.encode();
									} catch (final Exception e1) {
										// On an encoding failure this closes and deletes the
										// partial file, prints a message and breaks out of the
										// page loop. Later pages are not written, and no exception
										// is raised.
										fileoutputstream.close();
										final File tmpFile = new File(fileNamePart1);
										if (tmpFile.exists())
											tmpFile.delete();
										System.out
												.println("Too Many Colors for a GIF format. Change to JPG format please.");

										break;
									}
								} else if (outTiffName.equals(".jpg")) {
									final JPEGImageEncoder jpegimageencoder =
											JPEGCodec.createJPEGEncoder(fileoutputstream);
									final JPEGEncodeParam jpegencodeparam =
											JPEGCodec.getDefaultJPEGEncodeParam(ImageViewer.getImage(owner));
									// Quality 1.0 is the encoder maximum, and baseline encoding is
									// forced.
									jpegencodeparam.setQuality(1.0F, true);
									jpegimageencoder.encode(ImageViewer.getImage(owner), jpegencodeparam);
								} else {
									// .png and .bmp through the JDK's writers
									ImageIO.write(ImageViewer.getImage(owner), outTiffName.substring(1), fileoutputstream);
								}
								fileoutputstream.close();
							} catch (final Exception e) {
								DebugLog.printLine((new StringBuffer())
										.append("ExportImage : ").append(e.getMessage()).toString());
								// Rethrown here; the outer catch passes it on through sneakyThrow.
								throw e;
							}
						}
					}

				}

				// All collected pages go into one file named filename plus .tif.
				if (outTiffName.equals(".tif") && images.size() > 0) {
					try {
						String fileNamePart1 = "";
						fileNamePart1 =
								(new StringBuffer()).append(filename).append(outTiffName).toString();

						FileOutputStream os = new FileOutputStream(fileNamePart1);
						// Compression names map to TIFF compression codes: 4 for Group 4, 3 for
						// Group 3, 32773 for PackBits, 7 for JPEG and 1 for none. Any other name
						// uses PackBits.
						if (owner.viewer.compression.equalsIgnoreCase("GROUP4"))
							TiffExporter.writeTiff(images, os, 4, 200);
						else if (owner.viewer.compression.equalsIgnoreCase("GROUP3_2D"))
							TiffExporter.writeTiff(images, os, 3, 200);
						else if (owner.viewer.compression.equalsIgnoreCase("PACKBITS"))
							TiffExporter.writeTiff(images, os, 32773, 200);
						else if (owner.viewer.compression.equalsIgnoreCase("JPEG_TTN2"))
							TiffExporter.writeTiff(images, os, 7, 200);
						else if (owner.viewer.compression.equalsIgnoreCase("NONE"))
							TiffExporter.writeTiff(images, os, 1, 200);
						else
							TiffExporter.writeTiff(images, os, 32773, 200);
						os.close();
						// The list is cleared only after a successful write.
						images.clear();
					} catch (final Exception e) {
						// A failed TIFF write is only logged, so the export still returns
						// normally.
						DebugLog.printLine((new StringBuffer())
							.append("ExportImage : ").append(e.getMessage()).toString());
					}
				}
				// Clips the last drawn page's graphics to the content size, which was never
				// scaled.
				ImageViewer.getGraphics(owner).setClip(0, 0, (int) owner.contentWidth,
						(int) owner.contentHeight);

				if (owner.viewer.isDebug)
					ViewerLog.log("Create File - End", owner.viewer.debugId);

			} catch (final Throwable thrown) {
				// Any Throwable, checked ones included, leaves unchanged, since exportImages
				// declares none.
				throw sneakyThrow(thrown);
			}
		}
	}

	// Rethrows checked exceptions from the file writers without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so the original Throwable is thrown as is. The
		// RuntimeException return type only lets callers write throw; no value is ever returned.
		throw (T) thrown;
	}
}
