/*
 * Renders the shared puzzle solution in PuzzleXML.sol as an SVG string of unit boxes drawn in an
 * oblique projection. getSVG drives it: setupMaxPuzzle counts distinct pieces into pMax, initSVG
 * sizes the canvas, initBoxDef defines reusable edge and box symbols, and getPuzzle places one
 * symbol per drawable cell, optionally with SMIL set animations timed by the order in which pieces
 * are first met. Cells live in a flat array indexed x + boxX*y + boxX*boxY*z, and the projection
 * offsets chosen in the constructor shape both the symbols and their placement. getPuzzle reads
 * and overwrites the static MelnoLix.animateNbr, and may clear cells of the shared array in place.
 */
package melnolix;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import melnolix.PuzzleDim.MyDim;

public class PuzzleSVG {

	/**
	 * Count of distinct non-"." strings in the solution, set by setupMaxPuzzle and used as the
	 * length of optPlaySeq.
	 */
	int pMax = 0; // puzzle max, used max for steps set in svg
	double step = 0.75;// animation step in seconds
	String strokeWidth ="0.25";
	String strokeWidthFat = "2";
	String colorName;

	MyDim myDim;

	/**
	 * With divisor 5 and integer division the defaults come to dxx=17, dxz=17, dyy=20, dyz=5,
	 * dyx=5 pixels; per cell, x advances dxx right and dyx down, y advances dyy, and z advances
	 * dxz across and dyz down.
	 */
	int divisor = 5; // for the box dimensions
	int dxx = 86 / divisor;
	int dxz = 86 / divisor;
	int dyy = 100 / divisor;
	int dyz = 25 / divisor;
	int dyx = 25 / divisor;

	String info = "";
	/**
	 * Pieces in placement order, filled by setupPlaySeq; a piece's 1-based position here times
	 * step sets its animation time.
	 */
	String optPlaySeq[] = null;

	String usedPuzzleChars[] = null;
	double scale = 1.0; // 1 = normal, 2 = bigger, 0.5 = smaller

	/**
	 * unique holds the distinct strings in HashSet iteration order, which is unsorted;
	 * uniqueCol[i] is the palette colour for unique[i] and stays null for strings skipped by the
	 * '-' test.
	 */
	String unique[] = null;
	String uniqueCol[] = null;

	/**
	 * _3d switches to a flatter projection (18, 11, 20, 9, 1 after division); _2D zeroes the depth
	 * and drift offsets so a box collapses to a 17 by 20 front rectangle; any other dimension
	 * keeps the defaults.
	 */
	public PuzzleSVG(String colorName, double scale, MyDim myDim) {

		this.scale = scale;
		if (myDim == MyDim._3d) {
			dxx = 90 / divisor;
			dxz = 55 / divisor;
			dyy = 100 / divisor;
			dyz = 45 / divisor;
			dyx = 5 / divisor;
		} else if (myDim == MyDim._2D) {
			dxz = 0;
			dyx = 0;
			dyz = 0;
		}

		this.myDim = myDim;
		this.colorName = colorName;

	}

	/**
	 * Cycles through ten fixed colours by index modulo 10, so index 12 gets the same rose as 2;
	 * because Java's % keeps the sign, a negative index matches no branch and falls through to
	 * gray.
	 */
	private String getCol(int p_nbr) {
		int max = 10;
		if (p_nbr % max == 0) {
			return "#ED1A3B";
		} // red
		else if (p_nbr % max == 1) {
			return "#E94D88";
		}// pink
		else if (p_nbr % max == 2) {
			return "#F69997";
		} // rose
		else if (p_nbr % max == 3) {
			return "#F9AF1F";
		} // orange
		else if (p_nbr % max == 4) {
			return "#FFDA69";
		} // ochre
		else if (p_nbr % max == 5) {
			return "#A3C149";
		} // olive
		else if (p_nbr % max == 6) {
			return "#82CDBE";
		} // mOnte carlo
		else if (p_nbr % max == 7) {
			return "#00B3A8";
		} // persian green
		else if (p_nbr % max == 8) {
			return "#0081BC";
		} // cerulion
		else if (p_nbr % max == 9) {
			return "#7E5FA8";
		}// studio
		else {
			return "gray";
		}
	}

	/**
	 * Must run before setupPlaySeq, since pMax sizes the play sequence. A null array logs an error
	 * and returns 0 without touching the fields. "." is left out, but strings starting with '-'
	 * still count in pMax, while only strings whose first char sorts after '-' are packed to the
	 * front of usedPuzzleChars by p.
	 */
	public int setupMaxPuzzle(String[] solStrArr) throws IOException {

		if (solStrArr == null) {
			melnolix.MelnoLix.error("solStr not setup");
			return 0;
		}

		// usedPuzzleChars nur die unique mit zahlen and buchstaben
		Set<String> distinct = new HashSet<String>(Arrays.asList(solStrArr));
		distinct.remove(".");
		unique = distinct.toArray(new String[distinct.size()]);
		int p = 0;
		pMax = unique.length;

		usedPuzzleChars = new String[unique.length];
		uniqueCol = new String[unique.length];
		for (int i = 0; i < unique.length; i++) {
			String c = unique[i];

			if (c.charAt(0) > '-') {
				usedPuzzleChars[p++] = c;
				uniqueCol[i] = getCol(i);
			}
		}

		return pMax;
	}

	/**
	 * Returns the tail of a path element, closing the tag the caller opened.
	 */
	private String getCssCol(String col) {
		return "fill='" + col + "' stroke-width='" + strokeWidth + "' stroke='black'/>\n";
	}

	private String getLineCss(int i, int x1, int y1, int x2, int y2) {
		return "<symbol id='line_" + i + "'><line x1='" + x1 + "' y1='" + y1 + "' x2='" + x2 + "' y2='" + y2
		  + "' style='stroke-linecap:square;stroke:black;stroke-width:" + strokeWidthFat + "'/>" 
				+ "\t</symbol>\n";
	}

	/**
	 * Edges 1 to 5, 8 and 9 are side and top edges emitted only in 3D; 6 (left vertical) and 7
	 * (bottom) are always defined because the 2D outline in getPuzzle reuses them.
	 */
	private String initLines() {
		StringBuilder returnStr = new StringBuilder();
		if ((myDim == MyDim._3D) || (myDim == MyDim._3d)) {
			returnStr.append(getLineCss(1, 1 + dxx, 1 + dyx + dyz, 1 + dxz + dxx, 1 + dyx));
			returnStr.append(getLineCss(2, 1 + dxz + dxx, 1 + dyx, 1 + dxz + dxx, 1 + dyy + dyx));
			returnStr.append(getLineCss(3, 1 + dxz + dxx, 1 + dyy + dyx, 1 + dxx, 1 + dyy + dyz + dyx));
			returnStr.append(getLineCss(4, 1 + dxx, 1 + dyy + dyz + dyx, 1 + dxx, 1 + dyx + dyz));
			returnStr.append(getLineCss(5, 1 + dxx, 1 + dyx + dyz, 1, 1 + dyz));
			returnStr.append(getLineCss(8, 1, 1 + dyz, 1 + dxz, 1));
			returnStr.append(getLineCss(9, 1 + dxz, 1, 1 + dxx + dxz, 1 + dyx));
		}
		returnStr.append(getLineCss(6, 1, 1 + dyz, 1, 1 + dyz + dyy));
		returnStr.append(getLineCss(7, 1, 1 + dyz + dyy, 1 + dxx, 1 + dyy + dyz + dyx));
		return returnStr.toString();
	}

	/**
	 * Scales each channel of a #RRGGBB string by Faktor, truncating; named colours such as
	 * "yellow" come back unchanged. i, j and k are blue, green and red. Example with 0.5:
	 * "#ED1A3B" gives red 237→118, green 26→13, blue 59→29, so "#760D1D".
	 */
	private String modify(String col, Float Faktor) {
		if (!col.startsWith("#")) {
			return col;
		}

		long rgb = Long.parseLong(col.replace("#", ""), 16); // "#33FFFF"
		int i = (int) rgb % 256;
		rgb /= 256;
		int j = (int) rgb % 256;
		rgb /= 256;
		int k = (int) rgb % 256;
		i *= Faktor;
		j *= Faktor;
		k *= Faktor;
		// %1$02X pads to two uppercase hex digits, so a channel of 13 is written 0D and the result
		// keeps six digits.
		return "#" + String.format("%1$02X", k) + String.format("%1$02X", j) + String.format("%1$02X", i);
	}

	private String lightdarker(String col) {
		return modify(col, 0.5f);
	}

	private String darker(String col) {
		return modify(col, 0.7f);
	}

	/**
	 * Defines symbol 'box'+label. In 3D the right side face is painted first, then the front face,
	 * then the top face, later paths overlapping earlier ones at shared edges; in 2D only the
	 * front face, a dxx by dyy rectangle, is emitted.
	 */
	private String initBox(String color, String colorWest, String colorTop, String label) {
		
		StringBuilder returnStr = new StringBuilder();
		returnStr.append("<symbol id='box"+label+"' fill-opacity='1'>\n");
		if ((myDim == MyDim._3D) || (myDim == MyDim._3d)) {
			returnStr.append("<path d='M" + (1 + dxx) + " " + (1 + dyx + dyz) + " L" + (1 + dxz + dxx) + " "
					+ (1 + dyx) + " L" + (1 + dxx + dxz) + " " + (1 + dyy + dyx) + " L" + (1 + dxx) + " "
					+ (1 + dyy + dyz + dyx) + " Z'" + " " + getCssCol(colorWest));
		}
		returnStr.append("<path d='M" + (1 + dxx) + " " + (1 + dyx + dyz) + " L1 " + (1 + dyz) + " L1 "
				+ (1 + dyz + dyy) + " L" + (1 + dxx) + " " + (1 + dyy + dyz + dyx) + " Z'" + " " + getCssCol(color));
		if ((myDim == MyDim._3D) || (myDim == MyDim._3d)) {
			returnStr.append("<path d='M" + (1 + dxx) + " " + (1 + dyx + dyz) + " L1 " + (1 + dyz) + " L" + (1 + dxz)
					+ " 1 L" + (1 + dxx + dxz) + " " + (1 + dyx) + " Z'" + " " + getCssCol(colorTop));
		}
		returnStr.append("</symbol>\n");
		return returnStr.toString();

	}

	private static String comment(String s) {
		return "<!--\n" + s + "-->\n";
	}

	/**
	 * Canvas size is the whole solution's projected extent times scale plus 5, never below one
	 * box. Example with defaults, scale 1, boxX=3, boxZ=2: width 3*17+2*17+2=87, so 92, above the
	 * floor of 41, then 94 after the 2*scale step.
	 */
	private String initSVG(String debugArgs) {

		int X = (int) (this.getWidth((PuzzleXML.sol.boxX), PuzzleXML.sol.boxZ) * scale) + 5;
		int Y = (int) (this.getHeight((PuzzleXML.sol.boxX), PuzzleXML.sol.boxY, PuzzleXML.sol.boxZ) * scale) + 5;

		// basic box size
		int minX = this.getWidth(1, 1) + 5;
		int minY = this.getHeight(1, 1, 1) + 5;

		{ // fix scaled up area
			if (X < minX) {
				X = minX;
			}
			if (Y < minY) {
				Y = minY;
			}
			// Adds room for the translate(2,2) that getSVG applies inside the scaled group.
			X = (int) (X + (2 * scale));
			Y = (int) (Y + (2 * scale));
		}

		String argsUsed = "\n<!-- args used: " + debugArgs + " -->\n";

		return "\n<svg version='1.1'\n xmlns='http://www.w3.org/2000/svg'\n xmlns:xlink='http://www.w3.org/1999/xlink' \n width='"
				+ X + "px' height='" + Y + "px'\n>\n" + argsUsed;

}

	/**
	 * Emits edge symbols first, then the grey 'box' symbol only while MelnoLix.partCur is
	 * negative, and always the yellow 'box_highlight' used by the animations and by "@@" cells.
	 */
	private String initBoxDef(String[] solStrArr, boolean addLines) {
		int d = 3;
		int diff = 255 / d - 32;
		ArrayList<Color> col = new ArrayList<Color>();
		d++;
		for (int i = 0; i < d * d * d; i++) {
			int r = 64 + i % d * diff;
			int b = 64 + i / d % d * diff;
			int g = 64 + i / (d * d) * diff;
			Color c = new Color(r, g, b);
			col.add(c);

		}

		StringBuffer sb = new StringBuffer("");

		sb.append(this.initLines());

		sb.append(comment("real box definition\n"));
		if (melnolix.MelnoLix.partCur < 0) {

			if (addLines) {
				sb.append(this.initBox("darkgray", "dimgray", "silver", ""));
			} else {
				sb.append(this.initBox("darkgray", "dimgray", "silver", ""));
			}

		}

		sb.append(this.initBox("yellow","yellow", "yellow", "_highlight"));
		sb.append("\n\n");
		return sb.toString();
	}

	private int getWidth(int X, int z) {
		return //
				(int) (Math.ceil((X * this.dxx) + (z * this.dxz))) + 2;
	}

	private int getHeight(int x, int y, int z) {
		return //
				(int) (Math.ceil((x * this.dyx) + (y * this.dyy) + (z * this.dyz))) + 2;
	}

	// puzzle pos to hexagonal system
	private int getX(int x, int z) {
		// Larger z gets a smaller horizontal offset: z = boxZ-1 sits at offset 0 and z = 0
		// furthest right.
		return (int) (Math.ceil((x * this.dxx) + ((PuzzleXML.sol.boxZ - z - 1) * this.dxz)));
	}

	// hexagonal system
	private int getY(int x, int y, int z) {
		// Row y=0 lands lowest, since the offset is (boxY-y-1)*dyy. Example with defaults, boxY=4,
		// x=1, y=0, z=0: 5+80+0-20=65.
		return (int) (Math.ceil((x * this.dyx) + ((PuzzleXML.sol.boxY - y) * this.dyy)
				+ (z * this.dyz) - this.dyy));
	}

	// verschiedene animationen beim öffnen unterschiedlicher puzzle

	public String addBox(int x, int y, int z, int puzzleSeq) {
		// Markup depends on the global animateNbr: 1 shows the box at once and parks a highlight
		// at x=-100, moving it onto the cell from (puzzleSeq-1)*step to puzzleSeq*step, so with
		// step 0.75 piece 3 flashes from 1.5 s to 2.25 s; 2 also delays the box itself until
		// puzzleSeq*step; -99 draws a static highlight; any other value a static box.
		String s = "";

		int X = this.getX(x, z);
		int Y = this.getY(x, y, z);
		// animateNbr = 0: all boxes together

		if (melnolix.MelnoLix.animateNbr == 1) {
			s = "<use x='" + X + "' y='" + Y + "' xlink:href='#box'/>\n";
			s += "<use x='-100' y='" + Y + "' xlink:href='#box_highlight'  >\n";
			s += "<set attributeName='x'  to='" + X + "' begin='" + (puzzleSeq - 1) * step + "s' />\n";
			s += "<set attributeName='x'  to='-100' begin='" + (puzzleSeq) * step + "s' />\n";
			s += "</use>\n";
		} else if (melnolix.MelnoLix.animateNbr == 2) {
			s += "<use x='-100' y='" + Y + "' xlink:href='#box'>\n";
			s += "<set attributeName='x'  to='" + X + "' begin='" + (puzzleSeq) * step + "s'/>\n";
			s += "</use>\n";

			s += "<use x='-100' y='" + Y + "' xlink:href='#box_highlight'>\n";
			s += "<set attributeName='x'  to='" + X + "' begin='" + (puzzleSeq - 1) * step + "s'/>\n";
			s += "<set attributeName='x'  to='-100' begin='" + (puzzleSeq) * step + "s'/>\n";
			s += "</use>\n";

		} else if (melnolix.MelnoLix.animateNbr==-99) { // simple boxes inserted
			s += "<use x='" + X + "' y='" + Y + "' xlink:href='#box_highlight'/>\n";
		} else {
			s += "<use x='" + X + "' y='" + Y + "' xlink:href='#box'/>\n";
		}
		return s;

	}

	//relative - X-Y
	private String getpNbr(String[] solStrArr, int x, int y) {

		// Reads the z=0 layer only; coordinates outside the grid read as ".", so border tests
		// treat neighbours past the edge as empty.
		if ((x < 0) || (y < 0) || (x >= PuzzleXML.sol.boxX) || (y >= PuzzleXML.sol.boxY)) {
			return ".";
		} else {
			return solStrArr[x + PuzzleXML.sol.boxX * y];
		}
	}

	private String getpNbr(String[] solStrArr, int x, int y, int z) {

		if ((x < 0) || (y < 0) || (z < 0) || (x >= PuzzleXML.sol.boxX) || (y >= PuzzleXML.sol.boxY)
				|| (z >= PuzzleXML.sol.boxZ)) {
			return ".";
		} else {
			return solStrArr[x + PuzzleXML.sol.boxX * y + PuzzleXML.sol.boxX * PuzzleXML.sol.boxY * z];
		}
	}

	private String addLineCss(int i, int x, int y) {

		// Places an edge on the z=0 layer with no animation, for the 2D outline.
		return "<use x='" + this.getX(x, 0) + "' y='" + this.getY(x, y, 0) + "' xlink:href='#line_" + i + "' />\n";
	}

	private String addLineCss(int i, int x, int y, int z, int seqPuzzle) {

		// In any positive animation mode the edge waits off-canvas and jumps in when its piece's
		// highlight appears.
		if (melnolix.MelnoLix.animateNbr > 0) {
			return "<use x='-100' y='" + this.getY(x, y, z) + "' xlink:href='#line_" + i + "' >\n"
							+ //
							"<set attributeName='x'  to='" + this.getX(x, z) + "' begin='" + (seqPuzzle - 1) * step
							+ "s' />\n" + //
							"</use>\n";
		} else {
			return "<use x='" + this.getX(x, z) + "' y='" + this.getY(x, y, z) + "' xlink:href='#line_" + i + "' />\n";
		}
	}



	private int getSeqNbr(String c) {
		// Returns a 1-based position, or -1 when c is absent; optPlaySeq must already be built by
		// setupPlaySeq.
		for (int i = 0; i < optPlaySeq.length; i++) {
			if (c.equals(optPlaySeq[i])) {
				return (i + 1);
			}
		}
		return -1;
	}

	// z-layer * x*y + posit(x-y)
	public int getIdx(int x, int y, int z) {
		// Only a coordinate exactly equal to the size is pulled back by one; with boxX=3, boxY=4,
		// getIdx(3,1,0) uses x=2 and returns 2+1*3=5. Larger values are not clamped.
		if (y == PuzzleXML.sol.boxY) {
			y--;
		}
		if (x == PuzzleXML.sol.boxX) {
			x--;
		}
		int i = x + y * PuzzleXML.sol.boxX + z * PuzzleXML.sol.boxX * PuzzleXML.sol.boxY;
		return i;
	}

	public void setupPlaySeq(int pMax, String[] solStrArr) { // order in which the pieces are placed

		melnolix.MelnoLix.log("setupPlaySeq");
		// Slots start as ".", which is never admitted below, so getSeqNbr cannot match an unfilled
		// slot; slots beyond the pieces found stay ".".
		optPlaySeq = new String[pMax];
		for (int i = 0; i < pMax; i++) {
			optPlaySeq[i] = ".";
		}
		int i = 0;
		// With y outermost, then z, then x, pieces are ordered by the lowest y layer they reach,
		// ties broken by z and then x of their first cell.
		for (int y = 0; y < PuzzleXML.sol.boxY; y++) {
			for (int z = 0; z < PuzzleXML.sol.boxZ; z++) {
				for (int x = 0; x < PuzzleXML.sol.boxX; x++) {
					int p_nbr = x + y * PuzzleXML.sol.boxX + z * PuzzleXML.sol.boxX * PuzzleXML.sol.boxY;
					String pNbr = PuzzleXML.sol.solStrArr[p_nbr];
					// Skips "." and strings starting with '-' other than "-2"; the getSeqNbr test
					// keeps each piece once, at its first occurrence. Reads the shared
					// PuzzleXML.sol.solStrArr, the same array getSVG passes in.
					if (
							(pNbr.charAt(0) != '.') &&
							((pNbr.charAt(0) > '-') || (pNbr.equals("-2"))) && 
							(getSeqNbr(pNbr) < 0)) { // first found piece comes first
						 optPlaySeq[i++] = pNbr;
					}
				}
			}
		}

		String s = "";
		for (int j = 0; j < pMax; j++) {
			s += optPlaySeq[j];
		}
		melnolix.MelnoLix.log(s);
	}



	private boolean isSet(String[] solStrArr, int i) {
		return solStrArr[i].charAt(0) != '.';
	}

	/**
	 * Clears each cell whose +x, +y and +z neighbours are all filled, writing "." in place and
	 * appending the count to info. Neighbours have higher indices, so each test sees their values
	 * before they could be cleared.
	 */
	private String[] optimize(String[] solStrArr) {

		// remove elements that are "invisible"
		int cnt = 0;
		// The bound keeps i + boxX*boxY inside the array; the x, y and z checks keep each
		// neighbour in the same row, layer and grid.
		for (int i = 0; i < solStrArr.length - PuzzleXML.sol.boxX - PuzzleXML.sol.boxX * PuzzleXML.sol.boxY; i++) {
			int x = (i % PuzzleXML.sol.boxX); //relative position
			int y = ((i / PuzzleXML.sol.boxX) % PuzzleXML.sol.boxY);
			int z = (i / (PuzzleXML.sol.boxX * PuzzleXML.sol.boxY));
			
			if ((x != PuzzleXML.sol.boxX - 1) && 			//X-right corner
					(y != PuzzleXML.sol.boxY - 1) && 		//Y-right corner
					(z != PuzzleXML.sol.boxZ -1)  && 		//Z-right corner
					isSet(solStrArr, i + 1) && 				//i+1 is set  
					isSet(solStrArr, i + PuzzleXML.sol.boxX) 			//y+1
					&&
					isSet(solStrArr, i + PuzzleXML.sol.boxX * PuzzleXML.sol.boxY)) { 		//z+1
				solStrArr[i] = ".";
				cnt++;
			}

		}
		info += cnt + " eliminated";
		return solStrArr;

	}

	/**
	 * Swaps filled and empty in place: cells starting with '.' become "1", all others ".".
	 */
	private String[] invert(String[] solStrArr) {
		for (int i = 0; i < solStrArr.length; i++) {

			if (solStrArr[i].charAt(0) == '.') {
				solStrArr[i] = "1";
			} else {
				solStrArr[i] = ".";
			}
		}
		return solStrArr;
	}

	/**
	 * Starts with all nine edges and hides those on faces shared with a neighbour of the same
	 * piece, so only the piece's outline shows; some hides also need a diagonal neighbour to be
	 * empty. hide[0] is never read, and cells starting with '-' get no edges.
	 */
	private String addBoxLines(String[] solStrArr, int i, int seqPuzzle) {// für kleine 3D optimiert
		if (solStrArr[i].charAt(0) == '-') {
			return "";
		}
		int x = i % PuzzleXML.sol.boxX;
		int y = (i / PuzzleXML.sol.boxX) % PuzzleXML.sol.boxY;
		int z = (i / PuzzleXML.sol.boxX) / PuzzleXML.sol.boxY;

		boolean hide[] = new boolean[10];
		for (int j = 0; j < 10; j++) {
			hide[j] = false;
		}

		if (this.getpNbr(solStrArr, x, y, z).equals(this.getpNbr(solStrArr, x - 1, y, z))) {
			
			hide[6] = true;
			if (this.getpNbr(solStrArr, x - 1, y + 1, z).equals(".")) {
				hide[8] = true;
			}
		}

		if (this.getpNbr(solStrArr, x, y, z).equals(this.getpNbr(solStrArr, x + 1, y, z))) {
			hide[1] = true;
			hide[4] = true;
		}

		if (this.getpNbr(solStrArr, x, y, z).equals(this.getpNbr(solStrArr, x, y - 1, z))) {
			 hide[3] = true; hide[7] = true;
		}

		if (this.getpNbr(solStrArr, x, y, z).equals(this.getpNbr(solStrArr, x, y + 1, z))) {
			hide[1] = true;
			hide[5] = true;
		}

		// z
		if (this.getpNbr(solStrArr, x, y, z).equals(this.getpNbr(solStrArr, x, y, z - 1))) {
			if (this.getpNbr(solStrArr, x, y + 1, z - 1).equals(".")) {
				hide[9] = true;
			}
			if (this.getpNbr(solStrArr, x + 1, y, z - 1).equals(".")) {
				hide[2] = true;
			}
		}
		if (this.getpNbr(solStrArr, x, y, z).equals(this.getpNbr(solStrArr, x, y, z + 1))) {
			hide[5] = true;
			hide[4] = true;
		}

		String s = "";
		for (int j = 1; j < 10; j++) {
			if (!hide[j]) {
				s += addLineCss(j, x, y, z, seqPuzzle);
			}
		}
		return s;
	}

	private String getPuzzle(String[] solStrArr, boolean addLines) {

		// Hidden-cell removal runs only for part 0 without animation, and rewrites the shared
		// array that setupPlaySeq reads next.
		if ((melnolix.MelnoLix.part == 0) && (melnolix.MelnoLix.animateNbr == 0)) {
			solStrArr = optimize(solStrArr);
		}

		this.setupPlaySeq(pMax, solStrArr);

		StringBuffer sb = new StringBuffer("");

		sb.append(comment("now we use the box and set it to xy position\n"
				+ "we start to paint with boxes with y==0 first!\n"));

		// Cells are emitted in index order, x fastest, then y, then z; later <use> elements paint
		// over earlier ones.
		for (int i = 0; i < solStrArr.length; i++) { // for each position in solStrArr
				int x = (i % PuzzleXML.sol.boxX); // ergibt x,y,z
				int y = ((i / PuzzleXML.sol.boxX) % PuzzleXML.sol.boxY);
				int z = (i / (PuzzleXML.sol.boxX * PuzzleXML.sol.boxY));
				
					String pNbr = solStrArr[i];
					
					int seqPuzzle = this.getSeqNbr(pNbr);
					
					// Drawn cells are those whose first char sorts after '.', which covers digits,
					// letters and "@@", plus "-2".
					if (
							(pNbr.charAt(0) > '.') ||
							(pNbr.equals("-2"))||
							(pNbr.equals("@@"))){
						// When part is positive, animateNbr is overwritten per cell and keeps the
						// last value after this call: "@@" cells become static highlights, all
						// others static boxes.
						if(melnolix.MelnoLix.part>0){
							if (pNbr.equals("@@")){
								melnolix.MelnoLix.animateNbr =-99;
							} else {
								melnolix.MelnoLix.animateNbr =0;
							}
						}
						
						// Any positive mode becomes mode 2 when there is more than one z layer.
						if (melnolix.MelnoLix.animateNbr > 0) {
							if (PuzzleXML.sol.boxZ > 1) {
								melnolix.MelnoLix.animateNbr = 2;
							}
						}
						sb.append(this.addBox(x, y, z, seqPuzzle));
						if (addLines && ((myDim == MyDim._3D) || (myDim == MyDim._3d))) {
							sb.append(this.addBoxLines(solStrArr, i, seqPuzzle));
						}
					}

			} 

		// 2d: draw lines between different pieces
		if ((myDim == MyDim._3D) || (myDim == MyDim._3d) || (!addLines)) {
			;
		} else {
			// Runs to boxX and boxY inclusive so the right and top borders, whose neighbour lies
			// outside and reads ".", are drawn; edge 6 marks a change from the left neighbour,
			// edge 7 from the cell below.
			for (int y = 0; y <= PuzzleXML.sol.boxY; y++)
				for (int x = 0; x <= PuzzleXML.sol.boxX; x++) {
					if (!(this.getpNbr(solStrArr, x, y).equals(this.getpNbr(solStrArr, x - 1, y)))) {
						sb.append(this.addLineCss(6, x, y));
					}
					if (!(this.getpNbr(solStrArr, x, y).equals(this.getpNbr(solStrArr, x, y - 1)))) {
						sb.append(this.addLineCss(7, x, y));
					}
				}
		}

		return sb.toString();
	}

	private String setup3DBox(String[] solStrArr) {

		StringBuffer sb = new StringBuffer("");
		for (int z = 0; z < PuzzleXML.sol.boxZ; z++) {
			for (int y = 0; y < PuzzleXML.sol.boxY; y++) {
				for (int x = 0; x < PuzzleXML.sol.boxX; x++) {

				}
			}

		}

		return sb.toString();
	}

	/**
	 * setupMaxPuzzle must set pMax before getPuzzle builds the play sequence, and symbol
	 * definitions precede the group that uses them; the drawing sits in a group scaled by scale
	 * and shifted 2 units.
	 */
	public String getSVG(String debugArgs, boolean addLines) throws IOException {
		melnolix.MelnoLix.log("SVG.getSVG " + PuzzleXML.sol.solStr);

		this.setupMaxPuzzle(PuzzleXML.sol.solStrArr);
		String svg = "";
		svg += this.initSVG(debugArgs);
		svg += this.initBoxDef(PuzzleXML.sol.solStrArr,addLines);

		svg += "<g transform='scale(" + scale + ") translate(2,2)'>\n\n";
		svg += "<use x='" + this.getX(0, 0) + "' y='" + this.getY(0, 0, 0) + "' xlink:href='#origin'/>\n";

		svg += this.getPuzzle(PuzzleXML.sol.solStrArr,addLines);

		svg += "\n</g>\n";
		svg += "<g transform='scale(" + scale + ") translate(2,2)'>\n\n</g>\n";
		svg += "</svg>\n";

		return svg;
	}

}
