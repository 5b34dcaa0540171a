/*
 * Shared constant tables for SQL expression parsing, page setup, locale formats and export types,
 * inherited by classes that implement the interface. Several arrays are parallel. The paper arrays
 * line up by index, and languageCodes, numberFormats and dateFormats each hold 57 entries that
 * also line up by index, so "en" at index 12 pairs with "#,##0.00^,^." and "MM/dd/yyyy".
 */
package app.expr.api;

public interface ReportConstants {

    /**
     * Longer forms come before the shorter ones they contain, so a scan that stops at the first
     * match in array order finds " not in " before " in " and ">=" before "=".
     */
    public final static String[] operatorKeywords = {" not between ", " not in ",
        " not like ", " between ", " in ", " like ", " is not ", " is ",
        "= all", "!= all", "< all", "> all", "<= all", ">= all",
        "= any", "!= any", "< any", "> any", "<= any", ">= any",
        ">=", "<=", "=", "<>", ">", "<"};
    
    public final static String[] comparisonOperators = {"=", ">", "<", ">=", "<=", "<>",
        "between", "in", "like", "not between", "not in", "not like", "is", "is not",
        "= all", "!= all", "< all", "> all", "<= all", ">= all",
        "= any", "!= any", "< any", "> any", "<= any", ">= any"};
        
     public final static String[] numberTypes = {"number"};
     
     public final static String[] dateTypes = {"date"};
     
     public final static String[] logicalOperators = {"AND", "OR"};
     
     /**
      * SqlParameterParser ends a :name argument at the nearest of these; in ":id)" the ")" ends
      * it, giving "id".
      */
     public final static String[] sqlDelimiters = {"\r", "\t", "\n", " ", "=", "||", "+", "-", "/", "*", ")", "(", "<", ">", ","};
     
     //Page setting field list

	public final static String[] paperNames = {"Default", "A3", "A4", "A5", "B3", "B4", "B5", "Letter", "Legal"};
	/**
	 * The paper arrays are parallel by index, with sides in millimetres (A4 is 210 by 297); index
	 * 0, Default, has zero sizes.
	 */
	public final static String[] paperCodes = {"D", "A3", "A4", "A5", "B3", "B4", "B5", "Letter", "Legal"};
	public final static double[] paperShortSides = {0, 297, 210, 148, 364, 257, 182, 215.9, 215.9};
	public final static double[] paperLongSides = {0, 420, 297, 210, 514, 364, 257, 279.4, 355.6};
     
     public final static String[] languageCodes =
     	{"af", "sq", "ar", "eu", "be", "bg", "ca", "zh", "hr",
		 "cs", "da", "nl", "en", "et", "fo", "fi", "fr", "ka", 
		 "de", "el", "gu", "he", "hi", "hu", "is", "id", "it", "ja",
		 "kn", "kk", "ko", "lv", "li", "ms", "mr", "mn",
		 "nb", "pl", "pt", "ro", "ru", "sa", "sr", "sk",
		 "sl", "es", "sw", "sv", "ta", "tt", "te", "th",
		 "tr", "uk", "ur", "uz", "vi"
		};
		
	/**
	 * Each entry has three '^'-separated fields; in "#.##0,00^.^," the second and third fields are
	 * the same '.' and ',' that the pattern itself uses for grouping and decimals.
	 */
	public final static String[] numberFormats = 
		{
			"#,##0.00^,^.", "#.##0,00^.^,", "#,##0.00^,^.", "#.##0,00^.^,", "# ##0,00^ ^,", 
			"# ##0,00^ ^,", "#.##0,00^.^,", "#,##0.00^,^.", "#.##0,00^.^,", "# ##0,00^ ^,", 
			"#.##0,00^.^,", "#.##0,00^.^,", "#,##0.00^,^.", "# ##0,00^ ^,", "#.##0,00^.^,", 
			"# ##0,00^ ^,", "# ##0,00^ ^,", "# ##0,00^ ^,", "#.##0,00^.^,", "#.##0,00^.^,",
			"#,##0.00^2,^.", "#,##0.00^,^.", "#,##0.00^2,^.", "# ##0,00^ ^,", "#.##0,00^.^,",
			"#.##0,00^.^,", "#.##0,00^.^,", "#,##0.00^,^.", "#,##0.00^2,^.", "# ##0,00^ ^,", 
			"#,##0.00^,^.", "# ##0,00^ ^,", "#,##0.00^,^.", "#.##0,00^.^,", "#,##0.00^2,^.",
			"# ##0,00^ ^,", "# ##0,00^ ^,", "# ##0,00^ ^,", "#.##0,00^.^,", "#.##0,00^.^,",
			"# ##0,00^ ^,", "#,##0.00^2,^.", "#.##0,00^.^,", "# ##0,00^ ^,", "#.##0,00^.^,",
			"#.##0,00^.^,", "#,##0.00^,^.", "# ##0,00^ ^,", "#,##0.00^2,^.", "# ##0,00^ ^,",
			"#,##0.00^2,^.", "#,##0.00^,^.", "#.##0,00^.^,", "# ##0,00^ ^,", "#,##0.00^,^.",
			"# ##0,00^ ^,", "#.##0,00^.^,"
	};

	public final static String[] dateFormats = 
		{
			"yyyy/MM/dd", "yyyy-MM-dd", "dd/MM/yyyy", "yyyy/MM/dd", "dd.MM.yyyy",
			"dd.MM.yyyy", "dd/MM/yyyy", "yyyy/MM/dd", "dd.MM.yyyy", "dd.MM.yyyy",
			"dd-MM-yyyy", "dd-MM-yyyy", "MM/dd/yyyy", "dd.MM.yyyy", "dd-MM-yyyy",
			"dd.MM.yyyy", "dd/MM/yyyy", "dd.MM.yyyy", "dd.MM.yyyy", "dd/MM/yyyy",
			"dd-MM-yy", "dd/MM/yyyy", "dd-MM-yyyy", "yyyy. MM. dd.", "dd.MM.yyyy",
			"dd/MM/yyyy", "dd/MM/yyyy", "yyyy/MM/dd", "dd-MM-yy", "dd.MM.yyyy",
			"yyyy-MM-dd", "yyyy.MM.dd.", "yyyy-MM-dd", "dd/MM/yyyy", "dd-MM-yyyy",
			"yy.MM.dd", "dd.MM.yyyy", "yyyy-MM-dd", "dd/MM/yyyy", "dd.MM.yyyy",
			"dd.MM.yyyy", "dd-MM-yyyy", "dd.MM.yyyy", "dd. MM. yyyy", "dd.MM.yyyy",
			"dd/MM/yyyy", "MM/dd/yyyy", "yyyy-MM-dd", "dd-MM-yyyy", "dd.MM.yyyy",
			"dd-MM-yy", "dd/MM/yyyy", "dd.MM.yyyy", "dd.MM.yyyy", "dd/MM/yyyy",
			"dd/MM yyyy", "dd/MM/yyyy"
	};
    		
	public final static String[] exportFormats = {"XML", "TOBEXML", "CSV", "STREAM", "FILE"};

}
