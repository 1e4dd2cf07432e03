package com.ralnozo.rideeasy.webView;

/**
 * A XinTian pay page (top-up, fuel): extras "title" and "url" (signed by XinTianPayUtil). Opened
 * for a result (request 3) from the More page and the XinTian menu; like the CCY pages it hands
 * back the main screen's page the web page asks for.
 */
public class WebViewXinTianActivity extends WebViewCCYActivity {
}
