/*
 * A dialog click listener that ignores the fragment it is given and takes no action when clicked.
 */
package app.login;

import android.content.DialogInterface;

import io.obsavel.fragment.HomeFragment;

public class DismissClickListener implements DialogInterface.OnClickListener
{
	
	
	public DismissClickListener(HomeFragment fragment)
	{
		
	}
	
	@Override
	public void onClick(final DialogInterface dialog, final int which)
	{
		// nothing to do
	}
}
