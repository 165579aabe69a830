package melnolix;

/*
 * handles solutions
 * -> splits a solution string into box dimensions and solStrArr
 */
public class PuzzleSolution{

	/**
	 * All fields are static, so each new instance overwrites them for every holder, PuzzleXML.sol
	 * included.
	 */
	public static String[] solStrArr;
	public static String solStr;
	
	public static int boxX,boxY,boxZ;

	PuzzleSolution (String solStr){
		
		this.solStr = solStr;
		boxX = Integer.valueOf(solStr.substring(0, 3));
		boxY = Integer.valueOf(solStr.substring(3, 6));
		boxZ = Integer.valueOf(solStr.substring(6, 9));
	
		
		solStrArr = getExpSolStr(solStr).split(" ");



	}
	/*
	 * expand solution string (with complex values (e.g _BC..)) to space delimited string to handle easier (_Bc.. == Bc ..)
	 */
	public static String getExpSolStr(String solStr) {
		// Example: "003001001A_BcD" expands to "A Bc D"; a '_' must be followed by two chars.
		String sol = solStr.substring(9);
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<sol.length();i++){
			char c = sol.charAt(i);
			if (c == '_'){
				++i;  // skip '_'
				sb.append(sol.charAt(i));
				++i;
				sb.append(sol.charAt(i));
			} else {
				sb.append(c);
			}
			sb.append(" ");  //DELIMITER
		}
		return sb.toString().trim(); // exclude last space DELIMITER
	}


}
