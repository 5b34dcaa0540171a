package com.syroria.report.export.hml.hmllib;

/**
 * Extra information of an HML paragraph; hwp.Paragraph only keeps a reference to it.
 */
public class HmlParagraphInfo {
}
