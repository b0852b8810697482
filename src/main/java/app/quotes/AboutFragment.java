/*
 * Builds the About screen: onCreateView inflates the layout, sets its background from a drawable
 * named in shared preferences, then joins a string resource, fixed lines and a link into HTML
 * shown with clickable links. onCreate turns on the options menu, and onCreateOptionsMenu shares
 * that menu through QuoteHelper.menu and hides all its items.
 */
package app.quotes;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.pribera.alberteinsteinquotes.R;

import util.helper.QuoteHelper;

/**
 * Fragment class for the About Page
 */
public class AboutFragment extends Fragment
{
	public TextView aboutText;

	public RelativeLayout aboutLayout;

	public SharedPreferences preferences;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// this fragment has an options menu
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		// The menu passed in is the one shown, so it is kept for the helper.
		QuoteHelper.menu = menu;
		// Inflates into the menu just stored, so the helper's reference already holds the inflated
		// items when it changes their visibility below.
		inflater.inflate(R.menu.menu, QuoteHelper.menu);
		SearchView searchView =
				(SearchView) QuoteHelper.menu.findItem(R.id.search_id).getActionView();
		QuoteHelper.setMenuVisibility(MenuVisibility.HIDE_ALL);

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
									 Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		View view = inflater.inflate(R.layout.about_fragment, container, false);
		// aboutLayout must be assigned before ChangeBackgroundImage runs, because that method sets
		// the background on it.
		this.aboutLayout = (RelativeLayout) view.findViewById(R.id.layout_about_us);
		ChangeBackgroundImage(BackgroundAction.INITIALIZE);

		aboutText = (TextView) view.findViewById(R.id.textViewAbout);
		String text = getResources().getString(R.string.about_opening_text);
		text += "<br>";
		text += "<br>";
		text += "Version 2.0.7";
		text += "<br>";
		text += "<br>";
		text += "App developed by Sample Studio ";
		text += "<br>";
		text += "<br>";
		text += "<b>" +
				"<a href=\"https://play.google.com/store/apps/developer?id=Sample+Studio\">Click Here for More Apps</a>" +
				"</b>";

		Spanned description;
		// The two-argument fromHtml with FROM_HTML_MODE_LEGACY exists only from API 24 (N), so
		// older devices use the one-argument form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

			description = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);

		} else {

			description = Html.fromHtml(text);

		}

		aboutText.setText(description);
		// Without LinkMovementMethod the anchor still renders as link text, but taps on it do
		// nothing.
		aboutText.setMovementMethod(LinkMovementMethod.getInstance());

		return view;
	}

	/**
	 * Android recreates fragments through a public no-argument constructor, so one must exist.
	 */
	public AboutFragment()
	{}
    public enum BackgroundAction
    {
        INITIALIZE,
        CHANGE,
        CHANGE_RANDOM
    }

	private void ChangeBackgroundImage(BackgroundAction action) {
		this.preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		this.preferences.getString(getString(R.string.background_image), "appbg1");
		// The preference holds a drawable name, default appbg1; getIdentifier turns it into a
		// resource id, or 0 when no drawable has that name, and setBackgroundResource(0) then
		// clears the background.
		int resID = getResources().getIdentifier(this.preferences.getString(getString(R.string.background_image), "appbg1"), "drawable", getActivity().getPackageName());
		this.aboutLayout.setBackgroundResource(resID);

		SharedPreferences quotePreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		SharedPreferences.Editor editor = quotePreferences.edit();
		int usesOfApp = quotePreferences.getInt("numberofLaunches", 1);

		switch(action)
		{
			case INITIALIZE:
			default:
				// Every action ends here and keeps the preference background.
				aboutLayout.setBackgroundResource(resID);
				return;
		}
	}
}
