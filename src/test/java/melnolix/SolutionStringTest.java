/*
 * Tests how PuzzleRotate turns and mirrors solution strings and judges the canonical one, how a2i
 * and i2a convert cell symbols, and how the MelnoLix and PuzzleSolution helpers build and expand
 * these strings. A string is three three-digit sizes followed by one symbol per cell, and a symbol
 * may span several characters.
 */
package melnolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Turning, checking and reading solution strings, and the rules the drawing rests on. */
public class SolutionStringTest
{
    @Test
    public void rotateTurnsTheSolution()
    {
        // One z turn swaps the 3 and 2 sizes and reorders the cells, and three more turns restore
        // the original. m reverses a 3x1x1 row.
        PuzzleRotate r = new PuzzleRotate("003002001AAB_BcCC");
        r.rotate("z");
        assertEquals("002003001_BcACACB", r.getSol());
        r.rotate("zzz");
        assertEquals("003002001AAB_BcCC", r.getSol());
        r = new PuzzleRotate("003001001A+.");
        r.rotate("m");
        assertEquals("003001001.+A", r.getSol());
    }

    @Test
    public void isBestOnlyForTheCanonicalOrientation()
    {
        // ABC is the best orientation, while its mirror CBA is not.
        assertTrue(new PuzzleRotate("003001001ABC").isBest());
        assertFalse(new PuzzleRotate("003001001CBA").isBest());
    }

    @Test
    public void base60Cells()
    {
        // The three-character symbol _Bc converts to 87 and back. The symbols . and + map to the
        // isFree and isWhole constants.
        assertEquals(87, (int) PuzzleRotate.a2i("_Bc"));
        assertEquals("_Bc", PuzzleRotate.i2a(87));
        assertEquals(27, (int) PuzzleRotate.a2i("c"));
        assertEquals(PuzzleRotate.isFree, (int) PuzzleRotate.a2i("."));
        assertEquals(PuzzleRotate.isWhole, (int) PuzzleRotate.a2i("+"));
    }

    @Test
    public void vectorAndExpandedForms() throws Exception
    {
        // Two cubes along x give 2x1x1 with both cells 1. The 2D list gives a 2x2 grid whose empty
        // origin cell is written as a dot, and getExpSolStr separates the cells with spaces.
        assertEquals("00200100111", MelnoLix.rebuildSol("[0,0,0][1,0,0]"));
        assertEquals("002002001.111", MelnoLix.rebuildSol("[1,0][0,1][1,1]"));
        assertEquals("A Bc D", PuzzleSolution.getExpSolStr("003001001A_BcD"));
    }
}
