/*
 * Measures a string's characters against font metrics and draws them as wrapped lines in one of
 * five directions. fitsWithinRange (or layoutWithFont and fitsWithin) fills charAdvances, and must
 * run before measure or draw. Metrics are taken at a 72-unit reference size, kept in a static
 * cache, and scaled to the requested size. measure hands the text to LineWrapper and stores each
 * line's start and end in lineBounds and its width in lineWidths. draw calls measure, then places
 * each line. A FontFallbackRegistry attached beforehand assigns a font index to each character,
 * and both measuring and PDF drawing use those indices.
 */
package hatch;

import app.border.BorderPainter;
import app.border.FontFallbackRegistry;
import graphics.ChartGraphics;
import app.expr.api.ReportState;

import com.syroria.pdf.text.pdf.PdfGraphics2D;
import com.syroria.util.UnitConverter;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Hashtable;

public class TextLayoutEngine implements Renderable {

  /**
   * Static and shared by every instance, keyed "fontName-style" and holding FontMetrics taken at
   * referenceSize; entries are only ever added, never removed.
   */
  public static Hashtable metricsCache=new Hashtable();

  /**
   * Percentage applied to every advance in fitsWithinRange; 100 leaves widths unchanged and 80
   * multiplies them by 0.8.
   */
  private int scalePercent=100;

  /**
   * Selects the drawing path: 0 horizontal, 1 per-character vertical via drawRotatedRange, 2 and 4
   * a font rotated by 90 and 270 degrees, 3 a font rotated by 180 degrees.
   */
  private int direction=0;

  /**
   * Per-character advance in scaled units; zero until fitsWithinRange runs, and read by measure,
   * the width helpers and every draw path.
   */
  private double[] charAdvances;
  private char[]   chars;
  private int      charCount;

  /**
   * Added to each character's advance after scaling, so it applies once per character, including
   * newlines.
   */
  private int      extraSpacing=0;

  /**
   * Flat pairs of line bounds: entry 2i holds the start index of line i and entry 2i+1 holds its
   * end, filled by measure.
   */
  private int[]    lineBounds;
  /**
   * lineHeight plus leading; the step between successive line positions in measure and draw.
   */
  private double	 lineAdvance;
  private double	 lineHeight;
  private double	 ascent;
  private double	 descent;
  /**
   * Count of lines whose full height fits in the bounds given to measure; draw loops at most this
   * many times.
   */
  private int      filledLines;
  private int[]    lineWidths;
  /**
   * Capacity of the line arrays, computed in measure as the bound height divided by lineAdvance
   * and rounded up.
   */
  private int      maxLines;

  /**
   * Copies LineWrapper.unchanged for each stored line.
   */
  private boolean  lineUnchanged[];

  /**
   * -1 when every line fits; otherwise the end index of the last line that fit, set by measure and
   * returned by getSpacing.
   */
  private int      overflowIndex=-1;

  private int      leading=0;

  /**
   * Size at which metrics are fetched; a width w at this size becomes w*size/72, so 36 at size 12
   * gives 6.
   */
  int referenceSize	=72;

  /**
   * Becomes true once a measured character lies in 0x0600..0x06FF. It switches drawing to
   * TextLayout and changes how line widths are taken.
   */
  private boolean	hasRtl=false;

  /**
   * Lazily created from a 10x10 image and shared by all instances, only to obtain FontMetrics.
   */
  private static Graphics scratchGraphics;

  /**
   * Set through attach; when present, fitsWithinRange assigns fontIndices and fontList.
   */
  private FontFallbackRegistry attachedItem =null;
  /**
   * True once any character cannot be shown by the source font; the PDF drawing path then splits
   * text into runs per font.
   */
  private boolean usesFallback =false;
  /**
   * Font names indexed by fontIndices; entry 0 is always the source font's name.
   */
  private ArrayList fontList=null;
  private int[] fontIndices;

  /**
   * Advances start at zero, so width queries return 0 until a fitsWithin call fills them.
   */
  public TextLayoutEngine(String inputString, int lineSpacing) {
    chars=inputString.toCharArray();
    charCount=inputString.length();
    leading=lineSpacing;
    charAdvances=new double[charCount];
  }

  /**
   * Adds a width percentage and a fixed extra spacing per character to the basic constructor.
   */
  public TextLayoutEngine(String inputString,int lineSpacing, int fontScaleP, int spacing) {
    this(inputString,lineSpacing);
    scalePercent=fontScaleP;
    extraSpacing=spacing;
  }

  /**
   * Stores the drawing direction used by draw, measure and drawTextLine; values other than 0 to 4
   * draw nothing in draw.
   */
  public final void setIndent(int dir) {
    direction=dir;
  }

  /**
   * Releases the character and advance arrays; charCount is left as it was.
   */
  public final void reset() {
    chars=null;
    charAdvances = null;
  }

  /**
   * Sums advances in a float and truncates the total; three advances of 3.4 give 10.2 and return
   * 10.
   */
  public final int totalWidth() {
    float len=0;
    for (int i=0; i<charCount;i++) {
      len +=charAdvances[i];
    }
    return (int)len;
  }

  /**
   * Returns the index just before the first character at which the running sum exceeds width. For
   * advances 5,5,5 and width 12 the sum reaches 15 at index 2, so it returns 1. It returns -1 if
   * the first character alone is too wide, and charCount if all characters fit.
   */
  public final int indexAtWidth(int width) {
    float len=0;
    for (int i=0; i<charCount;i++) {
      len+=charAdvances[i];
      if (len > width) {
        return i-1;
      }
    }
    return charCount;
  }

  /**
   * Fills widthTable with integer widths from metrics: newline counts 0 and tab counts as a space.
   * U+0EB3 adds its width to the preceding character and takes 0 itself, so drawing keeps the two
   * together. It also sets hasRtl.
   */
  public final void measureChars(FontMetrics metrics, int[] widthTable) {
    for (int i=0; i < charCount;i++) {

      if (chars[i] >= 0x0600 && chars[i] <= 0x06FF) {
        hasRtl=true;
      }

      if (chars[i] == '\n'){
        widthTable[i]=0;
      }else if (chars[i] == '\t'){
        widthTable[i]=metrics.charWidth(' ');
      } else {
        widthTable[i]=metrics.charWidth(chars[i]);

        if ((i-1)>=0 && chars[i] == '\u0EB3') {
          widthTable[i-1]+=widthTable[i];
          widthTable[i]=0;
        }
      }
    }
  }

  /**
   * Same rules as measureChars for the inclusive range start..end; it does nothing when end is
   * below start, which happens for empty runs.
   */
  public final void measureCharRange(FontMetrics metrics, int[] widthTable, int start, int end) {
    for (int i=start; i<=end;i++) {

      if (chars[i] >= 0x0600 && chars[i] <= 0x06FF) {
        hasRtl=true;
      }

      if (chars[i] == '\n'){
        widthTable[i]=0;
      }else if (chars[i] == '\t'){
        widthTable[i]=metrics.charWidth(' ');
      } else {
        widthTable[i]=metrics.charWidth(chars[i]);

        if ((i-1)>=0 && chars[i] == '\u0EB3') {
          widthTable[i-1]+=widthTable[i];
          widthTable[i]=0;
        }
      }
    }
  }

  /**
   * A null Graphics is replaced by one from a 1x1 image. Only the font's name and style reach
   * fitsWithinRange, because metrics are fetched again at referenceSize; size acts only as the
   * scale.
   */
  public final boolean layoutWithFont(Graphics img, String fontname, int style, int size) {

    Font sourceFont=null;
    if (img==null) {
      BufferedImage bo=new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
      img=bo.getGraphics();
    }
    img.setFont(new Font(fontname,style,size) );
    return fitsWithin(img,size);
  }

  /**
   * Passes no width table, so advances always come from real font metrics.
   */
  public final boolean fitsWithin(Graphics img, double size){
    return fitsWithinRange(img, size, null);
  }

  /**
   * Computes lineHeight, ascent, descent and every character advance for scaledSize. The attached
   * registry first assigns font indices. A given widthTable is used only when there is no
   * fallback. Otherwise real metrics are measured per font run, scaled by scaledSize/72, then by
   * scalePercent, with extraSpacing added.
   */
  public final boolean fitsWithinRange(Graphics img,double scaledSize,int[] widthTable) {

    int bgColor=0;
    int width=0;

    Font sourceFont=img.getFont();

    String name="";
    String line="";
    Font fontBuf=null;

    // decide fonts

    if (attachedItem !=null) {
      // Registry pass: each character the source font can display gets index 0. Others get the
      // index of the family the registry names, added to fontList on first use, or 0 when no
      // family is found.
      fontIndices=new int[charCount];
      fontList=new ArrayList();
      name=sourceFont.getFontName();
      fontList.add(name);

      for(int i=0; i<charCount;i++) {
        if (attachedItem.canDisplayChar(sourceFont,chars[i])) {
          fontIndices[i]=0;
        }
        else {
          usesFallback =true;
          // check registry
          name=attachedItem.findFontFamily(chars[i]);
          if (name !=null && !"".equals(name)) {
            int idx=fontList.indexOf(name);
            if (idx<0) {
              fontList.add(name);
              fontIndices[i]=fontList.size()-1;
            }
            else {
              fontIndices[i]=idx;
            }
          }else {
            fontIndices[i]=0;
          }
        }
      }
    }
    // Table shortcut, in reference units: [0] advance for characters up to 128 and tab, [1]
    // advance for all others, [2] ascent, [3] descent. With {36,72,60,12} at size 12, lineHeight
    // is (int)(72*12/72)=12, ascent 10, descent 2, and the two advances are 6 and 12.
    if (widthTable!=null && !usesFallback) {
      lineHeight = (int)((double)(widthTable[2]+widthTable[3])*scaledSize/(double)referenceSize);
      ascent = (double)(widthTable[2]*scaledSize/(double)referenceSize);
      descent = (double)(widthTable[3]*scaledSize/(double)referenceSize);
      lineAdvance = lineHeight + leading;

      double space		=(double)(widthTable[0]*scaledSize/(double)referenceSize);
      double averageWidth	=(double)(widthTable[1]*scaledSize/(double)referenceSize);

      for (int i=0;i<charCount;i++) {
        if (chars[i]=='\t' || chars[i]<=128) {
          charAdvances[i]=space;
        }
        else {
          charAdvances[i]=averageWidth;
        }
      }
      return true;
    }

    // Created once and shared, so later calls reuse it.
    if (scratchGraphics == null) {
      BufferedImage bufs=new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);
      scratchGraphics = bufs.getGraphics();
    }
    name="";
    line="";
    bgColor=0;
    Font actualFont=null;

    int styleWithFallback =0;
    // Bold fonts that needsBoldSynthesis flags are measured with the plain style; the cache key
    // below uses the same style, so plain and bold metrics stay separate.
    if (sourceFont.isBold() && needsBoldSynthesis(sourceFont.getName())) {
      styleWithFallback =0;
    }else {
      styleWithFallback =sourceFont.getStyle();
    }

    // metrics are cached per font name and style at the reference size
    line=sourceFont.getFontName()+ "-"+styleWithFallback;

    FontMetrics metrics;
    // On a miss, metrics are taken from a new font at referenceSize and stored, so later calls for
    // the same name and style skip the lookup.
    if ((metrics=(FontMetrics)metricsCache.get(line))==null) {

      sourceFont=new Font(sourceFont.getFontName(),styleWithFallback,referenceSize);
      metrics=scratchGraphics.getFontMetrics(sourceFont);
      metricsCache.put(line,metrics);
    }
    width=0;

    int[] tmpCharAdvance=new int[charCount];
    // Walks the text as runs of equal font index, measuring each finished run with its own
    // metrics. For indices 0,0,1,1,0, the change at index 2 measures 0..1 with the base font and
    // the change at 4 measures 2..3 with font 1. The tail check then measures 4..4. A leading
    // non-zero index gives the empty range 0..-1, which measureCharRange skips.
    if (usesFallback) {

      int index=0;
      int start=0;
      sourceFont =null;
      for (int i=0;i<charCount;i++){

        if(index!= fontIndices[i]) {
          if(index==0) {
            measureCharRange(metrics,tmpCharAdvance,start,i-1);
          }
          else {
            line=fontList.get(index)+ "-"+styleWithFallback;
            FontMetrics fallbackMetrics;
            if ((fallbackMetrics=(FontMetrics)metricsCache.get(line))==null) {
              sourceFont =new Font(fontList.get(index).toString(),styleWithFallback,referenceSize);
              fallbackMetrics=scratchGraphics.getFontMetrics(sourceFont);
              metricsCache.put(line,fallbackMetrics);
            }
            measureCharRange(fallbackMetrics,tmpCharAdvance,start,i-1);
          }
          start=i;
          index= fontIndices[i];
        }
      }
      // Measures the last run, which the loop never closes because no further index change follows
      // it.
      if(start<charCount) {
        if(index==0) {
          measureCharRange(metrics,tmpCharAdvance,start,charCount-1);
        }
        else {
          line=fontList.get(index)+ "-"+styleWithFallback;
          FontMetrics fallbackMetrics;
          if ((fallbackMetrics=(FontMetrics)metricsCache.get(line))==null) {
            sourceFont=new Font(fontList.get(index).toString(),styleWithFallback,referenceSize);
            fallbackMetrics=scratchGraphics.getFontMetrics(sourceFont);
            metricsCache.put(line,fallbackMetrics);
          }
          measureCharRange(fallbackMetrics,tmpCharAdvance,start,charCount-1);
        }
      }
    }
    else {
      measureChars(metrics,tmpCharAdvance);
    }

    // lineHeight is truncated to an int while ascent and descent stay fractional.
    lineHeight = (int)((double)(metrics.getAscent()+ metrics.getDescent())*scaledSize/(double)referenceSize);
    ascent = (double)(metrics.getAscent()*scaledSize/ referenceSize);
    descent = (double)(metrics.getDescent()*scaledSize/ referenceSize);
    lineAdvance = lineHeight + leading;
    // Final advance = width*scaledSize/72*scalePercent/100 + extraSpacing; width 40 at size 18
    // with 80 percent and spacing 1 gives 10*0.8+1 = 9.
    double mLen=1;
    if (scalePercent !=100) {
      mLen =(double)scalePercent /100;
    }
    for (int i=0; i < charCount;i++) {
      charAdvances[i]=(double)(tmpCharAdvance[i]*scaledSize/ referenceSize);
      charAdvances[i]=charAdvances[i]*mLen+ extraSpacing;
    }
    return true;
  }

  public final int getSpacing() {
    return overflowIndex;
  }

  /**
   * Sums advances over the half-open range [startIndex, stopIndex) into widthTable[0] and puts
   * lineHeight in widthTable[1].
   */
  public final boolean measureRangeWidth(int startIndex, int stopIndex, double[] widthTable) {
    double width=0.0;
    double height=0.0;

    for (int i=startIndex;i<stopIndex;i++){
      width +=charAdvances[i];
    }
    height = lineHeight;

    widthTable[0]=width;
    widthTable[1]=height;
    return true;
  }

  /**
   * The parameter scalePercent shadows the field. The product and division are int arithmetic, so
   * stringWidth 100 with 12 gives 1200/72 = 16 before conversion to double.
   */
  public final boolean measureSubstring(int startIndex, int stopIndex, double[] widthTable, int scalePercent,FontMetrics metrics) {
    double width=0.0;
    double height=0.0;
    width = metrics.stringWidth(new String(chars,startIndex,stopIndex-startIndex))*scalePercent/referenceSize;

    height = lineHeight;

    widthTable[0]=width;
    widthTable[1]=height;
    return true;
  }

  /**
   * Treats eight times the tab's current advance (a space width) as the tab stop and sets the
   * tab's advance to reach the next stop. It measures from the advances of start..len-1. With a
   * space of 5 the stop is 40; preceding text of 52 gets a tab of 2*40-52 = 28. Preceding text of
   * exactly 80 gets a full 40.
   */
  public final void adjustCharAdvance(int start, int len) {
    double tabLen=0;
    double expectLen=0;

    for (int i=start;i<len;i++) {
      tabLen 	 +=charAdvances[i];
    }
    expectLen=charAdvances[len]*8;
    int tsize=(int)(tabLen/expectLen);
    if (tabLen/expectLen - tsize ==0) {
      charAdvances[len]=expectLen;
    }else{
      charAdvances[len]=(tsize+1)*expectLen - tabLen;
    }
  }

  /**
   * Used by vertical justification in draw to widen individual spaces.
   */
  final void setAdvance(int index, double advance) {
    charAdvances[index]=advance;
  }

  /**
   * Draws without word-by-word justification.
   */
  private final boolean drawSegment(Graphics img, double x, double y, int start, int end,boolean under,boolean strike,double scalePercent,boolean printerGraphics){
    return drawTextLine(img,x,y,start,end,under,strike,scalePercent,printerGraphics,false);
  }

  /**
   * Draws characters start..end-1 of one line at (x, y). A printer graphics scales the position by
   * scalePercent and rounds it. RTL text is drawn as one TextLayout; PdfGraphics2D draws strings
   * per word, per tab-separated piece or per font run; other graphics draw glyph clusters with a
   * per-direction placement. Underline and strike-through use the accumulated width xPos.
   */
  private final boolean drawTextLine(Graphics img, double x, double y, int start, int end,boolean under,boolean strike,double scalePercent,boolean printerGraphics, boolean align) {

    int x1 = (int)x;
    int y1 = (int)y;

    if (printerGraphics) {
      x1 =(int)(x*scalePercent+0.5);
      y1 =(int)(y*scalePercent+0.5);
    }

    double curX = 0;
    int xPos = 0;
    int drawDistance=0;

    // Offset used only by direction 2 to shift the rotated glyphs across the line by the descent
    // part of lineHeight.
    double compensateX = Math.round(lineHeight - ascent)*scalePercent;

    // Trailing CR and LF are dropped, then the whole line goes through TextLayout so Java2D
    // handles right-to-left ordering; underline length comes from the layout's bounds rather than
    // charAdvances.
    if (hasRtl) {
      while(end-1>=0 && end > start &&
            (chars[end-1]=='\r' || chars[end-1]=='\n') ) {
        end--;
      }

      String line=new String(chars,start,end-start);
      Graphics2D g2=(Graphics2D)img;
      TextLayout tl=new TextLayout(line,g2.getFont(),g2.getFontRenderContext());
      tl.draw(g2,x1,(float) (y1+ascent*scalePercent));
      if (under) {
        drawLine(img, x1,(int)(y1+(ascent+2)*scalePercent),
                 (int)(x1+tl.getBounds().getWidth()),(int)(y1+(ascent+2)*scalePercent));
      }
      else if(strike) {
        drawLine(img, x1,(int)(y1+(ascent/2.0+2)*scalePercent),
                 (int)(x1+tl.getBounds().getWidth()),(int)(y1+(ascent/2.0+2)*scalePercent));
      }
    }
    else {
      // Both PDF paths trim trailing CR and LF first. ascent2 comes from the target graphics' own
      // metrics, and the non-ChartGraphics calls use it as the baseline offset.
      if (img instanceof PdfGraphics2D) {

        while(end-1>=0 && end > start &&
              (chars[end-1]=='\r' || chars[end-1]=='\n') ) {
          end--;
        }
        double ascent2=0;
        if (img instanceof ChartGraphics) {
          ascent2=((ChartGraphics)img).getFontMetrics(img.getFont()).getAscent();
        }else {
          ascent2=((PdfGraphics2D)img).getFontMetrics(img.getFont()).getAscent();
        }
        String line="";
        int i=0,j=start;

        // Justify mode draws one word at a time. j marks the index after the last space, and each
        // word starts at the running sum of advances, so a change to a space's advance moves every
        // following word.
        if(align) {
          int l;
          for (i=start;i<end;i+=l-1,i++) {
            l=1;
            if (chars[i]==' ') {
              j=i+1;
            }
            else if(chars[i]!='\n' && chars[i]!='\t' && chars[i]!='\r') {
              int p=i+1;
              while(p<end && chars[p]!=' ') {
                l++;
                p++;
              }
              line=new String(chars,j,l);
              if (img instanceof ChartGraphics) {
                ((ChartGraphics)img).drawString(line,(float)x1+xPos,(float) (y1+ascent*scalePercent));
              }else {
                ((PdfGraphics2D)img).drawString(line,(float)x+xPos,(float) (y1+ascent2*scalePercent));
              }
            }
            for (int p=0;p<l;p++) {
              curX+=charAdvances[i+p]*scalePercent;
            }
            int k=(int)(curX+0.5);
            xPos+=k-drawDistance;
            drawDistance=k;
          }
        }
        else {
          // Tab and CR split the line. The text before a separator is drawn as one string, and the
          // run of consecutive separators is skipped. The separators' advances still count, so tab
          // widths set by adjustCharAdvance move the next piece.
          for (i=start;i< end;i++) {
            if (chars[i]=='\t'|| chars[i]=='\r') {
              int nextpos=i+1;
              while(nextpos<end && (chars[nextpos]=='\n'||chars[nextpos]=='\t'||chars[nextpos]=='\r')) {
                nextpos++;
              }

              line=new String(chars,j,i-j);
              if (img instanceof ChartGraphics) {
                ((ChartGraphics)img).drawString(line,(float)x1+xPos,(float) (y1+ascent*scalePercent));
              }
              else {
                // Splits the piece into runs of equal fontIndices and draws each with its fallback
                // font at the current size and style. Each run's advance is added as soon as it is
                // drawn, and the graphics keeps the last run's font afterwards.
                if (usesFallback) {
                  Font f=img.getFont();
                  int fsize=f.getSize();
                  int fstyle=f.getStyle();
                  int fIdx=0;
                  int rStart=j;
                  String rStr="";
                  for(int n=j;n<i;n++) {
                    if(fIdx!= fontIndices[n]) {
                      // current run is complete
                      img.setFont(new Font(fontList.get(fIdx).toString(),fstyle,fsize));
                      line=new String(chars,rStart,n-rStart);
                      ((PdfGraphics2D)img).drawString(line,(float)x+xPos,(float) (y1+ascent2*scalePercent));
                      // advance the position past the drawn run
                      for(int s=rStart;s<n;s++) {
                        curX+=charAdvances[s]*scalePercent;
                      }
                      int k=(int)(curX+0.5);
                      xPos+=k-drawDistance;
                      drawDistance=k;
                      fIdx= fontIndices[n];
                      rStart=n;
                    }
                  }
                  if(rStart < i) {
                    img.setFont(new Font(fontList.get(fIdx).toString(),fstyle,fsize));
                    line=new String(chars,rStart,i-rStart);
                    ((PdfGraphics2D)img).drawString(line,(float)x+xPos,(float) (y1+ascent2*scalePercent));
                  }
                  // Only the last run's advance remains to be added below, so j moves to its start
                  // to avoid counting earlier runs twice.
                  j=rStart;
                }
                else {
                  ((PdfGraphics2D)img).drawString(line,(float)x+xPos,(float) (y1+ascent2*scalePercent));
                }
              }
              for (int p=j;p<nextpos;p++) {
                curX+=charAdvances[p]*scalePercent;
              }
              int k=(int)(curX+0.5);
              xPos+=k-drawDistance;
              drawDistance=k;
              i=nextpos-1;
              j=nextpos;
            }
          }
          // Draws the text after the last separator; i equals end here, so the slice runs from j
          // to end.
          line=new String(chars,j,i-j);
          if (img instanceof ChartGraphics) {
            ((ChartGraphics)img).drawString(line,(float)x1+xPos,(float) (y1+ascent*scalePercent));
          }
          else {
            if (usesFallback) {
              Font f=img.getFont();
              int fsize=f.getSize();
              int fstyle=f.getStyle();
              int fIdx=0;
              int rStart=j;
              String rStr="";
              for(int n=j;n<i;n++) {
                if(fIdx!= fontIndices[n]) {
                  img.setFont(new Font(fontList.get(fIdx).toString(),fstyle,fsize));
                  line=new String(chars,rStart,n-rStart);
                  ((PdfGraphics2D)img).drawString(line,(float)x+xPos,(float) (y1+ascent2*scalePercent));
                  for(int s=rStart;s<n;s++) {
                    curX+=charAdvances[s]*scalePercent;
                  }
                  int k=(int)(curX+0.5);
                  xPos+=k-drawDistance;
                  drawDistance=k;
                  fIdx= fontIndices[n];
                  rStart=n;
                }
              }
              if(rStart < i) {
                img.setFont(new Font(fontList.get(fIdx).toString(),fstyle,fsize));
                line=new String(chars,rStart,i-rStart);
                ((PdfGraphics2D)img).drawString(line,(float)x+xPos,(float) (y1+ascent2*scalePercent));
              }
              j=rStart;
            }
            else {
              ((PdfGraphics2D)img).drawString(line,(float)x+xPos,(float) (y1+ascent2*scalePercent));
            }
          }
          for (int p=j;p<end;p++) {
            curX+=charAdvances[p]*scalePercent;
          }
          // Ends as the rounded full line width, which sets the underline and strike length.
          xPos=(int)(curX+0.5);
        }
      }
      else {
        // Generic graphics path: each character is drawn together with any following zero-advance
        // characters, such as a merged U+0EB3, so marks stay with their base. The position comes
        // from rounding the cumulative curX, so advances of 3.4 land at 3, 7 and 10 instead of 3,
        // 6 and 9.
        int l;
        for (int i=start;i<end;i+=l-1,i++) {
          l=1;
          if (chars[i]!='\n' && chars[i]!='\t' && chars[i]!='\r') {
            // zero-width characters are drawn together with the preceding one
            int p=i+1;
            while( p<end && charAdvances[p]==0 && chars[p]!='\n' &&chars[p]!='\t' &&chars[p]!='\r') {
              l++;
              p++;
            }
            // Direction 3 draws leftward above the baseline for the 180-degree font. Directions 2
            // and 4 hold x fixed and move y down or up. Direction 1 draws nothing here.
            switch (direction) {
            case 0:
              img.drawString(new String(chars,i,l),x1+xPos,(int) (y1+ascent*scalePercent));
              break;
            case 1:
              break;
            case 2:
              img.drawString(new String(chars,i,l),(int)(x1+compensateX),y1+xPos);
              break;
            case 3:
              img.drawString(new String(chars,i,l),x1-xPos,(int) (y1-ascent*scalePercent));
              break;
            case 4:
              img.drawString(new String(chars,i,l),(int)(x1+lineHeight*scalePercent),y1-xPos);
              break;
            }
          }
          for (int p=0;p<l;p++) {
            curX+=charAdvances[i+p]*scalePercent;
          }
          int k=(int)(curX+0.5);
          xPos+=k-drawDistance;
          drawDistance=k;
        }
      }

      // Underline sits ascent+2 below the top, scaled, and runs the drawn width in the direction
      // of travel. ChartGraphics in direction 0 goes through BorderPainter.drawDecoratedLine
      // instead of Graphics.drawLine.
      if (under) {
        switch(direction) {
        case 0:
          if (img instanceof ChartGraphics) {
            BorderPainter.drawDecoratedLine(img,x1,(int)(y1+(ascent+2)*scalePercent),
                                            x1+xPos,(int)(y1+(ascent+2)*scalePercent),(int)(0.5*scalePercent),0,0,0,0);
          }
          else {
            drawLine(img, x1,(int)(y1+(ascent+2)*scalePercent), x1+xPos,(int)(y1+(ascent+2)*scalePercent));
          }
          break;
        case 1:
          break;
        case 2:
          drawLine(img,(int)(x1-1*scalePercent),y1+2,(int)(x1-1*scalePercent),y1+xPos);
          break;
        case 3:
          drawLine(img, x1,(int)(y1-(ascent+2)*scalePercent), x1-xPos,(int)(y1-(ascent+2)*scalePercent));
          break;
        case 4:
          drawLine(img,(int)(x1+1*scalePercent),y1,(int)(x1+1*scalePercent),y1-xPos);
          break;
        }
      }
      // Strike-through sits at half the ascent plus 2, mirrored per direction like the underline.
      if(strike) {
        switch(direction) {
        case 0:
          drawLine(img, x1,(int)(y1+(ascent/2.0+2)*scalePercent), x1+xPos,(int)(y1+(ascent/2.0+2)*scalePercent));
          break;
        case 1:
          break;
        case 2:
          drawLine(img,(int)((x1-1+(ascent/2.0))*scalePercent),y1+2,(int)((x1-1+(ascent/2.0))*scalePercent),y1+xPos);
          break;
        case 3:
          drawLine(img, x1,(int)(y1-(ascent/2.0+2)*scalePercent), x1-xPos,(int)(y1-(ascent/2.0+2)*scalePercent));
          break;
        case 4:
          drawLine(img,(int)(x1-lineHeight/2.0*scalePercent+1*scalePercent),y1,(int)(x1-lineHeight/2.0*scalePercent+1*scalePercent),y1-xPos);
          break;
        }
      }
    }
    return true;
  }

  /**
   * Direction 1 renderer for the inclusive range start..end, laid top to bottom. CJK characters
   * are drawn upright and advance by lineHeight; other characters use a font rotated 90 degrees
   * and advance by their own width. Spaces only advance. The original font is restored on exit.
   */
  private final boolean drawRotatedRange(Graphics img, int x, double y, int start, int end,boolean under,boolean strike,double scalePercent) {

    int x1 = (int)(x*scalePercent+0.5);
    int y1 = (int)(y*scalePercent+0.5);

    int xPos = 0;
    double curX =0.0;
    int drawDistance=0;

    int compensateX = 0;
    int compensateY = 0;

    int i;
    double mLen;
    mLen=0;

    boolean rotatedActive=false;

    Font origFont = img.getFont();
    Font rotatedFont = null;
    Font cjkFont=null;

    double a=(lineHeight-ascent);
    a=Math.round(a);

    compensateX=(int)a;
    compensateY=0;

    i=start;
    // rotatedActive avoids calling setFont for every character while consecutive characters share
    // a font; mLen carries the advance to add after each character.
    while(i<=end) {
      if (chars[i]!='\n' && chars[i]!='\t' && chars[i]!='\r') {
        // CJK characters stay upright, all others are drawn rotated
        if (isCjk(chars[i])) {
          if (rotatedActive) {
            img.setFont(origFont);
          }
          img.drawString(new String(chars,i,1),x1,(int)(y1+ascent*scalePercent)+drawDistance);
          mLen=lineHeight;
          rotatedActive=false;
        }
        else {
          if (rotatedFont==null) {
            AffineTransform rotationMatrix = new AffineTransform();
            rotationMatrix.rotate(Math.toRadians(90.0), 0.0, 0.0);
            rotatedFont = origFont.deriveFont(rotationMatrix);
          }
          if (!rotatedActive) {
            img.setFont(rotatedFont);
          }
          if (chars[i]!=' ') {
            img.drawString(new String(chars,i,1),(int)(x1+compensateX*scalePercent),y1+drawDistance);
          }
          mLen=charAdvances[i];
          rotatedActive=true;
        }
      }
      if (chars[i]=='\t') {
        mLen=charAdvances[i];
      }
      // drawDistance grows by the change in rounded cumulative position, the same drift-free
      // rounding used in drawTextLine.
      curX+=mLen*scalePercent;
      int k=(int)(curX+0.5);
      drawDistance+=k-xPos;
      xPos=k;
      i++;
    }
    // Both lines are vertical; the underline is at the column's left edge x1 and the
    // strike-through half a lineHeight to its right.
    if (under) {
      drawLine(img, x1,y1+2, x1,y1+drawDistance);
    }
    if(strike) {
      drawLine(img,(int)(x1+(lineHeight/2.0)*scalePercent),y1+2,(int)(x1+(lineHeight/2.0)*scalePercent),y1+drawDistance);
    }
    img.setFont(origFont);
    return true;
  }

  /**
   * Pure range test over thirteen inclusive ranges; a true result makes a character take
   * lineHeight instead of its advance in direction 1 layout and drawing.
   */
  private boolean isCjk(char c) {
    if ((c >= 0xAC00 && c <= 0xD7AF)||
        (c >= 0x3130 && c <= 0x318F)||
        (c >= 0x2E80 && c <= 0x2EFF)||
        (c >= 0x3000 && c <= 0x303F)||
        (c >= 0x31C0 && c <= 0x31EF)||
        (c >= 0x3200 && c <= 0x32FF)||
        (c >= 0x3300 && c <= 0x33FF)||
        (c >= 0x3400 && c <= 0x4DBF)||
        (c >= 0x4E00 && c <= 0x9FBF)||
        (c >= 0xF900 && c <= 0xFAFF)||
        (c >= 0xFE30 && c <= 0xFE4F)||
        (c >= 0x3040 && c <= 0x309F)||
        (c >= 0x30A0 && c <= 0x30FF)  ) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Lays out and draws the text inside outerBounds. It returns early for a font size of 0 or less
   * or for empty text. Directions 0, 2, 3 and 4 use the lines from measure; direction 1 builds its
   * own columns. The caller's font is restored on the normal path.
   */
  public final void draw(Graphics img, Rectangle outerBounds, int align, int valign, boolean underline,boolean strike,double scalePercent,boolean printerGraphics, boolean showSpacing) {

    Font parentFont = img.getFont();
    if (parentFont.getSize() <= 0) {
      return;
    }
    Font fontBuf=null;
    int k = parentFont.getSize();
    Font sourceFont;

    // Non-PDF graphics get the font rescaled: the pixel size is converted to points, multiplied by
    // scalePercent and rounded, then converted back to pixels. PDF graphics keep the font as
    // given.
    if(!(img instanceof PdfGraphics2D)) {
      sourceFont = parentFont.deriveFont((float)(UnitConverter.pointsToPixels((int)(UnitConverter.pixelsToPoints(k)*scalePercent+0.5))));
      img.setFont(sourceFont);
    }
    else {
      sourceFont = parentFont;
    }

    if (chars.length == 0){
      return;
    }

    float x = (float)outerBounds.x;
    double y =(double)outerBounds.y;

    int renderWidth = outerBounds.width;
    int renderHeight = outerBounds.height;

    boolean alignPos= false;
    boolean isRightAdd=false;
    int visualAlign =0;

    Rectangle layoutBounds = outerBounds;

    // For 90 and 270 degree text the lines run vertically, so valign chooses justification; the
    // other directions take it from align.
    if (direction == 2 || direction == 4) {
      new Rectangle(outerBounds.x, outerBounds.y,
                    outerBounds.height, outerBounds.width);

      AffineTransform rotationMatrix = new AffineTransform();
      if (direction == 2){
        rotationMatrix.rotate(Math.toRadians(90.0), 0.0, 0.0);
      }else if (direction == 4){
        rotationMatrix.rotate(Math.toRadians(270.0), 0.0, 0.0);
      }
      sourceFont = sourceFont.deriveFont(rotationMatrix);

      if (valign == 3){   // justify
        alignPos = true;
      }

      if (valign ==4){
        isRightAdd = true;
      }
    }
    else{ // not rotated by 90 or 270 degrees
      if (direction == 3) {
        AffineTransform rotationMatrix = new AffineTransform();
        rotationMatrix.rotate(Math.toRadians(180.0), 0.0, 0.0);
        sourceFont = sourceFont.deriveFont(rotationMatrix);
      }

      if (align == 3){   // justify
        alignPos = true;
      }

      if (align == 4){
        isRightAdd = true;
      }
    }

    boolean right2LeftPre = false;
    if (direction == 0 || direction == 2 || direction == 3 || direction == 4) {
      // measure returns the total text height, which is used below for vertical offsets.
      int lines = measure(img,
                          layoutBounds, false, alignPos, showSpacing);

      img.setFont(sourceFont);
      double baseYPos=-1;
      int start;
      int end;
      if (direction == 0) {
        // Vertical placement: centre adds half the spare height and bottom adds all of it;
        // renderHeight 100 with text height 40 and valign 1 moves y down 30.
        if (valign !=0 && lines<renderHeight) {
          if (valign ==1) {
            y +=(renderHeight-lines)/2; }
          else if (valign==2) {
            y +=(renderHeight-lines); }
        }
        int baseY=(int)y;
        int baseX =(int)x;

        float curLineWidth =0;

        // Stops before a line whose bottom would pass renderHeight. The 0.001 lets a line ending
        // exactly on the edge be drawn. With lineHeight 12 and lineAdvance 14 in a height of 40,
        // lines start at 0, 14 and 28.
        for (int i=0; (i < filledLines && !(y-baseY+lineHeight-0.001 >= renderHeight)
                   ); y+=lineAdvance, i++) {

          start=lineBounds[(i<<1)+0];
          end  =lineBounds[(i<<1)+1];

          if (hasRtl) {
            curLineWidth=lineWidths[i];
          }
          else if (img instanceof PdfGraphics2D) {
            // For centred or right-aligned PDF lines the width is measured in points from the
            // trimmed line text instead of lineWidths.
            if (align==1 || align==2) {
              k=end;
              while(k-1>=0 && (chars[k-1]=='\r' || chars[k-1]=='\n')) {
                k--;
              }
              if(start <0 || k-start<0) {
                curLineWidth=0;
              }
              else {
                String line=new String(chars,start,k-start);
                curLineWidth=((PdfGraphics2D)img).getStringWidthPoint(line);
              }
            }
            else {
              curLineWidth=lineWidths[i];
            }
          }
          else {
            curLineWidth=lineWidths[i];
          }

          // Empty lines are skipped, but the loop update still advances y.
          if (curLineWidth <= 0) {
            continue;
          }

          if (align == 1) {
            x = baseX+(renderWidth-curLineWidth)/2;
          }
          else if (align == 2) {
            x = baseX+renderWidth-curLineWidth;
          }
          drawTextLine(img, x,y,start,end,underline,strike,scalePercent,printerGraphics,align==3);
        }
      }
      else if(direction == 3) {
        // The 180-degree font draws upward and leftward, so y moves to the bottom of the text
        // block and lines are placed with decreasing baseY.
        if (valign !=2) {
          if (lines<renderHeight) {
            if (valign ==1) {
              y +=((renderHeight-lines)/2+lines); }
            else if (valign==0) {
              y +=lines; }
          }
        }else {
          y +=outerBounds.height;
        }

        int baseX =(int)x;
        int baseY=(int)y;

        for (int i=0; (i < filledLines && baseY >=0); i++, baseY -=lineAdvance){

          start=lineBounds[(i<<1)+0];
          end  =lineBounds[(i<<1)+1];

          // RTL lines that are centred or right-aligned get their width recomputed from the
          // current font and divided by scalePercent.
          if (hasRtl  && (align==1||align==2)) {
            k= img.getFontMetrics().stringWidth(new String(chars,start,end-start));
            lineWidths[i]=(int)((double)k/(double)scalePercent);
          }

          int lineX;
          // lineX is the line's right edge because glyphs extend leftward from it.
          if (align == 1) {
            lineX=(int)(x+(renderWidth-lineWidths[i])/2+lineWidths[i]);
          }
          else if (align == 0) {
            lineX=(int)(x+lineWidths[i]);
          }
          else {
            lineX=(int)(x+renderWidth);
          }
          drawSegment(img,lineX,baseY, start, end, underline,strike,scalePercent,true);
        }
      }
      else if(direction == 2 || direction == 4) {
        renderWidth=outerBounds.width;
        renderHeight=outerBounds.height;

        // Direction 2 columns start at the right and step left; direction 4 columns start at the
        // left and step right, with baseY at the bottom because the 270-degree font draws upward.
        if (direction == 2) {
          if (align !=2) {
            if (lines<renderWidth) {
              if (align ==1) {
                x +=((renderWidth+lines)/2); }
              else if (align==0) {
                x +=lines; }
            }
          }else {
            x +=outerBounds.width;
          }
        }
        else if(direction == 4) {
          if (align !=0) {
            if (lines<renderWidth) {
              if (align ==1) {
                x +=((renderWidth-lines)/2); }
              else if (align==2) {
                x +=(renderWidth-lines); }
            }
          }else {
            x =outerBounds.x;
          }
        }

        int baseX =(int)(x-this.lineHeight);
        int baseY=(int)y;
        if (direction==4) {
          baseX=(int)(x+lineAdvance);
          baseY=(int)y+outerBounds.height;
        }

        for (int i=0; (i < filledLines && !(baseX-0.001 <0)); i++){

          start=lineBounds[(i<<1)+0];
          end  =lineBounds[(i<<1)+1];

          if (hasRtl && (align==1||align==2)) {
            k= img.getFontMetrics().stringWidth(new String(chars,start,end-start));
            lineWidths[i]=(int)((double)k/(double)scalePercent);
          }

          // Each column's start along y depends on valign and that column's width in lineWidths;
          // direction 4 mirrors the top and bottom cases.
          if (direction==2) {
            if (valign !=0 ) {
              if (lineWidths[i]<renderHeight) {
                if (valign ==1) {
                  baseY = (int)(y+(renderHeight-lineWidths[i])/2);
                }
                else if(valign ==2) {
                  baseY = (int)(y+(renderHeight-lineWidths[i]));
                }
              }
            }
            else {
              baseY=(int)y;
            }
          }
          else if(direction==4) {
            if (valign !=2) {
              if (lineWidths[i]<renderHeight) {
                if (valign ==1) {
                  baseY = (int)(y+renderHeight-(renderHeight-lineWidths[i])/2);
                }
                else if(valign ==0) {
                  baseY = (int)(y+lineWidths[i]);
                }
              }
            }
            else {
              baseY=(int)y+outerBounds.height;
            }
          }
          drawSegment(img, baseX,baseY , start, end, underline,strike,scalePercent,true);
          if (direction==4) {
            baseX+=lineAdvance;
          }else {
            baseX -=lineAdvance;
          }
        }
      }
    }
    else if (direction == 1) {
      int startPos=0;
      int endPos=0;
      double curWidth=0;
      double oldWidth=0;
      // Direction 1 lays out its own columns. The column count is renderWidth over lineHeight,
      // floored; a width below one lineHeight gives zero columns and nothing is drawn. Each entry
      // of rangeTable holds a column's inclusive start and end, and widthArray holds its height.
      int k2=(int)Math.floor(renderWidth / this.lineHeight);
      int rangeTable[][]=new int[k2][2];
      double[] widthArray=new double[k2];
      int rangeIndex=0;
      boolean doJustify=false;
      boolean skipSpace=false;
      int i=0;
      doJustify=(valign==3)?true:false;
      skipSpace=true;
      // Keeps the original advances so tab advances changed by adjustCharAdvance can be put back
      // after drawing.
      double[] savedAdvances=charAdvances.clone();
      while(i< chars.length && rangeIndex<k2){
        // When justifying, leading spaces of each column are skipped before any width is counted.
        if (doJustify==true && skipSpace==true) {
          if(chars[i]==' ') {
            startPos++;
            i++;
            continue;
          }
          else {
            skipSpace=false;
          }
        }
        // A newline closes the column at the character before it; CR followed by LF counts as one
        // break. When justifying, trailing spaces are removed from both the range and its height.
        if (chars[i]=='\n'||chars[i]=='\r') {
          endPos=i-1;
          if (doJustify==true) {
            for (int p=endPos;p>=startPos&&chars[p]==' ';p--){
              curWidth-=charAdvances[p];
              endPos--;
            }
          }
          rangeTable[rangeIndex][0]=startPos;
          rangeTable[rangeIndex][1]=endPos;
          widthArray[rangeIndex]=curWidth;
          rangeIndex++;
          if (rangeIndex==k2) {
            break;
          }
          if (chars[i]=='\r' && i+1<chars.length && chars[i+1]=='\n') {
            i++;
          }
          startPos=i+1;
          curWidth=0;
          skipSpace=true;
          i++;
          continue;
        }
        if (chars[i]=='\t') {
          adjustCharAdvance(startPos,i);
        }
        double k3;
        if (isCjk(chars[i])) {
          k3=lineHeight;
        }
        else {
          k3=charAdvances[i];
        }
        // Wraps when the next character would pass renderHeight; the character that overflowed
        // starts the new column, unless it is a space while justifying.
        if ((curWidth+k3) > renderHeight) {
          endPos=i-1;
          if (doJustify==true) {
            for (int p=endPos;p>=startPos && chars[p]==' ';p--) {
              curWidth-=charAdvances[p];
              endPos--;
            }
          }
          rangeTable[rangeIndex][0]=startPos;
          rangeTable[rangeIndex][1]=endPos;
          widthArray[rangeIndex]=curWidth;
          rangeIndex++;
          if (rangeIndex==k2) {
            break;
          }
          startPos=i;
          curWidth=k3;
          if (doJustify==true) {
            if(chars[i]==' ') {
              startPos++;
              curWidth=0;
              skipSpace=true;
            }
            else {
              skipSpace=false;
            }
          }
        }
        else {
          curWidth+=k3;
        }
        i++;
      }
      // Adds the remaining characters as the last column when the column limit was not reached.
      if (rangeIndex!=k2 &&  endPos <chars.length-1) {
        rangeTable[rangeIndex][0]=startPos;
        rangeTable[rangeIndex][1] = chars.length-1;
        widthArray[rangeIndex]=curWidth;
        rangeIndex++;
      }
      // textWidth is the column count times lineAdvance minus one leading. With 3 columns, advance
      // 14 and leading 2 it is 40, and centring in 100 adds 70, giving the right edge of the
      // block.
      if (align!=2) {
        int textWidth=(int)(rangeIndex*lineAdvance)-leading;
        if (textWidth < renderWidth) {
          if (align==1) {
            x += (float)((renderWidth+textWidth)/2);
          }
          else if (align==0) {
            x += (float)textWidth;
          }
        }
      }
      else {
        x+=outerBounds.width;
      }
      img.setFont(sourceFont);
      // Columns are drawn right to left, starting one lineHeight left of x.
      int vertCurX=(int)(x-this.lineHeight);
      int vertCurY=(int)y;
      for(i=0;i<rangeIndex;i++){
        int sIdx=rangeTable[i][0];
        int eIdx=rangeTable[i][1];
        if (valign!=0) {
          if (widthArray[i]<renderHeight) {
            if (valign==1) {
              vertCurY=(int)(y+(1.0*(renderHeight-widthArray[i])/2));
            }
            else if(valign==2) {
              vertCurY=(int)(y+(renderHeight-widthArray[i]));
            }
            else if(valign==3){
              // spread the remaining height evenly over the spaces
              int spaceNum=0;
              double remainWidth=0;
              int[] tab=new int[eIdx-sIdx+1];
              for (int p=sIdx;p<=eIdx;p++) {
                if (chars[p]==' ') {
                  tab[spaceNum]=p;
                  spaceNum++;
                }
                else {
                  if (isCjk(chars[p])) {
                    remainWidth+=lineHeight;
                  }
                  else {
                    remainWidth+=charAdvances[p];
                  }
                }
              }
              if (spaceNum>0) {
                double eachScale=(renderHeight-remainWidth)/spaceNum;
                for(int p=0;p<spaceNum;p++) {
                  setAdvance(tab[p],eachScale);
                }
              }
            }
          }
        }
        else {
          vertCurY=(int)y;
        }
        drawRotatedRange(img,vertCurX,vertCurY,sIdx,eIdx,underline,strike,scalePercent);
        vertCurX-=lineAdvance;
      }
      // Restores the advances of tab characters changed by adjustCharAdvance during layout.
      for (int p=0;p<charCount;p++) {
        if (chars[p]=='\t') charAdvances[p]=savedAdvances[p];
      }
    }
    img.setFont(parentFont);
  }

  /**
   * Measures without justification and without the printer flag.
   */
  public final int measure(Graphics img, Rectangle bounds, boolean wordwrap) {
    return measure(img,bounds,wordwrap,false,false);
  }

  /**
   * Wraps the text with LineWrapper into lineBounds, lineWidths and lineUnchanged for bounds
   * turned to match direction. It sets filledLines and overflowIndex and returns the text height
   * rounded up. The graphics font is restored before each non-empty return.
   */
  public final int measure(Graphics img, Rectangle bounds, boolean wordwrap, boolean align, boolean printerGraphics) {

    Font sourceFont=img.getFont();
    int fontSize=sourceFont.getSize();

    // RTL text is wrapped with metrics at referenceSize.
    if (hasRtl) {
      sourceFont.deriveFont((float)(UnitConverter.pointsToPixels(UnitConverter.pixelsToPoints(sourceFont.getSize()))));
      img.setFont(new Font(sourceFont.getFontName(),sourceFont.getStyle(),referenceSize));
    }
    if (chars.length == 0){
      return 0;
    }

    LineWrapper lineWrapper=new LineWrapper(this,chars,charCount,align,printerGraphics,fontSize,img.getFontMetrics());

    int w = bounds.width;
    int h = bounds.height;
    if (this.direction == 2 || this.direction == 4){
      w = bounds.height;
      h = bounds.width;
    }

    int start = 0;
    int end = 0;
    float totalWidth = 0f;
    int index2 = 0;
    overflowIndex = -1;
    filledLines = 0;

    int visualLines = 0;

    // Rounds up: height 40 with lineAdvance 14 gives 2 + 1 = 3 line slots.
    maxLines=(int)(h/lineAdvance)+(h%lineAdvance>0?1:0);

    lineBounds=new int[2*maxLines];
    lineWidths=new int[maxLines];

    lineUnchanged =new boolean[maxLines];

    for(int i=0; i<maxLines;i++) {
      lineUnchanged[i]=false;
    }

    int[] data = new int[2];
    // A height of zero leaves no slots, so nothing is wrapped and 0 is returned.
    if (lineBounds.length == 0){
      img.setFont(sourceFont);
      return 0;
    }

    while (lineWrapper.wrapLine(this,w,data)) {
      // An empty span from the wrapper makes measure report the whole available height.
      if (data[0]==data[1]) {
        img.setFont(sourceFont);
        return h;
      }
      // totalWidth holds the height used so far. The first line that would not fully fit records
      // overflowIndex; without wordwrap the loop stops there, and that line is not added to the
      // height.
      if ((totalWidth+ this.lineHeight-0.001 >= h)){
        overflowIndex=index2;
        if (!wordwrap) break;
      }
      else {
        filledLines++;
      }

      if (filledLines < maxLines && filledLines!=0) {
        lineUnchanged[filledLines-1]=lineWrapper.unchanged;
      }
      else if(filledLines==0) {
        lineUnchanged[0]=lineWrapper.unchanged;
      }

      // Only the first maxLines lines are stored; index2 tracks the end of the last stored line
      // before any overflow.
      if (visualLines < maxLines){
        lineBounds[(visualLines<<1) + 0]=data[0];
        lineBounds[(visualLines<<1) + 1]=data[1];
        lineWidths[visualLines]=(int)lineWrapper.segmentWidth;

        if (overflowIndex < 0){
          index2=data[1];
        }
      }

      totalWidth+= lineAdvance;
      visualLines++;
    }

    float metricHeight = totalWidth -leading;
    img.setFont(sourceFont);

    // Drops the leading after the last line; 3 lines with lineAdvance 14 and leading 2 give 42-2 =
    // 40.
    return (int)(Math.ceil(metricHeight));
  }

  private final void drawLine(Graphics g, int fromX, int fromY, int toX, int toY) {
    g.drawLine(fromX,fromY,toX,toY);
  }

  public final boolean needsBoldSynthesis(String fontName) {
    // A font listed in ReportState.fontNames (matched in upper case) has a real bold face. Any other
    // font returns true and is treated as needing synthesis.
    if(ReportState.fontNames.contains(fontName.toUpperCase())) {
      return false;
    }
    return true;
  }

  /**
   * Must be called before fitsWithinRange, which builds fontIndices and fontList from the
   * registry; the PDF fallback drawing reads both.
   */
  public final void attach(FontFallbackRegistry fi) {
    this.attachedItem =fi;
  }

  /**
   * These static accessors return the engine's own arrays and values, so callers see later changes
   * made by measure or draw.
   */
  static final boolean peekHasRtl(TextLayoutEngine textGlyphIt){
    return textGlyphIt.hasRtl;
  }

  static final int peekFilledLines(TextLayoutEngine textGlyphIt){
    return textGlyphIt.filledLines;
  }

  static final boolean[] peekLineWrapped(TextLayoutEngine textGlyphIt){
    return textGlyphIt.lineUnchanged;
  }

  static final double[] peekAdvances(TextLayoutEngine textGlyphIt){
    return textGlyphIt.charAdvances;
  }
}
