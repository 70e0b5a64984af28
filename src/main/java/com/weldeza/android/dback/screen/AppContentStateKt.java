package com.weldeza.android.dback.screen;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionScopedCoroutineScopeCanceller;
import androidx.compose.runtime.EffectsKt;
import androidx.navigation.NavHostController;
import androidx.navigation.Navigator;
import androidx.navigation.compose.NavHostControllerKt;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.CoroutineScope;

public abstract class AppContentStateKt {
  /**
   * Bit 0 of i1 means coroutineScope was not passed, and bit 1 means navHostController was not
   * passed.
   */
  public static final AppContentState rememberAppContentState(CoroutineScope coroutineScope,
      NavHostController navHostController, Composer composer, int i, int i1) {
    composer.startReplaceGroup(1318637380);
    // Default for the coroutine scope parameter
    if ((i1 & 1) != 0) {
      Object remembered = composer.rememberedValue();
      // The scope is created once per slot and stored inside a canceller, so it is cancelled when
      // this call leaves the composition.
      if (remembered == Composer.Companion.getEmpty()) {
        CoroutineContext context = EmptyCoroutineContext.INSTANCE;
        var compositionScope = EffectsKt.createCompositionCoroutineScope(context, composer);
        var canceller = new CompositionScopedCoroutineScopeCanceller(compositionScope);
        composer.updateRememberedValue(canceller);
        remembered = canceller;
      }

      coroutineScope = ((CompositionScopedCoroutineScopeCanceller)remembered).getCoroutineScope();
    }

    // Default for the nav controller parameter
    if ((i1 & 2) != 0) {
      // 3072 & 112 is 0, so the flags argument is 0.
      navHostController = NavHostControllerKt.rememberNavController(new Navigator[0], composer, 0 | 3072 & 112);
    }

    if (ComposerKt.isTraceInProgress()) {
      ComposerKt.traceEventStart(1318637380, i, -1, "com.weldeza.android.dback.screen.rememberAppContentState (AppContentState.kt:19)");
    }

    // Every start group needs one matching end, and the inner group must close before the outer
    // one.
    composer.startReplaceGroup(167726891);
    boolean changed = composer.changed(navHostController) | composer.changed(coroutineScope);
    Object stateValue = composer.rememberedValue();
    // A new state is built on first use or when either argument differs from the previous
    // composition.
    if (changed || stateValue == Composer.Companion.getEmpty()) {
      stateValue = new AppContentState(navHostController, coroutineScope);
      composer.updateRememberedValue(stateValue);
    }

    AppContentState state = (AppContentState)stateValue;
    composer.endReplaceGroup();
    if (ComposerKt.isTraceInProgress()) {
      ComposerKt.traceEventEnd();
    }

    composer.endReplaceGroup();
    return state;
  }
}
