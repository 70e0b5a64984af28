/*
 * Shows a guest account page: a greeting with the guest's tourists code, a membership badge, an
 * email row and a login button. GuestInfoRoute collects two flows from the Hilt-provided
 * GuestInfoViewModel (the UI state and the guest info) and passes their current values to the
 * stateless GuestInfoScreen, so changes in either flow trigger recomposition. The screen decides
 * what to show from two inputs: the badge comes from the UI state, and the email row and login
 * button both depend on whether the guest's email is null or empty.
 */
package com.weldeza.account.guest

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.dravorix.data.model.TouristsInfoBean
import com.dravorix.ui.compoents.CommonTopBar
import com.dravorix.ui.compoents.CustomButton
import com.dravorix.ui.compoents.UIState
import com.dravorix.ui.theme.font13Weight400
import com.dravorix.ui.theme.font14Weight400
import com.dravorix.ui.theme.font16Weight600
import com.dravorix.ui.theme.localColors
import com.weldeza.account.R
import com.weldeza.account.usecase.BenefitData

/**
 * Keeps the view model and navigation callbacks out of GuestInfoScreen, so that composable can be
 * called directly with fixed values.
 */
@Composable
fun GuestInfoRoute(
    modifier: Modifier,
    model: GuestInfoViewModel = hiltViewModel(),
    onBack: () -> Unit,
    toLogin: () -> Unit,
    toBindAccount: () -> Unit
) {
    // The State object is kept and read only at the call below, while the guest info is read at
    // once; both reads subscribe this composable to updates.
    val state = model.state.collectAsState()
    val bean = model.guestFlow.collectAsState().value
    GuestInfoScreen(modifier, bean,state.value, onBack, toLogin, toBindAccount)
}

/**
 * A null bean is handled everywhere: the greeting loses its code, the email row offers binding and
 * the login button is hidden.
 */
@Composable
fun GuestInfoScreen(
    modifier: Modifier=Modifier,
    bean: TouristsInfoBean?,
    state: UIState,
    onBack: () -> Unit,
    toLogin: () -> Unit,
    toBindAccount: () -> Unit
) {
    Scaffold(
        containerColor = localColors.current.background
    ) {
        Column(
            modifier
                .padding(it)
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The weight of 1f makes this column take all height left over, which pushes the
            // optional login button to the bottom of the screen.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {


                CommonTopBar(onBack)

                // The row is as tall as the 54dp avatar, so the text column inside also fills 54dp
                // and SpaceBetween puts the greeting at the top and the badge at the bottom.
                Row(
                    modifier = Modifier
                        .padding(start = 20.dp, top = 16.dp)
                        .fillMaxWidth()
                        .height(54.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_default_avater),
                        contentDescription = null,
                        modifier = Modifier.size(54.dp),
                    )
                    Column(
                        modifier = Modifier
                            .padding(start = 8.dp)
                            .fillMaxSize(),
                        verticalArrangement = Arrangement.SpaceBetween,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // With no guest info yet, the greeting reads just "Hi," with nothing after
                        // it.
                        Text("Hi,${bean?.touristsCode ?: ""}", color = localColors.current.mainText , style = font16Weight600)
                        // Any state other than Success, or a Success whose data is null, gives
                        // null here, so the membership row is left out.
                        val result = (state as? UIState.Success)?.data as BenefitData?
                        if (result != null) {
                            Row(
                                modifier = Modifier,
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // isMember set to false selects the regular label and the not-VIP
                                // icon below; true selects the VIP pair.
                                Text(
                                    stringResource(if (!result.isMember) R.string.regular_member else R.string.vip_member) ,
                                    color = localColors.current.paraText,
                                    style = font13Weight400
                                )
                                Image(
                                    modifier = Modifier
                                        .padding(start = 8.dp)
                                        .size(16.dp),
                                    painter = painterResource(id = if (!result.isMember) R.drawable.ic_guest_not_vip2 else R.drawable.ic_guest_vip),
                                    contentDescription = null
                                )
                            }
                        }

                    }
                }

                // email 绑定
                Row(
                    modifier = Modifier
                        .padding(top = 36.dp)
                        .padding(horizontal = 20.dp)
                        .fillMaxWidth()
                        .height(40.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(Color(0xFFF3F6F9))
                        .padding(horizontal = 8.dp)
                        .clickable {
                            // Clicking only navigates while no email is bound; once an email
                            // exists the row does nothing when tapped.
                            if(bean?.email.isNullOrEmpty()){
                                toBindAccount()
                            }
                        },
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The label stays fixed on the left, and SpaceBetween pushes the value text to
                    // the right edge.
                    Text(stringResource(R.string.account_email),color = localColors.current.mainText, style =  font14Weight400)
                    // Shows the bound email when there is one; otherwise it shows the bind prompt
                    // that matches the click action above.
                    Text(if(!bean?.email.isNullOrEmpty())(bean?.email?:"") else stringResource(R.string.bind),color = localColors.current.mainText, style =  font14Weight400)
                }
            }

            // Uses the same null-or-empty test as the email row, so the login button appears
            // exactly when the row shows an email and stops responding to taps.
            if(!bean?.email.isNullOrEmpty()){
                CustomButton(stringResource(R.string.login),Modifier.fillMaxWidth().padding(bottom = 30.dp).padding(horizontal = 25.dp), onClick = toLogin)
            }

        }
    }
}
