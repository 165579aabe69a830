/*
 * Runs the program with drawing flags and no data file or a minimal one, and checks through the
 * log and the SVG how rotation, scale, view dimension, animation, verbose logging and unknown or
 * usage flags change what is produced. A -string value is three three-digit sizes followed by one
 * symbol per cell, and a -vector value is one bracketed triple per cube.
 */
package melnolix;

import static melnolix.Cli.STUB;
import static melnolix.Cli.boxes;
import static melnolix.Cli.size;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** Drawing without a data file, rotation, views, animation and the other flags. */
public class FlagsTest
{
    @Test
    public void rotTurnsWhatIsDrawn() throws Exception
    {
        // The log shows the string after the x turn, with its 3,2,2 size prefix unchanged.
        assertTrue(Cli.draw("-string", "003002002AAABBBCCCBBA", "-rot", "x").out
                .contains("SVG.getSVG 003002002CCCAAABBABBB\n"));
    }

    @Test
    public void stringIsDrawnWithoutDataFile() throws Exception
    {
        // 3x2x1 gives six cells, all filled, so six boxes are drawn, and outline symbols are used
        // as well.
        String svg = Cli.draw("-scale", "4", "-box", "5", "1", "1", "-string", "003002001AAABBB").svg;
        assertEquals(6, boxes(svg));
        assertTrue(svg.contains("xlink:href='#line_"));

        // A z turn swaps the first two sizes, so 3 wide by 2 becomes 2 by 3 and the picture
        // changes from wider than tall to taller than wide.
        svg = Cli.draw("-string", "003002001AAABBB").svg;
        String turned = Cli.draw("-string", "003002001AAABBB", "-rot", "z").svg;
        assertTrue(size(svg, "width") > size(svg, "height"));
        assertTrue(size(turned, "width") < size(turned, "height"));
    }

    @Test
    public void vectorIsDrawnWithoutDataFile() throws Exception
    {
        // Each of the four triples becomes one box.
        assertEquals(4, boxes(Cli.draw("-vector", "[0,0,0][1,0,0][2,0,0][0,1,0]").svg));
    }

    @Test
    public void viewsAndScale() throws Exception
    {
        String string = "003002001AAABBB";
        String flat = Cli.draw("-2D", "-string", string).svg;
        String cubes = Cli.draw("-string", string).svg;
        // two box symbols, each with its front face only in 2D, three faces in the default 3d view
        assertEquals(2, flat.split("<path").length - 1);
        assertEquals(6, cubes.split("<path").length - 1);

        // Doubling -scale must give a width between 1.8 and 2.2 times the unscaled width, not
        // exactly twice it.
        int width = size(cubes, "width");
        int scaled = size(Cli.draw("-scale", "2", "-string", string).svg, "width");
        assertTrue(scaled > 1.8 * width && scaled < 2.2 * width);
    }

    @Test
    public void flatOutlinesLieInsideThePicture() throws Exception
    {
        String svg = Cli.draw("-1D", "-xml", "1", Cli.xml("<bdef>003002001AAABBA</bdef>"), "-options", "FTFFFFF").svg;
        // Every outline use in the -1D view must have an x of zero or more, and at least one must
        // exist so the loop checks something.
        Matcher m = Pattern.compile("<use x='(-?\\d+)' y='-?\\d+' xlink:href='#line_").matcher(svg);
        int lines = 0;
        while(m.find())
        {
            lines++;
            assertTrue(svg, Integer.parseInt(m.group(1)) >= 0);
        }
        assertTrue(lines > 0);
    }

    @Test
    public void animateAndPartZero() throws Exception
    {
        // The stub drawn plainly has 12 boxes and no set elements. -animate adds them, and -part 0
        // draws two fewer boxes.
        String plain = Cli.draw("-xml", "1", STUB).svg;
        assertFalse(plain.contains("<set "));
        assertTrue(Cli.draw("-xml", "1", STUB, "-animate").svg.contains("<set attributeName='x'"));
        assertEquals(12, boxes(plain));
        assertEquals(10, boxes(Cli.draw("-xml", "1", STUB, "-part", "0").svg));
    }

    @Test
    public void verbosePrintsTheLogAsHtmlLines() throws Exception
    {
        // -verbose ends each log line with a br tag.
        assertTrue(Cli.draw("-vector", "[0,0,0]", "-verbose").out.contains("\tdone<br>\n"));
    }

    @Test
    public void usageAndUnknownFlags() throws Exception
    {
        // -usage exits with code 1 after the welcome text. An unknown flag is reported, but the
        // remaining flags still run and draw one box.
        Cli c = Cli.run(null, "-usage");
        assertEquals(1, c.code);
        assertTrue(c.out.contains("Welcome to my puzzle svg creator"));

        c = Cli.draw("-nonsense", "-vector", "[0,0,0]");
        assertTrue(c.out.contains("unsupported argument = -nonsense\n"));
        assertEquals(1, boxes(c.svg));
    }
}
