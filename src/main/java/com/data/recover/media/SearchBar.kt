/*
 * Shows a rounded, shadowed search field with a search icon in front of it, and passes each text
 * change to onSearch. The field displays the searchText that the caller supplies, so the query is
 * held by the caller rather than by this bar. The bar keeps no state of its own and only lays out
 * the icon and the field in a single row.
 */
package com.data.recover.media

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.dravorix.ui.compoents.CommonTextField
import com.dravorix.ui.theme.LocalColors
import com.data.recover.R

@Composable
fun SearchBar(modifier: Modifier, searchText: String, onSearch: (String) -> Unit) {


    Row(
        modifier
            .padding(horizontal = 16.dp)
            .shadow(4.dp, RoundedCornerShape(12.dp))
            .clip(RoundedCornerShape(12.dp))
            .background(LocalColors.current.background)
            .fillMaxWidth()
            .height(41.dp)
            .padding(start = 13.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically

    ) {
        // A null content description marks the icon as decorative, so accessibility services skip
        // it.
        Image(
            painterResource(R.drawable.ic_search),
            null,
            modifier = Modifier.size(19.dp)
        )
        // fillMaxSize lets the field take the width left after the icon and the full 41 dp height
        // of the row. The lambda parameter shadows the outer searchText and forwards the newly
        // typed text.
        CommonTextField(
            searchText,
            { searchText ->
                onSearch(searchText)
            },
            stringResource(R.string.search),
            Modifier.fillMaxSize(),
            backgroundColor = Color.White,
            singleLine = true
        )
    }
}
