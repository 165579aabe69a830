/*
 * Checks how many distinct orientations PuzzleRot collects for a piece given as cube vectors,
 * under the dimension and 2D-flip settings kept in static MelnoLix fields. These settings are
 * shared by every test in the JVM, so restoreSettings resets them after each test.
 */
package melnolix;

import static org.junit.Assert.assertEquals;

import java.util.HashSet;

import org.junit.After;
import org.junit.Test;

/** A piece's distinct orientations, as the solver asks for them. */
public class PuzzleTest
{
    private static final String L = "[0,0,0][1,0,0][2,0,0][0,1,0]";

    @After
    public void restoreSettings()
    {
        // Resets to _3d and flip2D true after each test, whatever the test set.
        MelnoLix.myDim = PuzzleDim.MyDim._3d;
        MelnoLix.flip2D = true;
    }

    private static PuzzleRot rotAll(String piece)
    {
        // A fresh empty key set means that each orientation counts only once, the first time it is
        // seen.
        PuzzleRot r = new PuzzleRot(new Puzzle(piece), new HashSet<PuzzleKey>());
        r.rotAll();
        return r;
    }

    @Test
    public void rotAllCollectsDistinctOrientations()
    {
        MelnoLix.myDim = PuzzleDim.MyDim._3D;
        // The four-cube L has 24 distinct orientations in 3D, while the straight three-cube bar
        // has only 3.
        assertEquals(24, rotAll(L).rotate.size());
        assertEquals(3, rotAll("[0,0,0][1,0,0][2,0,0]").rotate.size());
        assertEquals(L, new PuzzleKey(new Puzzle(L)).getVectorStr());

        MelnoLix.myDim = PuzzleDim.MyDim._2D;
        // In 2D the L has 8 orientations with flips and 4 without, and its key string drops the z
        // coordinate.
        assertEquals(8, rotAll(L).rotate.size());
        assertEquals("[0,0][1,0][2,0][0,1]", new PuzzleKey(new Puzzle(L)).getVectorStr());
        MelnoLix.flip2D = false;
        assertEquals(4, rotAll(L).rotate.size());
    }

    @Test
    public void cloneCopiesEveryCube()
    {
        // Puzzle(3) is sized for three cubes, and clone must copy the third cube's x of 2 and z of
        // 1.
        Puzzle p = new Puzzle(3);
        p.clone(new Puzzle("[0,0,0][1,0,0][2,0,1]"));
        assertEquals(2, p.x[2]);
        assertEquals(1, p.z[2]);
    }
}
