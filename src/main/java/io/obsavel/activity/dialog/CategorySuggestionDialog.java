/*
 * Shows a dialog with a single text field for a category suggestion. Pressing send logs the typed
 * text as a Firebase Analytics "category_suggestion" event under the "value" key, shows a
 * confirmation toast and closes the dialog. Cancel only closes it.
 */
package io.obsavel.activity.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.firebase.analytics.FirebaseAnalytics;

import io.obsavel.R;

public class CategorySuggestionDialog extends DialogFragment {

	@NonNull
	@Override
	public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
		Context context = getContext();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		LayoutInflater inflater = requireActivity().getLayoutInflater();
		// Inflated with a null parent because the AlertDialog takes the view through setView
		// below, and the field lookup that follows needs this view.
		@SuppressLint("InflateParams") View view = inflater.inflate(R.layout.category_suggestion_dialog, null);

		EditText suggestion = view.findViewById(R.id.suggestion);

		builder.setTitle(R.string.suggest_category).setView(view)
				.setPositiveButton(R.string.send, (dialog, id) -> {
					Bundle bundle = new Bundle();
					// The text is read when send is clicked, so an empty field still logs an
					// event, with an empty value.
					bundle.putString("value", suggestion.getText().toString());

					FirebaseAnalytics.getInstance(context)
							.logEvent("category_suggestion", bundle);

					Toast.makeText(context, R.string.suggestion_sent, Toast.LENGTH_LONG)
							.show();
					dialog.dismiss();
				}).setNegativeButton(R.string.cancel, (dialog, id) -> dialog.dismiss());

		return builder.create();
	}

}
