/*
 * Turns report SQL that names its arguments as :name into SQL with ? placeholders, and records the
 * names used, in order. parse walks the text as code, quoted literals and comments. Code segments
 * go through collectParameters, which swaps known names for ? and appends them to parameterNames;
 * literals are copied as is, and comments are dropped, keeping a line comment's newline. getSql,
 * getParameterNames and getParameterCount return what the last parse left. bindParameters is a
 * separate pass that swaps each :name that ChartExpressions.indexOfUnquoted finds and appends
 * label#value pairs; stripComments reuses parse's scanner without substitution.
 */
package app.expr.api;

import java.util.Vector;

import app.expr.ChartExpressions;
import app.expr.node.ValueTable;

public class SqlParameterParser implements ReportConstants {
    
    //입력 받은 SQL문의 Argument목록을 가져오기 위한 변수
    private Vector parameterNames = null;
    
    //파싱된 SQL문
    private String parsedSql = "";


	/**
     * Bind된 이전 프리뷰의 파라메타 값을 가져오기 위한 변수
     */
    private String boundValues = "";

    /**
     * Bind된 이전 프리뷰의 파라메타 값을 스트링으로 리턴
     * @param parentModifySql 현재 변환중인 SQL문
     * @param parameters 현재 값이 들어 있는 파라메터 
     * @return Bind에 사용될 파라메터들이 복사된 SQL문
     */
    public final String bindParameters(String parentModifySql, ValueTable parameters) {
		boundValues = "";
        String modifySql = parentModifySql;
        int quote1Pos = -1;
        int quote2Pos = -1;
        int tempQuote2Pos = -1;

        // Each pass searches from just past the previous colon, or past the '?' that replaced it.
        while ((quote1Pos = ChartExpressions.indexOfUnquoted(modifySql, ":", quote1Pos + 1)) != -1) {
            // :으로 사용된 Argument 종료 위치를 찾아낸다.
            quote2Pos = quote1Pos;
            // When no delimiter follows the colon, the argument runs to the end, so a trailing
            // ":id" yields "id".
            tempQuote2Pos = modifySql.length();
            
            // The argument ends at the nearest delimiter of any kind; in "a=:id and b" the space
            // at index 5 wins over later hits, giving "id".
            for (int i = 0; i < sqlDelimiters.length; i++) {
                if ((quote2Pos = modifySql.indexOf(sqlDelimiters[i], quote1Pos + 1)) != -1) {
                    tempQuote2Pos = Math.min(quote2Pos, tempQuote2Pos);
                }
            }

            quote2Pos = tempQuote2Pos;
            
            String argument = modifySql.substring(quote1Pos + 1, quote2Pos);

            // An empty name, as in ":=" or ": ", is skipped; this increment plus the loop's +1
            // resumes two characters past the colon.
            if (argument.trim().equals("")) {
				quote1Pos++;
				continue;
			}
			String valueLabel = parameters.getLabelByName(argument.trim());
			String value = parameters.getValue(argument.trim());
			// The name is replaced by "? ", so "a=:id and" becomes "a=?  and", and quote1Pos now
			// points at the '?'.
			modifySql = modifySql.substring(0, quote1Pos) + "?" + " " + modifySql.substring(quote2Pos, modifySql.length());
			// Each bound argument adds "label#value#", so the result has the shape
			// sql#label1#value1#label2#value2#, or just sql# when nothing is bound.
			boundValues = boundValues + valueLabel + "#" + value + "#";

        }

		return modifySql + "#" + boundValues;
    }

    /**
     * 파싱된 SQL문에 포함된 Argument 목록을 리턴한다.
     */
    public final Vector getParameterNames() {
        return parameterNames;
    }

    /**
     * 파싱된 SQL문을 리턴한다.
     */
    public final String getSql() {
        return parsedSql;
    }

    /**
     * Argument 개수를 리턴한다. 목록이 없으면 0
     */
    public final int getParameterCount() {
        if (parameterNames == null) {
            return 0;
        }
        return parameterNames.size();
    }

    
    /**
     * 미리 잡혀있는 파라메터 목록 중에서 현재 SQL문에 포함되어 있는 것만 목록 리스트에 추가한다
     * @param preparedParamNames 미리 담겨진 파라메터 목록
     * @param parentModifySql Argument명이 치환되지 않은 SQL문 
     * @return Argument명이 ?으로 모두 치환된 문자열을 리턴한다.
     */
    private String collectParameters(Vector preparedParamNames, String parentModifySql) {
        // parse creates a fresh list, so names from all code segments of one parse accumulate here
        // in order.
        if (parameterNames == null) {
            parameterNames = new Vector();
        }

        String modifySql = parentModifySql;
        int quote1pos = -1;                         //argument 시작 위치
        int quote2pos = 0;                          //argument 마지막 위치
        int tempQuote2pos = 0;

        String argument = "";
        
        // This is a plain indexOf with no quote handling; parse keeps closed literals and comments
        // out of the text it passes in.
        while ((quote1pos = modifySql.indexOf(":", quote1pos + 1)) != -1) {
            // 0 means no delimiter has been seen yet; it cannot be a real hit, because the search
            // starts at quote1pos + 1, which is at least 1.
            quote2pos = 0;
            tempQuote2pos = 0;
            
            for (int i = 0; i < sqlDelimiters.length; i++) {
                if ((quote2pos = modifySql.indexOf(sqlDelimiters[i], quote1pos + 1)) != -1) {
                    tempQuote2pos = (tempQuote2pos == 0) ? quote2pos : Math.min(quote2pos, tempQuote2pos);
                }
            }
            
            quote2pos = tempQuote2pos;
            
            // No delimiter follows the colon, so the argument is the rest of the segment.
            if (quote2pos == 0) {
				argument = modifySql.substring(quote1pos + 1);
			} else {
				argument = modifySql.substring(quote1pos + 1, quote2pos);
			}

            if (argument.trim().equals("")) {
				quote1pos++;
				continue;
			}

            // A colon not followed by a known name, such as ":x" when x is not in
            // preparedParamNames, stays in the SQL unchanged.
            if (!preparedParamNames.contains(argument.trim())) {
				quote1pos++;
				continue;
			}

            // Repeats are added each time, so ":a ... :a" yields two entries, one for each '?'.
            parameterNames.add(argument.trim());
            
            if (quote2pos == 0) {
                // The argument reached the end of the segment, so nothing follows the '?' and the
                // scan stops.
                modifySql = modifySql.substring(0, quote1pos) + "?";
                break;
            } else {    
                // After the swap, quote1pos is reset to the '?': for ":id)" with the colon at 5,
                // quote2pos is 8 and 8 - 2 - 1 = 5.
                modifySql = modifySql.substring(0, quote1pos) + "?" + modifySql.substring(quote2pos);
				// 다음 검색은 치환된 ? 바로 뒤부터 시작한다
				quote1pos = quote2pos - argument.length() - 1;
            }   
        }

        return modifySql;
    }

    /**
     * 원본 SQL문에서 Argument명이 ?으로 바뀐 SQL문을 만든다.
     * @param sourceSql 원본 SQL문
     * @param criteria 미리 담겨진 파라메터 목록
     * @return Argument명이 ?으로 모두 치환되었으면 참을 리턴한다.
     */
    public final boolean parse(String sourceSql, ValueTable criteria) {
        
        //SQL문 초기화
        parsedSql = "";
        // Each parse starts a new name list, so results from an earlier parse are discarded.
        parameterNames = new Vector();
        
        //미리 잡혀 있는 파라메터의 목록을 가져온다.
		Vector preparedParamNames = criteria.getNames(); 
        
        StringBuffer sb = new StringBuffer();
        
        int start = 0;
        int quoteStartPos = 0;
        int comment = 0;
        boolean isSkipChar = false;
        boolean isSkipComment = false;
        boolean isSkipLineComment = false;
        int quoteLen = 0;
        
        try {
            // At most one skip flag is set at a time. With none set, the loop looks for the next
            // literal or comment; otherwise it looks for the end of the current one.
            for (;;) {
				if ((!isSkipChar) && (!isSkipComment) && (!isSkipLineComment)) {
                    int s = sourceSql.indexOf("\'", start);
                    int c = sourceSql.indexOf("/*", start);
                    int lc = sourceSql.indexOf("--", start);
                    // A later candidate wins only if it starts strictly earlier, so the nearest
                    // marker decides. In "a=:x -- ':y'" the "--" at 5 beats the quote at 8, making
                    // ':y' part of the comment.
                    quoteStartPos = -1;

                    if (s > -1) {
						quoteStartPos = s;
						isSkipChar = true;
						quoteLen = 1;
					}

                    if ((c > -1) && ((quoteStartPos < 0) || (c < quoteStartPos))) {
						quoteStartPos = c;
						quoteLen = 2;
						isSkipChar = false;
						isSkipComment = true;
					}

					if ((lc > -1) && ((quoteStartPos < 0) || (lc < quoteStartPos))) {
						quoteStartPos = lc;
						quoteLen = 2;
						isSkipChar = false;
						isSkipComment = false;
						isSkipLineComment = true;
					}

                    if (isSkipChar || isSkipComment || isSkipLineComment) {
                        String st = "";
                        
                        if (isSkipChar) {
							// For a literal, the segment keeps its opening quote; comment markers
							// are left out of the output.
							st = sourceSql.substring(start, quoteStartPos + 1);
						} else {
							st = sourceSql.substring(start, quoteStartPos);
						}

                        sb.append(collectParameters(preparedParamNames, st));

                        start = quoteStartPos + quoteLen;
                    } else {
						break;
					}
                } else if (isSkipChar) {
                    // Literal bodies are copied through the closing quote without substitution; a
                    // doubled quote, as in 'it''s', closes and reopens the literal, giving the
                    // same text.
                    int e = sourceSql.indexOf("\'", start);

                    if (e >= 0) {
						sb.append(sourceSql.substring(start, e + 1));
						isSkipChar = false;
						start = e + 1;
					} else {
						// With an unterminated literal, the loop ends with isSkipChar set, and the
						// code after the loop then sends the rest, from the literal body on,
						// through collectParameters.
						break;                            
					}
                } else if (isSkipComment) {
                    int e = sourceSql.indexOf("*/", start);

                    if (e >= 0) {
                        start = e + quoteLen;
                        isSkipComment = false;
                    } else {
						break;                            
					}
                } else if (isSkipLineComment) {
                    int e = sourceSql.indexOf("\n", start);

                    if (e >= 0) {
                        // The newline that ends a line comment is kept, so the statement's line
                        // breaks survive.
                        sb.append("\n");
                        start = e + 1;
                        isSkipLineComment = false;
                    } else {
						// A line comment that runs to the end leaves isSkipLineComment set, so
						// nothing more is appended.
						break;                            
					}
                }
            }
    
            if (isSkipComment) {
				// An unclosed block comment fails the parse; parsedSql stays empty, though
				// parameterNames may already hold names from earlier segments.
				return false;
			}

            if ((start > -1) && (!isSkipLineComment && (!isSkipComment))) {
				// 남은 문장을 검사한다
				sb.append(collectParameters(preparedParamNames, sourceSql.substring(start)));
			}

        } catch(Exception e) {
            // Exceptions are only printed; the text built so far still becomes parsedSql, and
            // parse returns true.
            DebugLog.printLine("MatchArgument : " + e.getMessage());
        }

        parsedSql = sb.toString();
        
        return true;
    }

    /**
     * Argument형에 따라 문자 값을 객체 형태로 변환하여 리턴한다.
     */
    public final Object getValue(String ftype, String str) {
        try {
            // Type names match regardless of case, and unknown types return str unchanged; for
            // example, getValue("number", "12.5") gives 12.5.
            if (ftype.equalsIgnoreCase("STRING")) {
            	return str;
            } else if (ftype.equalsIgnoreCase("NUMBER")){
	         	return new Double(str);
			} else if (ftype.equalsIgnoreCase("DATE")) {
				// java.sql.Date.valueOf accepts yyyy-[m]m-[d]d and Timestamp.valueOf needs
				// yyyy-[m]m-[d]d hh:mm:ss[.f...]; other input throws and falls to the catch.
				return java.sql.Date.valueOf(str);
            } else if (ftype.equalsIgnoreCase("DATETIME")) {
				return java.sql.Timestamp.valueOf(str);
            }
            else {
				return str;
			}
        }   
        catch(Exception e) {
            // Conversion failures fall back to fixed values: NUMBER gives 0.0 for "abc" or null,
            // DATE gives 1900-01-01 and DATETIME gives 1900-01-01 00:00:00.0. A null ftype throws
            // NullPointerException here as well, so it leaves the method.
            if (ftype.equalsIgnoreCase("STRING")) {
				return str;
			} else if (ftype.equalsIgnoreCase("NUMBER")) {
         		return new Double("0");
         	} else if (ftype.equalsIgnoreCase("DATE")) {
				return java.sql.Date.valueOf("1900-01-01");
			} else if (ftype.equalsIgnoreCase("DATETIME")) {
				return java.sql.Timestamp.valueOf("1900-01-01 00:00:00.0");
			} else {
				return str;
			}
        }
    }

    /**
     * SQL문에서 주석의 부분을 제거하여 다시 리턴한다.
     * @param sql 제거할 SQL문 
     * @return 주석이 제거된 SQL문
     */
    public final String stripComments(String sql) {
        
        // This is the same scanner as parse, but code segments are copied without substitution
        // while comments are removed.
        StringBuffer sb = new StringBuffer();
        
        int start = 0;
        int quoteStartPos = 0;
        int comment = 0;
        boolean isSkipChar = false;
        boolean isSkipComment = false;
        boolean isSkipLineComment = false;
        int quoteLen = 0;
        
        try {
            for (;;) {
				if ((!isSkipChar) && (!isSkipComment) && (!isSkipLineComment)) {
                    int s = sql.indexOf("\'", start);
                    int c = sql.indexOf("/*", start);

                    if (c == sql.indexOf("/*+", start)) {
						c = -1;
					}

                    int lc = sql.indexOf("--", start);
                    quoteStartPos = -1;

                    if (s > -1) {
						quoteStartPos = s;
						isSkipChar = true;
						quoteLen = 1;
					}

                    if ((c > -1) && ((quoteStartPos < 0) || (c < quoteStartPos))) {
						quoteStartPos = c;
						quoteLen = 2;
						isSkipChar = false;
						isSkipComment = true;
					}

					if ((lc > -1) && ((quoteStartPos < 0) || (lc < quoteStartPos))) {
						quoteStartPos = lc;
						quoteLen = 2;
						isSkipChar = false;
						isSkipComment = false;
						isSkipLineComment = true;
					}

                    if (isSkipChar || isSkipComment || isSkipLineComment) {
                        String st = "";
                        
                        if (isSkipChar) {
							st = sql.substring(start, quoteStartPos + 1);
						} else {
							st = sql.substring(start, quoteStartPos);
						}

                        sb.append(st);
                        
                        start = quoteStartPos + quoteLen;
                    } else {
						break;
					}
                } else if (isSkipChar) {
                    int e = sql.indexOf("\'", start);

                    if (e >= 0) {
						sb.append(sql.substring(start, e + 1));
						isSkipChar = false;
						start = e + 1;
					} else {
						break;                            
					}
                } else if (isSkipComment) {
                    int e = sql.indexOf("*/", start);

                    if (e >= 0) {
                        start = e + 2;
                        isSkipComment = false;
                    } else {
						break;
					}
                } else if (isSkipLineComment) {
                    int e = sql.indexOf("\n", start);

                    if (e >= 0) {
                        sb.append("\n");
                        start = e + 1;
                        isSkipLineComment = false;
                    } else {
						break;
					}
                }
            }
    
            if (isSkipComment) {
				// An unclosed block comment returns the input unchanged rather than a partial
				// result.
				return sql;
			}

            if ((start > -1) && (!isSkipLineComment && (!isSkipComment))) {
				// 남은 문장을 검사한다
				sb.append(sql.substring(start));
			}

        } catch(Exception e) {
			// Exceptions are printed, and whatever was built so far is returned.
			System.out.println("MatchArgument.getNoCommentSql : " + e.getMessage());
		}

        return sb.toString();
    }
}
