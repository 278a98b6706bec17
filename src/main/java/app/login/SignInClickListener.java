package app.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import c.e.a.b.b.a.d.b_2;
import c.e.a.b.b.a.d.d.h_2;
import c.e.a.b.b.a.d.i_2;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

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
		b_2 client = fragment.googleSignInClient;
		Context context = client.a;
		Intent intent;
		// the sign-in intent depends on the sign-in implementation the client uses
		switch (i_2.a[client.c() - 1])
		{
			case 1:
			{
				GoogleSignInOptions options = client.c_4;
				h_2.a.a("getFallbackSignInIntent()");
				intent = h_2.a(context, options);
				// The action string marks this intent as the fallback kind. The default case uses
				// a different action.
				intent.setAction("com.google.android.gms.auth.APPAUTH_SIGN_IN");
				break;
			}
			case 2:
				intent = h_2.a(context, client.c_4);
				break;
			// Any value other than cases 1 and 2 gets the no-implementation intent.
			default:
			{
				GoogleSignInOptions options = client.c_4;
				h_2.a.a("getNoImplementationSignInIntent()");
				intent = h_2.a(context, options);
				intent.setAction("com.google.android.gms.auth.NO_IMPL");
				break;
			}
		}
		// The result returns to the fragment's onActivityResult with request code 42, so both
		// places must use the same number.
		fragment.startActivityForResult(intent, 42);
	}
}
