package melnolix;

import java.util.HashSet;
import java.util.Set;

/**
 * Collects the distinct orientations of one piece as keys. Symmetric pieces yield fewer entries
 * because the set drops duplicates.
 */
public class PuzzleRot
{
  private Puzzle puzzle = null;
  public Set<PuzzleKey> rotate = new HashSet<PuzzleKey>();
  public HashSet<PuzzleKey> puzzleSet =null;
    public PuzzleRot(Puzzle puzzle,HashSet<PuzzleKey> puzzleSet)
   {
    this.puzzle = puzzle;
    this.puzzleSet=puzzleSet;
  }
  private boolean addRotatedPuzzle()
  {
    return rotate.add(new PuzzleKey(puzzle));
  }
  /**
   * The fifth turn returns the piece to its orientation on entry, so the caller's next base change
   * starts from a known pose.
   */
  private void rot4Y()
  {
      addRotatedPuzzle();
      puzzle.rotY(); addRotatedPuzzle();
      puzzle.rotY(); addRotatedPuzzle();
      puzzle.rotY(); addRotatedPuzzle();
      puzzle.rotY(); //back to orig
  }
  private void rot4Z()
  {
      addRotatedPuzzle();
      puzzle.rotZ(); addRotatedPuzzle();
      puzzle.rotZ(); addRotatedPuzzle();
      puzzle.rotZ(); addRotatedPuzzle();
      puzzle.rotZ(); //back to orig
  }
  public void rotAll()
  {
    // Six bases times four Y turns give the 24 rotations of a cube.
    if(MelnoLix.myDim==PuzzleDim.MyDim._3D)
    {
      rot4Y();
      //-----------------------------------------
      puzzle.rotX();//new base
      
      rot4Y();
      puzzle.rotZ();//new base
      
      rot4Y();
      puzzle.rotX();//new base
      
      rot4Y();
      puzzle.rotZ();//new base
      
      rot4Y();
      puzzle.rotX();//new base

      rot4Y();
    }
    else
    {
      // Four in-plane turns. With flip2D, two Y turns mirror the piece within the plane, giving up
      // to 8 orientations.
      rot4Z();
      if(MelnoLix.flip2D)
      {
        puzzle.rotY(); //inside 2nd Plane
        puzzle.rotY();
        rot4Z();
      }
    }
  }
}
