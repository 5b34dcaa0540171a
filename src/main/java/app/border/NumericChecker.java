package app.border;

public class NumericChecker {

    /**
     *   지정된 컬럼값이 예외를 발생시키는지 검사하는 메소드.
     *   문자열에서 해당 열에 숫자값만 있는 경우, 숫자열로 판단하여준다.
     *   검사하다 하나의 값이라도 예외를 발생시키면 false 를 돌려준다.
     *   
     *   @param data TableModel 과 같은 데이터 배열변수
     *   @param columnIndex 컬럼의 인덱스
     *   @return boolean 컬럼열에 대하여 값이 숫자일때 true
     */
    public static final boolean isNumericColumn(String[][] data, int columnIndex) {
        // Any exception, including a null cell or a short row, makes the whole column non-numeric.
        try {
            for(int i=0; i<data.length; i++)
                // 각각의 열값을 double 로 테스트하여 준다.
                Double.parseDouble(data[i][columnIndex]);
            // An empty data array counts as numeric.
            return true;
        } catch(Exception e) {
        }
        return false;
    }
}
