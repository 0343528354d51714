/*
 * Reads a phone number and a state, checks them, saves them in SearchState and then shows an
 * interstitial, whose closing advances the pager through BaseAdFragment. The state field
 * autocompletes from the states in SearchData. The checks run in a fixed order: the number is
 * checked first, then the state, and the search is saved only when both pass.
 */
package org.torteren.lookup.reverse_phone_lookup.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import org.torteren.lookup.reverse_phone_lookup.R;
import org.torteren.lookup.reverse_phone_lookup.data.SearchData;
import org.torteren.lookup.reverse_phone_lookup.data.SearchState;

import java.util.List;

public class PhoneFragment extends BaseAdFragment implements View.OnClickListener {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_enter_name, container, false);
		loadBanner(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		setupListeners(getView());
	}

	private void setupListeners(View view) {
		view.findViewById(R.id.next).setOnClickListener(this);

		// getView() is the same view as the argument, because onResume passes getView().
		AutoCompleteTextView stateView = (AutoCompleteTextView) getView().findViewById(R.id.state);
		stateView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				boolean result = false;
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					submitPhone();
					// Consumes the Done action, so no default handling follows the submit.
					result = true;
				}
				return result;
			}
		});
		// The suggestions are built from whatever states have loaded at resume time, and they are
		// rebuilt on every resume.
		stateView.setAdapter(new ArrayAdapter<>(getContext(),
			android.R.layout.simple_dropdown_item_1line, SearchData.getStates()));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.next:
				submitPhone();
				break;
		}
	}

	private void submitPhone() {
		List<String> states = SearchData.getStates();
		EditText phoneField = (EditText) getView().findViewById(R.id.phone);
		EditText stateField = (EditText) getView().findViewById(R.id.state);

		// "555-1234" passes with seven characters, while "555-123-4567" fails with ten; letters
		// are not rejected, only the length is checked.
		if (phoneField.getText().toString().replace("-", "").length() != 7) {
			showWrongPhoneDialog();
		} else if (!states.contains(stateField.getText().toString())) {
			showWrongStateDialog();
		} else if (phoneField.getText().length() > 0 && stateField.length() > 0) {
			saveSearch(stateField.getText().toString(), phoneField.getText().toString());
			// The search is saved before the ad is shown, so the pages reached after it closes
			// read the new values.
			showInterstitial();
		} else {
			showFillFieldDialog();
		}
	}

	private void showWrongPhoneDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setMessage(R.string.dialog_wrong_phone_message)
			.setNegativeButton(R.string.dialog_close_message_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		builder.create().show();
	}

	private void saveSearch(String state, String phone) {
		SearchState.setPhone(phone);
		SearchState.setState(state);
		// Each new search starts again with position and total at zero.
		SearchState.setPosition(0);
		SearchState.setTotal(0);
	}

	private void showWrongStateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setMessage(R.string.dialog_wrong_state_message)
			.setNegativeButton(R.string.dialog_close_message_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		builder.create().show();
	}

	private void showFillFieldDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setMessage(R.string.dialog_fill_field_message)
			.setNegativeButton(R.string.dialog_close_message_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		builder.create().show();
	}
}
