/*
 * Splits a string on a delimiter matched as one whole multi-character string, not as a set of
 * characters, and hands tokens out through the Enumeration methods. The fields pos, nextPos,
 * started and primed are shared by hasMoreTokens, nextToken and countTokens. nextToken skips one
 * delimiter before each token but the first, then scans to the next match, so "a::b" with "::"
 * yields "a" then "b".
 */
package app.border;

import java.util.Enumeration;
import java.util.NoSuchElementException;

public class StringSplitter implements Enumeration {
  private int pos;
  private int nextPos = -1;
  private int end;

  private String input;
  private String delimiter;
  private boolean returnDelims;
  private boolean nextPending = false;

  /**
   * Largest char of the delimiter; an input char above it can't be part of a match, so the scans
   * reject it without comparing.
   */
  private char maxChar;
 
  private boolean recursive = false;

  /**
   * started turns true on the first nextToken, after which a delimiter is skipped before each
   * token; primed lets the first hasMoreTokens answer without storing a look-ahead.
   */
  private boolean started = false, primed = false;
  
  private void computeMaxChar(){
    if(delimiter == null){
      maxChar = 0;
      return;
    }
    char max = 0;
    char ch;
    for(int i = 0; i < delimiter.length(); i++){
      ch = delimiter.charAt(i);
      if(max < ch)
        max = ch;
    }
    maxChar = max;
  }

  public StringSplitter(String input, String delimiter,
                           boolean returnDelims) {
    this.input = input;
    end = input.length();
    this.delimiter = delimiter;
    this.returnDelims = returnDelims;
    computeMaxChar();
  }

  public StringSplitter(String input, String delimiter) {
    this(input, delimiter, false);
  }

  /**
   * Moves past exactly one delimiter starting here, so "a::::b" with "::" yields "a", an empty
   * token, then "b". With returnDelims set nothing is skipped.
   */
  private int skipDelimiter(int start) {
    if(delimiter == null)
      throw new NullPointerException();
    int position = start;
    while (!returnDelims && position < end) {
      char c = input.charAt(position);
      for(int i = 0; i < delimiter.length(); i++){
        if (matchesAt(position)) {
          position += delimiter.length();
          return position;
        }
      }
      break;
    }
    return position;
  }
  
  private boolean matchesAt(int position){
    boolean match = true;
    for(int i = 0; i < delimiter.length(); i++){
      if(input.charAt(position++) != delimiter.charAt(i)){
        match = false;
        break;
      }
    }
    return match;
  }

  private int findDelimiter(int start) {
    int position = start;
    while (position < end) {
    	// A partial match running past the input's end throws here; catching it lets the scan go
    	// on as if nothing matched.
    	try {
    		boolean isDelimiter = false;
	      char c = input.charAt(position);
	      if(c <= maxChar && c == delimiter.charAt(0)){
	        isDelimiter = true;
	        for(int i = 1; i < delimiter.length(); i++){
	          c = input.charAt(position + i);
	          if(c > maxChar || c != delimiter.charAt(i)){
	            isDelimiter = false;
	            break;
	          }
	        }
	      }
	      if (isDelimiter) {
	        break;
	      }
    	} catch(Exception err) {
    	}
      position++;
    }
    // With returnDelims set and a delimiter char at the start, the token is that single char.
    if (returnDelims && start == position) {
      char c = input.charAt(position);
      if (c <= maxChar && delimiter.indexOf(c) >= 0) {
        position++;
      }
    }
    return position;
  }

  public final boolean hasMoreTokens() {
    if (!primed) {
      primed = true;
      return (started ? skipDelimiter(pos) : pos) < end;
    } else {
      // Later calls store the look-ahead, which the next nextToken takes instead of skipping
      // again.
      nextPos = skipDelimiter(pos);
    }
    return (nextPos < end);
  }

  public final String nextToken() {
    pos = (nextPos >= 0 && !nextPending) ? nextPos :
      (!started) ? pos : skipDelimiter(pos);
    if (!started) {
      started = true;
    }

    nextPending = false;
    nextPos = -1;
    if (pos >= end) {
      throw new NoSuchElementException();
    }
    int start = pos;
    pos = findDelimiter(pos);

    return processToken(input.substring(start, pos));
             
  }
  
  /**
   * Processes a token.  When recursive processing is on, the first character
   * of each delimiter found inside the token is removed.
   */
  public final String processToken(String token) {
    int n = token.length();
    int j = 0;
    char c;

    boolean foundescape = false;
    
    for(j = 0; j < n; j++){
      try {
        foundescape = false;
        c = token.charAt(j);
        if(c <= maxChar && c == delimiter.charAt(0)){
          foundescape = true;
          for(int k = 1; k < delimiter.length(); k++){
            c = token.charAt(j+k);
            if(c > maxChar || c != delimiter.charAt(k)){
              foundescape = false;
              break;
            }
          }
        }
        if(foundescape)
          break;
      }catch(Exception e){

      }
  
    }

    // Only with recursive set is the delimiter's first char dropped and the rest processed again;
    // otherwise the token is returned as found.
    if (foundescape && recursive) {
      token = token.substring(0,j)+processToken(token.substring(j+1));
    }
    return token;
  }

  public final boolean hasMoreElements() {
    return hasMoreTokens();
  }

  public final Object nextElement() {
    return nextToken();
  }

  public final int countTokens() {
    int count = 0;
    // Counting works on a local copy, so the splitter's position stays unchanged.
    int currentPos = pos;

    while (currentPos < end) {
      if (count > 0) {
        currentPos = skipDelimiter(currentPos);
      }
      if (currentPos >= end) {
        break;
      }
      currentPos = findDelimiter(currentPos);
      count++;
    }
    return count;
  }
}
