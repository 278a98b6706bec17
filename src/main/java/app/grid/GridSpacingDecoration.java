package app.grid;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adds spacing around items of a grid laid out in spanCount columns; spanCount must be above zero
 * or the modulo throws.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration
{
	
	public int spanCount;
	public int spacing;
	public boolean includeEdge;
	
	public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge)
	{
		this.spanCount = spanCount;
		this.spacing = spacing;
		this.includeEdge = includeEdge;
	}
	
	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
	{
		int position = parent.getChildAdapterPosition(view); // item position
		int column = position % spanCount; // item column
		if (includeEdge)
		{
			// Integer division; with spanCount 3 and spacing 30 the columns get left/right 30/10,
			// 20/20, 10/30, so each inner gap adds up to 30.
			outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
			outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)
			
			if (position < spanCount)
			{ // top edge
				outRect.top = spacing;
			}
			outRect.bottom = spacing; // item bottom
		} else
		{
			// With spanCount 3 and spacing 30 the columns get 0/20, 10/10, 20/0, so outer edges
			// stay flush.
			outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
			outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
			if (position >= spanCount)
			{
				outRect.top = spacing; // item top
			}
		}
	}
}
