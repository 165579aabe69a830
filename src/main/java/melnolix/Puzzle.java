/*
 * Holds one piece as parallel x, y and z short arrays with one entry per cell, created empty,
 * parsed from a vector string or decoded from a PuzzleKey. Each quarter turn about an axis
 * rewrites the coordinates and then shifts the piece so its smallest coordinate on each axis is 0,
 * which lets turned copies be compared through PuzzleKey. PuzzleRot applies these turns in
 * sequence to one instance.
 */
package melnolix;

public class Puzzle
{
  public short[] x = null,
                 y = null,
                 z = null;

  PuzzleKey pk=null;

  public Puzzle(int n)
  {
    x = new short[n];    
    y = new short[n];    
    z = new short[n];    
  }
  /**
   * Parses tuples such as [1,2][3,4,5]; each tuple needs x and y, and z defaults to 0.
   */
  public Puzzle(String s)
  {
    String[] p = s.split("]");
    int n = p.length;
    
    x = new short[n];    
    y = new short[n];    
    z = new short[n];    
    for(int i=0;i<n;i++)
    {
      String[] xyz = p[ i].replace("[", "").split(",");
      x[i] = Short.valueOf(xyz[0]);
      y[i] = Short.valueOf(xyz[1]);
      if(xyz.length==3) z[i] = Short.valueOf(xyz[2]);
      else              z[i] = 0    ;
    }
  }

  public Puzzle(PuzzleKey pk)
  {
    int n = pk.key.length;
    x = new short[n];    
    y = new short[n];    
    z = new short[n];    
    for(int i=0;i<n;i++)
    {
      x[i] = pk.getX(i);
      y[i] = pk.getY(i);
      z[i] = pk.getZ(i);
    }
  }

  /**
   * Copies p's cells into this piece's existing arrays; p must have at least as many cells.
   */
  public void clone(Puzzle p)
  {
    int n = x.length;    
    for(int i=0;i<n;i++)
    {
      x[i] = p.x[i];
      y[i] = p.y[i];
      z[i] = p.z[i];
    }
  }

  /**
   * z moves only in _3D mode, which keeps other pieces in their z plane.
   */
  public void shift(int dx, int dy, int dz)
  {
      
    int n = x.length;    
    for(int i=0;i<n;i++)
    {
      x[i] += dx;
      y[i] += dy; 
      if(MelnoLix.myDim ==PuzzleDim.MyDim._3D)
        z[i] += dz; 
    }
  }

  public void setupPuzzleKey()
  {
      pk=new PuzzleKey(this);
  }
 
  private boolean isLess(Puzzle p)
  {
    for(int i=0;i<p.x.length;i++)
    {
        if(p.pk.key[i] < pk.key[i]) return true;
    }
    return false;
  }

  /**
   * Returns the extent, not the largest coordinate, so x values 0, 2 and 1 give 3; an empty piece
   * fails on x[0].
   */
  public int getMaxX()
  {
    int maxX = x[0];
    int n = x.length;    
    for(int i=1;i<n;i++)
    {
      if(x[i] > maxX) maxX = x[i];
    }
    return maxX+1;
  }
  /**
   * Pieces of ten or more cells get two-digit sizes, so n 12 and v 3 give 03, while smaller pieces
   * use plain digits.
   */
  private String pad(int n,int v)
  {
    if(n < 10) return ""+v;
    if(v < 10) return "0"+v;
    return ""+v;
  }
  public String getMaxXS()
  {
    return pad(x.length,getMaxX());
  }
  public String getMaxYS()
  {
    return pad(x.length,getMaxY());
  }
  public String getMaxZS()
  {
    return pad(x.length,getMaxZ());
  }
  public int getMaxY()
  {
    int maxY = y[0];
    int n = x.length;    
    for(int i=1;i<n;i++)
    {
      if(y[i] > maxY) maxY = y[i];
    }
    return maxY+1;
  }
  public int getMaxZ()
  {
    int maxZ = z[0];
    int n = x.length;    
    for(int i=1;i<n;i++)
    {
      if(z[i] > maxZ) maxZ = z[i];
    }
    return maxZ+1;
  }

  private void shiftToOrigin()
  {
    int minX=x[0];
    int minY=y[0];
    int minZ=z[0];

    int n = x.length;    
    for(int i=1;i<n;i++)
    {
      if(x[i] < minX) minX = x[i];
      if(y[i] < minY) minY = y[i];
      if(z[i] < minZ) minZ = z[i];
    }

    for(int i=0;i<n;i++)
    {
      x[i]-=minX; 
      y[i]-=minY; 
      z[i]-=minZ; 
    }
  }

  /**
   * Maps (x, y) to (-y, x). Cells (0,0) and (0,1) become (0,0) and (-1,0), and the shift then
   * gives (1,0) and (0,0).
   */
  public void rotZ()
  {
    int n = x.length;    
    for(int i=0;i<n;i++)
    {
      short tmp = x[i];
      x[i] = (short)-y[i];
      y[i] =  tmp;
    }
    shiftToOrigin();
  }
  public void rotX()
  {
    int n = x.length;    
    for(int i=0;i<n;i++)
    {
      short tmp = y[i];
      y[i] = (short)-z[i];
      z[i]=tmp;
    }
    shiftToOrigin();
  }
  public void rotY()
  {
    int n = x.length;    
    for(int i=0;i<n;i++)
    {
      short tmp = x[i];
      x[i] = z[i];
      z[i] = (short)-tmp;
    }
    shiftToOrigin();
  }
}
