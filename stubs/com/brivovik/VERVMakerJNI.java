// Stands in for the native voice-code library's JNI class that brivovik.VoiceCodeWriter loads by
// name (its default, 32-bit class). The library can't be had: this stand-in makes no voice code;
// it keeps what it is handed and answers with the library's success code.
package com.brivovik;

import java.util.ArrayList;

public class VERVMakerJNI {

	/** The instance made last (VoiceCodeWriter makes it by reflection and keeps it to itself). */
	public static VERVMakerJNI last = null;

	/** Read by VoiceCodeWriter: set when the native library could not be loaded. */
	public boolean loadJNIError = false;

	public int language = 0;
	/** The tables handed in, each { label, data, column separator, row separator }. */
	public ArrayList tables = new ArrayList();
	/** The texts handed in, each { label, data }. */
	public ArrayList texts = new ArrayList();
	/** The file request: message, bitmap, width and capture file path. */
	public String message = null;
	public int bitmap = 0;
	public int width = 0;
	public String captureFile = null;
	public boolean released = false;

	public VERVMakerJNI() {
		last = this;
	}

	public int VMSetVoiceCodeLanguage(int language) {
		this.language = language;
		return 10000;
	}

	public int VMCreateObject() {
		return 1;
	}

	public int VMAddTable(int handle, String label, String data, String colSeparator, String rowSeparator) {
		tables.add(new String[] { label, data, colSeparator, rowSeparator });
		return 10000;
	}

	public int VMAddText(int handle, String label, String data) {
		texts.add(new String[] { label, data });
		return 10000;
	}

	public int VMCreateVoiceCodeFile(int handle, String message, int bitmap, int width, String unused,
			String captureFile, int x, int y) {
		this.message = message;
		this.bitmap = bitmap;
		this.width = width;
		this.captureFile = captureFile;
		return 10000;
	}

	public int VMReleaseObject(long handle) {
		released = true;
		return 10000;
	}
}
