/*
 * Static string helpers that replace and count literal, non-overlapping substring matches.
 */
package app.textlayout;


  public class StringUtils
  {

    public static final String replace(
        String originalString,
        String replaceString,
        String replacement )
    {
      StringBuffer sb;

      String tempString = "";

      int end,
          replaceLength = replaceString.length(),
          start = 0;

      sb = new StringBuffer( "" );

      // Copies the text between matches and appends the replacement after each one, resuming after
      // the match: replacing "-" with "+" in "a-b-c" gives "a+b+c".
      while ( true )
      {
        end = originalString.indexOf( replaceString, start );

        if ( end == -1 )
        {
          sb.append( originalString.substring( start, originalString.length() ) );

          break;
        }

        sb.append( originalString.substring( start, end ) ).append( replacement );

        start = end + replaceLength;
      }

      return sb.toString();
    }


    public static final int countOccurrences(
        String substring,
        String mainString )
    {
      int num = 0,
          start = 0,
          stringLength = substring.length();

      while ( start != -1 )
      {
        start = mainString.indexOf( substring );

        if ( start == -1 )
        {
          break;
        }

        num += 1;

        // The search resumes after each match, so matches don't overlap: "aa" occurs once in
        // "aaa".
        mainString = mainString.substring( start + stringLength, mainString.length() );
      }

      return num;
    }
  }
