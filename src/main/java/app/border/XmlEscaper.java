package app.border;

import com.syroria.jdf.util.base64.BASE64Encoder;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

public class XmlEscaper {

// コンストラクタはprivateです。

private XmlEscaper() {}


// staticメソッドだけでよいのでprivateなコンストラクタでインスタンス化できないように

public static final String nvl(Object value, String invalue) {

return (value != null)? value.toString():invalue;

}

public static final byte[] compressToBytes(String str) throws IOException {

if(str.equals("")) {

return new byte[0];

}

byte[] strBytes = str.getBytes();

ByteArrayOutputStream baos = new ByteArrayOutputStream();

BufferedOutputStream bos =

new BufferedOutputStream(new DeflaterOutputStream(baos, new Deflater(Deflater.BEST_COMPRESSION)));

bos.write(strBytes, 0, strBytes.length);

bos.close();

baos.close();

return baos.toByteArray();

}


public static final String compressToString(String str) {

if(str.equals("")) {

return "";

}

String sRet = "";

try {

byte[] byRet = compressToBytes(str);

sRet = UnicodeCodec.encode(byRet);

}catch(Exception ex) {

sRet = "";

}

return sRet;

}


public static final String compressToBase64(String str) {

if(str.equals("")) {

return "";

}

String sRet = "";

try {

byte[] byRet = compressToBytes(str);

BASE64Encoder bEncoder = new BASE64Encoder();

sRet = bEncoder.encode(byRet);

}catch(Exception ex) {

sRet = "";

}

return sRet;

}


public static final String escapeHtml(String html) {

return (html == null || html.equals(""))? "" :

html.replace('\u0001', ' ').replace('\u0002', ' ')

.replace('\u0003', ' ').replace('\u0004', ' ')

.replace('\u0005', ' ').replace('\u0006', ' ')

.replace('\u0007', ' ').replace('\b', ' ')

.replace('\u000b', ' ').replace('\f', ' ')

.replace('\u000e', ' ').replace('\u000f', ' ')

.replace('\u0010', ' ').replace('\u0011', ' ')

.replace('\u0012', ' ').replace('\u0013', ' ')

.replace('\u0014', ' ').replace('\u0015', ' ')

.replace('\u0016', ' ').replace('\u0017', ' ')

.replace('\u0018', ' ').replace('\u0019', ' ')

.replace('\u001a', ' ').replace('\u001b', ' ')

.replace('\u001c', ' ').replace('\u001d', ' ')

.replace('\u001e', ' ').replace('\u001f', ' ')

.replaceAll("&", "&amp;").replaceAll("<", "&lt;")

.replaceAll(">", "&gt;").replaceAll("\"", "&quot;");

}


public static final String rpad(String str, int i){

String cStr = "";

int strSize = 0;

if(str == null){ str = ""; }

strSize = str.length();

if(strSize < i){

StringBuffer sb = new StringBuffer();

sb.append(str);

int j = 0;

for(j = 0;j < ( i - strSize ); j++) { sb.append(" "); }

cStr = sb.toString();

}else{

cStr = str;

}

return cStr;

}

}
