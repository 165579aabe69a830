/*
 * Command-line entry point that turns a puzzle solution into SVG text. main reads the arguments
 * into static fields. A solution given directly by -string or -vector is optionally rotated,
 * stored as a PuzzleSolution in PuzzleXML.sol and drawn by PuzzleSVG; otherwise an XML file chosen
 * by -xml or -id is loaded and rendered by PuzzleXML. The result goes to stdout or to the -fn
 * file, while error and usage end the process. Static state such as the box sizes, myDim, flip2D
 * and the log buffer is read by other classes of the package, so main sets it before any drawing
 * starts.
 */
package melnolix;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.apache.commons.io.FileUtils;
import org.xml.sax.SAXException;

public class MelnoLix
{
    /**
     * Box size in cells along each axis, set by -box, by the first nine characters of -string, or
     * by rebuildSol for -vector.
     */
    static int boxX = 0, boxY = 0, boxZ = 0;
    static String solStr;
    static String[] solStrArr;
    public static long tStart;

    /**
     * Collects every line passed to log; main prints it, with each line break turned into <br>,
     * only when verbose is set.
     */
    public static StringBuffer log = new StringBuffer("Start to log ...\n</center>");

    /**
     * Display mode read by the drawing and rotation code; whichever of -3d, -3D, -2D or -1D comes
     * last on the command line wins.
     */
    public static PuzzleDim.MyDim myDim = PuzzleDim.MyDim._3d;

    public static boolean verbose = false;
    /**
     * Option letters handed to PuzzleXML.getMultiSVG when an XML file is rendered; -options
     * replaces the whole string.
     */
    public static String options = "TFFFFFF";

    /**
     * When true, PuzzleRot also collects the 2D orientations of the piece turned over; -1D clears
     * it.
     */
    public static boolean flip2D = true;

    /**
     * Radix for packing a cell into a PuzzleKey short as x + 32*y + 1024*z, so each coordinate
     * must stay below 32 to decode back.
     */
    public static int MAXBOX = 32;
    public static int MAXBOX2 = MAXBOX*MAXBOX;

    static  int solNbr = 1;
    static int missNbr = 1;
    static  boolean rot  = false;
    static int animateNbr = 0;
    static String colorName = "";

    static String fn = null;
    static int part = -1;
    static int partCur = -1;
    static int partNbr = 0;
    static String partNbrStr;
    static double scale = 1.0;
    static int id = 0;
    static String fin;

    static boolean noFatLines = false;
    static boolean noThinLines = false;

    static String[] notUsedParts;

    /**
     * Splits a linear cell index into coordinates with x varying fastest, using the box of the
     * solution in PuzzleXML.sol; with boxX 3 and boxY 2, index 4 gives x 1, y 1, z 0.
     */
    static int getX(int i) { return i % PuzzleXML.sol.boxX; }
    static int getY(int i) { return (i / PuzzleXML.sol.boxX) % PuzzleXML.sol.boxY; }
    static int getZ(int i) { return i / (PuzzleXML.sol.boxX * PuzzleXML.sol.boxY); }

    /**
     * Left-pads non-negative numbers below 10000 with zeros to five digits, so 42 becomes 00042;
     * larger values come back unchanged.
     */
    public static String nice(int n)
    {
        if (n < 10)    return "0000"+n;
        if (n < 100)   return "000" +n;
        if (n < 1000)  return "00"  +n;
        if (n < 10000) return "0"   +n;
        return "" +n;
    }

    
    /**
     * Turns a vector list such as [0,0,0][1,0,0][2,0,0][0,1,0] into the box-plus-cells string that
     * -string takes. The largest coordinate on each axis plus one fixes the box, a missing y or z
     * counts as 0, and each listed cell is marked 1 while the rest stay '.'. The example gives a 3
     * by 2 by 1 box, so the result is 003002001 followed by 1111.., where the fourth cell lands at
     * index 0+3*1=3. The static boxX, boxY and boxZ are overwritten as a side effect.
     */
    public static String rebuildSol(String sol)
            throws IOException
    {
        // Dropping '[' and splitting on ']' leaves one comma-separated tuple per cell; split
        // discards the trailing empty piece.
        sol=sol.replaceAll("\\[", "");
        String[] tup = sol.split("]");
        int n = tup.length;
        int[] X = new int[n];
        int[] Y = new int[n];
        int[] Z = new int[n];
        
        // maxY and maxZ start at 0, so a list without y or z values still yields a size of 1 on
        // those axes.
        int maxX= -1, maxY = 0, maxZ = 0;
        
        for(int i = 0; i < n; i++)
        {
            String[] vec = tup[i].split(",");
            X[i] = Integer.valueOf(vec[0]);
            if( X[i] > maxX) maxX = X[i];
            if(vec.length>1) 
            {
                Y[i] = Integer.valueOf(vec[1]);
                if(Y[i] > maxY) maxY = Y[i];
            }
            if(vec.length>2) 
            {
                Z[i] = Integer.valueOf(vec[2]);
                if(Z[i] > maxZ) maxZ = Z[i];
            }
        }
        
        
        char label='1';
        boxX=maxX+1;
        boxY=maxY+1;
        boxZ=maxZ+1;
        
        char[] c = new char[boxX*boxY*boxZ];
        
        for(int i=0;i<(boxX*boxY*boxZ);i++) c[i]='.';
        
        for(int i=0;i<n;i++)
        {
            // Same x-fastest order that getX, getY and getZ decode.
            int j = X[i] + boxX*Y[i] + boxX*boxY*Z[i];
            c[j] =label;
        }        
        
        StringBuffer sb= new StringBuffer();
        for(int i=0;i<(boxX*boxY*boxZ);i++) sb.append(c[i]);
                    
        // Each size is written as three digits, the layout that -string parsing reads back with
        // substring(0,3), (3,6) and (6,9).
        return String.format("%03d", boxX) +
               String.format("%03d", boxY) + 
               String.format("%03d", boxZ) + 
               sb.toString();
    }
    
   
    /**
     * Prefixes the elapsed time and a tab, then keeps the line in the log buffer and also prints
     * it.
     */
    public static void log(String s)
    {
        String timeId= getElapsedTime();
        s=timeId + "\t" + s;

        log.append(s+"\n");
        System.out.println(s);
    }
    
    /**
     * Formats the time since tStart as hh:mm:ss.t. For 3723400 ms there are 37234 tenths, giving
     * tenths 4, seconds 3, minutes 2 and hours 1, printed as 01:02:03.4; hours do not wrap at 24.
     */
    public static String getElapsedTime()
    {
        int tsec = (int)(System.currentTimeMillis()-tStart)/100;
        int tenthsec = tsec % 10;
        tsec /= 10;
        int sec      = tsec % 60;
        tsec /= 60;
        int min      = tsec % 60;
        tsec /= 60;
        int hour     = tsec;
        return String.format("%02d", hour) +":" +         
               String.format("%02d", min)  +":" +         
               String.format("%02d", sec)  + "." + tenthsec;  
    }
    /**
     * Elapsed time and the current thread's name, each followed by a tab.
     */
    public static String getTime()
    {
        String tid=Thread.currentThread().getName();
        return getElapsedTime() + "\t" + tid + "\t";
    }

    /**
     * Reports a fatal message and ends the process with status -1. Without -fn only the plain
     * message goes to stdout; with it, the output file is replaced by an SVG that holds one text
     * line per message line, headed by Error: and spaced 20 px apart.
     */
    public static void error(String s)
            throws IOException
    {
        StringBuffer sb=new StringBuffer();
        sb.append("<svg version=\"1.1\"\n" +
                          " xmlns=\"http://www.w3.org/2000/svg\"\n" +
                          " xmlns:xlink=\"http://www.w3.org/1999/xlink\" \n" +
                          " width=\"512px\" height=\"128px\"\n" +
                           ">" );
        int y=0;
        String[] lines=("Error:\n" + s).split("\n");
        for(int i=0;i<lines.length;i++)
        {
            y+=20;
            
            sb.append("<text x=\"5\" y=\""+y+ "\" font-size=\"10\">");
            sb.append(lines[i]);
            sb.append("</text>");
        }
        sb.append("</svg>");
        if(fn==null) System.out.println(s);
        else
            FileUtils.write(new File(fn), sb);
        
       System.exit(-1);
    }


    public static void usage(String s)
            throws IOException
    {
        // A non-empty message goes to error, which exits, so the help text below is printed only
        // for an empty message.
        if(s.length()>0) error(s);

        System.out.println(
        "---------------------------------------------------------------------------------\n" +
        "Welcome to my puzzle svg creator\n" +
        "---------------------------------------------------------------------------------\n" +
            "-xml                             first solution from XML file\n"+
            "-option      <n>                 -1  only SVG -2 \n"+
            "-id          <n>                 load data from xml and nbr=n\n"+
            "-idx         <n>                 use sol Nbr <n> or 0=border\n"+
            "-verbose                         report more for debugging\n"+
            "-box         maxX maxY maxZ      Box Dimension, 3char each\n"+
            "-string      maxX maxY maxZ      Box Dimension, Base60 solution string\n"+
            "                                 +,- free position, not set\n"+
            "                                 1234... positions set\n"+
            "-fn          <filename>          create SVG file\n"+
            "-vector      vector              [x,y,z]\n"+
            "-rot                             rotate Object\n"+
            "-3d                              show another 3D puzzle view          default   \n"+
            "-3D                              show 3D puzzle                       \n"+
            "-2D                              show 2D puzzle                        \n"+
            "-1D                              show 2D puzzle with flip option      default: " + !flip2D +"\n"+
            "\n" +
            "-scale       <0.3 .. 10>         for smaller or bigger cubes,         default: " + scale +"\n"+
            "-animate                         animate with <n> seconds delay\n"+
            "-part       <n>                  create all till <n>                                       \n"+
            "\n" +
            "e.g.: java -jar JPuzzleShow.jar -vector [0,0,0][1,0,0][2,0,0][0,1,0]\n" +
            "      java -jar JPuzzleShow.jar -scale 4 -box 5 1 1 -string 003002001AAABBB\n");

        // Exit status 1 here differs from error's -1 and getXMLfn's 2.
        System.exit(1);
    }

    /**
     * Uses fin when -xml set it; otherwise it builds a name from id zero-padded by nice, tries a
     * server data directory first and a relative directory second, and exits with status 2 if
     * neither file exists.
     */
    private static String getXMLfn() 
    {
        if(fin==null)
        {
            fin="/var/www/html/body/puzzles/data2/"+nice(id)+".xml";
            File f=new File(fin);
            if(!f.isFile())
            {
                fin="../JPuzzle2/html/"+nice(id)+".xml";
                f=new File(fin);
                if(!f.isFile())
                {
                    System.out.println("missing XML file "+fin);
                    System.exit(2);
                }
            }
        }
        return fin;
    }
    
    public static void main(String[] args)
        throws SAXException, IOException, XPathExpressionException, ParserConfigurationException
    {
        
        // Set before any log call, since every timestamp is measured from it.
        tStart=System.currentTimeMillis();
        String rotDir="";

        // The raw arguments are kept for the unsupported-argument message and are passed on to the
        // SVG builders.
        String debugArgs="";
        for(int i=0;i<args.length;i++) debugArgs+=args[i]+" ";

        int task=-1;
        int idx=1;
        int idx1=1, idx2=1;

        // Flags that take values read them with args[++i], so the loop skips the consumed tokens,
        // and a value flag given last throws ArrayIndexOutOfBoundsException. Unknown tokens are
        // reported but do not stop the run, and a later flag overrides an earlier one of the same
        // kind.
        for(int i=0;i<args.length;i++)
        {
            if(args[i].equals("-string"))
            {   task=1;
               String sol=solStr=args[++i];
               solStrArr=PuzzleSolution.getExpSolStr(sol).split(" ");
                // The first nine characters hold three 3-digit box sizes, so 003002001 gives boxX
                // 3, boxY 2 and boxZ 1; a shorter string throws StringIndexOutOfBoundsException.
                boxX=Integer.parseInt(sol.substring(0, 3));
                boxY=Integer.parseInt(sol.substring(3, 6));
                boxZ=Integer.parseInt(sol.substring(6, 9));
            }
            else
            if(args[i].equals("-id"))
            {
                id = Integer.parseInt(args[++i]);
                task=1;
            }
            else
            if(args[i].equals("-idx1"))
            {
                idx1 = Integer.parseInt(args[++i]);
            }
            else
            if(args[i].equals("-idx2"))
            {
                idx2 = Integer.parseInt(args[++i]);
            }
            else
            if(args[i].equals("-verbose"))
            {
              verbose = true;
            }
            else
            if(args[i].equals("-options"))
            {
              options= args[++i];
            }
            else
            if(args[i].equals("-xml"))
            {
               // -xml consumes two tokens, an index and the file to read, so the following flags
               // stay aligned.
               task=3;
               idx=Integer.parseInt(args[++i]);
               fin=args[++i];
            }
            else
            if(args[i].equals("-rot"))
            {
               // -rot needs a direction token. It rotates a -string or -vector solution, and for
               // XML input it is passed to getMultiSVG.
               rotDir = args[++i];
               task=4;
               rot=true;
            }
            else
            if(args[i].equals("-vector"))
            {
               task=2;
               // Also sets boxX, boxY and boxZ; the returned string is drawn like -string.
               solStr=rebuildSol(args[++i]);
            }
            else
            if(args[i].equals("-scale"))
            {
                scale = Double.valueOf(args[++i]);
            }
            else
            if(args[i].equals("-usage"))     usage("");
            else
            if(args[i].equals("-fn"))               fn       = args[++i];
            else
            if(args[i].equals("-part"))             part     = Integer.valueOf(args[++i]);
            else
            if(args[i].equals("-partCur"))        partCur    = Integer.valueOf(args[++i]);
            else
            if(args[i].equals("-animate"))        animateNbr = 1;
            else
            if(args[i].equals("-box"))
            {    boxX    = Integer.valueOf(args[++i]);
                 boxY    = Integer.valueOf(args[++i]);
                 boxZ    = Integer.valueOf(args[++i]);
            }
            else
            if(args[i].equals("-3d"))       myDim =PuzzleDim.MyDim._3d;
            else
            if(args[i].equals("-3D"))       myDim =PuzzleDim.MyDim._3D;
            else
            if(args[i].equals("-2D"))       myDim =PuzzleDim.MyDim._2D;
            else
            if(args[i].equals("-1D"))       {myDim =PuzzleDim.MyDim._1D;flip2D=false;}
            else
            if(args[i].equals("-solNbr"))
            {
                solNbr  = Integer.valueOf(args[++i]);
                idx=solNbr;
            }else
            if(args[i].equals("-missNbr"))
            {  missNbr = Integer.valueOf(args[++i]);

            }else
            {
                System.out.println("unsupported argument = "+args[i] +"\nreceived:"+debugArgs);
            }

        }

        String svg;
        // -string and -vector draw their own solution; otherwise the XML file is loaded and rendered.
        if(solStr!=null)
        {
            // Rotation rewrites the solution string before PuzzleSolution is built, so the drawing
            // sees the rotated cells.
            if(!rotDir.isEmpty())
            {
                PuzzleRotate pr = new PuzzleRotate(solStr);
                pr.rotate(rotDir);
                solStr = pr.getSol();
            }
            // PuzzleXML.sol is the shared current solution that getX, getY and getZ above read.
            PuzzleXML.sol = new PuzzleSolution(solStr);
            svg=new PuzzleSVG(colorName, scale, myDim).getSVG(debugArgs, true);
        }
        else
        {
            // Reached when neither -string nor -vector was given; without -xml, getXMLfn looks up
            // the file for id, which stays 0 unless -id set it.
            fin=getXMLfn();
            PuzzleXML x= new PuzzleXML(idx1,idx2, fin, debugArgs);

            svg=x.getMultiSVG(options,rotDir);
        }
        log("done");
        if(fn==null)    System.out.println(svg + "\n");
        else FileUtils.write(new File(fn), svg);

        if(MelnoLix.verbose)
            System.out.println(log.toString().replace("\n", "<br>\n"));

    }
}
