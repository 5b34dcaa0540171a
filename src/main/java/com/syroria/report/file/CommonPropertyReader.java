package com.syroria.report.file;

import app.border.ViewerLog;
import app.border.XmlAttributes;

import org.jdom.Document;
import org.jdom.Element;
import com.syroria.report.preview.UbiViewer;

import java.io.File;
import java.io.StringReader;
import java.util.List;
import java.util.Properties;

/**
 * Reads commonitem.xml, the texts and images a form shares with the other forms of the folder,
 * into the viewer's three tables: form (the common texts, [CT]name), data and style.
 * <pre>
 * &lt;?xml version="1.0" encoding="UTF-8"?&gt;
 * &lt;CommonItem&gt;
 *   &lt;Form&gt;&lt;Property name="COMPANY"&gt;text&lt;/Property&gt;...&lt;/Form&gt;
 *   &lt;Data&gt;&lt;Property name="LOGO"&gt;logo.gif&lt;/Property&gt;...&lt;/Data&gt;
 *   &lt;Style&gt;&lt;Property name="..."&gt;...&lt;/Property&gt;...&lt;/Style&gt;
 * &lt;/CommonItem&gt;
 * </pre>
 * The XML declaration stands alone on the first line: the viewer reads that line apart to find
 * the encoding.
 */
public class CommonPropertyReader {

	/**
	 * The order fixes each table's index in the returned array: 0 form, 1 data, 2 style.
	 */
	private static final String[] SECTIONS = {"Form", "Data", "Style"};

	private CommonPropertyReader() {
	}

	public static final Properties[] parse(String text, UbiViewer viewer) throws Exception {
		// This uses the same parser as the form, so no external entities or DTD are loaded.
		return read(FormReader.builder().build(new StringReader(text)), viewer);
	}

	/**
	 * The file is read in the encoding its XML declaration names (EUC-KR or UTF-8).
	 */
	public static final Properties[] load(File file, UbiViewer viewer) throws Exception {
		return read(FormReader.builder().build(file), viewer);
	}

	private static Properties[] read(Document document, UbiViewer viewer) {
		Element root = document.getRootElement();
		Properties[] properties = new Properties[SECTIONS.length];
		for (int i = 0; i < SECTIONS.length; i++) {
			properties[i] = new Properties();
			Element section = root.getChild(SECTIONS[i]);
			// A missing section leaves its table empty, so the array always holds three non-null
			// tables.
			if (section == null) {
				continue;
			}
			List list = section.getChildren("Property");
			for (int j = 0; j < list.size(); j++) {
				Element e = (Element) list.get(j);
				// A repeated name keeps the last value, because setProperty replaces it.
				properties[i].setProperty(XmlAttributes.getString(e, "name"), e.getText());
			}
		}
		// The sizes are logged in section order: form / data / style.
		if (viewer != null && viewer.isDebug) {
			ViewerLog.log("Common properties : " + properties[0].size() + " / " + properties[1].size() + " / "
					+ properties[2].size(), viewer.debugId);
		}
		return properties;
	}
}
