/*
 * A dialog click listener for the affirmative choice: it logs an analytics event through the
 * fragment and launches the Google sign-in flow from it.
 */
package app.login;

import android.content.DialogInterface;
import android.os.Bundle;

import io.obsavel.fragment.HomeFragment;

public class SignInClickListener implements DialogInterface.OnClickListener
{
	public final HomeFragment fragment;
	
	public SignInClickListener(HomeFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(final DialogInterface dialog, final int which)
	{
		//click yes
		fragment.analytics.logEvent("accept_login_for_favorite", new Bundle());
		// The sign-in result comes back to the fragment's onActivityResult with request code 42,
		// so any result handling must check that same code.
		fragment.startActivityForResult(fragment.googleSignInClient.getSignInIntent(), 42);
	}
}
