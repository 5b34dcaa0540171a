// Stands in for the JAI image codecs (com.sun.media.jai.codec), which no registry serves: a small
// replacement on the JDK's ImageIO, with only the members the report code calls.
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.plugins.tiff.TIFFDirectory;
import javax.imageio.plugins.tiff.TIFFTag;
import javax.imageio.stream.ImageOutputStream;

public final class ImageCodec {
	private static final String STREAM_FORMAT="javax_imageio_tiff_stream_1.0";

	private ImageCodec() {
	}
	/** An encoder for the format name; "TIFF" takes a TIFFEncodeParam, the others are written by ImageIO as they are. */
	public static ImageEncoder createImageEncoder(String name, OutputStream out, Object param) {
		if("TIFF".equalsIgnoreCase(name)) {
			final TIFFEncodeParam p=(param==null)?new TIFFEncodeParam():(TIFFEncodeParam)param;
			return image -> writeTiff(out,p,image);
		}
		// The param is ignored here, so a JPEGEncodeParam's quality has no effect, unlike JAI's
		// JPEG encoder, which applies it.
		return image -> {
			if(!ImageIO.write(image,name,out)) throw new IOException("No "+name+" encoder");
		};
	}
	public static ImageDecoder createImageDecoder(String name, InputStream in, Object param) {
		return () -> {
			Iterator<ImageReader> readers=ImageIO.getImageReadersByFormatName(name);
			if(!readers.hasNext()) throw new IOException("No "+name+" decoder");
			ImageReader reader=readers.next();
			try {
				reader.setInput(ImageIO.createImageInputStream(in));
				return reader.read(0);
			}
			finally {
				reader.dispose();
			}
		};
	}
	private static void writeTiff(OutputStream out, TIFFEncodeParam p, RenderedImage first) throws IOException {
		String type;
		switch(p.compression) {
			case 1: type=null; break;
			case 3: type="CCITT T.4"; break;
			case 4: type="CCITT T.6"; break;
			case 7: type="JPEG"; break;
			case 32773: type="PackBits"; break;
			// Deflate (32946), which JAI's TIFF encoder writes, throws here.
			default: throw new IOException("Unsupported TIFF compression "+p.compression);
		}
		ImageWriter writer=null;
		for(Iterator<ImageWriter> it=ImageIO.getImageWritersByFormatName("tiff");writer==null&&it.hasNext();) {
			ImageWriter w=it.next();
			// the JDK's own writer, whose metadata TIFFDirectory reads
			if(STREAM_FORMAT.equals(w.getOriginatingProvider().getNativeStreamMetadataFormatName())) writer=w;
		}
		ImageWriteParam wp=writer.getDefaultWriteParam();
		if(type==null) wp.setCompressionMode(ImageWriteParam.MODE_DISABLED);
		else {
			wp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			wp.setCompressionType(type);
			if(p.compression==7&&p.jpegParam!=null) wp.setCompressionQuality(p.jpegParam.quality);
		}
		if(p.tileWidth>0) {
			wp.setTilingMode(ImageWriteParam.MODE_EXPLICIT);
			wp.setTiling(p.tileWidth,p.tileHeight,0,0);
		}
		List<RenderedImage> pages=new ArrayList<RenderedImage>();
		pages.add(first);
		while(p.extraImages!=null&&p.extraImages.hasNext()) pages.add((RenderedImage)p.extraImages.next());
		IIOMetadata streamData=writer.getDefaultStreamMetadata(wp);
		IIOMetadataNode root=new IIOMetadataNode(STREAM_FORMAT);
		IIOMetadataNode byteOrder=new IIOMetadataNode("ByteOrder");
		byteOrder.setAttribute("value",p.littleEndian?"LITTLE_ENDIAN":"BIG_ENDIAN");
		root.appendChild(byteOrder);
		streamData.setFromTree(root.getNodeName(),root);
		ImageOutputStream ios=ImageIO.createImageOutputStream(out);
		try {
			writer.setOutput(ios);
			writer.prepareWriteSequence(streamData);
			for(RenderedImage page : pages) {
				TIFFDirectory dir=TIFFDirectory.createFromMetadata(writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(page),wp));
				// ImageIO's own resolution (1:1, no unit) is left out: the extra fields give it,
				// and without a unit field TIFF reads it as per inch
				dir.removeTIFFField(282);
				dir.removeTIFFField(283);
				dir.removeTIFFField(296);
				for(TIFFField f : p.extraFields) {
					// count values are written, as JAI does; the data may hold more
					Object data=Array.newInstance(f.data.getClass().getComponentType(),f.count);
					System.arraycopy(f.data,0,data,0,f.count);
					dir.addTIFFField(new javax.imageio.plugins.tiff.TIFFField(new TIFFTag("Tag"+f.tag,f.tag,1<<f.type),f.type,f.count,data));
				}
				// T4Options (tag 292), bit 0: 2D coding; ImageIO codes 2D unless told
				if(p.compression==3) dir.addTIFFField(new javax.imageio.plugins.tiff.TIFFField(new TIFFTag("T4Options",292,1<<TIFFField.TIFF_LONG),TIFFField.TIFF_LONG,1,new long[] {p.t4Encode2D?1:0}));
				writer.writeToSequence(new IIOImage(page,null,dir.getAsMetadata()),wp);
			}
			writer.endWriteSequence();
		}
		finally {
			ios.close();
			writer.dispose();
		}
	}
}
