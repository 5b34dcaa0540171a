package app.border;

import app.expr.api.ReportConstants;
import app.textlayout.StringUtils;

import com.syroria.jdf.util.Convert;
import com.syroria.jdf.util.Currency;
import com.syroria.jdf.util.DateUtil;

import java.util.Hashtable;
import java.util.StringTokenizer;

public class ValueFormatter implements ReportConstants {
    /**
     *  소수점 구분자 설정
     */
    private static String decimalSeparator = ".";
    
    /**
     *  천 단위 구분자 설정
     */
    private static String thousandsSeparator = ",";
    
    /**
     *  포맷 캐시
     */
    private static Hashtable cache = new Hashtable();

    /**
     *  지정된 값을 그대로 돌려준다.
     *  패턴이나, 데이터 타입은 사용하지 않는다.
     */
    public static final String passThrough(String value, String pattern, String dataType) { return value; }

    public static final void clearCache() {
        cache.clear();
    }
    
    /**
     *  포맷이 끝난 뒤 호출된다. 아무 동작도 하지 않는다.
     *
     *  @param  formated 포맷된 문자열
     *  @param  pattern  값에 대한 포맷패턴
     *  @param  column   값의 데이터 타입
     *  @param  value    포맷 전의 값
     */
    public static final void onFormatted(String formated,
            String pattern, String column, String value) { }
        
    /**
     *  값을 지정된 포매팅 패턴과 데이터 타입에 맞게 바꾸어 준다.
     *  패턴이 비어 있으면 값을 그대로 돌려준다.
     *  
     *  @param  value    포맷할 값
     *  @param  pattern  값에 대한 포맷패턴
     *  @param  dataType 값의 데이터 타입
     *  @return 포맷된 문자열
     */
    public static final String formatByType(String value, String pattern, String dataType) {
        if(pattern == null || pattern.equals("")) {
            return value;
        }
        
        // 값에 대한 데이터타입을 구한다.
        int r = typeOf(dataType);
        
        // Never true here, because an empty pattern has already returned above.
        if(pattern.equals("")) {
            return value;
        } else {
            // 숫자에 대한 패턴을 적용하여 준다.
            if(r == 1) {
                String r2 = formatNumberPattern(value, pattern);
                onFormatted(r2, pattern, dataType, value);
                return r2;
            // 날자에 대한 패턴을 적용하여 준다.
            } else if(r == 2) {
                String r2 = formatDate(value, pattern);
                onFormatted(r2, pattern, dataType, value);
                return r2;
            // 그 외의 타입은 패턴의 형태로 처리 방식을 정한다.
            } else if(r == 0) {
            	String r2 = getValue(value, pattern);
                onFormatted(r2, pattern, dataType, value);
            	return r2;
            }
        }

        onFormatted(value, pattern, dataType, value);            
        
        return value;
    }

    /**
     *   dataType 에 대한 정수값을 돌려준다.
     *   
     *   @param dataType 데이터 타입 문자열
     *   @return int  숫자일때 (1), 날짜일때 (2), 그외는 (0) 값을 돌려준다.
     */
    private static int typeOf(String dataType) {
        // Matches by substring, so any dataType containing a number type name counts as a number;
        // number types are checked before date types.
        int i = 0;
        for(i=0; i<numberTypes.length; i++) {        
            int index = -1;
            if((index = dataType.indexOf(numberTypes[i].toUpperCase())) != -1) {
                return 1;
            }
        }
      
        for(i=0; i<dateTypes.length; i++) {
            int index = -1;
            if((index = dataType.indexOf(dateTypes[i].toUpperCase())) != -1) {
                return 2;
            }
        }
      
        return 0;
    }
    
    /**
     *    금액에 대한 형식을 지정하여 준다.
     *    
     *    @param value 포맷하기 위하 문자열
     *    @param pattern 실제 적용할 패턴 형식
     *    @return String 포맷된 문자열
     */
    public static final String formatCurrencyPattern(String value, String pattern) {
        String r = "";
        int r2 = StringUtils.countOccurrences("@", pattern);
        
        // The value must have exactly one character per '@' in the pattern, otherwise it is
        // returned unchanged.
        if(value.length() != r2) return value;
        
        StringTokenizer tokenizer = new StringTokenizer(pattern, "@-");
        
        int r3 = tokenizer.countTokens();
        
        if(r3 == 0) {
            return Currency.getUserCurrency(value, pattern);
        } else if(r3 == 1) {
            String prefix = tokenizer.nextToken();
            int index = -1;
            if((index = pattern.indexOf(prefix)) != -1) {
                if(index == 0) {
                    return prefix+Currency.getUserCurrency(value, pattern.substring(index+prefix.length()));
                } else {
                    return Currency.getUserCurrency(value, pattern.substring(0, index))+prefix;
                }
            }
        } else if(r3 == 2) {
            String prefix = tokenizer.nextToken();
            String suffix = tokenizer.nextToken();
            
            int index = pattern.indexOf(suffix);
            
            // Example pattern "$@@@ won": the prefix and suffix wrap the '@' run between them.
            return prefix+Currency.getUserCurrency(value, pattern.substring(prefix.length(), index))+suffix;
        } 

        return r;
    }

    /**
     *    숫자에 대한 형식을 지정하여 준다.
     *    
     *    @param value 포맷하기 위하 문자열
     *    @param pattern 실제 적용할 패턴 형식
     *    @return String 포맷된 문자열
     */
    public static final String formatNumberPattern(String value, String pattern) {
    	if(pattern.indexOf("krnum") != -1) {
    		String prefix = "";
    		String suffix = "";
    		int idx = pattern.indexOf("krnum");
    		try { prefix = pattern.substring(0, idx); } catch(Exception e) {}
    		// 5 is the length of "krnum", and 7 further down is the length of "krphone"; the
    		// fraction part is cut off before conversion.
    		try { suffix = pattern.substring(idx+5); } catch(Exception e) {}
    		int fnd = value.indexOf(".");
    		if(fnd != -1)
    			value = value.substring(0, fnd);
    		return prefix+Currency.getKRCurrency(value)+suffix;
    	} else if(pattern.indexOf("krphone") != -1) {
    		String prefix = "";
    		String suffix = "";
    		int idx = pattern.indexOf("krphone");
    		try { prefix = pattern.substring(0, idx); } catch(Exception e) {}
    		try { suffix = pattern.substring(idx+7); } catch(Exception e) {}
    		return prefix+Currency.getKRPhoneCurrency(value)+suffix;
    	}
    	
    	String r1 = "", r2 = "", r3 = "", r4 = "";
    	int idx = -1;
    	int c2 = 0; // 포맷팅 심볼이 존재하는 개수
    	int c3 = 0;
    	int c3_1 = 0;
    	int c3_2 = -1;
    	// Looks only from index 1 onward, so a '^' at position 0 is never counted.
    	while((idx = pattern.indexOf('^', idx+1)) > 0) {
    		c2++;
    		if(c2 == 1) {
    			c3 = idx;
    			c3_1 = idx;
    		} else if(c2 == 2) {
    			c3_2 = idx;
    		}
    	}
    	
    	if(c2 > 0) {
    		if(c2 == 2) {
        		r2 = pattern.substring(c3_1+1, c3_2);
        		r3 = pattern.substring(c3_2+1, pattern.length());
        		if(r2.equals("2,")) {
        			r4 = pattern.substring(c3_1+2, c3_2);
        		}
        	} else if(c2 == 1) {
        		r2 = pattern.substring(c3_1+1, pattern.length());
        	}
        	// 패턴에서 실제 동적으로 변화되는 포맷패턴을 넣어준다.
        	pattern = pattern.substring(0, c3_1);
        	
        	// "\b" holds the decimal marker temporarily, so that replacing the group marker cannot
        	// clash with it.
        	if(!r3.equals("")) 
        		pattern = Convert.replace(pattern, r3, "\b");
        	if(!r2.equals(""))
        		pattern = Convert.replace(pattern, r2, thousandsSeparator);
    		if(!r3.equals(""))
    			pattern = Convert.replace(pattern, "\b", decimalSeparator);
    		if(r3.equals(""))
    			r3 = decimalSeparator;
    	}
    	
    	// r4 is set only when the first '^' section is exactly "2,".
    	if(!r4.equals("")) {
            Currency.getCurrency(value, pattern);
            return formatGrouped(value, r2, r4, r3);
        }
    	
        // Tokens are the literal text around the digit symbols; at most one prefix and one suffix
        // are handled.
        StringTokenizer st = new StringTokenizer(pattern, "#0,.");
        int ct = st.countTokens();
        
        if(ct == 0) {
        	String r5 = Currency.getCurrency(value, pattern);
        	if(c2 > 0) {
        		// Swaps the standard separators back to the custom ones taken from the '^'
        		// sections, again with "\b" as a temporary marker.
        		r5 = Convert.replace(r5, decimalSeparator, "\b");
        		r5 = Convert.replace(r5, thousandsSeparator, r2);
        		r5 = Convert.replace(r5, "\b", r3);		
        	}
            return r5;
        } else if(ct == 1) {
        	String prefix = st.nextToken();
        	
            if((idx = pattern.indexOf(prefix)) != -1) {
            	String r5 = "";
                if(idx == 0) {
                	r5 = Currency.getCurrency(value, pattern.substring(idx+prefix.length()));
                	if(c2 > 0) {
                		r5 = Convert.replace(r5, decimalSeparator, "\b");
                		r5 = Convert.replace(r5, thousandsSeparator, r2);
                		r5 = Convert.replace(r5, "\b", r3);		
                	}
                	
                    return prefix+r5;
                } else {
                	r5 = Currency.getCurrency(value, pattern.substring(0, idx));
                	if(c2 > 0) {
                		r5 = Convert.replace(r5, decimalSeparator, "\b");
                		r5 = Convert.replace(r5, thousandsSeparator, r2);
                		r5 = Convert.replace(r5, "\b", r3);		
                	}
                    
                	return r5+prefix;
                }
            }
        } else if(ct == 2) {
            String prefix = st.nextToken();
            String suffix = st.nextToken();
            
            idx = pattern.indexOf(suffix);
            
            String r5 = Currency.getCurrency(value, pattern.substring(prefix.length(), idx));
            if(c2 > 0) {
        		r5 = Convert.replace(r5, decimalSeparator, "\b");
        		r5 = Convert.replace(r5, thousandsSeparator, r2);
        		r5 = Convert.replace(r5, "\b", r3);		
        	}
            
            return prefix+r5+suffix;
        } 

        // Three or more literal sections, or a prefix not found, leave the value unformatted.
        return value;
    }
    
    /**
     *    날자 또는 시간형식을 지정하여 준다.
     *    
     *    @param value 포맷하기 위하 문자열
     *    @param pattern 실제 적용할 패턴 형식
     *    @return String 포맷된 문자열
     */
    public static final String formatDate(String value, String pattern) {        
        try {
            // Example: "20240131" becomes "2024-01-31 00:00:00"; 14 digits gain a time part as
            // well.
            if(value.length() == 8) {
	            StringBuffer sb = new StringBuffer("");
	            sb.append(value.substring(0,4));
	            sb.append("-");
	            sb.append(value.substring(4,6));
	            sb.append("-");
	            sb.append(value.substring(6, 8));
	            sb.append(" 00:00:00");
	            value = sb.toString();
            } else if (value.length() == 14) {
	            StringBuffer sb = new StringBuffer("");
	            sb.append(value.substring(0,4));
	            sb.append("-");
	            sb.append(value.substring(4,6));
	            sb.append("-");
	            sb.append(value.substring(6, 8));
	            sb.append(" ");
	            sb.append(value.substring(8, 10));
	            sb.append(":");
	            sb.append(value.substring(10, 12));
	            sb.append(":");
	            sb.append(value.substring(12, 14));
	            value = sb.toString();
		    }
		    // 순수 숫자형식의 값이면 그대로 돌려준다.
		    try {
		    	// Runs after reshaping, so only values of other lengths that are still numeric
		    	// come back unchanged.
		    	Double.parseDouble(value);
		    	return value;
		    } catch(NumberFormatException nfe) {
		    }
		    
		    String input = "";
		    // Only a 10-character value is read as date only; everything else is read as date and
		    // time.
		    if(value.length() == 10)
		        input = "YYYY-MM-DD";
		    else
		        input = "YYYY-MM-DD HH:MI:SS";
		    
		    return DateUtil.getFmtDateString(value, input, pattern);
        } catch(Exception e) {
        }
        
        // 날자 포맷 처리중 예외가 발생하면 그냥 그값을 돌려준다.
        return value;
    }
    
    /**
     *  패턴에 날자 심볼이 있으면 날자형식으로, 통화 심볼이 있으면 통화형식으로,
     *  그외에는 숫자형식으로 처리하여 준다.
     *  숫자로 변환할 수 없는 값은 그대로 돌려준다.
     *  
     *    @param value 포맷하기 위하 문자열
     *    @param pattern 실제 적용할 패턴 형식
     *    @return String 포맷된 문자열
     */
    private static String getValue(String value, String pattern) {
        int i = 0;
        
        // Because "M" and "D" are checked, any pattern containing those letters goes to date
        // formatting.
        if((i = pattern.indexOf("YYYY")) != -1 || (i = pattern.indexOf("YY")) != -1
        || (i = pattern.indexOf("JJJ")) != -1 
        || (i = pattern.indexOf("MMMM")) != -1 || (i = pattern.indexOf("MMM")) != -1 || (i = pattern.indexOf("MM")) != -1 || (i = pattern.indexOf("M")) != -1
        || (i = pattern.indexOf("DDDD")) != -1 || (i = pattern.indexOf("DDD")) != -1 || (i = pattern.indexOf("DDDDKR")) != -1 || (i = pattern.indexOf("DDDKR")) != -1 || (i = pattern.indexOf("DD")) != -1 || (i = pattern.indexOf("D")) != -1
        || (i = pattern.indexOf("HH")) != -1 || (i = pattern.indexOf("MI")) != -1 || (i = pattern.indexOf("SS")) != -1) {
            return formatDate(value, pattern);
        } else {
            // 통화 심볼이 있을때는 통화모드로 동작
            if(pattern.indexOf("@") != -1) {
                return formatCurrencyPattern(value, pattern);
            } else {
                // 앞뒤 공백이 없는 숫자값일 때만 숫자형식으로 처리하여 준다.
            	try {
            		// Compares references, relying on trim returning the same instance when there
            		// is no leading or trailing whitespace.
            		if(value.trim() != value) return value;
            		Double.parseDouble(value);
                	return formatNumberPattern(value, pattern);
            	} catch(NumberFormatException nfe) {
            	}
            }
        }
        
        return value;
    }
    
    /**
     *   숫자열에 대한 세단위 콤마 처리된 문자열에 대한 형식을 변환하여 준다.
     *   
     */
    public static final String formatGrouped(String value, String r2, String r3, String r4) {
        // The parameter names are reused for other meanings: r3 is the group separator and r4 the
        // decimal separator.
        String r = value;
        String r5 = "##,#0";
    	
    	// A value without a decimal separator is treated as having no fraction part.
    	int dt1 = r.indexOf(decimalSeparator);
    	if(dt1 == -1) dt1 = r.length();
        String r6 = r.substring(0, dt1);
        String r7 = r.substring(dt1, r.length());
        
        r7 = Convert.replace(r7, decimalSeparator, r4);
        
        // Groups the part before the last three digits in twos, for example "1234567" gives "12,34" plus
        // r3 plus "567".
        if(r6.length() > 3) {
        	String r8 = Currency.getCurrency(r6.substring(0, r6.length()-3), r5);
        	r8 = Convert.replace(r8, thousandsSeparator, r3);
            r6 = r8+r3+r6.substring(r6.length()-3, r6.length());
        }
        
        return r6+r7;
    }
    
    public static final String applyMask(String value, String pattern) {
    	// Each '@' takes the value's next character: value "0101234567" with pattern
    	// "@@@-@@@@@@@" gives "010-1234567". A value with another length is returned unchanged.
    	if(value.length() != StringUtils.countOccurrences("@", pattern)) return value;
    	String r = "";
    	for(int i=0, j=0; i<pattern.length(); i++) {
    		char c = pattern.charAt(i);
    		if(c == '@') {
    			r = r+String.valueOf(value.charAt(j++));
    		} else {
    			r = r+String.valueOf(c);
    		}
    	}
    	
    	return r;
    }
}
