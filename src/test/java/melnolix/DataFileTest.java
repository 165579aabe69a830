/*
 * Checks how the sections of a puzzle data file become pictures, lists and meta text, by running
 * the program as a child process through Cli. Each run is steered by a seven-letter -options
 * string of T and F flags and by the -idx1 and -idx2 selectors. Most tests use draw, which reads
 * the SVG back from the -fn file; they then count boxes or look for exact lines in the SVG or in
 * the printed log. Data comes from the shared stub file or from small files that Cli.xml writes
 * with a puzzle root.
 */
package melnolix;

import static melnolix.Cli.STUB;
import static melnolix.Cli.boxes;
import static melnolix.Cli.pictures;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** Sections of a data file, and how the file is found and the output written. */
public class DataFileTest
{
    /**
     * Splits svg into one string per picture and counts the box references in each, keeping
     * picture order so that assertArrayEquals checks both the counts and their order.
     */
    private static int[] boxesPerPicture(String svg)
    {
        String[] p = pictures(svg);
        int[] n = new int[p.length];
        for(int i = 0; i < p.length; i++) n[i] = boxes(p[i]);
        return n;
    }

    @Test
    public void boxViewsDrawBdefWithoutThenWithOutlines() throws Exception
    {
        // TTFFFFF turns on the first two sections; each of the stub's two pictures has 12 boxes,
        // and only the second references line symbols.
        String[] p = pictures(Cli.draw("-xml", "1", STUB, "-options", "TTFFFFF").svg);
        assertEquals(2, p.length);
        assertEquals(12, boxes(p[0]));
        assertEquals(12, boxes(p[1]));
        assertFalse(p[0].contains("xlink:href='#line_"));
        assertTrue(p[1].contains("xlink:href='#line_"));
    }

    @Test
    public void solvedViewPicksSolOrFallsBack() throws Exception
    {
        // Index 99 lies past the stub's solutions, yet the run still succeeds and logs a string
        // other than the one chosen by 1 and 2.
        assertTrue(Cli.draw("-xml", "1", STUB, "-options", "FFTFFFF", "-idx1", "1", "-idx2", "2").out
                .contains("SVG.getSVG 003002002AAABBACCCBBC\n"));
        assertTrue(Cli.draw("-xml", "1", STUB, "-options", "FFTFFFF", "-idx2", "99").out
                .contains("SVG.getSVG 003002002AAAABBCCCCBB\n"));
        // firstSolution here holds only a size prefix, so the solved view draws the bdef string
        // instead.
        String noFirst = Cli.xml("<bdef>002001001AB</bdef><firstSolution>002</firstSolution>");
        assertTrue(Cli.draw("-xml", "1", noFirst, "-options", "FFTFFFF").out.contains("SVG.getSVG 002001001AB\n"));
    }

    @Test
    public void partsLeftOutOfTheChosenGroup() throws Exception
    {
        // The option text for group 2 names the left-out parts, and that group yields two pictures
        // of 2 and 3 boxes.
        String svg = Cli.draw("-xml", "1", STUB, "-options", "FFFTFFF", "-idx1", "2").svg;
        assertTrue(svg.contains("<select name='idx1'>\n<option value='1'></option>\n<option value='2'>without D and E</option>"));
        assertArrayEquals(new int[] {2, 3}, boxesPerPicture(svg));
    }

    @Test
    public void usedPartsOnePicturePerPieceInPlayOrder() throws Exception
    {
        // The solution is 4x2x1, so the first picture has 8 boxes. Each piece then gets its own
        // picture: 3, 1, 3 and 1 boxes. The log shows one piece cut to 3x2x1 with cells ., ., _Bc,
        // _Bc, _Bc, ., and another to a single 1x1x1 cell.
        String data = Cli.xml("<group>2D</group><firstSolution>004002001AAB_BcA_Bc_Bc_-2</firstSolution>");
        Cli c = Cli.draw("-xml", "1", data, "-options", "FFTFTFF");
        assertTrue(c.svg.contains("<h3>used parts</h3>"));
        assertArrayEquals(new int[] {8, 3, 1, 3, 1}, boxesPerPicture(c.svg));
        assertTrue(c.out.contains("SVG.getSVG 003002001.._Bc_Bc_Bc.\n"));
        assertTrue(c.out.contains("SVG.getSVG 001001001_-2\n"));
    }

    @Test
    public void solutionListHasEverySol() throws Exception
    {
        // With only the sixth flag, the output is just the solution list, with one option per
        // solution in the stub (three).
        String svg = Cli.draw("-xml", "1", STUB, "-options", "FFFFFTF").svg;
        assertTrue(svg.startsWith("<hr><h3>select solution</h3>\n<select name='sol'>"));
        assertEquals(3, svg.split("<option ").length - 1);
        assertTrue(svg.contains("<option value='003002002CCCCBBAAAABB'>solution 3</option>"));
    }

    @Test
    public void metaTags() throws Exception
    {
        // The seventh flag alone prints the meta block, with keys padded to one column width.
        String svg = Cli.draw("-xml", "1", STUB, "-options", "FFFFFFT").svg;
        assertTrue(svg.startsWith("<h4>meta</h4><pre>\nid               : 1\nStart date       : 2026-08-01 10:00:00\n"));
        assertTrue(svg.contains("maxListedSolution: 3\n"));
    }

    @Test
    public void listAndMetaAreHtmlEscaped() throws Exception
    {
        // The entities are decoded on reading and re-escaped on output, with the apostrophe
        // written as &#39;.
        String data = Cli.xml("<id>a&amp;b'c</id><solutions><missingParts><solution><sol>x&lt;'&amp;</sol>"
                + "</solution></missingParts></solutions>");
        String svg = Cli.draw("-xml", "1", data, "-options", "FFFFFTT").svg;
        assertTrue(svg.contains("<option value='x&lt;&#39;&amp;'>"));
        assertTrue(svg.contains("id               : a&amp;b&#39;c\n"));
    }

    @Test
    public void idReadsTheNumberedFileOrExits2() throws Exception
    {
        // The work and JPuzzle2/html folders sit side by side, because -id 7 run from work
        // resolves to ../JPuzzle2/html/00007.xml, zero-padded to five digits.
        File top = Files.createTempDirectory("jpuzzleshow").toFile();
        File work = new File(top, "work");
        File html = new File(top, "JPuzzle2/html");
        assertTrue(work.mkdir() && html.mkdirs());
        Files.copy(new File(STUB).toPath(), new File(html, "00007.xml").toPath());

        Cli c = Cli.run(work, "-id", "7", "-options", "TFFFFFF");
        assertEquals(c.out, 0, c.code);
        assertTrue(c.out.contains("SVG.getSVG 003002002111111111111\n"));

        // A missing numbered file gives exit code 2, and the output is only the message naming the
        // path.
        c = Cli.run(work, "-id", "8");
        assertEquals(2, c.code);
        assertEquals("missing XML file ../JPuzzle2/html/00008.xml\n", c.out);
    }

    @Test
    public void xmlReadsTheFileItIsGiven() throws Exception
    {
        // The number after -xml does not choose the file; the given path is read, and its 2x1x1
        // bdef yields two boxes.
        String data = Cli.xml("<bdef>002001001AB</bdef>");
        assertEquals(2, boxes(Cli.draw("-xml", "5", data).svg));
    }

    @Test
    public void outputGoesToFnElseToStdoutAfterTheLog() throws Exception
    {
        // With -fn the SVG goes only to the file; without it, the SVG is printed to stdout after
        // the log's tab-done line.
        Cli c = Cli.draw("-xml", "1", STUB);
        assertTrue(c.svg.contains("<svg"));
        assertFalse(c.out.contains("<svg"));

        c = Cli.run(null, "-xml", "1", STUB);
        assertEquals(0, c.code);
        assertTrue(c.out.indexOf("<svg") > c.out.indexOf("\tdone\n"));
    }
}
