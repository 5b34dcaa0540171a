/*
 * Saves and restores one image element of a document in three modes chosen by loadType: 0 embeds
 * the picture as Base64 PNG inside a src child, 1 writes the picture to a PNG file in an image
 * folder and records only its file name as loadsrc, and 2 keeps just a source name and reads the
 * picture on demand. appendToElement builds a JDOM element, writeTo writes the same markup as text
 * to a Writer, and writeToStream writes it as UTF-8 bytes and returns the byte count. Each writer
 * first switches loadType to 1 when cmpFlag is set, unless it is 2, and that change stays on the
 * object. paramStringToObject reverses the process from an element, and hands loadtype 2 to
 * loadSource.
 */
package R;

import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageDecoder;
import com.sun.media.jai.codec.PNGDecodeParam;
import com.syroria.jdf.util.Convert;
import com.syroria.jdf.util.base64.BASE64Decoder;
import com.syroria.jdf.util.base64.BASE64Encoder;
import org.jdom.Element;

import java.awt.Canvas;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

import javax.imageio.ImageIO;
import javax.media.jai.NullOpImage;
import javax.media.jai.OpImage;

import app.border.ImageEncoder2;
import app.border.ImageUtil;
import app.border.XmlEscaper;

public class ImageObject extends DocObject
{
  /**
   * Null until it is passed to the constructor, set, decoded from src or loaded from a source; a
   * null picture makes loadtype 1 output skip the file and the loadsrc attribute.
   */
  private Image picture = null;
  private int width;
  private int height;
  private boolean originalSize;
  private boolean fixedRate;
  private int brightness = 0;
  /**
   * 0 embedded, 1 external file, 2 lazy; the writers emit no picture data for any other value.
   */
  private int loadType = 0;
  /**
   * For loadtype 1 this is rebuilt from the id at each write; for loadtype 2 it is written back
   * unchanged.
   */
  private String sourceName = "";   // load src name
  private boolean drawFlag = false;

  /**
   * Used by paramStringToObject, which fills every field from the element afterwards.
   */
  ImageObject()
  {
         super("UbiImageObject");
  }

  /**
   * loadType stays 0 here, so the picture is embedded unless a writer is called with cmpFlag true.
   */
  ImageObject(String id, Image img, int width, int height, boolean originalSize, boolean fixedRate)
  {
         super("UbiImageObject",id);
         this.picture = img;
         this.width = width;
         this.height = height;
         this.originalSize = originalSize;
         this.fixedRate = fixedRate;
  }

  /**
   * Only the name is kept; picture stays null until loadSource reads it.
   */
  ImageObject(String id, String srcName, int width, int height, boolean originalSize, boolean fixedRate, int brightness)
  {
         super("UbiImageObject",id);
         this.picture = null;
         this.width = width;
         this.height = height;
         this.originalSize = originalSize;
         this.fixedRate = fixedRate;
         this.brightness = brightness;
         
         this.loadType = 2;    // Lazy Loading
         this.sourceName = srcName;
  }

  final boolean matches(ReportObject paramRObjInfo)
  {
	return false;
  }

  final void appendToElement(Element prt, boolean cmpFlag, String imgFolderPath)
  {

      // Because the field itself is changed, one call with cmpFlag true makes later calls write
      // loadtype 1 even with cmpFlag false.
      if (this.loadType != 2)
	{
          if (cmpFlag) this.loadType = 1; 	// external File
	}

       Element element = new Element("Imageobj");
       prt.addContent(element);

       super.addToElement(element);

       Image image = null;
       XmlAttributeUtil.setInt(element,"width",this.width);
       XmlAttributeUtil.setInt(element,"height",this.height);
       XmlAttributeUtil.setBoolean(element,"originalsize",this.originalSize);
       XmlAttributeUtil.setBoolean(element,"fixedrate",this.fixedRate);
       XmlAttributeUtil.setInt(element,"brightness",this.brightness);
       // Written after the possible switch, so the attribute shows the mode whose data follows.
       XmlAttributeUtil.setInt(element,"loadtype",this.loadType);

       Element srcElement = new Element("src");
	 element.addContent(srcElement);
	if (loadType == 0)
	{
         // inside Image Data
         ByteArrayOutputStream ba = null;
         try{
         ba = new ByteArrayOutputStream();
         // Drawing into an ARGB BufferedImage lets ImageIO take any Image kind; a null picture or
         // a width or height of -1 throws, and the catch leaves src empty.
         BufferedImage bimg = new BufferedImage(this.picture.getWidth(null),this.picture.getHeight(null),BufferedImage.TYPE_INT_ARGB);
         Graphics2D graphics2D = bimg.createGraphics();
         graphics2D.drawImage(picture,null,null);
         ImageIO.write(bimg,"PNG",ba);
         //xml append
         byte a[] = ba.toByteArray();
         if (a != null) srcElement.setText(new BASE64Encoder().encode(a));
         }catch(Exception e4){
         }finally {
               try { if (ba != null) ba.close(); } catch (Exception ignore){}
         }
	}
        else if (loadType == 1)
        {
         // With no picture no file is written and no loadsrc attribute is set, though loadtype 1
         // is still recorded.
         if (this.picture != null)
         {
           FileOutputStream fileoutputstream = null;
           String outPath = imgFolderPath;
           String fullName = ""; 			  // imgFolderPath + imgFileName;

           // saveImg
           try{
                 // Only "/" and ":" are removed here, so the id "img:01/a" gives "img01a.png";
                 // writeTo and writeToStream strip more characters and can give another name for
                 // the same id.
                 this.sourceName = Convert.replace(Convert.replace(super.getId(),"/",""),":","") + ".png";
                 fullName = outPath + this.sourceName;
                 // A BufferedImage goes to File(imgFolderPath, name), but other images go to
                 // outPath + name by string joining, so the folder path needs a trailing separator
                 // for that case.
                 if (picture instanceof BufferedImage)
                 {
                      File f = new File(imgFolderPath,this.sourceName);
                      ImageIO.write((BufferedImage)picture,"PNG",f);
                 }else
		 {
                      byte abyte0[] = null;
                      ImageEncoder2 pngencoder = new ImageEncoder2(picture);
                      abyte0 = pngencoder.encode(pngencoder.getImageData());
                      fileoutputstream = new FileOutputStream(fullName);
                      fileoutputstream.write(abyte0);
		 }
                 // Set only after the file was saved; a failed save leaves the element without
                 // loadsrc.
                 XmlAttributeUtil.setString(element,"loadsrc", this.sourceName);
           }catch(Exception exception){
             System.out.println("Can't save Image[" + super.getId() + "]");
           }finally {
               try { if (fileoutputstream != null) fileoutputstream.close(); } catch (Exception ignore){}
           }
         }
        }else if (loadType == 2)
        {
                // Lazy loading
				  XmlAttributeUtil.setString(element,"loadsrc", this.sourceName);
        }

  }

  final void writeTo(Writer writer, boolean cmpFlag, String imgFolderPath) throws IOException
  {

        if (this.loadType != 2)
	{
         if (cmpFlag) this.loadType = 1; 	// external File
	}

	// Each loadType branch below must close this tag, so the branches differ in how they end it.
	writer.write("<Imageobj ");
	super.writeAttributes(writer);
	writer.write("width=\"" + this.width + "\" ");
    	writer.write("height=\"" + this.height + "\" ");
    	writer.write("originalsize=\"" + this.originalSize + "\" ");
    	// Written as "1" or "0", while originalsize is written as "true" or "false".
    	writer.write("fixedrate=\"" + (this.fixedRate?"1":"0") + "\" ");
    	writer.write("brightness=\"" + this.brightness + "\" ");
    	writer.write("loadtype=\"" + this.loadType + "\" ");
        Image image = null;

  	if (loadType == 0)
	{
            // Only the embedded form has a body; the other modes end in a self-closing tag.
            writer.write(">\n");
            writer.write("<src>");
            ByteArrayOutputStream ba = null;
            try{
            ba = new ByteArrayOutputStream();
            // Any Image kind is converted to a BufferedImage first. Any failure, including a null
            // picture, is swallowed and leaves "<src></src>" empty.
            ImageIO.write(ImageEncoder2.toBuffered(picture),"PNG",ba);
            byte a[] = ba.toByteArray();
            if (a != null) writer.write(new BASE64Encoder().encode(a));
            }catch(Exception e4){
            }finally {
               try { if (ba != null) ba.close(); } catch (Exception ignore){}
            }
            writer.write("</src>\n");
            writer.write("</Imageobj>\n");
	}
        else if (loadType == 1)
        {
         if (this.picture != null)
         {
           FileOutputStream fileoutputstream = null;
           String outPath = imgFolderPath;
           String fullName = ""; 			  // imgFolderPath + imgFileName;

           // saveImg
           try{

                 // Removes "/", ":", "?", "&", "=" and "." from the id, so "a.b?c=1" becomes
                 // "abc1.png".
                 this.sourceName = Convert.replace(Convert.replace(Convert.replace(Convert.replace(Convert.replace(Convert.replace(super.getId(),"/",""),":",""),"?",""),"&",""),"=",""),".","") + ".png";
                 fullName = outPath + this.sourceName;
                 if (picture instanceof BufferedImage)
                 {
                 File f = new File(imgFolderPath,this.sourceName);
                 ImageIO.write((BufferedImage)picture,"PNG",f);
                 }else
		 {
                 byte abyte0[] = null;
                 ImageEncoder2 pngencoder = new ImageEncoder2(picture);
                 abyte0 = pngencoder.encode(pngencoder.getImageData());
                 fileoutputstream = new FileOutputStream(fullName);
                 fileoutputstream.write(abyte0);
		 }
                 // On success the element is closed here as a self-closing tag with loadsrc.
                 // Otherwise it is closed without loadsrc.
                 writer.write("loadsrc=\"" + XmlEscaper.escapeHtml(this.sourceName) + "\" />");
           }catch(Exception exception){
             System.out.println("Can't save Image[" + super.getId() + "]");
             // Closes the tag without a newline, unlike the lazy branch below.
             writer.write("/>");
           }finally {
               try { if (fileoutputstream != null) fileoutputstream.close(); } catch (Exception ignore){}
           }
         }else writer.write("/>");
        }else if (loadType == 2)
        {
                // Lazy loading
                writer.write("loadsrc=\"" + XmlEscaper.escapeHtml(this.sourceName) + "\" />\n");
        }

  }

  /**
   * Writes the same markup as writeTo, and returns the number of bytes written, including those
   * counted by the superclass attributes.
   */
  final long writeToStream(OutputStream os, boolean cmpFlag, String imgFolderPath) throws IOException
  {

        String sb = "";
        int length = 0;
	byte[] b = null;
        
        if (this.loadType != 2)
	{
         if (cmpFlag) this.loadType = 1; 	// external File
	}

	sb = sb + "<Imageobj ";
        // The count is in UTF-8 bytes, so a character outside ASCII adds more than one.
        b = sb.getBytes("UTF-8");
        os.write(b);
        length += b.length;
      
	length += super.writeAttributesToStream(os);
	// From here the markup is built in sb and written in one go at the end, so encoding or saving
	// the picture happens before any of these attributes reach the stream.
	sb = "width=\"" + this.width + "\" ";
	sb = sb + "height=\"" + this.height + "\" ";
    	sb = sb + "originalsize=\"" + this.originalSize + "\" ";
    	sb = sb + "fixedrate=\"" + (this.fixedRate?"1":"0") + "\" ";
    	sb = sb + "brightness=\"" + this.brightness + "\" ";
    	sb = sb + "loadtype=\"" + this.loadType + "\" ";
      
        Image image = null;

  	if (loadType == 0)
	{
	 sb = sb + ">\n";
         sb =  sb + "<src>";

       ByteArrayOutputStream ba = null;
       try{
            ba = new ByteArrayOutputStream();
            ImageIO.write(ImageEncoder2.toBuffered(picture),"PNG",ba);
            byte a[] = ba.toByteArray();
            if (a != null)
            {
            BASE64Encoder en = new BASE64Encoder();
            sb = sb + en.encode(a);
            }
        }catch(Exception e4){
        }finally {
            try { if (ba != null) ba.close(); } catch (Exception ignore){}
        }

	sb = sb + "</src>\n";
    	sb = sb + "</Imageobj>\n";
	}
        else if (loadType == 1)
        {
         if (this.picture != null)
         {
           FileOutputStream fileoutputstream = null;
           String outPath = imgFolderPath;
           String fullName = ""; 			  // imgFolderPath + imgFileName;

           // saveImg
           try{
                 this.sourceName = Convert.replace(Convert.replace(Convert.replace(Convert.replace(Convert.replace(Convert.replace(super.getId(),"/",""),":",""),"?",""),"&",""),"=",""),".","") + ".png";
                 fullName = outPath + this.sourceName;
                 if (picture instanceof BufferedImage)
                 {
                 File f = new File(imgFolderPath,this.sourceName);
                 ImageIO.write((BufferedImage)picture,"PNG",f);
                 }else
		 {
                 byte abyte0[] = null;
                 ImageEncoder2 pngencoder = new ImageEncoder2(picture);
                 abyte0 = pngencoder.encode(pngencoder.getImageData());
                 fileoutputstream = new FileOutputStream(fullName);
                 fileoutputstream.write(abyte0);
		 }
                 sb = sb + "loadsrc=\"" + XmlEscaper.escapeHtml(this.sourceName) + "\" />\n";
           }catch(Exception exception){
             System.out.println("Can't save Image[" + super.getId() + "]");
             // A failed save still closes the tag, so the output stays well-formed without
             // loadsrc.
             sb = sb + "/>\n";
           }finally {
               try { if (fileoutputstream != null) fileoutputstream.close(); } catch (Exception ignore){}
           }
         }else sb = sb + "/>\n";
        }else if (loadType == 2)
        {
                // Lazy loading
                sb = sb + "loadsrc=\"" + XmlEscaper.escapeHtml(this.sourceName) + "\" />\n";
        }

  	   // A loadType outside 0 to 2 reaches here with the tag still open, since no branch added a
  	   // closing.
  	   b = sb.getBytes("UTF-8");
           os.write(b);
           length += b.length;

           return length;
  }

  /**
   * Builds an ImageObject from an element written by the methods above; any loadtype other than 1
   * or 2 is read as embedded data, so such an element needs a src child.
   */
  static final DocObject paramStringToObject(Element element, UbiDocument2 rptDoc)
  {
        ImageObject imgObj = new ImageObject();

        imgObj.setClassName(XmlAttributeUtil.getString(element,"classname"));
	imgObj.setId(XmlAttributeUtil.getString(element,"id"));
	imgObj.width = XmlAttributeUtil.getInt(element,"width");
	imgObj.height = XmlAttributeUtil.getInt(element,"height");
	imgObj.originalSize = XmlAttributeUtil.getBoolean(element,"originalsize");
	imgObj.fixedRate = XmlAttributeUtil.getBoolean(element,  "fixedrate");
	imgObj.brightness = XmlAttributeUtil.getInt(element,"brightness");
        imgObj.loadType = XmlAttributeUtil.getInt(element,"loadtype");

        if (imgObj.loadType == 1)  // external File
        {
          imgObj.sourceName = XmlAttributeUtil.getString(element,"loadsrc");
          // The file name is appended to the document's own source name, so "base/" and
          // "img01a.png" give "base/img01a.png"; the document source must end with a separator.
          String imgSrcUrl = rptDoc.sourceName + imgObj.sourceName;

     	 try{
          if (!imgObj.sourceName.equals(""))
          {
           // With a viewer the picture is fetched through its connection and session id; without
           // one it is read directly.
           if (rptDoc.getViewer() != null) 
		imgObj.picture = ImageUtil.loadImageFromConnection(rptDoc.getViewer().openConnection(imgSrcUrl),imgSrcUrl,rptDoc.getViewer().sessionid);
           else
                imgObj.picture = ImageUtil.loadImage(imgSrcUrl);
          }
     	 }catch (Exception e3) {
              // Any load failure is only printed, leaving picture null.
              System.out.println(" UbiImageObject: " + e3.getMessage());
     	 }
        }else if (imgObj.loadType == 2){  // Lazy loading

          imgObj.sourceName = XmlAttributeUtil.getString(element,"loadsrc");
          // Unlike loadtype 1, the name is passed as-is, without the document's source name in
          // front.
          imgObj.loadSource(rptDoc);
        }else {
        byte a[] = null;
        String text = element.getChild("src").getText();
        // An empty src leaves a null, so no decoding is tried and picture stays null.
        if (text != null && !text.equals("")) a = new BASE64Decoder().decodeBuffer(text);

        if (a != null)
        {
	try {
            ByteArrayInputStream bais = new ByteArrayInputStream(a);
            // The JAI PNG decoder gives a RenderedImage; wrapping it in NullOpImage gives a way to
            // get a BufferedImage from it.
            ImageDecoder dec = ImageCodec.createImageDecoder("PNG", bais, new PNGDecodeParam());
            RenderedImage img = dec.decodeAsRenderedImage();
            NullOpImage nop = new NullOpImage(img, null, null, OpImage.OP_IO_BOUND);
            imgObj.picture = nop.getAsBufferedImage();
        }catch (Exception e) {
             e.printStackTrace();
        }
          }
        }
       return imgObj;
  }

  /**
   * Reads a lazily loaded picture (loadtype 2) from its source: when a URF is read back, and when
   * the document being written is painted (its picture was registered by name only).
   */
  public final void loadSource(UbiDocument2 rptDoc)
  {
          // The stored name is used as the full location, with no prefix.
          String imgSrcUrl = this.sourceName;

     	 try{
          if (!this.sourceName.equals(""))
          {
           // Sources containing "brivovik" are left unloaded with picture null. Without a viewer
           // (a saved URF is read before it gets one) the source is read directly, as in loadtype 1.
           if (this.sourceName.indexOf("brivovik")< 0 ) {
           {
                Image image = rptDoc.getViewer() == null ? ImageUtil.loadImage(imgSrcUrl)
                        : ImageUtil.loadImageFromConnection(rptDoc.getViewer().openConnection(imgSrcUrl),imgSrcUrl,rptDoc.getViewer().sessionid);
                // A fresh Canvas serves as image observer; a null image throws here and is caught
                // below.
                int iwidth = image.getWidth(new Canvas());
                int iheight = image.getHeight(new Canvas());

                // With originalSize set the picture is shrunk to 75 percent, so 400 by 200 becomes
                // 300 by 150, and 401 truncates to 300.
                if (this.isOriginalSize())
                  this.picture = ImageUtil.scaleImage(image,(int)(iwidth*0.75),(int)(iheight*0.75));
                else
                  this.picture = image;
           }
           }
          }
     	 }catch (Exception e3) {
              // On failure picture keeps its previous value.
              System.out.println(" UbiImageObject: " + e3.getMessage());
     	 }
  }

  /**
   * loadType is not changed, so a loadtype 2 object still writes only its source name after this.
   */
  public final void setImage(Image picture)
  {
	this.picture = picture;
  }

  public final Image getImage()
  {
	return this.picture;
  }

  public final int getWidth()
  {
	return this.width;
  }

  public final int getHeight()
  {
	return this.height;
  }

  public final boolean isOriginalSize()
  {
	return this.originalSize;
  }

  public final boolean isFixedRate()
  {
	return this.fixedRate;
  }

  public final int getLoadType()
  {
	return this.loadType;
  }

  public final int getBrightness()
  {
	return this.brightness;
  }

  public final String getSourceName()
  {
	return this.sourceName;
  }

  /**
   * Only kept and returned here; nothing in this class reads it.
   */
  public final boolean isDrawFlag()
  {
	return this.drawFlag;
  }

  public final void setDrawFlag(boolean drawFlag)
  {
	this.drawFlag = drawFlag;
  }
}
