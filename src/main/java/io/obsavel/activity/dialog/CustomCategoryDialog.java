/*
 * Asks for a new custom category title and, on confirmation, hands it to
 * CustomCategoryRepository.insertCategory on a background thread. The repository's callback
 * receives the stored category, opens EditCustomCategoryActivity for it, dismisses the dialog and
 * reloads CategoriesLiveData so lists of categories pick up the new entry.
 */
package io.obsavel.activity.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.billing.Callback;
import app.billing.CustomCategoryRepository;
import app.db.CustomCategory;
import app.viewmodel.CategoriesLiveData;

import io.obsavel.R;
import io.obsavel.activity.EditCustomCategoryActivity;

public class CustomCategoryDialog extends DialogFragment {

	public CustomCategoryRepository categoryRepository;

	@NonNull
	@Override
	public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
		Context context = getContext();

		// Fetched again each time the dialog is built and kept in a public field, which the click
		// handler copies into a local before starting the task.
		categoryRepository = CustomCategoryRepository.getInstance(context);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		LayoutInflater inflater = requireActivity().getLayoutInflater();
		@SuppressLint("InflateParams") View view = inflater.inflate(R.layout.custom_category_dialog, null);

		EditText categoryTitle = view.findViewById(R.id.category_title);

		builder.setTitle(R.string.create_category_title).setView(view)
				.setPositiveButton("Ok", (dialog, id) -> {
					CustomCategoryRepository repository = categoryRepository;
					// Read on the UI thread before the task starts, so the background insert works
					// on a fixed string.
					String title = categoryTitle.getText().toString();
					Callback<CustomCategory> callback = category -> {
						Intent intent = new Intent(context, EditCustomCategoryActivity.class);
						// The editor is told which category to open through the "categoryId"
						// extra, taken from the category passed to the callback.
						intent.putExtra("categoryId", category.id);

						context.startActivity(intent);

						dialog.dismiss();

						// Reloaded after the editor is started so that observers of the category
						// list see the new row.
						CategoriesLiveData.getInstance(context).reload(false);
					};
					// The category is inserted off the main thread
					AsyncTask.execute(() -> repository.insertCategory(title, callback));
				}).setNegativeButton(R.string.cancel, (dialog, id) -> dialog.dismiss());

		return builder.create();
	}

}
