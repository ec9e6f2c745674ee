/*
 * Builds the game's options screen from R.xml.options and links its checkboxes and lists to the
 * running game object MainUI.uiinstance.Lemon. When that object exists, onCreate first copies its
 * sound flag and card-face index into the screen. It then attaches listeners: the hint and hand
 * checkboxes copy each new value into Lemon, and both lists set their summaries by hand. Clicking
 * the background list opens NonConsumptionActivity, and onActivityResult reads "iBgIndex" back
 * from the default shared preferences to refresh that list's summary.
 */
package com.lemon.play.supertractor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;

import com.huawei.iapdemo.activity.NonConsumptionActivity;
import com.lemon.play.supertractor.huawei.R;

/**
 * Preference screen whose checkbox and list handlers push changes straight into
 * MainUI.uiinstance.Lemon when the main UI exists.
 */
public class Settings extends  PreferenceActivity implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener
{
	CheckBoxPreference voiceCheckPref;
	CheckBoxPreference checkBoxPreferencehand;
	ListPreference cardFaceListPref;
	CheckBoxPreference checkChuPaiTiShi;
	ListPreference  iBgIndex;
	String optionsVoice;
	String optionsDepth;
	Intent intent;
	@Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		addPreferencesFromResource(R.xml.options);
		optionsVoice = "key_options_voice";
		optionsDepth = "key_options_depth_frequency";

		voiceCheckPref = (CheckBoxPreference)findPreference(optionsVoice);
		checkBoxPreferencehand = (CheckBoxPreference)findPreference("hand");
		cardFaceListPref = (ListPreference)findPreference(optionsDepth);
		if(MainUI.uiinstance != null)
		{
			// bSoundOpened is an int flag, and the box is checked only when it equals exactly 1,
			// so 0 or any other value leaves it unchecked.
			voiceCheckPref.setChecked((MainUI.uiinstance .Lemon.bSoundOpened == 1));
			// The list value is the decimal string of iViewCardIndex; for example, 2 becomes "2".
			// That string must match an entry value in the XML, or getEntry on the next line
			// returns null and the summary is cleared.
			cardFaceListPref.setValue(Integer.toString(MainUI.uiinstance.Lemon.iViewCardIndex));
			cardFaceListPref.setSummary(cardFaceListPref.getEntry() );
		}
		
		//需要加监听
		voiceCheckPref.setOnPreferenceClickListener(this);
		cardFaceListPref.setOnPreferenceClickListener(this);
		voiceCheckPref.setOnPreferenceChangeListener(this);
		// A Preference holds a single change listener, so the anonymous listener set later for
		// cardFaceListPref replaces this one. Only the voice checkbox still reports its changes to
		// this activity's onPreferenceChange.
		cardFaceListPref.setOnPreferenceChangeListener(this);
		
		
		checkChuPaiTiShi = (CheckBoxPreference)findPreference("chupaitishi");
		iBgIndex=(ListPreference)findPreference("iBgIndex");
		// The background summary is set once here from the stored entry; after that it is kept
		// current by hand by the change listener and onActivityResult.
		iBgIndex.setSummary(iBgIndex.getEntry() );

		checkChuPaiTiShi.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			@Override
			public boolean onPreferenceChange(Preference preference,
											  Object newValue)
			{
				// This writes to the live game object only, when there is one; MainUI reads the
				// stored value again when it resumes.
				if(MainUI.uiinstance == null)
					return true;
				// A CheckBoxPreference passes its new state as a Boolean, so this cast holds for
				// this key.
				if((Boolean)newValue)
					MainUI.uiinstance.Lemon.bChuPaiTiShi = true;
				else
					MainUI.uiinstance.Lemon.bChuPaiTiShi = false;
				return true;
			}
		});

		checkBoxPreferencehand.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			@Override
			public boolean onPreferenceChange(Preference preference,
											  Object newValue)
			{
				if(MainUI.uiinstance == null)
					return true;
				// Unlike the hint checkbox, this handler also calls SaveVoiceSate on Lemon after
				// setting the flag.
				if((Boolean)newValue)
					MainUI.uiinstance.Lemon.ishand = true;
				else
					MainUI.uiinstance.Lemon.ishand = false;
				MainUI.uiinstance.Lemon.SaveVoiceSate();
				return true;
			}
		});
		
		
		cardFaceListPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			@Override
			public boolean onPreferenceChange(Preference preference,
											  Object newValue)
			{
				// The change listener runs before the new value is stored, so getEntry would still
				// return the old label; that is why each value gets a fixed summary here. Any
				// value other than "0" to "2" keeps the old summary but is still accepted by the
				// final return.
				String value = (String)newValue;
				if(value == "0"||value.equals("0"))
				{
					cardFaceListPref.setSummary( "大字(小屏用)" );
					return true;
				}
				if(value == "1"||value.equals("1"))
				{
					cardFaceListPref.setSummary( "厚重" );
					return true;
				}
				if(value == "2"||value.equals("2"))
				{
					cardFaceListPref.setSummary( "闪亮" );
					return true;
				}
				return true;
			}
		});
		iBgIndex.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Returning true stops the list's own click handling, so the choice is made in
				// NonConsumptionActivity instead.
				iBgIndex.getDialog().hide();
				// Request code 0 is never checked; onActivityResult refreshes the summary for any
				// result.
				intent = new Intent(Settings.this, NonConsumptionActivity.class);
				startActivityForResult(intent, 0);
				return true;
			}
		});
		iBgIndex.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			@Override
			public boolean onPreferenceChange(Preference preference,
											  Object newValue)
			{
				// Seven values, "0" to "6", each get a fixed label. Any other value is still
				// accepted but leaves the summary unchanged.
				String value = (String)newValue;
				if(value == "0"||value.equals("0"))
				{
					iBgIndex.setSummary( "经典草地绿" );
					return true;
				}
				if(value == "1"||value.equals("1"))
				{
					iBgIndex.setSummary( "科技蓝" );
					return true;
				}
				if(value == "2"||value.equals("2"))
				{
					iBgIndex.setSummary( "木纹" );
					return true;
				}				
				if(value == "3"||value.equals("3"))
				{
					iBgIndex.setSummary( "黑布" );
					return true;
				}
				if(value == "4"||value.equals("4"))
				{
					iBgIndex.setSummary( "蓝石纹" );
					return true;
				}
				if(value == "5"||value.equals("5"))
				{
					iBgIndex.setSummary( "唯美绿" );
					return true;
				}
				if(value == "6"||value.equals("6"))
				{
					iBgIndex.setSummary( "炫彩" );
					return true;
				}
				return true;
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ListPreference stores its value in the default shared preferences. Reading from there
		// picks up whatever NonConsumptionActivity left behind, falling back to "0" when the key
		// is absent.
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences( MMUApplication.getInstance());
		String value = sharedPreferences.getString("iBgIndex", "0");
		if (value == "0"||value.equals("0"))
		{
			// This path uses string resources sitem0 to sitem6 rather than literals. A stored
			// value outside "0" to "6" matches no branch and leaves the summary as it was.
			iBgIndex.setSummary(R.string.sitem0);
			return;
		}
		if (value == "1"||value.equals("1"))
		{
			iBgIndex.setSummary(R.string.sitem1);
			return;
		}
		if (value == "2"||value.equals("2"))
		{
			iBgIndex.setSummary(R.string.sitem2);
			return;
		}
		if (value == "3"||value.equals("3"))
		{
			iBgIndex.setSummary(R.string.sitem3);
			return;
		}
		if (value == "4"||value.equals("4"))
		{
			iBgIndex.setSummary(R.string.sitem4);
			return;
		}
		if (value == "5"||value.equals("5"))
		{
			iBgIndex.setSummary(R.string.sitem5);
			return;
		}
		if (value == "6"||value.equals("6"))
		{
			iBgIndex.setSummary(R.string.sitem6);
			return;
		}
	}

	/**
	 * Returns true only for the voice and card-face keys. Because the preference runs its own
	 * click action before calling this listener, a true result only stops it from also starting an
	 * attached intent.
	 */
	@Override
	public boolean onPreferenceClick(Preference preference)
	{
		Log.v("SystemSetting", "preference is clicked");
		Log.v("Key_SystemSetting", preference.getKey());
		if(preference.getKey().equals(optionsVoice))
		{
			Log.v("SystemSetting", "checkbox preference is clicked");
			return true;
		}
		else if(preference.getKey().equals(optionsDepth))
		{
			Log.v("SystemSetting", "list preference is clicked");
			return true;
		}
		else
			return false;
	}
	
	/**
	 * Accepts the change, letting the value be stored, only for the voice and card-face keys. Any
	 * other key is refused.
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue)
	{
		Log.v("SystemSetting", "preference is changed");
		Log.v("Key_SystemSetting", preference.getKey());
		if(preference.getKey().equals(optionsVoice))
		{
			Log.v("SystemSetting", "checkbox preference is changed");
			return true;
		}
		else if(preference.getKey().equals(optionsDepth))
		{
			Log.v("SystemSetting", "list preference is changed");
			return true;
		}
		else
			return false;
	}
}
