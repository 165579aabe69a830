package melnolix;

/*
 * rotate
 * solution string: to rotate
 * rotation (string)
 * x
 * y
 * z
 * rx
 * ry
 * rz
 * box array
 * rbox array (rotate) 
 */
public class PuzzleRotate {

	/**
	 * Current dimensions; every x, y or z step in rot() swaps two of them.
	 */
	int boxX, boxY, boxZ;
	/**
	 * Copy of the dimensions taken by setupRef() for isBest() to compare against.
	 */
	int rboxX, rboxY, rboxZ;
	int boxLen;
	
	String solStr;

	int [] box;
	int [] rbox;
	
	String rot2D = "ZmZ";
	String rot3D = "yyyxyyyxyyymyyyxyyymyyyymxyyymyyyzyyymyyyxyyyyyyzyyy";

	public static final int isFree = -1;
	public static final int isWhole = -2;
	public static final char isWholeChr = '+';
	public static final char isFreeChr = '.';
	/*
	 * converts piece substr to int
	 * '.' -> isFree (-1), '+' -> isWhole (-2)
	 * otherwise two base 60 digits (a single char gets 'A' as first digit):
	 * A..Y = 0..24, a..y = 25..49, 0..9 = 50..59
	 */
	public static Integer a2i(String s){

		int k0, k1;
		//  specials: + whole, . free

		if(s.charAt(0) == isFreeChr) return isFree ;
		if(s.charAt(0) == isWholeChr) return isWhole ;

		// The marker is stripped, so "_Bc" and "Bc" both give 1*60+27 = 87; a single char is
		// padded, so "c" gives 0*60+27 = 27.
		s = s.replace("_","");
		k0 = k1 = 0;
		// make sure proper input string
		if(s.length() == 1)
			s = "A"+s.trim() ; //adds 'A' at first place
		else
			s = s.trim().substring(0,2) ;

		if( s.charAt(0) < 'Z'  &&  s.charAt(0) >= 'A')
			k0 = s.charAt(0)-'A' ;
		else if( s.charAt(0) <= 'z'  &&  s.charAt(0) >= 'a')
			k0 = s.charAt(0)+50-'z' ;
		else if( s.charAt(0) <= '9' )
			k0 = s.charAt(0)+50-'0' ;

		if( s.charAt(1) < 'Z'	&&	s.charAt(1) >= 'A' )
			k1 = s.charAt(1)-'A' ;
		else if( s.charAt(1) < 'z'	&&	s.charAt(1) >= 'a' )
			k1 = s.charAt(1)+50-'z' ;
		else if( s.charAt(1) <= '9' )
			k1 = s.charAt(1)+50-'0' ;

		return k0*60 + k1 ;

	}

	/*
	 * converts num to string
	 * -2 isWhole: '+', -1 isFree: '.'
	 * otherwise base 60: "_" + first digit (only if not 0), then second digit
	 * digits: 0..24 A..Y, 25..49 a..y, 50..59 0..9
	 */
	public static String i2a(int v){
		if(v == isFree )
			return ""+isFreeChr ;
		if(v == isWhole )
			return ""+isWholeChr ;
		// base 60

		int bx = v/60   ;  // 'primary' value
		int by = v%60   ;  // 'secondary' value
		String s = "" ;

		// A zero high digit is left out, so values below 60 take one char: 27 gives "c" and 87
		// gives "_Bc", which a2i reads back.
		if(bx == 0){
			s = "" ;
		} else if( bx < 25){
			s = "_"+(char)(bx+'A') ;
		} else if( bx < 50){
			s = "_"+(char)(bx+'a'-25) ;
		} else if( bx < 60){
			s = "_"+(char)(bx+'0'-50) ;
			// bx >= 60: something's wrong
		} else 
			System.exit(-2);

		if(by < 25){
			s += (char)(by+'A') ;
		} else if( by < 50){
			s += (char)(by+'a'-25) ;
		} else { // by < 60
			s += (char)(by+'0'-50) ;
		}
		return s;
	}

	/*
	 * linear index of x,y,z
	 */
	private int getKey(int boxX, int boxY, int x, int y, int z){
		// x varies fastest: for boxX=3 and boxY=2, the cell (1,1,1) maps to 1+3+6 = 10.
		return x + y*boxX + z*boxX*boxY;
	}

	/*
	 * set:
	 * - boxLen
	 * - box[]
	 * from solStr
	 */
	private void setupBox(){

		boxLen = boxX * boxY * boxZ ;  // = box.length

		box = new int[boxLen];
		int tbox[] = new int[boxLen] ;

		int num=0 ;
		
		// solStr must hold exactly boxX*boxY*boxZ cells, with a '_' cell taking three chars and
		// any other cell one; too few chars throws StringIndexOutOfBoundsException.
		for(int i=0,j=0 ; i<boxX*boxY*boxZ ; i++){
			char c = solStr.charAt(j);
			if( c == '_' ){
				num = a2i(solStr.substring(j, j+3));
				j+=3;
			} else {
				num = a2i(""+c);
				j++;
			}
			tbox[i] = num ;
		}

		box = tbox;
	}

	/*
	 * rotate box
	 * r any of [x,y,z], Z (2D half turn) or m (mirror x)
	 */
	private void rot(char r){
		int tboxX=0, tboxY=0, tboxZ=0 ;
		int [] tbox ;
		// The old array is never written, so rbox can keep pointing at it while box is turned.
		tbox = new int[box.length] ;

		if( r == 'x' ){
			// A quarter turn swaps two dimensions: a 3x2x1 box becomes 3x1x2 after 'x'.
			tboxX = boxX; tboxY = boxZ; tboxZ = boxY; 
		} else if( r == 'y' ){
			tboxX = boxZ; tboxY = boxY; tboxZ = boxX; 
		} else if( r == 'z' ){
			tboxX = boxY; tboxY = boxX; tboxZ = boxZ; 
		} else if( r == 'Z' ){
			tboxX = boxX; tboxY = boxY; tboxZ = boxZ; 
		} else if( r == 'm' ){
			tboxX = boxX; tboxY = boxY; tboxZ = boxZ; 
		}
		

		for(int z=0 ; z<boxZ ; z++){
			for(int y=0 ; y<boxY ; y++){
				for(int x=0 ; x<boxX ; x++){

					// map 'source' and 'target' locations
					int key = getKey(boxX, boxY, x, y, z);  // source
					int nkey = 0 ;
					if( r == 'x' ){
						// Target indexes use the new dimensions; the reversed term keeps each
						// index within 0..size-1.
						nkey = getKey(tboxX, tboxY, x, boxZ-1-z, y); // target
					} else if( r == 'y' ){
					    nkey = getKey(tboxX, tboxY, z, y, boxX-1-x);
	 				} else if( r == 'z' ){
						nkey = getKey(tboxX, tboxY, boxY-1-y, x, z);
					} else if( r == 'Z' ){   // 2D
										nkey = getKey(tboxX, tboxY, boxX-1-x, boxY-1-y, z);
					} else if( r == 'm' ){  // mirror
										nkey = getKey(tboxX, tboxY, boxX-1-x, y, z);
					}
					tbox[nkey] = box[key] ;
				}
			}
		}
		box = tbox ;
		// Dimensions change only after the loop, because the loop bounds and the source key need
		// the old ones.
		boxX=tboxX ; boxY=tboxY ; boxZ=tboxZ ;
	}

	/*
	 * get solution string from box[]
	 */
	public String getSol(){
		StringBuffer sb = new StringBuffer();
		// These are the three-digit fields the String constructor reads back: 3x2x1 gives
		// "003002001".
		sb.append(String.format("%03d%03d%03d",boxX,boxY,boxZ));
		boxLen = boxX * boxY * boxZ ;
		for(int i = 0 ; i < boxLen ; i++){

			sb.append(i2a(box[i]));

		}

		return sb.toString();
	}

	public int getX(){
		return boxX;
	}
	public int getY(){
		return boxY;
	}
	public int getZ(){
		return boxZ;
	}
	
	/*
	 * entry point
	 * after instantiation;
	 * handle rotational operations on it
	 */
	public int [] rotate(String rots){
		// Steps apply left to right, each to the current orientation; turns about different axes
		// do not commute, so order matters.
		for(int i = 0 ; i< rots.length() ; i++)
			rot(rots.charAt(i));
		// This is the internal array itself, not a copy.
		return box ;
	}
			
	private void setupRef(){
		rboxX = boxX;
		rboxY = boxY;
		rboxZ = boxZ;
		// Sharing the reference is enough, because rot() always builds a new array.
		rbox = box;
	}

	private void resetRef(){
		boxX = rboxX;
		boxY = rboxY;
		boxZ = rboxZ;
		box = rbox;
	}

	/*
	 *  check that no rotation of the box gives a smaller ordering than the reference
	 */
	public boolean isBest(){

		setupRef();
		for(int i=0 ; i < rot3D.length(); i++){
				
			// Steps accumulate: each char turns the result of the one before, so the string walks
			// through orientations.
			rot(rot3D.charAt(i));
			// Only orientations with the same dimensions can be compared cell by cell.
			if( rboxX == boxX && rboxY == boxY && rboxZ == boxZ ){
				for(int j=0 ; j<boxLen ; j++){
					// Negative special cells and piece cells are compared only with cells of their
					// own kind.
					if( ((box[j] < 0) && (rbox[j] < 0 )) 
							|| ((box[j] >= 0 )&&(rbox[j] >= 0 )) ){
						if ( box[j] < rbox[j] ){  // should be first
							resetRef() ;
							return false ;
						}
						else if ( box[j] > rbox[j] )  // other 
							j = boxLen ; //exit cycle
					} // different part types are not compared
				}
			}
		}
		resetRef() ;
	return true ;
	}

	/*
	 * entry
	 * remember solStr,
	 * set boxX, boxY, boxZ
	 * setup box[]
	 */
	public PuzzleRotate(String sol){
		boxX = Integer.parseInt(sol.substring(0, 3));
		boxY = Integer.parseInt(sol.substring(3, 6));
		boxZ = Integer.parseInt(sol.substring(6, 9));
		
		solStr = sol.substring(9);
		
		setupBox();
	}
	
	/*
	 * no parsing: simple box from array
	 */
	public PuzzleRotate(int x, int y, int z, int [] b){
		boxX = x;
		boxY = y;
		boxZ = z;
		box = b;
		// b is kept as given; rot() never writes into it.
		boxLen = boxX*boxY*boxZ ;
	}
}
