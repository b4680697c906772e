/*
 * Shows a web survey for the current partner and teacher in a WebView and tracks whether it holds
 * unsaved answers. The WebView client sees every resource the page requests. A URL containing
 * "modified.html" marks the survey dirty and switches the host's drawer mode to Survey. One
 * containing "saved.html" clears both. While dirty, canNavigateAway returns false so the host can
 * hold navigation, and a help overlay appears on the first visit and from the options menu.
 */
package app.screens;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import app.Analytics;

import com.synerio.android.gbg.MainActivity;
import com.synerio.android.gbg.MainCallback;
import com.synerio.android.gbg.PaxisApplication;
import com.synerio.gbg.partners.R;

import common.NavigationGuard;
import common.Prefs;

public class SurveyFragment extends Fragment implements NavigationGuard {
    private static final String TAG = SurveyFragment.class.getSimpleName();

    private MainCallback listener;
    private WebView webView;
    /**
     * Starts false, so a freshly loaded survey never blocks navigation until the page reports a
     * change.
     */
    private boolean dirty = false;

    public static SurveyFragment newInstance() {
        SurveyFragment fragment = new SurveyFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean canNavigateAway() {
        return !dirty;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getActivity().setTitle(R.string.app_name);

        View v = getView();
        webView = v.findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new SurveyWebClient());
        webView.setWebChromeClient(new SurveyChromeClient());

        // The survey URL is a format string resource filled with the partner's e-mail, the
        // teacher's e-mail and the literal 1, in that order; String.format ignores surplus
        // arguments but throws if the resource asks for more than these three.
        String url = String.format(getString(R.string.survey_url),
                PaxisApplication.partnerModel.getPartner().geteMail(),
                PaxisApplication.dataModel.getTeacher().geteMail(),
                1);

        webView.loadUrl(url);

        // Runs only after the view is bound, because showHelp finds the overlay views through
        // getView.
        showSurveyHelpOnFirstVisit();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The drawer-mode calls in SurveyWebClient go through this callback, so attaching to a
        // host that lacks it fails at once rather than later.
        if (!(context instanceof MainCallback)) {
            throw new RuntimeException(context.toString() + " must implement MainCallback");
        }

        listener = (MainCallback) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_help, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_completesurvey, container, false);
    }
    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached fragment holds no reference to its former host.
        listener = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_help) {
            showHelp();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.getInstance().logScreenView(getActivity(), "Survey");
    }

    private void showSurveyHelpOnFirstVisit() {
        // The flag is read with true as its third argument and written false right after the help
        // is shown, so the overlay opens by itself only until that write has happened.
        if (Prefs.getBoolean(getActivity(), "HELP_COMPLETE_SURVEY_FIRST_VISIT", true)) {
            showHelp();
            Prefs.putBoolean(getActivity(), "HELP_COMPLETE_SURVEY_FIRST_VISIT", false);
        }
    }

    private class SurveyChromeClient extends WebChromeClient {
    }

    private class SurveyWebClient extends WebViewClient {
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, final WebResourceRequest request) {
            // WebView calls this off the UI thread, so the flag and drawer updates are posted to
            // the UI thread; returning the superclass result leaves the request itself untouched
            // and the page loads as usual.
            Log.d(TAG, "shouldInterceptRequest: " + request.getUrl());

            getActivity().runOnUiThread(() -> handleSurveyUrl(request));

            return super.shouldInterceptRequest(view, request);
        }

        private void handleSurveyUrl(WebResourceRequest request) {
            // Both checks run in turn, so a URL containing both markers ends with dirty false and
            // drawer mode None.
            if (request.getUrl().toString().contains("modified.html")) {
                dirty = true;
                listener.setDrawerMode(MainActivity.DrawerMode.Survey);
            }

            if (request.getUrl().toString().contains("saved.html")) {
                dirty = false;
                listener.setDrawerMode(MainActivity.DrawerMode.None);
            }
        }
    }

    private void showHelp() {
        View v = getView();

        View helpLayer = v.findViewById(R.id.helpLayer);
        View helpText = v.findViewById(R.id.help_text);

        helpLayer.setVisibility(View.VISIBLE);
        helpText.setVisibility(View.VISIBLE);
        // A tap anywhere on the overlay hides it again; hideHelp does not use the tapped view.
        helpLayer.setOnClickListener(clickedView -> hideHelp(helpLayer, helpText, clickedView));
    }

    private static void hideHelp(View helpLayer, View helpText, View ignored) {
        helpLayer.setVisibility(View.GONE);
        helpText.setVisibility(View.GONE);
    }

}
