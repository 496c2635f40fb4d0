import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextPager
{
  // Textpager width
  int width;
  public String[] lines;
  static TextRenderer renderer;


  // first body line that is drawn (line 0 is the title)
  int firstLine = 1;
  
  public TextPager(int width, int height)
  {
    this.width = width;
    renderer = new TextRenderer();

    TextRenderer.init();
  }

  public static void drawTitle(Graphics g, String text, int x, int y, Image imgTextSet1)
  {
    TextRenderer.drawLine(g, text, x, y, Graphics.TOP | Graphics.LEFT, 0, imgTextSet1);
  }

  public static void drawText(Graphics g, String text, int x, int y, Image imgTextSet1)
  {
    TextRenderer.drawText(g, text, x, y, Graphics.TOP | Graphics.LEFT, imgTextSet1); 
  }

  /**
  * Draws the title and a page of text lines
  *
  *  @param    g           Graphics context
  *            pgLines     Number of lines in a page
  *            y           top y coordinate where the text will be displayed
  *            lineSpan    y span (in pixels) for each line of text
  */
  public final void drawPage(Graphics g, int y, int pgLines, int lineSpan, Image imgTextSet1, Image imgTextSet2)
  {
    int linesAvail;


    TextPager.drawTitle(g, lines[0], width/2, y, imgTextSet1);
    

    linesAvail = lines.length;

    firstLine = 1;

    // Skip first line
    for (int i = firstLine; i < firstLine + pgLines; i++)
    {
      // past end?
      if (i >= linesAvail)
      {
        i = 999;

      }
      else
      {
        TextPager.drawText(g, lines[i], width/2, y+10+(i*lineSpan), imgTextSet2);
      }
    }
  }


  /**
  * Set the text array
  * The text is split into words and wrapped into lines; line 0 holds the title
  *
  *  @param title The title line.
  *            text The text to be wrapped.
  *            width Max number of characters in a line.
  */
  public final void setText(String title, String text, int width)
  {
    String[] wrds;
    String[] txtArray;
    wrds = splitText(text, " ");
    txtArray = wrapLines(title, wrds, width);

    this.lines = txtArray;
  }



  /**
  * Returns the parts of the text separated by the delimiter
  *
  *  @param text The text to be split.
  *            delimiter String pattern to split text by
  */
  private static String[] splitText(String text, String delimiter)
  {
    Vector v = new Vector();  // allow room to grow
    String str;
    int k = 0;
    int i = text.indexOf(delimiter);
    while( (i < text.length()) && (i != -1) )
    {
      v.addElement( text.substring(k,i) );
      k = i + delimiter.length();
      i = text.indexOf (delimiter, (i + delimiter.length()));
    }

    // Add the last word
    str = text.substring(k+1-delimiter.length() );
    v.addElement( str );

    // Create an array of text from the vector
    String[] result = new String[v.size()];
    for (int x=0; x<v.size(); x++)
      result[x] = (String)v.elementAt(x);
    return result;
  }


  /**
  * Returns an array of strings for the given words
  * Index 0 holds the title, the following entries the wrapped lines
  * Each line is a dynamic mix of words that fit into the width
  *
  *  @param title The title line.
  *            wordsArray Words to wrap
  *            lineWidth Max number of characters in a line of text.
  */
  private static String[] wrapLines(String title, String[] wordsArray, int lineWidth)
  {
    String str = wordsArray[0];
    String tmpStr = str;
    Vector v = new Vector();

    // Add in all the words into the vector
    for(int i = 1; i<wordsArray.length; i++)
    {
      str = tmpStr + " " + wordsArray[i];

      if (str.length() > lineWidth)
      {
        v.addElement( tmpStr);
        str = wordsArray[i];
      }

      tmpStr = str;
    }

    // Save the trailing word
    v.addElement(str);

    // Add the title in
    String[] result = new String[v.size()+1];
    result[0] = title;

    // Create an array of text from the vector
    for (int x=0; x<v.size(); x++)
    {
      result[x+1] = (String)v.elementAt(x);
    }

    return result;
  }

}
