/*
 * Shows a Twitter authorization page in a WebView and waits for that page to navigate to a URL
 * containing Twitterer.TWITTER_CALLBACK. When it does, the activity reads the oauth_verifier query
 * parameter, returns it to its caller with RESULT_OK and closes.
 */
package jargon.android.social;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import fox.android.wss.R;

public class ATwitterAuthActivity extends Activity{
    @Override
    public void onCreate(Bundle _savedInstanceState){
        super.onCreate(_savedInstanceState);
        setContentView(R.layout.twitter);
        final Intent intent=getIntent();
        final Bundle extras=intent.getExtras();
        // The caller must supply the page to load as a "URL" extra; if the intent carries no
        // extras, getExtras() returns null and this line throws.
        final String url=(String)(extras.get("URL"));
        final WebView webview=(WebView)findViewById(R.id.webview);
        webview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                if(url.contains(Twitterer.TWITTER_CALLBACK)){
                    final Uri uri=Uri.parse(url);
                    final String oauthVerifier=uri.getQueryParameter("oauth_verifier");
                    // The verifier is added to the intent that started this activity, so the
                    // caller gets back its own extras plus "oauth_verifier".
                    intent.putExtra("oauth_verifier",oauthVerifier);
                    setResult(RESULT_OK,intent);
                    finish();
                    // Returning true keeps the WebView from loading the callback URL itself.
                    return(true);
                }
                return(false);
            }
        });
        webview.loadUrl(url);
    }
}
