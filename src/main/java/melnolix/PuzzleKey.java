/*
 * Encodes a piece's cells as packed shorts sorted in ascending order, so two pieces covering the
 * same cells get equal keys whatever their cell order. equals and hashCode compare these arrays,
 * which lets the HashSet in PuzzleRot keep each distinct orientation only once.
 */
package melnolix;

import java.util.Arrays;

public class PuzzleKey
{
  public short[] key=null;

  public PuzzleKey(Puzzle puzzle)
  {
    int n = puzzle.x.length;
    key=new short[n];
    updKey(puzzle);
  }
  public String getVectorStr()
  {
      StringBuilder sb=new StringBuilder();
      int n=key.length;
      for(int i=0;i<n;i++)
      {
          if(MelnoLix.myDim ==PuzzleDim.MyDim._3D)       
              sb.append("[" +getX(i)+","+getY(i)+","+getZ(i)+"]");
          else
              sb.append("[" +getX(i)+","+getY(i)+"]");
      }
      return sb.toString();
  }
  public short getX(int i) {return (short)( key[i] % MelnoLix.MAXBOX ); }
  public short getY(int i) {return (short)((key[i] / MelnoLix.MAXBOX) % MelnoLix.MAXBOX); }
  public short getZ(int i) {return (short)( key[i] / MelnoLix.MAXBOX2); }
  /**
   * Packs a cell as x + 32*y + 1024*z, so (1,2,0) gives 65, which getX, getY and getZ decode back
   * to 1, 2 and 0.
   */
  public short key(short x,short y,short z)
  {
    return (short)(x + y * MelnoLix.MAXBOX + z * MelnoLix.MAXBOX2);
  }
  public void updKey(Puzzle puzzle)
  {
    int n = puzzle.x.length;
    for(int i=0;i<n;i++) key[i]=key(puzzle.x[i],puzzle.y[i],puzzle.z[i]);
    Arrays.sort(key);
  }
  /**
   * Each tuple must carry three coordinates and fills the existing key array in place.
   */
  public void updKey(String s)
  {
    String[] tup = s.replace("[","").split("]");
    int n=tup.length;
    for(int i=0;i<n;i++)
    {
       String[] d = tup[i].split(",");
       key[i]=key(Short.valueOf(d[0]),Short.valueOf(d[1]),Short.valueOf(d[2]));
    }
    Arrays.sort(key);
  }
  public long getIdx()
  {
  long hash=0;
    for(int i=0;i<key.length;i++)  hash+=i*i*i*i*i*key[i];
    return hash;
  }
  @Override public int hashCode()
  {
  int hash=0;
    // Weights cell i by i to the fifth power, so the first cell never affects the hash.
    for(int i=0;i<key.length;i++) hash+=i*i*i*i*i*key[i];
    return hash;
  }
  @Override public boolean equals(Object o)
  {
    PuzzleKey pk = (PuzzleKey)o;
    for(int i=0;i<key.length;i++) if(pk.key[i] != key[i]) return false;
    return true;
  }

}
