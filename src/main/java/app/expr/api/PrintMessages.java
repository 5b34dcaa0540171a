/*
 * Supplies localized print and preview strings and error texts, keyed by numeric code. initialize
 * picks a table set from the user.language system property, falls back to Korean when the property
 * cannot be read, and fills both the message and error tables. Any language other than "ko" gets
 * English. Lookups turn the int code into its decimal string, so 10051 looks up "10051" and -10001
 * looks up "-10001". The OrDefault getters initialize on first use, while getMessage and
 * confirmDialog expect initialize to have run already.
 */
package app.expr.api;

import java.awt.Component;
import java.util.Hashtable;

import javax.swing.JOptionPane;

public class PrintMessages
{
	/**
	 * Both tables map a decimal code string to display text and stay null until a load method
	 * runs; each load replaces the whole table.
	 */
	private static Hashtable messages;
	private static Hashtable errorMessages;
	private static String language;
	
	public static final void initialize()
	{
		try
		{
			// A missing user.language property makes toString throw on null, and the catch turns
			// that into the "ko" default.
			language = java.lang.System.getProperties().get("user.language").toString();
		}
		catch (Exception ex)
		{
			language = "ko";
		} // try
		// Both tables are loaded together, and the null check on messages in
		// getErrorMessageOrDefault relies on that.
		loadErrorMessages();
		loadMessages();
	} // initialize
	
	public static final void loadMessages()
	{
		// language must already be set through initialize, or equals throws NullPointerException.
		if (language.equals("ko")) loadKoreanMessages();
		else loadEnglishMessages();
	} // loadMessages
	
	public static final void loadErrorMessages()
	{
		if (language.equals("ko")) loadKoreanErrors();
		else loadEnglishErrors();
	} // loadErrorMessages
	
	public static final String getMessage(int code)
	{
		// There is no lazy initialization here, so a call before initialize throws
		// NullPointerException; an unknown code returns null.
		return (String)messages.get(Integer.toString(code));
	} // getMessage

	public static final String getMessageOrDefault(int code, String defMsg)
	{
		// The first call triggers initialize and later calls reuse the table. For example, code
		// 10052 yields "Cancel" in English, and an unlisted code such as 99999 yields defMsg.
		if (messages == null) initialize();
		String msg = (String)messages.get(Integer.toString(code));
		if (msg != null) return msg;
		else return defMsg;
	} // getMessageOrDefault
	
	public static final String getErrorMessageOrDefault(int code, String defMsg)
	{
		// The check looks at messages rather than errorMessages, but initialize fills both, so the
		// error table is present once messages is.
		if (messages == null) initialize();
		String errMsg = (String)errorMessages.get(Integer.toString(code));
		if (errMsg != null) return errMsg;
		else return defMsg;
	} // getErrorMessageOrDefault

	private static void loadKoreanMessages()
	{

		// The Korean and English tables define the same set of codes, so any code present in one
		// locale is present in the other.
		messages = new Hashtable();
			
		messages.put("10001", "프린트");
		messages.put("10002", "프린터");
		messages.put("10003", "이름");
		messages.put("10004", "상태");
		messages.put("10005", "종류");
		messages.put("10006", "위치");
		messages.put("10007", "설명");
		messages.put("10010", "페이지 범위");
		messages.put("10011", "모두");
		messages.put("10012", "현재 페이지");
		messages.put("10013", "인쇄할 페이지");
		messages.put("10020", "인쇄 매수");
		messages.put("10021", "매수");
		messages.put("10022", "한 부씩 인쇄");
		messages.put("10030", "확대/축소");
		messages.put("10031", "한 면에 인쇄할 페이지 수");
		messages.put("10032", "용지의 크기 선택");
		messages.put("10033", "현재 설정된 용지");
		messages.put("10040", "페이지");
		messages.put("10041", "부터");
		messages.put("10042", "까지");
		messages.put("10051", "확인");
		messages.put("10052", "취소");
		messages.put("10053", "닫기");
		messages.put("10060", "위치조정");
		messages.put("10061", "위쪽");
		messages.put("10062", "왼쪽");
		messages.put("10063", "페이지 여백");
		
		messages.put("10101", "파일 저장");
		messages.put("10102", "인쇄");
		messages.put("10103", "인쇄 설정");
		messages.put("10104", "첫 페이지");
		messages.put("10105", "이전 페이지");
		messages.put("10106", "다음 페이지");
		messages.put("10107", "끝 페이지");
		messages.put("10108", "확대");
		messages.put("10109", "축소");
		messages.put("10110", "전체화면");
		messages.put("10111", "여백표시");
		messages.put("10112", "새로고침");
		messages.put("10113", "종료");
		messages.put("10114", "출력여백 설정");
		messages.put("10115", "인쇄중");
		messages.put("10116", "Export Option");
		messages.put("10117", "기본 페이징 무시");
		messages.put("10118", "Formula 사용");
		
		
		messages.put("20001", "파일 형식");
		messages.put("20002", "파일이 존재합니다. 덮어쓰시겠습니까?");


	} //loadKoreanMessages()
	
	private static void loadEnglishMessages()
	{

		messages = new Hashtable();
		
		messages.put("10001", "Print");
		messages.put("10002", "Printer");
		messages.put("10003", "Name");
		messages.put("10004", "Status");
		messages.put("10005", "Type");
		messages.put("10006", "Where");
		messages.put("10007", "Comment");
		messages.put("10010", "Page range");
		messages.put("10011", "All");
		messages.put("10012", "Current page");
		messages.put("10013", "Pages");
		messages.put("10020", "Copies");
		messages.put("10021", "Number of copies");
		messages.put("10022", "Collate");
		messages.put("10030", "Zoom");
		messages.put("10031", "Pages per sheet");
		messages.put("10032", "Scale to paper size");
		messages.put("10033", "No Scaling");
		messages.put("10040", "page");
		messages.put("10041", "From");
		messages.put("10042", "To");
		messages.put("10051", "Ok");
		messages.put("10052", "Cancel");
		messages.put("10053", "Close");
		messages.put("10060", "Margins");
		messages.put("10061", "Top");
		messages.put("10062", "Left");
		messages.put("10063", "Page margin");
		
		messages.put("10101", "Export File");
		messages.put("10102", "Print");
		messages.put("10103", "Print Setup");
		messages.put("10104", "First Page");
		messages.put("10105", "Previous Page");
		messages.put("10106", "Next Page");
		messages.put("10107", "Last Page");
		messages.put("10108", "Zoom In");
		messages.put("10109", "Zoom Out");
		messages.put("10110", "Full Screen");
		messages.put("10111", "Margin");
		messages.put("10112", "Refresh");
		messages.put("10113", "Exit");
		messages.put("10114", "Print Margin");
		messages.put("10115", "Printing");
		messages.put("10116", "Export Option");
		messages.put("10117", "Ignore default paging");
		messages.put("10118", "Use Formulas");
		
		messages.put("20001", "Save as type");
		messages.put("20002", "file exists. Overwrite?");

	} //loadEnglishMessages()

	private static void loadKoreanErrors()
	{
		// Only error code -10001 is defined; every other code falls back to the caller's default.
		errorMessages = new Hashtable();
		errorMessages.put("-10001", "설정된 프린트가 없습니다.");
	} // loadKoreanErrors
	
	private static void loadEnglishErrors()
	{
		errorMessages = new Hashtable();
		errorMessages.put("-10001", "No printers are installed.");
	} // loadEnglishErrors
	
	public static final int confirmDialog(int code, String defaultMessage, String title, Component parent)
	{
		// This uses getMessage, so initialize must have run; an unknown code shows defaultMessage
		// instead.
		String message = getMessage(code);
		if (message == null) message = defaultMessage;
		// Returns JOptionPane.YES_OPTION or NO_OPTION, or CLOSED_OPTION when the dialog is
		// dismissed.
		return JOptionPane.showConfirmDialog(parent, message, title, JOptionPane.YES_NO_OPTION);
	} // confirmDialog
}
