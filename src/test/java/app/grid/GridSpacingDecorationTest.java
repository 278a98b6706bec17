/*
 * Checks the offsets GridSpacingDecoration gives items in a three-column grid with 30 pixels of
 * spacing, with and without outer edges. offsets lays out six plain views in a 300 by 600
 * RecyclerView so each child has a position, then asks the decoration for each child's offsets;
 * the tests compare the first two rows.
 */
package app.grid;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GridSpacingDecorationTest {

  /** Lays out six items in three columns and returns the offsets of each. */
  private static Rect[] offsets(boolean includeEdge) {
    RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
    list.setLayoutManager(new GridLayoutManager(list.getContext(), 3));
    list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
      @Override
      public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int type) {
        return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
      }

      @Override
      public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }

      @Override
      public int getItemCount() {
        return 6;
      }
    });
    list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
    // Layout has to run so the children exist; before it getChildCount is zero.
    list.layout(0, 0, 300, 600);
    GridSpacingDecoration decoration = new GridSpacingDecoration(3, 30, includeEdge);
    Rect[] result = new Rect[list.getChildCount()];
    for (int i = 0; i < result.length; i++) {
      result[i] = new Rect();
      decoration.getItemOffsets(result[i], list.getChildAt(i), list, new RecyclerView.State());
    }
    return result;
  }

  @Test
  public void withEdgesEveryGapIsTheFullSpacingAndOnlyTheFirstRowHasATop() {
    Rect[] r = offsets(true);
    // With edges, column c expects left 30 - c*30/3 and right (c+1)*30/3: column 0 gets 30 and 10,
    // column 1 20 and 20, column 2 10 and 30.
    assertEquals(new Rect(30, 30, 10, 30), r[0]);
    assertEquals(new Rect(20, 30, 20, 30), r[1]);
    assertEquals(new Rect(10, 30, 30, 30), r[2]);
    // Item 3 opens the second row and has no top, since the first row's bottom of 30 already makes
    // the gap.
    assertEquals(new Rect(30, 0, 10, 30), r[3]);
  }

  @Test
  public void withoutEdgesTheOuterSidesStayFlushAndLaterRowsGetATop() {
    Rect[] r = offsets(false);
    // Without edges, column c expects left c*30/3 and right 30 - (c+1)*30/3: 0 and 20, then 10 and
    // 10, then 20 and 0, and no top or bottom.
    assertEquals(new Rect(0, 0, 20, 0), r[0]);
    assertEquals(new Rect(10, 0, 10, 0), r[1]);
    assertEquals(new Rect(20, 0, 0, 0), r[2]);
    // Here the gap between rows is the later row's top instead of a bottom.
    assertEquals(new Rect(0, 30, 20, 0), r[3]);
  }
}
