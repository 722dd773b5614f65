/*
 * Shows one switch per notification topic and keeps Firebase topic subscriptions in step with
 * SharedPreferences. onStart asks for the Firebase instance token, stores it (or "" on failure)
 * and then redraws the rows. Each row reads its saved state from "nf_" plus the topic alias. For a
 * checked topic it subscribes again when the token differs from the one saved under
 * "lastSubscribedToken". Toggling a switch subscribes or unsubscribes; only on success are the
 * prefs updated and a tracking request sent. Row titles and aliases come from two app lists that
 * are matched by index.
 */
package at.orf.sport.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.orf.sport.R;
import at.orf.sport.SportApp;
import at.orf.sport.activities.FrontScreen;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationSettingsFragment extends Fragment{
	private SportApp sportApp;
	
	private FrontScreen mActivity;
	
	private View notificationContainer;
	
	private String omacTrackingUrl;
	/**
	 * "" means no token is known. Until the token task succeeds, switching a topic on does
	 * nothing.
	 */
	private String fbToken = "";
	
	public NotificationSettingsFragment(){}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity must be a FrontScreen, or this cast throws a ClassCastException.
		sportApp = (SportApp)getActivity().getApplication();
		omacTrackingUrl = sportApp.getNotificationTrackingHref();
		mActivity = (FrontScreen)getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		notificationContainer = inflater.inflate(R.layout.fragment_notification_settings, container, false);
        return notificationContainer;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// Rows are drawn only in the completion callback, so they appear once the token task
		// finishes, whether it succeeded or failed.
		FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
		    @Override
		    public void onComplete(@NonNull Task<InstanceIdResult> task) {
		        if (!task.isSuccessful()) {
		            fbToken = "";
		        }else{
		        	fbToken = task.getResult().getToken();
		        }
	        	drawNotificationSettings();
		    }
		});
	}
	
	public void drawNotificationSettings(){
		// Clearing first keeps each onStart from adding a second set of rows.
		clearNotificationSettings();
		
		Typeface normalCondensed = Typeface.createFromAsset(mActivity.getAssets(), "fonts/OrfOnOT-CondensedBold.otf");
		TextView notificationHeader = (TextView) notificationContainer.findViewById(R.id.drawerNotificationsHeader);
		notificationHeader.setTypeface(normalCondensed);
		
		// Index i reads both getNotificationsTopics and getNotificationsTopicsAlias, so the two
		// lists must have the same length and order.
		for(int i = 0; i < sportApp.getNotificationsTopics().size(); i++){
			LayoutInflater inflater = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View notificationRow = inflater.inflate(R.layout.notification_settings_row, (LinearLayout)notificationContainer, false);
			TextView notificationTitle = (TextView)notificationRow.findViewById(R.id.notificationTitle);
			notificationTitle.setText(((String)sportApp.getNotificationsTopics()
					.get(i)).toUpperCase(Locale.getDefault()));
			Typeface settingsFont = Typeface.createFromAsset(
					mActivity.getAssets(), "fonts/OrfOnOT-Regular.otf");
			notificationTitle.setTypeface(settingsFont);
			
			final String nfTopic = (String)sportApp.getNotificationsTopicsAlias().get(i);
			
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SportApp.getContext());
			// For alias "x" the key is "nf_x"; a missing key reads as off.
			boolean checked = prefs.getBoolean("nf_" + nfTopic, false);
			final SwitchCompat nfSwitch = (SwitchCompat)notificationRow.findViewById(R.id.notificationSwitch);
			
			if(checked){
				nfSwitch.setChecked(true);
				if(!fbToken.equals("")){
					// The "n/a" default differs from any real token, so a checked topic with no
					// saved token is always subscribed again.
					String lastSubscribedToken = prefs.getString("lastSubscribedToken", "n/a");
					if(!fbToken.equals(lastSubscribedToken)){
						FirebaseMessaging.getInstance().subscribeToTopic(nfTopic)
								.addOnCompleteListener(new OnCompleteListener<Void>() {
									@Override
									public void onComplete(@NonNull Task<Void> task) {
										final SharedPreferences.Editor prefEditor = prefs.edit();
										if (!task.isSuccessful()) {
						    		            // notification could not be activated  - > reset switch
						    					nfSwitch.setChecked(false);
						    					prefEditor.remove("nf_" + nfTopic);
						    		        }else{
						    		        	prefEditor.putString("lastSubscribedToken", fbToken);
						    		        	prefEditor.putBoolean("nf_" + nfTopic, true);
						    		        	prefEditor.commit();
						    		        }
									}
								});
					}
				}
			}else{
				nfSwitch.setChecked(false);
			}
			
			// The listener is attached only after the initial setChecked, so restoring the saved
			// state does not itself start a subscribe.
			nfSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					
					// Switching on with no token does nothing: the switch shows on, but no
					// subscription is made and the pref is not saved.
					if(isChecked && !fbToken.equals("")){
			    		// enable notification
						FirebaseMessaging.getInstance().subscribeToTopic(nfTopic)
								.addOnCompleteListener(new OnCompleteListener<Void>() {
									@Override
									public void onComplete(@NonNull Task<Void> task) {
										final SharedPreferences.Editor prefEditor = prefs.edit();
										if (!task.isSuccessful()) {
						    		            // notification could not be activated  - > reset switch
						    					nfSwitch.setChecked(false);
						    					prefEditor.remove("nf_" + nfTopic);
						    		        }else{
						    		        	prefEditor.putString("lastSubscribedToken", fbToken);
						    		        	prefEditor.putBoolean("nf_" + nfTopic, true);
						    		        	prefEditor.commit();
						    		        	trackNotificationClick(nfTopic, "enable");
						    		        }
									}
								});
			    	}else if(!isChecked){
			    		// disable notification
			    		FirebaseMessaging.getInstance().unsubscribeFromTopic(nfTopic)
								.addOnCompleteListener(new OnCompleteListener<Void>() {
									@Override
									public void onComplete(@NonNull Task<Void> task) {
										final SharedPreferences.Editor prefEditor = prefs.edit();
										// On failure the switch goes back to on, which fires this
										// listener again and starts a new subscribe.
										if (!task.isSuccessful()) {
						    		            // notification could not be deactivated  - > reset switch
						    					nfSwitch.setChecked(true);
						    		        }else{
						    		        	// remove notification last subscription token
						    		        	prefEditor.remove("lastSubscribedToken");
						    		        	prefEditor.remove("nf_" + nfTopic);
						    		        	prefEditor.commit();
						    		        	trackNotificationClick(nfTopic, "disable");
						    		        }
									}
								});
			    	}
				}
			});
			
			((LinearLayout)notificationContainer).addView(notificationRow);
		}
	}
	
	public void clearNotificationSettings(){
		// Child 0 is kept because it holds the header. Every row added by drawNotificationSettings
		// sits after it.
		while(((LinearLayout)notificationContainer).getChildCount() > 1){
			((LinearLayout)notificationContainer).removeViewAt(1);
		}
		notificationContainer.invalidate();
	}
	
	/**
	 * Sends a GET whose path is the URL-encoded JSON, for example
	 * {"structure":topic,"id":"enable","device":"androidapp","resolve":false}, with "?lt=" and the
	 * current time in milliseconds appended. If encoding fails, only the bare tracking URL is
	 * requested.
	 */
	private void trackNotificationClick(String topic, String status){
		try {
			JSONObject omacTrackingJson = new JSONObject();
			omacTrackingJson.put("structure", topic);
			omacTrackingJson.put("id", status);
			omacTrackingJson.put("device", "androidapp");
			omacTrackingJson.put("resolve", false);
			String base64Enc = "";
			try {
				base64Enc = URLEncoder.encode(omacTrackingJson.toString(), "UTF-8");
				base64Enc += "?lt=" + System.currentTimeMillis();
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			AsyncHttpClient client = new AsyncHttpClient();
			// The response is ignored: every callback is empty, so a failed request has no effect
			// on the settings.
			client.get(omacTrackingUrl + base64Enc, new AsyncHttpResponseHandler() {
				
				@Override
				public void onStart() {}
				
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {}

				@Override
				public void onRetry(int retryNo) {}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
