/*
 * Character source for a tokenizer. It reads the Reader in chunks of up to 4096 into nextCharBuf,
 * then copies each character into a circular buffer with its line and column, so a token's text
 * and position can be recovered. tokenBegin marks where the current token starts and
 * bufferPosition the last character handed out; backup steps bufferPosition back and counts the
 * characters in inBuf, which readChar and beginToken replay before reading more input. readChar
 * also turns a backslash-u escape with four hex digits into one character. Positions start at the
 * constructor's line and column, and tabs advance to multiples of 8.
 */
package app.script.interp;

public class SourceCharStream
{
  /**
   * Index of the last character returned; -1 before the first read.
   */
  public int bufferPosition = -1;
  int bufferSize;
  /**
   * Limit at which readChar calls adjustBuffSize; after wrapping it can sit below bufferSize so
   * the current token is not overwritten.
   */
  int available;
  int tokenBegin;
/**
 * Line and column for each buffer slot, kept parallel to buffer.
 */
protected int bufferLine[];
protected int bufferColumn[];

protected int column = 0;
protected int line = 1;

protected boolean prevCharIsCR = false;
protected boolean prevCharIsLF = false;

protected java.io.Reader inputReader;

/**
 * Raw chunk from the Reader: nextCharInd is the last index consumed and maxNextCharInd the end of
 * valid data.
 */
protected char[] nextCharBuf;
protected char[] buffer;
protected int maxNextCharInd = 0;
protected int nextCharInd = -1;
/**
 * Count of backed-up characters still to be replayed.
 */
protected int inBuf = 0;

/**
 * Grows all three arrays by 2048 and moves the current token to index 0. With wrapAround the token
 * runs past the end and continues at 0, so the tail from tokenBegin is copied, then the head.
 * Example: size 4096, tokenBegin 4000, bufferPosition 50 copies 96 then 50 characters and
 * bufferPosition becomes 146.
 */
protected final void expandBuff(boolean wrapAround)
{
   char[] newbuffer = new char[bufferSize + 2048];
   int newbufline[] = new int[bufferSize + 2048];
   int newbufcolumn[] = new int[bufferSize + 2048];

   try
   {
      if (wrapAround)
      {
         System.arraycopy(buffer, tokenBegin, newbuffer, 0, bufferSize - tokenBegin);
         System.arraycopy(buffer, 0, newbuffer, bufferSize - tokenBegin, bufferPosition);
         buffer = newbuffer;

         System.arraycopy(bufferLine, tokenBegin, newbufline, 0, bufferSize - tokenBegin);
         System.arraycopy(bufferLine, 0, newbufline, bufferSize - tokenBegin, bufferPosition);
         bufferLine = newbufline;

         System.arraycopy(bufferColumn, tokenBegin, newbufcolumn, 0, bufferSize - tokenBegin);
         System.arraycopy(bufferColumn, 0, newbufcolumn, bufferSize - tokenBegin, bufferPosition);
         bufferColumn = newbufcolumn;

         bufferPosition += (bufferSize - tokenBegin);
      }
      else
      {
         System.arraycopy(buffer, tokenBegin, newbuffer, 0, bufferSize - tokenBegin);
         buffer = newbuffer;

         System.arraycopy(bufferLine, tokenBegin, newbufline, 0, bufferSize - tokenBegin);
         bufferLine = newbufline;

         System.arraycopy(bufferColumn, tokenBegin, newbufcolumn, 0, bufferSize - tokenBegin);
         bufferColumn = newbufcolumn;

         bufferPosition -= tokenBegin;
      }
   }
   catch (Throwable t)
   {
      // Any copy failure is rethrown as an unchecked Error carrying only the message.
      throw new Error(t.getMessage());
   }

   available = (bufferSize += 2048);
   tokenBegin = 0;
}

protected final void fillBuff() throws java.io.IOException
{
   // A chunk filled to 4096 is refilled from index 0.
   if (maxNextCharInd == 4096)
      maxNextCharInd = nextCharInd = 0;

   try {
      int i;
      // At end of input the reader is closed and an IOException signals the end to callers.
      if ((i = inputReader.read(nextCharBuf, maxNextCharInd, 4096 - maxNextCharInd)) == -1)
      {
         inputReader.close();
         throw new java.io.IOException();
      }
      else
         maxNextCharInd += i;
      return;
   }
   catch(java.io.IOException e) {
      // Undoes the bufferPosition step the caller made before reading, since backup(0) only wraps
      // a negative index; at position 0 it records the current line and column instead, then
      // rethrows.
      if (bufferPosition != 0)
      {
         --bufferPosition;
         backup(0);
      }
      else
      {
         bufferLine[bufferPosition] = line;
         bufferColumn[bufferPosition] = column;
      }
      throw e;
   }
}

protected final char readByte() throws java.io.IOException
{
    // Refills only when the chunk is used up.
    ++nextCharInd;
    if(nextCharInd >= maxNextCharInd)
      fillBuff();

   return nextCharBuf[nextCharInd];
}

/**
 * Starts a new token: a replayed character begins it where it lies, otherwise the buffer is reset
 * so the token starts at index 0.
 */
public final char beginToken() throws java.io.IOException
{
   if (inBuf > 0)
   {
      --inBuf;

      if (++bufferPosition == bufferSize)
         bufferPosition = 0;

      tokenBegin = bufferPosition;
      return buffer[bufferPosition];
   }

   tokenBegin = 0;
   bufferPosition = -1;

   return readChar();
}

/**
 * Called when bufferPosition reaches available. At the physical end with more than 2048 slots
 * before the token, reading wraps to 0 up to tokenBegin; otherwise the buffer grows in place. If
 * already wrapped, a gap under 2048 before tokenBegin forces a wrapping expand, else the limit
 * becomes tokenBegin; a limit above tokenBegin is raised to the end.
 */
protected final void adjustBuffSize()
{
   if (available == bufferSize)
   {
      if (tokenBegin > 2048)
      {
         bufferPosition = 0;
         available = tokenBegin;
      }
      else
         expandBuff(false);
   }
   else if (available > tokenBegin)
      available = bufferSize;
   else if ((tokenBegin - available) < 2048)
      expandBuff(true);
   else
      available = tokenBegin;
}

protected final void updateLineColumn(char c)
{
   column++;

   if (prevCharIsLF)
   {
      prevCharIsLF = false;
      // The character after a newline starts the next line at column 1; the assignment also adds 1
      // to line.
      line += (column = 1);
   }
   else if (prevCharIsCR)
   {
      prevCharIsCR = false;
      // CR then LF counts as one break: the LF defers the line increment to the next character.
      if (c == '\n')
      {
         prevCharIsLF = true;
      }
      else
         line += (column = 1);
   }

   switch (c)
   {
      case '\r' :
         prevCharIsCR = true;
         break;
      case '\n' :
         prevCharIsLF = true;
         break;
      case '\t' :
         // Moves to the next multiple of 8: a tab read when column was 3 becomes 4, drops to 3,
         // then adds 5 to reach 8, so the next character is column 9.
         column--;
         column += (8 - (column & 07));
         break;
      default :
         break;
   }

   bufferLine[bufferPosition] = line;
   bufferColumn[bufferPosition] = column;
}

public final char readChar() throws java.io.IOException
{
   // Replayed characters already have positions recorded, so they skip updateLineColumn.
   if (inBuf > 0)
   {
      --inBuf;

      if (++bufferPosition == bufferSize)
         bufferPosition = 0;

      return buffer[bufferPosition];
   }

   if (++bufferPosition == available)
      adjustBuffSize();

   char c;

   // A backslash needs look-ahead, since it may start a unicode escape.
   if ((buffer[bufferPosition] = c = readByte()) == '\\')
   {
      char startChar = c;
      updateLineColumn(c);
      int backSlashCnt = 1;

      for (;;) // Read all the backslashes
      {
         if (++bufferPosition == available)
            adjustBuffSize();

         try
         {
            buffer[bufferPosition] = c = readByte();
            if (c != '\\')
            {
               updateLineColumn(c);
               // found a non-backslash char.
               if ((c == 'u') && ((backSlashCnt & 1) == 1))
               {
                  // Drops the u slot so the decoded character overwrites the last backslash.
                  if (--bufferPosition < 0)
                     bufferPosition = bufferSize - 1;

                  break;
               }

               backup(backSlashCnt);

               return startChar;
            }
         }
         catch(java.io.IOException e)
         {
            // End of input inside the run returns the first backslash and replays the rest.
            if (backSlashCnt > 1)
               backup(backSlashCnt);
            return startChar;
         }

         updateLineColumn(c);
         backSlashCnt++;
      }

      // We are here, meaning a valid unicode escape sequence has been read.
      char c1;

      try
      {
         // Extra u letters are skipped; the next four hex digits combine from high to low, so 0041
         // gives 0x41.
         while((c1 = readByte()) == 'u')
            ++column;

         buffer[bufferPosition] = c = (char)(hexValue(c1) << 12 | hexValue(readByte()) << 8 | hexValue(readByte()) << 4 | hexValue(readByte()));
         column += 4;
      }
      catch(java.io.IOException e)
      {
         // A non-hex digit or end of input inside an escape becomes an unchecked Error with the
         // position.
         throw new Error("Invalid escape character at line " + line + " column " + column + ".");
      }

      if (backSlashCnt == 1)
         return c;
      else
      {
         // Three backslashes before the escape return the first now; backup(2) replays the second
         // backslash and then the decoded character.
         backup(backSlashCnt - 1);
         return startChar;
      }
   }
   else
   {
      updateLineColumn(c);
      return c;
   }
}

/**
 * Maps a hex digit to 0 to 15 in either case; any other character throws IOException, which
 * readChar turns into an Error.
 */
static final int hexValue(char c) throws java.io.IOException
{
    switch(c)
    {
       case '0' :
          return 0;
       case '1' :
          return 1;
       case '2' :
          return 2;
       case '3' :
          return 3;
       case '4' :
          return 4;
       case '5' :
          return 5;
       case '6' :
          return 6;
       case '7' :
          return 7;
       case '8' :
          return 8;
       case '9' :
          return 9;

       case 'a' :
       case 'A' :
          return 10;
       case 'b' :
       case 'B' :
          return 11;
       case 'c' :
       case 'C' :
          return 12;
       case 'd' :
       case 'D' :
          return 13;
       case 'e' :
       case 'E' :
          return 14;
       case 'f' :
       case 'F' :
          return 15;
    }

    throw new java.io.IOException();
}

  public final int getEndColumn()
  {
    // The token ends at the last character returned; the begin getters read the slot at
    // tokenBegin.
    return bufferColumn[bufferPosition];
  }

  public final int getEndLine()
  {
    return bufferLine[bufferPosition];
  }

  public final int getBeginColumn()
  {
    return bufferColumn[tokenBegin];
  }

  public final int getBeginLine()
  {
    return bufferLine[tokenBegin];
  }

  /**
   * Example: bufferPosition 1 and backup(3) with size 4096 gives 4094.
   */
  public final void backup(int amount) {

    inBuf += amount;
    if ((bufferPosition -= amount) < 0)
      bufferPosition += bufferSize;
  }

  public SourceCharStream(java.io.Reader dstream, int startline, 
  int startcolumn, int buffersize)
  {
    inputReader = dstream;
    line = startline;
    // Starts one column lower because updateLineColumn increments before recording.
    column = startcolumn - 1;

    available = bufferSize = buffersize;
    buffer = new char[buffersize];
    bufferLine = new int[buffersize];
    bufferColumn = new int[buffersize];
    nextCharBuf = new char[4096];
  }

  public SourceCharStream(java.io.InputStream dstream, int startline, 
  int startcolumn, int buffersize)
  {
     // Wraps the stream in an InputStreamReader, which uses the platform default charset.
     this(new java.io.InputStreamReader(dstream), startline, startcolumn, 4096);
  }

  public SourceCharStream(java.io.InputStream dstream, int startline, 
  int startcolumn)
  {
     this(dstream, startline, startcolumn, 4096);
  }

  
  public final String getImage()
  {
     // A wrapped token is joined from two pieces: size 10, tokenBegin 8 and bufferPosition 1 give
     // slots 8, 9, 0, 1.
     if (bufferPosition >= tokenBegin)
        return new String(buffer, tokenBegin, bufferPosition - tokenBegin + 1);
     else
        return new String(buffer, tokenBegin, bufferSize - tokenBegin) +
                              new String(buffer, 0, bufferPosition + 1);
  }

  public final char[] getSuffix(int len)
  {
    char[] ret = new char[len];

    // Returns the last len characters up to bufferPosition; when wrapped, bufferPosition 1, len 4
    // and size 10 copy slots 8, 9 and then 0, 1.
    if ((bufferPosition + 1) >= len)
      System.arraycopy(buffer, bufferPosition - len + 1, ret, 0, len);
    else
    {
      System.arraycopy(buffer, bufferSize - (len - bufferPosition - 1), ret, 0,
                                                      len - bufferPosition - 1);
      System.arraycopy(buffer, 0, ret, len - bufferPosition - 1, bufferPosition + 1);
    }

    return ret;
  }
}
