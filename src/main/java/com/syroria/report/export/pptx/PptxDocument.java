/*
 * Writes slides through a PptxBuilder built from the constructor's arguments: createGraphics hands
 * out PptxGraphics2D objects that share that builder, render finishes the slide drawn through one
 * and counts it, and finish saves the builder's output.
 */
package com.syroria.report.export.pptx;

import pptxwriter.PptxBuilder;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

public class PptxDocument{
	
	private PptxBuilder builder; 

	private int slideCount;

	private boolean graphicsFlag;

	/**
	 * One 10x10 RGB image, passed to every PptxGraphics2D this object creates.
	 */
	Image canvasImage = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
	
	public PptxDocument(String pptxFilePath, String title, boolean layout,
			int yres, int xres, int imageLayoutBoxLeftMargin, int imageLayoutBoxTopMargin, int imageLayoutBoxRightMargin, int imageLayoutBoxBottomMargin) {
		super();
		
		builder= new PptxBuilder(pptxFilePath, title, layout, yres, xres,imageLayoutBoxLeftMargin,
				imageLayoutBoxTopMargin, imageLayoutBoxRightMargin, imageLayoutBoxBottomMargin);
		
		
	}

	public final Graphics2D createGraphics() {
		return new PptxGraphics2D(builder,canvasImage, graphicsFlag);		
	}

	public final  void render(PptxGraphics2D  g) {
		
		this.slideCount++;
		
		g.finishSlide();
		
	}

	public final void finish() {

		builder.save();
		
	}

	

}
