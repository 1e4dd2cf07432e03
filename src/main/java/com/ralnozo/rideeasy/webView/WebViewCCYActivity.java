package com.ralnozo.rideeasy.webView;

/**
 * A web page opened from the CCY screens and their ads: extras "title" and "url", shown as
 * WebViewActivity shows them. The ad extras "isProxy", "host" and "port" name a proxy that the
 * platform WebView cannot be told to use, so the page loads through the server setting like every
 * other page.
 */
public class WebViewCCYActivity extends WebViewActivity {
}
