package com.welnetra.sudaapp.activities;

/**
 * "How to use" help, opened from the home help button and from the settings. It shows the same
 * slides as the introduction (AppIntroActivity) and closes from Skip or the last slide.
 */
public class AppSudaHelpActivity extends AppIntroActivity {
}
