/*
 * Writes a picture as a shape whose pib property holds a \pict group. The goal size is given in
 * twips. The blip type is \pngblip for PNG and \jpegblip for JPEG or any other value. The shape id
 * serves as both \bliptag and the hex \blipuid, and the image bytes follow unchanged. The shape is
 * built with no fill, so RtfShape writes no fill properties for it.
 */
package rtf;

public class RtfImage extends RtfShape
{	
	public static final int JPEG = 0;
	public static final int PNG = 1;
	
	public int imageType;
	public byte []imageData;
	public int dataLength;
	
	public RtfImage(int zorder, int x, int y, int width, int height, 
			int imageType, byte []imageData, int dataLength, 
			int lineDash, int lineWidth, int lineColor)
	{
		super(RtfShape.SHAPE_BITMAP, zorder, x, y, width, height, lineDash, lineWidth, lineColor, true, -1);
		this.imageType = imageType;
		this.imageData = imageData;
		this.dataLength = dataLength;
	}	

	public final void writeTo(RtfWriter out)
	{
		// Begin
		beginShape(out);
		
		// Picture property
		out.writeString("{");
		out.writeString("\\sp");
		out.writeString("{");
		out.writeString("\\sn");
			out.writeString(" ");
			out.writeString("pib");
			out.writeString("}");
			out.writeString("{");
			
			// Image data
			out.writeString("\\sv");
			out.writeString(" ");
			out.writeString("{");
			out.writeString("\\pict");
			
			out.writeString("\\picwgoal");
			// Sizes go through writeTwips, so a width of 100 becomes \picwgoal2000.
			out.writeTwips(getWidth());
			
			out.writeString("\\pichgoal");
			out.writeTwips(getHeight());		

			switch (imageType)
			{
				case JPEG:		out.writeString("\\jpegblip"); break;
				case PNG:		out.writeString("\\pngblip"); break;
				default:		out.writeString("\\jpegblip"); break;
			}
			out.writeString("\\bliptag");
			out.writeInt(getShapeId());
			
			// blipuid
			out.writeString("{");
			out.writeString("\\*\\blipuid");
			out.writeString(" ");
			out.writeString(RtfText.toHex16(getShapeId()));
			out.writeString("}");
			
			// Image Data
			out.writeBytes(imageData, dataLength);
			
			// End image
			out.writeString("}");	
		// With the brace just above that ends \pict, these close the \sv and \sp groups, leaving
		// the shape groups for endShape.
		out.writeString("}");
		out.writeString("}");
		
		// End
		endShape(out);		
	}
}
