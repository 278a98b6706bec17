package app.viewmodel;

import android.content.Context;

import androidx.lifecycle.LiveData;

import app.billing.SettingsManager;
import app.network.model.Account2;

public class AccountLiveData extends LiveData<Account2>
{
	public static AccountLiveData instance;
	
	public SettingsManager repository;
	
	public AccountLiveData(Context context)
	{
		repository = SettingsManager.getInstance(context);
		Account2 session = repository.getSession();
		// Only a non-null stored session is passed on. Otherwise the constructor sets no value.
		if (session != null)
			setValue(session);
	}
	
	public void update(Account2 account)
	{
		setValue(account);
	}
	
}
