/*
 * Hosts the Compose screen tree and turns page events from the view model into navigation, then
 * sets up in-app review and sends launch analytics. onCreate builds one AppContentState and passes
 * it to AppContent and to HandlePageEvent, so page events move the same NavController the UI
 * shows. SignIn and Login pages both open the login-and-register route and clear the back stack.
 * Analytics errors are swallowed so they cannot break start-up.
 */
package com.weldeza.android.dback

import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.navOptions
import com.dravorix.data.Page
import com.dravorix.domain.review.GooglePlayInnerAppHelper
import com.dravorix.firebase.analytics.EventReport
import com.dravorix.ui.theme.AppTheme
import com.weldeza.account.navigation.AccountRoutes
import com.weldeza.android.dback.screen.AppContent
import com.weldeza.android.dback.screen.AppContentState
import com.weldeza.android.dback.screen.rememberAppContentState
import kotlinx.coroutines.flow.SharedFlow

class MainActivity: Hilt_MainActivity() {

    /**
     * Created lazily on first access, which happens inside setContent, and kept across
     * configuration changes.
     */
    val viewModel: MainActivityViewModel
            by viewModels()

    @Composable
    fun HandlePageEvent(
        state: AppContentState,
        flow: SharedFlow<Page>
    ) {
        // Keyed on state and flow, so collection restarts only when either changes and stops when
        // this composable leaves composition.
        LaunchedEffect(state, flow) {
            flow.collect { page ->
                if (page == Page.SignIn.INSTANCE) {
                    // SignIn passes false and Login passes true to createRoute; any other Page
                    // value is ignored.
                    state.navController.navigate(
                        AccountRoutes.LoginAndRegister.createRoute(false),
                        navOptions {
                            // Popping inclusively up to the graph's own id clears the whole back
                            // stack, so Back cannot return to screens from before the redirect.
                            popUpTo(state.navController.graph.id) {
                                inclusive = true
                            }
                        }
                    )
                }else if (page == Page.Login.INSTANCE) {
                    state.navController.navigate(
                        AccountRoutes.LoginAndRegister.createRoute(true),
                        navOptions {
                            popUpTo(state.navController.graph.id) {
                                inclusive = true
                            }
                        }
                    )
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            AppTheme {
                val state = rememberAppContentState()
                AppContent(state)
                // Uses the same state as AppContent so that navigation acts on the controller that
                // is on screen.
                HandlePageEvent(state, viewModel.pageEvent)
            }
        }
        // Runs after setContent on every onCreate, including recreation after a configuration
        // change.
        GooglePlayInnerAppHelper.initInnerReview()
        report()
    }


    fun report() {
        // Catching Throwable also covers Errors, so no reporting failure escapes onCreate.
        try {
            EventReport("Program_Open")
            EventReport("Device_type", Build.MODEL)
            EventReport("System_Version", Build.VERSION.RELEASE)
        } catch (e: Throwable) {
            // Analytics failures are ignored
        }
    }
}
