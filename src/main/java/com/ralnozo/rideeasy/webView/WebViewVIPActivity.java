package com.ralnozo.rideeasy.webView;

/**
 * The VIP partner page: extras "title" and "url" (the user's login name and VIP type in its
 * query), a plain page.
 */
public class WebViewVIPActivity extends WebViewActivity {
}
