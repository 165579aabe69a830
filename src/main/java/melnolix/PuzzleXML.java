/*
 * Loads a puzzle result XML file and turns chosen parts of it into HTML fragments holding SVG
 * drawings, selection lists and meta data. getMultiSVG drives the work: it reads a seven-flag
 * option string and appends one section per 'T' flag, in fixed order. Sections share state through
 * the static sol and the static MelnoLix.solStr. Each drawing step first stores a solution string
 * there, wraps it in a new PuzzleSolution, then calls getSVG. Steps that draw several pieces put
 * the full solution back afterwards. The parsed document and one XPath object are made once in the
 * constructor and reused by every query.
 */
package melnolix;

import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/*
 * xml input
 * -> java variables
 */
public class PuzzleXML{
	
	/**
	 * Current solution, replaced before each drawing; rebuildSingle reads its cell array, so it
	 * must still hold the full puzzle while parts are rebuilt.
	 */
	public static PuzzleSolution sol;
	
	private String debugArgs = ""; 
	
	/**
	 * One-based XPath position of the missingParts element, matching the option values written by
	 * getListBox.
	 */
	private int idx1;
	/**
	 * One-based XPath position of the sol element inside the selected missingParts solution.
	 */
	private int idx2;
	private Document doc;
	private  XPathExpression expr;
	private  XPath xpath;
	private Object result;
	private NodeList nodes;
	private Node node;
	private PuzzleSVG s;
	
	private String solStrArr[];
	private String mainSolStrArr[];

	//entry
	public PuzzleXML (int idx1, int idx2, String fnXML, String debugArgs) throws SAXException, IOException, ParserConfigurationException {
		MelnoLix.log("PuzzleXML");
		
		this.debugArgs = debugArgs;

		this.idx1 = idx1;
		this.idx2 = idx2;

		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		// no external entities
		dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DocumentBuilder docBuilder = dbFactory.newDocumentBuilder();
		doc = docBuilder.parse(fnXML);
		if(fnXML == null){
			MelnoLix.error("XML file not found!");
		}
		// Normalizing merges adjacent text nodes, so getTextContent returns each value as one
		// piece.
		doc.getDocumentElement().normalize();

		XPathFactory xPathfactory = XPathFactory.newInstance();
		xpath = xPathfactory.newXPath();
	}


	public String getSVG(String colorName, Double scale, PuzzleDim.MyDim myDim, boolean addLines) throws IOException{

		MelnoLix.log("XML.getSVG(solStr)");

		// A new PuzzleSVG is built per call, so each drawing takes whatever solution state is
		// current at that moment.
		PuzzleSVG s = new PuzzleSVG(colorName,scale, myDim);

		return s.getSVG(debugArgs,addLines);
	}

	private static String rebuildSingle(String partNbrStr) throws IOException{
		int x = -1, y = -1, z = -1;
		int minX = 999, minY = 999, minZ = 999;
		int maxX = -1, maxY = -1, maxZ = -1;
		String solSingle = "";
		String prefix = "_";
		int boxX, boxY, boxZ;
		StringBuffer sb = new StringBuffer();
		// The copy is blanked cell by cell below, leaving the shared array untouched for the next
		// part.
		String[]solStrArr = PuzzleXML.sol.solStrArr.clone();

		/*
		 * build partial solStr, only incl. partNbrStr pieces
		 */
		for (int i = 0 ; i< PuzzleXML.sol.solStrArr.length;i++){
			if( ! PuzzleXML.sol.solStrArr[i].equals(partNbrStr) ) {
				solStrArr[i] = ".";
			}
		}



		/* rebuild an artificial solution with one piece type only,
		 * cut to the bounding box of that piece
		 *
		 * NOTE: "_" prefix is needed for two-char piece names
		 */
		for(int i=0; i < solStrArr.length ;i++){
			if( solStrArr[i].equals(partNbrStr)){
				x = MelnoLix.getX(i);  //x
				y = MelnoLix.getY(i);  //y
				z = MelnoLix.getZ(i);  //z
				if( x < minX ) minX = x;
				if( x > maxX ) maxX = x;
				if( y < minY ) minY = y;
				if( y > maxY ) maxY = y;
				if( z < minZ ) minZ = z;
				if( z > maxZ ) maxZ = z;
			}
		}
		// Single-char names are written bare, while two-char names need the "_" marker so
		// PuzzleSolution.getExpSolStr reads them as one cell.
		if(partNbrStr.length() < 2){
			prefix="";
		}
		// Cells are emitted in index order, keeping only those inside the piece's bounding box.
		// Example: piece "Bc" at x 1..2 with y 0 and z 0 gives "002001001_Bc_Bc".
		for( int i=0 ; i < solStrArr.length ; i++){
			x = MelnoLix.getX(i);
			y = MelnoLix.getY(i);
			z = MelnoLix.getZ(i);

			if(x >= minX)
				if(y >= minY)
					if(z >= minZ)
						if(x <= maxX)
							if(y <= maxY)
								if(z <= maxZ){
									if ( solStrArr[i].equals(".") ) {
										sb.append(solStrArr[i]);
									} else {
										sb.append(prefix+solStrArr[i]);
									}
								}



		}
		/*
		 * build the 3 dimensions of this partial solution
		 */
		boxX = maxX-minX+1;
		boxY = maxY-minY+1;
		boxZ = maxZ-minZ+1;
		// Side effect: the shared MelnoLix.solStr now holds the partial cells.
		MelnoLix.solStr = sb.toString();
		
		solSingle =  String.format("%03d", boxX)+ String.format("%03d", boxY)+ String.format("%03d", boxZ) +MelnoLix.solStr  ; 
	
	return solSingle;		
	}

	
	
	/**
	 * Returns the trimmed text of the first element with this tag, or "" when there is none, so
	 * callers never get null.
	 */
	public static  String get(Document doc, String tag){
		Node node = doc.getElementsByTagName(tag).item(0);
		if(node==null) return "";
		else
			return node.getTextContent().trim();
	}

	/*
	 * escape text for html output
	 */
	private static String escapeHtml(String value){
		if(value == null) return value;
		// The ampersand is replaced first, so the ampersands of the entities added after it are
		// not escaped again.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}

	private String getMeta(){

		// Each value comes from get, so a missing tag prints an empty field instead of failing.
		StringBuffer html = new StringBuffer("<h4>meta</h4><pre>\n");

		html.append("id               : ");
		html.append(escapeHtml(get(doc, "id")));
		html.append("\n");

		html.append("Start date       : ");
		html.append(escapeHtml(get(doc, "start")));
		html.append("\n");

		html.append("parts            : ");
		html.append(escapeHtml(get(doc, "parts")));
		html.append("\n");

		html.append("firstSolTime     : ");
		html.append(escapeHtml(get(doc, "firstSolTime")));
		html.append("\n");

		html.append("uniqueSolutions  : ");
		html.append(escapeHtml(get(doc, "uniqueSolutions")));
		html.append("\n");

		html.append("totalTime        : ");
		html.append(escapeHtml(get(doc, "totalTime")));
		html.append("\n");

		html.append("maxListedSolution: ");
		html.append(escapeHtml(get(doc, "maxListedSolution")));
		html.append("\n");


		return html.toString();
	}
	/*
	 * handle 1D,2D,3D
	 */
	private void getMyDim() {
		// The mapping is "1D" to _3D, "2D" to _2D, and both "3D" and "3d" to _3d.
		String dim = get(doc,"group");
		if( dim.equals("1D") )
			MelnoLix.myDim = PuzzleDim.MyDim._3D;
		if( dim.equals("2D") )
			MelnoLix.myDim = PuzzleDim.MyDim._2D;
		if( dim.equals("3D") )
			MelnoLix.myDim = PuzzleDim.MyDim._3d;
		if( dim.equals("3d") )
			MelnoLix.myDim = PuzzleDim.MyDim._3d;
			
	}


	private String getList() throws IOException, XPathExpressionException{

		StringBuffer sol = new StringBuffer("<hr><h3>select solution</h3>\n");
		sol.append("<select name='sol'>");

		expr = xpath.compile("//solutions/missingParts/solution/sol");
		result = expr.evaluate(doc, XPathConstants.NODESET);
		nodes = (NodeList) result;
		for (int j = 0; j < nodes.getLength(); j ++) {
			node = nodes.item(j);
			String value = node.getTextContent();
			// Each option carries the full escaped solution string as its value; labels count from
			// 1.
			sol.append("<option value='"+escapeHtml(value)+"'>solution "+(j+1)+"</option>\n");
		}
		sol.append("</select>\n");

		return sol.toString();

	}

	private String getPart() throws IOException, XPathExpressionException{
		MelnoLix.log("getPart");

			 s = new PuzzleSVG(MelnoLix.colorName,MelnoLix.scale, MelnoLix.myDim);

		/*
		 * get Play-Sequence
		 */
		int pMax = s.setupMaxPuzzle(sol.solStrArr);  //gets optimized Play-Sequence (into class);

		// Fills s.optPlaySeq, whose first pMax entries name the parts drawn below.
		s.setupPlaySeq(pMax,sol.solStrArr);

		StringBuffer sb = new StringBuffer("<hr><h3>used parts</h3>\n");

		/*
		 * last position is full (solved) puzzle
		 */
		String[] solParts = new String[pMax+1] ; // list of solutions

		solParts[pMax] = sol.solStr ;         // final solution as last (pMax-th) play (move); log as solParts[] as well

		/*
		 * make one solution string for each part: rebuild single solution string
		 */
		for(int i=0 ; i<pMax ; i++){
			solParts[i] = rebuildSingle(s.optPlaySeq[i]);
			MelnoLix.log("\t\t"+i+" "+solParts[i]);
		}

		/*
		 * get SVG
		 */
		for(int i=0 ; i<pMax ; i++){
			sol = new PuzzleSolution(solParts[i]);
			sb.append(getSVG(MelnoLix.colorName,MelnoLix.scale, MelnoLix.myDim ,false));
			// Breaks the row after every fifth drawing (i = 4, 9, ...).
			if( i % 5 == 4 ) sb.append("<br>");
		}
		// Restores the full solution so later sections draw the solved puzzle again.
		sol = new PuzzleSolution(solParts[pMax]);

		return sb.toString();
	}

	/*
	 * all parts, but without solved ones
	 */
	private String getListBox() throws XPathExpressionException, IOException{

		StringBuffer svg = new StringBuffer();
		if(MelnoLix.solStr == null){
			MelnoLix.error("no solStr; stop processing ");
		} else {
			svg = new StringBuffer("<hr><h3>select not used parts</h3>\n<select name='idx1'>\n");

			MelnoLix.log(".."+svg.toString());

			expr = xpath.compile("//missingParts/missingPdef");
			result  = expr.evaluate(doc, XPathConstants.NODESET);
			nodes = (NodeList) result;

			MelnoLix.notUsedParts = new String[nodes.getLength()];

			boolean isempty = true;

			// The option value i+1 is the one-based position that idx1 later uses in the XPath
			// queries.
			for (int i = 0; i < nodes.getLength(); i ++) {
				node = nodes.item(i);
				String value = node.getTextContent();
				if( value.isEmpty() ) isempty=isempty&&true; else isempty=false;
				svg.append("<option value='"+(i+1)+"'>"+escapeHtml(value)+"</option>\n");
			}

			svg.append("</select>\n");

			// The list is dropped only when every missingPdef text is empty, or when there are
			// none.
			if(isempty) svg = new StringBuffer(); // svg = "";
		}

		return svg.toString();

	}

	private String getSvgPuzzle(int addLines, String rotDir) throws XPathExpressionException, IOException {
		/*
		 * selected solution
		 */
		if (addLines == 2){
			// Example: idx1 = 1 and idx2 = 3 select "//missingParts[1]/solution/sol[3]". If no
			// node matches, it falls back to firstSolution, and then to bdef when that is under 10
			// chars.
			XPathExpression expr = xpath.compile("//missingParts["+idx1+"]/solution/sol["+idx2+"]");
			result = expr.evaluate(doc, XPathConstants.NODESET);
			nodes = (NodeList) result;

			node = nodes.item(0);
			if (node != null){
				MelnoLix.solStr = node.getTextContent();
			}else {
				MelnoLix.solStr = get(doc,"firstSolution");
				if(MelnoLix.solStr.length() < 10)
					MelnoLix.solStr =  get(doc,"bdef");
			}
		} else {  // addLines == 0 or 1
			MelnoLix.solStr =  get(doc,"bdef");
		}

		/*
		 * optional rotate first
		 */
		PuzzleRotate pr = null;
		if(!rotDir.isEmpty()){
			// Each char of rotDir is one turn (x, y, z, Z or m), applied in order. getSol then
			// writes the new dimensions in front, so the result stays a valid solution string.
			pr = new PuzzleRotate(MelnoLix.solStr);
			pr.rotate(rotDir);
			MelnoLix.solStr = pr.getSol();
		}
		sol = new PuzzleSolution(MelnoLix.solStr);

		// Modes 1 and 2 draw with lines and mode 0 without.
		return getSVG(MelnoLix.colorName,MelnoLix.scale, MelnoLix.myDim, addLines>0);

	}

private String getSvgMiss(boolean addLines) throws XPathExpressionException, IOException {
	/*
	 * all missing solutions
	 */
	String solMaster = sol.solStr;
	StringBuffer svg = new StringBuffer();
	expr = xpath.compile("//missingParts["+idx1+"]/missing");
	result = expr.evaluate(doc, XPathConstants.NODESET);
	nodes = (NodeList) result;
	for(int i=0 ; i < nodes.getLength() ; i++){
		node = nodes.item(i);
		// Entries of 2 chars or fewer are skipped, but i still counts them, so the row breaks
		// follow node positions.
		if( node.getTextContent().length()>2 ){
			
			MelnoLix.solStr = MelnoLix.rebuildSol(node.getTextContent());

			sol =  new PuzzleSolution(MelnoLix.solStr);
			MelnoLix.log("Missing "+MelnoLix.solStr);
			if( sol.solStr.length() > 0 ){
				if(i%5==0) svg.append("<br>");
				svg.append(getSVG(MelnoLix.colorName,MelnoLix.scale, MelnoLix.myDim ,addLines));
			}
		}
	}
	sol  = new PuzzleSolution(solMaster) ; /* ------- rebuild master sol */
	
	return svg.toString();
}

	
	
/*
 * use options to create multiple SVG images
 * returns multiple SVG (web output)
 */
	public String getMultiSVG(String options, String rotDir) throws XPathExpressionException, IOException {

		MelnoLix.log("XML.getMultiSVG");
		StringBuffer svg = new StringBuffer("");
		
		// Runs first because every section passes MelnoLix.myDim on; an unknown or missing
		// group leaves it unchanged.
		getMyDim();
	
		// The option string must have at least seven chars, because each flag is read by fixed
		// position.
		if(options.charAt(0) == 'T'){
			MelnoLix.log("0");
			svg.append(getSvgPuzzle(0, rotDir));	
		}
		
		if( options.charAt(1) == 'T' ){
			MelnoLix.log("1");
			svg.append(getSvgPuzzle(1, rotDir)); // display full
		}
		
		if( options.charAt(2) == 'T' ){
			MelnoLix.log("2 big Puzzle SOLVED");
			svg.append(getSvgPuzzle(2, rotDir)); // display full
		}
		
		if( options.charAt(3) == 'T' ){
			MelnoLix.log("3 Not Selected part (ListBox + 3D)");
			// Here getSvgPuzzle is called only to load bdef into MelnoLix.solStr and sol; its SVG
			// is discarded.
			if(MelnoLix.solStr == null){  
				getSvgPuzzle(0, rotDir);
			}
			svg.append( getListBox());

			svg.append(getSvgMiss(false));
		}

		if( options.charAt(4) == 'T' ){
			MelnoLix.log("4 Used Parts");
			if(MelnoLix.solStr == null){  
				getSvgPuzzle(0, rotDir);
			}
			svg.append(getPart());
		}
		
		if( options.charAt(5) == 'T' ){
			MelnoLix.log("5");
			svg.append(getList());
		}
		
		if( options.charAt(6) == 'T' ){
			MelnoLix.log("6");
			svg.append(getMeta());
		}
		
		return svg.toString();
	}

	
}
