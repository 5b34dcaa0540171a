package app.chart;

import app.border.ViewerLog;
import app.expr.ExprParser;
import app.expr.api.ReportConstants;
import app.expr.node.ConnectionInfo;
import app.expr.node.LineProperty;
import app.expr.node.QueryDefinition;
import app.expr.node.ReportGroup2;
import app.expr.node.ReportNode;
import app.expr.node.ReportTemplate;
import app.report.DataComponent;
import app.report.ReportBand;

import com.syroria.report.repository.item.CellItem;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class NexacroReportConverter implements ReportConstants {
  final String[] ATTRIBUTE_NAMES = { 
      "type", "row", "col", "rowspan", "colspan", "align", "halignexpr", "valignexpr", "value", "valueexpr","background", "backgroundexpr", "foreground", "foregroundexpr", "font", 
      "fontexpr", "merge", "autosize", "autosizeexpr", "autofont", "autofontexpr", "linespace", "suppressing", "leftmargin", "topmargin", "rightmargin", "bottommargin",       
      "leftborder", "leftborderstyle", "leftborderthickness", "leftbordercolor", "leftborderstyleexpr", "leftborderthicknessexpr", "leftbordercolorexpr",
      "rightborder", "rightborderstyle", "rightborderthickness", "rightbordercolor", "rightborderstyleexpr", "rightborderthicknessexpr", "rightbordercolorexpr",
      "topborder", "topborderstyle", "topborderthickness", "topbordercolor", "topborderstyleexpr", "topborderthicknessexpr", "topbordercolorexpr",
      "bottomborder", "bottomborderstyle", "bottomborderthickness", "bottombordercolor", "bottomborderstyleexpr", "bottomborderthicknessexpr", "bottombordercolorexpr",
      "updiagonalborder", "updiagonalborderstyle", "updiagonalborderthickness", "updiagonalbordercolor", "updiagonalborderstyleexpr", "updiagonalborderthicknessexpr", "updiagonalbordercolorexpr",
      "downdiagonalborder", "downdiagonalborderstyle", "downdiagonalborderthickness", "downdiagonalbordercolor", "downdiagonalborderstyleexpr", "downdiagonalborderthicknessexpr", "downdiagonalbordercolorexpr",        
      "topleftpointexpr", "widthexpr", "heightexpr", "visibleexpr", "transperentexpr", "underlineexpr", "formatexpr", "maskexpr", "htmlconversionexpr", "mergeexpr",  "summarytype"
    };
    
    final int ATTRIBUTE_COUNT = 80, TYPE_INDEX = 0, ROW_INDEX=1, COL_INDEX=2, ROWSPAN_INDEX=3, COLSPAN_INDEX = 4, ALIGN_INDEX=5,
      VALUE_INDEX=8, VALIGN_EXPR_INDEX = 7, LAST_ATTRIBUTE_INDEX=79;
    
    private String rawData = "";    
    private int[] rowHeights = null;
    private int[] columnWidths = null;
    
    final String TYPE_KEY = "type", ROW_KEY = "row", COL_KEY = "col", ROWSPAN_KEY = "rowspan", COLSPAN_KEY = "colspan",
		ALIGN_KEY = "align", TEXT_KEY = "text", BGCOLOR_KEY = "bgcolor";

    public final void setRawData(String p_str){
    	rawData = p_str;
    }

    public final ReportTemplate makeReport(ReportTemplate rptVo, String masterDataId){
    	
    	if(rptVo.viewer.isDebug){
			ViewerLog.log("Make Report form (Nexacro) - Start", rptVo.viewer.debugId);
		}
    	
    	int recordSep = '\036';
    	int fieldSep  = '\037';
        
        String[] temp = rawData.split("Dataset:");
        String designData = temp[1];
        String gridData = temp[2];
         
        if(rptVo.viewer.isDebug){
			ViewerLog.log("> designData : " + designData, rptVo.viewer.debugId);
			ViewerLog.log("> gridData : " + gridData, rptVo.viewer.debugId);
			}
		    
        rptVo.viewer.isRuntimeReport = true;
        
        int rowIndex=0,typeIndex=0,templateHeaderHeight=0,templateBodyHeight=0,templateSummHeight=0,totalColumnWidth=0;
        
        ArrayList headList = new ArrayList();
        ArrayList bodyList = new ArrayList();
        ArrayList summList = new ArrayList();
        
        //--- Report Designer(NexaDS) ---//
        
        String recordSepS = (char)recordSep+"";
        String fieldSepS = (char)fieldSep+"";
        String[] record_designData = designData.split(recordSepS); 
        
        //***********************************
    	// record_designData[0]는  _RowType_   가지고 있음.
    	// record_designData[1]는  field명 가지고 있음.
    	// record_designData[2]부터 본 데이터
        //***********************************
        
        int designRecordCnt = record_designData.length;
        
        if(designRecordCnt < 2){            
            return null;
        }
        
        int designFieldCnt = designRecordCnt - 2;
        
        int i=0;        
        
        int start_index = 1;
        
        Object colIds[] = null;
        
        String[] _RowType_ = null;
        
        int index[] = null;
        
        if(record_designData[start_index] != ""){ 
            String[] record = record_designData[start_index].split(fieldSepS); //필드명이 온다.
            int recordCnt = record.length-1;
            _RowType_ = new String[recordCnt];
            
            index = new int[recordCnt];
            for(i = 0 ; i < recordCnt ; i++){
                index[i] = -1;
            }
            
            for(i = 1 ; i <= recordCnt; i++){
                _RowType_[i-1] = record[i].substring(0,record[i].indexOf(":"));
                for(int j = 0 ; j < ATTRIBUTE_COUNT ; j++){
                    if             (_RowType_[i-1].equalsIgnoreCase("text"))            { _RowType_[i-1] = "value";
                    } else if(_RowType_[i-1].equalsIgnoreCase("bgcolor")) { _RowType_[i-1] = "background";
                    }

                    if(_RowType_[i-1].equalsIgnoreCase(ATTRIBUTE_NAMES[j])){
                        index[i-1] = j;
                        break;
                    }
                }
            }        
        }

        String[][] data = new String[designFieldCnt][ATTRIBUTE_COUNT]; 
        
        for(i = 2; i < designRecordCnt; i++){
            if(record_designData[i] != ""){ 
                String[] record = record_designData[i].split(fieldSepS);
                int recordCnt = record.length;
                
                for(int j = 1; j < recordCnt; j++){ //j = 1부터 시작
                    if(index[j-1] > -1){ 
                        data[i-2][index[j-1]] = record[j];                  
                    }
                }
            }
        }

        boolean autosize = false;
        String gridColAlign = "";
        for(int rows=0; rows<designFieldCnt; rows++){
            String columnType = data[rows][typeIndex];
            if(columnType.equalsIgnoreCase("widths")){
                String columnWidths_temp = data[rows][8];
                if(columnWidths_temp == null || columnWidths_temp.equals("")) break;
                
                String[] columnWidths_temp1 = columnWidths_temp.split(",");
                int length = columnWidths_temp1.length;
                columnWidths = new int[length];
                
                for(int row=0; row<length; row++){
                    try{
                        columnWidths[row] = new Integer(columnWidths_temp1[row]).intValue();
                        totalColumnWidth += columnWidths[row];
                    }catch(Exception e){
                        columnWidths[row] = 0;
                    }
                }
                gridColAlign = data[rows][79];
                if (gridColAlign!=null && !gridColAlign.equals("")) {
                    if(gridColAlign.equalsIgnoreCase("top"))
                        autosize = true;
                } else {
                    autosize = false;
                }

            }else if(columnType.equalsIgnoreCase("heights")){
                String rowHeights_temp = data[rows][8];
                if(rowHeights_temp == null || rowHeights_temp.equals("")) break;
                
                String[] rowHeights_temp1 = rowHeights_temp.split(",");
                int length = rowHeights_temp1.length;
                
                rowHeights = new int[length];
                
                for(int row=0; row<length; row++){
                    try{
                        rowHeights[row] = new Integer(rowHeights_temp1[row]).intValue();
                    }catch(Exception e){
                        rowHeights[row] = 0;
                    }
                }               
                
            }else if(columnType.equalsIgnoreCase("head")){
                Style2 style = parseCell(data[rows], rows);
                headList.add(style);
                
                templateHeaderHeight = Math.max(templateHeaderHeight, style.row+style.rowSpan);
                
            }else if(columnType.equalsIgnoreCase("body")){
                Style2 style = parseCell(data[rows], rows);
                bodyList.add(style);
                
                templateBodyHeight = Math.max(templateBodyHeight, style.row+style.rowSpan);
                // 본문 컬럼의 개수를 센다.
                ++rowIndex;
            }else if(columnType.equalsIgnoreCase("summ")){
                Style2 style = parseCell(data[rows], rows);
                summList.add(style);

                templateSummHeight = Math.max(templateSummHeight, style.row+style.rowSpan);
            }
        }// end of for
        
        String masterID = null;
        int compTypeIdx = 0;
        int masterCompIdx = 0;

        compTypeIdx = rptVo.getRootSection().getBandIndex("MP");

        if ((masterDataId==null) || (masterDataId.equals(""))) {
            masterCompIdx = 0;
        } else {
            masterCompIdx = rptVo.getRootSection().getElementIndex(masterDataId);
            if (masterCompIdx < 0) {
                System.out.println("해당 컴포넌트를 찾을 수 없습니다.\nMaster DataComponent에만 컬럼을 추가할 수 있습니다.\nComponent ID를 확인하십시오.");
                return null;
            }
        }

        DataComponent masterDataComp = (DataComponent)rptVo.getRootSection().getElement(compTypeIdx, masterCompIdx);
        if (masterDataComp == null) {
            System.out.println("[ERROR][NexacroReport]컴포넌트가 NULL 입니다.");
            return null;
        }
		
		//columnWidth를 컴포넌트 폭에 맞게 재 조정한다.
		int resultWidth = masterDataComp.getWidth();
		double ratio = (double)resultWidth/(double)totalColumnWidth;
		int sumColumnWidth = 0;
		int tempIndex = -1;
		for(int row=0; row<columnWidths.length; row++){
			if(columnWidths[row]>0){
				tempIndex = row;
			}
			if(row==(columnWidths.length-1)){
				if(columnWidths[row] > 0){
					columnWidths[row] = masterDataComp.getWidth()-sumColumnWidth;
				}
				else{
					columnWidths[row] = 0;
				}
			}
			else{
				sumColumnWidth+=(int)(columnWidths[row]*ratio);
				columnWidths[row] = (int)(columnWidths[row]*ratio);
			}
		}
		if((tempIndex > -1) && (tempIndex != columnWidths.length-1)){
			columnWidths[tempIndex] += masterDataComp.getWidth() - sumColumnWidth;
		}
		
        // DB Information 설정
        String _id = "nexadataset_01", _type = "uds", _url = "", _user = "", _pass = "", _driver= "", _query = "";
        Vector tables = new Vector(), columns = new Vector();
        boolean checkData = true;
        boolean tested = false;
        Object metaData = null;
        String group= "", sys="", _parameter="";
        String columnName = "STRING";
        
        for(int row=0; row<rowIndex; row++){
  			columns.add(new ConnectionInfo((row+1)+"", "COL_"+row, "string", "", ""));
  		}
        
  		QueryDefinition sett = new QueryDefinition(_id, _type, _url, _user, _pass, _driver, _query, tables, columns, checkData, tested);                      
  		Hashtable query = new Hashtable();
  		query.put(_id, sett);
  		rptVo.setQueries(query);       
        
        masterDataComp.setQueryName(_id);

        addSection(rptVo, masterDataComp, "DH", 0, templateHeaderHeight-1, headList, autosize);
        addSection(rptVo, masterDataComp, "DA", templateHeaderHeight, templateHeaderHeight+templateBodyHeight-1, bodyList, autosize);
        if( templateSummHeight > 0)
        {
             String gridEndGroups="", groupDuplicates="",
             nameX = "GROUP_X HEADER",
             groupSort = "GROUP_X",
             nameXF = "GROUP_X FOOTER";                    
             boolean pageheader = false;
             boolean pgHeaderDesc = false;
             boolean pgHeaderSum = false;
             boolean pgHeaderPage = false;
             int gridGroupHeight  = 20;    
             Vector sorts = new Vector();
             Vector duplicates = new Vector();
             Vector formulas = new Vector();                 
             Hashtable opr = new Hashtable();    
            
            // 기존 GROUP FOOTER(GFn)의 가장 큰 번호를 찾는다.
            int nowFooter = 0;
            for(int row=0; row < masterDataComp.getBandCount(); row ++){
                String idx = masterDataComp.getBand(row).getName();
                String String_type = idx.substring(0, 2);

                if(String_type.equals("GF")){
                    String footNO = idx.substring(2);
                    nowFooter = Math.max(nowFooter, new Integer(footNO).intValue());
                }
            }
            nowFooter++;
            String headerId = "GH"+nowFooter;
            String footerId = "GF"+nowFooter;

            if(autosize){
            
                // 상단표시(top)인 경우 GROUP 헤더를 이용해 요약을 상단에 배치한다.
                ReportGroup2 group1 = new ReportGroup2(headerId, nameX, groupSort, 0, gridGroupHeight, new Vector(), new Vector(), new Vector(), 
                        pageheader, true, pgHeaderSum, pgHeaderPage, new Hashtable());
                
                group1.setBands(new Vector());
                masterDataComp.addBand(group1);

                boolean groupYDesc = false;

                nowFooter++;

                String nameYH = "GH"+nowFooter;
                String nameYF = "GF"+nowFooter;
                String nameY = "GROUP_Y HEADER", groupSortY = "GROUP_Y", nameYFooter = "GROUP_Y FOOTER";
                
                ReportGroup2 group2 = new ReportGroup2(nameYH, nameY, groupSortY, gridGroupHeight, gridGroupHeight, new Vector(), new Vector(), new Vector(), 
                        pageheader, groupYDesc, pgHeaderSum, pgHeaderPage, new Hashtable());
                group2.setBands(new Vector());    
                masterDataComp.addBand(group2);

                addSection(rptVo, masterDataComp, headerId, 0, templateHeaderHeight-1, headList, autosize);
                addSection(rptVo, masterDataComp, nameYH, templateHeaderHeight+templateBodyHeight, templateHeaderHeight+templateBodyHeight+templateSummHeight-1, summList, autosize);

                //GROUP FOOTER부분.
                Vector vcBand = masterDataComp.getBands();
                
                int heightSum = 0;

                for(int row=0; row<vcBand.size(); row++){
                
                    heightSum += ((ReportGroup2)vcBand.get(row)).getHeight();
                }
                
                ReportGroup2 group3 = new ReportGroup2(nameYF, nameYFooter, groupSortY, heightSum, 0,  sorts, duplicates, formulas, 
                        pageheader, groupYDesc, pgHeaderSum, pgHeaderPage, opr);

                group3.setBands(new Vector());
                masterDataComp.addBand(group3);

                
                ReportGroup2 nameX_F = new ReportGroup2(footerId, nameXF, groupSort, heightSum, 0,  sorts, duplicates, formulas, 
                        pageheader, groupYDesc, pgHeaderSum, pgHeaderPage, opr);

                nameX_F.setBands(new Vector());
                masterDataComp.addBand(nameX_F);
            }
            else
            {
                Vector vcBand = masterDataComp.getBands();
                int heightSum = 0;
                
                for(int row=0; row<vcBand.size(); row++){
                    heightSum += ((ReportGroup2)vcBand.get(row)).getHeight();
                }
                
                ReportGroup2 nameX_H = new ReportGroup2(headerId, nameX, groupSort, 0, 0, new Vector(), new Vector(), new Vector(), 
                        pageheader, pgHeaderDesc, pgHeaderSum, pgHeaderPage, new Hashtable());
                
                nameX_H.setBands(new Vector());

                ReportGroup2 nameX_F = new ReportGroup2(footerId, nameXF, groupSort, heightSum, gridGroupHeight,  sorts, duplicates, formulas, 
                        pageheader, pgHeaderDesc, pgHeaderSum, pgHeaderPage, opr);

                nameX_F.setBands(new Vector());
                
                masterDataComp.addBand(nameX_H);
                masterDataComp.addBand(nameX_F);

                //group footer부분.
                addSection(rptVo, masterDataComp, footerId, templateHeaderHeight+templateBodyHeight, templateHeaderHeight+templateBodyHeight+templateSummHeight-1, summList, autosize);
            }
        }    
        
        String[] record_gridData = gridData.split(recordSepS); 
        int printRowCnt = record_gridData.length -2;
        int fieldCnt = 0;
        
        if(record_gridData.length < 2){
            return rptVo;            
        }        
        fieldCnt = record_gridData[1].split(fieldSepS).length - 1;        
        
        rptVo.viewer.pageDataA = new Hashtable();
        
        String[][] gridData1 = new String[printRowCnt][fieldCnt];
        
        for(i = 2; i < printRowCnt + 2; i++){
            String[] record = record_gridData[i].split(fieldSepS);
        
            for(int j = 0; j < record.length -1 ; j++){
                gridData1[i-2][j] = record[j+1];
            }            
        }
        
        rptVo.viewer.pageDataA.put(_id, gridData1);
        
        if(rptVo.viewer.isDebug){
			ViewerLog.log("Make Report form (Nexacro) - End", rptVo.viewer.debugId);	
		}        
        
        return rptVo;    
    }

    
	private void addSection(ReportTemplate rptVo, DataComponent masterDataComp, String sectionName, int fromIndex, int toIndex, ArrayList styles, boolean autosize){		
		int masterX=0, masterY =0;

	    String columnType = "";
	    int columnCount1 = 1;
	    
        String fontName = "굴림체";
		int fontStyle = Font.PLAIN, fontSize = 9;    		
		final boolean isBorderAttrSet = true;
    	
		ReportGroup2 band = masterDataComp.getBandByName(sectionName);
		
		if(autosize && sectionName.equals("DH")){
			band.setHeight(0);
			return ;
		}
		
		if(sectionName.equals("DH")){
			band.setExpandable(true);
		}

		String gId = "COMP"+rptVo.nextRowIndex();
		int totalHeight = 0;
		
		for(int row=fromIndex; row<=toIndex; row++){
			totalHeight += rowHeights[row];
		}
		band.setHeight(totalHeight);				
		
      ReportBand table = new ReportBand("TABLE", gId, masterX, masterY, band.getKeyCount(), totalHeight, 0);
      
      table.setViewer(rptVo.viewer); 
      
      for(int row=0; row<styles.size(); row++){
      	
          	Style2 style = (Style2)styles.get(row);

              String type = "CELL";
              String id = type + rptVo.nextCounter0();
              
              int topleftx = 0;
              int toplefty = 0;
              
              int bottomrightx = 0;
              int bottomrighty= 0;
              Color foreground = style.foreColor;    
              Hashtable expressions = new Hashtable();
              boolean visible = true;
              Color bg_color = style.backColor;
              
              String text = style.value;
              
              Font font = new Font(fontName, fontStyle, fontSize);
              
              int halign = style.hAlign;
              int valign = style.vAlign; 
              boolean underlined = false; 
              int linetype = 0;
              int thickness = 0, textDirection2 = 0;
              
              String columnName = "";
              String formula = "";
              String itemtype = ""; 
              String format = "";
              int edgeType = 0;
              boolean istableitem = false;
              String brivovikTitle = "";
              Hashtable params = new Hashtable();
              String linkStyle = "";
              String textDirection= "H";
              
              //[S] 테두리 관련.
      	      Hashtable border = new Hashtable();
      	      int autofont = style.autofont;
      	    
      	      if(isBorderAttrSet){
                  border.put("L", new LineProperty(style.leftBorderStyle, style.leftBorderThickness, style.leftBorderColor ));                
                  border.put("T", new LineProperty(style.topBorderStyle, style.topBorderThickness, style.topBorderColor ));                
                  border.put("R", new LineProperty(style.rightBorderStyle, style.rightBorderThickness, style.rightBorderColor ));                
                  border.put("B", new LineProperty(style.bottomBorderStyle, style.bottomBorderThickness, style.bottomBorderColor ));
                  
                  border.put("DU", new LineProperty(style.upDiagonalBorderStyle, style.upDiagonalBorderThickness, style.upDiagonalBorderColor));                
                  border.put("DD", new LineProperty(style.downDiagonalBorderStyle, style.downDiagonalBorderThickness, style.downDiagonalBorderColor));                
                  
      	      }
      	      else{
                  border.put("L", new LineProperty(0, 0, Color.black));                
                  border.put("T", new LineProperty(0, 0, Color.black));                
                  border.put("R", new LineProperty(0, 0, Color.black));                
                  border.put("B", new LineProperty(0, 0, Color.black));
                  
                  border.put("DU", new LineProperty(-1, 0, Color.black));                
                  border.put("DD", new LineProperty(-1, 0, Color.black));                                  
      	      }

            for(int row1=0; row1<style.col; row1++){
                topleftx += columnWidths[row1];
            }
            
            for(int row1=fromIndex; row1<fromIndex + style.row; row1++){
                toplefty += rowHeights[row1];
            }
              
            
            bottomrightx = topleftx;
            bottomrighty = toplefty;
          
            for(int row1=style.col; row1<style.col + style.colSpan; row1++){
                bottomrightx += columnWidths[row1];
            }
            
            for(int row1=fromIndex + style.row; row1<fromIndex + style.row + style.rowSpan; row1++){
                bottomrighty += rowHeights[row1];
            }

			if(sectionName.equals("DA")){
                text = "";
                columnName = "COL_" + row;
                formula = "string";
            }     
              
           	boolean transparent = style.backColor.getRGB() == Color.white.getRGB() ? true : false;

           	putExprValue(expressions, 11, style.hAlignExpr);
			putExprValue(expressions, 12, style.vAlignExpr);
			putExprValue(expressions, 0, style.valueExpr);
			putExprValue(expressions, 6, style.backgroundExpr);

			putExprValue(expressions, 4, style.foregroundExpr);
			putExprValue(expressions, 10, style.fontExpr);
			putExprValue(expressions, 17, style.autosizeExpr);
			putExprValue(expressions, 46, style.autofontExpr);
			putExprValue(expressions, 48, style.mergeExpr);
			
			putExprValue(expressions, 26, style.leftBorderStyleExpr);
			putExprValue(expressions, 27, style.leftBorderThicknessExpr);
			putExprValue(expressions, 28, style.leftBorderColorExpr);
			putExprValue(expressions, 29, style.rightBorderStyleExpr);

			putExprValue(expressions, 30, style.rightBorderThicknessExpr);
			putExprValue(expressions, 31, style.rightBorderColorExpr);
			putExprValue(expressions, 20, style.topBorderStyleExpr);
			putExprValue(expressions, 21, style.topBorderThicknessExpr);
			
			putExprValue(expressions, 22, style.topBorderColorExpr);
			putExprValue(expressions, 23, style.bottomBorderStyleExpr);
			putExprValue(expressions, 24, style.bottomBorderThicknessExpr);
			putExprValue(expressions, 25, style.bottomBorderColorExpr);
			
			putExprValue(expressions, 32, style.upDiagonalBorderStyleExpr);
			putExprValue(expressions, 33, style.upDiagonalBorderThicknessExpr);
			putExprValue(expressions, 34, style.upDiagonalBorderColorExpr);
			putExprValue(expressions, 35, style.downDiagonalBorderStyleExpr);
			
			putExprValue(expressions, 36, style.downDiagonalBorderThicknessExpr);
			putExprValue(expressions, 37, style.downDiagonalBorderColorExpr);

              CellItem cell = new CellItem(type, id, new Point(topleftx,toplefty), new Point(bottomrightx,bottomrighty), foreground, expressions, visible, bg_color, transparent, 
            		  text, font, halign, valign, underlined, false, false, linetype, 
            		  thickness, textDirection2, columnName, formula, itemtype, format, edgeType, 
            		  istableitem, brivovikTitle, params, linkStyle, textDirection, border, autofont);

              cell.setUbiViewer(rptVo.viewer);
              
              cell.setLeftMargin(style.marginLeft);
              cell.setRightMargin(style.marginRight);
              cell.setTopMargin(style.marginTop);
              cell.setBottomMargin(style.marginBottom);
              cell.setLineSpace(style.lineSpace);
              cell.setAutofont(style.autofont);

              cell.setIsMerge(style.merge);
              //머지셀일 경우 autosize는 사용하지 않는다.
              if(style.merge==false){
                  cell.setAutosize(style.autosizing);
              }
              else{
                  cell.setAutosize(false);
              }

              table.bindItem(cell);
              

              if(sectionName.equals("DA") && style.suppressing == true)
              {
                band.getSuppressColumns().add( columnName );
              }
        
        } // end of style for-loop
		
		masterDataComp.addElement2(masterDataComp.getBandIndex(sectionName), table);
		
	}

    
    private void putExprValue(Hashtable h, int key, String v){
    	v = v.trim();
    	if(!v.equals("")){
    		ReportNode n = ExprParser.parse(v);
    		h.put(String.valueOf(key), n);
    	}
    }

    private Style2 parseCell(String[] data, int row){
         Style2 item = new Style2(this);
         item.type          = getAttribute(data, row, TYPE_KEY);
         item.row      = new Integer(getAttribute(data, row, ROW_KEY)).intValue();
         item.col             = new Integer(getAttribute(data, row, COL_KEY)).intValue();
         item.rowSpan      = new Integer(getAttribute(data, row, ROWSPAN_KEY)).intValue(); 
         item.colSpan      = new Integer(getAttribute(data, row, COLSPAN_KEY)).intValue();
         item.alignValue = getAttribute(data, row, ALIGN_KEY);
         item.hAlignExpr =  getAttribute(data, row, "halignexpr");
         item.vAlignExpr =  getAttribute(data, row, "valignexpr");
         item.value     = getAttribute(data, row, "value");
         item.valueExpr = getAttribute(data, row, "valueexpr");
      
         
        item.setAlignment(item.alignValue);        
        item.setBackColor(getAttribute(data, row, "background"));
        item.backgroundExpr =  getAttribute(data, row, "backgroundexpr");
        item.setForeColor(getAttribute(data, row, "foreground"));
        item.foregroundExpr =  getAttribute(data, row, "foregroundexpr");
        item.fontExpr =  getAttribute(data, row, "fontexpr");
        item.merge =  new Boolean(getAttribute(data, row, "merge")).booleanValue();
        item.mergeExpr =  getAttribute(data, row, "mergeexpr");
        
        //autosize 값이 넘어오지 않는 경우 true로 설정.
        String autoSizeFlag = getAttribute(data, row, "autosize"); 
        if(autoSizeFlag.equals("")==true){
            item.autosizing = true;
        }else{
            item.autosizing = new Boolean(autoSizeFlag).booleanValue();
        }
        item.autosizeExpr =  getAttribute(data, row, "autosizeexpr"); 
        
        //autofont 값이 없으면 default값(0)을 지정한다.
        item.autofont=  new Integer(getAttributeOr(data, row, "autofont", "0")).intValue();    
        item.autofontExpr =  getAttribute(data, row, "autofontexpr");
        
        item.lineSpace =  new Integer(getAttributeOr(data, row, "linespace", "0")).intValue();
        item.suppressing =  new Boolean(getAttribute(data, row, "suppressing")).booleanValue();
        
        item.marginLeft  =  new Integer(getAttributeOr(data, row, "leftmargin", "0")).intValue();
        item.marginTop =  new Integer(getAttributeOr(data, row, "topmargin", "0")).intValue();
        item.marginRight =  new Integer(getAttributeOr(data, row, "rightmargin", "0")).intValue();
        item.marginBottom =  new Integer(getAttributeOr(data, row, "bottommargin", "0")).intValue();
        
        item.leftBorderStyle =  new Integer(getAttributeOr(data, row, "leftborderstyle", "0")).intValue();
        item.leftBorderThickness =  new Integer(getAttributeOr(data, row, "leftborderthickness", "1")).intValue();
        item.leftBorderColor =  item.parseColor(getAttribute(data, row, "leftbordercolor"), Color.black );
        
        item.topBorderStyle =  new Integer(getAttributeOr(data, row, "topborderstyle", "0")).intValue();
        item.topBorderThickness =  new Integer(getAttributeOr(data, row, "topborderthickness", "1")).intValue();
        item.topBorderColor =  item.parseColor(getAttribute(data, row, "topbordercolor"), Color.black );
        
        item.rightBorderStyle =  new Integer(getAttributeOr(data, row, "rightborderstyle", "0")).intValue();
        item.rightBorderThickness =  new Integer(getAttributeOr(data, row, "rightborderthickness", "1")).intValue();
        item.rightBorderColor =  item.parseColor(getAttribute(data, row, "rightbordercolor"), Color.black );
        
        item.bottomBorderStyle =  new Integer(getAttributeOr(data, row, "bottomborderstyle", "0")).intValue();
        item.bottomBorderThickness =  new Integer(getAttributeOr(data, row, "bottomborderthickness", "1")).intValue();
        item.bottomBorderColor =  item.parseColor(getAttribute(data, row, "bottombordercolor"), Color.black );
        
        item.upDiagonalBorderStyle =  new Integer(getAttributeOr(data, row, "updiagonalborderstyle", "-1")).intValue();
        item.upDiagonalBorderThickness =  new Integer(getAttributeOr(data, row, "updiagonalborderthickness", "0")).intValue();
        item.upDiagonalBorderColor =  item.parseColor(getAttribute(data, row, "updiagonalbordercolor"), Color.black );
        
        item.downDiagonalBorderStyle =  new Integer(getAttributeOr(data, row, "downdiagonalborderstyle", "-1")).intValue();
        item.downDiagonalBorderThickness =  new Integer(getAttributeOr(data, row, "downdiagonalborderthickness", "0")).intValue();
        item.downDiagonalBorderColor =  item.parseColor(getAttribute(data, row, "downdiagonalbordercolor"), Color.black );
        
        item.leftBorderStyleExpr =  getAttribute(data, row, "leftborderstyleexpr");
        item.leftBorderThicknessExpr =  getAttribute(data, row, "leftborderthicknessexpr");
        item.leftBorderColorExpr =  getAttribute(data, row, "leftbordercolorexpr");
        
        item.rightBorderStyleExpr =  getAttribute(data, row, "rightborderstyleexpr");
        item.rightBorderThicknessExpr =  getAttribute(data, row, "rightborderthicknessexpr");
        item.rightBorderColorExpr =  getAttribute(data, row, "rightbordercolorexpr");
        
        item.topBorderStyleExpr =  getAttribute(data, row, "topborderstyleexpr");
        item.topBorderThicknessExpr =  getAttribute(data, row, "topborderthicknessexpr");
        item.topBorderColorExpr =  getAttribute(data, row, "topbordercolorexpr");
        
        item.bottomBorderStyleExpr =  getAttribute(data, row, "bottomborderstyleexpr");
        item.bottomBorderThicknessExpr =  getAttribute(data, row, "bottomborderthicknessexpr");
        item.bottomBorderColorExpr =  getAttribute(data, row, "bottombordercolorexpr");
        
        item.upDiagonalBorderStyleExpr =  getAttribute(data, row, "updiagonalborderstyleexpr");
        item.upDiagonalBorderThicknessExpr =  getAttribute(data, row, "updiagonalborderthicknessexpr");
        item.upDiagonalBorderColorExpr =  getAttribute(data, row, "updiagonalbordercolorexpr");
        
        item.downDiagonalBorderStyleExpr =  getAttribute(data, row, "downdiagonalborderstyleexpr");
        item.downDiagonalBorderThicknessExpr =  getAttribute(data, row, "downdiagonalborderthicknessexpr");
        item.downDiagonalBorderColorExpr =  getAttribute(data, row, "downdiagonalbordercolorexpr");
        
        return item;
    }

	private String getAttribute(String[] data, int row, String attribute){
		int index = indexOfAttribute(attribute);

		if(index < 0 || index > LAST_ATTRIBUTE_INDEX){
			return "";
		}

		String value = data[index];

		if(value == null || (value.length() == 1 && value.charAt(0) == '\u0003')){
			value = "";
		}

		return value;
	}

	private String getAttributeOr(String[] data, int row, String attribute, String defaultValue){
		int index = indexOfAttribute(attribute);

		if(index < 0 || index > LAST_ATTRIBUTE_INDEX){
			return defaultValue;
		}

		String value = data[index];

		if(value == null || value.equals("")){
			value = defaultValue;
		}else if(value.length() == 1 && value.charAt(0) == '\u0003'){
			value = defaultValue;
		}

		return value;
	}
    
    private int indexOfAttribute(String attribute){
        for(int row=0; row<ATTRIBUTE_COUNT; row++){
            if(ATTRIBUTE_NAMES[row].equals(attribute)){
                return row;
            }
        }
        return -1;
    }   
}
