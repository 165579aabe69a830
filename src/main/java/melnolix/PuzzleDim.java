/*
 * Display modes selected by the -3d, -3D, -2D and -1D flags.
 */
package melnolix;

class PuzzleDim
{
    enum MyDim
    {
        _3d,_3D,_2D,_1D
    }
}
