package com.weldeza.account.about

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.dravorix.ui.compoents.CommonTopBar
import com.dravorix.ui.theme.LocalColors
import com.dravorix.ui.theme.font12Weight400
import com.dravorix.ui.theme.font13Weight400
import com.dravorix.ui.theme.font14Weight400
import com.dravorix.ui.theme.font16Weight600
import com.dravorix.ui.theme.font18Weight600
import com.weldeza.account.R

/**
 * Draws one 52dp row that is clickable across its full width, with the title on the left and the
 * optional subtitle plus an arrow on the right. A null subtitle still renders an empty Text, so
 * the 8dp gap before the arrow stays.
 */
@Composable
fun AboutItem(text: String, subtitle: String? = null, onItemClick: () -> Unit) {
    val colors = LocalColors.current
    Row(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .fillMaxWidth()
            .height(52.dp)
            .clickable {
                onItemClick()
            },
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = text,
            color = colors.mainText,
            style = font16Weight600,
        )
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = subtitle ?: "",
                modifier = Modifier.padding(end = 8.dp),
                color = colors.auxiliary1,
                style = font14Weight400,
            )
            Image(painterResource(R.drawable.ic_item_arrow ),
                contentDescription = null,
                modifier = Modifier.size(16.dp),
            )
        }
    }
    // The divider is emitted after the Row rather than inside it, so the layout that hosts
    // AboutItem places it; in AboutScreen's Column it sits below the row. Padding comes before
    // background, which insets the 1dp line by 16dp on each side.
    Spacer(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .fillMaxWidth()
            .height(1.dp)
            .background(colors.divide)
    )
}

@Composable
fun AboutRoute(
    modifier: Modifier,
    onBack: () -> Unit,
    onAbout: () -> Unit,
    onPrivacy: () -> Unit,
    onEula: () -> Unit,
) {
    val context = LocalContext.current
    // With no keys, remember runs the package lookup only on first composition, not on every
    // recomposition.
    val version = remember {
        context.getVersionName()
    }
    // onBack, onAbout, onPrivacy and onEula are passed by position and all share the type () ->
    // Unit. Reordering AboutScreen's parameters would still compile but would silently rebind the
    // callbacks.
    AboutScreen(
        modifier = modifier, onBack,
        version = version, onAbout, onPrivacy, onEula
    )
}

@Composable
fun AboutScreen(
    modifier: Modifier = Modifier,
    onBack: () -> Unit,
    version: String,
    onAbout: () -> Unit,
    onPrivacy: () -> Unit,
    onEula: () -> Unit,
) {
    val colors = LocalColors.current
    Scaffold(containerColor = colors.background) { paddingValues ->
        Column(
            modifier = modifier.padding(paddingValues),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                CommonTopBar(
                    onBack = onBack, title = stringResource(R.string.about)
                )
                Image(
                    painterResource(R.drawable.ic_logo), null,
                    modifier = Modifier
                        .padding(40.dp)
                        .size(60.dp)
                )
                Text(
                    text = stringResource(R.string.app_name),
                    modifier = Modifier.padding(top = 30.dp),
                    color = colors.mainText,
                    style = font18Weight600,
                )
                // The label and version are joined by a colon with no space. If getVersionName
                // fails, the label ends in a bare colon.
                Text(
                    text = stringResource(R.string.version) + ":" + version,
                    modifier = Modifier.padding(top = 10.dp),
                    color = colors.mainText,
                    style = font12Weight400,
                )
                // The 120dp top padding separates the header from the list. This divider sits
                // above the first row, and each AboutItem draws its own divider below itself.
                Spacer(
                    modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .padding(top = 120.dp)
                        .fillMaxWidth()
                        .height(1.dp)
                        .background(colors.divide)
                )
                // This is the only row that shows a subtitle next to its arrow.
                AboutItem(
                    text = "Visit our website",
                    subtitle = stringResource(R.string.www_ellerix_com)
                ) {
                    onAbout()
                }
                AboutItem(text = stringResource(R.string.privacy_policy)) {
                    onPrivacy()
                }
                AboutItem(text = stringResource(R.string.term_of_use)) {
                    onEula()
                }
            }
            Text(
                text = stringResource(R.string.app_copyright),
                color = colors.auxiliaryText,
                modifier = Modifier.padding(bottom = 20.dp),
                style = font13Weight400,
            )
        }
    }
}

/**
 * Looks up this app's own package with flags 0. A null versionName and any exception both become
 * an empty string, so callers always get a non-null value.
 */
fun Context.getVersionName(): String {
    return try {
        val pkInfo = packageManager.getPackageInfo(packageName, 0)
        pkInfo.versionName ?: ""
    } catch (e: Exception) {
        ""
    }
}
