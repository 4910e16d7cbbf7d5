/*
 * Holds a styleable attribute-id array for the RecyclerView and, for each attribute, its index
 * within that array.
 */
package android.support.v7.e;

public final class a_2 {
  public static final class a_3 {
    public static final int[] RecyclerView = { 
      16842948, 2130772223, 2130772224, 2130772225, 2130772226 };
    public static final int RecyclerView_android_orientation = 0x00000000;
    public static final int RecyclerView_layoutManager = 0x00000001;
    /**
     * Indices follow array position, not declaration order: reverseLayout is 3 and spanCount is 2.
     */
    public static final int RecyclerView_reverseLayout = 0x00000003;
    public static final int RecyclerView_spanCount = 0x00000002;
    public static final int RecyclerView_stackFromEnd = 0x00000004;
  }
}
