/*
 * Collects an email address and sends it to a subscription endpoint through SubscribeTask,
 * together with a list id and key taken from string resources. The keyboard's Done action and the
 * send button both submit. While the task runs, a loading indicator replaces the send button. A
 * result of 0 broadcasts the next-page request; any other result shows an error dialog whose close
 * button brings the send button back.
 */
package org.torteren.lookup.reverse_phone_lookup.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.torteren.lookup.reverse_phone_lookup.R;
import org.torteren.lookup.reverse_phone_lookup.http.SubscribeTask;

public class EmailFragment extends BaseAdFragment implements View.OnClickListener {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_detailed_report, container, false);
		loadBanner(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The listeners are set again on every resume, replacing the earlier ones.
		setupListeners(getView());
	}

	private void setupListeners(View view) {
		EditText editText = (EditText) view.findViewById(R.id.email);
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					submitEmail();
				}
				// Leaves the action unconsumed, so the default Done handling still runs after the
				// submit.
				return false;
			}
		});

		view.findViewById(R.id.send_email).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.send_email:
				submitEmail();
				break;
		}
	}

	private void submitEmail() {
		getView().findViewById(R.id.loading).setVisibility(View.VISIBLE);
		getView().findViewById(R.id.send_email).setVisibility(View.GONE);

		SubscribeTask task = new SubscribeTask() {
			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				// The Integer is unboxed here; 0 counts as success and any other value as a wrong
				// address.
				if (result == 0) {
					Intent intent = new Intent("org.serfeo.android.prank_application.NEXT_PAGE");
					LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
				} else {
					new AlertDialog.Builder(getActivity())
						.setMessage(getString(R.string.wrong_email))
						.setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();

								// Restores the button so the user can correct the address and try
								// again.
								getView().findViewById(R.id.loading).setVisibility(View.GONE);
								getView().findViewById(R.id.send_email).setVisibility(View.VISIBLE);
							}
						}).show();
				}
			}
		};

		// The task receives these as one params array, so each value is identified by its
		// position: URL, email, list id, key.
		task.execute(new String[]{
			getString(R.string.campaign_monitor_url),
			((EditText) getView().findViewById(R.id.email)).getText().toString(),
			getString(R.string.campaign_monitor_list_id),
			getString(R.string.campaign_monitor_api_key)
		});
	}
}
