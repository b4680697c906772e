/*
 * Opens one recipe card in a WebView. createIntent stores the card name under "RECIPE_CARD".
 * onCreate builds the page address from web_url followed by recipeCard_url, with the name
 * formatted into it.
 */
package com.synerio.android.gbg.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.synerio.gbg.partners.R;

/**
 * Shows the recipe card of one activity (granny, harmonica, stix, timer, vision: the recipeCard_*
 * strings), a page under web_url.
 */
public class RecipeCardActivity extends AppCompatActivity {

    public static Intent createIntent(Context context, String recipeCard) {
        Bundle bundle = new Bundle();
        bundle.putString("RECIPE_CARD", recipeCard);

        Intent intent = new Intent(context, RecipeCardActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipe_card);

        String recipeCard = getIntent().getExtras().getString("RECIPE_CARD");

        WebView webView = findViewById(R.id.recipeCardWebView);
        // The card name is the only format argument of recipeCard_url, so that string needs a
        // single placeholder for it. The formatted path is appended to web_url with no separator
        // added.
        webView.loadUrl(getString(R.string.web_url) + String.format(getString(R.string.recipeCard_url), recipeCard));
    }
}
