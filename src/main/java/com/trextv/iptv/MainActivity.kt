/*
 * Sets the Compose content when the activity is created, wrapping the root composable in the app
 * theme.
 */
package com.trextv.iptv

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import app.nav.PrimaryContentFocus
import app.theme.AppTheme

/** The launcher Activity: the app's root (PrimaryContentFocus.PrimaryContent) in the app's theme. */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { AppTheme { PrimaryContentFocus.PrimaryContent() } }
    }
}
